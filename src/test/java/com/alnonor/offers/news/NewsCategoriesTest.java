package com.alnonor.offers.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.EditSelectedNewsCategoryActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the news language and categories, chosen from My News or with the News tab's button. */
@RunWith(RobolectricTestRunner.class)
public class NewsCategoriesTest {

    @Test
    public void anotherLanguageAndItsCategoriesChangeTheSubTabs() throws Exception {
        Host host = News.start(102, "1,2");
        assertEquals(asList("My News", "Top News", "Delhi News", "National", "Sports", "Business", "Entertainment", "Technology"), News.tabs(host));

        host.tap("@fab");
        assertTrue(host.until(() -> host.current() instanceof EditSelectedNewsCategoryActivity && host.texts().contains("Sports")));
        News.tap(host, host.find("@language_flowlayout"), "Hindi");
        News.tap(host, host.find("@category_flowlayout"), "खेल");
        host.tap("Save");

        OpenScreen.closePopups(host);
        assertTrue(host.until(() -> host.current() instanceof MainActivity && News.tabs(host).contains("खेल")));
        assertEquals(asList("My News", "Top News", "Delhi समाचार", "खेल", "देश", "मनोरंजन"), News.tabs(host));
        assertTrue(host.until(() -> News.texts(News.page(host, "My News")).contains("आखिरी ओवर में भारत ने सीरीज़ जीती")));
    }

    @Test
    public void myNewsPickerSavesOnlyAChosenCategory() throws Exception {
        Host host = News.start(103, null);
        View myNews = News.page(host, "My News");
        assertTrue(host.until(() -> News.texts(myNews).contains("Technology")));

        News.tap(host, myNews, "Save");
        assertTrue(host.events().contains("toast: Select at least one category"));

        News.tap(host, myNews.findViewById(R.id.category_flowlayout), "Technology");
        News.tap(host, myNews, "Save");
        assertTrue(host.until(() -> News.texts(myNews).contains("New budget phones bring 5G under ₹10,000")));
        assertFalse(News.texts(myNews).contains("Save"));
        assertEquals("5", Preferences.getNewsCategories(host.current()));
    }

    @Test
    public void aSessionTheServerDoesNotKnowIsLoggedOut() throws Exception {
        Host host = News.start(4242, "1");
        host.tap("@fab");
        assertTrue(host.until(() -> host.current() instanceof EditSelectedNewsCategoryActivity && host.texts().contains("Sports")));
        host.tap("Save");

        assertTrue(host.until(() -> host.texts().contains("Please log in again")));
        assertFalse(Preferences.isUserRegistered(DONApplication.getInstance()));
    }
}
