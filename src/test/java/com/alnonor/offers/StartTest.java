package com.alnonor.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: SplashActivity opens MainActivity, with the registration page over it for a new user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Today's contest and winners popups were seen already, so the tabs stay on top. */
    @Before
    public void popupsSeenToday() {
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    @Test
    public void newUserGetsRegistrationOverTheTabs() throws Exception {
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof RegistrationActivity));
        host.tap("@textView_skip");
        assertTrue(host.until(() -> host.current() instanceof MainActivity));
        assertEquals(5, ((TabLayout) host.current().findViewById(R.id.tabs)).getTabCount());
        assertTrue(Preferences.getWelcomePageSkipped(host.current()));
    }

    @Test
    public void registeredUserGoesStraightToTheTabs() throws Exception {
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Host host = Host.start(null);
        assertTrue(OpenScreen.closePopups(host));
        host.run(500);
        assertTrue(host.current() instanceof MainActivity);
    }
}
