package com.alnonor.offers.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J27: the stories of one source, and a story opened from the list or from a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ViralStoriesTest {

    @Test
    public void aSourceListsItsStoriesAndOpensOne() throws Exception {
        Host host = OpenScreen.open(101, ViralStorySourceActivity.class, new Intent().putExtra("SOURCE", "Daily Buzz"));
        assertTrue(DONApplication.isViralStoriesHit);
        assertTrue(host.until(() -> host.texts().contains("This dog learned to ride a skateboard")));
        assertFalse(host.texts().contains("Keep your phone cool in summer"));

        host.tap("10 street foods you must try this monsoon");
        assertTrue(host.until(() -> host.current() instanceof ViralStoriesDetailActivity));
        assertTrue(host.until(() -> host.texts().contains("Vada pav")));
        host.back();
        host.back();
        assertTrue(host.until(() -> host.current() instanceof MainActivity));
        assertFalse(DONApplication.isViralStoriesHit);
    }

    @Test
    public void aNotificationOpensTheStoryById() throws Exception {
        Host host = OpenScreen.open(101, ViralStoriesDetailActivity.class, new Intent().putExtra("isNotification", true).putExtra("contentId", "v4"));
        assertTrue(host.until(() -> host.texts().contains("5 ways to save on electricity bills")));
    }

    @Test
    public void anUnknownStoryShowsItIsNotAvailable() throws Exception {
        Host host = OpenScreen.open(101, ViralStoriesDetailActivity.class, new Intent().putExtra("isNotification", true).putExtra("contentId", "nope"));
        assertTrue(host.until(() -> host.texts().contains("This story is not available.")));
    }
}
