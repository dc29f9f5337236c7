package com.tellalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.tellalin.app.pokktsdk.util.TellalinDatabase;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.banners.TellalinBannerView;
import com.tellalin.sdk.models.FeedbackDetail;
import com.tellalin.sdk.models.InAppPurchaseDetail;
import com.tellalin.sdk.net.SendFeedbackTask;
import com.tellalin.sdk.net.SendIapTask;
import com.tellalin.sdk.notification.NotificationItem;
import com.tellalin.sdk.notification.NotificationService;
import com.tellalin.sdk.userinterface.presenter.activity.TellalinAdActivity;
import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;
import com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.TellalinAdService;

/**
 * The SDK's jobs (reference/sdk.md T1–T10) run through TellalinExample against the stand-in ad
 * service, plus the rules and error paths of set-up, caching and showing. T11, being mediated by
 * the com.dorvero SDK's TellalinRewardVideo, runs in that SDK's DorveroAdsTest (D10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TellalinJobsTest.ShadowDecodingBitmapFactory.class)
public class TellalinJobsTest {

    /**
     * BitmapFactory.decodeByteArray gives null for bytes it cannot decode, as on a device;
     * Robolectric's legacy graphics throw instead. TellalinVideoLayout's 360 icon is such bytes
     * for the JDK's PNG reader.
     */
    @Implements(BitmapFactory.class)
    public static class ShadowDecodingBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeByteArray(byte[] data, int offset, int length) {
            try {
                return ShadowBitmapFactory.decodeByteArray(data, offset, length);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    private TellalinAdService server;
    private Application app;
    private Activity activity;
    private TellalinExample example;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        server = TellalinAdService.install();
        server.clear();
        app = RuntimeEnvironment.getApplication();
        // Normal permissions are granted at install on a device; Robolectric grants none by itself.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c3f9a1e7d2b4086");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        example = new TellalinExample(activity);
        TellalinAds.Debugging.shouldDebug(activity, true);
        playVideosOf(3000);
        // Each test is a fresh app start: Robolectric gives every test a new Application, but the
        // AdManager singleton lives on in the shared sandbox with the networks of the last test.
        Field adNetworks = AdManager.class.getDeclaredField("adNetworks");
        adNetworks.setAccessible(true);
        adNetworks.set(AdManager.getInstance(), null);
    }

    private static void playVideosOf(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void awaitEvent(String event) throws InterruptedException {
        await(() -> example.has(event));
    }

    private void awaitRequest(String path) throws InterruptedException {
        await(() -> !server.requests(path).isEmpty());
    }

    private void cacheRewarded(String screenName) throws InterruptedException {
        example.configure();
        AdManager.getInstance().cacheAd(TellalinExample.rewardedVideo(screenName));
        awaitEvent("videoAdCachingCompleted " + screenName + " 10.0");
    }

    private ActivityController<TellalinAdActivity> startedAdActivity() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TellalinAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TellalinAdActivity.class, intent).setup();
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View skipButton(ActivityController<TellalinAdActivity> ad) {
        return ad.get().getWindow().getDecorView().findViewWithTag("tellalin_tag_skip_button");
    }

    // T1
    @Test
    public void configureRunsTheSetUpAgainstTheAdService() throws Exception {
        example.configure();
        AdManager.getInstance().setThirdPartyUserId("player-7");
        assertEquals("42", AdManager.getInstance().getApplicationId());
        assertEquals(app, AdManager.getInstance().getApplicationContext());

        AdManager.getInstance().checkAdAvailability(TellalinExample.rewardedVideo("home"));
        awaitEvent("videoAdAvailabilityStatus home false true");
        assertEquals("player-7", server.requests("/api/accessKey").get(0).param("third_party_user_id"));
        assertEquals("ak-42", TellalinStorage.getStore(app).getAccessKey());
        awaitRequest("/api/sessionTracker/track");
        await(() -> TellalinStorage.getStore(app).getAppKey().equals("app-42"));
        assertEquals(5, AdManager.getInstance().getAdNetworks().size());
    }

    @Test
    public void setUpFailsWithoutAppIdOrMandatoryPermission() throws Exception {
        example.configure();
        AdManager.getInstance().setTellalinConfig(null, TellalinExample.SECURITY_KEY, activity);
        AdManager.getInstance().cacheAd(TellalinExample.rewardedVideo("home"));
        awaitEvent("videoAdCachingFailed home failed to cache rewarded-ad: failed to verify config provided, "
                + "a valid app-id/security-key should be provided!");

        example.configure();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AdManager.getInstance().cacheAd(TellalinExample.rewardedVideo("home"));
        awaitEvent("videoAdCachingFailed home failed to cache rewarded-ad: mandatory permissions not granted!");
        AdManager.getInstance().fetchIGAAssets("tree_texture");
        awaitEvent("onIGAAssetsFailed tree_texture mandatory permissions not granted!");
    }

    // T2
    @Test
    public void cacheAdDownloadsTheVideo() throws Exception {
        cacheRewarded("home");
        File video = new File(app.getFilesDir(), "tellalin_42/TELLALIN_home.mp4");
        assertEquals(64 * 1024, video.length());
        assertEquals(1, TellalinStorage.getStore(app).getPendingCount());
        awaitRequest("/api/downloadTracker/track");
        assertEquals("fmt0-home", server.requests("/api/downloadTracker/track").get(0).param("offer_id"));
    }

    @Test
    public void cacheAdReportsNoFill() throws Exception {
        example.configure();
        AdManager.getInstance().cacheAd(TellalinExample.rewardedVideo("no_fill"));
        awaitEvent("videoAdCachingFailed no_fill no ad available for  rewarded ad, ad-format: VIDEO, screen-name: no_fill");
    }

    // T3
    @Test
    public void availabilityIsPerSlotAndNeedsTheCachedVideo() throws Exception {
        cacheRewarded("home");
        TellalinAds.VideoAd.checkAdAvailability("home", true);
        awaitEvent("videoAdAvailabilityStatus home true true");
        TellalinAds.VideoAd.checkAdAvailability("home", false);
        awaitEvent("videoAdAvailabilityStatus home false false");

        // The non-rewarded slot is served by the network that answers in the alternate format.
        AdManager.getInstance().cacheAd(AdConfig.createWith("home", false, AdFormat.VIDEO));
        awaitEvent("videoAdCachingCompleted home 0.0");
        TellalinAds.VideoAd.checkAdAvailability("home", false);
        awaitEvent("videoAdAvailabilityStatus home true false");
    }

    // T4
    @Test
    public void showAdPlaysTheVideoToTheEndAndRewards() throws Exception {
        example.showRewardedVideo("home");
        ActivityController<TellalinAdActivity> ad = startedAdActivity();
        awaitEvent("videoAdDisplayed home");
        advance(4);
        assertTrue(example.has("videoAdCompleted home"));
        assertTrue(example.has("videoAdGratified home 10.0"));

        skipButton(ad).performClick();
        assertTrue(example.has("videoAdClosed home"));
        assertTrue(ad.get().isFinishing());
        for (String event : new String[]{"impression", "start", "complete", "close"})
            awaitRequest("/track/" + event);
        assertFalse(server.requests("/track/start").get(0).param("sid").contains("TELLALIN_SESSION_ID"));
        awaitRequest("/nielsen/tag");
    }

    @Test
    public void videoCanBeSkippedOnlyAfterTheSkipTimeWithoutReward() throws Exception {
        playVideosOf(20000);
        example.showRewardedVideo("home");
        ActivityController<TellalinAdActivity> ad = startedAdActivity();
        awaitEvent("videoAdDisplayed home");
        advance(4);
        assertEquals(View.GONE, skipButton(ad).getVisibility());
        advance(2);
        assertEquals(View.VISIBLE, skipButton(ad).getVisibility());

        skipButton(ad).performClick();
        assertTrue(example.has("videoAdSkipped home"));
        assertFalse(example.has("videoAdGratified home 10.0"));
        awaitRequest("/track/skip");
    }

    @Test
    public void showAdWithoutFillFailsToShow() throws Exception {
        example.configure();
        TellalinAds.VideoAd.showRewarded("no_fill");
        awaitEvent("videoAdFailedToShow no_fill no ad available for  rewarded ad, ad-format: VIDEO, screen-name: no_fill");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // T5
    @Test
    public void bannerShowsTheCreativeAndRefreshes() throws Exception {
        example.configure();
        TellalinBannerView banner = new TellalinBannerView(activity);
        AdManager.getInstance().loadBanner("main", banner);
        awaitEvent("bannerLoaded main");
        assertTrue(banner.getChildAt(0) instanceof TellalinMRAIDViewLayout);
        String html = shadowOf(((TellalinMRAIDViewLayout) banner.getChildAt(0)).getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("fmt2-main.png"));

        int requests = server.requests("/api/campaign").size();
        advance(30);
        await(() -> server.requests("/api/campaign").size() > requests);

        AdManager.getInstance().destroyContainer(banner);
        assertEquals(0, banner.getChildCount());
    }

    // T6
    @Test
    public void inGameAssetsAreDownloadedAndReported() throws Exception {
        example.configure();
        AdManager.getInstance().fetchIGAAssets("tree_texture");
        String path = new File(app.getFilesDir(), "tellalin_42/TELLALIN_IGA_tree_texture.png").getAbsolutePath();
        awaitEvent("onIGAAssetsReady tree_texture " + path);
        awaitRequest("/api/igaTracker/track");
        assertTrue(server.requests("/api/igaTracker/track").get(0).param("stat").contains("\"offer_id\":\"fmt3-tree_texture\""));
    }

    // T7
    @Test
    public void interstitialCallbacksReachTheInterstitialDelegate() throws Exception {
        example.configure();
        AdConfig interstitial = AdConfig.createWith("level_end", false, AdFormat.INTERSTITIAL);
        AdManager.getInstance().cacheAd(interstitial);
        awaitEvent("interstitialCachingCompleted level_end");
        AdManager.getInstance().showAd(interstitial);
        ActivityController<TellalinAdActivity> ad = startedAdActivity();
        awaitEvent("interstitialDisplayed level_end");
        TellalinMRAIDViewLayout creative = findCreative(ad);
        assertEquals(View.VISIBLE, creative.getVisibility());
        assertTrue(shadowOf(creative.getWebView()).getLastLoadDataWithBaseURL().data.contains("mraid://close"));

        skipButton(ad).performClick();
        assertTrue(example.has("interstitialClosed level_end"));
        assertFalse(example.events.toString().contains("videoAd"));
    }

    private static TellalinMRAIDViewLayout findCreative(ActivityController<TellalinAdActivity> ad) {
        LinearLayout main = (LinearLayout) ad.get().getWindow().getDecorView()
                .findViewWithTag("tellalin_tag_player_container_ad").getParent();
        return (TellalinMRAIDViewLayout) main.getChildAt(1);
    }

    // T8
    @Test
    public void notificationsArePulledShownAndClicked() throws Exception {
        example.configure();
        Robolectric.buildIntentService(NotificationService.class, new Intent("com.app.pokktsdk.PULL_NOTIFICATION"))
                .create().handleIntent();
        awaitRequest("/media/offer_501.png");
        await(() -> storedImagePath("501") != null);

        Robolectric.buildIntentService(NotificationService.class, new Intent("com.app.pokktsdk.SCHEDULE_NOTIFICATION")
                .putExtra("NOTIFICATION_ID", "501")).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New offers", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        await(() -> server.requests("/api/NotificationEventsTracker/track").size() == 1);
        assertEquals("1", server.requests("/api/NotificationEventsTracker/track").get(0).param("event"));

        NotificationItem item = new NotificationItem();
        item.setNotificationId("501");
        item.setUuid("u-501");
        item.setTimestamp("1");
        Robolectric.buildIntentService(NotificationService.class, new Intent("com.app.pokktsdk.CLICKED_NOTIFICATION")
                .putExtra("NOTIFICATION", item)).create().handleIntent();
        await(() -> server.requests("/api/NotificationEventsTracker/track").size() == 2);
        assertEquals("2", server.requests("/api/NotificationEventsTracker/track").get(1).param("event"));
    }

    private String storedImagePath(String notificationId) {
        TellalinDatabase db = new TellalinDatabase(app);
        db.open();
        try (Cursor cursor = db.query("tbl_notification", TellalinDatabase.COLUMNS_ALL, "notification_id=?",
                new String[]{notificationId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("image_local_path")) : null;
        } finally {
            db.close();
        }
    }

    // T9
    @Test
    public void purchasesAndFeedbackAreReported() throws Exception {
        example.configure();
        TellalinAds.VideoAd.checkAdAvailability("home", true);
        awaitEvent("videoAdAvailabilityStatus home false true");
        await(() -> TellalinStorage.getStore(app).getAppKey().equals("app-42"));

        new SendIapTask(app, new InAppPurchaseDetail("coins_100", 499, "INR", "100 coins", "A bag of coins",
                "{\"orderId\":\"GPA.1\"}", "c2lnbmF0dXJl", InAppPurchaseDetail.PurchaseStore.GOOGLE)).send();
        new SendFeedbackTask(app, new FeedbackDetail("fmt0-home", "not interested")).send();
        awaitRequest("/api/iapTracker/track");
        awaitRequest("/api/submitFeedback");

        StubServer.Request iap = server.requests("/api/iapTracker/track").get(0);
        assertEquals("app-42", iap.param("key"));
        assertEquals("499", iap.param("productPrice"));
        assertEquals("{\"orderId\":\"GPA.1\"}", iap.param("productData"));
        assertEquals("1", iap.param("productStore"));
        assertEquals("not interested", server.requests("/api/submitFeedback").get(0).param("feedback"));
    }

    // T10
    @Test
    public void videoLayoutSplitsPlayerAndOverlay() {
        TellalinVideoLayout layout = new TellalinVideoLayout(activity, 30);
        LinearLayout.LayoutParams player = (LinearLayout.LayoutParams) layout.getTellalinPlayerContainer().getLayoutParams();
        assertEquals(View.GONE, layout.getOverlayWebView().getVisibility());
        assertEquals(100, player.weight, 0);

        layout.showOverlayWebView();
        assertEquals(View.VISIBLE, layout.getOverlayWebView().getVisibility());
        assertEquals(70, player.weight, 0);
        layout.updateOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(0, player.width);
        assertEquals(70, player.weight, 0);
        assertEquals(30, ((LinearLayout.LayoutParams) layout.getOverlayWebView().getLayoutParams()).weight, 0);

        assertNull(new TellalinVideoLayout(activity, 0).getOverlayWebView());
    }
}
