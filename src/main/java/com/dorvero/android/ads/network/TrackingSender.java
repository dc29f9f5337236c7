package com.dorvero.android.ads.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fires tracker URLs (impressions, clicks, VAST events): one GET per URL, results only logged.
 */
public class TrackingSender {

    public void send(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            if (url == null || TextUtils.isEmpty(url.trim())) {
                continue;
            }
            new NetworkClient().new RequestTask(0, url.trim(), new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(Object response, Map headers) {
                    Log.d("vmax", "Tracker sent: " + url);
                }
            }, new NetworkClient.ErrorListener() {
                @Override
                public void onError(Object error) {
                    Log.d("vmax", "Tracker failed: " + url + " " + error);
                }
            }, null, 0, null).execute();
        }
    }

    public void fireTrackers(ArrayList<String> urls) {
        send(urls);
    }

    public void sendEvents(List<String> urls) {
        send(urls);
    }

    public void sendUrls(ArrayList<String> urls) {
        send(urls);
    }

    /**
     * Parameters of a conversion request: advertising id, app, SDK version, the impression count
     * of the spot and the publisher's custom data (JSON).
     */
    public static Map<String, String> getTrackingParams(Context context, String advertisingId, String impressionCount, String customData) {
        Map<String, String> params = new HashMap<String, String>();
        if (advertisingId != null) {
            params.put(Constants.QueryParameterKeys.ADV_ID, advertisingId);
        }
        params.put(Constants.QueryParameterKeys.APP_PACKAGE, context.getPackageName());
        params.put(Constants.QueryParameterKeys.VERSION, Constants.VersionDetails.LIBRARY_VERSION);
        params.put("ic", impressionCount);
        if (!TextUtils.isEmpty(customData)) {
            params.put(Constants.QueryParameterKeys.CUSTOM_KEY + "data", customData);
        }
        return params;
    }
}
