package com.dorvero.android.ads.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dorvero.android.ads.R;
import com.dorvero.android.ads.api.Section;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.mediation.partners.VMAXVideoPlayerController;
import com.dorvero.android.ads.mediation.partners.VmaxAdPlayer;
import com.dorvero.android.ads.mediation.partners.VmaxCustomAdListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.vast.VastBillBoardActivity;
import com.dorvero.android.ads.vast.VastVideoView;
import com.tellalin.TellalinJobsTest;
import com.tellalin.sdk.userinterface.presenter.activity.TellalinAdActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.DorveroAdServer;
import stubserver.StubServer;
import stubserver.TellalinAdService;

/**
 * The dorvero SDK's jobs (sdk.md D1-D10), each run through the example host against the ad server
 * stand-in, which also receives the ads' trackers.
 */
@RunWith(RobolectricTestRunner.class)
public class DorveroAdsTest {

    static final DorveroAdServer server = new DorveroAdServer();
    private static boolean routed;
    private ExampleAdActivity activity;

    @Before
    public void setUp() throws Exception {
        if (!routed) {
            StubServer.addRoute(server);
            routed = true;
        }
        StubServer.start();
        activity = Robolectric.buildActivity(ExampleAdActivity.class).setup().get();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** What the web view's engine does when the ad's page has loaded. */
    static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
    }

    /** The html the ad view put into its next web view, once it has arrived. */
    static WebView html(VmaxAdView adView) throws Exception {
        waitFor("the ad's html", () -> {
            WebView web = fieldOrNull(adView, "adWebView2");
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
        });
        return field(adView, "adWebView2");
    }

    static <T> T fieldOrNull(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    <T extends View> T view(View root, String id) {
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The full-screen video the ad view started, running. */
    VastBillBoardActivity videoActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VastBillBoardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VastBillBoardActivity.class, intent).setup().get();
    }

    static MotionEvent tap() {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
    }

    @Test
    public void d1BannerDeclaredInLayoutLoadsShowsAndRefreshesItself() throws Exception {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vmax_adSpotId, "bnr01")
                .addAttribute(R.attr.vmax_adUxType, "0")
                .addAttribute(R.attr.vmax_refreshRate, "30")
                .build();
        VmaxAdView adView = activity.placeFromLayout(attributes);
        WebView banner = html(adView);
        assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("bnr01"));
        pageLoaded(banner);
        advance(200);
        assertEquals(banner, adView.getChildAt(0));
        assertEquals(VmaxAdView.AdState.STATE_AD_STARTED, adView.getAdState());
        assertTrue(shadowOf(banner).getLastEvaluatedJavascript().contains(DorveroAdServer.BASE + "imp.php?z=bnr01"));

        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://www.example.com/landing");
        advance(600);
        waitFor("the click tracker", () -> server.count("click.php", "z=bnr01") == 1);
        assertTrue(activity.events.contains("click"));

        advance(30_000);
        waitFor("the refresh request", () -> server.count("adapi.php", "zoneid=bnr01") == 2);
    }

    @Test
    public void d2InterstitialIsLoadedInTheBackgroundThenShown() throws Exception {
        VmaxAdView adView = activity.place("int02", VmaxAdView.UX_INTERSTITIAL);
        adView.cacheAd();
        pageLoaded(html(adView));
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        assertEquals(VmaxAdView.AdState.STATE_AD_READY, adView.getAdState());

        adView.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        advance(100);
        assertTrue(activity.events.contains("close"));
        assertEquals(VmaxAdView.AdState.STATE_AD_DISMISSED, adView.getAdState());
    }

    @Test
    public void d3VastInterstitialPlaysFullScreenAndTracksItsEvents() throws Exception {
        VmaxAdView adView = activity.place("vid03", VmaxAdView.UX_INTERSTITIAL);
        adView.cacheAd();
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        adView.showAd();
        VastBillBoardActivity video = videoActivity();
        VastVideoView videoView = view(video.getWindow().getDecorView(), "vv_vast_video");
        assertEquals(DorveroAdServer.BASE + "media/ad.mp4", shadowOf(videoView).getVideoURIString());
        shadowOf(videoView).setDuration(30_000);
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        videoView.seekTo(8_000);
        advance(300);
        video.onTouch(videoView, tap());
        videoView.seekTo(30_000);
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        video.onBackPressed();
        waitFor("the video's trackers", () -> server.count("imp.php", "z=vid03") == 1
                && server.count("event.php", "z=vid03", "e=firstQuartile") == 1
                && server.count("event.php", "z=vid03", "e=complete") == 1
                && server.count("event.php", "z=vid03", "e=close") == 1
                && server.count("click.php", "z=vid03") == 1);
        assertEquals(List.of("ready", "media start", "view 2", "click", "media end true", "skippable", "view 1", "close"),
                activity.events);
    }

    @Test
    public void d4InstreamVideoPlaysInTheAppsContainer() throws Exception {
        VmaxAdView adView = activity.place("ins04", VmaxAdView.UX_INSTREAM_VIDEO);
        adView.setVideoPlayerDetails(activity.videoContainer, true);
        adView.cacheAd();
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        adView.showAd();
        VmaxAdPlayer player = view(activity.videoContainer, "vmaxAdPlayer");
        shadowOf(player).setDuration(20_000);
        player.seekTo(1_500);
        advance(1_000);
        waitFor("the impression", () -> server.count("imp.php", "z=ins04") == 1);
        assertTrue(activity.events.contains("media start"));
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(0, activity.videoContainer.getChildCount());
        assertTrue(activity.events.containsAll(List.of("media end true", "close")));
        waitFor("complete", () -> server.count("event.php", "z=ins04", "e=complete") == 1);

        // A partner's instream ad through the IMA bridge, in the same container
        List<String> partner = new ArrayList<>();
        VMAXVideoPlayerController ima = new VMAXVideoPlayerController(activity, activity.videoContainer, new PartnerEvents(partner), adView);
        ima.mDefaultAdTagUrl = DorveroAdServer.BASE + "vast.php?z=ima04";
        ima.setVideoPlayerDetails(activity.videoContainer, false, new ProgressBar(activity));
        ima.play();
        waitFor("the IMA ad", () -> partner.contains("loaded"));
        ima.showAds();
        VmaxAdPlayer imaPlayer = (VmaxAdPlayer) activity.videoContainer.getChildAt(0);
        assertEquals(DorveroAdServer.BASE + "media/ad.mp4", shadowOf(imaPlayer).getVideoPath());
        shadowOf(imaPlayer).getOnCompletionListener().onCompletion(null);
        advance(100);
        waitFor("the IMA impression", () -> server.count("imp.php", "z=ima04") == 1);
        assertEquals(List.of("loaded", "media start", "end true", "dismissed"), partner);
    }

    @Test
    public void d5BillboardPlaysItsVideoInsideTheBanner() throws Exception {
        VmaxAdView adView = activity.place("bil05", VmaxAdView.UX_BILLBOARD);
        adView.cacheAd();
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        adView.showAd();
        VmaxAdPlayer player = view(adView, "vmaxAdPlayer");
        assertEquals(DorveroAdServer.BASE + "media/ad.mp4", shadowOf(player).getVideoPath());
        shadowOf(player).setDuration(20_000);
        player.seekTo(6_000);
        advance(1_000);
        waitFor("the impression", () -> server.count("imp.php", "z=bil05") == 1
                && server.count("event.php", "z=bil05", "e=firstQuartile") == 1);
        assertTrue(activity.events.contains("media start"));
    }

    @Test
    public void d6NativeAdsAreLaidOutAndTracked() throws Exception {
        VmaxAdView inFeed = activity.place("nat06", VmaxAdView.UX_NATIVE_INFEED);
        inFeed.cacheAd();
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        inFeed.showAd();
        advance(500);
        Button cta = view(inFeed, "vmax_cta");
        assertEquals("Open", cta.getText().toString());
        waitFor("the impression", () -> server.count("imp.php", "z=nat06") == 1);
        cta.performClick();
        waitFor("the click", () -> server.count("click.php", "z=nat06") == 1);
        assertTrue(activity.events.contains("click"));

        // A content-stream ad whose main visual is its VAST video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(DorveroAdServer.BASE + "media/ad.mp4")),
                new ShadowMediaPlayer.MediaInfo(15_000, 0));
        activity.events.clear();
        VmaxAdView stream = activity.place("nvd06", VmaxAdView.UX_NATIVE_CONTENT_STREAM);
        stream.cacheAd();
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        stream.showAd();
        waitFor("the video laid out", () -> {
            advance(100);
            return ((ViewGroup) stream.getChildAt(0)).getChildAt(1) instanceof VmaxNativeMediaView;
        });
        advance(1_500);
        waitFor("the video's impression", () -> server.count("imp.php", "z=nvd06") == 2
                && server.count("event.php", "z=nvd06", "e=start") == 1);
        assertTrue(activity.events.contains("media start"));
    }

    @Test
    public void d7RewardedVideoPaysItsRewardAndCapsTheDay() throws Exception {
        VmaxAdView adView = activity.place("rwd07", VmaxAdView.UX_INTERSTITIAL);
        adView.cacheAd();
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        adView.showAd();
        VastBillBoardActivity video = videoActivity();
        VastVideoView videoView = view(video.getWindow().getDecorView(), "vv_vast_video");
        shadowOf(videoView).setDuration(30_000);
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        video.onBackPressed();
        assertEquals(10, activity.reward);

        // closing the completed video confirms the reward's conversion
        waitFor("the conversion", () -> server.count("conv.php", "z=rwd07") == 1);
        for (int i = 0; i < 10; i++) {
            adView.onUpdateVirtualCurrency(activity.reward);
        }
        activity.events.clear();
        adView.cacheAd();
        assertTrue(activity.events.get(0), activity.events.get(0).contains("3005"));
    }

    @Test
    public void d7PendingConversionIsConfirmedThroughTheRewardDatabase() throws Exception {
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        activity.getSharedPreferences("rewarded_Interstitial_Preference", Context.MODE_PRIVATE).edit()
                .putString("coins", "acct07,rwd17,coins,25,"  + today + ",100").commit();
        List<Long> rewards = new ArrayList<>();
        VmaxSdk.getInstance().addRewardListener(rewards::add);
        VmaxSdk.getInstance().setAccountKey("acct07");
        try {
            activity.place("rwd17", VmaxAdView.UX_INTERSTITIAL).cacheAd();
            waitFor("the reward", () -> rewards.contains(25L));
            assertTrue(activity.getSharedPreferences("rewarded_Interstitial_Preference", Context.MODE_PRIVATE).getAll().isEmpty());
        } finally {
            VmaxSdk.getInstance().setAccountKey(null);
        }
    }

    @Test
    public void d8TargetingGoesWithTheAdRequest() throws Exception {
        VmaxSdk sdk = VmaxSdk.getInstance();
        sdk.setUserGender(VmaxSdk.Gender.FEMALE);
        sdk.setUserAge(VmaxSdk.Age.FROM_25_TO_44);
        sdk.setUserCity("Pune");
        try {
            VmaxAdView adView = activity.place("bnr08", VmaxAdView.UX_BANNER);
            adView.setKeyword("cricket");
            adView.setLanguageOfArticle(" EN ");
            adView.setPageCategory(Section.PageCategory.ARTICLE);
            adView.setSectionCategory(Section.SectionCategory.SPORTS);
            adView.setCustomData(Map.of("team", "blue"));
            adView.setTestDevices(VmaxAdView.TEST_via_ID_FROM_NETWORKS);
            adView.cacheAd();
            waitFor("the ad request", () -> server.count("adapi.php", "zoneid=bnr08", "sk=cricket", "loa=en", "pcat=article",
                    "scat=sports", "ck_team=blue", "tm=1", "gn=F", "ag=25-44", "ci=Pune") == 1);
        } finally {
            sdk.setUserGender(null);
            sdk.setUserAge(null);
            sdk.setUserCity(null);
        }
    }

    @Test
    public void d9StateMetricsAndLifecycle() throws Exception {
        VmaxAdView adView = activity.place("int09", VmaxAdView.UX_INTERSTITIAL);
        assertEquals(VmaxAdView.AdState.STATE_AD_NOT_REQUESTED, adView.getAdState());
        assertEquals(VmaxAdView.PlacementType.INTERSTITIAL, adView.getPlacementType());
        adView.cacheAd();
        pageLoaded(html(adView));
        waitFor("onAdReady", () -> adView.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
        adView.showAd();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        adView.logEvent("level up");
        waitFor("the custom event", () -> server.count("event.php", "z=int09", "e=level up") == 1);
        adView.dismissAd();
        assertEquals(VmaxAdView.AdState.STATE_AD_DISMISSED, adView.getAdState());
        adView.onDestroy();
        assertEquals(0, adView.getChildCount());
    }

    @Test
    @Config(shadows = TellalinJobsTest.ShadowDecodingBitmapFactory.class)
    public void d10PartnerAdapterNamedByTheServerPlaysTheTellalinRewardedVideo() throws Exception {
        TellalinAdService tellalin = TellalinAdService.install();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_000, 0));
        VmaxAdView adView = activity.place("med10", VmaxAdView.UX_INTERSTITIAL);
        adView.cacheAd();
        waitFor("onAdReady", () -> activity.events.contains("ready"));
        waitFor("the fill report", () -> server.count("fill.php", "z=med10", "s=1") == 1);
        adView.showAd();
        waitFor("the Tellalin ad", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TellalinAdActivity.class.getName(), intent.getComponent().getClassName());
        TellalinAdActivity ad = Robolectric.buildActivity(TellalinAdActivity.class, intent).setup().get();
        advance(4_000);
        assertEquals(10, activity.reward);
        waitFor("the partner impression and conversion", () -> server.count("imp.php", "z=med10", "p=partner") == 1
                && server.count("conv.php", "z=med10") == 1 && !tellalin.requests("/track/complete").isEmpty());
        ad.getWindow().getDecorView().findViewWithTag("tellalin_tag_skip_button").performClick();
        assertEquals(List.of("ready", "view 2", "media end true", "close"), activity.events);
    }

    @Test
    public void noFillIsReportedAsError1001() throws Exception {
        activity.place("none1", VmaxAdView.UX_BANNER).cacheAd();
        waitFor("onAdError", () -> !activity.events.isEmpty());
        assertEquals("error 1001 No Ad in inventory", activity.events.get(0));
    }

    @Test
    public void layoutsMayNotDeclareInterstitials() throws Exception {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vmax_adSpotId, "int11").addAttribute(R.attr.vmax_adUxType, "1").build();
        VmaxAdView adView = activity.placeFromLayout(attributes);
        advance(1_000);
        assertEquals(0, server.count("adapi.php", "zoneid=int11"));
        assertEquals(VmaxAdView.AdState.STATE_AD_NOT_REQUESTED, adView.getAdState());
    }

    @Test
    public void onlyAnActivityMayHostAnAd() {
        VmaxAdView adView = new VmaxAdView(activity.getApplicationContext(), "bnr12", VmaxAdView.UX_BANNER);
        adView.setAdListener(activity);
        adView.cacheAd();
        assertEquals(List.of("error 1002 Only Activity context is allowed"), activity.events);
    }

    /** The partner-side listener of the IMA bridge, noting its callbacks. */
    static final class PartnerEvents implements VmaxCustomAdListener {
        private final List<String> events;

        PartnerEvents(List<String> events) {
            this.events = events;
        }

        @Override
        public void onAdLoaded(View view) {
            events.add("loaded view");
        }

        @Override
        public void onAdFailed(String errorId, String errorMessage) {
            events.add("failed " + errorId + " " + errorMessage);
        }

        @Override
        public void onAdMediaStart() {
            events.add("media start");
        }

        @Override
        public void onVideoAdEnd(boolean adComplete) {
            events.add("end " + adComplete);
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdExpand() {
        }

        @Override
        public void onAdCollapsed() {
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void logMediationImpression() {
        }
    }
}
