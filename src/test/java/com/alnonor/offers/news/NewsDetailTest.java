package com.alnonor.offers.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alnonor.offers.Host;
import com.alnonor.offers.activities.CPLWebviewActivity;
import com.alnonor.offers.activities.ContestNotEligibleActivity;
import com.alnonor.offers.activities.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: a news item opened from its list, swiped through, with the contest and lead-offer cards between the stories. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    private static Host openFirstTopStory(int uid) throws Exception {
        Host host = News.start(uid, "1,2");
        View top = News.page(host, "Top News");
        host.until(() -> News.texts(top).contains("Parliament passes the new data protection bill"));
        News.tap(host, top, "Parliament passes the new data protection bill");
        host.until(() -> host.current() instanceof NewsDetailActivity);
        return host;
    }

    @Test
    public void aTappedItemOpensAndSwipesOnToTheContestCard() throws Exception {
        Host host = openFirstTopStory(105);
        assertTrue(host.texts().contains("The bill sets out how companies may store and use personal data, with fines for breaches."));
        News.swipeUp(host);
        assertTrue(host.texts().contains("India clinch the series with a last-over win"));
        News.swipeUp(host);
        assertTrue(host.texts().contains("Which planet is known as the Red Planet?"));

        host.tap("Mars");
        host.tap("Claim your ₹2");
        assertTrue(host.until(() -> host.current() instanceof ContestNotEligibleActivity));
        assertTrue(host.texts().contains("Download any one app from the Apps tab to take part in the contest."));
    }

    @Test
    public void aLeadOfferCardIsCreditedOnce() throws Exception {
        Host host = openFirstTopStory(106);
        for (int i = 0; i < 5; i++) News.swipeUp(host);
        host.tap("Apply now");
        completeTheOfferForm(host);
        assertTrue(host.until(() -> host.texts().contains("Thanks! Your reward is on its way.")));

        host.tap("OK");
        host.tap("Apply now");
        completeTheOfferForm(host);
        assertTrue(host.until(() -> host.texts().contains("You have already taken part in this offer")));
    }

    /** A story opened over another, as from its notification, leaves the first one's pages as they were. */
    @Test
    public void aStoryOpenedOverAnotherKeepsTheFirstOnesPages() throws Exception {
        Host host = openFirstTopStory(103);
        NewsDetailActivity first = (NewsDetailActivity) host.current();
        first.startActivity(new Intent(first, NewsDetailActivity.class).putExtra("content_id", "n110"));
        assertTrue(host.until(() -> host.current() != first && host.texts().contains("Government portal adds digital driving licences")));
        host.back();
        assertTrue(host.until(() -> host.current() == first));
        News.swipeUp(host);
        News.swipeUp(host);
        assertTrue(host.texts().contains("Which planet is known as the Red Planet?"));
    }

    /** The web view reaches the offer form's thank-you page. */
    private static void completeTheOfferForm(Host host) {
        assertTrue(host.until(() -> host.current() instanceof CPLWebviewActivity));
        host.page(shadowOf((WebView) host.find("@webView")).getLastLoadedUrl().replace("?", "/thankyou?"));
        assertTrue(host.until(() -> host.current() instanceof NewsDetailActivity));
    }
}
