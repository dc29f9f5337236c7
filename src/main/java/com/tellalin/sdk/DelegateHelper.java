package com.tellalin.sdk;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;

/**
 * Hands AdManager's events to the delegates the app registered. Interstitial slots go to the
 * interstitial delegate, every other ad slot to the video delegate; an event with no delegate is
 * only logged.
 */
final class DelegateHelper {

    private TellalinAds.VideoAd.VideoAdDelegate videoAdDelegate;
    private TellalinAds.Interstitial.InterstitialDelegate interstitialDelegate;
    private TellalinAds.Banner.BannerAdDelegate bannerAdDelegate;
    private TellalinAds.InGameAd.IGADelegate igaDelegate;

    private boolean isInterstitial(AdConfig config) {
        return config.adFormat == AdFormat.INTERSTITIAL;
    }

    private boolean hasDelegate(AdConfig config, String event) {
        boolean present = isInterstitial(config) ? interstitialDelegate != null : videoAdDelegate != null;
        if (!present)
            Logger.i("no delegate for " + event + ", " + config.toStringForLog());
        return present;
    }

    void adAvailabilityStatus(AdConfig config, boolean isAvailable, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "availability")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialAvailabilityStatus(config.screenName, isAvailable, config.isRewarded);
        else
            videoAdDelegate.videoAdAvailabilityStatus(config.screenName, isAvailable, config.isRewarded);
    }

    void adCachingCompleted(AdConfig config, double currency, String creditKey, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "caching completed")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialCachingCompleted(config.screenName, config.isRewarded, currency);
        else
            videoAdDelegate.videoAdCachingCompleted(config.screenName, config.isRewarded, currency);
    }

    void adCachingFailed(AdConfig config, String error, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "caching failed")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialCachingFailed(config.screenName, config.isRewarded, error);
        else
            videoAdDelegate.videoAdCachingFailed(config.screenName, config.isRewarded, error);
    }

    void adClosed(AdConfig config, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "closed")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialClosed(config.screenName, config.isRewarded);
        else
            videoAdDelegate.videoAdClosed(config.screenName, config.isRewarded);
    }

    void adCompleted(AdConfig config, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "completed")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialCompleted(config.screenName, config.isRewarded);
        else
            videoAdDelegate.videoAdCompleted(config.screenName, config.isRewarded);
    }

    void adDisplayed(AdConfig config, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "displayed")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialDisplayed(config.screenName, config.isRewarded);
        else
            videoAdDelegate.videoAdDisplayed(config.screenName, config.isRewarded);
    }

    void adFailedToShow(AdConfig config, String error) {
        if (!hasDelegate(config, "failed to show")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialFailedToShow(config.screenName, config.isRewarded, error);
        else
            videoAdDelegate.videoAdFailedToShow(config.screenName, config.isRewarded, error);
    }

    void adGratified(AdConfig config, double currency, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "gratified")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialGratified(config.screenName, config.isRewarded, currency);
        else
            videoAdDelegate.videoAdGratified(config.screenName, config.isRewarded, currency);
    }

    void adSkipped(AdConfig config, AdNetworkInfo networkInfo) {
        if (!hasDelegate(config, "skipped")) return;
        if (isInterstitial(config))
            interstitialDelegate.interstitialSkipped(config.screenName, config.isRewarded);
        else
            videoAdDelegate.videoAdSkipped(config.screenName, config.isRewarded);
    }

    void bannerLoadFailed(String screenName, String message) {
        if (bannerAdDelegate != null)
            bannerAdDelegate.bannerLoadFailed(screenName, message);
        else
            Logger.i("no banner delegate, banner failed for " + screenName + ": " + message);
    }

    void bannerLoaded(String screenName) {
        if (bannerAdDelegate != null)
            bannerAdDelegate.bannerLoaded(screenName);
        else
            Logger.i("no banner delegate, banner loaded for " + screenName);
    }

    void igaAssetsFailed(AdConfig config, String message) {
        if (igaDelegate != null)
            igaDelegate.onIGAAssetsFailed(config.screenName, message);
        else
            Logger.i("no IGA delegate, assets failed for " + config.screenName + ": " + message);
    }

    void igaAssetsReady(AdConfig config, String message) {
        if (igaDelegate != null)
            igaDelegate.onIGAAssetsReady(config.screenName, message);
        else
            Logger.i("no IGA delegate, assets ready for " + config.screenName);
    }

    void setBannerAdDelegate(TellalinAds.Banner.BannerAdDelegate delegate) {
        bannerAdDelegate = delegate;
    }

    void setIGADelegate(TellalinAds.InGameAd.IGADelegate delegate) {
        igaDelegate = delegate;
    }

    void setInterstitialDelegate(TellalinAds.Interstitial.InterstitialDelegate delegate) {
        interstitialDelegate = delegate;
    }

    void setVideoAdDelegate(TellalinAds.VideoAd.VideoAdDelegate delegate) {
        videoAdDelegate = delegate;
    }
}
