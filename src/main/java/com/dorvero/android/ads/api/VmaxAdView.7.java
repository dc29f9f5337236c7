package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.WebViewEvents;
import com.dorvero.android.ads.common.events.AdEventListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxVastAd;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VmaxAdView extends RelativeLayout implements View.OnTouchListener,
        ViewTreeObserver.OnScrollChangedListener, AdEventListener, Constants.DebugTags {
    static String accountKey;
    static ArrayList<VmaxAdReward> rewardList;
    private static boolean debugEnabled = false;
    static private int baseDelayMs = 1000;
    private static final int defaultTimeout = 20 * baseDelayMs;
    /**
     * The Constant to indicate an Inline ad unit.
     */
    public static int UX_BANNER = 0;

    /**
     * The Constant to indicate an Interstitial ad unit.
     */
    public static int UX_INTERSTITIAL = 1;

    /**
     * The Constant to indicate an in-content ad unit.
     */
    public static int UX_NATIVE = 3;

    private boolean adLoaded;

    /**
     * The ad web view.
     */
    private AdRequest2 adWebView;

    /**
     * Secondary ad web view.
     */
    private AdRequest2 adWebView2;

    /**
     * Listener for ad updates.
     */
    private VmaxAdListener adListener;
    private ViewStateHelper webViewClient;
    private CachedAd adRenderer;
    private ProgressBar progressBar;
    private VmaxAdPartner adPartner;
    protected Object adData;

    private int originalOrientation;
    private IntentFilter broadcastFilter;
    private NetworkStateReceiver screenReceiver;
    private CountDownTimer timeoutTimer;
    private ImageView logoView;

    private String defaultState = "STATE_DEFAULT";
    private String cachedMediationState = "AD_CACHED_MEDIATION";
    private ViewGroup videoContainer = null;
    private String fillNotificationUrl = "fill-notification-url";
    private String noFillNotificationUrl = "nofill-notification-url";
    private String clickUrl = "click-url";
    private String adHtml = "";
    private double scaleFactor = 1.0;
    private double backoffBase = 1d;
    private long blockedTimeMs = 0L;
    private long countDownInterval = 1000L;
    private String adNetworkName = "";
    private VmaxVastAd vastAd = null;
    private int uxType = -1;
    private String adRequestId = null;
    private JSONArray companionTrackers = null;
    private JSONArray clickTrackers = null;
    private boolean adHidden = false;
    private JSONObject adJson = null;
    private JSONObject adExtras = null;
    private boolean isMediationAd = false;
    private Bitmap adBitmap = null;
    private boolean hasHeaderBids = false;
    private boolean headerAdFailed = false;
    private boolean isFallbackUsed = false;
    private String currentState = defaultState;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    private boolean adFinished = false;
    private boolean isAutoShow = false;
    private boolean endCardShown = false;
    private boolean adStarted = false;
    protected int adPosition = -1;
    private boolean adFilled = false;
    private boolean adNeedsReset = false;
    private boolean adReady = true;
    private boolean adStartedReported = false;
    String adTag = "";
    public boolean showCompanionAd = false;
    public boolean isEndCardShown = false;
    public boolean handleCompanionDismissCase = true;
    public boolean handleCompanionStartedCase = true;
    private boolean isTimerCancelled = false;
    private long elapsedMillis = 0L;
    private boolean adSkippable = true;
    private boolean adInView = false;
    private boolean companionFlag = false;
    private boolean companionStartFlag = true;
    private String adSpotId;
    private boolean isInFeed;
    private boolean hasPrefetched;
    private boolean inlineDisplay;
    public Context sContext;
    private boolean adViewDestroyed;

    public enum AdFormat2 {
        BANNER, INTERSTITIAL, FRAME, NATIVE, IN_CONTENT_VIDEO
    }

    public enum ViewState {
        LOADING, DEFAULT, EXPANDED, HIDDEN, RESIZED
    }

    public enum AdState {
        STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_ERROR, STATE_AD_STARTED, STATE_AD_END, STATE_AD_DISMISSED, STATE_AD_EXPAND, STATE_AD_COLLAPSED, STATE_AD_INTERACTED
    }



    private boolean prepareWebView() {

        try {
            if(!isValidAdConfig()) {
                adReady = true;
                adSkippable = true;
                if (timeoutTimer != null) {
                    isTimerCancelled = true;
                    timeoutTimer.onFinish();
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                return false;
            }else if (TextUtils.isEmpty(adSpotId)) {
                Log.d("vmax", "AdSpot id is blank");
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError adError = VmaxAdError.getErrorList().get("1009");
                adError.setErrorDescription("AdSpot Id not set");
                handleAdError(adError);
                return false;
            } else if (rewardList!= null && TextUtils.isEmpty(accountKey)) {
                Log.d("vmax", "accountKey is blank");
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError adError = VmaxAdError.getErrorList().get("1009");
                adError.setErrorDescription("AccountKey not set");
                handleAdError(adError);
                return false;
            } else {
                adRenderer = new CachedAd();
                webViewClient = new ViewStateHelper(true, new WebViewEvents.LoadListener() {
                    @Override
                    public void onWebViewLoaded() {
                        Log.d("vmax_" + adSpotId, "onWVLoaded()");

                        try {
                            boolean isPR=getHeaderWrapper().isResizable(false);
                            if (isPR && uxType == UX_BANNER && inlineDisplay) {
                                if (getAdScale()!= 0){
                                    // snap the scale to 50 or 150 percent unless it is exactly 100
                                    float xfactor = getAdScale();
                                    if (xfactor < 50)
                                        xfactor = 50;
                                    else if (xfactor > 150)
                                        xfactor = 150;
                                    else if(xfactor == 100){
                                        //do nothing
                                    }else {
                                        if(Math.abs(50-xfactor) < Math.abs(150-xfactor))
                                            xfactor = 50;
                                        else
                                            xfactor = 150;
                                    }
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    if (Utility.isKitkatandAbove()){
                                        adWebView.evaluateJavascript("document.body.style.zoom="+ ((float)xfactor/100), null);
                                    }
                                    else{
                                        adWebView.loadUrl("javascript:document.body.style.zoom="+ ((float)xfactor/100));
                                    }
                                    removeAllViews();
                                    addView(adWebView, params);

                                }else {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                removeAllViews();
                                addView(adWebView, params);
                            }
                            }
                            if (adWebView2 != null && !adWebView2.isLoaded()) {
                                injectCssRules(adWebView2, "body{margin: 0;}");

                                if (Utility.isKitkatandAbove()) {
                                    adWebView2.evaluateJavascript(Utility.loadJavaScriptFiles(sContext,
                                            "vmax_mraid.js", getClass()), null);
                                } else {
                                    adWebView2.loadUrl("javascript:" + Utility.loadJavaScriptFiles(sContext,
                                            "vmax_mraid.js", getClass()));
                                }

                            } else if (adWebView != null && !adWebView.isLoaded()) { // load only once

                                if (getHeaderWrapper().isResizable(false) && uxType == UX_INTERSTITIAL) {
                                    // size the web view to its content height

                                    int webContentheight = adWebView.getContentHeight();
                                    RelativeLayout.LayoutParams params = null;

                                    if (webContentheight != 0) {
                                        params = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                Utility.convertDpToPixel(webContentheight));
                                    } else {
                                        params = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);
                                    }
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    adWebView.setLayoutParams(params);
                                }

                                injectCssRules(adWebView, "body{margin: 0;}");

                                if (Utility.isKitkatandAbove()) {
                                    adWebView.evaluateJavascript(Utility.loadJavaScriptFiles(sContext,
                                            "vmax_mraid.js", getClass()), null);
                                } else {
                                    adWebView.loadUrl("javascript:" + Utility.loadJavaScriptFiles(sContext,
                                            "vmax_mraid.js", getClass()));
                                }
                            }
                            if (!adFilled) {
                                if (adNeedsReset) {
                                    if (uxType == UX_BANNER) {
                                        showAd2();
                                    } else {
                                        showAd2();
                                        finishRendering();
                                    }
                                } else {
                                    onAdReady2();
                                }
                            } else{
                                if(uxType != UX_BANNER){
                                    finishRendering();
                                }
                            }
                        } catch (Exception ex2) {
                            adState = AdState.STATE_AD_ERROR;
                            VmaxAdError adError = VmaxAdError.getErrorList().get("1012");
                            adError.setErrorDescription("VmaxAdView failed." + ex2.getMessage());
                            handleAdError(adError);
                        }
                    }

                    @Override
                    public void onPageChanged() {
                        if (uxType == UX_BANNER) {
                            if (!adStartedReported) {
                                adStartedReported = true;
                                handleImpression();
                            }
                        }

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                handleClick();
                            }
                        }, 500);


                    }
                });
                adWebView2 = new AdRequest2(
                        getContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adWebView2.getSettings().setAllowUniversalAccessFromFileURLs(true);
                }
                // remove mixed content warnings
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    adWebView2.getSettings().setMixedContentMode(0);
                }
                adWebView2.getSettings().setSupportZoom(false);
                adWebView2.getSettings().setJavaScriptEnabled(true);
                adWebView2.setWebChromeClient(new WebChromeClient());
                adWebView2.setWebViewClient(webViewClient);
                adWebView2.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onGeolocationPermissionsShowPrompt(String origin,
                                                                   GeolocationPermissions.Callback callback) {
                        // geolocation permission is denied
                        super.onGeolocationPermissionsShowPrompt(origin, callback);
                        callback.invoke(origin, false, true);
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        Log.i("vmax", "onJsAlert");

                        return false;
                    }
                });
            }

        } catch (Exception ex1) {
            ex1.printStackTrace();
            adState = AdState.STATE_AD_ERROR;
            VmaxAdError adError = VmaxAdError.getErrorList().get("1012");
            adError.setErrorDescription("VmaxAdView failed." + ex1.getMessage());

            handleAdError(adError);
            return false;
        }
        return true;
    }

    private void handleImpression() {
        Log.d("vmax_" + adSpotId, "handle impression event for banner");

        if (uxType == UX_BANNER) {
            if (getHeaderWrapper().getMediationAdapter() == null) {

                if (adWebView != null && !adWebView.isLoaded()) {

                    if (Utility.isKitkatandAbove())
                        adWebView.evaluateJavascript(getHeaderWrapper().getImpressionScript(), null);
                    else
                        adWebView.loadUrl("javascript:" + getHeaderWrapper().getImpressionScript());
                } else {

                    if (Utility.isKitkatandAbove())
                        adWebView2.evaluateJavascript(getHeaderWrapper().getImpressionScript(), null);
                    else
                        adWebView2.loadUrl("javascript:" + getHeaderWrapper().getImpressionScript());
                }
            } else {
                String mediationName = "";
                if (!headerAdFailed) {
                    mediationName = getHeaderWrapper().getMediationAdapter().toString();
                } else {
                    mediationName = getHeaderWrapper().getFallbackMediationAdapter().toString();
                }

                if (mediationName != null && mediationName.indexOf("FaceBookBanner") == -1) {
                    hitMediationImpression();
                }

            }
        }


    }

    private void checkViewability() {

        // report how much of the view is visible shortly after layout
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    int i = getVisiblePercent((View) VmaxAdView.this);
                    if (uxType == UX_BANNER || uxType == UX_NATIVE) {
                        if (i < 100) {
                            onAdView(1);
                        } else if (i == 100) {
                            if (!adStartedReported) {
                                adState = AdState.STATE_AD_STARTED;
                                adStartedReported = true;
                                handleImpression();
                            }
                            onAdView(2);

                        }
                    }
                } catch (Exception ex) {
                }

            }
        }, 100);

    }

    private void cacheAd2() {
        if (debugEnabled) {
            AdContainer.getInstance().getAdViewList().put(adSpotId, this);
        }
        if (adState == AdState.STATE_AD_READY) {
            try {
                if (timeoutTimer != null) {
                    isTimerCancelled = true;
                    timeoutTimer.onFinish();
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            } catch (Exception ex) {
            }
            Log.e("vmax" + "_" + adSpotId, "Ad is already cached");
            Log.d("vmax" + "_" + adSpotId, "Callback onAdReady()");
            if (adListener != null) {
                adListener.onAdReady(this);
            }
            return;
        }
        if (adState == AdState.STATE_AD_REQUESTED) {
            Log.e("vmax", "Ad request still in process");
            return;
        } else {// ad state is request_not_made or error
            compareRequestData();

            if (blockedTimeMs <= countDownInterval) {
                if (!adSkippable) {
                    if (getHeaderWrapper() != null) {
                        int minDuration = getHeaderWrapper().getSkipDelay();
                        if (minDuration > 0) {
                            Log.e("vmax", "Ad cannot be skipped before " + (minDuration - elapsedMillis / 1000)
                                    + " seconds");
                        }
                    }
                } else {
                    if (!canRequestAd() || !canRequestInlineAd()) {
                        return;
                    }

                    resetRefreshTimer();
                    blockedTimeMs = 0;
                    countDownInterval = 1000;
                    try {
                        elapsedMillis = 0;
                        companionFlag = false;
                        currentState = defaultState;
                        isEndCardShown = false;
                        showCompanionAd = false;
                        endCardShown = false;
                        companionStartFlag = true;
                        handleCompanionStartedCase = true;
                        handleCompanionDismissCase = true;
                        adSkippable = false;
                        adInView = false;

                        adStartedReported = false;
                        isFallbackUsed = false;

                        if (uxType != UX_BANNER
                                && uxType != UX_NATIVE) {
                            if (screenReceiver != null && sContext != null) {
                                sContext.unregisterReceiver(screenReceiver);
                            }
                            screenReceiver = null;
                            broadcastFilter = null;
                        }

                        if (adFinished || isAutoShow) {
                            adNeedsReset = true;
                        } else {
                            adNeedsReset = false;
                        }
                        if (isAutoShow) {
                            adNetworkName = "1";
                        } else {
                            adNetworkName = "2";
                        }
                        adHidden = false;
                        clickTrackers = null;
                        companionTrackers = null;
                        headerAdFailed = false;
                        hasHeaderBids = false;
                        isMediationAd = false;
                        adJson = null;
                        adExtras = null;
                        vastAd = null;
                        if (adBitmap != null) {
                            adBitmap = null;
                        }

                        adPosition = -1;

                        originalOrientation = ((Activity) sContext).getRequestedOrientation();
                        VmaxSdk.getInstance().initialize(sContext);

                        if (!Utility.isInternetOn(sContext)) {
                            Log.e("vmax",
                                    "No Internet Connection.Please enable your network connection to get Ads.");
                            VmaxAdError adError = VmaxAdError.getErrorList().get("1008");
                            adError.setErrorDescription("No Internet Connection.Please enable your network connection to get Ads.");
                            handleAdError(adError);
                        } else if (isAdBlocked()) {
                            Log.e("vmax", "Block ad feature enabled");
                            VmaxAdError adError = VmaxAdError.getErrorList().get("1002");
                            adError.setErrorDescription("Block ad feature enabled");
                            handleAdError(adError);
                        } else if (!isSdkEnabled()) {
                            Log.e("vmax", "block Ads for session feature enabled");
                            VmaxAdError adError = VmaxAdError.getErrorList().get("1002");
                            adError.setErrorDescription("Block Ads for session feature enabled");
                            handleAdError(adError);
                        } else if (!VmaxSdk.getInstance().isCountryAllowed(sContext)) {
                            Log.e("vmax", "Block country feature enabled");
                            VmaxAdError adError = VmaxAdError.getErrorList().get("1002");
                            adError.setErrorDescription("Block country feature enabled");
                            handleAdError(adError);
                        } else if (isDailyRewardLimitReached()) {
                            VmaxAdError adError = VmaxAdError.getErrorList().get("1002");
                            adError.setErrorDescription("Error Code : 3005 Error Message : You've exhausted your daily limit of rewarded video points");
                            handleAdError(adError);
                        } else if (adReady) {
                            adStarted = false;
                            adReady = false;
                            isTimerCancelled = false;
                            adPartner = new VmaxAdPartner();
                            if (!isAutoShow) {
                                startCacheTimer();
                            } else {
                                if (uxType == UX_INTERSTITIAL) {
                                    if (progressBar != null && progressBar.getParent() != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }

                                    if(!hasPrefetched) {
                                        //only in prefetch/auto fetch case
                                        showDummyPopup();
                                    }
                                    startAdTimer();
                                }
                                if (uxType == UX_BANNER ) {
                                    setUpAutoShowBanner();
                                }
                            }
                            // can make a fresh request
                            adState = AdState.STATE_AD_NOT_REQUESTED;
                            // set up refresh timer if present
                            startRefreshTimer(getHeaderWrapper().getRefreshRate() , getContext().getResources().getConfiguration().orientation);
                        }

                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                        VmaxAdError adError = VmaxAdError.getErrorList().get("1012");
                        adError.setErrorDescription("Cannot cache Ad.Please check your integration.");
                        handleAdError(adError);
                    }
                }
            } else {
                if (adListener != null) {
                    VmaxAdError adError = VmaxAdError.getErrorList().get("1002");
                    String msg = "Frequent ad request not allowed within a particular time span after no fill."
                            + " Please try after " + ((blockedTimeMs - countDownInterval) / 1000)
                            + " seconds";
                    if(uxType == UX_BANNER || uxType == UX_NATIVE){
                        msg = "Frequent ad request not allowed within a particular time span after no fill . SDK will Try after "+ ((blockedTimeMs - countDownInterval) / 1000)
                                + " seconds";
                    }else{
                        adError.setRequestBlockedTime((int) (blockedTimeMs - countDownInterval));
                    }

                    adError.setErrorDescription(msg);
                    adState = AdState.STATE_AD_ERROR;
                    Log.d("vmax" + "_" + adSpotId, "Callback onAdError()");
                    adListener.onAdError(adError);
                }
            }
        }
    }

    // reports an error unless the context is an Activity
    private boolean isActivityContext() {
        if (!(sContext instanceof Activity)) {

            if (adListener != null) {
                VmaxAdError adError = VmaxAdError.getErrorList().get("1002");
                adError.setErrorDescription("Only Activity context is allowed");
                handleAdError(adError);
            }
            return false;
        }
        return true;
    }


}
