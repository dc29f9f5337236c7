package com.tellalin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.debugging.Logger;

/**
 * Static entry point of the SDK. Every call goes to the AdManager singleton; a video ad slot is
 * identified by its screen name and whether it is rewarded.
 */
@Keep
public final class TellalinAds {

    private static final String SDK_VERSION = "6.0";

    private TellalinAds() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Must be called before any ad call, see AdManager.setTellalinConfig.
     */
    public static void setTellalinConfig(String appId, String securityKey, Activity activity) {
        AdManager.getInstance().setTellalinConfig(appId, securityKey, activity);
    }

    @Keep
    public static final class VideoAd {

        private VideoAd() {
        }

        public static void setDelegate(VideoAdDelegate delegate) {
            AdManager.getInstance().setVideoAdDelegate(delegate);
        }

        public static void cacheRewarded(String screenName) {
            AdManager.getInstance().cacheAd(AdConfig.createWith(screenName, true, AdFormat.VIDEO));
        }

        public static void checkAdAvailability(String screenName, boolean isRewarded) {
            AdManager.getInstance().checkAdAvailability(AdConfig.createWith(screenName, isRewarded, AdFormat.VIDEO));
        }

        public static void showRewarded(String screenName) {
            AdManager.getInstance().showAd(AdConfig.createWith(screenName, true, AdFormat.VIDEO));
        }

        /**
         * Events of video ads; screenName and isRewarded name the slot the event belongs to.
         */
        @Keep
        public interface VideoAdDelegate {
            void videoAdAvailabilityStatus(String screenName, boolean isAdAvailable, boolean isRewarded);

            void videoAdCachingCompleted(String screenName, boolean isRewarded, double reward);

            void videoAdCachingFailed(String screenName, boolean isRewarded, String errorMessage);

            void videoAdDisplayed(String screenName, boolean isRewarded);

            void videoAdFailedToShow(String screenName, boolean isRewarded, String errorMessage);

            void videoAdClosed(String screenName, boolean isRewarded);

            void videoAdSkipped(String screenName, boolean isRewarded);

            void videoAdCompleted(String screenName, boolean isRewarded);

            void videoAdGratified(String screenName, boolean isRewarded, double reward);
        }
    }

    @Keep
    public static final class Interstitial {

        private Interstitial() {
        }

        /**
         * The same events as VideoAdDelegate, for slots of AdFormat.INTERSTITIAL.
         */
        @Keep
        public interface InterstitialDelegate {
            void interstitialAvailabilityStatus(String screenName, boolean isAdAvailable, boolean isRewarded);

            void interstitialCachingCompleted(String screenName, boolean isRewarded, double reward);

            void interstitialCachingFailed(String screenName, boolean isRewarded, String errorMessage);

            void interstitialDisplayed(String screenName, boolean isRewarded);

            void interstitialFailedToShow(String screenName, boolean isRewarded, String errorMessage);

            void interstitialClosed(String screenName, boolean isRewarded);

            void interstitialSkipped(String screenName, boolean isRewarded);

            void interstitialCompleted(String screenName, boolean isRewarded);

            void interstitialGratified(String screenName, boolean isRewarded, double reward);
        }
    }

    @Keep
    public static final class Banner {

        private Banner() {
        }

        @Keep
        public interface BannerAdDelegate {
            void bannerLoaded(String screenName);

            void bannerLoadFailed(String screenName, String errorMessage);
        }
    }

    @Keep
    public static final class InGameAd {

        private InGameAd() {
        }

        /**
         * assetId is the id passed to AdManager.fetchIGAAssets.
         */
        @Keep
        public interface IGADelegate {
            void onIGAAssetsReady(String assetId, String assetPath);

            void onIGAAssetsFailed(String assetId, String errorMessage);
        }
    }

    @Keep
    public static final class Debugging {

        private Debugging() {
        }

        /**
         * Turns the SDK's debug and info logs on or off.
         */
        public static void shouldDebug(Context context, boolean shouldDebug) {
            Logger.setDebug(shouldDebug);
        }
    }
}
