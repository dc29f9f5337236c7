package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The video view of the in-content players (VAST and IMA): reports play, pause, resume, end and
 * errors to its PlayerCallbacks.
 */
public class VmaxAdPlayer extends VideoView {

    private final List<PlayerCallback> callbacks = new ArrayList<PlayerCallback>(1);
    private boolean paused;

    public VmaxAdPlayer(Context context) {
        super(context);
        init();
    }

    public VmaxAdPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (PlayerCallback callback : new ArrayList<PlayerCallback>(callbacks)) {
                    callback.onCompleted();
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (PlayerCallback callback : new ArrayList<PlayerCallback>(callbacks)) {
                    callback.onError();
                }
                return true;
            }
        });
    }

    public void addPlayerCallback(PlayerCallback callback) {
        callbacks.add(callback);
    }

    public void removePlayerCallback(PlayerCallback callback) {
        callbacks.remove(callback);
    }

    public void play() {
        boolean resuming = paused;
        paused = false;
        start();
        for (PlayerCallback callback : new ArrayList<PlayerCallback>(callbacks)) {
            if (resuming) {
                callback.onResume();
            } else {
                callback.onPlay();
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        for (PlayerCallback callback : new ArrayList<PlayerCallback>(callbacks)) {
            callback.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        paused = false;
    }
}
