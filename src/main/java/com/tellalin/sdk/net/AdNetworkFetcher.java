package com.tellalin.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.adnetworks.DefaultAdNetwork;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.SdkParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ad networks configured for the app, in the server's order, and initialises them. A
 * network with a className is created from that class, the others are DefaultAdNetworks.
 */
public final class AdNetworkFetcher {

    public interface NetworksListener<T> {
        void onSuccess(T adNetworks);

        void onFailure(String message);
    }

    private AdNetworkFetcher() {
    }

    public static void fetch(final Context context, final String accessKey, final String appId, final String securityKey,
                             final NetworksListener<List<AdNetwork>> listener) {
        new NetworkTask(context) {
            @Override
            protected String buildUrl() {
                return "https://vdo.tellalin.com/api/adNetworks?accessKey=" + Uri.encode(accessKey) + "&appId=" + appId
                        + SdkParams.buildSecuredParams(context, securityKey, false);
            }

            @Override
            protected Object toResult(String response) {
                try {
                    return parse(context, new JSONArray(response));
                } catch (Exception e) {
                    Logger.printStackTrace("invalid ad network list!", e);
                    return null;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object adNetworks) {
                if (adNetworks == null || ((List<AdNetwork>) adNetworks).isEmpty())
                    listener.onFailure("failed to fetch ad networks!");
                else
                    listener.onSuccess((List<AdNetwork>) adNetworks);
            }
        }.execute();
    }

    private static List<AdNetwork> parse(Context context, JSONArray list) throws Exception {
        List<AdNetwork> adNetworks = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            JSONObject customData = json.optJSONObject("customData");
            AdNetworkInfo info = new AdNetworkInfo(json.getString("name"), json.optString("className", ""),
                    json.optString("integrationType", ""), json.optString("networkId", ""),
                    customData != null ? customData.toString() : "{}");
            info.setAdFormat(json.optInt("adFormat", 0));
            info.setIsIncent(json.optInt("isIncent", 1));
            info.setIsNonIncent(json.optInt("isNonIncent", 1));
            info.setResponseFormat(json.optInt("responseFormat", 0));
            info.setRequestUrl(json.optString("requestUrl", ""));
            info.setNetworkType(json.optInt("networkType", 2));

            AdNetwork network = StringUtils.isNotEmpty(info.getClassName())
                    ? (AdNetwork) Class.forName(info.getClassName()).newInstance()
                    : new DefaultAdNetwork();
            network.initNetwork(context, info);
            adNetworks.add(network);
        }
        return adNetworks;
    }
}
