package com.tellalin.sdk.adnetworks;

import android.content.Context;
import android.support.annotation.Keep;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.Callbacks;
import com.tellalin.sdk.banners.BannerUnit;
import com.tellalin.sdk.models.adcampaign.AdCampaign;

@Keep
public interface AdNetwork {

    /**
     * DefaultAdNetwork stores both arguments here, and its other methods read networkInfo, so this
     * must run before anything else.
     */
    void initNetwork(Context context, AdNetworkInfo networkInfo);

    boolean isInitialised();

    boolean isTellalinNetwork();

    /**
     * True only if this network can serve the slot's ad format and its rewarded or non-rewarded
     * kind.
     */
    boolean supportsAdConfig(AdConfig adConfig);

    /**
     * The loaded campaign, or an error message, is delivered through the callback.
     */
    void loadBannerAd(AdConfig adConfig, BannerUnit bannerUnit, Callbacks.WithSuccessAndFailure<AdCampaign, String>
            onResultWithCampaign);

    /**
     * Releases whatever the network holds for a banner slot. It may have nothing to release.
     */
    void destroyBannerAd(AdConfig adConfig);

    /**
     * Verifies that the campaign for a particular {@link AdConfig} is valid. Try to avoid reading from the disk
     * unless specified, in case checkDownloads is called from interactive or latency sensitive method.
     *
     * @param adConfig       {@link AdConfig} for which campaign must be verified.
     * @param checkDownloads Flag to indicate whether file downloads must also be verified.
     * @return True if an {@link com.tellalin.sdk.models.adcampaign.AdCampaign} for the {@link AdConfig} is correctly
     * downloaded,
     * otherwise false.
     */
    boolean verifyCampaignForAdConfig(AdConfig adConfig, boolean checkDownloads);

    /**
     * Returns the currency amount for the attached offer for the given {@link AdConfig} slot.
     *
     * @param adConfig {@link AdConfig} for which an offer is needed.
     * @return the ad amount/vc for the given {@link AdConfig} slot or 0 if there is no available offer for the slot.
     */
    double getAdVC(AdConfig adConfig);

    /**
     * Returns the {@link AdNetworkInfo} associated with the network.
     *
     * @return a {@link AdNetworkInfo} associated with the network.
     */
    AdNetworkInfo getAdNetworkInfo();

    /**
     * Check if an ad is available for the given {@link AdConfig}.
     *
     * @param adConfig         {@link AdConfig} for which the availability of ad must be checked.
     * @param onResultWithCampaign The callback to be called with the available campaign, or with the error
     *                         message if no ad is available.
     */
    void checkAdAvailability(AdConfig adConfig, Callbacks.WithSuccessAndFailure<AdCampaign, String> onResultWithCampaign);

    /**
     * Downloads the ad files for a particular {@link AdConfig}.
     *
     * @param adConfig         {@link AdConfig} for which the ad must be cached.
     * @param onResultWithVcResponse The callback to be called with the response time of a completed ad-file
     *                         download, or with the error message if the download failed.
     */
    void cacheAd(AdConfig adConfig, Callbacks.WithSuccessAndFailure<Double, String> onResultWithVcResponse);

    /**
     * Notifies the Ad Network of an AdConfig cache timeout.
     *
     * @param adConfig {@link AdConfig} for which an ad-cache timeout has occurred.
     */
    void notifyCachingTimeout(AdConfig adConfig);

    /**
     * Renders the ad for a given {@link AdConfig}.
     *
     * @param adConfig       {@link AdConfig} for which the ad must be rendered.
     * @param onFailedToShow callback to be called if ad-network is unable to display the ad.
     */
    void showAd(AdConfig adConfig, Callbacks.WithOnlyFailure<String> onFailedToShow);

    /**
     * Called to notify that an ad for a particular {@link AdConfig} has been closed/ended.
     *
     * @param adConfig {@link AdConfig} which has ended/closed.
     */
    void adClosed(AdConfig adConfig);
}
