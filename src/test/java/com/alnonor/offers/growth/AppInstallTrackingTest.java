package com.alnonor.offers.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alnonor.offers.Host;
import com.alnonor.offers.preferences.Preferences;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J42: an installed offer app is reported, and the alarm later checks that the install converted. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registered() throws Exception {
        Preferences.setUserRegistered(app, true);
        Preferences.setUserId(app, 102);
        Host.backend();
    }

    private void install(String pkg) {
        Preferences.setInstallAppsPkgName(pkg);
        Host.install(pkg, pkg);
    }

    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Fires the conversion check that the install scheduled for later; returns the notification count after it. */
    private int conversionCheck() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(until(() -> alarms.peekNextScheduledAlarm() != null));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        app.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void offerInstallIsRewardedAndConverts() throws Exception {
        install("com.example.ludochamp");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(until(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        assertEquals(0, conversionCheck());
    }

    @Test
    public void installTheServerDoesNotKnowIsReportedAsNotConverted() throws Exception {
        install("com.example.notanoffer");
        assertEquals(1, conversionCheck());
    }
}
