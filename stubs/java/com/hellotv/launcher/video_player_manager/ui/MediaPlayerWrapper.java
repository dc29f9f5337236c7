// Stand-in for com.hellotv.launcher.video_player_manager.ui.MediaPlayerWrapper (video list player,
// outside code no registry serves): wraps one android.media.MediaPlayer at a time, made and driven
// on the main thread, starts it once prepared and passes its events on to the listeners.
package com.hellotv.launcher.video_player_manager.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener {

    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onVideoStoppedMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoRenderingStartThread(int what);

        /** Every second while playing: the part played, in percent of the duration (0 if unknown). */
        void onVideoPlayTimeUpdate(int percent);
    }

    private final List<MainThreadMediaPlayerListener> mListeners = new ArrayList<MainThreadMediaPlayerListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private Surface mSurface;

    private final Runnable mTimeUpdate = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                int duration = mPlayer.getDuration();
                int percent = duration > 0 ? (int) (mPlayer.getCurrentPosition() * 100L / duration) : 0;
                for (MainThreadMediaPlayerListener l : listeners()) {
                    l.onVideoPlayTimeUpdate(percent);
                }
            }
            if (mPlayer != null) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    void addListener(MainThreadMediaPlayerListener listener) {
        mListeners.add(listener);
    }

    private List<MainThreadMediaPlayerListener> listeners() {
        return new ArrayList<MainThreadMediaPlayerListener>(mListeners);
    }

    void play(String url) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnInfoListener(this);
        try {
            mPlayer.setDataSource(url);
            mPlayer.setSurface(mSurface);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Releases the player; listeners hear onVideoStoppedMainThread if there was one. */
    void stop() {
        if (mPlayer != null) {
            release();
            for (MainThreadMediaPlayerListener l : listeners()) {
                l.onVideoStoppedMainThread();
            }
        }
    }

    private void release() {
        mHandler.removeCallbacks(mTimeUpdate);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    void setSurface(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    void pause() {
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    void seekTo(int millis) {
        if (mPrepared) {
            mPlayer.seekTo(millis);
        }
    }

    int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mp.start();
        for (MainThreadMediaPlayerListener l : listeners()) {
            l.onVideoPreparedMainThread();
        }
        mHandler.removeCallbacks(mTimeUpdate);
        mHandler.post(mTimeUpdate);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (MainThreadMediaPlayerListener l : listeners()) {
            l.onVideoCompletionMainThread();
        }
    }

    /** A player in error can not be used again: it is released before the listeners hear of it. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        for (MainThreadMediaPlayerListener l : listeners()) {
            l.onErrorMainThread(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (MainThreadMediaPlayerListener l : listeners()) {
            l.onBufferingUpdateMainThread(percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (MainThreadMediaPlayerListener l : listeners()) {
            l.onVideoSizeChangedMainThread(width, height);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            for (MainThreadMediaPlayerListener l : listeners()) {
                l.onVideoRenderingStartThread(what);
            }
        }
        return false;
    }
}
