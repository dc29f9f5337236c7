package com.alnonor.offers.earn;

import static com.alnonor.offers.earn.WalletTest.see;
import static com.alnonor.offers.earn.WalletTest.serverBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The daily usage bonus (J19): UserSession counts the day's foreground time in real time; a test
 * starts from a day already used for all but a few seconds of the session time.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageBonusTest {

    private static void usedTodayFor(long ms) {
        Preferences.setUserSessionDate(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        Preferences.setUserSessionTotalTime(ms);
    }

    @Test
    public void theDailyBonusIsPaidOnceTheSessionTimeIsReached() throws Exception {
        usedTodayFor(Preferences.getRewardSessionTime() * 1000L - 4000);
        Host host = WalletTest.startAs(102);
        double before = serverBalance(102);
        see(host, "Get the daily bonus");
        assertEquals(before, serverBalance(102), 0.001);
        host.tap("Get the daily bonus");
        see(host, "₹2.00 usage bonus added to your wallet.");
        assertEquals(before + 2, serverBalance(102), 0.001);
        assertTrue(Preferences.isUserRewardedTodayByDailyBonus());

        host.tap("OK");
        host.tap("My Wallet");
        see(host, "Loyalty bonus");
    }

    /** The device joins a network while no screen of the app is open (as in a fresh process), and says so. */
    private static void connect(int type) {
        Context app = DONApplication.getInstance();
        DONApplication.isAppInBackground = true;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static String notified() {
        NotificationManager manager = (NotificationManager) DONApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) return n.extras.getString(Notification.EXTRA_TITLE);
        return "";
    }

    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void onWifiAUserNotRewardedTodayIsReminded() throws Exception {
        Host.backend();
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), 104);
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(until(() -> notified().equals("Get your ticket today")));
    }

    @Test
    public void aBonusEarnedOfflineIsClaimedWhenBackOnline() throws Exception {
        Host.backend();
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), 106);
        Preferences.setUserChoice("dailyBonus");
        Preferences.setAppUsedFiveMinWithoutInternet(true);
        Preferences.setAppUsedFiveMinWithoutInternetDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        double before = serverBalance(106);
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(until(() -> notified().equals("Congratulations!")));
        assertEquals(before + 2, serverBalance(106), 0.001);
        assertTrue(!Preferences.getAppUsedFiveMinWithoutInternet());
    }
}
