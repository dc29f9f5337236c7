/*
 * Plays a VAST video ad full screen and reports playback milestones to the VastAdView controller
 * and to tracking URLs through TrackingSender. onCreate looks up the controller in AdCache by the
 * "adSpotId" extra, then onResume either starts playback (startOrFinish, then playVideo) or
 * restores the paused screen. onPrepared starts the skip countdown, the VideoProgressTask and the
 * progress loop, and onCompletion, onBackPressed, dismissAd and the error dialog end the ad. The
 * intent's extras Bundle also holds the pause state: pauseVideo writes the position, mute state
 * and "do_video_paused", and playVideo and resumeOrFinish read them back. The flags completed,
 * completeEventFired, replaying and skipCountdownActive decide which events fire and whether back
 * closes the ad.
 */
package com.dorvero.android.ads.vast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvero.android.ads.tracking.TrackingSender;
import com.dorvero.android.ads.api.VastAdView;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.vast.VideoProgressTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * VAST video playback activity
 */
public class VastBillBoardActivity extends Activity
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener,
        Constants.MraidJsonKeys, Constants.VideoAdParameters {
    /**
     * Controller taken from AdCache; it receives lifecycle callbacks and supplies every tracking
     * URL list, so the tracking helpers dereference it directly.
     */
    private VastAdView adController;
    private VastVideoView videoView;
    private ImageView closeButton, soundButton, replayButton;
    private ProgressBar progressBar, loadingBar;
    private TextView progressText;
    private TextView skipText;
    private FrameLayout skipLayout;
    private FrameLayout progressLayout;
    /**
     * Current sound state; pauseVideo saves it into extras so that playVideo can restore the
     * volume on resume.
     */
    private boolean muted = false;
    private long rewardAmount = 0l;
    /**
     * When non-null, onBackPressed takes its first branch; dismissAd sets it back to null.
     */
    private String rewardHeader = null;
    /**
     * The launching intent's Bundle, also written to by pauseVideo so the pause state survives
     * until resume.
     */
    private Bundle extras;
    private ProgressHandler progressHandler;
    private VideoProgressTask cachingTask;
    private String adSpotId;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared; playVideo hides the loading bar only once this is true.
     */
    private boolean prepared = false;
    /**
     * Set by the first onCompletion and cleared by replay or by the next onPrepared; while false
     * and a player exists, finish, back and dismissAd report onAdFinished(false).
     */
    private boolean completed = false;
    /**
     * True only when "complete" tracking fired on a completion that was not a replay; passed to
     * setVideoCompleted and checked by onBackPressed.
     */
    private boolean completeEventFired = false;
    /**
     * While true, onBackPressed does nothing; initCLoseBtn sets it, and the timer's onFinish,
     * onCompletion and onError clear it.
     */
    private boolean skipCountdownActive = false;
    private boolean resumeEventFired = false;

    /**
     * Read from the "previous_orientation" extra, -1 when absent.
     */
    private int previousOrientation = -1;
    /**
     * Set by replay() so that a completion after a replay does not fire "complete" again.
     */
    private boolean replaying = false;
    /**
     * Seconds left before skip is allowed: starts at "close_delay", drops by one per timer tick,
     * and is handed to initCLoseBtn on each first prepare, so a countdown after a re-prepare
     * starts from what remained.
     */
    private int remainingSkipTime;
    /**
     * The original "close_delay" in seconds; it is not decremented, and getAdSkipTime and
     * VideoProgressTask use it.
     */
    private int skipDelay = 0;
    private CountDownTimer skipTimer;
    /**
     * Created only on the companion path of onCompletion to post finishRunnable; onClick removes
     * that runnable when the user closes first.
     */
    private Handler handler;
    /**
     * Set after any back press; pauseVideo then skips the "pause" event, so closing the ad does
     * not also report a pause.
     */
    private boolean backPressed;

    /**
     * Handler used for updating the progress indicator
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<VastVideoView> videoRef;
        private WeakReference<ProgressBar> progressRef;
        private WeakReference<TextView> textRef;
        ProgressHandler(VastVideoView videoView, ProgressBar progressBar, TextView textView) {

            videoRef = new WeakReference<VastVideoView>(videoView);
            progressRef = new WeakReference<ProgressBar>(progressBar);
            textRef = new WeakReference<TextView>(textView);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Stays 0 when any reference is gone, which makes the next delay a full 1000 ms.
            int position = 0;
            switch (msg.what) {
                case 1: // hide progress
                    if(progressRef.get()!=null)
                    progressRef.get().setVisibility(View.INVISIBLE);
                    break;
                case 2: // show progress
                    if(progressRef.get()!=null) {
                        progressRef.get().setVisibility(View.VISIBLE);
                        if(videoRef.get()!=null && textRef.get()!=null )
                        position = updateProgress(videoRef.get(),progressRef.get(),textRef.get());
                    }
                    if(videoRef.get()!=null && videoRef.get().isPlaying()) {
                        Message msg1 = obtainMessage(2);
                        // Aligns the next refresh to the next whole second of playback: at
                        // position 2350 ms the delay is 1000 - 350 = 650 ms. The loop stops once
                        // the video is not playing, and show() restarts it.
                        sendMessageDelayed(msg1, 1000 - (position % 1000));
                    }
                    break;
            }

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the ad appear over the lock screen, wakes the screen and keeps it on during
        // playback.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // On KitKat and above, hides both the navigation bar and the status bar.
        if(Utility.isKitkatandAbove()) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }


        extras = getIntent().getExtras();
        adSpotId = extras.getString("adSpotId");
        // A missing cache map ends the activity; a missing entry for adSpotId leaves adController
        // null and is handled below.
        if(AdCache.getInstance().getAds()!=null) {
            adController = AdCache.getInstance().getAds().get(adSpotId);
        } else {
            Log.d("vmax","Error in vast video");
            finish();
        }


        if (adController != null) {
            adController.onPlayerActivityOpened(this);
            remainingSkipTime = 0;
            if (extras != null) {
                if (extras.containsKey("video_reward_amount")) {
                    rewardAmount = extras.getLong("video_reward_amount");
                }
                if (extras.containsKey("video_reward_header")) {
                    rewardHeader = extras.getString("video_reward_header");
                }
                // getInt returns 0 when "close_delay" is absent, which gives a zero-second skip
                // countdown.
                remainingSkipTime = extras.getInt("close_delay");
                skipDelay = remainingSkipTime;
                int orientation = extras.getInt("screen_orientation", -1);
                previousOrientation = extras.getInt("previous_orientation", -1);
                // -1 keeps the current orientation, 0 becomes sensor landscape, and any other
                // value is passed on as an ActivityInfo orientation constant.
                if (orientation != -1) {
                    if (orientation == 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation(orientation);
                    }
                }
            }
            adController.setPlayerActivity(this);
            // The layout and all view ids are resolved by name at runtime with getIdentifier
            // against the host app's package, so the resource names must exist there.
            setContentView(getResources().getIdentifier("vmax_vast_bilboard_layout", "layout", getPackageName()));
            initViews();

        } else {
            Log.d("vmax","Error in vast video");
            finish();
        }
    }


    /**
     * Initialize video elements.
     */
    private void initViews() {
        videoView = (VastVideoView) findViewById(getResources()
                .getIdentifier("vv_vast_video", "id", getPackageName()));

        // replay object
        replayButton = (ImageView) findViewById(getResources()
                .getIdentifier("iv_replay_video", "id", getPackageName()));

        // Progress bar on video for countdown
        progressBar = (ProgressBar)findViewById(getResources()
                .getIdentifier("mediacontroller_progress", "id", getPackageName() ));
        progressText = (TextView)findViewById(getResources()
                .getIdentifier("progressCount", "id", getPackageName() ));
        progressLayout = (FrameLayout)findViewById(getResources()
                .getIdentifier("progressLayout", "id", getPackageName()));
        // Built after the views are found, because the handler holds references to these exact
        // views.
        progressHandler = new ProgressHandler(videoView, progressBar, progressText);

        // sound button
        soundButton = (ImageView) findViewById(getResources()
                .getIdentifier("iv_sound_button", "id", getPackageName()));
        // Keeps the icon, volume, flag and mute/unmute tracking event in step on each tap.
        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle between muted and unmuted playback
                if(!muted) {
                    soundButton.setImageResource(getResources()
                            .getIdentifier("vmax_mute", "drawable", getPackageName()));
                    videoView.setVolume(0);
                    muted = true;
                    Log.d("vmax","Firing VAST Event: event= Mute" + " VAST ");
                    fireTrackingEvent("mute");
                } else {
                    soundButton.setImageResource(getResources()
                            .getIdentifier("vmax_unmute", "drawable", getPackageName()));
                    videoView.setVolume(1);
                    Log.d("vmax",("Firing VAST Event: event= UnMute" + " VAST "));
                    fireTrackingEvent("unmute");
                    Log.e("vmax","UNMUTE EVENT FIRED");
                    muted = false;
                }
            }

        });

        videoView.setVisibility(View.VISIBLE);

        // progress bar on top
        loadingBar = (ProgressBar) findViewById(getResources()
                .getIdentifier("pb_video_loading", "id", getPackageName()));
        // These three callbacks drive everything after setup; onPrepared in particular starts the
        // countdown and progress tracking.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        replayButton.setOnClickListener(this);
    }

    /**
     * Skip delay in seconds, capped at the video length in whole seconds: skipDelay 10 with
     * duration 7500 ms gives 7. Returns -1 before the views exist.
     */
    public int getAdSkipTime() {
        if(videoView!=null)
        return skipDelay<= (videoView.getDuration()/1000)?skipDelay:(videoView.getDuration()/1000);
        else
            return -1;
    }

    /**
     * Playback position in milliseconds, or -1 without a video view.
     */
    public int getCurrentPosition(){
        if(videoView!=null)
            return videoView.getCurrentPosition();
        else
            return -1;
    }

    /**
     * Video length in milliseconds, or -1 without a video view.
     */
    public int getDuration(){
        if(videoView!=null)
            return videoView.getDuration();
        else
            return -1;
    }

    /**
     * Binds the close and skip views (only from onPrepared) and arms the countdown for the given
     * seconds. A negative value hides skip and close but still leaves skipCountdownActive true, so
     * back stays ignored until completion or an error clears it.
     */
    public void initCLoseBtn( int duration) {
        closeButton = (ImageView) findViewById(getResources()
                .getIdentifier("iv_close_button", "id", getPackageName()));

        skipText = (TextView) findViewById(getResources()
                .getIdentifier("tv_skip_text", "id", getPackageName()));

        skipLayout = (FrameLayout) findViewById(getResources()
                .getIdentifier("skipLayout", "id", getPackageName()));
        closeButton.setOnClickListener(this);
        skipCountdownActive=true;
        if (duration>=0) {
            startSkipTimer(duration);
        } else {
            skipCountdownActive=true;
            skipText.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }

    }

    /**
     * Tells the controller the video is ready only when it has an HTML or static companion to
     * cache.
     */
    public void initiateCachingCompanionAd(){
        if (adController!=null) {
            // Companion caching starts only when getHtmlCompanionUrl() or getStaticCompanionResource() is non-null.
            if(adController.getHtmlCompanionUrl()!=null || adController.getStaticCompanionResource()!=null ){
                adController.onVideoReady();
            }
        }
    }

    /**
     * Counts down duration seconds in one-second ticks. Each tick shows the remaining whole
     * seconds (3400 ms left shows 3) and keeps close hidden; onFinish notifies the controller,
     * unblocks back and shows the close button.
     */
    private void startSkipTimer(final int duration) {
        skipTimer=new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipText.setVisibility(View.VISIBLE);
                skipLayout.setVisibility(View.VISIBLE);
                skipText.setText((millisUntilFinished / 1000)+"");
                closeButton.setVisibility(View.GONE);
                // Kept in step with the ticks, so pausing and re-preparing resumes the countdown
                // from about the time left.
                remainingSkipTime--;
            }
            @Override
            public void onFinish() {
                adController.onSkipAvailable();
                skipCountdownActive=false;
                skipText.setVisibility(View.GONE);
                skipLayout.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * @param url    if not paused, this url is used for starting playback.
     */
    private void playVideo(final String url) {
        // Start video playback if not resuming from paused state
        if (!extras.containsKey("do_video_paused")) {
            // Only a fresh start sets the source; a resume keeps the view's source and seeks to
            // the saved position below.
            videoView.setVideoURI(Uri.parse(url.trim()));
        }
        if (prepared) {
            loadingBar.setVisibility(View.GONE);
        }


        // Check if we are resuming playback from a paused state
        Log.d("vmax", "VideoPaused: " + extras.getBoolean("do_video_paused"));
        if (extras.getBoolean("do_video_paused")) {
            int position = extras.getInt("video_paused_position");
            if (!completed) {
                Log.d("vmax","Firing VAST Event: event= Resume" + " VAST ");
                fireTrackingEvent("resume");
                resumeEventFired = true;
            }
            // Only the value becomes false; the key stays present, so containsKey checks here and
            // in onPrepared still take the resumed path.
            extras.putBoolean("do_video_paused", false);

            // Restores the volume that pauseVideo saved.
            if (extras.getBoolean("video_muted_state")) {
                videoView.setVolume(0);
            } else {
                videoView.setVolume(1);
            }
            videoView.seekTo(position);
        }
        // Runs on both the fresh and the resumed path.
        videoView.start();
    }

    /**
     * Update the video progress
     *
     * @param video    The VideoView instance
     * @param progress The progress bar
     * @param text     The text field for remaining time in seconds
     * @return the updated time position in the video in milliseconds
     */
    private static int updateProgress(VastVideoView video, ProgressBar progress, TextView text) {
        // Stays 0 when there is no video, so the handler then waits a full second.
        int position = 0;
        if (video != null) {
            position = video.getCurrentPosition();
            int duration = video.getDuration();
            if (progress != null && (duration > 0)) {
                // Progress is in thousandths of the duration; the long multiply avoids int
                // overflow once position * 1000 passes Integer.MAX_VALUE (about 35 minutes in).
                progress.setProgress((int) (1000L * position / duration));
                // Remaining whole seconds: duration 30500 and position 12400 give 30 - 12 = 18. A
                // duration of zero or less leaves the views unchanged.
                text.setText(""+((duration)/1000 - (position / 1000)));
            }
        }

        return position;
    }


    /**
     * If there is a video vailable, start playback immediately. Otherwise
     * close.
     */
    private void startOrFinish() {
        // A missing or empty "video_url" counts as failure: failed, dismissed, error trackers
        // sent, cached ad removed and activity closed.
        if (!TextUtils.isEmpty(extras.getString("video_url"))) {
            playVideo(extras.getString("video_url"));
        } else {
            adController.onAdFailed();
            adController.onAdDismissed();
            fireErrorEvent();
            cleanup();
            finish();
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.
     * media.MediaPlayer)
     */
    @Override
    public void onCompletion(final MediaPlayer player) {

        try {
            // With a companion ad, completion ends this activity: tracking stops, the ad is
            // reported dismissed, and finishRunnable closes the screen after one second without
            // the close event.
            if (adController != null && (adController.getStaticCompanionResource() != null || adController.getHtmlCompanionUrl() != null)) {
                isCompanionVideoCompleted = true;
                adController.stopTracking();
                adController.onAdDismissed();
                adController.removeCallbacks();
                if (cachingTask != null)
                    cachingTask.cancel(true);
                cachingTask = null;
                handler = new Handler();
                handler.postDelayed(finishRunnable, 1 * 1000);
            }
            // Only the first completion reports onAdFinished(true), and "complete" fires only if
            // that completion was not a replay.
            if (!this.completed) {
                Log.d("vmax","Firing VAST Event: event= Complete" + " VAST ");
                if (!replaying) {
                    completeEventFired = true;
                    fireTrackingEvent("complete");
                }
                this.completed = true;
                adController.onAdFinished(true);

            }
            adController.setVideoCompleted((completeEventFired));

            skipCountdownActive=false;

            remainingSkipTime = 0;

            // Calling onFinish directly runs the same end-of-countdown steps (onSkipAvailable,
            // close button shown) before the timer is cancelled.
            if (skipTimer!=null) {
                skipTimer.onFinish();
                skipTimer.cancel();
                skipTimer = null;
            }

            // End screen: close and replay shown, sound and progress hidden.
            closeButton.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
        }
    }

    /**
     * Uses closeWithoutTracking, which skips this class's onBackPressed, so no "close" event is
     * sent on this path.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            closeWithoutTracking();
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer
     * , int, int)
     */
    @Override
    public boolean onError(final MediaPlayer player, final int arg1, final int arg2) {

        // Clears skipCountdownActive so back can close the ad while the error dialog is up.
        replayButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        Log.i("vmax","onError what: " + arg1 + " onError extra: " + arg2);

        skipCountdownActive=false;
        if (adController!=null)
            adController.reportPlaybackError("Error in video");

        showErrorDialog();

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    private void showErrorDialog() {
        // Error trackers are sent before the dialog appears.
        fireErrorEvent();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Error in Video");
        builder.setCancelable(true);
        // OK reports the failure and then cancels the dialog, which runs the cancel listener
        // below; a back-key cancel goes straight to that listener without onAdFailed.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                adController.onAdFailed();
                dialog.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface arg0) {

                // Every path out of the dialog dismisses the ad, clears the cached ad and closes
                // the activity.
                adController.onAdDismissed();
                cleanup();
                finish();
            }
        });

        AlertDialog alert = builder.create();
        try {

            WeakReference<Activity> ref = new WeakReference<>(this);
            // The dialog is shown only while the activity is not finishing; an exception from
            // showing it is logged and dropped.
            if (ref.get()!=null && !ref.get().isFinishing()) {
                Log.i("vmax", "showVideoErrorDialog WeakReference Activity.");
                alert.show();
            } else {
                Log.i("vmax", "ErrorDialog dismissed.");
                alert.dismiss();
            }
        } catch (Exception e) {
            Log.i("vmax","showVideoErrorDialog WeakReference Exception ." + e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media
     * .MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i("vmax","onPrepared");
        // Companion caching is started before the flags change, on every prepare.
        initiateCachingCompanionAd();
        prepared = true;
        this.mediaPlayer = mediaPlayer;

        // Taps become click-throughs only after the video is prepared.
        videoView.setOnTouchListener(this);
        // On a first prepare the skip countdown starts from the seconds left and any earlier
        // progress task is cancelled and replaced; after a completion the flag is only reset.
        if (!completed) {
            initCLoseBtn(remainingSkipTime);
            if (cachingTask != null) {
                cachingTask.cancel(true);
            }
            cachingTask = new VideoProgressTask(videoView, false);
           if (this.adController != null) {
               this.adController.onAdLoaded();
               this.adController.updateAdState(2);
           }
            cachingTask.execute(adController, skipDelay);
        } else {
            completed = false;
        }
        // After a resume the replay button waits for a tap; otherwise the progress loop starts,
        // with its hide scheduled after 36,000,000 ms (10 hours).
        if (extras.containsKey("do_video_paused")) {
            replayButton.setVisibility(View.VISIBLE);
        } else {
            soundButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            show(36000000);
        }
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Basic close button onBackPressed
     */
    @Override
    public void onBackPressed() {
        try {
            // The visibility flag is cleared on every back press, even one that is ignored.
            isVastBillBoardActivityVisible=false;
                // Back does nothing while the skip countdown runs.
                if(!skipCountdownActive) {


                        if (adController != null)
                            adController.updateAdState(1);


                    // Both branches run the same close sequence; onAdFinished(false) is reported
                    // only when onPrepared ran and the video had not completed.
                    if (rewardHeader!=null && !completeEventFired) {
                        Log.d("vmax","Firing VAST Event: event= Close" + " VAST ");
                        fireTrackingEvent("close");
                        adController.stopTracking();

                        adController.onAdDismissed();

                        if (!completed && mediaPlayer != null) {
                            adController.onAdFinished(false);
                        }
                        adController.removeCallbacks();
                        cleanup();
                        // The superclass back handling ends the activity.
                        super.onBackPressed();

                    } else {

                        Log.d("vmax","Firing VAST Event: event= Close" + " VAST ");
                        fireTrackingEvent("close");
                        adController.stopTracking();

                        adController.onAdDismissed();

                        if (!completed && mediaPlayer != null)
                        { adController.onAdFinished(false); }
                        adController.removeCallbacks();
                        cleanup();
                        super.onBackPressed();

                    }

                }

            // Set even when the press was ignored, which stops later pause tracking.
            backPressed=true;
        } catch (Exception e) {

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == getResources()
                .getIdentifier("iv_close_button", "id", getPackageName())) {
            soundButton.setVisibility(View.INVISIBLE);
            // Cancels a pending companion-path finish so the activity is not closed twice.
            if (handler != null)
                handler.removeCallbacks(finishRunnable);
            adController.fireSkipEvent();
            // The close button is visible only after the countdown ends or on completion, so this
            // press passes the onBackPressed guard.
            onBackPressed();
        } else if (view.getId() == getResources()
                .getIdentifier("iv_replay_video", "id", getPackageName())) {
            replay();
        }
    }

    /**
     * Closes the activity without firing tracking events.
     */
    private void closeWithoutTracking() {
        // Goes to Activity's back handling directly, bypassing the close tracking in
        // onBackPressed.
        super.onBackPressed();
    }

    /**
     * Closes the ad from outside without the skip-countdown check: sends "close", tells the
     * controller, clears the cached ad and ends the activity.
     */
    public void dismissAd(){
        rewardHeader = null;
        adController.setVideoCompleted(completed);
        fireTrackingEvent("close");
        adController.stopTracking();
        adController.closeBillboardActivity();
        if (!completed && mediaPlayer!=null) {
            adController.onAdFinished(false);
        }
        adController.removeCallbacks();
        cleanup();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        Log.i("vmax","finish Vast Ad: "+completed);
        try {
            // A non-null mediaPlayer means onPrepared has run, so leaving before completion
            // reports the ad as not finished; exceptions here never block finishing.
            if (!completed && mediaPlayer != null)
                adController.onAdFinished(false);
        } catch(Exception ignore) {}
        super.finish();
    }

    /**
     * Replay video handler.
     */
    private void replay() {
        replayButton.setVisibility(View.GONE);
        replayButton.setImageDrawable(getResources()
                .getDrawable(getResources()
                        .getIdentifier("vmax_replay", "drawable", getPackageName())));
        soundButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        show(36000000);
        // A mid-video resume (paused, not yet completed) reloads through startOrFinish, which
        // seeks to the saved position; otherwise playback restarts at 0 with replaying set.
        if (extras.getBoolean("do_video_paused") && !extras.getBoolean("video_play_completed")) {
            loadingBar.setVisibility(View.VISIBLE);
            startOrFinish();
        } else {
            if (completed) {
                completed = false;
            }
            replaying = true;
            videoView.seekTo(0);
            videoView.start();
        }
    }

    /**
     * Pause handler. Save playback position.
     */
    @SuppressWarnings("deprecation")
    private void pauseVideo() {

        if (videoView != null) {
            // Cancelling the timer keeps remainingSkipTime, which the next prepare uses to restart
            // the countdown.
            if (skipTimer!=null)skipTimer.cancel();
            soundButton.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
            int position = videoView.getCurrentPosition();
            // Saved into extras so playVideo and resumeOrFinish can restore the position, volume
            // and paused state.
            extras.putInt("video_paused_position", position);
            extras.putBoolean("video_muted_state", muted);
            extras.putBoolean("do_video_paused", true);
            if (cachingTask != null) {

                cachingTask.cancel(true);
                // Completion state is saved only while a progress task exists.
                extras.putBoolean("video_play_completed", completed);
            }
            if (videoView.isPlaying()) {
                videoView.pause();
                try {
                    // "pause" fires only for a real pause of a playing video, not when the
                    // activity is being closed by back.
                    if (!backPressed){
                        Log.d("vmax",("Firing VAST Event: event= Pause" + " VAST "));
                        fireTrackingEvent("pause");
                    }

                } catch (Exception ignored) {
                }
            }
            adController.updateAdState(1);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 9999 closes through onBackPressed, so the same guards apply.
        if (requestCode == 9999 ){
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        isVastBillBoardActivityVisible=false;
        // Saves playback state each time the activity leaves the foreground.
        pauseVideo();
        super.onPause();
    }



    /**
     * Resume video handler
     */
    private void resumeOrFinish(){
        // Returning from the web view ends the ad: dismissed, cached ad removed, activity
        // finished.
        if (extras.getBoolean("from_webview")) {
            adController.onAdDismissed();
            cleanup();
            finish();
        }

        // Resumed after a pause: the replay icon shows if the video had completed, the arrow icon
        // otherwise, and playback waits for a tap on it.
        if (extras.getBoolean("do_video_paused")) {
            if (extras.getBoolean("video_play_completed")) {
                replayButton.setImageDrawable(getResources()
                        .getDrawable(getResources()
                                .getIdentifier("vmax_replay", "drawable", getPackageName())));
            } else {
                replayButton.setImageDrawable(getResources()
                        .getDrawable(getResources()
                                .getIdentifier("vmax_browser_rightarrow", "drawable", getPackageName())));
                replayButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
            // If the video view is not on screen, the loading bar shows instead of the replay
            // button.
            if (videoView.isShown()) {
                replayButton.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            } else {
                replayButton.setVisibility(View.GONE);
                soundButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            }
            adController.updateAdState(2);
        } else {
            // No saved pause, as on first launch, so this is where playback first starts.
            startOrFinish();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        isVastBillBoardActivityVisible=true;
        super.onResume();
        // Runs on first launch and after each pause.
        resumeOrFinish();
    }

    /**
     * Handles a tap on the video view as an ad click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled;
        try {
            Log.i("vmax", "onTouch");
            if (v.getId() == getResources()
                    .getIdentifier("vv_vast_video", "id", getPackageName())) {
                // Only ACTION_DOWN counts, so one tap yields one click. It counts only when getRawClickThroughUrl()
                // returns a non-empty string. The event is always consumed unless an exception
                // occurs.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (adController != null && !TextUtils.isEmpty(adController.getRawClickThroughUrl())) {
                        adController.handleClickThrough(this);
                        fireClickEvent();
                        adController.trackClick();
                    }
                }
            }
            handled = true;
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }
        return handled;
    }

    /**
     * Function to update progress when the content is playing
     */
    public void show(int timeout) {
        // Message 2 starts the refresh loop at once; the hide message is then rescheduled,
        // replacing any earlier one, so only the latest timeout applies and 0 means no auto-hide.
        progressHandler.sendEmptyMessage(2);
        Message msg = progressHandler.obtainMessage(1);
        if (timeout != 0) {
            progressHandler.removeMessages(1);
            progressHandler.sendMessageDelayed(msg, timeout);
        }
    }
    /**
     * Cleanup internal data
     */
    private void cleanup() {
        // Cancels progress tracking, releases the controller's references and removes the ad from
        // the cache, so adSpotId no longer resolves.
        if (cachingTask != null) {
            cachingTask.cancel(true);
        }
        cachingTask = null;
        adController.releaseReferences();
        if (AdCache.getInstance().getAds()!=null)
            AdCache.getInstance().getAds().remove(adSpotId);
    }

    /**
     * Fires the click tracking urls.
     */
    private void fireClickEvent() {
        TrackingSender trackingSender = new TrackingSender();
        try {
            Log.d("vmax","Firing VAST Event: event= Click" + " VAST ");
            // A failure while sending click URLs falls back to sending the error URLs.
            trackingSender.sendClickUrls((adController.getClickTrackingUrls()));
        } catch (Exception e) {
            fireErrorEvent();
        }
    }

    private void fireErrorEvent() {
        TrackingSender trackingSender = new TrackingSender();
        // Error URLs are sent only when the controller has an ad URL resolver.
        if(adController.getAdUrlResolver()!=null) {
            Log.d("vmax","Firing VAST Event: event= Error" + " VAST ");
            trackingSender.sendErrorUrls(adController.getErrorUrls());
        }
    }

    /**
     * Fires the tracking urls registered for the given event.
     *
     * @param event
     */
    private void fireTrackingEvent(String event) {

        TrackingSender trackingSender = new TrackingSender();
        try {

            // Sends the URLs registered for the event name ("mute", "resume", "complete", "close",
            // "pause" and so on); any exception, including a null list, falls back to the error
            // URLs.
            List<String> trackersForCurrentEvent = adController.getEventUrls(event);
            for (int i = 0; i < trackersForCurrentEvent.size(); i++) {
                Log.d("vmax","Firing VAST Event: " + event + " VAST url=" + trackersForCurrentEvent.get(i));
            }
            trackingSender.sendEventUrls(trackersForCurrentEvent);
        } catch (Exception e) {
            fireErrorEvent();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static flags shared by all instances: visibility follows onResume, onPause and
     * onBackPressed; the companion flag is set in onCompletion and never reset in this class.
     */
    public static boolean isVastBillBoardActivityVisible =false;
    public static boolean isCompanionVideoCompleted =false;
}
