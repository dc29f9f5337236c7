// Stand-in for com.hellotv.launcher.video_player_manager.ui.VideoControllerView (video list player,
// outside code no registry serves): a bar of playback controls laid over the bottom of its anchor:
// play/pause, a seek bar with played/total time (left out in "Live Tv" mode, a stream has no
// timeline) and a full-screen toggle. show() hides the bar again after 3 seconds.
package com.hellotv.launcher.video_player_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class VideoControllerView extends LinearLayout {

    private static final int TIMEOUT = 3000;
    private final ImageButton mPause, mFullScreen;
    private final SeekBar mSeekBar;
    private final TextView mTime;
    private VideoPlayerView mPlayerView;
    private FrameLayout mAnchor;
    private boolean mShowing;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 1000);
        }
    };

    public VideoControllerView(Context context, String mode) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        mPause = new ImageButton(context);
        mPause.setBackgroundColor(Color.TRANSPARENT);
        mPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerView.isPlaying()) {
                    mPlayerView.mPlayer.pause();
                } else {
                    mPlayerView.mPlayer.start();
                }
                show();
            }
        });
        addView(mPause);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayerView != null) {
                    mPlayerView.mPlayer.seekTo((int) ((long) mPlayerView.mPlayer.getDuration() * progress / 1000));
                    if (mPlayerView.mFullScreenCallback != null) {
                        mPlayerView.mFullScreenCallback.onProgressChangedFromUser();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        addView(mTime);
        if ("Live Tv".equalsIgnoreCase(mode)) {
            mSeekBar.setVisibility(INVISIBLE);
            mTime.setVisibility(GONE);
        }
        mFullScreen = new ImageButton(context);
        mFullScreen.setBackgroundColor(Color.TRANSPARENT);
        mFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerView != null && mPlayerView.mFullScreenCallback != null) {
                    mPlayerView.mFullScreenCallback.toggleFullScreen();
                }
            }
        });
        addView(mFullScreen);
        smallScreen();
    }

    public void setMediaPlayer(VideoPlayerView playerView) {
        mPlayerView = playerView;
    }

    public void setAnchorView(FrameLayout anchor) {
        mAnchor = anchor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPause.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
        mFullScreen.setEnabled(enabled);
    }

    /** Adds the bar to the anchor (if not there yet) and hides it after TIMEOUT ms. */
    public void show() {
        if (!mShowing && mAnchor != null) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mShowing = true;
            post(mProgress);
        }
        updateProgress();
        removeCallbacks(mHide);
        postDelayed(mHide, TIMEOUT);
    }

    public void hide() {
        removeCallbacks(mHide);
        removeCallbacks(mProgress);
        if (mShowing) {
            mAnchor.removeView(this);
            mShowing = false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Shows the button that leaves full screen. */
    public void fullScreen() {
        mFullScreen.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    /** Shows the button that enters full screen. */
    public void smallScreen() {
        mFullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
    }

    private void updateProgress() {
        if (mPlayerView == null) {
            return;
        }
        int duration = mPlayerView.mPlayer.getDuration();
        int position = mPlayerView.mPlayer.getCurrentPosition();
        if (duration > 0) {
            mSeekBar.setProgress((int) (1000L * position / duration));
        }
        mTime.setText(time(position) + " / " + time(duration));
        mPause.setImageResource(mPlayerView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String time(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
