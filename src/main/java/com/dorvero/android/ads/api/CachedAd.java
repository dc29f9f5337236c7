package com.dorvero.android.ads.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.common.AdCallbacks;
import com.dorvero.android.ads.common.AdTarget;
import com.dorvero.android.ads.common.MediationAdView;
import com.dorvero.android.ads.common.ResponseHandler;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.network.NetworkClient;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad of one ad spot: sends the ad request, keeps the response (headers, body) and the ad
 * built from it: an AdViewController for HTML, a VastAdView for video, a MediationAdView when a
 * partner is to serve it. Native JSON goes to the caller as it came.
 */
public class CachedAd implements Constants.QueryParameterKeys, Constants.ResponseHeaderKeys {

    public Map<String, String> headers;
    public Map<String, String> fillHeader;
    public Map<String, String> requestId;
    public Map<String, String> adConfig;
    public Object header;
    public Object data;
    public Object mediationData;
    public Object adController;
    public Object currentAd;
    public AdTarget target;
    public ResponseHandler nativeHandler;
    public String adMarkup;
    public boolean isNativeAd;
    public boolean isMediationAd;
    public boolean isMediation;
    public boolean isPending;

    private AdResponse response;
    private AdCallbacks.ResponseListener listener;
    private NetworkClient.RequestTask task;

    public void requestAd(String adSpotId, Context context, int timeOut, VmaxAdView adView, String advertisingId,
                          Map<String, String> params, int orientation, boolean testMode, String pageCategory,
                          String sectionCategory, String languageOfArticle, AdCallbacks.ResponseListener listener,
                          int callType, String adPrefix, String keyword, Map<String, String> customData,
                          String showAt, boolean refresh, String requestType) {
        this.listener = listener;
        Uri.Builder url = Uri.parse(Constants.Urls.Base_URL).buildUpon()
                .appendQueryParameter(ZONE_ID, adSpotId)
                .appendQueryParameter(APP_PACKAGE, context.getPackageName())
                .appendQueryParameter(VERSION, VmaxSdk.getSDKVersion())
                .appendQueryParameter(SHOW_AT, showAt)
                .appendQueryParameter(REFRESH_REQUEST, requestType);
        append(url, ADV_ID, advertisingId);
        append(url, REQUESTED_ORIENTATION, orientation != -1 ? String.valueOf(orientation) : null);
        append(url, TEST_MODE, testMode ? "1" : null);
        append(url, PAGE_CATEGORY, pageCategory);
        append(url, SECTION_CATEGORY, sectionCategory);
        append(url, USER_LANGUAGE_OF_ARTICLE, languageOfArticle);
        append(url, SEARCH_KEYWORD, keyword);
        append(url, PARTNER_ID, adPrefix);
        VmaxSdk sdk = VmaxSdk.getInstance();
        append(url, USER_AGE, sdk.getUserAge() != null ? sdk.getUserAge().getValue() : null);
        append(url, USER_GENDER, sdk.getUserGender() != null ? sdk.getUserGender().getValue() : null);
        append(url, USER_EMAIL, sdk.getUserEmail());
        append(url, USER_CITY, sdk.getUserCity());
        append(url, USER_INAPP_PURCHASE, sdk.getUserDidIAP());
        append(url, USER_INCENT, sdk.getUserDidIncent());
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                append(url, param.getKey(), param.getValue());
            }
        }
        if (customData != null) {
            for (Map.Entry<String, String> param : customData.entrySet()) {
                append(url, CUSTOM_KEY + param.getKey(), param.getValue());
            }
        }
        final Map<String, String> requestHeaders = NetUtils.getUserAgentHeader(context);
        final String spotId = adSpotId;
        final VmaxAdView view = adView;
        Log.d("vmax_" + adSpotId, "Ad request: " + url);
        task = new NetworkClient().new RequestTask(0, url.build().toString(), new NetworkClient.ResponseListener() {
            @Override
            public void onResponse(Object body, Map responseHeaders) {
                onAdResponse(spotId, view, (String) body, responseHeaders, requestHeaders);
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(Object error) {
                CachedAd.this.listener.onResponse(null);
            }
        }, requestHeaders, timeOut, context);
        task.execute();
    }

    private static void append(Uri.Builder url, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            url.appendQueryParameter(key, value);
        }
    }

    private void onAdResponse(String adSpotId, VmaxAdView adView, String body, Map<String, String> responseHeaders,
                              Map<String, String> requestHeaders) {
        headers = fillHeader = requestId = adConfig = responseHeaders;
        response = new AdResponse(responseHeaders, body, requestHeaders);
        String adType = responseHeaders.get(vmax_AD_TYPE);
        isMediation = isMediationAd = responseHeaders.containsKey(vmax_MEDIATION);
        isNativeAd = Constants.AdType.vmax_NATIVE_AD.equals(adType);
        if (isMediation) {
            adController = new MediationAdView();
            listener.onResponse(null);
        } else if (isVastAd(responseHeaders)) {
            VastAdView vastAd = new VastAdView();
            vastAd.load(body, responseHeaders, nativeHandler, adView);
            AdCache cache = AdCache.getInstance();
            HashMap<String, VastAdView> ads = cache.getAds() == null ? new HashMap<String, VastAdView>() : cache.getAds();
            ads.put(adSpotId, vastAd);
            cache.setAds(ads);
            attach(vastAd);
        } else if (isHtmlAd(responseHeaders)) {
            attach(new AdViewController(body, responseHeaders, new ResponseHandler.Callback() {
                @Override
                public void onResponse(Object markup) {
                    listener.onResponse(markup);
                }
            }, adView));
        } else {
            listener.onResponse(body);
        }
    }

    /** A second request for the ad content (a native ad named by VSERV_AD_FETCH_URL). */
    public void fetchAdFromUrl(String url, final AdCallbacks.ResponseListener listener, VmaxAdView adView) {
        new NetworkClient().new RequestTask(0, url, new NetworkClient.ResponseListener() {
            @Override
            public void onResponse(Object body, Map headers) {
                listener.onResponse(body);
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(Object error) {
                listener.onResponse(null);
            }
        }, NetUtils.getUserAgentHeader(adView.getContext()), 0, adView.getContext()).execute();
    }

    public boolean isVastAd(Map<String, String> headers) {
        return headers != null && Constants.AdType.vmax_VAST_AD.equals(headers.get(vmax_AD_TYPE));
    }

    public boolean isHtmlAd(Map<String, String> headers) {
        return headers != null && (Constants.AdType.vmax_HTML_AD.equals(headers.get(vmax_AD_TYPE))
                || Constants.AdType.vmax_MRAID_AD.equals(headers.get(vmax_AD_TYPE)));
    }

    /** Makes the ad the one this spot holds and hands its content to whoever waits for it. */
    public void attach(Object ad) {
        adController = ad;
        if (ad instanceof AdViewController) {
            ((AdViewController) ad).deliver();
        } else if (ad instanceof VastAdView && listener != null) {
            listener.onResponse(((VastAdView) ad).getAdUrlResolver());
        }
    }

    public void register(AdTarget target) {
        attach(target);
    }

    public void showAd(Object ad) {
        attach(ad);
    }

    public AdResponse getResponse() {
        return response;
    }

    public Object getAdController() {
        return adController;
    }

    public Object getAdView() {
        return adController;
    }

    public Object getAd() {
        return adController;
    }

    /** Drops a request still in flight: its response is not reported. */
    public void release() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
