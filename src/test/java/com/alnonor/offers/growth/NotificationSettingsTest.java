package com.alnonor.offers.growth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.preferences.Preferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40: the notification switches are kept in Preferences and, 10 s after a change, on the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    /** Whether, once the delayed save is sent, the server holds the flags all, news, coupons, viral. */
    private static boolean savedOnServer(Host host, int uid, String flags) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return host.until(() -> {
            JSONObject notify = notify(uid);
            return flags.equals(notify.optString("all") + notify.optString("news") + notify.optString("coupons") + notify.optString("viral"));
        });
    }

    private static JSONObject notify(int uid) {
        try {
            return Host.backend().recorded(uid).getJSONObject("notify");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newsNotificationsSwitchedOff() throws Exception {
        Host host = OpenScreen.tabs(102);
        host.tap("Notification settings");
        host.tap("@news_notification_selector");
        assertFalse(Preferences.getNewsNotificationSetting());
        assertTrue(Preferences.getNotificationSetting());
        assertTrue(savedOnServer(host, 102, "1011"));
    }

    @Test
    public void theMainSwitchFollowsTheCategories() throws Exception {
        Host host = OpenScreen.tabs(104);
        host.tap("Notification settings");
        host.tap("@notification_selector");
        assertFalse(Preferences.getNewsNotificationSetting() || Preferences.getOffersNotificationSetting() || Preferences.getViralstoryNotificationSetting());
        assertTrue(savedOnServer(host, 104, "0000"));

        host.tap("@offers_notification_selector");
        assertTrue(Preferences.getNotificationSetting());
        assertTrue(savedOnServer(host, 104, "1010"));
    }
}
