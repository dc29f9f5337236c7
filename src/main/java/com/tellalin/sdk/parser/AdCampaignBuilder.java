package com.tellalin.sdk.parser;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.response.AdResponse;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.AdCampaignFactory;
import com.tellalin.sdk.models.adcampaign.ResponseCampaign;
import com.tellalin.sdk.models.adcampaign.StandardCampaign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Campaign responses. Both formats are one JSON object; an object without an offer id (or an
 * unreadable answer) is no fill and gives null.
 */
public final class AdCampaignBuilder {

    private AdCampaignBuilder() {
    }

    /**
     * The standard format (snake_case keys) gives a StandardCampaign, e.g.
     * {"offer_id":"101","media_url":"https://…/101.mp4","skip":"5","vc":"10","trackers":{"complete":["…"]}}.
     * Offers listed in "expired_offers" are queued in AdManager.expiredOffers.
     */
    public static AdCampaign parseStandardResponse(String response, Context context, AdNetworkInfo networkInfo, AdConfig config) {
        try {
            JSONObject json = new JSONObject(response);
            if (!StringUtils.isNotEmpty(json.optString("offer_id"))) return null;
            StandardCampaign campaign = (StandardCampaign) AdCampaignFactory.create(2);
            campaign.setOfferId(json.getString("offer_id"));
            campaign.setCampaignFormUrl(json.optString("media_url"));
            campaign.setOfferTitle(json.optString("title"));
            campaign.setSkipText(json.optString("skip"));
            campaign.setVcText(json.optString("vc", "0"));
            campaign.setVideoClickUrl(json.optString("click_url"));
            campaign.setGratificationMessage(json.optString("gratification_message"));
            campaign.setInterstitialCreative(json.optString("interstitial_creative"));
            campaign.setInterstitialBaseUrl(json.optString("interstitial_base_url"));
            campaign.setBannerRefreshRate(json.optInt("refresh_rate", campaign.getBannerRefreshRate()));
            campaign.setTrackers(parseTrackers(json.optJSONObject("trackers")));
            if (json.has("nielsen"))
                campaign.setNielsenInfo(parseNielsen(json.getJSONObject("nielsen")));
            String expired = json.optString("expired_offers");
            if (StringUtils.isNotEmpty(expired))
                AdManager.expiredOffers = StringUtils.isNotEmpty(AdManager.expiredOffers)
                        ? AdManager.expiredOffers + "," + expired : expired;
            return campaign;
        } catch (Exception e) {
            Logger.printStackTrace("invalid campaign for " + config.toStringForLog(), e);
            return null;
        }
    }

    /**
     * The alternate format (camelCase keys, see AdResponse) gives a ResponseCampaign.
     */
    public static AdCampaign parseAlternateResponse(String response, Context context, AdNetworkInfo networkInfo, AdConfig config) {
        try {
            JSONObject json = new JSONObject(response);
            if (!StringUtils.isNotEmpty(json.optString("offerId"))) return null;
            ResponseCampaign campaign = (ResponseCampaign) AdCampaignFactory.create(0);
            campaign.setResponse(new AdResponse(json));
            if (json.has("nielsen"))
                campaign.setNielsenInfo(parseNielsen(json.getJSONObject("nielsen")));
            return campaign;
        } catch (Exception e) {
            Logger.printStackTrace("invalid campaign for " + config.toStringForLog(), e);
            return null;
        }
    }

    /**
     * {"event": ["url", …], …} to a map of event to URLs; null gives an empty map.
     */
    public static Map<String, List<String>> parseTrackers(JSONObject json) throws JSONException {
        Map<String, List<String>> trackers = new HashMap<>();
        if (json == null) return trackers;
        for (Iterator<String> events = json.keys(); events.hasNext(); ) {
            String event = events.next();
            JSONArray urls = json.getJSONArray(event);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < urls.length(); i++)
                list.add(urls.getString(i));
            trackers.put(event, list);
        }
        return trackers;
    }

    private static NielsenData parseNielsen(JSONObject json) {
        return new NielsenData(json.optString("url"), json.optString("clientId"), json.optString("campaign"),
                json.optString("creative"), json.optString("placement"), json.optString("asid"));
    }
}
