package com.alnonor.offers.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.activities.FeedbackAnswerActivity;
import com.alnonor.offers.activities.FeedbackQuestionsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J39: feedback on a topic's question reaches the server; an empty answer does not. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static JSONArray feedbackOf(int uid) {
        try {
            return Host.backend().recorded(uid).getJSONArray("feedback");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedbackOnAQuestionReachesTheServer() throws Exception {
        Host host = OpenScreen.tabs(103);
        host.tap("Feedback");
        assertTrue(host.until(() -> host.texts().contains("Wallet & Recharge")));
        host.tap("Wallet & Recharge");
        assertTrue(host.until(() -> host.current() instanceof FeedbackQuestionsActivity));
        host.tap("Balance not updated");
        assertTrue(host.until(() -> host.current() instanceof FeedbackAnswerActivity));
        assertTrue(host.texts().contains("App rewards are credited after the install is confirmed, usually within a few hours."));

        host.type("@edittext_answer", "My balance still shows 8");
        host.tap("@textview_submit");
        assertTrue(host.until(() -> host.current() instanceof FeedbackQuestionsActivity));
        JSONObject sent = feedbackOf(103).getJSONObject(0);
        assertEquals("Wallet & Recharge", sent.getString("type"));
        assertTrue(sent.getString("message").startsWith("Concern : Balance not updated\nFeedback : My balance still shows 8"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        Host host = OpenScreen.tabs(106);
        host.tap("Feedback");
        assertTrue(host.until(() -> host.texts().contains("Suggestion")));
        host.tap("Suggestion");
        assertTrue(host.until(() -> host.current() instanceof FeedbackAnswerActivity));

        host.tap("@textview_submit");
        assertTrue(host.events().contains("toast: Please fill your feedback..."));
        // only spaces pass the screen's check; the server refuses them
        host.type("@edittext_answer", "   ");
        host.tap("@textview_submit");
        assertTrue(host.until(() -> host.events().contains("toast: Feedback was not sent")));
        assertTrue(host.current() instanceof FeedbackAnswerActivity);
        assertEquals(0, feedbackOf(106).length());
    }
}
