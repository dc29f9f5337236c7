package com.alnonor.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.alnonor.offers.activities.ContestTimeActivity;
import com.alnonor.offers.activities.ContestTypeTextActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.WinnersActivitySingle;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The popups over the tabs: today's contest question, and the winners announcement. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    @Test
    public void todaysContestIsOfferedWithItsRules() throws Exception {
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setWinnerDialogShowDate(today());
        MainActivity.isContestShown = false;
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof ContestTypeTextActivity));
        assertTrue(Preferences.isContestToday());

        host.tap("@textViewTermNconditions");
        assertTrue(host.until(() -> host.current() instanceof ContestTimeActivity));
        assertEquals(0, ((ViewPager) host.current().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aWinnerSeesTheirOwnWinOnceADay() throws Exception {
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), 101);
        MainActivity.isContestShown = true;
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof WinnersActivitySingle));
        assertEquals(today(), Preferences.getWinnerDialogShowDate());
    }
}
