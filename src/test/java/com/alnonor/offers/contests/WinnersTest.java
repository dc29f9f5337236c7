package com.alnonor.offers.contests;

import static com.alnonor.offers.contests.ContestTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.activities.ContestTypeTextActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.WinnersActivity;
import com.alnonor.offers.activities.WinnersActivityMultiple;
import com.alnonor.offers.activities.WinnersActivitySingle;
import com.alnonor.offers.activities.WinnersByDateActivity;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33: the last contest's winners once a day: with the lucky draw the first time, the announcement after, a winner's own win. */
@RunWith(RobolectricTestRunner.class)
public class WinnersTest {

    @Before
    public void registeredWithoutTheContestPopup() {
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        MainActivity.isContestShown = true;
    }

    @Test
    public void newContestWinnersComeWithTheLuckyDrawThenTheAnnouncement() throws Exception {
        Preferences.setUserId(DONApplication.getInstance(), 102);
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof WinnersActivityMultiple && shows(host, "₹100")));
        assertTrue(shows(host, "#k0"));
        assertEquals("k0", Preferences.getLastContestId());
        host.tap("₹100");
        assertTrue(host.until(() -> host.current() instanceof WinnersByDateActivity && shows(host, "Priya Sharma")));
        assertFalse(shows(host, "Sneha Rao"));

        // The next day the same contest's winners are announced alone.
        Preferences.setWinnerDialogShowDate("");
        Host next = Host.start(null);
        assertTrue(next.until(() -> next.current() instanceof WinnersActivity && shows(next, "And the winners of")));
        assertTrue(shows(next, "Arjun Mehta"));
    }

    @Test
    public void aWinnerSharesTheirWinForATicket() throws Exception {
        Preferences.setUserId(DONApplication.getInstance(), 103);
        MainActivity.isContestShown = false;
        Host host = Host.start(null);
        // Over today's contest question; shown once drawn: the share is a picture of the win as drawn.
        assertTrue(host.until(() -> host.current() instanceof WinnersActivitySingle && shows(host, "Arjun Mehta")
                && host.find("@single_ticket_winner_layout").getHeight() > 0));
        assertTrue(shows(host, "You have won the last contest"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), Preferences.getWinnerDialogShowDate());

        // storage denied twice (with no rationale to show) points to the app's settings
        host.tap("@facebook_option");
        host.permit(false);
        host.tap("@facebook_option");
        host.permit(false);
        assertTrue(shows(host, "Kindly enable Storage Permission from Settings"));
        host.tap("Not Now");
        host.tap("@facebook_option");
        host.permit(true);
        assertTrue(host.events().contains("toast: Install application first"));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        host.tap("@facebook_option");
        assertTrue(host.events().contains("opens android.intent.action.SEND null"));
        assertTrue(host.current() instanceof ContestTypeTextActivity);

        // The ticket is asked for a minute after the share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.until(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith("Your ticket no.:"))));
    }
}
