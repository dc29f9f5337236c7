package com.alnonor.offers.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.preferences.Preferences;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.QuizSocketServer;

/** The quiz game (J34-J37): categories and opponents, a match over socket.io, single player, settings and statistics. */
@RunWith(RobolectricTestRunner.class)
public class QuizGameTest {

    /** The cricket questions of the stand-in's seed and their right answers, as a cricket fan knows them. */
    private static final Map<String, String> CRICKET = Map.of(
            "How many balls are there in an over?", "6",
            "Which country won the first cricket World Cup?", "West Indies",
            "What is a score of zero called?", "Duck",
            "How long is a cricket pitch?", "22 yards",
            "Who is called the Master Blaster?", "Sachin Tendulkar");

    /** The cricket quiz's opponents, opened from the Game tab. */
    private static Host cricket(int uid) throws Exception {
        Host host = OpenScreen.tabs(uid);
        host.tap("Game");
        host.tap("@layout_play_now");
        assertTrue(host.until(() -> host.texts().contains("Cricket")));
        host.tap("Cricket");
        assertTrue(host.until(() -> host.current() instanceof ChooseOpponentActivity && host.texts().contains("priya_s")));
        return host;
    }

    /** Taps the right answer of each cricket question as it comes up, until the text `end` shows. */
    private static void answerRightly(Host host, String end) {
        Set<String> answered = new HashSet<>();
        long stop = System.currentTimeMillis() + 120_000;
        while (!host.texts().contains(end)) {
            assertTrue("no " + end + ": " + host.texts(), System.currentTimeMillis() < stop);
            List<String> texts = host.texts();
            for (Map.Entry<String, String> q : CRICKET.entrySet()) {
                if (texts.contains(q.getKey()) && texts.contains(q.getValue()) && answered.add(q.getKey())) host.tap(q.getValue());
            }
            host.run(20);
        }
    }

    private static boolean shows(Host host, String prefix) {
        for (String text : host.texts()) if (text.startsWith(prefix)) return true;
        return false;
    }

    @Test
    public void aPlayerPicksACategoryAndInvitesAnOpponent() throws Exception {
        Host host = OpenScreen.tabs(101);
        host.tap("Game");
        host.tap("@image_how_to_play");
        assertTrue(host.until(() -> shows(host, "How to play")));
        host.back();
        host.tap("@layout_play_now");
        assertTrue(host.until(() -> host.texts().contains("Cricket")));
        host.tap("Cricket");
        assertTrue(host.until(() -> host.texts().contains("priya_s")));
        host.tap("priya_s");
        assertTrue(host.texts().contains("This quiz will cost ₹1 from your wallet"));
        host.tap("@layout_continue_fee");
        assertTrue(host.until(() -> host.current() instanceof QuizPlayActivity));

        // priya_s finds the invitation among her quiz notifications
        Preferences.setUserId(DONApplication.getInstance(), 102);
        host.current().startActivity(new Intent(host.current(), QuizNotificationActivity.class));
        assertTrue(host.until(() -> host.texts().contains("ravi_k invited you to a Cricket quiz.")));
    }
}
