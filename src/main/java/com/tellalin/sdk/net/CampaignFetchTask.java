package com.tellalin.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.adnetworks.DefaultAdNetwork;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.AdCampaignFactory;
import com.tellalin.sdk.utils.SdkParams;

/**
 * Requests a campaign for the slot from the network's request URL and parses it in the network's
 * response format. No campaign in the answer means no fill.
 */
public final class CampaignFetchTask extends NetworkTask {

    public interface CampaignFetchListener {
        void onFetched(AdCampaign campaign);

        void onFetchFailed(String reason);
    }

    private final AdNetworkInfo networkInfo;
    private final AdConfig adConfig;
    private final CampaignFetchListener listener;

    public CampaignFetchTask(Context context, DefaultAdNetwork network, AdConfig adConfig, CampaignFetchListener listener) {
        super(context);
        this.networkInfo = network.getAdNetworkInfo();
        this.adConfig = adConfig;
        this.listener = listener;
    }

    @Override
    protected String buildUrl() {
        return networkInfo.getRequestUrl() + "?accessKey=" + Uri.encode(TellalinStorage.getStore(context).getAccessKey())
                + "&networkId=" + networkInfo.getNetworkId() + "&screenName=" + Uri.encode(adConfig.screenName)
                + "&isRewarded=" + adConfig.isRewarded + "&adFormat=" + adConfig.adFormat.getValue()
                + SdkParams.buildParams(context, AdManager.getInstance().getApplicationId());
    }

    @Override
    protected Object toResult(String response) {
        return AdCampaignFactory.createForNetwork(response, context, networkInfo, adConfig);
    }

    @Override
    protected void onPostExecute(Object campaign) {
        if (campaign != null)
            listener.onFetched((AdCampaign) campaign);
        else
            listener.onFetchFailed("no ad available for " + adConfig.toStringForLog());
    }
}
