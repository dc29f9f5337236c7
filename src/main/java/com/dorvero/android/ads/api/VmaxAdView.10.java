package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.dorvero.android.ads.common.RefreshTimer;
import com.dorvero.android.ads.common.ResponseHandler;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.mediation.partners.VmaxCustomNativeAdListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.tracking.TrackingSender;
import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.InlineVastVideo;
import com.dorvero.android.ads.vast.VmaxVastAd;
import com.dorvero.android.ads.vast.VmaxVastInlineVideo;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class VmaxAdView extends RelativeLayout
        implements
        View.OnTouchListener,
        ViewTreeObserver.OnScrollChangedListener,
        RefreshTimer.AdEventListener,
        Constants.DebugTags {

    static String accountKey;

    private static boolean debugEnabled;
    private static int baseDelayMs = 1000;
    /**
     * Computed once at class load from the starting baseDelayMs: 1000 * 20 = 20000 ms. Later
     * changes to baseDelayMs do not change it.
     */
    private static final int defaultTimeout = baseDelayMs * 20;

    public enum MraidState {
        LOADING,
        DEFAULT,
        EXPANDED,
        HIDDEN,
        RESIZED
    }

    public enum AdType {
        BANNER,
        INTERSTITIAL,
        FRAME,
        NATIVE,
        IN_CONTENT_VIDEO
    }

    public static int UX_BANNER = 0;
    public static int UX_INTERSTITIAL = 1;
    public static int UX_NATIVE = 3;
    public static int UX_INSTREAM_VIDEO = 4;
    public static int UX_BILLBOARD = 5;
    public static int UX_NATIVE_INFEED = 6;
    public static int UX_NATIVE_CONTENT_STREAM = 7;
    public static int UX_NATIVE_ICON = 8;
    public static int UX_NATIVE_TILE = 9;

    private int uxType = -1;

    private VmaxAdListener adListener;

    private AdRequest2 adWebView;

    private ViewStateHelper webViewClient;
    private CachedAd adRenderer;

    private int requestCode;
    private Section.PageCategory pageCategory;
    private Section.SectionCategory sectionCategory;

    private VmaxMediationSelector mediationSelector;
    private String cachedMediationState = "AD_CACHED_MEDIATION";
    private String viewState = "STATE_DEFAULT";

    protected Object adData;

    private boolean videoPlayerSet;
    protected int adPosition = -1;
    private ViewGroup videoContainer = null;
    private boolean adNeedsReset = false;
    private boolean isXmlLayout = false;
    private boolean readyForRequest = true;

    /**
     * Status codes passed to sendAdStatus, one per outcome of an ad request.
     */
    public String stsFill = "1", stsNoFill = "2", stsAdTimeOut = "3", stsNetworkError = "4",
            stsInternalServerError = "5", stsUnknownError = "6", stsInvalidArguments = "7", stsAdExpired = "8";

    private String fillNotificationUrl = "fill-notification-url";
    private String noFillNotificationUrl = "nofill-notification-url";

    public boolean isNoFill = false;

    private String adHtml = "";
    private VmaxVastAd vastAd = null;

    private boolean hasReportedInvisible = false;
    private boolean hasReportedFullyVisible = false;
    private boolean adStartedReported = false;

    private int adScale;
    private boolean refreshDisabled = false;
    private RefreshTimer refreshTimer;

    private Activity billBoardActivity;

    private String keyword = null;
    private String adUnitKey = null;
    private boolean adFailed = false;
    private String admobBannerAdSize = null;
    private int admobExpressWidth, admobExpressHeight;
    private JSONObject adExtras = null;
    private String nativeIconElementName;

    private String[] testDeviceIds = null;
    private int loadRetryCount = 0;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    private String adSpotId;

    private boolean isInFeed;
    private boolean isNative;
    private boolean isCarouselAd;
    private boolean inlineDisplay;
    private boolean isClosed;
    private boolean isCollapsible;
    private boolean cachedFlag;
    private boolean adResponseReady = false;
    private boolean isTimerCancelled = false;
    private boolean hasHeaderBids = false;
    private boolean headerAdFailed = false;
    private boolean nativeAdFailed = false;

    /**
     * Holds the view only through a WeakReference, so queued messages do not keep a detached view
     * alive. A message that arrives after the view is collected is ignored.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<VmaxAdView> viewRef;

        RefreshHandler(VmaxAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is acted on. It always marks the ad skippable, and does more only for
            // native and banner ads.
            switch (msg.what) {
                case 0:
                    if (viewRef.get() != null) {
                        viewRef.get().adSkippable = true;
                        if (viewRef.get().uxType == UX_NATIVE || viewRef.get().uxType == UX_BANNER) {
                            if (viewRef.get().uxType == UX_NATIVE) {
                                // A native ad that cannot request a new ad yet, with refresh
                                // enabled, only restarts the refresh timer. The break then skips
                                // the close callback, reset and caching below.
                                if (!viewRef.get().canRequestAd()) {
                                    if (null != viewRef.get().refreshTimer && !viewRef.get().refreshDisabled) {
                                        // The header-bid refresh rate is used only while
                                        // impressionDone is false and that rate is above zero.
                                        // Once setRefreshRate() has been called, impressionDone is
                                        // true and the plain refresh timer is used instead.
                                        if (!viewRef.get().impressionDone
                                                && viewRef.get().getHeaderWrapper().getRefreshRate() > 0) {
                                            viewRef.get().refreshTimer.setHeaderRefresh(true);
                                            viewRef.get().startRefreshTimer(
                                                    viewRef.get().getHeaderWrapper().getRefreshRate());
                                        } else {
                                            viewRef.get().refreshTimer.setHeaderRefresh(false);
                                        }
                                        Log.d("vmax", "Refresh timer will start");
                                        viewRef.get().refreshTimer.start();
                                        break;
                                    }
                                }
                            } else if (viewRef.get().uxType == UX_BANNER) {
                                // For banners the refresh shortcut applies only while an inline
                                // video exists. Other banners go straight to the finish steps
                                // below.
                                if (viewRef.get().inlineVideo != null) {
                                    if (!viewRef.get().canRequestInlineAd()) {
                                        if (null != viewRef.get().refreshTimer && !viewRef.get().refreshDisabled) {
                                            if (!viewRef.get().impressionDone
                                                    && viewRef.get().getHeaderWrapper().getRefreshRate() > 0) {
                                                viewRef.get().refreshTimer.setHeaderRefresh(true);
                                                viewRef.get().startRefreshTimer(
                                                        viewRef.get().getHeaderWrapper().getRefreshRate());
                                            } else {
                                                viewRef.get().refreshTimer.setHeaderRefresh(false);
                                            }
                                            Log.d("vmax_", "Refresh timer will start");
                                            viewRef.get().refreshTimer.start();
                                            break;
                                        }
                                    }
                                }
                            }
                            // onAdClose is reported only when a native media view is present. The
                            // finish flags and cacheAd2() run in either case.
                            if (viewRef.get().nativeMediaView != null) {
                                viewRef.get().adState = AdState.STATE_AD_DISMISSED;
                                Log.d("vmax_", "Callback onAdClose:");
                                if (viewRef.get().adListener != null) {
                                    viewRef.get().adListener.onAdClose();
                                }
                            }
                            viewRef.get().adFinished = true;
                            viewRef.get().adNeedsReset = true;
                            viewRef.get().cacheAd2();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean impressionDone = false;

    public boolean showCompanionAd = false;

    /**
     * Downloads companion markup on a background thread. Connect and read timeouts are 5 s each.
     * Any exception yields an empty string, which onPostExecute treats as a failure.
     */
    private class AdFetchTask extends AsyncTask<VastAdView, Void, String> {
        VastAdView currentAd = null;

        @Override
        protected String doInBackground(VastAdView... params) {
            String content = "";
            try {
                currentAd = params[0];
                URL url = new URL(params[0].getResourceUrl());
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine() drops line terminators, so each line is rejoined with CRLF.
                    sb.append(line + "\r\n");
                }

                is.close();
                content = sb.toString();
            } catch (Exception e) {
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // On an empty download the original ad response is handled instead, so the ad
                // still proceeds without its companion.
                if (result == null || TextUtils.isEmpty(result)) {
                    if (currentAd != null && currentAd.getAdResponse() != null) {
                        handleAdResponse(currentAd.getAdResponse());
                    }
                    return;
                }

                // The companion controller is built, marked as a companion and given the click
                // trackers before it is attached. Any exception in these steps falls back to the
                // original response, the same as an empty download.
                adRenderer.adController = new AdViewController(result, adRenderer.requestId,
                        new ResponseHandler.Callback() {
                    @Override
                    public void onResponse(Object adObj) {
                        handleAdResponse(adObj);
                    }
                }, VmaxAdView.this);

                ((AdViewController) adRenderer.adController).setCompanion(true);
                ((AdViewController) adRenderer.adController).setClickTrackers(currentAd.getClickTrackers());
                adRenderer.attach(adRenderer.adController);
            } catch (Exception e) {
                if (currentAd != null && currentAd.getAdResponse() != null) {
                    handleAdResponse(currentAd.getAdResponse());
                }
            }
        }
    }

    private class NativeAdCallback implements VmaxCustomNativeAdListener {
        @Override
        public void onAdFailed(String errorCode, String errorDescription) {
            VmaxAdView.this.nativeAdFailed = true;
            // The code is parsed as an int before any state is reported, so a non-numeric code
            // throws NumberFormatException here. Codes not listed below send no status but still
            // run the fallback chain.
            int code = Integer.parseInt(errorCode);
            VmaxAdView.this.isNoFill = true;
            if (code == Integer.parseInt("1001")) {
                VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsNoFill, false);
            } else if (code == Integer.parseInt("1004")) {
                VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsAdTimeOut,
                        false);
            } else if (code == Integer.parseInt("1005")) {
                VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId,
                        VmaxAdView.this.stsInternalServerError, false);
            } else if (code == Integer.parseInt("1008")) {
                VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsNetworkError,
                        false);
            } else if (code == Integer.parseInt("1012")) {
                VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsUnknownError,
                        false);
            } else if (code == Integer.parseInt("1013")) {
                VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId,
                        VmaxAdView.this.stsInvalidArguments, false);
            } else if (code == Integer.parseInt("1014")) {
                VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsAdExpired,
                        false);
            }
            // Fallback order after a native failure: a pending header bid is tried first, unless
            // it already failed. Then the next mediation partner is tried, if mediation data is
            // non-empty. Only then is the error reported to the listener.
            if (VmaxAdView.this.getHeaderWrapper().getBidResponse() != null && !VmaxAdView.this.headerAdFailed) {
                if (VmaxAdView.this.mediationSelector != null) {
                    VmaxAdView.this.mediationSelector.destroyView();
                }
                VmaxAdView.this.mediationSelector = null;
                // The header-bid path marks the response ready. The mediation path clears it,
                // because a new partner response is still pending.
                VmaxAdView.this.adResponseReady = true;
                VmaxAdView.this.loadHeaderBidAd();
            } else if (VmaxAdView.this.adRenderer != null && VmaxAdView.this.adRenderer.mediationData != null
                    && !VmaxAdView.this.adRenderer.mediationData.equals("")) {
                if (VmaxAdView.this.mediationSelector != null) {
                    VmaxAdView.this.mediationSelector.destroyView();
                }
                VmaxAdView.this.mediationSelector = null;
                VmaxAdView.this.adResponseReady = false;
                VmaxAdView.this.loadNextMediation();
            } else {
                if (VmaxAdView.this.mediationSelector != null) {
                    VmaxAdView.this.mediationSelector.destroyView();
                }
                if (VmaxAdView.this.adNeedsReset) {
                    VmaxAdView.this.resetAdView();
                }
                VmaxAdView.this.readyForRequest = true;
                VmaxAdView.this.adState = AdState.STATE_AD_ERROR;
                VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get(errorCode);
                error.setErrorDescription(errorDescription);
                VmaxAdView.this.notifyAdError(error);
            }
        }

        @Override
        public void onAdLoaded(Object[] os) {
            VmaxAdView.this.isNoFill = false;
            Log.i("vmax", "NativeAdListener onAdLoaded: ");
            JSONObject object = (JSONObject) os[0];
            try {
                if (os != null) {
                    if (object.has("imageIcon")) {
                        try {
                            object.getString("imageIcon");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (object.has("imageMain")) {
                        try {
                            object.getString("imageMain");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (object.has("imageMedium")) {
                        try {
                            object.getString("imageMedium");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (object.has("imageBanner")) {
                        try {
                            object.getString("imageBanner");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (object.has("imageTile")) {
                        try {
                            object.getString("imageTile");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (object.has("imageAdChoiceIcon")) {
                        try {
                            object.getString("imageAdChoiceIcon");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    VmaxAdView.this.adExtras = object;
                    VmaxAdView.this.adResponseReady = true;
                    // isTimerCancelled is set before onFinish() is called by hand, so whatever
                    // onFinish() reads already sees the cancellation. The timer is then cancelled
                    // and cleared so it cannot finish a second time.
                    try {
                        if (VmaxAdView.this.timeoutTimer != null) {
                            VmaxAdView.this.isTimerCancelled = true;
                            VmaxAdView.this.timeoutTimer.onFinish();
                            VmaxAdView.this.timeoutTimer.cancel();
                            VmaxAdView.this.timeoutTimer = null;
                        }
                    } catch (Exception e) {
                    }
                    // An ad without the required elements goes through onAdFailed with code
                    // "1001". That sends the no-fill status and runs the same fallback chain as a
                    // real no-fill.
                    if (VmaxAdView.this.hasRequiredElements(object)) {
                        VmaxAdView.this.sendAdStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsFill,
                                false);
                        VmaxAdView.this.getNativeImgs();
                    } else {
                        onAdFailed("1001", "Insufficient elements for Native Ad");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Screen-off and an off-hook call count as hidden. User-present and an idle call state count
     * as shown. Native ads without a media view use the native hide path and resume tracking
     * instead of the generic view handlers.
     */
    public final class ScreenStateReceiver extends BroadcastReceiver {
        public VmaxAdView adView;

        public ScreenStateReceiver(VmaxAdView adView) {
            this.adView = adView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                if (adView != null) {
                    if (VmaxAdView.this.uxType == VmaxAdView.UX_NATIVE && VmaxAdView.this.nativeMediaView == null) {
                        adView.handleNativeViewHidden();
                        Log.d("vmax_" + VmaxAdView.this.adSpotId, "Callback onAdView: INVISIBLE");
                        if (VmaxAdView.this.adListener != null) {
                            VmaxAdView.this.adListener.onAdView(1);
                        }
                    } else {
                        adView.handleViewHidden();
                    }
                }
            } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                if (VmaxAdView.this.uxType == VmaxAdView.UX_NATIVE && VmaxAdView.this.adRequestHandler != null
                        && VmaxAdView.this.nativeMediaView == null) {
                    VmaxAdView.this.adRequestHandler.resumeTracking();
                } else if (adView != null) {
                    adView.handleViewShown();
                }
            } else if (intent.getAction().equals("android.intent.action.PHONE_STATE")
                    && Utility.isPermitted(context, "android.permission.READ_PHONE_STATE")) {
                String state = intent.getStringExtra("state");
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) && adView != null) {
                    if (VmaxAdView.this.uxType == VmaxAdView.UX_NATIVE && VmaxAdView.this.nativeMediaView == null) {
                        adView.handleNativeViewHidden();
                        Log.d("vmax_" + VmaxAdView.this.adSpotId, "Callback onAdView: INVISIBLE");
                        if (VmaxAdView.this.adListener != null) {
                            VmaxAdView.this.adListener.onAdView(1);
                        }
                    } else {
                        adView.handleViewHidden();
                    }
                }
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (VmaxAdView.this.uxType == VmaxAdView.UX_NATIVE && VmaxAdView.this.adRequestHandler != null
                            && VmaxAdView.this.nativeMediaView == null) {
                        VmaxAdView.this.adRequestHandler.resumeTracking();
                    } else if (adView != null) {
                        adView.handleViewShown();
                    }
                }
            }
        }
    }

    private String clickUrl = "click-url";

    public String webViewColor = "#000000";
    public String bannerBgColor = "#00000000";

    private boolean adFinished = false;

    private boolean isAutoPlay = true;

    private NativeAdHandler adRequestHandler;
    private VmaxNativeMediaView nativeMediaView;

    private VmaxVastInlineVideo vastInlineVideo;
    private InlineVastVideo inlineVideo;

    private String adDisplayName = "";
    private Map<String, String> extraParams;
    private boolean adSkippable = true;
    private boolean companionStartFlag = true;
    private boolean isLoggingEnabled = false;
    private boolean billboardMuteForNonFullscreen = false;

    private CountDownTimer timeoutTimer;

    /**
     * Releases the shared AdViewController instance if it is still active, then clears it, so a
     * later view does not reuse a controller from a detached one.
     */
    @Override
    protected void onDetachedFromWindow() {
        Log.d("vmax", "onDetachedFromWindow()");
        try {
            if (AdViewController.instance != null) {
                if (AdViewController.instance.isActive()) {
                    AdViewController.instance.release();
                }
                AdViewController.instance = null;
            }
            super.onDetachedFromWindow();
        } catch (Exception e) {

        }
    }

    /**
     * Only banners track scroll visibility. Anything below 100% reports invisible (1). The first
     * fully visible scroll marks the ad started and counts the impression exactly once, guarded by
     * adStartedReported, before reporting visible (2).
     */
    @Override
    public void onScrollChanged() {
        try {
            int visibilityPercentage = getVisibilityPercentage((View) this);
            if (uxType == UX_BANNER) {
                if (visibilityPercentage < 100 && !hasReportedInvisible) {
                    onAdView(1);
                } else if (!hasReportedFullyVisible && visibilityPercentage == 100) {
                    if (!adStartedReported) {
                        adState = AdState.STATE_AD_STARTED;
                        adStartedReported = true;
                        handleImpression();
                    }
                    onAdView(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A touch-down on a companion ad fires its click trackers, then routes the click-through URL
     * through the view-state helper. A tracker failure does not stop the click-through.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
            VastAdView companionAd = null;
            if (AdCache.getInstance().getAds() != null) {
                companionAd = (VastAdView) AdCache.getInstance().getAds().get(adSpotId);
            }
            if (showCompanionAd && companionAd != null && companionAd.getCompanionData() != null) {
                Log.d("vmax", "Firing COMPANION Event: " + "Click companion");
                List<String> clickTrackers = companionAd.getClickTrackers();
                TrackingSender sender = new TrackingSender();
                try {
                    sender.send(clickTrackers);
                } catch (Exception e) {

                }
                webViewClient.shouldOverrideUrlLoading(adWebView, companionAd.getClickThroughUrl());
            }
        }
        // Returns false so the touch is not consumed and still reaches normal view handling.
        return false;
    }

    public void onUpdateFailedVirtualCurrency(String message) {
        adState = AdState.STATE_AD_ERROR;
        Log.d("vmax_" + adSpotId, "Callback onAdError()");
        if (adListener != null) {
            VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1006");
            error.setErrorDescription(message);
            adListener.onAdError(error);
        }
    }

    /**
     * Negative amounts are reported as an ad error. Zero and above update the points capping.
     */
    public void onUpdateVirtualCurrency(long currencyAmount) {
        if (currencyAmount < 0) {
            onUpdateFailedVirtualCurrency("Invalid virtual currency");
        } else {
            updatePointsCapping(currencyAmount);
        }
    }

    private String adPrefix = "";

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE, that is INVISIBLE or GONE, is treated as hidden.
        if (visibility == View.VISIBLE) {
            handleViewShown();
        } else {
            handleViewHidden();
        }
    }

    public void pauseInstreamAd() {
        // Acts only on instream ads, which are interstitials with inlineDisplay set. A VAST inline
        // video takes precedence over a mediation partner.
        if (uxType == UX_INTERSTITIAL && inlineDisplay) {
            if (vastInlineVideo != null) {
                vastInlineVideo.handlePauseVideo();
            } else if (mediationSelector != null) {
                mediationSelector.onPause();
            }
        }
    }

    public void playVmaxNativeMediaView() {
        if (nativeMediaView != null) {
            nativeMediaView.playMediaView();
        }
    }

    public void resumeInstreamAd() {
        // Same instream-only rule and precedence as pauseInstreamAd().
        if (uxType == UX_INTERSTITIAL && inlineDisplay) {
            if (vastInlineVideo != null) {
                vastInlineVideo.handleResumeVideo();
            } else if (mediationSelector != null) {
                mediationSelector.onResume();
            }
        }
    }

    public void setAdListener(VmaxAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdScale(int scale) {
        this.adScale = scale;
    }

    public void setAdSpotId(String adSpotId) {
        // The id is trimmed, so surrounding spaces do not form a different spot id. A null id
        // throws NullPointerException.
        this.adSpotId = adSpotId.trim();
    }

    void setAdState(AdState state) {
        adState = state;
    }

    public void setAdmobBannerAdSize(String admobSize) {
        this.admobBannerAdSize = admobSize;
    }

    public void setAdmobNativeExpressAdSize(int admobWidth, int admobHeight) {
        admobExpressWidth = admobWidth;
        admobExpressHeight = admobHeight;
    }

    /**
     * Sets both the web view and banner colors. Color.parseColor accepts #RRGGBB, #AARRGGBB or a
     * named color, and throws IllegalArgumentException for anything else.
     */
    public void setAdviewBackgroundColor(String color) {
        webViewColor = color;
        bannerBgColor = color;
        setBackgroundColor(Color.parseColor(webViewColor));
    }

    public void setBillboardMuteStateForNonFullscreen(boolean state) {
        this.billboardMuteForNonFullscreen = state;
    }

    public void setCustomData(Map<String, String> params) {
        this.extraParams = params;
    }

    /**
     * Removes every existing child, so the custom container becomes the only content of this view.
     */
    public void setCustomNativeAdContainer(RelativeLayout customAdContainer) {
        removeAllViews();
        addView(customAdContainer);
    }

    public void setKeyword(String keywords) {
        this.keyword = keywords;
    }

    public void setLanguageOfArticle(String lang) {
        this.adUnitKey = Utility.loaValidation(lang);
    }

    public void setNativeIconElementName(String elementName) {
        this.nativeIconElementName = elementName;
    }

    public void setNativeMediaViewAutoPlayMode(boolean autoplay) {
        this.isAutoPlay = autoplay;
    }

    public void setNativeMuteStateForNonFullscreen(boolean state) {
        this.isLoggingEnabled = state;
    }

    public void setPageCategory(Section.PageCategory cat) {
        this.pageCategory = cat;
    }

    /**
     * Ignored for interstitial and instream ads. Instream has already been mapped to
     * UX_INTERSTITIAL by setUxType, so the first check covers both. A rate of 0 disables refresh,
     * and any other value enables it.
     */
    public void setRefreshRate(int rate) {
        if (uxType == UX_INTERSTITIAL || uxType == UX_INSTREAM_VIDEO) {
            return;
        } else {
            Log.d("vmax", "refresh rate set to=" + rate);

            // Every call, including rate 0, marks impressionDone. This switches RefreshHandler
            // away from the header-bid refresh rate.
            impressionDone = true;
            if (rate == 0) {
                refreshDisabled = true;
            } else {
                refreshDisabled = false;
            }
            // The timer is created on first use and then reused, so later calls only change its
            // rate and enabled flag.
            if (refreshTimer == null) {
                refreshTimer = new RefreshTimer(this);
            }
            refreshTimer.setRefreshEnabled(impressionDone);
            refreshTimer.setRefreshRate(rate);
        }
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    public void setSectionCategory(Section.SectionCategory sectionCategory) {
        this.sectionCategory = sectionCategory;
    }

    /**
     * Test device ids are replaced only when a non-null array is passed. The retry count is always
     * updated.
     */
    public void setTestDevices(int loadRetryCount, String... testDeviceIds) {
        if (testDeviceIds != null) {
            this.testDeviceIds = new String[0];
            this.testDeviceIds = testDeviceIds;
        }
        this.loadRetryCount = loadRetryCount;
    }

    /**
     * Folds the public UX constants into the three internal paths and sets flags for each variant.
     * For example, UX_INSTREAM_VIDEO (4) becomes UX_INTERSTITIAL with inlineDisplay true.
     * UX_BILLBOARD (5) becomes UX_BANNER with isClosed true. UX_NATIVE_INFEED through
     * UX_NATIVE_TILE (6 to 9) become UX_NATIVE, each setting its own flag.
     */
    public void setUxType(int uxType) {
        if (uxType == UX_INSTREAM_VIDEO) {
            uxType = UX_INTERSTITIAL;
            inlineDisplay = true;
        } else {
            inlineDisplay = false;
        }
        if (uxType == UX_BILLBOARD) {
            uxType = UX_BANNER;
            isClosed = true;
        } else {
            isClosed = false;
        }

        // The instream and billboard mappings act on the parameter before it is stored. The native
        // variants are mapped after storing, on the field.
        this.uxType = uxType;

        if (this.uxType == UX_NATIVE_INFEED) {
            this.uxType = UX_NATIVE;
            isInFeed = true;
        } else if (this.uxType == UX_NATIVE_CONTENT_STREAM) {
            this.uxType = UX_NATIVE;
            isCarouselAd = true;
        } else if (this.uxType == UX_NATIVE_ICON) {
            this.uxType = UX_NATIVE;
            isCollapsible = true;
        } else if (this.uxType == UX_NATIVE_TILE) {
            this.uxType = UX_NATIVE;
            cachedFlag = true;
        }
        if (this.uxType == UX_NATIVE) {
            isNative = true;
        } else {
            isNative = false;
        }
    }

    void setVastAD(VmaxVastAd vastAD) {
        this.vastAd = vastAD;
    }

    void setVastBillBoardContext(Activity context) {
        this.billBoardActivity = context;
    }

    public void setVideoPlayerDetails(ViewGroup videoContainer, boolean videoPlayerSet) {
        this.videoContainer = videoContainer;
        this.videoPlayerSet = videoPlayerSet;
    }

    /**
     * Only an Activity context may show ads, and views inflated from XML cannot call showAd()
     * directly. Both cases only log and return.
     */
    public void showAd() {
        Log.d("vmax_" + adSpotId, "showAd()");
        if (!isActivityContext()) {
            Log.e("vmax_" + adSpotId, "Only Activity Context is allowed");
            return;
        } else if (isXmlLayout) {
            Log.d("vmax_" + adSpotId, "cannot call showAd() explicitly in case of XML approach");
            return;
        }
        showAd2();
    }

    public void updateRefreshFlagForNativeMediationVideo(boolean flag) {
        this.companionStartFlag = flag;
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

}
