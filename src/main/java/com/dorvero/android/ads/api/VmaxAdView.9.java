package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.google.firebase.FirebaseApp;
import com.dorvero.android.ads.common.AdContentLoader;
import com.dorvero.android.ads.common.RefreshTimer;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.model.AdUrlResolver;
import com.dorvero.android.ads.common.vast.model.TrackingEvent;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.network.NetworkClient;
import com.dorvero.android.ads.network.NetworkClient.ErrorListener;
import com.dorvero.android.ads.network.NetworkClient.ResponseListener;
import com.dorvero.android.ads.network.TrackingSender;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.util.UrlUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.InlineVastVideo;
import com.dorvero.android.ads.vast.VastBillBoardActivity;
import com.dorvero.android.ads.vast.VmaxVastAd;
import com.dorvero.android.ads.vast.VmaxVastInlineVideo;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout that hosts one ad spot, keeps its lifecycle in adState and relays events to adListener;
 * several methods cast its context, or the base of a MutableContextWrapper, to Activity, so that
 * must be an Activity.
 */
public class VmaxAdView extends RelativeLayout implements View.OnTouchListener,
        ViewTreeObserver.OnScrollChangedListener, RefreshTimer.AdEventListener, Constants.DebugTags {

    public enum AdFormat2 {
        BANNER, INTERSTITIAL, FRAME, NATIVE, IN_CONTENT_VIDEO
    }

    public enum MraidState {
        LOADING, DEFAULT, EXPANDED, HIDDEN, RESIZED
    }

    public enum AdState {
        STATE_AD_NOT_REQUESTED,
        STATE_AD_REQUESTED,
        STATE_AD_READY,
        STATE_AD_ERROR,
        STATE_AD_STARTED,
        STATE_AD_END,
        STATE_AD_DISMISSED,
        STATE_AD_EXPAND,
        STATE_AD_COLLAPSED,
        STATE_AD_INTERACTED
    }

    static String accountKey;

    private static boolean globalFlag;

    public static String mAdvertisingId;

    /**
     * Twenty times baseDelayMs; timeOutValue starts from it.
     */
    private static final int defaultTimeout = VmaxAdView.baseDelayMs * 20;

    public static int UX_BANNER = 0;

    public static int UX_INTERSTITIAL = 1;

    public static int UX_NATIVE = 3;

    private static boolean firebaseInitialized = false;

    private static FirebaseApp firebaseApp = null;

    private VmaxNativeMediaView nativeMediaView;

    private VmaxAdListener adListener;

    private ViewStateHelper viewStateHelper;

    private AdRenderer adRenderer;

    private String conversionUrl;

    private int requestCode;

    private VmaxNativeIcon nativeIcon;

    private RefreshHandler refreshHandler;

    private RefreshTimer refreshTimer;

    private PopupWindow dummyPopup;

    private VmaxAdPartner adPartner;

    private VmaxMediationSelector mediationSelector;

    protected Object adData;

    private Activity billBoardActivity;

    private int adScale;

    private int admobExpressWidth;

    private int admobExpressHeight;

    private String nativeIconElementName;

    private int originalOrientation;

    private VmaxVastInlineVideo vastInlineVideo;

    private InlineVastVideo inlineVideo;

    private Map<String, String> extraParams;

    private NetworkStateReceiver screenReceiver;

    private CountDownTimer timeoutTimer;

    private String viewState = "STATE_DEFAULT";

    private String mediationKey = "AD_MEDIATION";

    private String cachedMediationKey = "AD_CACHED_MEDIATION";

    private String pendingState = "";

    private String fillNotificationKey = "fill-notification-url";

    private String nofillNotificationKey = "nofill-notification-url";

    private String clickUrlKey = "click-url";

    private VmaxVastAd vastAd = null;

    /**
     * -1 until set; it matches none of UX_BANNER, UX_INTERSTITIAL or UX_NATIVE, so
     * getPlacementType reports INTERSTITIAL for it.
     */
    private int uxType = -1;

    private JSONObject adJson = null;

    private JSONObject adResponseJson = null;

    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;

    private boolean rewardedAdShown = false;

    private boolean rewardPending = false;

    private boolean refreshDisabled = false;

    private boolean dummyPopupEnabled = true;

    private long rewardBase = 0L;

    private long rewardAmount = 0L;

    private String impressionCountKey = "impression_done_count";

    private int timeOutValue = VmaxAdView.defaultTimeout;

    /**
     * -1 means no specific orientation was requested; isSpecificOrientation and
     * getRequestedOrientation both read this.
     */
    protected int adPosition = -1;

    private boolean adNeedsReset = false;

    private boolean adReady = true;

    private boolean refreshPaused = false;

    String currencyName = "";

    public boolean showCompanionAd = false;

    public boolean isEndCardShown = false;

    public boolean handleCompanionDismissCase = true;

    private boolean timerDismissed = false;

    private boolean isNativeLoaded = false;

    private boolean eventUrlEnabled = false;

    private boolean adSkippable = true;

    private boolean adInView = false;

    private boolean skippableNotified = false;

    private String admobBannerAdSize = null;

    private String adSpotId;

    private boolean isAdLoaded;

    private boolean isCarouselAd;

    private boolean hasPrefetched;

    public Context sContext;

    private boolean trackConfigChange;

    private boolean nativeIconInPopup;

    private boolean isAdClosed;

    /**
     * Tears down whatever is showing and fires onAdClose at most once per call. Any exception ends
     * the remaining steps silently because of the outer catch.
     */
    public void dismissAd() {
        Log.i("vmax", "Inside onAdDismissed");
        try {
            adSkippable = true;
            if (VastBillBoardActivity.isVastBillBoardActivityVisible) {
                try {
                    if (!VastBillBoardActivity.isCompanionVideoCompleted && billBoardActivity != null) {
                        VastBillBoardActivity.isVastBillBoardActivityVisible = false;
                        ((VastBillBoardActivity) billBoardActivity).dismissAd();
                    }
                    billBoardActivity = null;
                } catch (Exception exception) {
                }
            } else if (uxType == UX_INTERSTITIAL && hasPrefetched && vastInlineVideo != null) {
                vastInlineVideo.onBackPressed(true);
            }
            // timerDismissed is set before onFinish() is invoked by hand, so it already reads true
            // while the finish callback runs; cancel() then stops the scheduled countdown.
            if (timeoutTimer != null) {
                timerDismissed = true;
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            // An interstitial goes back to NOT_REQUESTED here; the close branches below may still
            // overwrite it with DISMISSED.
            if (uxType == UX_INTERSTITIAL) {
                adState = AdState.STATE_AD_NOT_REQUESTED;
            }
            if (vastInlineVideo != null) {
                vastInlineVideo = null;
            }
            if (dummyPopup != null) {
                dummyPopup.dismiss();
            }
            dismissDummyPopup();
            // This branch and the rewarded branch below are mutually exclusive, because
            // rewardedAdShown is read here before the next block clears it. Both are gated by
            // handleCompanionDismissCase.
            if ((!rewardedAdShown || getHeaderWrapper().getRewardDetails() == null) && handleCompanionDismissCase) {
                adState = AdState.STATE_AD_DISMISSED;
                Log.d("vmax_" + adSpotId, "Callback onAdClose");
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
            if (rewardedAdShown) {
                rewardedAdShown = false;
                if (getHeaderWrapper().getRewardDetails() != null) {
                    if (handleCompanionDismissCase) {
                        Log.d("vmax_" + adSpotId, "Callback onAdClose");
                        if (adListener != null) {
                            adListener.onAdClose();
                        }
                    }
                    // Credits the pending reward and hits the conversion URL once; rewardPending
                    // is cleared first so a repeated dismiss does not credit again. The cached
                    // entry for this spot must be a VastAdView.
                    if (rewardPending && ((VastAdView) AdCache.getInstance().getAds().get(adSpotId)).isRewardedAd()) {
                        rewardPending = false;
                        onUpdateVirtualCurrency(rewardAmount);
                        hitConverionURLRequest();
                        adState = AdState.STATE_AD_DISMISSED;
                    }
                }
            }
            if (showCompanionAd && isEndCardShown) {
                isEndCardShown = false;
                showCompanionAd = false;
                Log.d("vmax_" + adSpotId, "Firing COMPANION event: close companion");
                VastAdView cachedAd;
                if (AdCache.getInstance().getAds() != null) {
                    cachedAd = (VastAdView) AdCache.getInstance().getAds().get(adSpotId);
                } else {
                    cachedAd = null;
                }
                // Only the first two companion tracking events are checked for "close"; a close
                // event at a later index is not fired.
                if (cachedAd != null && cachedAd.getCompanionTrackingEvents().size() > 0) {
                    String closeUrl;
                    if (((TrackingEvent) cachedAd.getCompanionTrackingEvents().get(0)).event.equalsIgnoreCase("close")) {
                        closeUrl = ((TrackingEvent) cachedAd.getCompanionTrackingEvents().get(0)).url;
                    } else if (cachedAd.getCompanionTrackingEvents().size() > 1
                            && ((TrackingEvent) cachedAd.getCompanionTrackingEvents().get(1)).event.equalsIgnoreCase("close")) {
                        closeUrl = ((TrackingEvent) cachedAd.getCompanionTrackingEvents().get(1)).url;
                    } else {
                        closeUrl = null;
                    }
                    if (closeUrl != null && !TextUtils.isEmpty(closeUrl)) {
                        TrackingSender sender = new TrackingSender();
                        ArrayList<String> list = new ArrayList<>();
                        list.add(closeUrl);
                        sender.sendUrls(list);
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    public void dismissDummyPopupImmediat() {
        // Dismisses only when the popup is showing and dummyPopupEnabled is set.
        if (dummyPopup != null && dummyPopup.isShowing() && dummyPopupEnabled) {
            dummyPopup.dismiss();
        }
    }

    void onAdClicked() {
        fireTrackers(getHeaderWrapper().getClickTrackers(), true);
        adState = AdState.STATE_AD_INTERACTED;
        Log.d("vmax_" + adSpotId, "Callback onAdClick()");
        if (adListener != null) {
            adListener.onAdClick();
        }
        // A click on a rewarded ad credits the reward through Firebase
        if (!TextUtils.isEmpty(currencyName) && rewardAmount != 0L) {
            if (TextUtils.isEmpty(accountKey)) {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1009");
                error.setErrorDescription("AccountKey not set");
                notifyAdError(error);
            } else if (!Utility.isFirebaseAppPresent()) {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1006");
                error.setErrorDescription("FireBase dependency not present");
                notifyAdError(error);
            } else {
                // The event is written to preferences before crediting, and also when Firebase is
                // not ready yet. On that path only initFirebase runs, so this click credits
                // nothing.
                SharedPreferences preferences = saveAdEventToPrefs(currencyName);
                if (firebaseInitialized && firebaseApp != null) {
                    // The credit path needs an Activity, so a MutableContextWrapper is unwrapped
                    // to its base context.
                    if (sContext instanceof MutableContextWrapper) {
                        creditReward(accountKey, adSpotId, currencyName, rewardAmount, rewardBase, preferences,
                                (Activity) ((MutableContextWrapper) sContext).getBaseContext());
                    } else {
                        creditReward(accountKey, adSpotId, currencyName, rewardAmount, rewardBase, preferences,
                                (Activity) sContext);
                    }
                } else if (sContext instanceof MutableContextWrapper) {
                    initFirebase((Activity) ((MutableContextWrapper) sContext).getBaseContext(), accountKey);
                } else {
                    initFirebase((Activity) sContext, accountKey);
                }
            }
        }
    }

    void renderCompanionAd() {
        try {
            // Runs only for a companion request on a non-native ad that was not prefetched and
            // whose adData is an AdUrlResolver. The cached entry for this spot must be a
            // VastAdView.
            if (showCompanionAd && !hasPrefetched && getUxType() != UX_NATIVE && this.adData != null && this.adData instanceof AdUrlResolver) {
                this.adNeedsReset = false;
                VastAdView companionAd = (VastAdView) AdCache.getInstance().getAds().get(getAdSpotId());
                // An HTML companion takes precedence over a static resource; with neither, nothing
                // is shown.
                if (companionAd.getHtmlCompanionUrl() != null) {
                    Log.d("vmax_" + adSpotId, "HTML comapnion Ad");
                    AdFetchTask task = new AdFetchTask();
                    task.execute(companionAd);
                } else if (companionAd.getStaticCompanionResource() != null) {
                    Log.d("vmax_" + adSpotId, "static comapnion Ad");
                    adRenderer.currentAd = new AdViewController(companionAd.getStaticCompanionResource(), adRenderer.adConfig,
                            new AdContentLoader.Callback() {

                        @Override
                        public void onLoaded(Object html) {
                            handleAdResponse(html);
                        }
                    }, this);
                    ((AdViewController) adRenderer.currentAd).setPrefetched(false);
                    adRenderer.showAd(adRenderer.currentAd);
                }
            }
        } catch (Exception e) {

        }
    }

    void handleAdMediaExpand() {
        adState = AdState.STATE_AD_EXPAND;
        Log.d("vmax_" + adSpotId, "Callback onAdMediaExpand");
        if (adListener != null) {
            adListener.onAdMediaExpand();
        }
    }

    /**
     * Reads from the first player present, in the order native media view, billboard activity,
     * VAST inline video, inline video; -1 when there is none. getAdSkipTime and getVideoLength use
     * the same order.
     */
    public int getAdExposureTime() {
        int adExposureTime = -1;
        if (nativeMediaView != null) {
            adExposureTime = nativeMediaView.getCurrentPosition();

        } else if (billBoardActivity != null) {
            adExposureTime = ((VastBillBoardActivity) billBoardActivity).getCurrentPosition();
        } else if (vastInlineVideo != null) {
            adExposureTime = vastInlineVideo.getCurrentPosition();
        } else if (inlineVideo != null) {
            adExposureTime = inlineVideo.getCurrentPosition();
        }
        return adExposureTime;
    }

    public int getAdScale() {
        return adScale;
    }

    public int getAdSkipTime() {
        int adSkipTime = -1;
        if (nativeMediaView != null) {
            adSkipTime = nativeMediaView.getAdSkipTime();

        } else if (billBoardActivity != null) {
            adSkipTime = ((VastBillBoardActivity) billBoardActivity).getAdSkipTime();
        } else if (vastInlineVideo != null) {
            adSkipTime = vastInlineVideo.getAdSkipTime();
        } else if (inlineVideo != null) {
            adSkipTime = inlineVideo.getAdSkipTime();
        }
        return adSkipTime;
    }

    public String getAdSpotId() {
        return this.adSpotId;
    }

    public AdState getAdState() {
        return adState;
    }

    public String getAdmobBannerAdSize() {
        return admobBannerAdSize;
    }

    public int getAdmobNativeExpressAdSizeHeight() {
        return admobExpressHeight;
    }

    public int getAdmobNativeExpressAdSizeWidth() {
        return admobExpressWidth;
    }

    public boolean getNativeAdConfigChangeStatus() {
        return isNativeLoaded;
    }

    public String getNativeIconElementName() {
        return nativeIconElementName;
    }

    /**
     * An interstitial that was prefetched plays in content, so it is reported as IN_CONTENT_VIDEO.
     */
    public AdFormat2 getPlacementType() {
        if (getUxType() == UX_BANNER) {
            return AdFormat2.BANNER;
        } else if (getUxType() == UX_NATIVE) {
            return AdFormat2.NATIVE;
        } else if (getUxType() == UX_INTERSTITIAL && hasPrefetched) {
            return AdFormat2.IN_CONTENT_VIDEO;
        }
        return AdFormat2.INTERSTITIAL;
    }

    public int getPreviousOrientation() {
        return originalOrientation;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getRequestedOrientation() {
        return adPosition;
    }

    public int getTimeOut() {
        return timeOutValue;
    }

    public int getUxType() {
        return uxType;
    }

    /**
     * Marks adReady on every call, but moves the state to STARTED only when VAST markup exists;
     * callers must handle a null result.
     */
    public VmaxVastAd getVastAd() {
        adReady = true;
        VmaxVastAd vastAdMV = null;
        if (vastAd != null) {
            adState = AdState.STATE_AD_STARTED;
            vastAdMV = vastAd;
        } else {
            Log.i("vmax", "Please contact your account manager for configuring your adspot to pull Vast markup");
        }
        return vastAdMV;
    }

    public int getVideoLength() {
        int videoLength = -1;
        if (nativeMediaView != null) {
            videoLength = nativeMediaView.getDuration();

        } else if (billBoardActivity != null) {
            videoLength = ((VastBillBoardActivity) billBoardActivity).getDuration();
        } else if (vastInlineVideo != null) {
            videoLength = vastInlineVideo.getDuration();
        } else if (inlineVideo != null) {
            videoLength = inlineVideo.getDuration();
        }
        return videoLength;
    }

    public VmaxAdPartner getVmaxAdPartner() {
        return adPartner;
    }

    void handleAdMediaCollapse() {
        adState = AdState.STATE_AD_COLLAPSED;
        Log.d("vmax_" + adSpotId, "Callback onAdMediaCollapse");
        if (adListener != null) {
            adListener.onAdMediaCollapse();
        }
    }

    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS, available from Honeycomb and deprecated, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public void hitConverionURLRequest() {
        if (conversionUrl != null && conversionUrl.trim().length() > 0) {
            try {
                long count = 0;
                SharedPreferences pref = null;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    pref = sContext.getSharedPreferences(adSpotId, 4);
                } else {
                    pref = sContext.getSharedPreferences(adSpotId, Context.MODE_PRIVATE);
                }
                // The impression count is read per ad spot and is 0 when it was never stored.
                if (pref.contains(impressionCountKey)) {
                    count = pref.getLong(impressionCountKey, 0);
                }

                // get extra Params
                String pixelExtraParams = "";
                if (extraParams != null) {
                    pixelExtraParams = new JSONObject(extraParams).toString();
                }
                // requestData is final so the error listener can persist it for a later retry.
                final String requestData = UrlUtils.encodeParameters(
                        TrackingSender.getTrackingParams(sContext, mAdvertisingId, "" + count, pixelExtraParams), "UTF-8");
                Log.d("vmax_" + adSpotId, "Complete conversion url is: " + conversionUrl + "?" + requestData);
                NetworkClient networkClient = new NetworkClient();
                networkClient.new RequestTask(1, conversionUrl.trim(), requestData, new ResponseListener() {

                    @Override
                    public void onResponse(Object response, Map headers) {
                        Log.d("vmax_" + adSpotId, "Request sent for rewarded video conversion URL");
                    }

                }, new ErrorListener() {

                    @Override
                    public void onError(Object error) {
                        Log.d("vmax_" + adSpotId, "Error in request for rewarded video conversion URL");
                        JSONObject conversionObject = new JSONObject();
                        try {
                            conversionObject.put("conversionURL", conversionUrl.trim());
                            conversionObject.put("requestData", requestData);
                        } catch (JSONException e) {
                            Log.d("vmax_" + adSpotId, "Eception while creating json objetct for conversion URL data");
                            e.printStackTrace();
                        }

                        /**
                         * Persist data into shared preferences
                         */
                        try {

                            SharedPreferences pref = null;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                pref = sContext.getSharedPreferences("pending_conversion", 4);
                            } else {
                                pref = sContext.getSharedPreferences("pending_conversion", Context.MODE_PRIVATE);
                            }
                            SharedPreferences.Editor editor = pref.edit();
                            // Keyed by adSpotId, so each spot holds one pending conversion and a
                            // newer failure replaces the older entry; commit() writes
                            // synchronously.
                            editor.putString(adSpotId, conversionObject.toString());
                            editor.commit();
                        } catch (Exception e) {
                            Log.d("vmax_" + adSpotId, "Eception while persisting conversion URL data");
                            e.printStackTrace();
                        }
                    }
                }, null, 0, sContext).execute();
            } catch (Exception e) {
                Log.d("vmax_" + adSpotId, "Error in registering conversion URL");
            }
        }
    }

    /**
     * Sends on a new thread so network calls stay off the caller's thread.
     */
    public void hitMediationImpression() {
        Thread separateThread = new Thread() {
            @Override
            public void run() {
                if (mediationSelector != null) {
                    try {
                        if (mediationSelector.mediationImpUrls != null && mediationSelector.mediationImpUrls.size() > 0) {
                            for (int i = 0; i < mediationSelector.mediationImpUrls.size(); i++) {
                                // URLs are looked up by the keys "0" to size-1, so the map must
                                // use consecutive index strings.
                                String mediationImpUrl = (String) mediationSelector.mediationImpUrls.get(String.valueOf(i));
                                Log.i("vmax", "Mediation impression url: " + mediationImpUrl);
                                Log.i("vmax", "Mediation impression Request header: " + NetUtils.getUserAgentHeader(sContext));
                                NetworkClient networkClient = new NetworkClient();
                                networkClient.new RequestTask(0, mediationImpUrl.trim(), null, null,
                                        NetUtils.getUserAgentHeader(sContext), 0, sContext).execute();
                            }
                            // Cleared and nulled after sending, so each set of impression URLs is
                            // hit only once.
                            mediationSelector.mediationImpUrls.clear();
                            mediationSelector.mediationImpUrls = null;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        };
        separateThread.start();
    }

    /**
     * The context must be an Activity, either directly or as the base of a MutableContextWrapper.
     */
    void restoreOrientation() {
        if (getContext() instanceof MutableContextWrapper) {
            ((Activity) ((MutableContextWrapper) getContext()).getBaseContext()).setRequestedOrientation(originalOrientation);
        } else {
            ((Activity) getContext()).setRequestedOrientation(originalOrientation);
        }

    }

    public boolean isAdInView() {
        return adInView;
    }

    public boolean isAdSkippable() {
        return adSkippable;
    }

    public boolean isNativeAd() {
        return isCarouselAd;
    }

    public boolean isSpecificOrientation() {
        if (adPosition != -1) {
            return true;
        }
        return false;
    }

    void pauseTracking() {
        if (refreshTimer != null){
            refreshTimer.pause();
        }
    }

    void resumeTracking() {
        if (refreshTimer != null){
            refreshTimer.resume();
        }
    }

    void onAdViewed() {
        Log.d("vmax_" + adSpotId, "isAdViewed: ");
        // && binds tighter than ||, so this covers native ads, or banners that carry an inline
        // video, and only while refresh is not paused.
        if (refreshTimer != null && (uxType == UX_NATIVE || uxType == UX_BANNER && inlineVideo != null) && !refreshPaused) {
            adState = AdState.STATE_AD_STARTED;
            // A positive interval turns refresh on; otherwise refresh is turned off, but the timer
            // is still started below.
            if (!refreshDisabled && getHeaderWrapper().getRefreshInterval() > 0) {
                refreshTimer.setRefreshEnabled(true);
                startRefreshTimer(getHeaderWrapper().getRefreshInterval());
            } else {
                refreshTimer.setRefreshEnabled(false);
            }
            Log.d("vmax_" + adSpotId, "Refresh timer will start");
            if (nativeMediaView == null) {
                adSkippable = true;
            }
            refreshTimer.start();
        }
    }

    /**
     * Returns false on every path; events are sent only when eventUrlEnabled is set and the header
     * has an "event-url" array.
     */
    public boolean logEvent(String eventId) {
        try {
            String headerJson = getHeaderWrapper().getHeaderJson().toString();
            if (!TextUtils.isEmpty(headerJson) && eventUrlEnabled) {
                JSONArray eventUrls = new JSONObject(headerJson).optJSONArray("event-url");
                if (eventUrls != null && eventUrls.length() != 0) {
                    for (int i = 0; i < eventUrls.length(); i++) {
                        String eventUrl = eventUrls.optString(i);
                        if (eventUrl != null && !TextUtils.isEmpty(eventUrl)) {
                            // Each URL gets the trimmed, URL-encoded event id in place of the
                            // <EVENTID> placeholder. A null eventId throws and is swallowed by the
                            // catch.
                            String finalUrl = eventUrl.replace("<EVENTID>", URLEncoder.encode(eventId.trim(), "UTF-8"));
                            Log.d("vmax_" + adSpotId, "Event URL=" + finalUrl);
                            HashMap map = new HashMap<>();
                            map.put("ua", NetUtils.getUserAgent(sContext));
                            NetworkClient networkClient = new NetworkClient();
                            networkClient.new RequestTask(1, finalUrl.trim(), null, new ResponseListener() {

                                @Override
                                public void onResponse(Object response, Map headers) {
                                    Log.d("vmax_" + adSpotId, "customEventUrl reported successfully");
                                }
                            }, new ErrorListener() {

                                @Override
                                public void onError(Object error) {
                                    Log.d("vmax_" + adSpotId, "customEventUrl hit failed");
                                }
                            }, map, 0, sContext).execute();
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }

    void handleAdSkippable() {
        adSkippable = true;
        // onAdSkippable fires only on the first call while skippableNotified is false; later calls
        // just keep adSkippable true.
        if (!skippableNotified) {
            skippableNotified = true;
            Log.d("vmax_" + adSpotId, "Callback onAdSkippable");
            if (adListener != null) {
                adListener.onAdSkippable();
            }
        }
    }

    void clearBillBoardActivity() {
        billBoardActivity = null;
    }

    public void onAdError(VmaxAdError error) {
        adSkippable = true;
        adState = AdState.STATE_AD_ERROR;
        Log.d("vmax_" + adSpotId, "Callback onAdError()");
        if (adListener != null) {
            adListener.onAdError(error);
        }
    }

    // 1 means the ad went out of view, 2 means it came into view
    public void onAdView(int visibility) {
        if (visibility == 2) {
            Log.d("vmax_" + adSpotId, "Callback onAdView: VISIBLE");
        } else {
            Log.d("vmax_" + adSpotId, "Callback onAdView: INVISIBLE ");
        }
        if (adListener != null) {
            adListener.onAdView(visibility);
        }
        // Prefetched ads are neither paused nor resumed here. A visible native ad with a media
        // view resumes only its refresh timer, not the view. Values other than 1 and 2 change
        // nothing after the listener call.
        if (visibility == 1) {
            adInView = false;
            if (!hasPrefetched) {
                pauseAdView();
            }
        } else if (visibility == 2) {
            adInView = true;
            if (!hasPrefetched) {
                if (nativeMediaView == null) {
                    resumeAdView();
                } else if (refreshTimer != null) {
                    refreshTimer.resume();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Log.d("vmax", "onAttachToWindow()");
        super.onAttachedToWindow();
    }

    @Override
    public void onCallRefresh() {
        // Hands the refresh to refreshHandler as message 0 instead of running it inside the timer
        // callback.
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d("vmax", "developer onConfigurationChanged");
        // A started interstitial only forwards the change, and only to a mediation popup; other
        // interstitial states ignore it.
        if (uxType == UX_INTERSTITIAL && adState == AdState.STATE_AD_STARTED) {
            if (adRenderer.isMediation && mediationSelector != null && mediationSelector.isPopUp) {
                mediationSelector.onConfigurationChanged();
            }
        } else if (uxType == UX_BANNER || uxType == UX_NATIVE) {
            try {
                // A native icon shown in a popup handles the change itself, and the steps below
                // are skipped.
                if (nativeIcon != null && nativeIconInPopup) {
                    nativeIcon.onConfigurationChanged();
                } else {
                    if (trackConfigChange && adJson != null && nativeMediaView != null) {
                        adJson.put("onConfigChangehappened", true);
                    }
                    // With a media view, nothing more happens until the video has started.
                    if (nativeMediaView == null || nativeMediaView.isStartVideoFired()) {
                        if (nativeIcon != null && nativeIcon.isPopupVisibleOnScreen()) {
                            resumeAdView();
                        } else if (nativeMediaView != null && nativeMediaView.isNativeFullscreen()) {
                            resumeAdView();
                        } else if (inlineVideo != null && inlineVideo.isInlinevastFullScreen()) {
                            // For a fullscreen inline VAST video the resume is deferred by 500 ms
                            // instead of running at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resumeAdView();
                                }
                            }, 500L);
                        } else {
                            handleConfigChange();
                        }
                    }
                }
            } catch (JSONException exception) {
            }
        }
    }

    /**
     * Order matters: refresh is paused and the receiver unregistered while sContext is still set,
     * and sContext is nulled last because earlier steps use it. A second call skips the unregister
     * because sContext is then null.
     */
    public void onDestroy() {
        Log.i("vmax", "vmax onDestroy");
        if (refreshTimer != null) {
            refreshTimer.pause();
        }
        VmaxSdk.getInstance().release(sContext);
        if (screenReceiver != null && sContext != null) {
            sContext.unregisterReceiver(screenReceiver);
        }
        // A mediation popup is torn down and then dismissed through dismissAd, which can fire
        // onAdClose before the views are released.
        if (mediationSelector != null && mediationSelector.isPopUp) {
            mediationSelector.destroyView();
            mediationSelector.isPopUp = false;
            dismissAd();
        }
        // Passes false here, where dismissAd passes true to the same call.
        if (uxType == UX_INTERSTITIAL && hasPrefetched && vastInlineVideo != null) {
            vastInlineVideo.onBackPressed(false);
        }
        if (nativeMediaView != null) {
            nativeMediaView.setOnBackPressed();
        }
        releaseViews(this);
        removeAllViews();
        if (nativeMediaView != null) {
            nativeMediaView = null;
        }
        if (inlineVideo != null) {
            inlineVideo = null;
        }
        if (mediationSelector != null) {
            if (mediationSelector.isPopUp) {
                mediationSelector.isPopUp = false;
            }
            mediationSelector.onDestroy();
        }
        // Both calls take no spot id, so they clear shared state rather than only this spot's
        // entry.
        AdContainer.clearInstance();
        AdCache.clear();
        sContext = null;
    }
}
