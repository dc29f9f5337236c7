package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.google.firebase.FirebaseApp;
import com.dorvero.android.ads.R;
import com.dorvero.android.ads.common.AdCallbacks;
import com.dorvero.android.ads.common.RefreshTimer;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.vast.model.VastAdInfo;
import com.dorvero.android.ads.common.vast.store.BackupAdStore;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.InlineVastVideo;
import com.dorvero.android.ads.vast.VastBillBoardActivity;
import com.dorvero.android.ads.vast.VmaxVastAd;
import com.dorvero.android.ads.vast.VmaxVastInlineVideo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VmaxAdView extends RelativeLayout implements View.OnTouchListener,
        ViewTreeObserver.OnScrollChangedListener, RefreshTimer.RefreshListener, Constants.DebugTags {

    public enum AdState {
        STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_ERROR, STATE_AD_STARTED, STATE_AD_END, STATE_AD_DISMISSED, STATE_AD_EXPAND, STATE_AD_COLLAPSED, STATE_AD_INTERACTED
    }

    static String accountKey;
    static ArrayList<VmaxAdReward> rewardList;
    private static boolean debugEnabled;
    public static String mAdvertisingId;
    private static int baseDelayMs = 1000;
    /**
     * Evaluated once at class load from the starting baseDelayMs: 1000 * 20 = 20000 ms. Later
     * changes to baseDelayMs do not change it.
     */
    private static final int defaultTimeout = baseDelayMs * 20;
    public static int UX_BANNER = 0, UX_INTERSTITIAL = 1, UX_NATIVE = 3, UX_INSTREAM_VIDEO = 4, UX_BILLBOARD = 5, UX_NATIVE_INFEED = 6, UX_NATIVE_CONTENT_STREAM = 7, UX_NATIVE_ICON = 8, UX_NATIVE_TILE = 9;
    public static int TEST_via_ADVID = 1, TEST_via_ID_FROM_NETWORKS = 2;
    private static boolean autoCache = true;
    private static String lastUpdationDateKey = "last_Updation_date";
    private static String dailyPointsEarnedKey = "daily_points_earned";
    private static String dailyMaxPointsKey = "daily_max_points";
    private static String dailyMaxPointsAdspotListKey = "daily_max_points_adspot_list";
    private static String pointsCappingPreferenceKey = "points_capping_preference";
    private static String rewardedInterstitialPreferenceKey = "rewarded_Interstitial_Preference";
    public static boolean isUnityPresent = false;
    public static boolean isCocos2dPresent = false;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM/dd/yyyy");
    private static boolean firebaseInitialized = false;
    private static FirebaseApp firebaseApp = null;

    private CountDownTimer expiryTimer;
    private NativeAdHandler nativeAdHandler;
    private VmaxNativeMediaView nativeMediaView;
    private boolean isMediaViewAttached;
    private AdWebView adWebView;
    private AdWebView cachedAdWebView;
    private VmaxAdListener adListener;
    private ViewStateHelper viewStateHelper;
    private AdResponse adResponse;
    private boolean adInView;
    private String adIdentifier;
    private int impressionCount;
    private Section.SectionType sectionType;
    private Section.SectionCategory sectionCategory;
    private VmaxNativeIcon nativeIcon;
    private AdViewHelper adViewHelper;
    private RefreshTimer refreshTimer;
    private PopupWindow dummyPopup;
    private ProgressBar progressBar;
    private VmaxAdPartner adPartner;
    private VmaxMediationSelector mediationSelector;
    private View cachedAdView;
    protected Object adData;
    private Activity hostActivity;
    private int screenWidth;
    private int screenHeight;
    private int originalOrientation;
    private String advertisingId;
    private int previousOrientation;
    private VmaxVastInlineVideo vastInlineVideo;
    private InlineVastVideo inlineVastVideo;
    // When set, replaces the video url taken from the parsed VAST ad
    private String videoUrlOverride;
    private Map<String, String> customParams;
    private IntentFilter broadcastFilter;
    private AdViewReceiver adViewReceiver;
    private CountDownTimer timeoutTimer;
    private boolean isBackground;
    private CountDownTimer loadTimeoutTimer;
    public int nativeAdHeight;
    public int nativeAdWidth;
    private ImageView logoView;
    private String defaultState = "STATE_DEFAULT";
    private String mediationState = "AD_MEDIATION";
    private String cachedMediationState = "AD_CACHED_MEDIATION";
    public boolean isVMAXNATIVEAD = false;
    public boolean isVMAXICON = false;
    private String adPrefix = "";
    private ViewGroup videoContainer = null;

    /**
     * To set response data
     */
    public String stsFill = "1", stsNoFill = "2", stsAdTimeOut = "3",
            stsNetworkError = "4", stsInternalServerError = "5",
            stsUnknownError = "6", stsInvalidArguments = "7", stsAdExpired = "8";

    private String fillNotificationUrl = "fill-notification-url",
            noFillNotificationUrl = "nofill-notification-url",
            clickUrl = "click-url";
    public boolean isNoFill = false;
    private String requestParams = "";
    private String previousRequestParams = "";
    /**
     * Starting backoff values. compareRequestData() restores exactly these when the request
     * parameters change, so keep both places in step.
     */
    private double backoffFactor = 1.0;
    private double backoffBase = 1.0;
    private double backoffLevel = 0.0;
    private double backoffIncrement = 0.5;
    private double maxBackoff = 13.0;
    private long blockedTimeMs = 0L;
    private long retryIntervalMs = 1000L;
    private String adNetworkName = "";
    private VmaxVastAd vastAd = null;
    /**
     * -1 until it is set from XML or the constructor.
     */
    private int uxType = -1;
    private String keyword = null;
    private JSONArray companionTrackers = null;
    private JSONArray clickTrackers = null;
    private boolean adHidden = false;
    private JSONObject nativeAdJson = null;
    private JSONObject mediationAdJson = null;
    private boolean isMediationAd = false;
    private Bitmap adBitmap = null;
    private boolean hasHeaderBids = false;
    private boolean headerAdFailed = false;
    private boolean isFallbackUsed = false;
    public boolean isClickTracked = true;
    private String[] testDeviceIds = null;
    private int loadRetryCount = 0;
    private boolean isTestMode = false;
    /**
     * Field initializers run in textual order, so defaultState must stay declared above this line
     * or currentState would start as null.
     */
    private String currentState = defaultState;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    private boolean isAdShown = false;
    private boolean isVastAdShown = false;
    public boolean isVideoComplete = false;
    public String webViewColor = "#000000";
    public String bannerBgColor = "#00000000";
    private boolean useHeaderRefreshRate = false;
    private boolean isOrientationLocked = false;
    private boolean adFinished = false;
    private boolean dummyPopupEnabled = true;
    /**
     * LANDSCAPE FRAME CHECK
     */
    public boolean isLandFramePresent = false;
    /**
     * PORTRAIT FRAME CHECK
     */
    public boolean isPortFramePresent = false;
    // EXTRA Close Button
    public boolean isCloseFramePresent = false;
    // Extra Small close button
    public boolean isCloseSmallFramePresent = false;
    private long adStartTime = 0L;
    private long rewardAmount = 0L;
    private String impressionCountKey = "impression_done_count";
    private String loaValue = null;
    private boolean isAutoPlay = true;
    private boolean hasPrefetched = false;
    private boolean hasReportedInvisible = false;
    private boolean hasReportedFullyVisible = false;
    private boolean adStartedReported = false;
    /**
     * Starts at defaultTimeout, which is 20000 ms.
     */
    private int timeOut = defaultTimeout;
    protected int requestedOrientation = -1;
    private boolean adExpired = false;
    // When set, the ad is shown as soon as it is ready instead of reporting onAdReady
    private boolean showOnLoad = false;
    private boolean adReady = true;
    private boolean isPendingShow = false;
    private boolean isXmlLayout = false;
    private boolean isAdRendered = false;
    private boolean isAdClicked = false;
    private boolean isAdVisibleReported = false;
    private boolean refreshDisabled = false;
    String adDisplayName = "";
    public boolean showCompanionAd = false;
    public boolean isEndCardShown = false;
    public boolean handleCompanionDismissCase = true;
    public boolean handleCompanionStartedCase = true;
    private boolean adFailed = false;
    private boolean isTimerCancelled = false;
    private String countryCode = null;
    private long countdownDuration = 0L;
    private boolean eventUrlEnabled = false;
    private boolean isAutoShowCompleted = false;
    private long lastRefreshTime = 0L;
    private boolean isRefreshAllowed = true;
    private boolean companionFlag = false;
    private boolean isLoggingEnabled = false;
    private boolean companionStartFlag = true;
    private boolean isNativeMediaMuted = false;
    private boolean billboardMuteForNonFullscreen = false;
    private String adUnitKey = null;
    private String adSpotId;
    private boolean isInFeed;
    private boolean isNativeAd;
    private boolean isInstreamVideo;
    private boolean isBillboard;
    public Context sContext;
    private boolean isContentStream;
    private boolean isNativeIconAd;
    private boolean isNativeTile;

    public VmaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int refreshRate = 30;
        isXmlLayout = true;

        TypedArray array;

        if (attrs != null) {
            // Attribute indices are 0 for the ad spot id, 1 for the ux type (default -1) and 2 for
            // the refresh rate (default 30).
            array = context.obtainStyledAttributes(attrs,
                    R.styleable.VmaxAdView);
            if (array != null) {
                adSpotId = array.getString(0);
                uxType = array.getInteger(1, -1);
                refreshRate = array.getInteger(2, 30);
            }
        }

        // isValidXmlConfig() runs before the subtype folding below, so it sees the raw attribute
        // value, such as 6 to 9, 4 or 5, rather than the folded base type.
        boolean valid = isValidXmlConfig();

        // Subtype codes fold into UX_NATIVE, and a flag records the subtype. This must run before
        // the isNativeAd check, so in-feed, content stream, icon and tile ads all count as native.
        if (uxType == UX_NATIVE_INFEED) {
            uxType = UX_NATIVE;
            isInFeed = true;
        } else if (uxType == UX_NATIVE_CONTENT_STREAM) {
            uxType = UX_NATIVE;
            isContentStream = true;
        } else if (uxType == UX_NATIVE_ICON) {
            uxType = UX_NATIVE;
            isNativeIconAd = true;
        } else if (uxType == UX_NATIVE_TILE) {
            uxType = UX_NATIVE;
            isNativeTile = true;
        }

        if (uxType == UX_NATIVE) {
            isNativeAd = true;
        } else {
            isNativeAd = false;
        }

        // Instream video runs as an interstitial and billboard runs as a banner. The flags keep
        // the distinction for display.
        if (uxType == UX_INSTREAM_VIDEO) {
            uxType = UX_INTERSTITIAL;
            isInstreamVideo = true;
        } else {
            isInstreamVideo = false;
        }

        if (uxType == UX_BILLBOARD) {
            uxType = UX_BANNER;
            isBillboard = true;
        } else {
            isBillboard = false;
        }

        // Only a valid XML config sets up the context and requests display right away. Otherwise
        // the view stays idle with refresh allowed.
        if (valid) {
            sContext = context;
            setupContext(sContext);
            setRefreshRate(refreshRate);
            resetViewProperties();
            displayAd();
        } else {
            isRefreshAllowed = true;
        }
    }

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        // sContext holds the unwrapped base context, while setupContext() receives the context as
        // passed.
        sContext = context instanceof MutableContextWrapper ? ((MutableContextWrapper) context)
                .getBaseContext() : context;
        // A null adSpotId throws here. Surrounding whitespace is removed.
        this.adSpotId = adSpotId.trim();
        this.uxType = uxType;

        // Same folding as the XML constructor: codes 6 to 9 become UX_NATIVE, 4 becomes
        // UX_INTERSTITIAL and 5 becomes UX_BANNER, each with its subtype flag.
        if (this.uxType == UX_NATIVE_INFEED) {
            this.uxType = UX_NATIVE;
            isInFeed = true;
        } else if (this.uxType == UX_NATIVE_CONTENT_STREAM) {
            this.uxType = UX_NATIVE;
            isContentStream = true;
        } else if (this.uxType == UX_NATIVE_ICON) {
            this.uxType = UX_NATIVE;
            isNativeIconAd = true;
        } else if (this.uxType == UX_NATIVE_TILE) {
            this.uxType = UX_NATIVE;
            isNativeTile = true;
        }

        if (this.uxType == UX_NATIVE) {
            isNativeAd = true;
        } else {
            isNativeAd = false;
        }

        if (this.uxType == UX_INSTREAM_VIDEO) {
            this.uxType = UX_INTERSTITIAL;
            isInstreamVideo = true;
        } else {
            isInstreamVideo = false;
        }

        if (this.uxType == UX_BILLBOARD) {
            this.uxType = UX_BANNER;
            isBillboard = true;
        } else {
            isBillboard = false;
        }

        // Unlike the XML constructor, nothing is displayed here; loading is left to the caller.
        isXmlLayout = false;

        setupContext(context);

        // Same default rate as the XML constructor.
        setRefreshRate(30);

    }

    /*
     * Resetting refresh timer when pause applied
     */
    private void resetRefresh() {
        if (refreshTimer != null) {
            Log.d("vmax_" + adSpotId, "resetRefresh");
            refreshTimer.reset();
        }
    }

    /**
     * Builds the request parameters and resets the backoff values when they
     * differ from the previous request
     */
    private void compareRequestData() {
        try {
            // The old parameters are kept before rebuilding so the two can be compared below.
            previousRequestParams = requestParams;
            requestParams = "";
            // For adSpotId "123", keyword "news" and nothing else set, this builds
            // "zoneid=123&sk=news". Age and gender are added when non-null; text values are
            // skipped when null or empty.
            requestParams = "zoneid=" + adSpotId;
            VmaxSdk instance = VmaxSdk.getInstance();
            if (instance.getUserAge() != null) {
                requestParams = requestParams + "&ag=" + instance.getUserAge().getValue();
            }
            if (instance.getUserGender() != null) {
                requestParams = requestParams + "&gn=" + instance.getUserGender().getValue();
            }
            if (instance.getUserEmail() != null && !instance.getUserEmail().isEmpty()) {
                requestParams = requestParams + "&em=" + instance.getUserEmail();
            }
            if (instance.getUserCity() != null && !instance.getUserCity().isEmpty()) {
                requestParams = requestParams + "&ci=" + instance.getUserCity();
            }
            if (keyword != null && !keyword.isEmpty()) {
                requestParams = requestParams + "&sk=" + keyword;
            }
            if (loaValue != null && !loaValue.isEmpty()) {
                requestParams = requestParams + "&loa=" + loaValue;
            }
            if (sectionType != null) {
                requestParams = requestParams + "&sec=" + sectionType.getValue();
            }
            if (instance.getUserDidIAP() != null && !instance.getUserDidIAP().isEmpty()) {
                requestParams = requestParams + "&iap=" + instance.getUserDidIAP();
            }
            if (instance.getUserDidIncent() != null && !instance.getUserDidIncent().isEmpty()) {
                requestParams = requestParams + "&inc=" + instance.getUserDidIncent();
            }
            // The comparison ignores case, so "zoneid=AB12" and "zoneid=ab12" count as the same
            // request and keep the current backoff. Any other difference restores the starting
            // values declared on the backoff fields.
            if (!previousRequestParams.toUpperCase().equals(requestParams.toUpperCase())) {
                backoffBase = 1.0;
                backoffFactor = 1.0;
                backoffLevel = 0.0;
                blockedTimeMs = 0L;
                retryIntervalMs = 1000L;
            }
        } catch (Exception e) {
            // On an exception, requestParams keeps whatever was built so far and the backoff
            // values are not reset.
            Log.d("vmax_" + adSpotId, "Error in compareRequestData");
        }
    }

    /**
     * Prepares the received native ad, loading its VAST video first when
     * there is one
     */
    private void handleNativeAd() {
        try {
            if (isMediationAd) {
                Log.i("vmax", "Final Mediation Native AD: " + mediationAdJson);
                nativeAdHandler = new NativeAdHandler(mediationAdJson, sContext);
                if (mediationSelector != null) {
                    if (headerAdFailed) {
                        nativeAdHandler.setMediationData(getHeaderWrapper().getFallbackMediationData(), mediationSelector);
                    } else {
                        nativeAdHandler.setMediationData(getHeaderWrapper().getMediationData(), mediationSelector);
                    }
                }
                currentState = cachedMediationState;
                try {
                    if (timeoutTimer != null) {
                        isTimerCancelled = true;
                        // isTimerCancelled is set first and onFinish() is called directly, so the
                        // finish logic runs now with the flag already true. cancel() then stops
                        // the pending countdown, and the reference is dropped so this block runs
                        // only once.
                        timeoutTimer.onFinish();
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                } catch (Exception e) {
                }
                adState = AdState.STATE_AD_READY;
                if (!showOnLoad) {
                    Log.d("vmax_" + adSpotId, "Callback onAdReady()");
                    if (adListener != null) {
                        adListener.onAdReady(this);
                    }
                } else {
                    displayAd();
                }
            } else {
                Log.i("vmax", "Final Vmax Native Ad:  " + nativeAdJson);
                if (nativeAdJson != null) {
                    // Video is tried only when the JSON has a "video" key, the platform is ICS or
                    // above, and the ad is not in-feed. Otherwise the plain native handler is
                    // built at once.
                    if (nativeAdJson.has("video") && Utility.isICSandAbove() && !isInFeed) {
                        // A "video" value that is not a string throws here. The outer catch prints
                        // it, and no ready or error callback follows.
                        String videoTag = (String) nativeAdJson.get("video");
                        if (videoTag != null && !videoTag.equals("") && adResponse != null) {
                            BackupAdStore backupAdStore = BackupAdStore.getInstance();
                            HashMap<String, VastRequest> map;
                            // The shared map is created on first use and stored back, so the
                            // lookup by adSpotId just below finds this request.
                            if (backupAdStore.getAdMap() == null) {
                                Log.d("vmax_" + adSpotId, "SINGLETON: BackupAD Inititializing hashmap");
                                map = new HashMap<>();
                            } else {
                                map = backupAdStore.getAdMap();
                            }
                            VastRequest vastRequest = new VastRequest();
                            // One request per ad spot: a later native video for the same adSpotId
                            // replaces the earlier entry in the shared map.
                            map.put(adSpotId, vastRequest);
                            backupAdStore.setAdMap(map);
                            ((VastRequest) BackupAdStore.getInstance().getAdMap().get(adSpotId))
                                    .parse(videoTag, adResponse.vastParams, new AdCallbacks.ResultListener() {
                                @Override
                                public void onResult(Object result) {
                                    Log.i("vmax", "Native Vast video parsed : ");
                                    if (result != null && ((VastAdInfo) result)
                                            .getVideoUrl(VmaxAdView.this.getContext()) != null) {
                                        Log.d("vmax",
                                                "Native Vast video url: " + ((VastAdInfo) result)
                                                .getVideoUrl(VmaxAdView.this.getContext()));
                                        VmaxAdView.this.isMediaViewAttached = false;
                                        String adUrl;
                                        if (TextUtils.isEmpty(VmaxAdView.this.videoUrlOverride)) {
                                            adUrl = ((VastAdInfo) result)
                                                    .getVideoUrl(VmaxAdView.this.getContext());
                                        } else {
                                            adUrl = VmaxAdView.this.videoUrlOverride;
                                        }
                                        Log.d("vmax", "adUrl : " + adUrl);
                                        if (VmaxAdView.this.nativeMediaView != null) {
                                            // Stops a media view left from an earlier load before
                                            // its reference is replaced.
                                            VmaxAdView.this.nativeMediaView.cleanIfMediaAlreadyPlaying();
                                        }
                                        VmaxAdView.this.nativeMediaView = new VmaxNativeMediaView(VmaxAdView.this.sContext, adUrl,
                                                VmaxAdView.this, VmaxAdView.this.adSpotId, VmaxAdView.this.isNativeMediaMuted,
                                                VmaxAdView.this.getHeaderWrapper().getCloseDelay());
                                        VmaxAdView.this.nativeMediaView.setAutoPlayMode(VmaxAdView.this.isAutoPlay);
                                        // With no header wrapper, or with deferred load off, the
                                        // media view is loaded now and readiness waits for its
                                        // attach result. With deferred load on, readiness is
                                        // reported without loading the view.
                                        if (VmaxAdView.this.getHeaderWrapper() != null
                                                ? !VmaxAdView.this.getHeaderWrapper().isDeferredLoad(true) : true) {
                                            VmaxAdView.this.nativeMediaView.setNativeViewListener(new NativeViewListener() {
                                                @Override
                                                public void onAttachFailed(String message) {
                                                    Log.i("vmax", "Could not load VmaxNativeMediaView");
                                                    // Before a successful attach, the ad falls back to a
                                                    // plain native ad without media. After one, the
                                                    // failure is reported as error 1010 instead.
                                                    if (!VmaxAdView.this.isMediaViewAttached) {
                                                        VmaxAdView.this.nativeMediaView = null;
                                                        VmaxAdView.this.nativeAdHandler = new NativeAdHandler(VmaxAdView.this.nativeAdJson,
                                                                VmaxAdView.this.sContext);
                                                        VmaxAdView.this.nativeAdHandler.setAdListener(VmaxAdView.this.adListener);
                                                        if (!VmaxAdView.this.showOnLoad) {
                                                            VmaxAdView.this.notifyAdReady();
                                                        } else {
                                                            VmaxAdView.this.displayAd();
                                                        }
                                                    } else {
                                                        VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList()
                                                                .get("1010");
                                                        error.setErrorDescription("Error in rendering native Ad");
                                                        VmaxAdView.this.reportAdError(error);
                                                    }
                                                }

                                                @Override
                                                public void onAttachSuccess(ViewGroup group) {
                                                    Log.i("vmax", "VmaxNativeMediaView loaded");
                                                    try {
                                                        if (VmaxAdView.this.nativeAdJson != null && VmaxAdView.this.nativeMediaView != null) {
                                                            // The media view is put into the JSON before the
                                                            // handler is created, so the handler is built with
                                                            // it.
                                                            VmaxAdView.this.nativeAdJson.put("mediaView", VmaxAdView.this.nativeMediaView);
                                                            VmaxAdView.this.isMediaViewAttached = true;
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    VmaxAdView.this.nativeAdHandler = new NativeAdHandler(VmaxAdView.this.nativeAdJson,
                                                            VmaxAdView.this.sContext);
                                                    VmaxAdView.this.nativeAdHandler.setAdListener(VmaxAdView.this.adListener);
                                                    if (!VmaxAdView.this.showOnLoad) {
                                                        VmaxAdView.this.notifyAdReady();
                                                    } else {
                                                        VmaxAdView.this.displayAd();
                                                    }
                                                }
                                            });
                                            VmaxAdView.this.nativeMediaView.loadView();
                                        } else if (!VmaxAdView.this.showOnLoad) {
                                            VmaxAdView.this.notifyAdReady();
                                        } else {
                                            VmaxAdView.this.displayAd();
                                        }
                                    } else {
                                        // A missing result or video url also falls back to a plain
                                        // native ad, so readiness is still reported.
                                        Log.i("vmax", "Native Vast video could not be parsed : ");
                                        VmaxAdView.this.nativeMediaView = null;
                                        VmaxAdView.this.nativeAdHandler = new NativeAdHandler(VmaxAdView.this.nativeAdJson, VmaxAdView.this.sContext);
                                        VmaxAdView.this.nativeAdHandler.setAdListener(VmaxAdView.this.adListener);
                                        if (!VmaxAdView.this.showOnLoad) {
                                            VmaxAdView.this.notifyAdReady();
                                        } else {
                                            VmaxAdView.this.displayAd();
                                        }
                                    }
                                }
                            }, this);
                        } else {
                            nativeAdHandler = new NativeAdHandler(nativeAdJson, sContext);
                            nativeAdHandler.setAdListener(adListener);
                            if (!showOnLoad) {
                                notifyAdReady();
                            } else {
                                displayAd();
                            }
                        }
                    } else {
                        nativeAdHandler = new NativeAdHandler(nativeAdJson, sContext);
                        nativeAdHandler.setAdListener(adListener);
                        if (!showOnLoad) {
                            notifyAdReady();
                        } else {
                            displayAd();
                        }
                    }
                } else {
                    // With no native JSON the state becomes error first, then error 1001 is
                    // reported.
                    adState = AdState.STATE_AD_ERROR;
                    VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1001");
                    error.setErrorDescription("No Ad in inventory");
                    reportAdError(error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRefreshTimer() {
        // Does nothing when there is no timer or refresh is disabled.
        if (refreshTimer != null && !refreshDisabled) {
            // The header rate is applied only when enabled and above zero. Otherwise the timer
            // keeps the rate it already has.
            if (useHeaderRefreshRate && getHeaderWrapper().getRefreshRate() > 0) {
                refreshTimer.setHeaderRefresh(true);
                applyRefreshRate(getHeaderWrapper().getRefreshRate());
            } else {
                refreshTimer.setHeaderRefresh(false);
            }
            Log.d("vmax", "Refresh timer will start");
            isRefreshAllowed = true;
            refreshTimer.start();
        }
    }

    private void showOrNotifyReady() {
        if (showOnLoad) {
            displayAd();
        } else {
            notifyAdReady();
        }
    }

    private void onMediationAdReady() {
        // With no mediation selector nothing happens, including no ready callback.
        if (mediationSelector != null) {
            currentState = cachedMediationState;
            try {
                if (timeoutTimer != null) {
                    isTimerCancelled = true;
                    timeoutTimer.onFinish();
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            } catch (Exception e) {
            }
            adState = AdState.STATE_AD_READY;
            Log.d("vmax_" + adSpotId, "Callback onAdReady()");
            if (adListener != null) {
                adListener.onAdReady(this);
            }
            // onAdReady is always reported first, then a show requested before the ad was ready
            // runs. The flag is cleared before displayAd() so a re-entry here does not display a
            // second time.
            if (isPendingShow) {
                isPendingShow = false;
                displayAd();
            }
        }
    }

    /**
     * Saves the html ad to the disk cache and loads it from there
     */
    private void loadHtmlWhenNotCached() {
        Log.d("vmax_" + adSpotId, "loadHtmlWhenNotCached");
        // One file per ad spot, so a later ad for the same spot overwrites the earlier file.
        String fileName = adSpotId + ".html";
        new AsyncTask<Void, Void, DiskLruCache>() {
            @Override
            protected DiskLruCache doInBackground(Void... params) {
                // adData must hold the html string here. The write runs off the UI thread.
                return FileUtils.saveFileInCache((String) VmaxAdView.this.adData, fileName, VmaxAdView.this.getContext());
            }

            @Override
            protected void onPostExecute(DiskLruCache cache) {
                try {
                    // Loading and onCachedHtmlLoaded() happen only when the write returned a cache
                    // and the cached web view still exists. Otherwise nothing further is reported.
                    if (cache != null && VmaxAdView.this.cachedAdWebView != null) {
                        VmaxAdView.this.cachedAdWebView.loadUrl("file://" + cache.getHTMLFilePath(fileName));
                        VmaxAdView.this.onCachedHtmlLoaded();
                    }
                } catch (Exception e) {
                }
            }
        }.execute(new Void[0]);
    }

    private void showVastAd() {
        Log.d("vmax", "Inside showVastAd: ");
        // Both flags are set before the url check, so they stay true even when there is no video
        // to play.
        isAdShown = true;
        isVastAdShown = true;
        if (adData != null && ((VastAdInfo) adData).getVideoUrl(getContext()) != null) {
            Log.d("vmax", "Inside showVastAd: " + ((VastAdInfo) adData).getVideoUrl(getContext()));
            // When the popup is showing it is dismissed here instead of setting the started state
            // directly.
            if (dummyPopup != null && dummyPopup.isShowing()) {
                dismissPopup();
            } else {
                adState = AdState.STATE_AD_STARTED;
            }
            String adUrl;
            if (TextUtils.isEmpty(videoUrlOverride)) {
                adUrl = ((VastAdInfo) adData).getVideoUrl(getContext());
            } else {
                adUrl = videoUrlOverride;
            }
            Log.d("vmax", "adUrl : " + adUrl);
            // Three paths: an instream interstitial plays inside videoContainer, a billboard
            // banner plays inline, and everything else opens VastBillBoardActivity full screen.
            if (uxType == UX_INTERSTITIAL && isInstreamVideo && vastInlineVideo != null) {
                // With deferred load the player is prepared only now, just before play.
                if (getHeaderWrapper() != null ? getHeaderWrapper().isDeferredLoad(true) : false) {
                    vastInlineVideo.preparePlayer();
                }
                vastInlineVideo.setAdContainer(videoContainer);
                vastInlineVideo.playInstreamVideo();
            } else if (uxType == UX_BANNER && isBillboard) {
                Bundle bundle = new Bundle();
                bundle.putString("video_url", adUrl);
                if (inlineVastVideo != null) {
                    inlineVastVideo.cleanIfMediaAlreadyPlaying();
                }
                inlineVastVideo = new InlineVastVideo(sContext, this, bundle, adSpotId, billboardMuteForNonFullscreen, getHeaderWrapper().getCloseDelay());
            } else {
                Intent intent = new Intent(getContext(), VastBillBoardActivity.class);
                intent.putExtra("video_url", adUrl);
                intent.putExtra("adSpotId", adSpotId);
                intent.putExtra("close_delay", getHeaderWrapper().getCloseDelay());
                intent.putExtra("screen_orientation", getHeaderWrapper().getScreenOrientation(requestedOrientation));
                intent.putExtra("previous_orientation", previousOrientation);
                // Reward extras are sent only when the header carries a video reward.
                if (getHeaderWrapper().getVideoReward() != null) {
                    intent.putExtra("video_reward_amount", rewardAmount);
                    intent.putExtra("video_reward_header", getHeaderWrapper().getVideoReward().toString());
                }
                getContext().startActivity(intent);
                // The context, or the base of a MutableContextWrapper, must be an Activity, since
                // it is cast to call overridePendingTransition(0, 0), which removes the launch
                // animation.
                if (getContext() instanceof MutableContextWrapper) {
                    ((Activity) ((MutableContextWrapper) getContext()).getBaseContext()).overridePendingTransition(0, 0);
                } else {
                    ((Activity) getContext()).overridePendingTransition(0, 0);
                }
            }
            updateAdShownState(true);
            dismissPopup();
        } else {
            Log.d("vmax", "Inside showVastAd no ad: ");
            // With no video url the state becomes error, and no listener callback is made here.
            adState = AdState.STATE_AD_ERROR;
        }
    }
}
