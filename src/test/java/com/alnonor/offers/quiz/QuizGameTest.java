package com.alnonor.offers.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.preferences.Preferences;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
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

    @Test
    public void aMatchAgainstTheStandInsPlayerShowsBothScoresAndTheResult() throws Exception {
        Host host = cricket(104);
        // the balance the start loaded
        assertTrue(host.until(() -> !"0".equals(Preferences.getWalletBalance(host.current()))));
        String afterFee = String.format(Locale.US, "%.2f", Float.parseFloat(Preferences.getWalletBalance(host.current())) - 1);
        Preferences.setTimeIntervalForSearch(1000); // no one else is looking for a match: the stand-in's player comes
        host.tap("Play a random opponent");
        host.tap("@layout_continue_fee");
        assertTrue(host.until(() -> host.current() instanceof QuizPlayActivity));
        answerRightly(host, "You Won!");

        String opponent = ((TextView) host.find("@txt_player2_name")).getText().toString();
        int mine = Integer.parseInt(((TextView) host.find("@txt_player1_score")).getText().toString());
        int theirs = Integer.parseInt(((TextView) host.find("@txt_player2_score")).getText().toString());
        assertTrue(mine > theirs);
        assertTrue(host.until(() -> host.texts().contains("You won against " + opponent + ", " + mine + " : " + theirs + ".")));
        // the entry fee of ₹1 left the wallet, and the match is in the player's statistics
        assertTrue(host.until(() -> afterFee.equals(Preferences.getWalletBalance(host.current()))));
        host.tap("OK");
        host.tap("OK");
        host.tap("Exit");
        host.tap("@image_setting");
        host.tap("@layout_history");
        assertTrue(host.until(() -> host.texts().containsAll(List.of(opponent, "win", mine + " - " + theirs))));
    }

    @Test
    public void singlePlayerPointsShowInTheStatistics() throws Exception {
        Host host = cricket(105);
        host.tap("@image_setting");
        host.tap("@layout_history");
        // loaded, with no single-player game yet (a match may be there: another test's stand-in player is any known user)
        assertTrue(host.until(() -> !host.texts().contains("Fetching…") && (host.texts().contains("No record found") || host.texts().contains("Cricket"))));
        assertFalse(host.texts().contains("single"));
        host.tap("@layout_back");
        host.tap("Play alone");
        answerRightly(host, "OK");
        String high = host.texts().stream().filter(t -> t.startsWith("New high score : ")).findFirst().get();
        int points = Integer.parseInt(high.substring("New high score : ".length()));
        assertTrue(points > 0);
        host.tap("OK");
        host.tap("@image_setting");
        host.tap("@layout_history");
        assertTrue(host.until(() -> host.texts().containsAll(List.of("single", points + " - 0"))));
    }

    /** Quitting while the next question is on its way ends the game there: no question follows in the background. */
    @Test
    public void aQuitSinglePlayerGameGoesNoFurther() throws Exception {
        Host host = cricket(103);
        host.tap("Play alone");
        assertTrue(host.until(() -> host.texts().stream().anyMatch(CRICKET::containsKey)));
        String question = host.texts().stream().filter(CRICKET::containsKey).findFirst().get();
        TextView shown = (TextView) host.find("@txt_question");
        host.tap(CRICKET.get(question));
        host.back();
        host.tap("Quit");
        assertTrue(host.until(() -> host.current() instanceof ChooseOpponentActivity));
        host.run(6_000);
        assertEquals(question, shown.getText().toString());
    }

    @Test
    public void musicAndLanguageSettingsReachTheServerAndTheQuestions() throws Exception {
        Host host = cricket(106);
        host.tap("@image_setting");
        host.tap("@switchButtonMusic");
        assertFalse(Preferences.isQuizMusicOn());
        host.tap("@layout_top");
        // the opponents screen reloads the player's quiz settings from the server
        assertTrue(host.until(() -> "0".equals(Preferences.getQuizUserMusicFlag())));
        host.tap("@image_setting");
        host.tap("@layout_language");
        host.tap("@layout_language_hindi");
        host.tap("@layout_top");
        assertTrue(host.until(() -> "hindi".equals(Preferences.getQuizUserLanguage())));
        host.tap("Play alone");
        assertTrue(host.until(() -> host.texts().stream().anyMatch(t -> t.matches("\\p{InDevanagari}.*\\?")))); // a question in Hindi
    }

    @Test
    public void aFeeAboveTheWalletBalanceIsRefused() throws Exception {
        Host host = cricket(103); // ₹8 in the wallet
        Preferences.setQuizAmount("10"); // as if the splash data had set a fee of ₹10
        host.tap("Play a random opponent");
        host.tap("@layout_continue_fee");
        assertTrue(host.events().contains("toast: You need at least ₹10 in your wallet to play"));
        assertTrue(host.current() instanceof ChooseOpponentActivity);
    }

    /** Past the day's matches the server turns a match down (202); the invitee's opening of the invite still marks it read. */
    @Test
    public void theDailyLimitTurnsAMatchDown() throws Exception {
        Host host = cricket(103);
        QuizSocketServer.setDailyLimit(0); // after the start, whose backend sets the seed's limit
        host.tap("chefmeera");
        host.tap("@layout_continue_fee");
        String limit = "You have played the maximum of 0 matches today. Come back tomorrow!";
        assertTrue(host.until(() -> host.texts().contains(limit)));
        host.tap("OK");

        Preferences.setUserId(DONApplication.getInstance(), 106);
        host.current().startActivity(new Intent(host.current(), QuizNotificationActivity.class));
        assertTrue(host.until(() -> host.texts().contains("arjun_m invited you to a Cricket quiz.")));
        assertEquals(0xFFE3F2FD, ((ColorDrawable) host.find("@layout_notification").getBackground()).getColor()); // unread
        host.tap("arjun_m invited you to a Cricket quiz.");
        assertTrue(host.until(() -> host.texts().contains(limit)));
        host.tap("OK");
        host.current().startActivity(new Intent(host.current(), QuizNotificationActivity.class));
        assertTrue(host.until(() -> host.texts().contains("arjun_m invited you to a Cricket quiz.")));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) host.find("@layout_notification").getBackground()).getColor()); // read
    }
}
