package com.dorvero.android.ads.vast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

/**
 * The video view of a native ad: a TextureView with its own MediaPlayer, so it can move between
 * the ad and a full-screen popup. The surface is given up while paused off screen.
 */
public class VmaxNativeVastView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaController.MediaPlayerControl {

    public SurfaceTexture surfaceTexture;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean fullScreen;
    private float volume = 1F;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public VmaxNativeVastView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VmaxNativeVastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoURI(Uri uri) {
        stopPlayback();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setVolume(volume, volume);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /** Full screen, the view fills its parent (the popup) instead of its layout size. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fullScreen) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void start() {
        if (prepared) {
            mediaPlayer.start();
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    public void suspend() {
        stopPlayback();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
