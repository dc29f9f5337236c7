/*
 * Plays a VAST video ad inside a layout that is inflated by resource name, and forwards progress,
 * VAST tracking URLs and listener callbacks for the ad. loadView sets the video URI and starts a
 * timeout timer; onPrepared or onError then cancels that timer. startVideo plays only when the
 * view is at least half visible, and handlePauseVideo and handleResumeVideo save and restore the
 * playback position through a small map. A click on the inline view moves the inflated layout into
 * a fullscreen PopupWindow, and dismissing the popup moves it back. The ad looked up from AdCache
 * by adId is shared state that gets state codes, start, completion, click and impression calls.
 */
package com.dorvero.android.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.NativeAdHandler;
import com.dorvero.android.ads.api.VastAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.tasks.TrackingTask;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.tracking.TrackingSender;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.vast.VmaxNativeVastView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class VmaxNativeMediaView extends RelativeLayout implements MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, Constants.VideoAdParameters{
	/**
	 * This is the inflated layout. It is the only child of this view while inline and becomes the
	 * popup's content while fullscreen, so it must be detached before each move.
	 */
	private RelativeLayout rootView;
	private ProgressHandler progressHandler;
	private PopupWindow popupWindow;
	public static final String TAG = "ash_vmax";

	private VmaxNativeVastView videoView;
	private ProgressBar progressBar, loadingBar;
	private TextView progressText,errorText;
	private FrameLayout progressLayout,replayLayout,fullscreenLayout,smallscreenLayout;
	private VmaxAdView adView;
	/**
	 * Raw map holding "do_video_paused" (Boolean) and "video_paused_position" (Integer).
	 * handlePauseVideo writes these keys, and handleResumeVideo reads and resets them.
	 */
	private HashMap playbackState;
	/**
	 * Set first in onPrepared. The timeout's onFinish checks it to decide whether the load failed,
	 * and onError reports to the listener only when it is true.
	 */
	private boolean prepared = false;
	private boolean videoCompleted = false;
	private boolean completedFlag = false;
	private boolean playingFlag = false;
	/**
	 * Lets startVideo tell the first start, which begins tracking, apart from a later call, which
	 * only resumes.
	 */
	private boolean startVideoFired = false;
	private boolean skipped = false;
	public boolean isFullscreen=false;
	/**
	 * Set just before a click-through dismisses the popup, so onDismiss skips onVideoMinimized in
	 * that case.
	 */
	private boolean interacted=false;
	/**
	 * Skip time in seconds, as shown by getAdSkipTime comparing it with the duration divided by
	 * 1000.
	 */
	private int skipTime;
	private boolean videoPaused=false;
	private boolean videoResumed;
	/**
	 * Lets sendStatusForAdInView set ad state 2 once per visible period. handlePauseVideo re-arms
	 * it.
	 */
	private boolean statusPending=true;
	private boolean muted;
	private boolean autoPlay=true;
	private CountDownTimer countDownTimer;
	private String linkUrl;

	private String adId;
	private VastAdView ad;
	private String videoUrl;
	private TrackingTask trackingTask;
	private VmaxNativeVideoViewListener videoViewListener;
	private MediaPlayer mediaPlayer;
	private boolean mediaStopped;
	
	public boolean isNativeFullscreen() {
		return isFullscreen;
	}
	private NativeViewListener nativeViewListener;

	/**
	 * Every resource is found by name with getIdentifier, so the layout and ids must exist in the
	 * host package. Any exception is swallowed, which leaves later fields null and the view with
	 * no child.
	 */
	public VmaxNativeMediaView(Context context, String vastVideoUrl,VmaxAdView adView, String adId, boolean mute, int skipTime) {
		super(context);
		try {
			this.videoUrl = vastVideoUrl;
			this.adView = adView;
			this.adId = adId;
			this.skipTime = skipTime;
			// ad comes from the shared cache keyed by adId and is not null-checked here; many
			// later methods call it directly.
			ad = AdCache.getInstance().getAds().get(adId);
			playbackState = new HashMap();
			this.muted = mute;
			rootView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(context.getResources().getIdentifier("vmax_native_mediaview_layout","layout", context.getPackageName()), null);
			videoView = (VmaxNativeVastView) rootView.findViewById(getResources().getIdentifier("vv_vast_video", "id", context.getPackageName()));
			progressBar = (ProgressBar) rootView.findViewById(getResources().getIdentifier("mediacontroller_progress", "id", context.getPackageName()));
			progressText = (TextView) rootView.findViewById(getResources().getIdentifier("progressCount", "id", context.getPackageName()));
			progressLayout = (FrameLayout) rootView.findViewById(getResources().getIdentifier("progressLayout", "id", context.getPackageName()));
			replayLayout = (FrameLayout) rootView.findViewById(getResources().getIdentifier("replayLayout", "id", context.getPackageName()));
			fullscreenLayout = (FrameLayout) rootView.findViewById(getResources().getIdentifier("fullscreenLayout", "id", context.getPackageName()));
			smallscreenLayout = (FrameLayout) rootView.findViewById(getResources().getIdentifier("smallscreenLayout", "id", context.getPackageName()));
			progressHandler = new ProgressHandler(videoView, progressBar, progressText);
			loadingBar = (ProgressBar) rootView.findViewById( getResources().getIdentifier("pb_video_loading", "id", context.getPackageName()));
			errorText = (TextView) rootView.findViewById(getResources().getIdentifier("video_errortext", "id", context.getPackageName()));
			// Clearing existing children first keeps rootView as the only child of this view.
			removeAllViews();
			addView(rootView);
		} catch (Exception e) {
		}

	}
	/**
	 * Builds a focusable popup that fills the parent, moves rootView into it, swaps the fullscreen
	 * control for the small-screen one and forces the volume to 1 whatever the muted flag says.
	 * The dismiss listener undoes each of these steps.
	 */
	private void expandToPopup(){
		try {
			
			popupWindow = new PopupWindow(this.adView, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT,true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			// On dismiss, rootView is taken out of the popup and added back here, the inline
			// controls come back and the muted setting is applied again.
			popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

				public void onDismiss() {
					Log.i("vmax", "popup dismissed");
					View view = rootView;
					if(view.getParent() != null){
						((ViewGroup)view.getParent()).removeView(view);
					}
					if(videoViewListener != null){
						if(!interacted){
							videoViewListener.onVideoMinimized();
						}
					}
					ad.onMinimized();
					
					addView(rootView);
					rootView.requestFocus();
					isFullscreen=false;
					videoView.setFullScreen(false);
					smallscreenLayout.setVisibility(View.GONE);
					if(videoView != null)
						videoView.setVisibility(View.VISIBLE);
					fullscreenLayout.setVisibility(View.VISIBLE);
					
					if (muted) {
						videoView.setVolume(0F);
						
					} else {
						videoView.setVolume(1F);
						
					}
				}
			});
			if(videoViewListener != null){
				videoViewListener.onVideoMaximised();
			}
			View view = rootView;
			// A View can have only one parent, so rootView is removed from this view before it
			// becomes the popup content.
			if(view.getParent() != null){
				((ViewGroup)view.getParent()).removeView(view);
			}
			smallscreenLayout.setVisibility(View.VISIBLE);
			// Cleared on each expand so that only a click-through during this fullscreen session
			// suppresses onVideoMinimized.
			interacted=false;
			fullscreenLayout.setVisibility(View.GONE);
			popupWindow.setContentView(rootView);
			
			videoView.setFullScreen(true);
			videoView.setVolume(1F);
			
			showPopup();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Message 2 is sent at once; it shows the bar and refreshes itself each second while the video
	 * plays. Message 1, which hides the bar, replaces any pending one after the delay. Callers
	 * pass 36000000 ms (10 hours), so the hide effectively never fires during playback. With a
	 * delay of 0, nothing is scheduled to hide the bar.
	 */
	private void scheduleProgressUpdate(int delay) {
		progressHandler.sendEmptyMessage(2);
		Message msg = progressHandler.obtainMessage(1);
		if (delay != 0) {
			progressHandler.removeMessages(1);
			progressHandler.sendMessageDelayed(msg, delay);
		}
	}

	public void setVmaxNativeVideoViewListener(VmaxNativeVideoViewListener listener) {
		this.videoViewListener = listener;
	}

	/**
	 * The prepared, completion and error listeners are registered before the URI is set so no
	 * callback is missed. The timeout starts only after the URI is set.
	 */
	private void launchVideo(String adVideoUrl) {
		try {
			if (videoView != null) {
				videoView.setOnPreparedListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
				replayLayout.setOnClickListener(this);
				fullscreenLayout.setOnClickListener(this);
				smallscreenLayout.setOnClickListener(this);
				Log.i("vmax", "launchVastVideo: "+adVideoUrl);
				videoView.setVideoURI(Uri.parse(adVideoUrl.trim()));
				startTimeoutTimer();
			}

		} catch (Exception e) {
		}
	}


	/**
	 * The bar gets position in thousandths of the duration, and the text gets whole seconds left.
	 * For example, position 15500 and duration 60000 give bar 258 and text "45" (60 - 15). When
	 * the duration is 0 or less, nothing is drawn, but the position is still returned for
	 * scheduling.
	 */
	private static int updateProgress(VmaxNativeVastView videoView, ProgressBar progressBar, TextView progressText) {
		int position = 0;
		if (videoView != null) {
			position = videoView.getCurrentPosition();
			int duration = videoView.getDuration();
			if (progressBar != null && duration > 0) {
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
				progressText.setText(""+ ((duration / 1000) - (position / 1000)));
			}
		}
		return position;
	}

	/**
	 * The context is unwrapped from a MutableContextWrapper and cast to Activity; a non-Activity
	 * context throws and is only logged. isDestroyed is checked only on API 17 and above. The
	 * popup is shown 100 ms later through a Handler on the calling thread's looper.
	 */
	private void showPopup() {
		try {
			Context activityContext = adView.getContext() instanceof MutableContextWrapper?((MutableContextWrapper) adView.getContext()).getBaseContext():adView.getContext();
			WeakReference<Activity> mWeakActivity = new WeakReference<Activity>((Activity) activityContext);
			boolean isTargetActivityFinished = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				isTargetActivityFinished = mWeakActivity.get().isDestroyed();
			}
			Log.i("vmax", "WeakReference Activity isTargetActivityFinished: "+isTargetActivityFinished);
			if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing() && !isTargetActivityFinished) {
				Log.i("vmax", "WeakReference Activity.");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
						} catch (Exception e2) {
							Log.i("vmax", "WeakReference icon Popup showAtLocation ."
									+ e2.getMessage());
						}

					}
				}, 100);

			} else {
				Log.i("vmax","Cannot show icon PopUp on finish of Activity.");
			}
		} catch (Exception e1) {
			Log.i("vmax", "WeakReference icon: " + e1.getMessage());
		}
	}
	/**
	 * A null or empty URL fails at once, firing error trackers and onAttachFailed, and starts no
	 * timeout timer.
	 */
	public void loadView() {
		if(!TextUtils.isEmpty(videoUrl)){
			launchVideo(videoUrl);
		}
		else{
			fireErrorTrackers();
			if (nativeViewListener != null) {
				nativeViewListener.onAttachFailed("Could not prepare Video. Video Url missing.");
			}
		}
	}
	/**
	 * Looks up the ad's URLs for the named VAST event, logs each one and fires all of them. Any
	 * exception, such as a null list, is swallowed.
	 */
	private void fireVastEvent(String event) {
		TrackingSender sender = new TrackingSender();
		try {
			List<String> vastUrls = ad.getEventUrls(event);
			for (int i = 0; i < vastUrls.size(); i++) {
				Log.d("vmax", "Firing VAST Event: " + event + " VAST url=" + vastUrls.get(i));
			}
			sender.fireUrls(vastUrls);
		} catch (Exception e) {
		}
	}

	/**
	 * The timer length is adView.getTimeOut() in milliseconds, and its one-second ticks do
	 * nothing. onPrepared and onError also call onFinish directly to end the wait, so the prepared
	 * flag alone decides whether the failure path runs.
	 */
	private void startTimeoutTimer() {
		countDownTimer = new CountDownTimer(adView.getTimeOut(), 1000) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				Log.i("vmax", "Native Video Timed out ");
				if (!prepared) {
					try {
						if (nativeViewListener != null) {
							nativeViewListener.onAttachFailed("Could not prepare Video");
						}
						Runnable thread = new Runnable() {
							public void run() {
								stopPlayback();
							}
						};
						// run() is called directly, so stopPlayback runs synchronously on the
						// current thread; no new thread is started.
						thread.run();
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	private void stopPlayback() {
		try {
			if (videoView != null)
				videoView.stopPlayback();
		} catch (Exception e) {

		}
	}

	private void releaseAd() {
		if (trackingTask != null) {
			trackingTask.cancel(true);
		}
		trackingTask = null;
		ad.stopTracking();
	}

	/**
	 * Hides the replay control, clears videoCompleted and restarts from 0 with progress updates
	 * running again.
	 */
	private void replayVideo() {
		replayLayout.setVisibility(View.GONE);
		videoCompleted = false;
		progressLayout.setVisibility(View.VISIBLE);
		scheduleProgressUpdate(36000000);
		videoView.seekTo(0);
		videoView.start();
	}

	private void fireClickTrackers() {
		TrackingSender sender = new TrackingSender();

		try {
			sender.fireClickUrls(ad.getClickUrls());
		} catch (Exception e) {
		}
	}
	/**
	 * Error URLs are fired only when the ad has a URL resolver.
	 */
	private void fireErrorTrackers() {
		TrackingSender sender = new TrackingSender();
		if (ad.getAdUrlResolver() != null) {
			sender.fireErrorUrls(ad.getErrorUrls());
		}
	}
	/**
	 * Forces autoPlay on so that a first startVideo call can begin playback.
	 */
	public void playMediaView() {
		autoPlay=true;
		startVideo();

	}

	public boolean isVideoAlreadyPaused() {
		return videoPaused;
	}
	public boolean isVideoAlreadyResumed() {
		return videoResumed;
	}
	public boolean isVideoCompleted() {
		return videoCompleted;
	}


	/**
	 * Views are matched by looking up their ids by name. Replay and minimize are checked first. In
	 * fullscreen, only a click on the video surface opens the link. While inline, any other click,
	 * such as the video surface or the fullscreen button, expands the view.
	 */
	@Override
	public void onClick(View v) {
		Log.i("vmax", "MediaView onclick");
		if(v.getId() == getResources().getIdentifier("replayLayout", "id", getContext().getPackageName())){
			replayVideo();
		}else if(v.getId() == getResources().getIdentifier("smallscreenLayout", "id", getContext().getPackageName())){
			popupWindow.dismiss();
		} 
		else if(isFullscreen){
			if (v.getId() == getResources().getIdentifier("vv_vast_video", "id", getContext().getPackageName())) {
				fireClickTrackers();
				String url= linkUrl;
				// Click trackers have already fired. The link opens only if it is non-empty, a
				// browser is available and an activity can handle the URL. The popup is dismissed
				// and interacted is set only when a video listener is registered.
				if (!(url == null || TextUtils.isEmpty(url)) && IntentUtils.isBrowserAvailable(getContext()) &&(IntentUtils.isIntentActivityAvailable(getContext(), url)))	{	
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					getContext().startActivity(browserIntent);
					ad.trackClick();
					if(videoViewListener != null){
						interacted=true;
						popupWindow.dismiss();
						videoViewListener.didVideoInteracted();
					}
				}
			}
		}
		else{
			ad.onExpanded();
			Log.i("vmax", "MediaView onclick expand");
			isFullscreen=true;
			expandToPopup();
		}
	}

	/**
	 * "complete" fires only if the video was not already completed, was not skipped and the ad
	 * does not report that playback ended. After that, the replay control replaces the progress
	 * bar.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		try {

			if (!videoCompleted && !skipped && !ad.isPlaybackEnded()) {
				fireVastEvent("complete");
				ad.setCompleted(true);
			}
			videoCompleted = true;
			completedFlag = true;
			ad.setEnded(completedFlag);
			playingFlag = false;
			replayLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}

	}

	/**
	 * Before preparation, calling onFinish runs the timeout path, which already reports
	 * onAttachFailed, so it is not reported again here. Returning true marks the error as handled, so MediaPlayer does not
	 * also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The timer field is cleared after use, so only the first of onError or onPrepared runs
		// this block.
		try {
			if (countDownTimer != null) {
				countDownTimer.onFinish();
				countDownTimer.cancel();
				countDownTimer = null;
			}
		} catch (Exception e) {
		}
		// Hides the video and every control and shows only the error text.
		videoView.setVisibility(View.INVISIBLE);
		replayLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		fullscreenLayout.setVisibility(View.GONE);
		if (nativeViewListener != null && prepared) {
			nativeViewListener.onAttachFailed("Error occured in video");
		}
		Log.i("vmax", "onError what: " + what + " onError extra: " + extra);
		playingFlag = false;
		fireErrorTrackers();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			Log.i("vmax", "onPrepared vast view");
			// prepared must be set before the timer's onFinish is forced below; otherwise that
			// call would report a failure and stop playback.
			prepared = true;
			mediaPlayer = mp;
			try {
				if (countDownTimer != null) {
					countDownTimer.onFinish();
					countDownTimer.cancel();
					countDownTimer = null;
				}

			} catch (Exception e) {
			}
			if (nativeViewListener != null) {
				// Success is reported with a null view, not the attached layout.
				nativeViewListener.onAttachSuccess(null);
			}
			if (muted) {
				videoView.setVolume(0F);

			} else {
				videoView.setVolume(1F);

			}
			fullscreenLayout.setVisibility(View.VISIBLE);


			videoView.setOnClickListener(this);	

			// If the video was prepared before it completed, any existing tracking task is
			// cancelled. If preparation follows a completion, only the completion flag is reset.
			if (!videoCompleted) {
				if (trackingTask != null) {
					trackingTask.cancel(true);
				}
			} else {
				videoCompleted = false;
			}
			loadingBar.setVisibility(View.GONE);

		} catch (Exception e) {
		}

	}
	/**
	 * Sets ad state 2 at most once until handlePauseVideo sets statusPending again.
	 */
	public void sendStatusForAdInView() {
		if(statusPending){
			ad.setState(2);
			statusPending=false;
		}
	}
	public void setAutoPlayMode(boolean b) {
		autoPlay = b;

	}

	public int getCurrentPosition() {
		if (videoView != null) {
			return videoView.getCurrentPosition();
		} else {
			return -1;
		}
	}

	public boolean isStartVideoFired() {
		return startVideoFired;
	}
	/**
	 * Does nothing below 50 percent visibility. Once started, a later call resumes. A first start
	 * needs autoPlay, and it starts playback, the progress bar, a TrackingTask with the ad and
	 * skip time, and ad.onStarted.
	 */
	public void startVideo() {
		if(NativeAdHandler.getVisiblePercentage(this) >= 50){
			if (startVideoFired) {
				handleResumeVideo();
			} else if (autoPlay) {	
				videoView.start();	
				progressLayout.setVisibility(View.VISIBLE);
				scheduleProgressUpdate(36000000);
				trackingTask = new TrackingTask(videoView, true);
				trackingTask.execute(ad, skipTime);
				startVideoFired = true;	
				ad.onStarted();
			} 
		}
	}
	/**
	 * The position is saved only while the MediaPlayer is actually playing, so resume seeks only
	 * after a real pause. "pause" fires unless the video has completed. The view is then hidden
	 * and its surface torn down. Ad state 1 is set only on the first pause after a resume. On an
	 * exception, only the error text stays visible.
	 */
	public void handlePauseVideo() {
		try {
			statusPending = true;
			Log.e("vmax", "handlePauseVideo ");
			if (!videoCompleted) {
				fullscreenLayout.setVisibility(View.GONE);
				replayLayout.setVisibility(View.GONE);
			}
			int pausePos = 0;
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				pausePos = mediaPlayer.getCurrentPosition();
				playbackState.put("video_paused_position", pausePos);
				playbackState.put("do_video_paused", true);
			}
			Log.i("vmax", "handlePauseVideo pausePos: " + pausePos);
			if (videoView.isPlaying()) {
				videoView.pause();
				try {
					if (!mediaStopped && !videoCompleted) {
						fireVastEvent("pause");
					}
				} catch (Exception e) {
				}
			}

			if (videoView != null) {
				videoView.setVisibility(View.INVISIBLE);
				// The surface-destroyed callback is called directly to release the surface while
				// the view is hidden.
				videoView.onSurfaceTextureDestroyed(videoView.surfaceTexture);
			}
			if(!videoPaused){
				videoPaused=true;
				videoResumed=false;
				ad.setState(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fullscreenLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			replayLayout.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The flags become resumed even when no paused position was saved. In that case playback is
	 * not restarted here, and "resume" does not fire.
	 */
	public void handleResumeVideo() {
		try {
			Log.e("vmax", "handleResumeVideo");
			videoView.setOnClickListener(this);
			if (videoView != null)
				videoView.setVisibility(View.VISIBLE);
			if (playbackState.containsKey("do_video_paused")&& (Boolean) playbackState.get("do_video_paused")) {
				// For example, a pause at 12345 ms seeks back to 12345, and the stored value goes
				// back to 0 so that a second resume does not seek again.
				int pausePosition = (Integer) playbackState.get("video_paused_position");
				playbackState.put("do_video_paused", false);
				playbackState.put("video_paused_position", 0);
				mediaPlayer.seekTo(pausePosition);
				mediaPlayer.start();
				// The fullscreen button is restored only while inline, because the popup shows the
				// small-screen control instead.
				if (!isFullscreen) {
					fullscreenLayout.setVisibility(View.VISIBLE);
				}
				progressLayout.setVisibility(View.VISIBLE);
				scheduleProgressUpdate(36000000);
				if (!videoCompleted) {
					fireVastEvent("resume");
				}
			}
			videoPaused=false;
			videoResumed=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, with weak references, so queued messages do not keep the views alive. Message 1
	 * hides the bar; message 2 shows it, refreshes it and reschedules itself while the video
	 * plays.
	 */
	private static class ProgressHandler extends Handler {

		private WeakReference<ProgressBar> progressBarRef;
		private WeakReference<VmaxNativeVastView> videoViewRef;
		private WeakReference<TextView> progressTextRef;

		ProgressHandler(VmaxNativeVastView videoView, ProgressBar progressBar, TextView progressText) {
			progressBarRef = new WeakReference<>(progressBar);
			videoViewRef = new WeakReference<>(videoView);
			progressTextRef = new WeakReference<>(progressText);
		}

		@Override
		public void handleMessage(Message msg) {
			int progress = 0;
			try {
				switch (msg.what) {
				case 1:
					if (progressBarRef.get() != null) {
						progressBarRef.get().setVisibility(View.INVISIBLE);
					}
					break;

				case 2:
					if (progressBarRef.get() != null) {
						progressBarRef.get().setVisibility(View.VISIBLE);
						if (videoViewRef.get() != null	&& progressTextRef.get() != null) {
							progress = VmaxNativeMediaView.updateProgress(videoViewRef.get(),
									progressBarRef.get(), progressTextRef.get());
						}
					}
					// Reschedule on the next whole second of playback
					if (videoViewRef.get() != null && videoViewRef.get().isPlaying()) {
						// For example, at progress 4300 the delay is 1000 - 300 = 700 ms, so the
						// next update lands on 5000. If the views are gone, progress stays 0 and
						// the delay is 1000.
						sendMessageDelayed(obtainMessage(2), 1000 - (progress % 1000));
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Pauses only; no position is saved and no VAST event fires.
	 */
	public void setOnBackPressed() {
		if (videoView != null)
			videoView.pause();
	}

	public void setLinkURL(String string) {
		linkUrl = string;		
	}
	public void setNativeViewListener(NativeViewListener listener) {
		nativeViewListener = listener;
	}
	/**
	 * Adds the "creativeView" URLs to the ad's impression list and fires the whole list. It then
	 * clears the list, so a later call fires only URLs added after this one.
	 */
	public  void performImpressionTask() {
		TrackingSender sender = new TrackingSender();
		List<String> impGetParams = ad.getEventUrls("creativeView");
		if (impGetParams != null && impGetParams.size() > 0) {
			ad.getImpressionUrls().addAll(impGetParams);
		}
		for (int i = 0; i < ad.getImpressionUrls().size(); i++) {
			Log.d("vmax","Firing VAST Event: Impression VAST url="+ ad.getImpressionUrls().get(i));
		}
		sender.fireImpressionUrls(ad.getImpressionUrls());
		if (ad != null && ad.getImpressionUrls() != null) {
			ad.getImpressionUrls().clear();
		}
		if (!(ad == null)) {
			ad.onImpressionRecorded();
		}

		
	}
	/**
	 * Cancels tracking first, then stops and suspends the video.
	 */
	public void cleanIfMediaAlreadyPlaying() {
		releaseAd();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.suspend();
		}
	}
	/**
	 * Caps the skip time at the video length in whole seconds. For example, skipTime 5 with
	 * duration 3200 ms gives 3200 / 1000 = 3, so it returns 3. Without a video view it returns -1.
	 */
	public int getAdSkipTime() {
		if (videoView != null)
			return (skipTime<=videoView.getDuration() / 1000 ? skipTime
					: videoView.getDuration() / 1000);
		else
			return 	-1;

	}
	public int getDuration() {
		if (videoView != null) {
			return videoView.getDuration();
		} else {
			return -1;
		}
	}
	/**
	 * The URLs are only queued here; they are fired and cleared on the next performImpressionTask.
	 */
	public void addBodyImpressionToImpressionList(List<String> impUrls) {
		if (!(ad == null) && !(ad.getImpressionUrls() == null)) {
			ad.getImpressionUrls().addAll(impUrls);
		}
	}
	public interface VmaxNativeVideoViewListener {
		/**
		 * Called when the fullscreen popup is dismissed without a click-through.
		 */
		void onVideoMinimized();

		/**
		 * Called when the video is expanded to the fullscreen popup.
		 */
		void onVideoMaximised();

		/**
		 * Called after the link was opened from the fullscreen video and the
		 * popup was dismissed.
		 */
		void didVideoInteracted();
	}
}
