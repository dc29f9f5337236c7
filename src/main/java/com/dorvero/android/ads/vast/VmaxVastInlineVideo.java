/*
 * Plays a VAST video ad inline inside a host container, runs its progress display, skip countdown,
 * visibility-based pausing and fullscreen dialog, and reports lifecycle and tracking events to the
 * ad controller cached under the spot id. The constructor inflates the layout, finds the player,
 * and through initialize reads the close delay and binds the views and player callback.
 * preparePlayer sets the video path, and setAdContainer attaches the layout; the callback's onPlay
 * then starts the self-rescheduling progress loop and a visibility check one second later. The
 * first progress update with a known duration reports the load and starts the cache task; the
 * first update past one second starts the skip countdown. Pause, resume and dialog handling share
 * the paused flag and position stored in the extras bundle, and skip, completion, error and most
 * dialog outcomes end in handleAdCompletionTask, which detaches the view, stops the player and
 * releases resources.
 */
package com.dorvero.android.ads.vast;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvero.android.ads.api.VastAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.core.VideoCacheTask;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.model.AdUrlResolver;
import com.dorvero.android.ads.mediation.partners.PlayerCallback;
import com.dorvero.android.ads.mediation.partners.VmaxAdPlayer;
import com.dorvero.android.ads.tracking.TrackingSender;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The click listener serves both the skip layout and the fullscreen container, told apart by view
 * id in onClick.
 */
public class VmaxVastInlineVideo implements View.OnClickListener, View.OnTouchListener,
        Constants.MraidJsonKeys, Constants.VideoAdParameters {

    /**
     * Position in milliseconds last read by updateProgress; handleDialogDissmiss also sets it from
     * the dialog's position.
     */
    private int playbackPosition = 0;
    /**
     * Set the first time updateProgress sees a positive duration, so the loaded notification and
     * the cache task happen once per instance.
     */
    private boolean initialized = false;
    private boolean resumed = false;
    /**
     * Keeps updateProgress from starting the skip countdown more than once; resume and dialog
     * collapse start it again through initCLoseBtn directly.
     */
    private boolean closeBtnLaunched = false;
    private Context context;
    private Bundle extras;
    private ProgressHandler progressHandler;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private FrameLayout progressLayout;
    private ProgressBar loadingProgress;
    private VideoCacheTask loadTask;
    private FrameLayout inlineLayout;
    private VmaxAdPlayer videoPlayer = null;
    /**
     * Position saved at resume when the pause happened during the fullscreen dialog; showDialog
     * passes it instead of the player's current position.
     */
    private int resumePosition = 0;
    /**
     * True when the last pause happened while the fullscreen dialog was visible, so the next
     * resume reopens the dialog rather than playing inline.
     */
    private boolean dialogShown = false;
    /**
     * True while the visibility timer has paused playback because the container was hidden or
     * covered, so pause and resume each happen once per hide.
     */
    private boolean hiddenPaused = false;
    private FrameLayout fullscreenContainer;
    /**
     * Position captured when the visibility timer pauses playback, used to choose the seek target
     * when the container becomes visible again.
     */
    private int hiddenPosition;
    /**
     * Seconds left before skipping is allowed: parsed from the "close_delay" extra, reduced by one
     * on each countdown tick so a restarted countdown or the dialog continues from what remains,
     * and set to 0 on completion.
     */
    private int closeDelay;
    private TextView skipTextView;
    private CountDownTimer closeTimer;
    private ProgressBar progressBar;
    private TextView adCountText;
    private VastAdView adController;
    private boolean backPressed;
    private ViewGroup adContainer;
    private String spotId;
    /**
     * Runs for the remaining playback time, checking visibility every 500 ms; cancelled on pause,
     * skip, error, completion and back press.
     */
    CountDownTimer visibilityTimer;
    IncontentDialogFragment dialogFragment;
    VmaxAdView adView;
    private boolean completed;
    private boolean pausedByDeveloper = false;
    /**
     * Duration captured by VisibilityTask and used by handleResumeVideo for its 30-second rule; it
     * stays 0 until the first visibility check runs, in which case resume always seeks to the
     * stored position.
     */
    private int videoDuration = 0;
    private FrameLayout skipDelayLayout, skipLayout;
    /**
     * The original close delay, left unchanged while closeDelay counts down; passed to the cache
     * task and capped by getAdSkipTime.
     */
    private int skipTime = 0;
    /**
     * remainingSeconds is the value shown in the countdown; tickCount counts ticks of every
     * countdown started and sets the progress bar at 10 per tick.
     */
    long remainingSeconds = 0, tickCount = 0;
    private boolean instream;
    /**
     * Holds the video through a WeakReference, so queued progress messages do not keep the
     * instance reachable; once it is collected the loop stops rescheduling.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<VmaxVastInlineVideo> videoRef;

        private ProgressHandler(VmaxVastInlineVideo videoReference) {
            videoRef = new WeakReference<VmaxVastInlineVideo>(videoReference);
        }

        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {

                // Message 2 updates the progress views and reschedules itself to land on the next
                // whole second of playback, e.g. position 2350 ms gives a delay of 1000 - 350 =
                // 650 ms, so the next update comes near 3000 ms.
                case 2:
                    if (videoRef.get() != null) {
                        pos = videoRef.get().updateProgress();
                        if (videoRef.get().videoPlayer != null) {
                            sendMessageDelayed(obtainMessage(2), (1000 - (pos % 1000)));
                        } else {
                            sendMessageDelayed(msg, (1000 - (pos % 1000)));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * View visibility check Runnable Class
     *
     */
    private static class VisibilityTask implements Runnable {

        private WeakReference<VmaxVastInlineVideo> videoRef;

        private VisibilityTask(VmaxVastInlineVideo videoReference) {
            videoRef = new WeakReference<VmaxVastInlineVideo>(videoReference);
        }

        @Override
        public void run() {
            if (videoRef.get() != null) {
                // Duration is stored for handleResumeVideo, and the timer length is the playback
                // time still remaining, e.g. duration 30000 at position 8000 gives a 22000 ms
                // timer ticking every 500 ms.
                videoRef.get().videoDuration = videoRef.get().videoPlayer.getDuration();
                int durationDiff = videoRef.get().videoPlayer.getDuration() - videoRef.get().videoPlayer.getCurrentPosition();
                videoRef.get().visibilityTimer = new CountDownTimer(durationDiff, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (videoRef.get() != null) {
                            // The ad counts as not visible when the container holds more than the
                            // inline layout (setAdContainer leaves it as the only child) or is not
                            // VISIBLE; playback is paused and the position saved only on the first
                            // such tick.
                            if (videoRef.get().adContainer.getChildCount() > 1 || videoRef.get().adContainer.getVisibility() != View.VISIBLE) {
                                if (!videoRef.get().hiddenPaused) {
                                    Log.d("vmax", "VideoAd not visible");
                                    videoRef.get().hiddenPosition = videoRef.get().videoPlayer.getCurrentPosition();
                                    videoRef.get().videoPlayer.pause();
                                    videoRef.get().hiddenPaused = true;
                                }
                            } else if (videoRef.get().hiddenPaused) {
                                if (videoRef.get().adContainer.getVisibility() == View.VISIBLE) {
                                    // On becoming visible again, a video of 30 s or more that was
                                    // hidden before the 30 s mark restarts from 0, e.g. duration
                                    // 45000 hidden at 12000 seeks to 0 while hidden at 31000 seeks
                                    // to 31000; shorter videos resume where they were hidden.
                                    if ((videoRef.get().videoPlayer.getDuration()/1000) >=30){
                                        if ((videoRef.get().hiddenPosition/1000) < 30){
                                            videoRef.get().videoPlayer.seekTo(0);
                                        }else {
                                            videoRef.get().videoPlayer.seekTo(videoRef.get().hiddenPosition);
                                        }
                                    }else {
                                        videoRef.get().videoPlayer.seekTo(videoRef.get().hiddenPosition);
                                    }
                                    videoRef.get().hiddenPaused = false;
                                    videoRef.get().videoPlayer.play();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The timer covers only the time remaining when it started, so if playback
                        // has not completed by then a new check is scheduled, which measures the
                        // new remaining time.
                        if (videoRef.get() != null && !videoRef.get().completed)
                            videoRef.get().scheduleVisibilityCheck();
                    }
                };

                videoRef.get().visibilityTimer.start();
            }
        }

    }

    /**
     *  Player callback to look for player events
     */
    PlayerCallback playerCallback;

    /**
     * Looks up the ad controller in AdCache by the "adSpotId" extra; any exception during setup,
     * including a bad "close_delay" value parsed in initialize, ends in the catch below, which
     * reports the load as failed.
     */
    public VmaxVastInlineVideo(Context context, Bundle bundleExtras, final boolean isInstream, final VmaxAdView adView) {
        try {
            Log.i("vmax", "VmaxVastInlineVideo");
            this.context = context;
            this.adView = adView;
            this.extras = bundleExtras;
            this.instream = isInstream;

            spotId = extras.getString("adSpotId");
            adController = AdCache.getInstance().getAds().get(spotId);

            // Create Skeleton UI layer
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Layouts and ids are resolved by name with getIdentifier, so they must exist in the
            // host app's package; getIdentifier returns 0 when a name is not found.
            int identifier = context.getResources().getIdentifier("vmax_vast_inline_layout", "layout", context.getPackageName());
            inlineLayout = (FrameLayout) inflater.inflate(identifier, null);

            identifier = context.getResources().getIdentifier("vmaxAdPlayer", "id", context.getPackageName());
            videoPlayer = (VmaxAdPlayer) inlineLayout.findViewById(identifier);

            inlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String clickThroughUrl = adController
                                .getClickThroughUrl();
                        // The click-through opens only when the URL is non-empty and both a
                        // browser and an activity for that URL are available; click tracking fires
                        // just before the browser is started.
                        if (!TextUtils.isEmpty(clickThroughUrl) && IntentUtils.isBrowserAvailable(context) && IntentUtils.isIntentActivityAvailable(context, clickThroughUrl)) {
                            fireClickTracking();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(clickThroughUrl));
                            context.startActivity(intent);
                            adController.onClickThroughOpened();
                        } else {
                            Log.d("vmax", "Interaction URL is not proper");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();

            // Notify load failure
            adController.onAdFailed();

        }
    }

    /**
     * Cancels any running countdown first so only one drives the skip views.
     */
    private void startCloseTimer(int delay) {
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        // The timer runs delay + 1 seconds with one-second ticks; remainingSeconds uses integer
        // division of a value just under whole seconds, so delay 5 gives a 6000 ms timer whose
        // first tick shows 5.
        closeTimer = new CountDownTimer((delay + 1) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                remainingSeconds = (millisUntilFinished / 1000);
                if (progressBar != null) {
                    // Progress grows by 10 per tick across all countdowns, independent of the
                    // delay length; onFinish sets it to 100.
                    final long progress = 10 * tickCount;
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress((int) progress);
                        }
                    });

                }
                skipTextView.setText(remainingSeconds + "");
                skipTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                skipDelayLayout.setVisibility(View.VISIBLE);
                skipLayout.setVisibility(View.GONE);
                // Decrementing here lets a pause followed by resume restart from the remaining
                // time, e.g. delay 5 paused after two ticks restarts with 3.
                if (closeDelay > 0) closeDelay--;
                tickCount++;
            }

            // Swaps the countdown for the clickable skip layout and notifies the controller;
            // handleAdCompletionTask also calls this directly before cancelling.
            public void onFinish() {
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(100);
                        }
                    });
                }
                adController.onSkipAvailable();
                skipTextView.setVisibility(View.GONE);
                skipDelayLayout.setVisibility(View.GONE);
                skipLayout.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    /**
     * Launch video player for incontent video ad
     *
     * @param uri
     */
    private void launchVideo(String uri) {

        Log.e("vmax","launchVastVideo: "+uri);
        // When the extras carry the paused flag the path is not set again; the fullscreen
        // container still gets the click listener, which leads to onClick and the fullscreen
        // dialog.
        if (!extras.containsKey("do_video_paused")) {
            Log.e("vmax","launchVastVideo load uri: "+uri);
            //Video load happens here
            videoPlayer.setVideoPath(uri.trim());
        }
        fullscreenContainer.setOnClickListener(this);
    }

    /**
     * Bind the UI View fields
     */
    private void bindViews() {
        // Every view here is found by resource name inside the inflated inline layout.
        int identifier = context.getResources().getIdentifier("mediacontroller_progress", "id", context.getPackageName());
        progressBar = ((ProgressBar) inlineLayout.findViewById(identifier));
        identifier = context.getResources().getIdentifier("progressCount", "id", context.getPackageName());
        adCountText = ((TextView) inlineLayout.findViewById(identifier));
        // Instream ads hide the remaining-time text.
        if (instream) adCountText.setVisibility(View.GONE);

        identifier = context.getResources().getIdentifier("progressLayout", "id", context.getPackageName());
        progressLayout = (FrameLayout) inlineLayout.findViewById(identifier);
        identifier = context.getResources().getIdentifier("fullscreenLayout", "id", context.getPackageName());
        fullscreenContainer = ((FrameLayout) inlineLayout.findViewById(identifier));

        // One builder and formatter pair is reused by Utility.stringForTime for every progress
        // update.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        identifier = context.getResources().getIdentifier("pb_video_loading", "id", context.getPackageName());
        loadingProgress = (ProgressBar) inlineLayout.findViewById(identifier);
        // This handler carries the progress loop started by show.
        progressHandler = new VmaxVastInlineVideo.ProgressHandler(this);

        playerCallback = new PlayerCallback() {

            // After a stored pause, playback seeks to the saved position and restarts; otherwise
            // the visibility check is scheduled. Both paths call show, which sends the first
            // progress message.
            @Override
            public void onPlay() {
                Log.i("vmax", "Inline onPlay");
                if (extras.containsKey("do_video_paused")) {
                    int pausedpos = extras.getInt("video_paused_position");
                    videoPlayer.seekTo(pausedpos);
                    videoPlayer.play();
                    show(36000000);
                } else {
                    Log.i("vmax", "onPrepared 1");
                    scheduleVisibilityCheck();
                    show(36000000);
                }
                // The loading spinner appears here and is hidden by updateProgress on the first
                // update with a positive duration.
                loadingProgress.setVisibility(View.VISIBLE);
                fullscreenContainer.setVisibility(View.VISIBLE);
                // Instream ads hide the fullscreen container, so a tap there cannot open the
                // dialog.
                if (instream) fullscreenContainer.setVisibility(View.GONE);
            }

            @Override
            public void onResume() {
                Log.i("vmax", "Inline onResume");
                scheduleVisibilityCheck();
            }

            @Override
            public void onPause() {
                Log.i("vmax", "Inline onPause");

            }

            @Override
            public void onError() {
                Log.i("vmax", "Inline onError");
                loadingProgress.setVisibility(View.GONE);
                handleAdCompletionTask(false);
                if (visibilityTimer != null) {
                    visibilityTimer.cancel();
                }
            }

            @Override
            public void onCompleted() {
                Log.i("vmax", "Inline onCompleted");
                // The completed flag stops completion from being reported twice; skipping also
                // sets it.
                if (!completed) {
                    completed = true;
                    handleAdCompletionTask(true);
                }

                if (visibilityTimer != null) {
                    visibilityTimer.cancel();
                }

            }
        };

        videoPlayer.addPlayerCallback(playerCallback);
    }

    /**
     * The parameter holds the event name such as "complete", "close", "pause" or "resume"; the
     * controller maps it to URLs, and any failure while sending falls back to error tracking.
     */
    private void fireTrackingEvent(String errorMessage) {

        TrackingSender trackingSender = new TrackingSender();
        try {
            List<String> mTrackingUrls = adController
                    .getTrackingUrls(errorMessage);
            for (int i = 0; i < mTrackingUrls.size(); i++) {
                Log.d("vmax", "Firing VAST Event: " + errorMessage + " VAST url=" + mTrackingUrls.get(i));
            }
            trackingSender.sendEventUrls(mTrackingUrls);
        } catch (Exception ex) {
            ex.printStackTrace();
            fireErrorTracking();
        }
    }

    /**
     * Release the resources safely
     */
    private void releaseResources() {

        // The cache task and visibility timer are stopped before the controller drops its
        // references.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (visibilityTimer != null) {
            visibilityTimer.cancel();
        }
        loadTask = null;

        //Drop the references associated with this ad
        adController.releaseReferences();
    }

    /**
     * Show video ad in full screen in a dialog
     */

    private void showDialog() {
        //Pause video player, just in case
        videoPlayer.pause();
        // The fragment manager comes from the ad view's context, unwrapping a
        // MutableContextWrapper; the context or its base must be an Activity, or the cast throws
        // ClassCastException.
        FragmentManager fm = null;

        if (adView.getContext() instanceof MutableContextWrapper) {
            fm = ((Activity) ((MutableContextWrapper) adView.getContext()).getBaseContext()).getFragmentManager();
        } else {
            fm = ((Activity) adView.getContext()).getFragmentManager();
        }

        // When the dialog was open at pause, the position saved at resume is used instead of the
        // player's current one.
        int pausedPos = videoPlayer.getCurrentPosition();
        if (dialogShown) {
            pausedPos = resumePosition;
        }
        // The dialog receives the remaining close delay, so its countdown continues from where the
        // inline one stopped.
        dialogFragment = new IncontentDialogFragment(this, videoPlayer, videoPlayer.getDuration(), pausedPos, extras.getString("video_url"), spotId, closeDelay);
        dialogFragment.show(fm, "Video Dialog");
        // The inline layout stays in the container but is hidden until handleDialogDissmiss shows
        // it again.
        inlineLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Fires ad click tracking event
     */
    private void fireClickTracking() {

        TrackingSender trackingSender = new TrackingSender();

        try {
            trackingSender.sendClickUrls(adController.getClickTrackingUrls());
        } catch (Exception ex) {
            fireErrorTracking();
        }
    }

    /**
     * Fire error tracking
     */
    private void fireErrorTracking() {
        try {
            TrackingSender trackingSender = new TrackingSender();
            // Error URLs are sent only when the controller has a URL resolver; exceptions are
            // printed and not rethrown.
            AdUrlResolver urlResolver = (AdUrlResolver) adController.getAdUrlResolver();
            if (urlResolver != null) {
                trackingSender.sendErrorUrls(adController.getErrorUrls());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Updates the progress views and returns the current playback position
     */

    private int updateProgress() {
        // Returns 0 when there is no player, otherwise the current position, which ProgressHandler
        // uses to align the next update.
        int position = 0;
        if (videoPlayer != null) {
            playbackPosition = videoPlayer.getCurrentPosition();

            int duration = videoPlayer.getDuration();
            if (duration > 0) {
                // First update with a known duration: hide the spinner, replace any cache task,
                // report the load, set state 2, then run the cache task with the controller and
                // the original skip time.
                if (!initialized) {
                    initialized = true;
                    loadingProgress.setVisibility(View.GONE);

                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new VideoCacheTask(videoPlayer, false);

                    if (null != adController) {

                        // Notify the SDK that the ad has loaded
                        adController.onAdLoaded();

                        adController.updateAdState(2);
                    }
                    loadTask.execute(adController, skipTime);
                }
                // The close button is set up once, at the first update after the player reports
                // more than 1000 ms.
                if (!closeBtnLaunched && videoPlayer.getCurrentPosition() > 1 * 1000) {
                    // The countdown starts with closeDelay as it stands, which may already be
                    // lower after earlier ticks.
                    closeBtnLaunched = true;
                    //Launch Close ad Button
                    initCLoseBtn(closeDelay);
                }
                progressLayout.setVisibility(View.VISIBLE);
                //Update the ad progress Timer
                adCountText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the remaining time, e.g. duration 30000 at position 12000 formats
                        // 18000 ms; posting runs the update on the text view's thread.
                        adCountText.setText("Ad:(" + Utility.stringForTime(duration - playbackPosition, formatBuilder, formatter) + ")");
                    }
                });

            }
            // The position is returned even when duration is not yet known, so the loop keeps
            // running until loading finishes.
            position = playbackPosition;

        }
        return position;
    }

    /**
     * Schedule visibility check in 1 second
     */
    private void scheduleVisibilityCheck() {

        // Each call creates a new handler bound to the calling thread's Looper and posts a
        // VisibilityTask one second later; it is called from onPlay, onResume, resume and a
        // finished visibility timer.
        if (videoPlayer != null) {
            ProgressHandler visIdentifierHandler = new ProgressHandler(this);
            visIdentifierHandler.postDelayed(new VisibilityTask(this), 1000);
        }
    }

    /**
     * Initialize mraid video ad view
     */
    protected void initialize() {

        //Read intent extra
        closeDelay = 0;
        if (extras != null) {

            // Integer.parseInt throws NumberFormatException for a missing or non-numeric
            // "close_delay", which reaches the constructor's catch.
            closeDelay = Integer.parseInt(extras.getString("close_delay"));
            skipTime = closeDelay;
            Log.i("vmax", "mCloseBtnDelay: " + closeDelay);
        }

        bindViews();

    }

    /**
     * @return skiptime of inline video
     */
    public int getAdSkipTime() {
        // Skip time is capped at the video length in whole seconds, e.g. skipTime 10 with duration
        // 7500 returns 7; -1 means no player.
        return videoPlayer != null ? (skipTime <= videoPlayer.getDuration() / 1000 ? skipTime : (videoPlayer.getDuration() / 1000)) : -1;
    }

    /**
     * @return current video position
     */
    public int getCurrentPosition() {
        // Like getDuration below, this returns -1 when there is no player.
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : -1;
    }

    /**
     * @return video duration
     */
    public int getDuration() {
        return videoPlayer != null ? videoPlayer.getDuration() : -1;
    }

    /**
     * To be called when ad gets completed
     *
     * @param adCompletionAction
     */
    public void handleAdCompletionTask(boolean adCompletionAction) {

        // Remove the full screen layer
        fullscreenContainer.setVisibility(View.GONE);
        // State 1 is the same value pause sets; load and resume set 2.
        if (null != adController) {
            adController.updateAdState(1);
        }

        // A completed ad fires "complete" and clears the close delay; anything else fires "close"
        // and reports the ad as not finished.
        if (adCompletionAction) {
            fireTrackingEvent("complete");
            adController.onAdFinished(true);
            closeDelay=0;
            adController.setVideoCompleted(true);
        } else {
            fireTrackingEvent("close");
            adController.onAdFinished(false);
        }

        if (closeTimer != null) {
            // Calling onFinish directly reports skip availability and resets the skip views before
            // the timer is cancelled and dropped.
            closeTimer.onFinish();
            closeTimer.cancel();
            closeTimer = null;
        }

        //Invoke Ad dismissal callbacks
        adController.onAdDismissed();

        // Remove callbacks
        adController.removeCallbacks();

        // Removes the inline layout only when a container was set through setAdContainer.
        if(adContainer!=null)adContainer.removeView(inlineLayout);

        // Destroy player
        if (videoPlayer != null) {
            // The player is stopped and its callback detached, so no further player events reach
            // this instance.
            videoPlayer.stopPlayback();
            videoPlayer.removePlayerCallback(playerCallback);
        }


        // Release all outstanding resources
        releaseResources();
    }

    /**
     * To be called from fullscreen video ad dialog when user takes some action, which requires ad load state to be modified
     *
     * @param action
     * @param position
     */
    public void handleDialogDissmiss(String action, int position, int delayTime) {
        // The action string comes from the fullscreen dialog; an unknown action only restores the
        // position and the inline layout's visibility.
        this.playbackPosition = position;
        inlineLayout.setVisibility(View.VISIBLE);

        // Collapse while playing: continue inline from the dialog's position, with the dialog's
        // remaining delay driving a new countdown.
        if (action.equals("COLLAPSE_RESUME_VIDEO")) {

            if (adController != null) {
                adController.onVideoCollapsed();
            }
            videoPlayer.seekTo(position);
            videoPlayer.play();
            videoPlayer.requestFocus();
            initCLoseBtn(delayTime);

        } else if (action.equals("COLLAPSE_VIDEO_COMPLETE")) {
            // Collapse after the video ended: hide the overlays, then complete.
            fullscreenContainer.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            handleAdCompletionTask(true);
        } else if (action.equals("VIDEO_COMPLETE")) {
            fullscreenContainer.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            // The callback is detached before completion, so no later player event can run the
            // completion path again.
            videoPlayer.removePlayerCallback(playerCallback);
            handleAdCompletionTask(true);

        } else if (action.equals("VIDEO_DISSMISSED_IN_FULLSCREEN")) {
            // Dismissing the dialog in fullscreen ends the ad as not completed.
            handleAdCompletionTask(false);
        }
    }

    /**
     * Handle pause incontent mraid video
     */
    public void handlePauseVideo() {
        // Returns at position 0, when playback has not started, so no pause state or tracking is
        // recorded.
        if(videoPlayer!=null&&(videoPlayer.getCurrentPosition()==0)){
            return;
        }
        Log.e("vmax", "handlePauseVideo");
        try {

            // Cancel close timer if running
            if (closeTimer != null) {
                closeTimer.cancel();
            }

            // The paused flag and position go into extras, read back by onPlay, launchVideo and
            // handleResumeVideo; when the dialog is visible it supplies the position and is
            // dismissed, and dialogShown tells resume to reopen it.
            int pos = videoPlayer.getCurrentPosition();

            //Mark video as being paused
            extras.putBoolean("do_video_paused", true);

            //If fullscreen dialog
            if (dialogFragment != null && dialogFragment.isVisible()) {

                //mark dialog shown so that at resume state, fullscreen dialog shows up
                dialogShown = true;

                //Let the dialog handle the pause
                pos = dialogFragment.handlePause();
                // Store the position
                extras.putInt("video_paused_position", pos);
                //Close the dialog
                dialogFragment.dismiss();
            } else {
                dialogShown = false;

                // Store the position
                extras.putInt("video_paused_position", pos);

                //   Pause the video
                videoPlayer.pause();
            }

            // Stops visibility checks while paused; resume schedules a new one.
            if (visibilityTimer != null) {
                visibilityTimer.cancel();
            }

            // Fire Pause tracking call
            if (!backPressed)
                fireTrackingEvent("pause");

            // Pause tracking is skipped once back was pressed without the flag; the state is set
            // to 1 either way.
            adController.updateAdState(1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handle pause incontent mraid video
     */
    public void handlePauseVideo(boolean isDeveloperCall) {
        // A developer pause does the inline pause without the position-0 check or the dialog
        // branch, and marks pausedByDeveloper; false delegates to the plain pause.
        Log.e("vmax", "developer PauseVideo");
        if(isDeveloperCall){

            try {

                // Cancel close timer if running
                if (closeTimer != null) {
                    closeTimer.cancel();
                }

                int pos = videoPlayer.getCurrentPosition();

                //Mark video as being paused
                extras.putBoolean("do_video_paused", true);

                dialogShown = false;

                // Store the position
                extras.putInt("video_paused_position", pos);

                //   Pause the video
                videoPlayer.pause();

                if (visibilityTimer != null) {
                    visibilityTimer.cancel();
                }

                // Fire Pause tracking call
                if (!backPressed)
                    fireTrackingEvent("pause");

                adController.updateAdState(1);

                // While set, a plain resume only seeks to the saved position; playback restarts
                // only through handleResumeVideo(true).
                pausedByDeveloper = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }else
        handlePauseVideo();

    }



    /**
     * Handle resume incontent mraid video
     */
    public void handleResumeVideo() {
        Log.i("vmax", "handleResumeVideo");

        // Acts only after a pause stored the flag; without it nothing happens.
        if (extras.getBoolean("do_video_paused")) {

            int pos = extras.getInt("video_paused_position");

            if (!dialogShown) {
                // Returns before state 2 is set, so a developer pause stays paused across plain
                // resumes.
                if (pausedByDeveloper) {
                    videoPlayer.seekTo(pos);
                    return;
                }
                // Inline resume fires resume tracking, hides the skip button, clears the paused
                // flag, restarts the countdown with the remaining closeDelay and schedules a
                // visibility check.
                fireTrackingEvent("resume");
                resumed = true;
                if (skipLayout != null)
                    skipLayout.setVisibility(View.GONE);


                if(!pausedByDeveloper){
                    //Reset pause state
                    extras.putBoolean("do_video_paused", false);

                    // Same 30-second rule as the visibility timer, e.g. videoDuration 45000 with
                    // pos 12000 seeks to 0, while pos 40000 seeks to 40000; a shorter or
                    // unmeasured video resumes at pos.
                    if ((videoDuration/1000) >=30){
                        if ((pos/1000) < 30){
                            videoPlayer.seekTo(0);
                        }else {
                            videoPlayer.seekTo(pos);
                        }
                    }else {
                        videoPlayer.seekTo(pos);
                    }
                    videoPlayer.play();
                }else {
                    videoPlayer.seekTo(pos);
                }



                //Launch close button
                initCLoseBtn(closeDelay);

                // Reschedule for next progress check
                scheduleVisibilityCheck();


            } else {
                //Store this pos in another field
                resumePosition = pos;

                // A pause during the dialog reopens it at the stored position instead of playing
                // inline.
                showDialog();
            }

            // State 2 marks the ad as active again after either path.
            adController.updateAdState(2);
        }
    }

    /**
     * Handle resume incontent mraid video
     */
    public void handleResumeVideo(boolean isDeveloperCall) {
        Log.i("vmax", "handleResumeVideo");

        if(isDeveloperCall){

            // Clears the developer pause before checking the flag, so later plain resumes play
            // normally.
            pausedByDeveloper = false;

            if (extras.getBoolean("do_video_paused")) {

                int pos = extras.getInt("video_paused_position");

                // Resumes at the exact saved position without the 30-second rule; when the dialog
                // was showing at pause nothing is replayed and the paused flag stays set.
                if (!dialogShown) {
                    fireTrackingEvent("resume");
                    resumed = true;

                    //Reset pause state
                    extras.putBoolean("do_video_paused", false);

                    if (skipLayout != null)
                        skipLayout.setVisibility(View.GONE);

                    videoPlayer.seekTo(pos);
                    videoPlayer.play();

                    //Launch close button
                    initCLoseBtn(closeDelay);

                    // Reschedule for next progress check
                    scheduleVisibilityCheck();
                }

    }
        }else
        handleResumeVideo();
    }


    /**
     * Handle close button of InApp Mraid Video
     */
    public void initCLoseBtn(int delay) {

        int identifier = context.getResources().getIdentifier("tv_skip_text", "id", context.getPackageName());
        skipTextView = (TextView) inlineLayout.findViewById(identifier);

        identifier = context.getResources().getIdentifier("skipLayout", "id", context.getPackageName());
        skipLayout = (FrameLayout) inlineLayout.findViewById(identifier);

        identifier = context.getResources().getIdentifier("skipdelayLayout", "id", context.getPackageName());
        skipDelayLayout = (FrameLayout) inlineLayout.findViewById(identifier);

        skipLayout.setOnClickListener(this);

        // Delay 0 still runs a one-second timer, so the skip button appears after about a second;
        // a negative delay hides all skip views with no countdown.
        if (delay >= 0) {
            startCloseTimer(delay);
        } else {
            skipTextView.setVisibility(View.GONE);
            skipDelayLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handle back key event of InApp Mraid Video
     */
    public void onBackPressed(boolean isBackPressed) {
        // Both branches release resources, stop playback, fire close tracking and report
        // dismissal; only false also removes the controller callbacks and sets backPressed.
        if (!isBackPressed) {
            releaseResources();
            videoPlayer.stopPlayback();
            fireTrackingEvent("close");
            //notify ad close
            adController.onAdDismissed();
            adController.removeCallbacks();
            // Once set, later pauses no longer fire pause tracking.
            backPressed = true;
            if (visibilityTimer != null) {
                visibilityTimer.cancel();
            }
        } else {
            releaseResources();
            videoPlayer.stopPlayback();
            fireTrackingEvent("close");
            //notify ad close
            adController.onAdDismissed();
            if (visibilityTimer != null) {
                visibilityTimer.cancel();
            }
        }

    }

    /**
     * On click events handler
     */
    @Override
    public void onClick(View view) {
        int identifier = context.getResources().getIdentifier("skipLayout", "id", context.getPackageName());
        // The skip layout closes the ad as not completed, and completed is set so a finished
        // visibility timer stops rescheduling.
        if (view.getId() == identifier) {
            //close ad
            Log.d("vmax", "skip ad called");
            handleAdCompletionTask(false);
            completed = true;
            if (visibilityTimer != null) {
                visibilityTimer.cancel();
            }

        } else {
            //Notify user click
            adController.onAdClicked();
            // Any other registered view, the fullscreen container, reports a click, stops
            // visibility checks and opens the fullscreen dialog.
            if (visibilityTimer != null) {
                visibilityTimer.cancel();
            }
            //Show dialog
            showDialog();
        }

    }

    /**
     * Touch event handler
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.i("vmax", "onTouch");
        // Only ACTION_DOWN on the view with id vv_vast_video triggers the click-through and click
        // tracking; returning true consumes every touch.
        int identifier = context.getResources().getIdentifier("vv_vast_video", "id", context.getPackageName());
        if (view.getId() == identifier && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (adController != null && !TextUtils.isEmpty(adController.getClickThroughUrl())) {

                adController.handleClickThrough(context);
                fireClickTracking();
            }
        }

        // Consuming the event stops it from reaching other listeners on that view.
        return true;
    }

    /**
     *  Play instream video
     */
    public void playInstreamVideo() {
        inlineLayout.setVisibility(View.VISIBLE);
        // The spinner is hidden only if a load was already seen; otherwise updateProgress hides it
        // later.
        if (initialized)loadingProgress.setVisibility(View.GONE);
        videoPlayer.play();
    }

    /**
     *  Prepare video player by launching incontent video
     */
    public void preparePlayer() {

        Log.d("vmax", "preapreing instream ad player: " + extras.getString("video_url"));
        // An empty or missing "video_url" reports failure, removes callbacks, fires error tracking
        // and releases resources instead of loading.
        if (!TextUtils.isEmpty(extras.getString("video_url"))) {
            launchVideo(extras.getString("video_url"));
        } else {

            adController.onAdFailed();
            // Remove callbacks
            adController.removeCallbacks();

            fireErrorTracking();
            releaseResources();
        }
    }

    /**
     * Set ad container view which will later hold the inline ad view
     *
     * @param adContainer
     */
    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
        // Clearing the container leaves the inline layout as its only child, which the visibility
        // check relies on when it treats extra children as covering the ad.
        this.adContainer.removeAllViews();
        this.adContainer.addView(inlineLayout);
        Log.d("vmax", "Instream set ad container");
    }

    /**
     * display user control layers for the video
     *
     * @param timeout
     */
    public void show(int timeout) {
        if (progressHandler != null) {
            // Message 2 starts the progress loop that reschedules itself every second.
            progressHandler.sendEmptyMessage(2);

            Message msg = progressHandler.obtainMessage(1);
            // A non-zero timeout replaces any pending message 1 with one delayed by that timeout.
            if (timeout != 0) {
                progressHandler.removeMessages(1);
                progressHandler.sendMessageDelayed(msg, timeout);
            }
        }

    }
}
