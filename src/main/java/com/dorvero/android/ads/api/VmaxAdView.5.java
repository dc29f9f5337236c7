package com.dorvero.android.ads.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.mediation.partners.VmaxCustomAdListener;
import com.dorvero.android.ads.util.Constants;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A layout that hosts a VMAX ad and drives partner mediation for banner, interstitial and native
 * ux types. It also receives touch, scroll and refresh-timer events.
 */
public class VmaxAdView extends RelativeLayout implements View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener,
        com.dorvero.android.ads.common.RefreshTimer.AdEventListener, Constants.DebugTags {
    static String sdkTag;
    private static boolean debugEnabled = false;

    /**
     * The default load timeout is twenty base delays. It is converted to seconds when passed to
     * partners.
     */
    private static final int defaultTimeout = baseDelayMs * 20;

    public static String mAdvertisingId;

    /**
     * These ux type values select which listener loadMediationAd attaches. The value 2 has no
     * constant here.
     */
    public static int UX_BANNER = 0, UX_INTERSTITIAL = 1, UX_NATIVE = 3;

    private VmaxAdListener adListener;
    private VmaxAdPartner adPartner = null;

    private VmaxMediationSelector mediationSelector;
    private View cachedAdView;
    private ViewStateHelper webViewClient;
    private CachedAd adRenderer;

    /**
     * Application context.
     **/
    public Context sContext;

    /** States of adView **/
    private String defaultState = "STATE_DEFAULT", mediationState = "AD_MEDIATION",
            cachedMediationState = "AD_CACHED_MEDIATION";

    protected Object adData;
    private CountDownTimer timeoutTimer;

    private ViewGroup videoContainer = null;

    public int nativeAdWidth;
    public int nativeAdHeight;

    /**
     * Fill status codes sent with reportFillStatus. onAdFailed maps partner error codes 1001,
     * 1004, 1005, 1008, 1012, 1013 and 1014 onto codes 2 to 8.
     */
    public String stsFill = "1", stsNoFill = "2", stsAdTimeOut = "3", stsNetworkError = "4",
            stsInternalServerError = "5", stsUnknownError = "6", stsInvalidArguments = "7",
            stsAdExpired = "8";

    public boolean isNoFill = false;

    private String adHtml = "", adSlotId = "";

    private double blockIncrement = .5;
    private long blockedTimeMs = 0L;

    private int uxType = -1;

    private String keyword = null;
    private Bitmap adBitmap = null;
    private boolean headerAdFailed = false;
    private String testDeviceIds[] = null;
    private boolean isTestMode = false;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    /**
     * currentState holds one of the three state strings above. A banner ready from mediation sets
     * it to cachedMediationState.
     */
    private String currentState = defaultState;
    private boolean companionRequested = false;
    public boolean isVideoComplete = false;
    private long rewardAmount = 0L;
    private boolean isAutoPlay = true;
    private boolean endCardShown = false;
    private int timeOut = defaultTimeout;
    protected int adPosition = -1;
    private boolean adNeedsReset = false;
    private boolean adReady = true;
    private boolean isPendingShow = false;
    private boolean isXmlLayout = false;
    String adDisplayName = "";
    private boolean adFailed = false;
    private boolean isTimerCancelled = false;
    private boolean isLoggingEnabled = false;
    private boolean isInFeed;
    private boolean isCarouselAd;
    private boolean inlineDisplay;
    private boolean isClosed;
    private boolean isCollapsible;
    private boolean cachedFlag;

    // Enum to store different MRAID Ad states.
    public enum MraidState {
        LOADING, DEFAULT, EXPANDED, HIDDEN, RESIZED
    }

    /**
     * Lifecycle states of the ad. A failure at any point sets STATE_AD_ERROR, and a click sets
     * STATE_AD_INTERACTED.
     */
    public enum AdState {
        STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_ERROR, STATE_AD_STARTED, STATE_AD_END, STATE_AD_DISMISSED, STATE_AD_EXPAND, STATE_AD_COLLAPSED, STATE_AD_INTERACTED
    }

    public enum AdFormat {
        BANNER, INTERSTITIAL, FRAME, NATIVE, IN_CONTENT_VIDEO
    }

    /**
     * Builds the extras map for the partner network named in mediationHeader and starts a load
     * through a new VmaxMediationSelector. Results come back through the listener chosen by
     * uxType. The header is matched by substring (indexOf), so one header can satisfy several of
     * the network checks below.
     */
    private void loadMediationAd(String mediationHeader) {
        Log.d("vmax", "loadMediationAd() mediationHeader:" + mediationHeader + " ux= " + uxType);
        try {
            if (timeoutTimer != null) {
                isTimerCancelled = true;
                // isTimerCancelled is raised before onFinish() is invoked by hand, so anything
                // onFinish reads sees the cancelled state. Exceptions from stopping the timer are
                // ignored so the load still proceeds.
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        } catch (Exception e) {
        }
        isVideoComplete = false;
        restoreOrientation();
        // With an empty header the method returns after the timer stop and orientation restore. No
        // selector is built and no listener callback fires.
        if ((mediationHeader == null) || (mediationHeader.equals(""))) {
            return;
        }
        Map<String, Object> localExtras = null;
        try {
            localExtras = new HashMap<String, Object>();
            localExtras.put("adview", this);
            localExtras.put("vmaxAdPartner", adPartner);
            // The timeout is passed in whole seconds, and integer division drops the remainder.
            // For example, 12500 ms becomes 12.
            localExtras.put("timeOut", timeOut / 1000);
            localExtras.put("isAutoPlayEnabled", isAutoPlay);

            localExtras.put("isMutedNonFullscreen", isLoggingEnabled);
            if (isTestMode) {
                localExtras.put("test", testDeviceIds);
            }

            /**
             * Fill the map with the required parameters
             */

            VmaxSdk vgInstance = VmaxSdk.getInstance();
            if (vgInstance.getUserGender() != null) {
                localExtras.put("gender", vgInstance.getUserGender().getValue());
            }

            if (vgInstance.getUserCity() != null && !TextUtils.isEmpty(vgInstance.getUserCity())) {
                localExtras.put("city", vgInstance.getUserCity());
            }

            if (vgInstance.getUserEmail() != null && !TextUtils.isEmpty(vgInstance.getUserEmail())) {
                localExtras.put("email", vgInstance.getUserEmail());
            }

            if (vgInstance.getUserAge() != null) {
                localExtras.put("age", vgInstance.getUserAge().getValue());
            }

            Locale locale = sContext.getResources().getConfiguration().locale;
            if (locale != null) {
                localExtras.put("language", locale.getISO3Language());
            }

            PackageInfo pInfo = sContext.getPackageManager().getPackageInfo(
                    sContext.getPackageName(), 0);
            if (pInfo != null) {
                localExtras.put("appversion", pInfo.versionName);
            }

            if (sContext != null && sContext.getPackageName() != null) {
                localExtras.put("packagename", sContext.getPackageName());
            }
            if (sContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) sContext
                        .getSystemService(Context.LOCATION_SERVICE);
                Location location = null;
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null || (location != null && location.equals(""))) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    localExtras.put("location", location);
                }
            }

            if (mediationHeader != null && mediationHeader.indexOf("FlurryBanner") != -1) {
                removeAllViews();
                if (!adNeedsReset) {
                    localExtras.put("cacheAd", true);
                }
            }

            if (mediationHeader != null && mediationHeader.indexOf("InmobiBanner") != -1) {
                removeAllViews();
                if (!adNeedsReset) {
                    localExtras.put("cacheAd", true);
                }
            }

            if (mAdvertisingId != null) {
                localExtras.put("advid", mAdvertisingId);
            }

            if (uxType == UX_NATIVE) {
                localExtras.put("nativeListener", new CustomNativeListener());
                int height, width;
                if (isXmlLayout) {
                    height = getHeight();
                    width = getWidth();
                } else {
                    height = getAdmobNativeExpressAdSizeHeight();
                    width = getAdmobNativeExpressAdSizeWidth();
                }

                // Defaults apply only when both dimensions are 0. A single zero side is kept as
                // is. In order of precedence: in-feed gets 320x80, closed gets 300x250, cachedFlag
                // gets 300x300, and anything else gets 1x250.
                if (height == 0 && width == 0) {
                    if (isInFeed) {
                        setAdmobNativeExpressAdSize(320, 80);
                    } else {
                        if (isClosed) {
                            setAdmobNativeExpressAdSize(300, 250);
                        } else {
                            if (cachedFlag) {
                                setAdmobNativeExpressAdSize(300, 300);
                            } else setAdmobNativeExpressAdSize(1, 250);
                        }
                    }
                }
            }
            if (videoContainer != null) {
                localExtras.put("videoContainer", videoContainer);
            }
            if (keyword != null) {
                localExtras.put("keyword", keyword);
            }
            localExtras.put("UX_TYPE", uxType);

            localExtras.put("isInlineDisplay", inlineDisplay);

            if (inlineDisplay) {

                if (getAdScale() != 0) {
                    int scale = getAdScale();
                    if (scale < 50) {
                        scale = 50;
                    } else if (scale > 150) {
                        scale = 150;
                    } else if (scale == 100) {
                        scale = 100;
                    } else {
                        final int neg = 50 - scale;
                        final int pos = 150 - scale;
                        if (Math.abs(neg) < Math.abs(pos)) {
                            scale = 50;
                        } else {
                            scale = 150;
                        }

                    }
                    // Snaps the scale to 50, 100 or 150 and sends a 3:2 size. For example, 80 is
                    // nearer 50 (|−30| < |70|) and gives "150x100", 120 gives "450x300", and 100
                    // gives "300x200". An exact midpoint of 100 is caught above, so the else
                    // branch never sees a tie.
                    localExtras.put("adsize", (3 * scale) + "x" + (2 * scale));

                } else {
                    localExtras.put("adsize", "300x250");
                }

            } else {

                if (isLargeScreen(sContext)) {
                    localExtras.put("adsize", "728x90");
                } else {
                    localExtras.put("adsize", "320x50");
                }

            }
            // mediationHeader cannot be null here because of the early return above. On a size
            // failure the error is reported as 1013 and the method returns before any selector is
            // created.
            if (mediationHeader.indexOf("GooglePlayServicesNative") != -1) {
                try {
                    final int width = getAdmobNativeExpressAdSizeWidth();
                    final int height = getAdmobNativeExpressAdSizeHeight();
                    nativeAdWidth = width;
                    nativeAdHeight = height;
                    localExtras.put("adwidth", width);
                    localExtras.put("adheight", height);
                    Log.i("vmax", "adwidth: " + width);
                    Log.i("vmax", "adheight: " + height);
                } catch (Exception e) {
                    Log.e("vmax", "Ad Failed: Invalid Ad size.");
                    final VmaxAdError adError = (VmaxAdError) VmaxAdError.getErrorList().get("1013");
                    adError.setErrorDescription("GooglePlayServicesNative Ad Failed: Invalid Ad size.");
                    handleAdError(adError);
                    return;
                }
            }

            processRewardHeader(mediationHeader, false);
            localExtras.put("rewardAmount", rewardAmount);
            if (uxType == UX_NATIVE) {
                if (getHeaderWrapper().getAdUxType() == UX_BANNER) {
                    localExtras.put("ad_type", "Banner");
                } else {
                    localExtras.put("ad_type", "Billboard");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mediationSelector = new VmaxMediationSelector(sContext, null, localExtras, mediationHeader);
        // For any other uxType, including the initial -1, the selector is created but loadAd is
        // never called, so no callback ever arrives.
        if (uxType == UX_INTERSTITIAL) {
            mediationSelector.loadAd(new VmaxCustomAdListener() {

                @Override
                public void onAdLoaded() {
                    isNoFill = false;
                    reportFillStatus(adRenderer.fillHeader, stsFill, false);

                    // Clearing header, data and fillHeader after a fill stops a later onAdFailed
                    // from falling back to this stale cached ad through loadCachedAd().
                    if (adRenderer != null) {
                        if (adRenderer.header != null) {
                            adRenderer.header = null;
                            adRenderer.data = null;
                            adRenderer.fillHeader = null;
                        }
                    }

                    // Both branches continue the same way. The only difference is that an
                    // interstitial network with an intent element also marks companionRequested.
                    if (isInterstitialNetwork(mediationHeader)) {
                        if (getHeaderWrapper().getIntentElement() != null) {
                            companionRequested = true;
                        }

                        // During a refresh reset the new ad is shown at once. Otherwise it is held
                        // until the caller asks to show it.
                        if (adNeedsReset) {
                            showMediationAd(false);
                        } else {
                            onMediationAdReady();
                        }
                    } else {
                        if (adNeedsReset) {
                            showMediationAd(false);
                        } else {
                            onMediationAdReady();
                        }
                    }

                }

                @Override
                public void onAdLoaded(View v) {
                    if (mediationSelector != null) {
                        mediationSelector.destroyView();
                    }
                    if (adNeedsReset) {
                        dismissDummyPopup();
                    }
                    adState = AdState.STATE_AD_ERROR;
                    final VmaxAdError adError = (VmaxAdError) VmaxAdError.getErrorList().get("1001");
                    adError.setErrorDescription("No ad in inventory");
                    handleAdError(adError);
                }

                @Override
                public void onAdFailed(String errorCode, String errorResponse) {
                    adFailed = true;
                    // Integer.parseInt throws NumberFormatException for a non-numeric code. Codes
                    // outside the seven listed below send no fill report but still go through the
                    // fallback chain.
                    int errCode = Integer.parseInt(errorCode);
                    isNoFill = true;
                    if (errCode == Integer.parseInt("1001")) {
                        reportFillStatus(adRenderer.fillHeader, stsNoFill, false);
                    } else if (errCode == Integer.parseInt("1004")) {
                        reportFillStatus(adRenderer.fillHeader, stsAdTimeOut, false);
                    } else if (errCode == Integer.parseInt("1005")) {
                        reportFillStatus(adRenderer.fillHeader, stsInternalServerError, false);
                    } else if (errCode == Integer.parseInt("1008")) {
                        reportFillStatus(adRenderer.fillHeader, stsNetworkError, false);
                    } else if (errCode == Integer.parseInt("1012")) {
                        reportFillStatus(adRenderer.fillHeader, stsUnknownError, false);
                    } else if (errCode == Integer.parseInt("1013")) {
                        reportFillStatus(adRenderer.fillHeader, stsInvalidArguments, false);
                    } else if (errCode == Integer.parseInt("1014")) {
                        reportFillStatus(adRenderer.fillHeader, stsAdExpired, false);
                    }

                    // Fallback order: first the next header (unless headerAdFailed), then the
                    // cached ad held in adRenderer, and only then an error to the listener. Each
                    // fallback destroys and clears the current selector first, so a late callback
                    // from it does not touch the new one.
                    if (getHeaderWrapper().getNextHeader() != null && !headerAdFailed) {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        mediationSelector = null;
                        requestNextHeaderAd();
                    } else if (adRenderer != null && adRenderer.header != null && !adRenderer.header.equals("")) {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        mediationSelector = null;
                        loadCachedAd();
                    } else {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        // When a reset is pending, the dummy popup is closed before the error is
                        // reported. The banner path below has no popup to close.
                        if (adNeedsReset) {
                            dismissDummyPopup();
                        }
                        adReady = true;
                        adState = AdState.STATE_AD_ERROR;
                        // The error is looked up by the raw string code from the partner.
                        final VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get(errorCode);
                        error.setErrorDescription(errorResponse);
                        handleAdError(error);
                    }
                }

                @Override
                public void onAdClicked() {
                    // For interstitials the click header is processed immediately. The native and
                    // banner paths delay it by 500 ms.
                    processRewardHeader(getHeaderWrapper().getClickHeader(), false);
                    adState = AdState.STATE_AD_INTERACTED;
                    Log.d("vmax", "Callback onAdClick()");
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (mediationSelector != null) {
                        mediationSelector.destroyView();
                    }
                    dismissAd();
                }

                @Override
                public void onVideoAdEnd(boolean isTimeOut) {
                    onMediaEnd(isTimeOut);
                }

                @Override
                public void onAdMediaStart() {
                    Log.d("vmax", "Callback onAdMediaStart()");
                    if (adListener != null) {
                        adListener.onAdMediaStart();
                    }
                }

                @Override
                public void onAdExpand() {
                    handleAdMediaExpand();
                }

                @Override
                public void onAdCollapsed() {
                    handleAdMediaCollapse();
                }

                @Override
                public void onAdShown() {
                    Log.d("vmax", "callback onAdView: VISIBLE");
                    if (adListener != null) {
                        adListener.onAdView(2);
                    }
                }

                @Override
                public void logMediationImpression() {
                    if (mediationHeader != null) {
                        // Only a FaceBook interstitial header triggers an impression hit here.
                        // Other networks get no impression hit from this callback.
                        if (mediationHeader.indexOf("FaceBookInterstitial") != -1) {
                            hitMediationImpression();
                        }
                    }
                }
            });
        } else if (uxType == UX_NATIVE) {
            Log.d("vmax", "loadMediationAd() for native ads");
            mediationSelector.loadAd(new VmaxCustomAdListener() {

                @Override
                public void onAdLoaded() {
                    Log.i("vmax", "UX_NATIVE adloaded");
                }

                @Override
                public void onAdLoaded(View v) {

                }

                @Override
                public void onAdFailed(String errorCode, String errorResponse) {

                }

                @Override
                public void onAdClicked() {
                    hitMediationImpression();
                    // The Handler binds to the looper of the thread delivering the click. The
                    // listener's onAdClick runs synchronously first, and the click header is
                    // processed 500 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            processRewardHeader(getHeaderWrapper().getClickHeader(), false);
                        }
                    }, 500l);
                    // A collapsible native ad closes its popup as soon as it is clicked.
                    if (isCollapsible) {
                        dismissNativePopup();
                    }
                    adState = AdState.STATE_AD_INTERACTED;
                    Log.d("vmax", "Callback onAdClick()");
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onVideoAdEnd(boolean isTimeout) {
                    onMediaEnd(isTimeout);
                }

                @Override
                public void onAdMediaStart() {
                    adState = AdState.STATE_AD_STARTED;
                    Log.d("vmax", "Callback onAdMediaStart()");
                    if (adListener != null) {
                        adListener.onAdMediaStart();
                    }
                }

                @Override
                public void onAdExpand() {
                    // endCardShown follows the native ad's expand and collapse, being set on
                    // expand and cleared on collapse.
                    endCardShown = true;
                    handleAdMediaExpand();
                }

                @Override
                public void onAdCollapsed() {
                    endCardShown = false;
                    handleAdMediaCollapse();
                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void logMediationImpression() {
                    Log.d("vmax", "logMediationImpression() Native");
                    if (mediationHeader != null) {
                        if (mediationHeader.indexOf("FaceBookNative") != -1) {
                            hitMediationImpression();
                        }
                    }

                }
            });

        } else if (uxType == UX_BANNER) {

            mediationSelector.loadAd(new VmaxCustomAdListener() {

                // A banner must deliver a view or be one of the self-rendering networks below. A
                // load without a view is reported as a 1001 no-fill.
                @Override
                public void onAdLoaded() {
                    if (mediationSelector != null) {
                        mediationSelector.destroyView();
                    }
                    adState = AdState.STATE_AD_ERROR;
                    final VmaxAdError adError = (VmaxAdError) VmaxAdError.getErrorList().get("1001");
                    adError.setErrorDescription("No ad in inventory");
                    handleAdError(adError);
                }

                @Override
                public void onAdLoaded(View v) {
                    isNoFill = false;
                    reportFillStatus(adRenderer.fillHeader, stsFill, false);

                    if (adRenderer != null) {
                        if (adRenderer.header != null) {
                            adRenderer.header = null;
                            adRenderer.data = null;
                            adRenderer.fillHeader = null;
                        }
                    }
                    // A null view is accepted only for Flurry, Inmobi and MillennialMedia banners,
                    // which render into this layout themselves. Any other network that loads with
                    // a null view gets no callback at all.
                    if (v == null) {
                        if (mediationHeader != null) {
                            if ((mediationHeader.indexOf("FlurryBanner") != -1)
                                    || (mediationHeader.indexOf("InmobiBanner") != -1)
                                    || (mediationHeader.indexOf("MillennialMediaBanner") != -1)) {
                                if (adNeedsReset) {
                                    adReady = true;
                                    startRefreshTimer();
                                    resetAdState(false);
                                } else {
                                    // Nothing is cached for these networks, so cachedAdView is
                                    // cleared while the state still moves to cached-mediation.
                                    cachedAdView = null;
                                    currentState = cachedMediationState;
                                    adState = AdState.STATE_AD_READY;
                                    Log.d("vmax", "Callback onAdReady()");
                                    if (adListener != null) {
                                        adListener.onAdReady(VmaxAdView.this);
                                    }
                                    if (isPendingShow) {
                                        isPendingShow = false;
                                        showPendingAd();
                                    }
                                }
                            }
                        }
                    } else {
                        // On a refresh the old views are removed before the new view is added, so
                        // only one ad is ever attached. The refresh timer restarts before the
                        // swap.
                        if (adNeedsReset) {
                            adReady = true;
                            removeAllViews();
                            startRefreshTimer();
                            resetAdState(false);
                            addView(v);
                        } else {
                            // The view is held until it is shown. If a show was requested while
                            // loading, isPendingShow makes it display right after onAdReady.
                            cachedAdView = v;
                            currentState = cachedMediationState;
                            adState = AdState.STATE_AD_READY;
                            Log.d("vmax", "Callback onAdReady()");
                            if (adListener != null) {
                                adListener.onAdReady(VmaxAdView.this);
                            }
                            if (isPendingShow) {
                                isPendingShow = false;
                                showPendingAd();
                            }
                        }
                    }
                }

                @Override
                public void onAdFailed(String errorCode, String errorResponse) {
                    adFailed = true;
                    int errCode = Integer.parseInt(errorCode);
                    isNoFill = true;
                    if (errCode == Integer.parseInt("1001")) {
                        reportFillStatus(adRenderer.fillHeader, stsNoFill, false);
                    } else if (errCode == Integer.parseInt("1004")) {
                        reportFillStatus(adRenderer.fillHeader, stsAdTimeOut, false);
                    } else if (errCode == Integer.parseInt("1005")) {
                        reportFillStatus(adRenderer.fillHeader, stsInternalServerError, false);
                    } else if (errCode == Integer.parseInt("1008")) {
                        reportFillStatus(adRenderer.fillHeader, stsNetworkError, false);
                    } else if (errCode == Integer.parseInt("1012")) {
                        reportFillStatus(adRenderer.fillHeader, stsUnknownError, false);
                    } else if (errCode == Integer.parseInt("1013")) {
                        reportFillStatus(adRenderer.fillHeader, stsInvalidArguments, false);
                    } else if (errCode == Integer.parseInt("1014")) {
                        reportFillStatus(adRenderer.fillHeader, stsAdExpired, false);
                    }

                    if (getHeaderWrapper().getNextHeader() != null && !headerAdFailed) {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        mediationSelector = null;
                        requestNextHeaderAd();
                    } else if (adRenderer != null && adRenderer.header != null && !adRenderer.header.equals("")) {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        mediationSelector = null;
                        loadCachedAd();
                    } else {
                        // Unlike the interstitial path, a final banner failure leaves the current
                        // views in place.
                        adReady = true;
                        adState = AdState.STATE_AD_ERROR;
                        final VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get(errorCode);
                        error.setErrorDescription(errorResponse);
                        handleAdError(error);
                    }
                }

                @Override
                public void onAdClicked() {
                    // A banner click also counts as an impression hit before the delayed
                    // click-header processing.
                    hitMediationImpression();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            processRewardHeader(getHeaderWrapper().getClickHeader(), false);
                        }
                    }, 500l);
                    adState = AdState.STATE_AD_INTERACTED;
                    Log.d("vmax", "Callback onAdClick()");
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (mediationSelector != null) {
                        mediationSelector.destroyView();
                    }
                    dismissAd();
                }

                @Override
                public void onVideoAdEnd(boolean isCompleted) {
                    onMediaEnd(isCompleted);
                }

                @Override
                public void onAdMediaStart() {

                }

                @Override
                public void onAdExpand() {
                    handleAdMediaExpand();
                }

                @Override
                public void onAdCollapsed() {
                    handleAdMediaCollapse();
                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void logMediationImpression() {
                    Log.d("vmax", "logMediationImpression()");
                    if (mediationHeader != null) {
                        // Only a FaceBook banner header triggers an impression hit from this
                        // callback.
                        if (mediationHeader.indexOf("FaceBookBanner") != -1) {
                            hitMediationImpression();
                        }
                    }
                }
            });
        }
    }

}
