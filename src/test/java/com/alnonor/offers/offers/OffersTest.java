package com.alnonor.offers.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.BrandOffersDetailActivity;
import com.alnonor.offers.activities.CategoryWiseCouponsActivity;
import com.alnonor.offers.activities.CouponsAndDealsDetailActivity;
import com.alnonor.offers.activities.LittleDealsDetailActivity;
import com.alnonor.offers.activities.LittleWebviewActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.ParticularCouponsAndDealsDetailActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.activities.SearchCouponsActivity;
import com.alnonor.offers.activities.SearchFilterTypeActivity;
import com.alnonor.offers.activities.ViewAllOffersActivity;
import com.alnonor.offers.database.DONDatabase;
import com.alnonor.offers.preferences.Preferences;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offers (J7-J12): deals of the day, a brand's offers, categories, search, partner and local deals. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    private static final int OFFERS_TAB = 3, DEALS_TAB = 4;

    /**
     * A registered seed user (each test its own, as the stand-in keeps likes per user), or with uid
     * 0 a new user who skips registration; today's popups were seen.
     */
    private static Host start(int uid) throws Exception {
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        if (uid > 0) {
            Preferences.setUserRegistered(DONApplication.getInstance(), true);
            Preferences.setUserId(DONApplication.getInstance(), uid);
        }
        Host host = Host.start(null);
        if (uid == 0) {
            assertTrue(host.until(() -> host.current() instanceof RegistrationActivity));
            host.tap("@textView_skip");
        }
        assertTrue(host.until(() -> host.current() instanceof MainActivity));
        return host;
    }

    private static void tab(Host host, int position) {
        ((TabLayout) host.current().findViewById(R.id.tabs)).getTabAt(position).select();
        host.run(300);
    }

    private static void shows(Host host, String text) {
        assertTrue(text + " in " + host.texts(), host.until(() -> host.texts().contains(text)));
    }

    /** The top deal of the Offers tab, opened. */
    private static Host openTopDeal(int uid) throws Exception {
        Host host = start(uid);
        tab(host, OFFERS_TAB);
        shows(host, "50% off on your first order");
        host.tap("50% off on your first order");
        assertTrue(host.current() instanceof CouponsAndDealsDetailActivity);
        return host;
    }

    /** An upward swipe on the pages, as a finger would. */
    private static void flip(Host host) {
        host.swipe("@flip_view");
    }

    /** Types into the search box and presses the keyboard's search key. */
    private static void search(Host host, String words) {
        host.type("@search_src_text", words);
        host.enter("@search_src_text");
    }

    /** A coupon as the stand-in has it now: {likes, dislikes, views}. */
    private static int[] server(String couponId) {
        try (InputStream in = new URL("https://www.app-host.example/api/getCouponsById.php?id=" + couponId).openStream()) {
            JSONObject c = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
            return new int[]{c.getInt("CountSuccess"), c.getInt("CountFail"), c.getInt("Hits")};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static DONDatabase db() {
        return DONApplication.getInstance().getDONDatabase();
    }

    @Test
    public void dealOfTheDayIsOpenedLikedAndFlipped() throws Exception {
        int[] before = server("c5");
        Host host = openTopDeal(101);
        shows(host, "FoodieExpress");
        host.tap("@like_btn");
        assertTrue(host.events().contains("toast: Liked"));
        assertTrue(db().isCouponLiked("c5"));
        assertTrue(host.until(() -> server("c5")[0] == before[0] + 1 && server("c5")[2] > before[2]));

        flip(host);
        shows(host, "₹1,000 off on domestic flights");
    }

    @Test
    public void aSecondLikeIsIgnoredAndADislikeTakesTheLikeBack() throws Exception {
        int[] before = server("c5");
        Host host = openTopDeal(102);
        host.tap("@like_btn");
        host.events();
        host.tap("@like_btn");
        assertFalse(host.events().contains("toast: Liked"));
        assertTrue(host.until(() -> server("c5")[0] == before[0] + 1));

        host.tap("@dislike_btn");
        host.tap("Dislike");
        assertTrue(db().isCouponDisLiked("c5") && !db().isCouponLiked("c5"));
        assertTrue(host.until(() -> server("c5")[0] == before[0] && server("c5")[1] == before[1] + 1));
        host.tap("@dislike_btn");
        assertFalse(host.texts().contains("Dislike"));
    }

    @Test
    public void aBrandFollowSticks() throws Exception {
        Host host = openTopDeal(103);
        host.tap("View all FoodieExpress offers");
        assertTrue(host.current() instanceof ViewAllOffersActivity);
        shows(host, "2 Offers");
        host.tap("Follow");
        shows(host, "Unfollow");

        host.back();
        host.tap("View all FoodieExpress offers");
        shows(host, "2 Offers");
        assertTrue(host.texts().contains("Unfollow"));
        host.tap("Unfollow");
        assertFalse(db().isBrandFollowing("503"));
    }

    @Test
    public void aGuestIsAskedToLogInBeforeFollowing() throws Exception {
        Host host = openTopDeal(0);
        host.tap("View all FoodieExpress offers");
        shows(host, "2 Offers");
        host.tap("Follow");
        assertTrue(host.texts().contains("Please log in to edit your follow"));
        assertFalse(db().isBrandFollowing("503"));
        host.tap("Log in");
        assertTrue(host.current() instanceof RegistrationActivity);
    }

    @Test
    public void couponsOfACategoryOpenAndPageThroughIt() throws Exception {
        Host host = start(101);
        tab(host, OFFERS_TAB);
        host.tap("Search");
        assertTrue(host.current() instanceof SearchCouponsActivity);
        shows(host, "Electronics");
        host.tap("Electronics");
        assertTrue(host.current() instanceof CategoryWiseCouponsActivity);
        shows(host, "₹500 off on headphones above ₹2000");
        host.tap("₹500 off on headphones above ₹2000");
        assertTrue(host.current() instanceof ParticularCouponsAndDealsDetailActivity);
        flip(host);
        shows(host, "Smartwatch deal of the day at ₹1,499");
    }

    @Test
    public void searchIsFilteredAndRemembered() throws Exception {
        Host host = start(101);
        tab(host, OFFERS_TAB);
        host.tap("Search");
        search(host, "off");
        shows(host, "₹500 off on headphones above ₹2000");
        host.tap("Filter");
        assertTrue(host.current() instanceof SearchFilterTypeActivity);
        host.tap("Fashion");
        host.tap("Apply");
        shows(host, "Flat 40% off on summer wear");
        assertFalse(host.texts().contains("₹500 off on headphones above ₹2000"));

        host.type("@search_src_text", "o");
        shows(host, "off");
        host.tap("off");
        shows(host, "₹500 off on headphones above ₹2000");
        host.tap("₹500 off on headphones above ₹2000");
        assertTrue(host.current() instanceof CouponsAndDealsDetailActivity);

        host.back();
        search(host, "umbrella");
        shows(host, "No offers found for \"umbrella\".");
    }

    @Test
    public void partnerDealsAndFlipkartSearch() throws Exception {
        Host host = start(101);
        host.tap("Snapdeal deals");
        shows(host, "Cotton bedsheet set");
        host.tap("Cotton bedsheet set");
        assertTrue(host.current() instanceof BrandOffersDetailActivity);
        flip(host);
        shows(host, "Steel water bottle");
        host.back();
        host.back();

        host.tap("Flipkart deals");
        shows(host, "Smart TV 43 inch");
        host.tap("Smart TV 43 inch");
        assertTrue(host.current() instanceof BrandOffersDetailActivity);
        host.back();
        host.tap("Search");
        search(host, "phone");
        shows(host, "Redmi phone 4GB");
        search(host, "umbrella");
        assertTrue(host.until(() -> host.events().contains("toast: No item found on Flipkart for 'umbrella'")));
    }

    @Test
    public void localDealsOfAChosenCity() throws Exception {
        Host host = start(101);
        tab(host, DEALS_TAB);
        shows(host, "No deals near you yet.");
        host.tap("Choose your city");
        host.tap("Delhi");
        shows(host, "Salon haircut and wash");
        assertEquals("Delhi", Preferences.getLocation());
        host.tap("Salon haircut and wash");
        assertTrue(host.current() instanceof LittleDealsDetailActivity);
        shows(host, "Offers available at : Hauz Khas");
        host.tap("Buy now");
        assertTrue(host.current() instanceof LittleWebviewActivity);
    }

    @Test
    public void myLocationNeedsAFixAndTakesTheNearestCity() throws Exception {
        Host host = start(101);
        tab(host, DEALS_TAB);
        host.tap("Choose your city");
        host.tap("My location");
        assertTrue(host.events().contains("toast: Turn on location to find deals near you"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.11);
        here.setLongitude(72.87);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        host.tap("Choose your city");
        host.tap("My location");
        shows(host, "Sunday brunch");
        assertEquals("Mumbai", Preferences.getLocation());
    }
}
