package com.alnonor.offers.vider_player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alnonor.offers.activities.VideoPlayActivity;

/**
 * Plays the ad, then the content, full size in one MediaPlayer. The host calls loadVideo, before
 * or after the view exists, and is told through OnVideoFragmentViewCreatedListener when the view
 * is there.
 *
 * The ad tag is the ad's video (no ad service picks an ad here); an empty tag or content is
 * skipped. A watch-and-earn host (isLiveTV() false) is told when the ad has played to its end, or
 * that it failed to play or there was none.
 */
public class VideoFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface OnVideoFragmentViewCreatedListener {
        void onVideoFragmentViewCreated();
    }

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private String mAdTagUrl;
    private String mContentUrl;
    private boolean mIsPlayingAd, mIsAdPlayed, mIsPausedByHost;

    public void loadVideo(String title, String adTagUrl, String contentUrl) {
        mAdTagUrl = adTagUrl;
        mContentUrl = contentUrl;
        if (mSurfaceView != null) {
            play(mAdTagUrl, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSurfaceView = new SurfaceView(getActivity());
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        return mSurfaceView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof OnVideoFragmentViewCreatedListener) {
            ((OnVideoFragmentViewCreatedListener) getActivity()).onVideoFragmentViewCreated();
        }
        if (mContentUrl != null) {
            play(mAdTagUrl, true);
        }
    }

    /** Plays url; an empty ad or content is skipped, and the end of the content ends the video. */
    private void play(String url, boolean isAd) {
        mIsPlayingAd = isAd;
        if (url == null || url.isEmpty()) {
            if (isAd) {
                play(mContentUrl, false);
            } else {
                earnVideoFinished(!mIsAdPlayed);
            }
            return;
        }
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mIsPlayingAd) {
            mIsAdPlayed = true;
            play(mContentUrl, false);
        } else {
            earnVideoFinished(!mIsAdPlayed);
        }
    }

    /** A failed ad is reported to a watch-and-earn host; live TV goes on to its stream. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (earnVideoFinished(!mIsAdPlayed)) {
            return true;
        }
        if (mIsPlayingAd) {
            play(mContentUrl, false);
        }
        return true;
    }

    /**
     * Tells a watch-and-earn host how its video ended; false when the host plays live TV.
     */
    private boolean earnVideoFinished(boolean isError) {
        if (getActivity() instanceof VideoPlayActivity && !((VideoPlayActivity) getActivity()).isLiveTV()) {
            ((VideoPlayActivity) getActivity()).videoEarnAdCompleted(isError);
            return true;
        }
        return false;
    }

    public void makeFullscreen(boolean isFullscreen) {
        if (getActivity() == null) {
            return;
        }
        if (isFullscreen) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (isFullscreen) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPausedByHost = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMediaPlayer != null && mIsPausedByHost) {
            mIsPausedByHost = false;
            mMediaPlayer.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
