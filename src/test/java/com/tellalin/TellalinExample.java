package com.tellalin;

import android.app.Activity;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * How an app uses the SDK: configure AdManager once with its app id and security key, register
 * delegates, cache a rewarded video for a screen and show it once it is cached. Every SDK callback
 * is kept in events as "callback screen [values]".
 */
public class TellalinExample implements TellalinAds.VideoAd.VideoAdDelegate, TellalinAds.Interstitial.InterstitialDelegate,
        TellalinAds.Banner.BannerAdDelegate, TellalinAds.InGameAd.IGADelegate {

    public static final String APP_ID = "42";
    public static final String SECURITY_KEY = "s3cret-key";

    public final List<String> events = new ArrayList<>();
    private final Activity activity;
    private boolean showWhenCached;

    public TellalinExample(Activity activity) {
        this.activity = activity;
    }

    public void configure() {
        AdManager manager = AdManager.getInstance();
        manager.setTellalinConfig(APP_ID, SECURITY_KEY, activity);
        manager.setVideoAdDelegate(this);
        manager.setInterstitialDelegate(this);
        manager.setBannerAdDelegate(this);
        manager.setIGADelegate(this);
    }

    public static AdConfig rewardedVideo(String screenName) {
        return AdConfig.createWith(screenName, true, AdFormat.VIDEO);
    }

    /** Configures the SDK, caches a rewarded video for the screen and shows it when it is ready. */
    public void showRewardedVideo(String screenName) {
        configure();
        showWhenCached = true;
        AdManager.getInstance().cacheAd(rewardedVideo(screenName));
    }

    public synchronized boolean has(String event) {
        return events.contains(event);
    }

    private synchronized void record(String event) {
        events.add(event);
    }

    @Override
    public void videoAdCachingCompleted(String screenName, boolean isRewarded, double reward) {
        record("videoAdCachingCompleted " + screenName + " " + reward);
        if (showWhenCached && isRewarded)
            AdManager.getInstance().showAd(rewardedVideo(screenName));
    }

    @Override
    public void videoAdAvailabilityStatus(String screenName, boolean isAdAvailable, boolean isRewarded) {
        record("videoAdAvailabilityStatus " + screenName + " " + isAdAvailable + " " + isRewarded);
    }

    @Override
    public void videoAdCachingFailed(String screenName, boolean isRewarded, String errorMessage) {
        record("videoAdCachingFailed " + screenName + " " + errorMessage);
    }

    @Override
    public void videoAdDisplayed(String screenName, boolean isRewarded) {
        record("videoAdDisplayed " + screenName);
    }

    @Override
    public void videoAdFailedToShow(String screenName, boolean isRewarded, String errorMessage) {
        record("videoAdFailedToShow " + screenName + " " + errorMessage);
    }

    @Override
    public void videoAdClosed(String screenName, boolean isRewarded) {
        record("videoAdClosed " + screenName);
    }

    @Override
    public void videoAdSkipped(String screenName, boolean isRewarded) {
        record("videoAdSkipped " + screenName);
    }

    @Override
    public void videoAdCompleted(String screenName, boolean isRewarded) {
        record("videoAdCompleted " + screenName);
    }

    @Override
    public void videoAdGratified(String screenName, boolean isRewarded, double reward) {
        record("videoAdGratified " + screenName + " " + reward);
    }

    @Override
    public void interstitialAvailabilityStatus(String screenName, boolean isAdAvailable, boolean isRewarded) {
        record("interstitialAvailabilityStatus " + screenName + " " + isAdAvailable);
    }

    @Override
    public void interstitialCachingCompleted(String screenName, boolean isRewarded, double reward) {
        record("interstitialCachingCompleted " + screenName);
    }

    @Override
    public void interstitialCachingFailed(String screenName, boolean isRewarded, String errorMessage) {
        record("interstitialCachingFailed " + screenName + " " + errorMessage);
    }

    @Override
    public void interstitialDisplayed(String screenName, boolean isRewarded) {
        record("interstitialDisplayed " + screenName);
    }

    @Override
    public void interstitialFailedToShow(String screenName, boolean isRewarded, String errorMessage) {
        record("interstitialFailedToShow " + screenName + " " + errorMessage);
    }

    @Override
    public void interstitialClosed(String screenName, boolean isRewarded) {
        record("interstitialClosed " + screenName);
    }

    @Override
    public void interstitialSkipped(String screenName, boolean isRewarded) {
        record("interstitialSkipped " + screenName);
    }

    @Override
    public void interstitialCompleted(String screenName, boolean isRewarded) {
        record("interstitialCompleted " + screenName);
    }

    @Override
    public void interstitialGratified(String screenName, boolean isRewarded, double reward) {
        record("interstitialGratified " + screenName);
    }

    @Override
    public void bannerLoaded(String screenName) {
        record("bannerLoaded " + screenName);
    }

    @Override
    public void bannerLoadFailed(String screenName, String errorMessage) {
        record("bannerLoadFailed " + screenName + " " + errorMessage);
    }

    @Override
    public void onIGAAssetsReady(String assetId, String assetPath) {
        record("onIGAAssetsReady " + assetId + " " + assetPath);
    }

    @Override
    public void onIGAAssetsFailed(String assetId, String errorMessage) {
        record("onIGAAssetsFailed " + assetId + " " + errorMessage);
    }
}
