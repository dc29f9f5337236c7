/*
 * Builds AdCampaign instances in one of two ways: create returns an empty subclass chosen by type
 * code, and createForNetwork hands a network response to AdCampaignBuilder according to the
 * network's response format.
 */
package com.tellalin.sdk.models.adcampaign;

import android.content.Context;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.parser.AdCampaignBuilder;

public class AdCampaignFactory {

    public static AdCampaign create(int type) {
        AdCampaign campaign;
        switch (type) {
            case 0:
                campaign = new ResponseCampaign(type);
                break;
            case 1:
                campaign = new StoredResponseCampaign(type);
                break;
            case 2:
                campaign = new StandardCampaign(type);
                break;
            // Unknown codes fall back to a ResponseCampaign with type 0, so create(5) yields a
            // campaign whose type reads 0.
            default:
                campaign = new ResponseCampaign(0);
        }

        return campaign;
    }

    public static AdCampaign createForNetwork(String response, Context context, AdNetworkInfo adNetwork, AdConfig config) {
        AdCampaign campaign;
        // Format 0 goes to parseStandardResponse and every other value to parseAlternateResponse;
        // adNetwork must not be null.
        switch (adNetwork.getResponseFormat()) {
            case 0:
                campaign = AdCampaignBuilder.parseStandardResponse(response, context, adNetwork, config);
                break;
            default:
                campaign = AdCampaignBuilder.parseAlternateResponse(response, context, adNetwork, config);
        }
        return campaign;
    }

}
