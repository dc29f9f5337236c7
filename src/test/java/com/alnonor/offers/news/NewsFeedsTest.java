package com.alnonor.offers.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: the News tab's sub-tabs, each with its own feed, paged as the list is scrolled. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedsTest {

    @Test
    public void eachSubTabListsItsOwnFeedAndPagesOn() throws Exception {
        Host host = News.start(104, "2");
        View myNews = News.page(host, "My News");
        assertTrue(host.until(() -> News.texts(myNews).contains("India clinch the series with a last-over win")));
        assertFalse(News.texts(myNews).contains("Parliament passes the new data protection bill"));
        View state = News.page(host, "Karnataka News");
        assertTrue(host.until(() -> News.texts(state).contains("Bengaluru metro opens its new purple line stretch")));
        View business = News.page(host, "Business");
        assertTrue(host.until(() -> News.texts(business).contains("Markets close higher on strong bank earnings")));

        RecyclerView top = (RecyclerView) News.page(host, "Top News").findViewById(R.id.recyclerview);
        assertTrue(host.until(() -> top.getAdapter().getItemCount() == 7));
        top.scrollBy(0, 10000);
        assertTrue(host.until(() -> top.getAdapter().getItemCount() == 9));
    }

    @Test
    public void myNewsWithNothingInItsCategoriesOffersThePickerAgain() throws Exception {
        Host host = News.start(101, "13");
        View myNews = News.page(host, "My News");
        assertTrue(host.until(() -> News.texts(myNews).contains("Save")));
        host.run(1200);
        assertTrue(host.events().contains("toast: No Result for Selected Categories."));
        assertFalse(Preferences.isNewsCategoryAlreadySelected(DONApplication.getInstance()));
    }
}
