package com.alnonor.offers.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;

/**
 * The quiz background music: started and stopped by the quiz screens, it loops the tune while
 * the quiz music setting is on, and stops itself when the setting is off.
 */
public class PlayAudio extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!Preferences.isQuizMusicOn()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.quiz_music);
            if (player == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            player.setLooping(true);
        }
        if (!player.isPlaying()) {
            player.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
