// Stand-in for com.hellotv.launcher.video_player_manager.ui.VideoPlayerView (video list player,
// outside code no registry serves): a TextureView showing the video its MediaPlayerWrapper plays.
// Playback may start before the view has a surface; the picture appears once it has one.
package com.hellotv.launcher.video_player_manager.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface FullScreenCallback {
        void toggleFullScreen();

        boolean isFullScreen();

        void onProgressChangedFromUser();
    }

    final MediaPlayerWrapper mPlayer = new MediaPlayerWrapper();
    FullScreenCallback mFullScreenCallback;
    private Surface mSurface;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setFullScreenCallback(FullScreenCallback callback) {
        mFullScreenCallback = callback;
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        mPlayer.addListener(listener);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /** Plays the video at that URL here, dropping what this view played before. */
    public void play(String url) {
        mPlayer.play(url);
    }

    /** Stops and releases this view's player. */
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mPlayer.setSurface(mSurface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mPlayer.setSurface(null);
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
