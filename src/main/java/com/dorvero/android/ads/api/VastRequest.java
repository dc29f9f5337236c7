package com.dorvero.android.ads.api;

import com.dorvero.android.ads.common.AdCallbacks;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.network.NetworkClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The VAST ad behind a native ad's "video": the tag is VAST markup, or a URL that answers with
 * it. The parsed ad goes into AdCache for the ad spot and its media to the listener (null when
 * there is no playable ad).
 */
public class VastRequest {

    public void parse(String tag, Map<String, String> params, final AdCallbacks.ResultListener listener, final VmaxAdView adView) {
        String trimmed = tag.trim();
        if (trimmed.startsWith("<")) {
            load(trimmed, listener, adView);
            return;
        }
        new NetworkClient().new RequestTask(0, trimmed, new NetworkClient.ResponseListener() {
            @Override
            public void onResponse(Object response, Map headers) {
                load((String) response, listener, adView);
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(Object error) {
                listener.onResult(null);
            }
        }, params, 0, adView.getContext()).execute();
    }

    private void load(String markup, AdCallbacks.ResultListener listener, VmaxAdView adView) {
        VastAdView vastAd = new VastAdView();
        vastAd.load(markup, null, null, adView);
        AdCache cache = AdCache.getInstance();
        HashMap<String, VastAdView> ads = cache.getAds() == null ? new HashMap<String, VastAdView>() : cache.getAds();
        ads.put(adView.getAdSpotId(), vastAd);
        cache.setAds(ads);
        listener.onResult(vastAd.getAdUrlResolver());
    }
}
