package com.tellalin.sdk.adnetworks;

import android.content.Context;
import android.content.Intent;

import com.tellalin.app.pokktsdk.enums.DownloadType;
import com.tellalin.app.pokktsdk.util.AdEventTracker;
import com.tellalin.app.pokktsdk.util.FileUtils;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.Callbacks;
import com.tellalin.sdk.banners.BannerUnit;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.CampaignFetchTask;
import com.tellalin.sdk.net.FileDownloadTask;
import com.tellalin.sdk.userinterface.presenter.activity.TellalinAdActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default {@link AdNetwork} implementation.
 *
 */

public final class DefaultAdNetwork implements AdNetwork {

    /**
     * Both are set in initNetwork. Most methods dereference networkInfo, so they must not run
     * before initialisation.
     */
    Context context = null;

    AdNetworkInfo networkInfo = null;

    /**
     * Holds at most one campaign per slot, so AdConfig's equals/hashCode decide which slots share
     * an entry. Entries are added in checkAdAvailability and dropped on close, on caching timeout,
     * or on a failed download.
     */
    Map<AdConfig, AdCampaign> campaigns = Collections.synchronizedMap(new HashMap<AdConfig, AdCampaign>());

    /**
     * Fetches the stored/available interval {@link AdCampaign} associated with the given {@link AdConfig}.
     *
     * @param adConfig {@link AdConfig} to fetch the associated {@link AdCampaign}.
     * @return the {@link AdCampaign} available/stored for the given {@link AdConfig}.
     */
    private AdCampaign getCampaign(AdConfig adConfig) {
        // Returns null when no campaign is stored for the slot.
        if (campaigns.containsKey(adConfig)) return campaigns.get(adConfig);
        return null;
    }

    private void processExpiredOffers() {

        // Runs on a background thread. Each id in the comma-separated AdManager.expiredOffers is
        // reported once, then the reported ids are removed so later fetches do not report it again. For
        // example, "a,b" yields two reports.
        StringUtils.runInBackground(new Runnable() {
            @Override
            public void run() {

                final String reported = AdManager.expiredOffers;
                if (StringUtils.isNotEmpty(reported)) {
                    Logger.e("Expired offers: " + reported);
                    List<String> expiredOffers = Arrays.asList(reported.split("\\,"));

                    for (String offerId : expiredOffers) {
                        AdCampaign matchedCampaign = null;
                        boolean campaignFound = false;
                        synchronized (campaigns) {
                            Iterator cmpIterator = campaigns.values().iterator();
                            while (cmpIterator.hasNext()) {
                                matchedCampaign = (AdCampaign) cmpIterator.next();
                                if (matchedCampaign.getOfferId().equals(offerId)) {
                                    campaignFound = true;
                                    break;
                                }
                            }
                        }

                        // If no offer id matched, matchedCampaign still holds the last campaign
                        // iterated. The flag decides whether to pass it or null.
                        if (campaignFound) {
                            StringUtils.reportExpiredOffer(context, matchedCampaign, offerId, networkInfo);
                        } else {
                            StringUtils.reportExpiredOffer(context, null, offerId, networkInfo);
                        }
                    }
                    // Only the ids reported in this pass are removed, after every one has been
                    // reported; ids added meanwhile remain.
                    String current = AdManager.expiredOffers;
                    if (current != null && current.startsWith(reported)) {
                        AdManager.expiredOffers = current.substring(reported.length()).replaceFirst("^\\,", "");
                    }
                }
            }
        });
    }

    /**
     * Fetches the current campaign associated with the given {@link AdConfig}.
     *
     * @param adConfig {@link AdConfig} for which the campaign must be fetched.
     * @param onFetch  The callback to be called when the campaign fetching is completed.
     */
    public void fetchAd(AdConfig adConfig, final Callbacks.WithSuccessAndFailure<AdCampaign, String> onFetch) {
        // A stored campaign is reused without a network call. fetchAd never stores anything
        // itself; checkAdAvailability does that.
        Logger.i("fetching ad for slot: " + adConfig.toStringForLog());
        //check if campaign already available for the given AdConfig.
        AdCampaign campaign = getCampaign(adConfig);

        if (campaign != null) {
            //available. return it back
            Logger.i("an active ad-campaign already available!");
            onFetch.onSuccess(campaign);
        } else {

            //not available. let's fetch from network
            CampaignFetchTask fetchTask = new CampaignFetchTask(context, this, adConfig, new
                    CampaignFetchTask.CampaignFetchListener() {
                        @Override
                        public void onFetched(AdCampaign campaign) {
                            //campaign fetched! send it back to onFetch callback.
                            onFetch.onSuccess(campaign);
                            // Expired offers are processed and events flushed only after a network
                            // fetch, whether it succeeded or failed.
                            processExpiredOffers();
                            if (networkInfo.getNetworkType() == 1)
                                AdEventTracker.flushEvents(context);
                        }

                        /**
                         * Called when a campaign fetching could not be completed.
                         * @param reason the reason why the campaign fetch failed.
                         */
                        @Override
                        public void onFetchFailed(String reason) {
                            //send error from fetchTask to the AdConfig callback.
                            onFetch.onFailure(reason);
                            processExpiredOffers();
                            if (networkInfo.getNetworkType() == 1)
                                AdEventTracker.flushEvents(context);
                        }
                    });
            fetchTask.execute();
        }
    }

    private void storeCampaign(AdConfig adConfig, AdCampaign adCampaign) {
        campaigns.put(adConfig, adCampaign);
    }

    /**
     * Launch failures go to AdManager.adFailedToShow, not to the showAd callback.
     */
    private void launchAdActivity(AdCampaign campaign, AdConfig adConfig) {
        Logger.i("attempting to display ad, offerId: " + campaign.getOfferId());
        try {
            Intent i = new Intent(context, TellalinAdActivity.class);
            i.putExtra("AD_CAMPAIGN", campaign);
            i.putExtra("AD_CONFIG", adConfig);
            i.putExtra("AD_NETWORK_INFO", networkInfo);
            // CLEAR_TOP reuses an existing TellalinAdActivity and finishes activities above it.
            // NEW_TASK is required when context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            AdManager.getInstance().adFailedToShow(adConfig, "error showing ad: " + adConfig.toStringForLog() + ", " +
                    "message: " + e.getMessage());
            Logger.printStackTrace(e);
        }
    }

    /**
     * Remove a {@link com.tellalin.sdk.models.adcampaign.AdCampaign} from the internal list of campaigns.
     *
     * @param adConfig {@link AdConfig} for which the campaign must be removed.
     */
    final void removeCampaign(AdConfig adConfig) {
        campaigns.remove(adConfig);
    }


    /**
     * True only when more than one stored campaign uses the URL (case-insensitive). For example,
     * two slots sharing one form URL give 2 > 1, so true; a single match gives false.
     */
    public boolean hasCampaignWithFormUrl(String formUrl) {
        int formMatchCount = 0;
        for (AdCampaign campaign : campaigns.values()) {
            if (StringUtils.isNotEmpty(campaign.getCampaignFormUrl())) {
                if (campaign.getCampaignFormUrl().equalsIgnoreCase(formUrl)) {
                    formMatchCount++;
                }
            }
        }
        return formMatchCount > 1;
    }

    @Override
    public void initNetwork(Context context, AdNetworkInfo adNetworkInfo) {
        this.context = context;
        networkInfo = adNetworkInfo;
        Logger.i("network created: " + adNetworkInfo.getName());
    }

    @Override
    public boolean isInitialised() {
        // Initialisation needs no asynchronous setup, so this is always true.
        return true;
    }

    @Override
    public boolean isTellalinNetwork() {
        return networkInfo.getNetworkType() == 1;
    }

    @Override
    public boolean supportsAdConfig(AdConfig adConfig) {
        return adConfig.adFormat.getValue() == networkInfo.getAdFormat() && networkInfo.isAdTypeSupported(adConfig);
    }

    @Override
    public void loadBannerAd(AdConfig adConfig, BannerUnit bannerUnit, Callbacks.WithSuccessAndFailure<AdCampaign,
            String> onResultWithCampaign) {
        // The banner campaign is returned but not stored, unlike in checkAdAvailability.
        fetchAd(adConfig, onResultWithCampaign);
    }

    @Override
    public void destroyBannerAd(AdConfig adConfig) {

    }

    /**
     * With no stored campaign this is false. Inline interstitial/banner creatives, VPAID ads, and
     * calls with checkDownloads false pass without touching the disk.
     */
    @Override
    public boolean verifyCampaignForAdConfig(AdConfig adConfig, boolean checkDownloads) {
        boolean isVerified = true;
        if (campaigns.containsKey(adConfig)) {
            AdCampaign campaign = campaigns.get(adConfig);

            //interstitial and banner ads with an inline creative need no downloaded file.
            boolean hasInlineCreative = (adConfig.adFormat == AdFormat.INTERSTITIAL || adConfig.adFormat == AdFormat.BANNER)
                    && StringUtils.isNotEmpty(campaign.getInterstitialCreative());

            //if check-downloads is both true and needed then hit the disk.
            if (!hasInlineCreative && !campaign.isVPAIDAd() && checkDownloads) {
                String formUrl = campaign.getCampaignFormUrl();
                String folderName = FileUtils.getAppDirectory(AdManager.getInstance().getApplicationId());
                String fileName = FileUtils.buildFileName(formUrl, networkInfo.getName());

                // Must resolve to the same folder and buildFileName(formUrl, network name) that
                // cacheAd downloads to, or a present file reads as missing.
                String videoFilePath = FileUtils.getAppDirectory(context, folderName) + "/" + fileName;
                File videoFile = new File(videoFilePath);

                isVerified = videoFile.exists() && videoFile.isFile() && videoFile.canRead();
            }

        } else {
            isVerified = false;
        }
        return isVerified;
    }

    @Override
    public double getAdVC(AdConfig adConfig) {
        AdCampaign campaign = getCampaign(adConfig);
        return campaign != null ? campaign.getVc() : 0;
    }

    @Override
    public void adClosed(AdConfig adConfig) {
        // Dropping the campaign forces a fresh fetch for the next show.
        removeCampaign(adConfig);
    }

    @Override
    public void notifyCachingTimeout(AdConfig adConfig) {
        Logger.i("caching timeout on ad-network: " + networkInfo.getName() + ", " +
                "for " + adConfig.toStringForLog() + "!");
        Logger.i("performing cleanup...");
        AdCampaign campaign = getCampaign(adConfig);
        if (campaign != null) {
        }

        // Removing the campaign makes the next availability check fetch a new one instead of
        // reusing the timed-out campaign.
        removeCampaign(adConfig);
    }

    @Override
    public AdNetworkInfo getAdNetworkInfo() {
        return this.networkInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkAdAvailability(final AdConfig adConfig, final Callbacks.WithSuccessAndFailure<AdCampaign, String>
            checkAvailability) {

        // storeCampaign must run before checkAvailability.onSuccess. Both showAd and cacheAd read
        // the campaign back from the map inside that callback.
        Logger.i("checking ad-availability with ad-network: " + networkInfo.getName());

        //process AdConfig
        fetchAd(adConfig, new Callbacks.WithSuccessAndFailure<AdCampaign, String>() {
            /**
             * Campaign successfully fetched from fetchAd method. Cache it and send it back via checkAvailability
             * callback.
             * @param campaign the fetched/active {@link AdCampaign} ready to be displayed as an advertisement.
             */
            @Override
            public void onSuccess(AdCampaign campaign) {
                //cache it
                storeCampaign(adConfig, campaign);
                //send it back
                checkAvailability.onSuccess(campaign);
            }

            /**
             * Called when a fetchAd was unsuccessful or errored during the execution process.
             * Send this error back via checkAvailability callback.
             * @param reason the reason why fetchAd failed.
             */
            @Override
            public void onFailure(String reason) {
                //send error from fetchAd to the AdConfig callback.
                checkAvailability.onFailure(reason);
            }
        });
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void showAd(final AdConfig adConfig, final Callbacks.WithOnlyFailure<String> adFailedToShow) {
        Logger.i("attempting to show ad with ad-network: " + networkInfo.getName());
        // Routing through checkAdAvailability means a show with no stored campaign fetches one
        // first.
        checkAdAvailability(adConfig, new Callbacks.WithSuccessAndFailure<AdCampaign, String>() {
            @Override
            public void onSuccess(AdCampaign adCampaign) {
                Logger.i("an ad is available, attempting to display it...");
                launchAdActivity(getCampaign(adConfig), adConfig);
            }

            @Override
            public void onFailure(String reason) {
                adFailedToShow.onFailure(reason);
            }
        });
    }

    @Override
    public void cacheAd(final AdConfig adConfig, final Callbacks.WithSuccessAndFailure<Double, String> onVcCached) {
        Logger.i("attempting to cache ad with ad-network: " + networkInfo.getName());
        // On success the value is the download time in milliseconds, or 0.0 when the file is
        // already present.
        checkAdAvailability(adConfig, new Callbacks.WithSuccessAndFailure<AdCampaign, String>() {

            /**
             * Call when a video download could not be started for the given {@link AdConfig}.
             * @param errorMessage to be logged in the ad-log.
             */
            public void forwardFailure(String errorMessage) {
                onVcCached.onFailure(errorMessage);
            }

            /**
             * Downloads the video for the given {@link AdConfig}.
             * @param adCampaign {@link AdCampaign}
             */
            public void ensureDownloaded(AdCampaign adCampaign) {
                try {
                    // Reads the campaign that checkAdAvailability stored just before. Any
                    // exception here, including a missing entry, is reported through
                    // forwardFailure.
                    final AdCampaign campaign = campaigns.get(adConfig);
                    final String url = campaign.getCampaignFormUrl();

                    final String folderName = FileUtils.getAppDirectory(AdManager.getInstance().getApplicationId());
                    final String fileName = FileUtils.buildFileName(url, networkInfo.getName());

                    if (verifyCampaignForAdConfig(adConfig, true)) {
                        //file already downloaded
                        Logger.i("offerId: " + campaign.getOfferId() + " file is already available at: " + fileName);
                        onVcCached.onSuccess(0.0d);
                    } else {

                        final FileDownloadTask fdt = new FileDownloadTask(
                                context,
                                url,
                                fileName,
                                folderName,
                                new FileDownloadTask.DownloadListener() {

                                    // Captured when the listener is built, just before execute, so
                                    // queueing time is included. For example, 1000 ms at start and
                                    // 4500 ms at finish gives 3500.0.
                                    double startTime = System.currentTimeMillis();

                                    @Override
                                    public void onProgress(double progress) {
                                        Logger.i("offerId: " + campaign.getOfferId() + " file download progress: " +
                                                (int) (progress * 100) + "%");
                                    }

                                    public void onDownloaded(final String savedFilePath) {
                                        Logger.i("offerId: " + campaign.getOfferId() + " file downloaded at: " + savedFilePath);
                                        double timeTaken = System.currentTimeMillis() - startTime;
                                        onVcCached.onSuccess(timeTaken);
                                        // Only type 1 networks record the campaign and track the
                                        // download, off the callback thread. Tracking errors are
                                        // only logged, because success was already reported.
                                        if(networkInfo.getNetworkType() == 1) {
                                            StringUtils.runInBackground(new Runnable() {
                                                @Override
                                                public void run() {
                                                    StringUtils.storeDownloadedCampaign(context, campaign, networkInfo);
                                                    try {
                                                        AdEventTracker.trackDownload(context, campaign.getOfferId(),
                                                                Integer.toString(TellalinStorage.getStore(context).getPendingCount()), campaign.getCampaignFormUrl(), savedFilePath, DownloadType.VIDEO_DOWNLOAD);
                                                    } catch (Exception e) {
                                                        Logger.printStackTrace(e);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    public void onDownloadFailed(String errorMessage) {
                                        Logger.i("offerId: " + campaign.getOfferId() + " file failed to download! " +
                                                "error: " + errorMessage);
                                        // Dropping the campaign makes the next cacheAd fetch again
                                        // instead of reusing the one that failed.
                                        removeCampaign(adConfig);
                                        onVcCached.onFailure(errorMessage);
                                    }
                                }
                        );
                        fdt.execute();
                    }

                } catch (Exception e) {
                    // Errors before the download starts reach the caller only as this generic
                    // message.
                    Logger.printStackTrace("failed to start download: ", e);
                    forwardFailure("error starting download!");
                }
            }


            @Override
            public void onSuccess(AdCampaign adCampaign) {
                ensureDownloaded(adCampaign);
            }

            @Override
            public void onFailure(String errorMessage) {
                forwardFailure(errorMessage);
            }
        });
    }
}
