package com.alnonor.offers.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.CreateProfileActivity;
import com.alnonor.offers.activities.EditSelectedNewsCategoryActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

        assertTrue(host.until(() -> host.current() instanceof MainActivity && News.tabs(host).contains("खेल")));
        assertEquals(asList("My News", "Top News", "Delhi समाचार", "खेल", "देश", "मनोरंजन"), News.tabs(host));
        assertTrue(host.until(() -> News.texts(News.page(host, "My News")).contains("आखिरी ओवर में भारत ने सीरीज़ जीती")));

        // Back in English, the stored "12" (खेल) marks neither National (1) nor Sports (2).
        host.tap("@fab");
        assertTrue(host.until(() -> host.current() instanceof EditSelectedNewsCategoryActivity && host.texts().contains("खेल")));
        News.tap(host, host.find("@language_flowlayout"), "English");
        ViewGroup shown = (ViewGroup) host.find("@category_flowlayout");
        assertTrue(host.until(() -> host.texts().contains("Sports")));
        for (int i = 0; i < shown.getChildCount(); i++) {
            assertFalse(shown.getChildAt(i).isSelected());
        }
    }

    /** A new user, registered, is offered the languages on the tabs; English brings its categories to My News at once. */
    @Test
    public void aNewUserChoosesTheLanguageThenSetsUpMyNews() throws Exception {
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof RegistrationActivity));
        host.type("@mobile_no_editTxt", "9800000019");
        host.type("@email_Txt", "new.reader@mail.example");
        host.tap("Continue");
        host.tap("OK");
        host.tap("Give a missed call to verify");
        assertTrue(host.until(() -> host.current() instanceof CreateProfileActivity));
        host.type("@profile_name", "New Reader");
        host.tap("Save");
        assertTrue(host.until(() -> host.current() instanceof MainActivity && host.texts().contains("Bengali")));
        host.tap("English");

        host.tap("News");
        View myNews = News.page(host, "My News");
        View categories = myNews.findViewById(R.id.category_flowlayout);
        assertTrue(host.until(() -> News.texts(categories).equals(asList("National", "Sports", "Business", "Entertainment", "Technology"))));
        News.tap(host, categories, "Sports");
        News.tap(host, categories, "Technology");
        News.tap(host, myNews, "Save");
        assertTrue(host.until(() -> News.texts(myNews).contains("India clinch the series with a last-over win")));

        host.tap("@fab");
        assertTrue(host.until(() -> host.current() instanceof EditSelectedNewsCategoryActivity && host.texts().contains("Sports")));
        ViewGroup shown = (ViewGroup) host.find("@category_flowlayout");
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i).isSelected()) marked.add(((TextView) shown.getChildAt(i)).getText().toString());
        }
        assertEquals(asList("Sports", "Technology"), marked);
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
