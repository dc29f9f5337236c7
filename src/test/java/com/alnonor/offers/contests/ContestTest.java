package com.alnonor.offers.contests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.AlreadyParticipatedActivity;
import com.alnonor.offers.activities.ContestNotEligibleActivity;
import com.alnonor.offers.activities.ContestThankYouActivity;
import com.alnonor.offers.activities.ContestTimeActivity;
import com.alnonor.offers.activities.ContestTypeTextActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.NewsDetailActivity;
import com.alnonor.offers.activities.SplashActivity;
import com.alnonor.offers.activities.WinnersDetailActivity;
import com.alnonor.offers.fragments.NewsTabContainerfragmentNew;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J31: today's contest question, answered once; the rules and the past contests' winners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContestTest {

    /** A registered seed user, today's winners popup seen; the contest popup comes unless told otherwise. */
    static Host start(int uid, boolean contestPopup) throws Exception {
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), uid);
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        MainActivity.isContestShown = !contestPopup;
        Host host = Host.start(null);
        assertTrue(host.until(() -> !(host.current() instanceof SplashActivity)));
        return host;
    }

    static boolean shows(Host host, String text) {
        return host.texts().stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void aUserAnswersTodaysContestOnce() throws Exception {
        // Meera (106) has installed an app offer, so she may take part.
        Host host = start(106, true);
        assertTrue(host.until(() -> host.current() instanceof ContestTypeTextActivity));
        host.tap("@textViewTermNconditions");
        assertTrue(host.until(() -> host.current() instanceof ContestTimeActivity && shows(host, "Answer the question of the day")));
        assertEquals(0, ((ViewPager) host.current().findViewById(R.id.pager)).getCurrentItem());
        host.back();

        host.tap("Mars");
        host.tap("@textViewSubmit");
        assertTrue(host.until(() -> host.current() instanceof ContestThankYouActivity));
        assertTrue(shows(host, "Correct! ₹2 is added to your wallet"));
        host.tap("Close");

        // The contest card in the news feed is a second try (the Social tab's stories, kept beside it, carry one too).
        host.tap("News");
        View news = ((MainActivity) host.current()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsTabContainerfragmentNew).findFirst().get().getView();
        ArrayList<View> cards = new ArrayList<>();
        assertTrue(host.until(() -> {
            news.findViewsWithText(cards, "Which planet is known as the Red Planet?", View.FIND_VIEWS_WITH_TEXT);
            return !cards.isEmpty();
        }));
        View card = cards.get(0);
        while (!card.isClickable()) card = (View) card.getParent();
        card.performClick();
        assertTrue(host.until(() -> host.current() instanceof NewsDetailActivity));
        host.tap("Mars");
        host.tap("@bottomBar");
        assertTrue(host.until(() -> host.current() instanceof AlreadyParticipatedActivity));
        assertTrue(shows(host, "You have already participated in today's contest"));
    }

    @Test
    public void anAnswerNeedsAChoiceAndAnInstalledApp() throws Exception {
        Host host = start(105, true);
        assertTrue(host.until(() -> host.current() instanceof ContestTypeTextActivity));
        host.tap("@textViewSubmit");
        assertTrue(host.events().contains("toast: Please select one option"));

        host.tap("Mars");
        host.tap("@textViewSubmit");
        assertTrue(host.until(() -> host.current() instanceof ContestNotEligibleActivity));
        assertTrue(shows(host, "Download any one app from the Apps tab"));
        host.tap("Download app");
        assertTrue(host.until(() -> host.current() instanceof MainActivity));
        assertEquals(Preferences.getAppsTabPosition(), ((ViewPager) host.current().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void pastContestsShowTheirWinners() throws Exception {
        Host host = start(102, false);
        host.tap("Contest");
        assertTrue(host.until(() -> host.current() instanceof ContestTimeActivity));
        assertEquals(1, ((ViewPager) host.current().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(host.until(() -> shows(host, "Contest ID #k0")));
        host.tap("@dateOfContest");
        assertTrue(host.until(() -> host.current() instanceof WinnersDetailActivity && shows(host, "Arjun Mehta")));
        assertTrue(shows(host, "Which of these is the national bird of India?"));
        assertTrue(shows(host, "Peacock"));
    }
}
