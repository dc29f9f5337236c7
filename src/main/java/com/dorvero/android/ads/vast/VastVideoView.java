package com.dorvero.android.ads.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The full-screen VAST video view, with a volume (0 mute, 1 full).
 */
public class VastVideoView extends VideoView {

    private MediaPlayer mediaPlayer;
    private int volume = 1;

    public VastVideoView(Context context) {
        super(context);
    }

    public VastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                setVolume(volume);
                listener.onPrepared(mp);
            }
        });
    }

    public void setVolume(int volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
