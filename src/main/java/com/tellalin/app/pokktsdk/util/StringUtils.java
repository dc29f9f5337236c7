package com.tellalin.app.pokktsdk.util;

import android.content.Context;
import android.os.AsyncTask;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.AdCampaign;

import java.io.File;

/**
 * Small helpers shared by the SDK: text checks, set-up hooks, background work and the
 * bookkeeping of downloaded campaigns.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * Makes the download folder of the configured app before anything is fetched.
     */
    public static void prepare(Context context) {
        FileUtils.getAppDirectory(context, FileUtils.getAppDirectory(AdManager.getInstance().getApplicationId()));
    }

    public static void onConfigRequested(Context context) {
        Logger.d("config requested for app-id: " + AdManager.getInstance().getApplicationId());
    }

    public static void onSetupCompleted(Context context) {
        Logger.d("set-up completed, sdk version: " + TellalinAds.getSDKVersion());
    }

    public static void runInBackground(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    private static File getDownloadedFile(Context context, String url, AdNetworkInfo networkInfo) {
        String folder = FileUtils.getAppDirectory(context, FileUtils.getAppDirectory(AdManager.getInstance().getApplicationId()));
        return new File(folder, FileUtils.buildFileName(url, networkInfo.getName()));
    }

    /**
     * Records a campaign whose media is on disk, so the prefetch can find it again.
     */
    public static void storeDownloadedCampaign(Context context, AdCampaign campaign, AdNetworkInfo networkInfo) {
        TellalinStorage.getStore(context).addDownloadedCampaign(campaign.getOfferId(), networkInfo.getName(),
                campaign.getCampaignFormUrl());
    }

    /**
     * An offer the server reported as expired: its downloaded media is deleted and it is no longer
     * recorded. With no campaign at hand the media URL is taken from the record.
     */
    public static void reportExpiredOffer(Context context, AdCampaign campaign, String offerId, AdNetworkInfo networkInfo) {
        TellalinStorage storage = TellalinStorage.getStore(context);
        String url = campaign != null ? campaign.getCampaignFormUrl() : null;
        for (String entry : storage.getDownloadedCampaigns()) {
            String[] parts = entry.split("\\|", 3);
            if (parts.length == 3 && parts[0].equals(offerId))
                url = parts[2];
        }
        if (isNotEmpty(url) && getDownloadedFile(context, url, networkInfo).delete())
            Logger.i("deleted media of expired offer: " + offerId);
        storage.removeDownloadedCampaign(offerId);
    }
}
