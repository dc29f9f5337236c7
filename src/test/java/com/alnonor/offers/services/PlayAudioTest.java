package com.alnonor.offers.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The quiz music loops while the music setting is on; with it off the service stops itself. */
@RunWith(RobolectricTestRunner.class)
public class PlayAudioTest {

    private final MediaPlayer[] created = new MediaPlayer[1];

    private PlayAudio start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + R.raw.quiz_music),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        return Robolectric.buildService(PlayAudio.class).create().startCommand(0, 1).get();
    }

    @Test
    public void musicOnLoopsTheTune() {
        Preferences.setQuizMusicOn(true);
        PlayAudio service = start();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(created[0].isLooping());
        assertTrue(created[0].isPlaying());
    }

    @Test
    public void musicOffStopsTheService() {
        Preferences.setQuizMusicOn(false);
        PlayAudio service = start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(created[0]);
    }
}
