package com.tellalin.sdk.iga;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.FileUtils;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.Callbacks;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.FileDownloadTask;
import com.tellalin.sdk.net.SendIgaAnalyticsTask;

import org.json.JSONObject;

import java.util.List;

/**
 * In-game ads: the asset id is a branding slot; its campaign's media (an image the game draws) is
 * downloaded and its local path handed to the IGA delegate, and the download is reported to the
 * IGA analytics.
 */
public final class IgaHelper {

    public void fetchAssets(final Context context, List<AdNetwork> adNetworks, final String assetId) {
        final AdConfig config = AdConfig.createWith(assetId, false, AdFormat.BRANDING);
        for (final AdNetwork network : adNetworks) {
            if (!network.supportsAdConfig(config)) continue;
            network.checkAdAvailability(config, new Callbacks.WithSuccessAndFailure<AdCampaign, String>() {
                @Override
                public void onSuccess(AdCampaign campaign) {
                    downloadAsset(context, config, campaign, network.getAdNetworkInfo().getName());
                }

                @Override
                public void onFailure(String message) {
                    AdManager.getInstance().igaAssetsFailed(config, message);
                }
            });
            return;
        }
        AdManager.getInstance().igaAssetsFailed(config, "no ad network serves in-game ads!");
    }

    private void downloadAsset(final Context context, final AdConfig config, final AdCampaign campaign, String networkName) {
        String url = campaign.getCampaignFormUrl();
        new FileDownloadTask(context, url, FileUtils.buildFileName(url, networkName),
                FileUtils.getAppDirectory(AdManager.getInstance().getApplicationId()), new FileDownloadTask.DownloadListener() {
            @Override
            public void onProgress(double progress) {
                Logger.i("IGA asset download progress: " + (int) (progress * 100) + "%");
            }

            @Override
            public void onDownloaded(String path) {
                AdManager.getInstance().igaAssetsReady(config, path);
                sendAnalytics(context, config, campaign);
            }

            @Override
            public void onDownloadFailed(String message) {
                AdManager.getInstance().igaAssetsFailed(config, message);
            }
        }).execute();
    }

    private void sendAnalytics(Context context, AdConfig config, AdCampaign campaign) {
        try {
            JSONObject stat = new JSONObject();
            stat.put("asset_id", config.screenName);
            stat.put("offer_id", campaign.getOfferId());
            stat.put("event", "asset_ready");
            new SendIgaAnalyticsTask(context, stat.toString(), null).send();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
