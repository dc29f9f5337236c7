/*
 * Lays out, loads, shows and refreshes one ad slot of banner, interstitial or native kind, with
 * rewarded-points and conversion tracking kept in static state. A load goes cacheAd or showAd,
 * then cacheAdInternal (guards and timers), checkCountryAndLoad, prepareWebView and requestAd,
 * whose response callback sends the ad to handleAdResponse, the native path (formCustomNativeAd,
 * loadNativeImages, handleNativeAd) or loadMediationAd. Each path ends in markAdReady, which
 * reports onAdReady, or in showAdInternal, which displays through showMraidAd, showVastAd,
 * showMediationAd or renderAd. Failures go to handleAdError, which grows a no-fill back-off and
 * may schedule a retry. adState, adReady, adNeedsReset, currentState and timeoutTimer with
 * isTimerCancelled are shared by almost every method, so their order of updates matters.
 */
package com.dorvero.android.ads.api;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorvero.android.ads.R;
import com.dorvero.android.ads.common.AdCallbacks;
import com.dorvero.android.ads.common.AdContentLoader;
import com.dorvero.android.ads.common.AdTarget;
import com.dorvero.android.ads.common.MediationAdView;
import com.dorvero.android.ads.common.RefreshTimer;
import com.dorvero.android.ads.common.ResponseHandler;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.WebViewEvents;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.model.AdUrlResolver;
import com.dorvero.android.ads.common.vast.model.VastAdInfo;
import com.dorvero.android.ads.common.vast.store.BackupAdStore;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.mediation.partners.VmaxCustomAdListener;
import com.dorvero.android.ads.mediation.partners.VmaxCustomNativeAdListener;
import com.dorvero.android.ads.nativeHelper.ContentStream.VmaxNativeContentStream;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeHelper.Infeed.VmaxNativeInfeed;
import com.dorvero.android.ads.nativeHelper.Tile.VmaxNativeTile;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.network.HttpClient;
import com.dorvero.android.ads.network.NetworkClient;
import com.dorvero.android.ads.network.NetworkClient.ErrorListener;
import com.dorvero.android.ads.network.NetworkClient.ResponseListener;
import com.dorvero.android.ads.network.TrackingSender;
import com.dorvero.android.ads.network.header.HeaderWrapper;
import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.util.UrlUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.InlineVastVideo;
import com.dorvero.android.ads.vast.VastBillBoardActivity;
import com.dorvero.android.ads.vast.VmaxVastAd;
import com.dorvero.android.ads.vast.VmaxVastInlineVideo;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is its own touch listener for the displayed web view (companion click tracking), its
 * own scroll listener for banner viewability, and the event target of RefreshTimer, whose
 * onCallRefresh posts message 0 to refreshHandler.
 */
public class VmaxAdView extends RelativeLayout implements View.OnTouchListener,
        ViewTreeObserver.OnScrollChangedListener, RefreshTimer.AdEventListener, Constants.DebugTags {

    /**
     * adState follows the ad through its life; cacheAdInternal reads STATE_AD_READY and
     * STATE_AD_REQUESTED to decide whether to re-report readiness, ignore the call or start a new
     * request, and showAdInternal reads STATE_AD_REQUESTED to queue a pending show.
     */
    public enum AdState {
        STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_ERROR, STATE_AD_STARTED, STATE_AD_END, STATE_AD_DISMISSED, STATE_AD_EXPAND, STATE_AD_COLLAPSED, STATE_AD_INTERACTED
    }

    /**
     * Static, so one value serves every view in the process; prepareWebView refuses a load with
     * error 1009 when rewardList is non-null and this is empty, and onAdClicked needs it before it
     * can credit a reward.
     */
    static String accountKey;
    /**
     * Read only in prepareWebView, where a non-null list makes accountKey mandatory.
     */
    static ArrayList<VmaxAdReward> rewardList;
    /**
     * Set by getMutableInstance; while true, cacheAdInternal registers this view in AdContainer
     * under its adSpotId.
     */
    private static boolean debugEnabled;
    /**
     * Filled once by loadAdvertisingId and left null when the user limits ad tracking; it is sent
     * with requests, mediation extras, token requests and conversion pixels, and isTestDevice
     * compares it with the test ids.
     */
    public static String mAdvertisingId;
    /**
     * Tick interval, in milliseconds, of the three timeout countdowns.
     */
    private static int baseDelayMs = 1000;
    /**
     * Computed once when the class loads, giving 1000 * 20 = 20000 ms; later changes to
     * baseDelayMs do not change it.
     */
    private static final int defaultTimeout = baseDelayMs * 20;
    /**
     * Public UX codes; 4 and 5 fold into 1 and 0, and 6 to 9 fold into 3, in the constructors and
     * setUxType, so after construction uxType only holds 0, 1 or 3 (or -1 when nothing was set).
     */
    public static int UX_BANNER = 0, UX_INTERSTITIAL = 1, UX_NATIVE = 3, UX_INSTREAM_VIDEO = 4, UX_BILLBOARD = 5, UX_NATIVE_INFEED = 6, UX_NATIVE_CONTENT_STREAM = 7, UX_NATIVE_ICON = 8, UX_NATIVE_TILE = 9;
    /**
     * Compared with loadRetryCount in isTestDevice: 1 matches the advertising id against the test
     * list, 2 turns on test mode for partner networks.
     */
    public static int TEST_via_ADVID = 1, TEST_via_ID_FROM_NETWORKS = 2;
    /**
     * Holds the limit-ad-tracking flag read by loadAdvertisingId; when it is true the id is not
     * read and mAdvertisingId stays null.
     */
    private static boolean autoCache = true;
    /**
     * Keys in the points_capping_preference file: last update date (yyyyMMdd), points earned
     * today, the daily maximum, and the comma-separated list of adspots that have earned points.
     */
    private static String lastUpdationDateKey = "last_Updation_date";
    private static String dailyPointsEarnedKey = "daily_points_earned";
    private static String dailyMaxPointsKey = "daily_max_points";
    private static String dailyMaxPointsAdspotListKey = "daily_max_points_adspot_list";
    private static String pointsCappingPreferenceKey = "points_capping_preference";
    /**
     * Name of the preference file holding one pending rewarded-conversion record per event key,
     * written by saveAdEventToPrefs and read by cleanupExpiredPoints and checkPendingConversions.
     */
    private static String rewardedInterstitialPreferenceKey = "rewarded_Interstitial_Preference";
    public static boolean isUnityPresent = false;
    public static boolean isCocos2dPresent = false;
    /**
     * Date format of the record field written by saveAdEventToPrefs; cleanupExpiredPoints parses
     * with the same object, so the two must stay in step.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM/dd/yyyy");
    /**
     * Checked with firebaseApp in onAdClicked: only when both are set is a conversion listener
     * attached directly instead of first fetching a token.
     */
    private static boolean firebaseInitialized = false;
    /**
     * Set by initFirebaseAuth and used by listenForConversion to reach the database.
     */
    private static FirebaseApp firebaseApp = null;

    /**
     * Skip countdown started by startSkipTimer; its finish calls handleAdSkippable.
     */
    private CountDownTimer expiryTimer;
    private VmaxNativeMediaView nativeMediaView;
    /**
     * Set when the native media view attached; handleNativeAd's attach-failure handler reads it to
     * choose between falling back to an ad without video and reporting error 1010.
     */
    private boolean isMediaViewAttached;
    /**
     * The web view currently on screen; showAdContainer moves adWebView2 here when an ad is shown,
     * so a following request can build a fresh adWebView2 without touching what is visible.
     */
    private AdWebView adWebView;
    private VmaxAdListener adListener;
    private ViewStateHelper viewStateHelper;
    /**
     * Response of the current request, kept by loadNativeImages so handleNativeAd can pass its
     * vastParams to the native VAST parser.
     */
    private AdResponse adResponse;
    private boolean adInView;
    private String adIdentifier;
    private int impressionCount;
    private Section.SectionType sectionType;
    private Section.SectionCategory sectionCategory;
    private VmaxNativeIcon nativeIcon;
    /**
     * Created by setRefreshRate or startRefreshTimer(int); only banner and native views refresh,
     * and RefreshHandler message 0 is where its firing turns into a new load.
     */
    private RefreshTimer refreshTimer;
    /**
     * Full-screen popup shown while an auto-shown interstitial loads, so the user sees a black
     * screen with a close button; dismissDummyPopup removes it once the ad draws.
     */
    private PopupWindow dummyPopup;
    private ProgressBar progressBar;
    private VmaxAdPartner adPartner;
    private VmaxMediationSelector mediationSelector;
    /**
     * Banner view handed over by a mediation partner while caching; showAdInternal adds it to this
     * layout when the ad is shown.
     */
    private View cachedAdView;
    /**
     * The latest ad body: an HTML String for web ads, or an AdUrlResolver or VastAdInfo for video;
     * onMediaEnd clears it when a video completes without a companion.
     */
    protected Object adData;
    private Activity hostActivity;
    private int screenWidth;
    private int screenHeight;
    /**
     * Activity orientation captured when a load starts or a show fails, and put back by
     * restoreOrientation, handleAdError and showDummyPopup.
     */
    private int originalOrientation;
    private String advertisingId;
    private int previousOrientation;
    /**
     * Player for instream video (interstitial with hasPrefetched), built in handleAdResponse and
     * played in showVastAd.
     */
    private VmaxVastInlineVideo vastInlineVideo;
    private InlineVastVideo inlineVastVideo;
    // When set, replaces the video url taken from the parsed VAST ad
    private String videoUrlOverride;
    private Map<String, String> customParams;
    private IntentFilter broadcastFilter;
    /**
     * Shared by startCacheTimer, startLoadingTimer and startAdTimer; every place that cancels it
     * first sets isTimerCancelled, then calls onFinish by hand (which then does nothing), then
     * cancel, so a late finish cannot time out an ad that already arrived.
     */
    private CountDownTimer timeoutTimer;
    private boolean isBackground;
    /**
     * Countdown of the no-fill back-off, started by handleAdError and startBackoffRetryTimer;
     * pauseRefreshTimer stops it and saves what is left.
     */
    private CountDownTimer loadTimeoutTimer;
    public int nativeAdHeight;
    public int nativeAdWidth;
    private ImageView logoView;
    /**
     * currentState is only ever assigned these three fields, so the == comparisons against them
     * elsewhere test the same String instances.
     */
    private String defaultState = "STATE_DEFAULT";
    private String mediationState = "AD_MEDIATION";
    private String cachedMediationState = "AD_CACHED_MEDIATION";
    /**
     * Public one-shot flags consumed by showNativeFromMediation: each is cleared the first time it
     * is acted on.
     */
    public boolean isVMAXNATIVEAD = false;
    public boolean isVMAXICON = false;
    /**
     * Read from a file by checkCountryAndLoad only when storage permission is granted, then passed
     * with every request.
     */
    private String adPrefix = "";
    private ViewGroup videoContainer = null;

    /**
     * To set response data
     */
    public String stsFill = "1", stsNoFill = "2", stsAdTimeOut = "3",
            stsNetworkError = "4", stsInternalServerError = "5",
            stsUnknownError = "6", stsInvalidArguments = "7", stsAdExpired = "8";

    /**
     * Keys of the URL arrays read from the adnetwork_params or body JSON in reportFillStatus and
     * fireClickTrackers.
     */
    private String fillNotificationUrl = "fill-notification-url",
            noFillNotificationUrl = "nofill-notification-url",
            clickUrl = "click-url";
    /**
     * Set by mediation and native partner failures; while true, handleAdError applies the no-fill
     * back-off.
     */
    public boolean isNoFill = false;
    /**
     * Built by compareRequestData from targeting data; only its comparison with
     * previousRequestParams matters, since a change resets the back-off.
     */
    private String requestParams = "";
    private String previousRequestParams = "";
    /**
     * Back-off fields: compareRequestData resets them when targeting changes, and handleAdError
     * steps alphaLevel using backoffBase, scaleFactor and the cap maxBackoff.
     */
    private double backoffFactor = 1.0;
    private double backoffBase = 1.0;
    private double backoffLevel = 0.0;
    private double backoffIncrement = 0.5;
    /**
     * Cap of the no-fill block, in minutes; handleAdError stops growing alphaLevel once it reaches
     * this value.
     */
    private double maxBackoff = 13.0;
    /**
     * Length, in milliseconds, of the current no-fill block; cacheAdInternal refuses new loads
     * until countDownInterval catches up with it.
     */
    private long blockedTimeMs = 0L;
    private long retryIntervalMs = 1000L;
    /**
     * Set to "1" for auto-show loads and "2" for plain caching in cacheAdInternal, then passed to
     * adRenderer.requestAd.
     */
    private String adNetworkName = "";
    private VmaxVastAd vastAd = null;
    /**
     * -1 until a constructor or setUxType sets it; validateAdConfig rejects unknown values.
     */
    private int uxType = -1;
    private String keyword = null;
    /**
     * Impression trackers from the first native response, kept so formCustomNativeAd can merge
     * them with those of the assets fetched from the secondary URL.
     */
    private JSONArray companionTrackers = null;
    private JSONArray clickTrackers = null;
    /**
     * True when native assets came from the secondary fetch URL; formCustomNativeAd then merges
     * the stored trackers into the assets.
     */
    private boolean adHidden = false;
    private JSONObject nativeAdJson = null;
    private JSONObject mediationAdJson = null;
    private boolean isMediationAd = false;
    private Bitmap adBitmap = null;
    /**
     * Set by the backup loaders; handleAdResponse refuses an ad with error 1007 when the header
     * carries an ad response but this is false.
     */
    private boolean hasHeaderBids = false;
    /**
     * Set by loadMediationFallBackAd; selects the fallback header in handleNativeAd,
     * fireClickTrackers, showMediationAd and handleImpression, and stops a second fall-back.
     */
    private boolean headerAdFailed = false;
    /**
     * reportFillStatus reads the primary mediation header on its first call, then sets this so
     * later calls read the fallback header; cacheAdInternal clears it per load.
     */
    private boolean isFallbackUsed = false;
    /**
     * Cleared by checkClickTracking when the header's click flag is missing or not "1"; an
     * exception while checking sets it true.
     */
    public boolean isClickTracked = true;
    /**
     * Test ids and mode from setTestDevices; loadMediationAd passes the ids to partners when
     * isTestMode is set.
     */
    private String[] testDeviceIds = null;
    private int loadRetryCount = 0;
    private boolean isTestMode = false;
    /**
     * Which path the loaded ad took: default, a mediation load in flight, or a mediation ad cached
     * and ready to show.
     */
    private String currentState = defaultState;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    /**
     * Set by showVastAd once a video has been displayed.
     */
    private boolean isAdShown = false;
    private boolean isVastAdShown = false;
    public boolean isVideoComplete = false;
    public String webViewColor = "#000000";
    public String bannerBgColor = "#00000000";
    private boolean useHeaderRefreshRate = false;
    private boolean isOrientationLocked = false;
    private boolean adFinished = false;
    /**
     * Gates every show and dismiss of dummyPopup.
     */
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
    /**
     * Holds the daily-max-point value read by processRewardHeader; updatePointsCapping stores it
     * as the daily maximum and caps earned points at it, and saveAdEventToPrefs writes it as the
     * last record field.
     */
    private long adStartTime = 0L;
    /**
     * Reward points read by processRewardHeader, reported with onAdMediaEnd and credited on
     * dismiss or through a conversion.
     */
    private long rewardAmount = 0L;
    /**
     * Key, in the preference file named after adSpotId, of the impression count sent with the
     * conversion pixel.
     */
    private String impressionCountKey = "impression_done_count";
    /**
     * Added to the request parameters as loa when not empty.
     */
    private String loaValue = null;
    private boolean isAutoPlay = true;
    /**
     * True for instream video (UX_INSTREAM_VIDEO folded into interstitial); such views skip the
     * placeholder popup and pause or resume only through pauseInstreamAd and resumeInstreamAd.
     */
    private boolean hasPrefetched = false;
    /**
     * Guards onScrollChanged so each visibility change is reported once: pauseAd sets the
     * invisible flag and clears the visible one, resumeAd does the reverse.
     */
    private boolean hasReportedInvisible = false;
    private boolean hasReportedFullyVisible = false;
    /**
     * Makes the banner impression fire once per load; cacheAdInternal clears it before each
     * request.
     */
    private boolean adStartedReported = false;
    /**
     * Request timeout in milliseconds; loadMediationAd hands partners timeOut / 1000, so 20000
     * becomes 20 seconds.
     */
    private int timeOut = defaultTimeout;
    /**
     * Passed to getScreenOrientation when the fullscreen video activity is started.
     */
    protected int requestedOrientation = -1;
    private boolean adExpired = false;
    // When set, the ad is shown as soon as it is ready instead of reporting onAdReady
    private boolean showOnLoad = false;
    /**
     * True when a new request may begin; cacheAdInternal clears it as it starts one, and errors,
     * shows and getVastAd set it back. showAdInternal treats true as nothing cached and starts an
     * auto-show load.
     */
    private boolean adReady = true;
    /**
     * Set when show is called while a request or mediation load is in flight; markAdReady,
     * onMediationAdReady and the banner mediation handler consume it by showing as soon as the ad
     * is ready.
     */
    private boolean isPendingShow = false;
    /**
     * True for views built from XML; they load and show by themselves, so cacheAd and showAd
     * refuse to run for them.
     */
    private boolean isXmlLayout = false;
    private boolean isAdRendered = false;
    private boolean isAdClicked = false;
    private boolean isAdVisibleReported = false;
    /**
     * Set by setRefreshRate(0); every place that starts the refresh timer checks it.
     */
    private boolean refreshDisabled = false;
    /**
     * Copy of the header's points info, set on the direct response path of processRewardHeader.
     */
    String adDisplayName = "";
    /**
     * Set when a VAST video has a companion that should follow it; markAdReady skips onAdReady for
     * the companion HTML, and onMediaEnd shows the companion after a completed video.
     */
    public boolean showCompanionAd = false;
    public boolean isEndCardShown = false;
    public boolean handleCompanionDismissCase = true;
    public boolean handleCompanionStartedCase = true;
    /**
     * Set by mediation failure handlers, which already sent their own fill report, so
     * handleAdError skips its report for that failure.
     */
    private boolean adFailed = false;
    /**
     * Set before a timeout countdown is cancelled so its onFinish, called by hand, does not report
     * a timeout; cacheAdInternal clears it when a request starts.
     */
    private boolean isTimerCancelled = false;
    private String countryCode = null;
    /**
     * Back-off time still to wait when the back-off countdown was paused; startBackoffRetryTimer
     * runs it again and sets it to zero.
     */
    private long countdownDuration = 0L;
    /**
     * Set by processRewardHeader to its processTrackers flag, so logEvent only sends event URLs
     * after the direct response path has run.
     */
    private boolean eventUrlEnabled = false;
    private boolean isAutoShowCompleted = false;
    private long lastRefreshTime = 0L;
    /**
     * Cleared as a starting value by the XML constructor path and set by startRefreshTimer when
     * the refresh timer starts.
     */
    private boolean isRefreshAllowed = true;
    private boolean companionFlag = false;
    /**
     * Holds the native mute state given to setNativeMuteStateForNonFullscreen; it is passed to
     * partners as isMutedNonFullscreen and to VmaxNativeMediaView.
     */
    private boolean isLoggingEnabled = false;
    /**
     * Cleared through updateRefreshFlagForNativeMediationVideo while a mediation video plays;
     * validateAdLoadCondition then refuses new loads.
     */
    private boolean companionStartFlag = true;
    private boolean isNativeMediaMuted = false;
    private boolean billboardMuteForNonFullscreen = false;
    /**
     * Holds the language value from setLanguageOfArticle, passed to adRenderer.requestAd.
     */
    private String adUnitKey = null;
    private String adSpotId;
    private boolean isInFeed;
    private boolean isNativeAd;
    private boolean isInstreamVideo;
    private boolean isBillboard;
    /**
     * Context used for preferences, receivers and partner loads; the programmatic constructor
     * unwraps a MutableContextWrapper into it, and onDestroy sets it to null.
     */
    public Context sContext;
    private boolean isContentStream;
    private boolean isNativeIconAd;
    private boolean isNativeTile;

    /**
     * XML constructor: the styled attributes give the adspot (index 0), the UX type (index 1) and
     * the refresh rate (index 2, default 30 seconds); a valid view loads and shows an ad at once.
     */
    public VmaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int refreshRate = 30;
        isXmlLayout = true;

        TypedArray array;

        if (attrs != null) {
            array = context.obtainStyledAttributes(attrs,
                    R.styleable.VmaxAdView);
            if (array != null) {
                adSpotId = array.getString(0);
                uxType = array.getInteger(1, -1);
                refreshRate = array.getInteger(2, 30);
            }
        }

        // Runs on the raw UX type, before folding, so interstitial and instream types are refused
        // for XML layouts.
        boolean valid = validateXmlAdConfig();

        // Native variants fold into UX_NATIVE and mark their layout: in-feed sets isInFeed,
        // content stream sets isClosed, icon sets isCollapsible, tile sets cachedFlag; renderAd
        // and isValidNativeAd choose by these flags.
        if (uxType == UX_NATIVE_INFEED) {
            uxType = UX_NATIVE;
            isInFeed = true;
        } else if (uxType == UX_NATIVE_CONTENT_STREAM) {
            uxType = UX_NATIVE;
            isContentStream = isClosed = true;
        } else if (uxType == UX_NATIVE_ICON) {
            uxType = UX_NATIVE;
            isNativeIconAd = isCollapsible = true;
        } else if (uxType == UX_NATIVE_TILE) {
            uxType = UX_NATIVE;
            isNativeTile = cachedFlag = true;
        }

        // isCarouselAd is what isNativeAd() returns, so it must follow the folded type.
        if (uxType == UX_NATIVE) {
            isNativeAd = isCarouselAd = true;
        } else {
            isNativeAd = false;
        }

        // Instream folds into interstitial with hasPrefetched set, which routes the video into the
        // inline player instead of the fullscreen activity.
        if (uxType == UX_INSTREAM_VIDEO) {
            uxType = UX_INTERSTITIAL;
            isInstreamVideo = hasPrefetched = true;
        } else {
            isInstreamVideo = false;
        }

        // Billboard folds into banner with inlineDisplay set, which gives the 300x250 default size
        // and ad scaling.
        if (uxType == UX_BILLBOARD) {
            uxType = UX_BANNER;
            isBillboard = inlineDisplay = true;
        } else {
            isBillboard = false;
        }

        // adReady starts true, so showAdInternal here starts an auto-show load through
        // cacheAdInternal.
        if (valid) {
            sContext = context;
            initViews(sContext);
            setRefreshRate(refreshRate);
            resetViewProperties();
            showAdInternal();
        } else {
            isRefreshAllowed = true;
        }
    }

    /**
     * Programmatic constructor; adSpotId must not be null, since trim is called on it. Nothing
     * loads until cacheAd or showAd is called.
     */
    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        // sContext gets the wrapped context when a MutableContextWrapper is passed, so the
        // Activity checks and casts elsewhere see the real Activity; the view itself still uses
        // the wrapper.
        sContext = context instanceof MutableContextWrapper ? ((MutableContextWrapper) context)
                .getBaseContext() : context;
        this.adSpotId = adSpotId.trim();
        this.uxType = uxType;

        if (this.uxType == UX_NATIVE_INFEED) {
            this.uxType = UX_NATIVE;
            isInFeed = true;
        } else if (this.uxType == UX_NATIVE_CONTENT_STREAM) {
            this.uxType = UX_NATIVE;
            isContentStream = isClosed = true;
        } else if (this.uxType == UX_NATIVE_ICON) {
            this.uxType = UX_NATIVE;
            isNativeIconAd = isCollapsible = true;
        } else if (this.uxType == UX_NATIVE_TILE) {
            this.uxType = UX_NATIVE;
            isNativeTile = cachedFlag = true;
        }

        if (this.uxType == UX_NATIVE) {
            isNativeAd = isCarouselAd = true;
        } else {
            isNativeAd = false;
        }

        if (this.uxType == UX_INSTREAM_VIDEO) {
            this.uxType = UX_INTERSTITIAL;
            isInstreamVideo = hasPrefetched = true;
        } else {
            isInstreamVideo = false;
        }

        if (this.uxType == UX_BILLBOARD) {
            this.uxType = UX_BANNER;
            isBillboard = inlineDisplay = true;
        } else {
            isBillboard = false;
        }

        isXmlLayout = false;

        initViews(context);

        // Also sets impressionDone, so refresh uses this rate and not the header's refresh
        // interval.
        setRefreshRate(30);

    }

    /*
     * Resetting refresh timer when pause applied
     */
    private void resetRefresh() {
        // Rewinds the refresh countdown so a retry or new load starts a full interval.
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
        // Builds zoneid plus targeting, for example zoneid=ab12&ag=25&gn=m, from the SDK-wide user
        // data and this view's keyword, loa value and section; empty fields are left out.
        try {
            previousRequestParams = requestParams;
            requestParams = "";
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
            // The comparison ignores case; any other difference in targeting clears the block
            // time, so a changed request is not held back by an earlier no-fill.
            if (!previousRequestParams.toUpperCase().equals(requestParams.toUpperCase())) {
                backoffBase = 1.0;
                backoffFactor = 1.0;
                backoffLevel = 0.0;
                blockedTimeMs = 0L;
                retryIntervalMs = 1000L;
            }
        } catch (Exception e) {
            Log.d("vmax_" + adSpotId, "Error in compareRequestData");
        }
    }

    /**
     * Prepares the received native ad, loading its VAST video first when
     * there is one
     */
    private void handleNativeAd() {
        // Two paths: a partner native ad (adExtras present) becomes a NativeAdHandler at once,
        // while a server native ad with a VAST video tag parses that video first and attaches a
        // VmaxNativeMediaView before reporting ready. Each path ends in markAdReady or
        // showAdInternal, chosen by showOnLoad.
        try {
            if (isMediationAd) {
                Log.i("vmax", "Final Mediation Native AD: " + mediationAdJson);
                adRequestHandler = new NativeAdHandler(mediationAdJson, sContext);
                if (mediationSelector != null) {
                    // After a primary header failed, the fallback mediation data describes the ad
                    // actually loaded.
                    if (headerAdFailed) {
                        adRequestHandler.setMediationData(getHeaderWrapper().getFallbackMediationData(), mediationSelector);
                    } else {
                        adRequestHandler.setMediationData(getHeaderWrapper().getMediationData(), mediationSelector);
                    }
                }
                currentState = cachedMediationState;
                // Cancels the load timeout in the usual order: flag first, so the manual onFinish
                // does nothing, then cancel.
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
                // showOnLoad copies adNeedsReset, so an auto-show or refresh load is displayed at
                // once instead of reported.
                if (!showOnLoad) {
                    Log.d("vmax_" + adSpotId, "Callback onAdReady()");
                    if (adListener != null) {
                        adListener.onAdReady(this);
                    }
                } else {
                    showAdInternal();
                }
            } else {
                Log.i("vmax", "Final Vmax Native Ad:  " + nativeAdJson);
                if (nativeAdJson != null) {
                    // Video is only used from Ice Cream Sandwich on and never in the in-feed
                    // layout; otherwise the ad shows its images alone.
                    if (nativeAdJson.has("video") && Utility.isICSandAbove() && !isInFeed) {
                        String videoTag = (String) nativeAdJson.get("video");
                        if (videoTag != null && !videoTag.equals("") && adResponse != null) {
                            BackupAdStore backupAdStore = BackupAdStore.getInstance();
                            HashMap<String, VastRequest> map;
                            // The shared store's map is created on first use and written back, so
                            // one VastRequest per adSpotId lives in it; a later load for the same
                            // spot replaces it.
                            if (backupAdStore.getAdMap() == null) {
                                Log.d("vmax_" + adSpotId, "SINGLETON: BackupAD Inititializing hashmap");
                                map = new HashMap<>();
                            } else {
                                map = backupAdStore.getAdMap();
                            }
                            VastRequest vastRequest = new VastRequest();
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
                                        // Stops any earlier media view's playback before it is
                                        // replaced.
                                        if (VmaxAdView.this.nativeMediaView != null) {
                                            VmaxAdView.this.nativeMediaView.cleanIfMediaAlreadyPlaying();
                                        }
                                        VmaxAdView.this.nativeMediaView = new VmaxNativeMediaView(VmaxAdView.this.sContext, adUrl,
                                                VmaxAdView.this, VmaxAdView.this.adSpotId, VmaxAdView.this.isLoggingEnabled,
                                                VmaxAdView.this.getHeaderWrapper().getCloseDelay());
                                        VmaxAdView.this.nativeMediaView.setAutoPlayMode(VmaxAdView.this.isAutoPlay);
                                        // getHeaderWrapper never returns null, so this reduces to
                                        // the header not asking for deferred loading: then the
                                        // view is loaded now and the ad is reported once it
                                        // attaches; with deferred loading the ad is reported ready
                                        // straight away.
                                        if (VmaxAdView.this.getHeaderWrapper() != null
                                                ? !VmaxAdView.this.getHeaderWrapper().isDeferredLoad(true) : true) {
                                            VmaxAdView.this.nativeMediaView.setNativeViewListener(new NativeViewListener() {
                                                @Override
                                                public void onAttachFailed(String message) {
                                                    Log.i("vmax", "Could not load VmaxNativeMediaView");
                                                    // If the view had already attached once, a later
                                                    // failure is a rendering error; if it never
                                                    // attached, the ad carries on without video.
                                                    if (!VmaxAdView.this.isMediaViewAttached) {
                                                        VmaxAdView.this.nativeMediaView = null;
                                                        VmaxAdView.this.adRequestHandler = new NativeAdHandler(VmaxAdView.this.nativeAdJson,
                                                                VmaxAdView.this.sContext);
                                                        VmaxAdView.this.adRequestHandler.setAdListener(VmaxAdView.this.adListener);
                                                        if (!VmaxAdView.this.showOnLoad) {
                                                            VmaxAdView.this.markAdReady();
                                                        } else {
                                                            VmaxAdView.this.showAdInternal();
                                                        }
                                                    } else {
                                                        VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList()
                                                                .get("1010");
                                                        error.setErrorDescription("Error in rendering native Ad");
                                                        VmaxAdView.this.handleAdError(error);
                                                    }
                                                }

                                                @Override
                                                public void onAttachSuccess(ViewGroup group) {
                                                    Log.i("vmax", "VmaxNativeMediaView loaded");
                                                    try {
                                                        // The attached media view is put into the native
                                                        // JSON under mediaView, where NativeAdHandler finds
                                                        // it.
                                                        if (VmaxAdView.this.nativeAdJson != null && VmaxAdView.this.nativeMediaView != null) {
                                                            VmaxAdView.this.nativeAdJson.put("mediaView", VmaxAdView.this.nativeMediaView);
                                                            VmaxAdView.this.isMediaViewAttached = true;
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    VmaxAdView.this.adRequestHandler = new NativeAdHandler(VmaxAdView.this.nativeAdJson,
                                                            VmaxAdView.this.sContext);
                                                    VmaxAdView.this.adRequestHandler.setAdListener(VmaxAdView.this.adListener);
                                                    if (!VmaxAdView.this.showOnLoad) {
                                                        VmaxAdView.this.markAdReady();
                                                    } else {
                                                        VmaxAdView.this.showAdInternal();
                                                    }
                                                }
                                            });
                                            VmaxAdView.this.nativeMediaView.loadView();
                                        } else if (!VmaxAdView.this.showOnLoad) {
                                            VmaxAdView.this.markAdReady();
                                        } else {
                                            VmaxAdView.this.showAdInternal();
                                        }
                                    } else {
                                        // A parse failure drops the media view and keeps the
                                        // image-only ad.
                                        Log.i("vmax", "Native Vast video could not be parsed : ");
                                        VmaxAdView.this.nativeMediaView = null;
                                        VmaxAdView.this.adRequestHandler = new NativeAdHandler(VmaxAdView.this.nativeAdJson, VmaxAdView.this.sContext);
                                        VmaxAdView.this.adRequestHandler.setAdListener(VmaxAdView.this.adListener);
                                        if (!VmaxAdView.this.showOnLoad) {
                                            VmaxAdView.this.markAdReady();
                                        } else {
                                            VmaxAdView.this.showAdInternal();
                                        }
                                    }
                                }
                            }, this);
                        } else {
                            adRequestHandler = new NativeAdHandler(nativeAdJson, sContext);
                            adRequestHandler.setAdListener(adListener);
                            if (!showOnLoad) {
                                markAdReady();
                            } else {
                                showAdInternal();
                            }
                        }
                    } else {
                        adRequestHandler = new NativeAdHandler(nativeAdJson, sContext);
                        adRequestHandler.setAdListener(adListener);
                        if (!showOnLoad) {
                            markAdReady();
                        } else {
                            showAdInternal();
                        }
                    }
                } else {
                    adState = AdState.STATE_AD_ERROR;
                    VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1001");
                    error.setErrorDescription("No Ad in inventory");
                    handleAdError(error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRefreshTimer() {
        // Only when a refresh timer exists and refresh is not disabled; the header's rate replaces
        // the set one only when useHeaderRefreshRate is on and the header gives a positive rate.
        if (refreshTimer != null && !refreshDisabled) {
            if (useHeaderRefreshRate && getHeaderWrapper().getRefreshRate() > 0) {
                refreshTimer.setHeaderRefresh(true);
                startRefreshTimer(getHeaderWrapper().getRefreshRate());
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
            showAdInternal();
        } else {
            markAdReady();
        }
    }

    /**
     * Used for interstitial mediation: marks the cached mediation ad ready, stops the load timeout
     * and reports onAdReady; it does nothing when no selector exists.
     */
    private void onMediationAdReady() {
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
            // runs. The flag is cleared before showAdInternal() so a re-entry here does not display a
            // second time.
            if (isPendingShow) {
                isPendingShow = false;
                showAdInternal();
            }
        }
    }

    /**
     * Saves the html ad to the disk cache and loads it from there
     */
    private void loadHtmlWhenNotCached() {
        // Writes the HTML in adData to the disk cache as the adSpotId followed by .html on a
        // background thread, then loads that file into adWebView2 on the main thread and shows it.
        Log.d("vmax_" + adSpotId, "loadHtmlWhenNotCached");
        String fileName = adSpotId + ".html";
        new AsyncTask<Void, Void, DiskLruCache>() {
            @Override
            protected DiskLruCache doInBackground(Void... params) {
                // adData must be a String here, since it is cast to one.
                return FileUtils.saveFileInCache((String) VmaxAdView.this.adData, fileName, VmaxAdView.this.getContext());
            }

            @Override
            protected void onPostExecute(DiskLruCache cache) {
                try {
                    // If the cache write failed or the web view is gone, nothing is shown and no
                    // error is reported.
                    if (cache != null && VmaxAdView.this.adWebView2 != null) {
                        VmaxAdView.this.adWebView2.loadUrl("file://" + cache.getHTMLFilePath(fileName));
                        VmaxAdView.this.onCachedHtmlLoaded();
                    }
                } catch (Exception e) {
                }
            }
        }.execute(new Void[0]);
    }

    private void showVastAd() {
        // Plays the cached VAST video in one of three places: the instream player inside
        // videoContainer, an inline billboard player, or VastBillBoardActivity in fullscreen.
        Log.d("vmax", "Inside showVastAd: ");
        isAdShown = true;
        isVastAdShown = true;
        // adData must be VastAdInfo here; without a video URL the state turns to error without a
        // listener callback.
        if (adData != null && ((VastAdInfo) adData).getVideoUrl(getContext()) != null) {
            Log.d("vmax", "Inside showVastAd: " + ((VastAdInfo) adData).getVideoUrl(getContext()));
            // If the placeholder popup is up, dismissDummyPopup removes it after its delay;
            // otherwise the ad is marked started directly.
            if (dummyPopup != null && dummyPopup.isShowing()) {
                dismissDummyPopup();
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
            if (uxType == UX_INTERSTITIAL && isInstreamVideo && vastInlineVideo != null) {
                // With deferred loading the player was not prepared when the ad arrived, so it is
                // prepared now, just before it plays.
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
                // A playing billboard video is stopped before a new player replaces it.
                inlineVastVideo = new InlineVastVideo(sContext, this, bundle, adSpotId, billboardMuteForNonFullscreen, getHeaderWrapper().getCloseDelay());
            } else {
                Intent intent = new Intent(getContext(), VastBillBoardActivity.class);
                intent.putExtra("video_url", adUrl);
                intent.putExtra("adSpotId", adSpotId);
                intent.putExtra("close_delay", getHeaderWrapper().getCloseDelay());
                intent.putExtra("screen_orientation", getHeaderWrapper().getScreenOrientation(requestedOrientation));
                intent.putExtra("previous_orientation", previousOrientation);
                // A video reward in the header marks this show as rewarded, so onMediaEnd sets
                // rewardPending and dismissAd credits the reward.
                if (getHeaderWrapper().getVideoReward() != null) {
                    rewardedAdShown = true;
                    intent.putExtra("video_reward_amount", rewardAmount);
                    intent.putExtra("video_reward_header", getHeaderWrapper().getVideoReward().toString());
                }
                getContext().startActivity(intent);
                // The context must be an Activity, directly or inside a MutableContextWrapper; the
                // transition is turned off so the player appears without animation.
                if (getContext() instanceof MutableContextWrapper) {
                    ((Activity) ((MutableContextWrapper) getContext()).getBaseContext()).overridePendingTransition(0, 0);
                } else {
                    ((Activity) getContext()).overridePendingTransition(0, 0);
                }
            }
            // Resets back-off and timers, and reports onAdRefresh when this show replaced a
            // finished ad.
            resetAdState(true);
            dismissDummyPopup();
        } else {
            Log.d("vmax", "Inside showVastAd no ad: ");
            adState = AdState.STATE_AD_ERROR;
        }
    }

	/**
	 * Per-request holder created by prepareWebView; it issues the request and holds the response,
	 * headers and the controller that renders the ad.
	 */
	private CachedAd adRenderer;

	private boolean isAdHidden;
	/**
	 * Requested orientation of the ad, -1 for none; getRequestedOrientation and
	 * isSpecificOrientation report it, and showDummyPopup locks orientation when it is set.
	 */
	protected int adPosition = -1;
	/**
	 * Wraps the native ad JSON; renderAd hands it to the chosen layout, and pauseAd and resumeAd
	 * pause and resume it.
	 */
	private NativeAdHandler adRequestHandler;

	/**
	 * Set when the native media view attached during show; a later attach failure then becomes
	 * error 1010.
	 */
	private boolean adLoaded;

	/**
	 * handleAdError grows the back-off only while adSlotId equals this, ignoring case.
	 */
	private String adHtml = "";
	/**
	 * When not empty, replaces the resolver's video URL for the instream player; markAdReady
	 * clears it.
	 */
	private String overrideAdUrl;
	/**
	 * Back-off steps in minutes: alphaLevel is the current block, scaleFactor and backoffBase hold
	 * the two previous steps of the growing sequence.
	 */
	private double scaleFactor = 1.0;
	private double alphaLevel = 0.0;
	/**
	 * Milliseconds spent in the current block; it starts at 1000 and each back-off tick adds 1000,
	 * and a new load is allowed once it reaches blockedTimeMs.
	 */
	private long countDownInterval = 1000L;

	/**
	 * Web view the next ad loads into, made by prepareWebView; showAdContainer moves it into
	 * adWebView when the ad is displayed.
	 */
	private AdWebView adWebView2;
	private ViewStateHelper webViewClient;
	/**
	 * Set by setRefreshRate; while false, banner refresh uses the header's refresh interval
	 * instead of the set rate.
	 */
	private boolean impressionDone = false;
	/**
	 * True when the header says the ad is present but its HTML loads only at show time;
	 * showMraidAd then loads it from the disk cache first.
	 */
	private boolean adFilled = false;
	/**
	 * True for auto-show and refresh loads: the loaded ad is displayed immediately instead of
	 * being reported with onAdReady.
	 */
	private boolean adNeedsReset = false;
	/**
	 * While false, cacheAdInternal refuses new loads; startSkipTimer clears it for a skip delay
	 * and handleAdSkippable sets it again.
	 */
	private boolean adSkippable = true;
	private boolean isCarouselAd;
	/**
	 * True for billboards folded into banner: sizes default to 300x250 and the ad scale applies.
	 */
	private boolean inlineDisplay;

	private void showMraidAd() {
		// A pre-filled ad loads its HTML from the disk cache first and is shown once that file
		// loads; otherwise the companion creativeView tracker fires and the web view is displayed.
		try {
			if (adWebView2 != null) {
				if (adFilled) {
					loadHtmlWhenNotCached();
				} else {

					Log.d("vmax_" + adSpotId, "inside showMraidAd");
					if (showCompanionAd) {
						Log.d("vmax_" + adSpotId, "Firing COMPANION Event: Companion CreativeView ");
						VastAdView cachedVastAd;
						if (AdCache.getInstance().getAds() != null) {
							cachedVastAd = AdCache.getInstance().getAds().get(adSpotId);
						} else {
							cachedVastAd = null;
						}
						if (cachedVastAd != null) {
							if (cachedVastAd.getTrackingEvents().size() > 0) {
								String url = null;
								// Only the first two tracking events are looked at for
								// creativeView.
								if (cachedVastAd.getTrackingEvents().get(0).id.equalsIgnoreCase("creativeView")) {
									url = cachedVastAd.getTrackingEvents().get(0).url;
								} else if (cachedVastAd.getTrackingEvents().size() > 1) {
									if (cachedVastAd.getTrackingEvents().get(1).id.equalsIgnoreCase("creativeView")) {
										url = cachedVastAd.getTrackingEvents().get(1).url;
									}
								}

								if (url != null && !TextUtils.isEmpty(url)) {
									TrackingSender sender = new TrackingSender();
									try {
										ArrayList<String> urls = new ArrayList<String>();
										urls.add(url);
										sender.fireTrackers(urls);
									} catch (Exception e) {
									}
								}
							}

						}
					}

					// Loading is stopped before the web view is attached, so the controller stops
					// its load handling.
					finishRendering();
					showAdContainer();
				}
			}
		} catch (Exception ex) {
			adState = AdState.STATE_AD_ERROR;
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1012");
			error.setErrorDescription("VmaxAdView failed." + ex.getMessage());
			handleAdError(error);
		}
	}

	/**
	 * Swaps the loading web view into the visible slot, attaches it by UX type, resets the ad
	 * state, and makes this view its touch listener for companion click tracking.
	 */
	private void showAdContainer() {
		try {
			adWebView = adWebView2;
			adWebView2 = null;

			if (uxType == UX_INTERSTITIAL) {

				showInterstitialAd();

			} else {
				showBannerAd();
			}
			if (!adNeedsReset) {
				resetAdState(true);
			} else {
				resetAdState(false);
			}

			// Clears the web view's resource cache, in memory and on disk, as the ad is shown.
			adWebView.clearCache(true);

			adWebView.setOnTouchListener(this);

		} catch (Exception ex) {
			adState = AdState.STATE_AD_ERROR;
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1012");
			error.setErrorDescription("VmaxAdView failed." + ex.getMessage());
			handleAdError(error);
		}
	}

	private void showBannerAd() {

		float expectedValue = 50;
		RelativeLayout.LayoutParams params = null;
		try {
			Log.d("vmax", "showAd BANNER TYPE");
			this.removeAllViews();
			int width = 0;
			int height = 0;
			// The size comes from the response headers; zero falls back to the defaults below.
			if (VmaxAdView.this.getHeaderWrapper() != null) {
				height = VmaxAdView.this.getHeaderWrapper().getHeight();
			}

			if (VmaxAdView.this.getHeaderWrapper() != null) {
				width = VmaxAdView.this.getHeaderWrapper().getWidth();
			}
			// Inline banners default to 300*250, large screens to 728*90, others to 320*50
			if (width == 0) {
				if (uxType == UX_BANNER && inlineDisplay) {
					width = 300;
				} else {
					if (isLargeScreen(this.sContext)) {
						width = 728;
					} else {
						width = 320;
					}
				}
			}
			if (height == 0) {
				if (uxType == UX_BANNER && inlineDisplay) {
					height = 250;
				} else {
					if (isLargeScreen(this.sContext)) {
						height = 90;
					} else {
						height = 50;
					}
				}
			}
			width = Utility.convertDpToPixel(width);
			height = Utility.convertDpToPixel(height);
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			adWebView.setBackgroundColor(Color.parseColor(bannerBgColor));

			if (uxType == UX_BANNER && inlineDisplay) {
				if (getAdScale() != 0) {
					float value = getAdScale();
					// Any scale other than exactly 100 snaps to 50 or 150, whichever is nearer;
					// for example 80 is 30 from 50 and 70 from 150, so it gives 50 and a zoom of
					// 0.5, while 120 gives 150 and a zoom of 1.5.
					if (value < 50) {
						expectedValue = 50;
					} else if (value > 150) {
						expectedValue = 150;
					} else if (value == 100) {
						expectedValue = value;
					} else {
						float differerence_50 = 50 - value;
						float differerence_150 = 150 - value;
						if (Math.abs(differerence_50) < Math.abs(differerence_150)) {
							expectedValue = 50;
						} else {
							expectedValue = 150;
						}
					}

					// A scaled billboard wraps its content instead of using the computed size,
					// since the page zoom sets its size.
					params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if (Utility.isKitkatandAbove()) {
						adWebView.evaluateJavascript("document.body.style.zoom=" + (expectedValue / 100), null);
					} else {
						adWebView.loadUrl("javascript:document.body.style.zoom=" + (expectedValue / 100));
					}

				}
			}

			// A billboard is left off the screen when the header says its slot is hidden.
			if (inlineDisplay) {
				if (!getHeaderWrapper().isAdSlotHidden(false)) {
					this.addView(adWebView, params);
				}
			} else {
				this.addView(adWebView, params);
			}

			webViewClient.setLoading(false);
			if (refreshTimer != null && !refreshDisabled) {
				// Before setRefreshRate has been called the header interval drives refresh;
				// afterwards the timer keeps its own rate.
				if (!impressionDone && getHeaderWrapper().getRefreshInterval() > 0) {
					refreshTimer.setRefreshEnabled(true);
					startRefreshTimer(getHeaderWrapper().getRefreshInterval());
				} else {
					refreshTimer.setRefreshEnabled(false);
				}
				Log.d("vmax_" + adSpotId, "Refresh timer will start");
				adSkippable = true;

				refreshTimer.start();
			}

		} catch (Exception ex) {

			this.addView(adWebView, params);
			webViewClient.setLoading(false);
			if (refreshTimer != null && !refreshDisabled) {
				if (!impressionDone && getHeaderWrapper().getRefreshInterval() > 0) {
					refreshTimer.setRefreshEnabled(true);
					startRefreshTimer(getHeaderWrapper().getRefreshInterval());
				} else {
					refreshTimer.setRefreshEnabled(false);
				}
				Log.d("vmax_" + adSpotId, "Refresh timer will start");
				adSkippable = true;
				refreshTimer.start();
			}

		}
	}

	private void showInterstitialAd() {
		// Starts the interstitial: the controller renders the web view fullscreen with the
		// orientation lock and background color, and the slot may be hidden by header.
		if (dummyPopup != null && dummyPopup.isShowing()) {
			dismissDummyPopup();
		} else {
			adState = AdState.STATE_AD_STARTED;
		}

		adWebView.setBackgroundColor(Color.parseColor(webViewColor));

		((AdViewController) this.adRenderer.getAdView()).render(adWebView, isOrientationLocked, webViewColor, getHeaderWrapper().isAdSlotHidden(false));
		webViewClient.setLoading(false);

	}

	private void markAdReady() {
		// Clears the back-off and the load timeout before reporting ready, so a new block does not
		// follow a successful load.
		backoffBase = 1.0;
		scaleFactor = 1.0;
		alphaLevel = 0.0;
		blockedTimeMs = 0L;
		countDownInterval = 1000L;
		adState = AdState.STATE_AD_READY;
		try {
			if (timeoutTimer != null) {
				isTimerCancelled = true;
				timeoutTimer.onFinish();
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Video ads are always reported; HTML is not reported when it is a companion that follows
		// a video, since the video's own readiness was already reported.
		if (adData instanceof AdUrlResolver) {
			overrideAdUrl = null;
			adState = AdState.STATE_AD_READY;
			Log.d("vmax_" + adSpotId, "Callback onAdReady()");
			if (adListener != null) {
				adListener.onAdReady(this);
			}
		} else {
			if (!showCompanionAd) {
				overrideAdUrl = null;
				Log.d("vmax_" + adSpotId, "Callback onAdReady()");
				if (adListener != null) {
					adListener.onAdReady(this);
				}
			}
		}

		// A show requested before the ad was ready runs now. The flag is cleared first so showAdInternal
		// does not run it twice.
		if (isPendingShow) {
			isPendingShow = false;
			showAdInternal();
		}
	}

	private boolean isTestDevice() {
		// Mode 1 returns true when the advertising id is in the test list and keeps isTestMode
		// off; mode 2 returns true with isTestMode on, so loadMediationAd forwards the test ids to
		// partners.
		if (testDeviceIds != null && !testDeviceIds.equals("") && loadRetryCount == TEST_via_ADVID) {
			for (String testDeviceId : testDeviceIds) {
				if (testDeviceId.equals(VmaxAdView.mAdvertisingId)) {
					isTestMode = false;
					return true;
				}
			}
		} else if (loadRetryCount == TEST_via_ID_FROM_NETWORKS) {
			Log.i("vmax", "Test mode is enabled. Make sure to remove or comment setTestDevices(..,..)function before going Live.");
			isTestMode = true;
			return true;
		}
		isTestMode = false;
		return false;
	}

	/**
	 * Locks orientation when the ad requests one, then shows a black full-screen popup with a
	 * close button that cancels the load through onAdTimeout.
	 */
	private void showDummyPopup() {
		try {

			Log.i("vmax", "showDummyPopup");
			// When the ad asked for an orientation, the saved activity orientation is applied and
			// the render call is told orientation is locked.
			if (adPosition != -1) {
				if (getContext() instanceof MutableContextWrapper) {
					Activity contextActivity = (Activity) (((MutableContextWrapper) getContext()).getBaseContext());
					contextActivity.setRequestedOrientation(originalOrientation);
				} else {
					((Activity) getContext()).setRequestedOrientation(originalOrientation);
				}
				Log.i("vmax", "showDummyPopup mRequestedOrientation");
				isOrientationLocked = true;
			} else {
				isOrientationLocked = false;
			}

			LayoutInflater inflater = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			final RelativeLayout popupLayout = (RelativeLayout) inflater.inflate(getResources().getIdentifier("vmax_billboard_layout", "layout", getContext().getPackageName()), null);
			logoView = (ImageView) popupLayout.findViewById(sContext.getResources().getIdentifier("iv_cancel_button", "id", sContext.getPackageName()));
			this.logoView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.i("vmax", "mBillBoardCloseBtn onClick");
					VmaxAdView.this.onAdTimeout();
				}
			});

			final WebView webView = new WebView(getContext());
			webView.setBackgroundColor(getResources().getColor(android.R.color.black));
			// Added after the layout is posted, at index 0, so it lies under the close button.
			popupLayout.post(new Runnable() {
				@Override
				public void run() {
					popupLayout.addView(webView, 0);
				}
			});
			dummyPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			dummyPopup.setFocusable(true);
			dummyPopup.setOutsideTouchable(true);
			dummyPopup.getContentView().setFocusableInTouchMode(true);
			Activity act = null;
			if (getContext() instanceof MutableContextWrapper) {
				Activity contextActivity = (Activity) (((MutableContextWrapper) getContext()).getBaseContext());
				act = contextActivity;
			} else {

				act = (Activity) getContext();
			}
			// Posted to the activity's content view so showAtLocation runs once that view is in a
			// window; an error reported in the meantime keeps the popup from showing.
			act.findViewById(android.R.id.content).post(new Runnable() {
				public void run() {

					if (!(adState == AdState.STATE_AD_ERROR)) {
						if (!dummyPopup.isShowing() && dummyPopupEnabled) {
							try {
								dummyPopup.showAtLocation(popupLayout, Gravity.CENTER, 0, 0);
							} catch (Exception ex) {
							}
						}

					}
				}
			});

		} catch (Exception ex) {
		}
	}

	/**
	 * Cancels a load the user gave up on or that ran too long: releases the renderer, drops any
	 * mediation selector, removes the popup and reports error 1004 through handleAdError.
	 */
	private void onAdTimeout() {
		Log.i("vmax", "Cancel Ad on timeout");
		if (adRenderer != null) {
			adRenderer.release();
			if (adRenderer.getAdView() instanceof AdViewController) {
				if (dummyPopup != null) {
					dummyPopup.dismiss();
				}
				dismissDummyPopup();
				((AdViewController) adRenderer.getAdView()).reset();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
				error.setErrorDescription("Timed out");
				handleAdError(error);
			} else if (adRenderer.getAdView() instanceof MediationAdView) {
				if (mediationSelector != null) {
					mediationSelector.destroyView();
					mediationSelector = null;
					if (dummyPopup != null) {
						dummyPopup.dismiss();
					}
					dismissDummyPopup();
					VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
					error.setErrorDescription("Timed out");
					handleAdError(error);
				}
			} else {
				if (dummyPopup != null) {
					dummyPopup.dismiss();
				}
				dismissDummyPopup();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
				error.setErrorDescription("Timed out");
				handleAdError(error);
			}

		} else {
			if (dummyPopup != null) {
				dummyPopup.dismiss();
			}
			dismissDummyPopup();
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
			error.setErrorDescription("Timed out");
			handleAdError(error);
		}
	}

	private void startCacheTimer() {
		// Timeout for cacheAd loads: after timeOut ms, ticking every baseDelayMs, the load is
		// cancelled unless the timer was stopped first.
		timeoutTimer = new CountDownTimer(timeOut, baseDelayMs) {
			public void onTick(long millisUntilFinished) {
				Log.i("vmax", "Cache Ad Fetching...");
			}

			public void onFinish() {
				if (!isTimerCancelled) {
					onAdTimeout();
				}

			}
		}.start();
	}

	private void startLoadingTimer() {
		// Timeout for auto-shown banners, behaving like the cache timeout.
		timeoutTimer = new CountDownTimer(timeOut, baseDelayMs) {
			public void onTick(long millisUntilFinished) {
				Log.i("vmax", "Loading Ad...");

			}

			public void onFinish() {
				Log.i("vmax", "Cache Ad Time out ");
				if (!isTimerCancelled) {
					onAdTimeout();
				}
			}
		}.start();
	}

	private void startAdTimer() {
		// Timeout for auto-shown interstitials: instead of cancelling, it shows the popup's close
		// button and lets Back cancel the load, so the user decides.
		timeoutTimer = new CountDownTimer(timeOut, baseDelayMs) {
			public void onTick(long millisUntilFinished) {
				Log.i("vmax", "Ad Fetching...");

			}

			public void onFinish() {
				Log.i("vmax", "Ad Time out ");
				if (!isTimerCancelled) {
					logoView.setVisibility(View.VISIBLE);
					if (dummyPopup != null) {
						Log.i("vmax", "enable back key of dummy popoup");
						dummyPopup.getContentView().setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
									Log.i("vmax", "enable back key of dummy popoup skip");
									onAdTimeout();
								}
								return false;
							}
						});
					}
				}
			}
		}.start();
	}

	/**
	 * In the mediation state the popup closes at once; otherwise it closes after 2000 ms, giving
	 * the ad time to draw over it. Whether it is showing makes no difference to what happens.
	 */
	private void dismissDummyPopup() {
		Log.i("vmax", "Inside dismissDummyPopup");
		try {
			if (currentState == mediationState) {
				if (dummyPopup != null && dummyPopup.isShowing()) {
					if (dummyPopupEnabled) {
						dummyPopup.dismiss();
					}
				} else {
					if (dummyPopup != null) {
						if (dummyPopupEnabled) {
							dummyPopup.dismiss();
						}
					}
				}
			} else {
				if (dummyPopup != null && dummyPopup.isShowing()) {
					postDelayed(new Runnable() {
						@Override
						public void run() {

							if (dummyPopupEnabled) {
								dummyPopup.dismiss();
							}
						}
					}, 2000);

				} else {

					if (dummyPopup != null) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (dummyPopupEnabled) {
									dummyPopup.dismiss();
								}
							}
						}, 2000);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Stops the web ad controller's loading once the ad is about to show.
	 */
	private void finishRendering() {
		if (adRenderer != null && adRenderer.getAdView() != null) {
			if (adRenderer.getAdView() instanceof AdViewController) {
				((AdViewController) adRenderer.getAdView()).stopLoading();
			}
		}
	}

	/**
	 * The spinner is added centred; initViews hides it right away and cacheAdInternal shows it for
	 * auto-shown interstitials.
	 */
	private void showLoadingBar() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(progressBar, params);
	}

	/**
	 * Reads the blockAdKey flag in the vmax_BlockAd preferences, in multi-process mode from API 11
	 * on; a missing key or any failure means not blocked.
	 */
	private boolean isAdBlocked() {
		boolean blockAd = false;
		try {
			SharedPreferences prefs;
			if (Build.VERSION.SDK_INT >= 11) {
				prefs = sContext.getSharedPreferences("vmax_BlockAd", Context.MODE_MULTI_PROCESS);
			} else {
				prefs = sContext.getSharedPreferences("vmax_BlockAd", Context.MODE_PRIVATE);

			}
			if (prefs.contains("blockAdKey")) {
				blockAd = prefs.getBoolean("blockAdKey", false);
			}

		} catch (Exception ex) {

		}

		return blockAd;
	}

	private boolean isSdkEnabled() {
		return VmaxSdk.getInstance().isEnabled();
	}

	/**
	 * Click tracking stays on only when the header's click flag is "1"; a missing flag turns it
	 * off.
	 */
	private boolean checkClickTracking() {

		try {
			if (this.getHeaderWrapper().getClickFlag() != null) {
				if (!this.getHeaderWrapper().getClickFlag().toString().equals("1")) {
					this.isClickTracked = false;
				}
			} else {
				this.isClickTracked = false;
			}
		} catch (Exception e) {
			this.isClickTracked = true;
		}
		return this.isClickTracked;

	}

	/**
	 * Stops the back-off countdown and saves what is left; for example a 30000 ms block after ten
	 * ticks has countDownInterval near 11000, leaving about 19000 ms for startBackoffRetryTimer.
	 */
	private void pauseRefreshTimer() {
		if (loadTimeoutTimer != null) {
			loadTimeoutTimer.cancel();
			loadTimeoutTimer = null;

			countdownDuration = blockedTimeMs - countDownInterval;
		}
	}

	/**
	 * Saves one pending-conversion record under the event key as accountKey, adSpotId, event,
	 * rewardAmount, date, daily max; cleanupExpiredPoints splits on commas and reads fields in
	 * this order. Without Firebase, error 1006 is reported and null returned.
	 */
	private SharedPreferences saveAdEventToPrefs(String event) {
		SharedPreferences prefs = null;
		try {
			if (Utility.isFirebaseAppPresent()) {
				if (Build.VERSION.SDK_INT >= 11) {
					prefs = sContext.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_MULTI_PROCESS);
				} else {
					prefs = sContext.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_PRIVATE);

				}
				SharedPreferences.Editor editor = prefs.edit();
				Date d = new Date();
				String eventDateTime = dateFormat.format(d);

				editor.putString(event, accountKey + "," + adSpotId + "," + event + "," + rewardAmount + "," + eventDateTime + "," + adStartTime);
				editor.commit();

			} else {
				adState = AdState.STATE_AD_ERROR;
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1006");
				error.setErrorDescription("Firebase dependency not present");
				handleAdError(error);
			}
		} catch (Exception e) {
			prefs = null;
		}
		return prefs;
	}

	/**
	 * Creates the refresh timer on demand and arms it with the given interval; it does not start
	 * it.
	 */
	private void startRefreshTimer(int refreshInterval) {
		if (refreshTimer == null) {
			refreshTimer = new RefreshTimer(this);

		}
		refreshTimer.setActive(true);
		refreshTimer.setInterval(refreshInterval);

	}

	/**
	 * Credits reward points against the daily cap: adds this adspot to the list, stores the daily
	 * maximum, starts a new day at zero and caps the total. With a maximum of 100, 80 earned and
	 * 30 more, 110 is over 100, so 100 is stored.
	 */
	private void updatePointsCapping(long rewardAmount) {
		boolean result = true;
		try {
			SharedPreferences prefs;
			if (Build.VERSION.SDK_INT >= 11 && sContext != null) {
				prefs = sContext.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_MULTI_PROCESS);
			} else {
				prefs = sContext.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_PRIVATE);

			}

			if (prefs.contains(dailyMaxPointsAdspotListKey)) {
				// String.split drops the trailing empty piece after the last comma, so the list
				// holds only adspot ids.
				ArrayList<String> list = new ArrayList<String>(Arrays.asList(prefs.getString(dailyMaxPointsAdspotListKey, "").split(",")));
				if (adSpotId != null && !list.contains(adSpotId)) {
					String text = prefs.getString(dailyMaxPointsAdspotListKey, "") + adSpotId + ",";
					prefs.edit().putString(dailyMaxPointsAdspotListKey, text).commit();
				}
			} else {
				prefs.edit().putString(dailyMaxPointsAdspotListKey, adSpotId + ",").commit();
			}

			prefs.edit().putLong(dailyMaxPointsKey, adStartTime).commit();
			Date d = new Date();
			// Dates are yyyyMMdd numbers, so a later day compares as larger.
			String updationDay = new SimpleDateFormat("yyyyMMdd").format(d);

			String lastUpdationDate = null;
			if (prefs.contains(lastUpdationDateKey)) {
				lastUpdationDate = prefs.getString(lastUpdationDateKey, updationDay);
			}
			long dailyPoints = 0l;
			if (prefs.contains(dailyPointsEarnedKey)) {
				dailyPoints = prefs.getLong(dailyPointsEarnedKey, 0);
			}
			// A new day resets the earned points; a stored date that is not older blocks the update.
			if (lastUpdationDate == null || !lastUpdationDate.equals(updationDay)) {
				if (lastUpdationDate != null && Integer.parseInt(lastUpdationDate) >= Integer.parseInt(updationDay)) {
					result = false;
				} else {
					dailyPoints = 0l;
				}
			}
			if (result) {
				prefs.edit().putString(lastUpdationDateKey, updationDay).commit();
				if (rewardAmount + dailyPoints > adStartTime) {
					prefs.edit().putLong(dailyPointsEarnedKey, adStartTime).commit();
				} else {
					prefs.edit().putLong(dailyPointsEarnedKey, rewardAmount + dailyPoints).commit();
				}

			} else {
				Log.d("vmax", "points cannot be updated");
			}
		} catch (Exception e) {

		}

	}
    /**
     * Set once Firebase sign-in succeeds; cleanupExpiredPoints does nothing until then.
     */
    private static boolean firebaseEnabled = false;
    private String responseBody = "";
    /**
     * Set by handleAdError after a banner or native no-fill; the back-off timer's finish then
     * loads again once and clears it.
     */
    private boolean isRefreshPending = false;
    private boolean nativeLayoutFlag;
    /**
     * Set for the content stream layout; renderAd and isValidNativeAd read it.
     */
    private boolean isClosed;
    /**
     * Set for the icon layout; renderAd and isValidNativeAd read it.
     */
    private boolean isCollapsible;
    /**
     * Set for the tile layout; renderAd and isValidNativeAd read it.
     */
    private boolean cachedFlag;
    private ImageView adImageView;
    private JSONArray companionClickTrackers = null;
    /**
     * Native assets after formCustomNativeAd's merging; loadNativeImages hands them to
     * handleNativeAd.
     */
    private JSONObject adJson = null;
    private boolean videoPlayerSet = false;
    /**
     * Reward URL from the reward headers; hitConverionURLRequest sends the conversion pixel to it.
     */
    private String conversionUrl;

    /**
     * Clears the cached ad HTML in the background, and if any pending rewarded conversion is
     * stored, requests a token so the conversions can be confirmed through Firebase.
     */
    static void checkPendingConversions(final Context context, final String key) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                clearCache(context);
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {


            }
        }.execute();
        SharedPreferences rewardedInterstitialPreference = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            rewardedInterstitialPreference = context.getSharedPreferences(rewardedInterstitialPreferenceKey,
                    Context.MODE_MULTI_PROCESS);
        } else {
            rewardedInterstitialPreference = context.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_PRIVATE);
        }
        Map<String, ?> pendingConversions = rewardedInterstitialPreference.getAll();
        // Runs on the calling thread while the cache clear may still be running.
        if (pendingConversions.size() < 1) {
            Log.d("vmax", "No peding conversions for rewarded interstitial");
            return;
        }
        processPendingConversion(context, key);
    }


    /**
     * Starts a Firebase app from the token response; a signed-in user enables conversions at once,
     * otherwise the custom token signs in first. initializeApp with the default name throws if one
     * already exists, and processTokenResponse's catch takes that.
     */
    private static void initFirebaseAuth(final Context context, final SharedPreferences rewardedInterstitialPreference,
                                         String firebaseClientId, String firebaseAppId, String firebaseApiKey, final String tkn) {

        FirebaseOptions firebaseOptions = new FirebaseOptions.Builder().setDatabaseUrl(firebaseClientId)
                .setApplicationId(firebaseAppId).setApiKey(firebaseApiKey).build();
        firebaseApp = FirebaseApp.initializeApp(context, firebaseOptions);


        final FirebaseAuth auth = FirebaseAuth.getInstance(firebaseApp);
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            String uid = currentUser.getUid();
            Log.d("vmax", "User is signed_in:" + uid);
            firebaseEnabled = true;
            cleanupExpiredPoints(context, rewardedInterstitialPreference);
        } else {
            Log.d("vmax", "User is signed_out : attempting again with token");
            auth.signInWithCustomToken(tkn).addOnCompleteListener(new OnCompleteListener() {


                @Override
                public void onComplete(@NonNull Task task) {
                    if (task.isSuccessful()) {
                        Log.d("vmax", "Authentication succeeded");
                        firebaseEnabled = true;
                        cleanupExpiredPoints(context, rewardedInterstitialPreference);
                    } else {
                        firebaseEnabled = false;
                        Log.d("vmax", "Authentication failed :" + task.getException().getMessage() + ", "+task.getException());
                    }
                }
            });
        }
    }

    /**
     * Watches Account/devId/Adspot/spotId/incentive_conversions/cvKey; once that node has an
     * insert_ts, the points are credited, reward listeners are told, and the pending record and
     * the listener are removed so the reward is paid once.
     */
    private static void listenForConversion(final String devId, final String spotId, final String cvKey, final long amount, final long points,
                                            final SharedPreferences rewardedInterstitialPreference, final Context context) {
        final FirebaseDatabase firebaseDb = FirebaseDatabase.getInstance(firebaseApp);
        final DatabaseReference rootRef = firebaseDb.getReference("Account");

        Log.d("vmax", "Attaching listener on :" + cvKey);
        rootRef.child(devId).child("Adspot").child(spotId).child("incentive_conversions").child(cvKey)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.getValue()!=null && snapshot.child("insert_ts").getValue() != null) {
                            Log.d("vmax", "GIVING REWARD TO USER" + snapshot.toString());
                            updatePointsEarned(context, spotId, amount, points);
                            VmaxSdk.getInstance().notifyVmaxAdRewardListeners(amount);
                            if (rewardedInterstitialPreference != null) {
                                rewardedInterstitialPreference.edit().remove(cvKey).commit();
                                rootRef.child(devId).child("Adspot").child(spotId).child("incentive_conversions").child(cvKey)
                                        .removeEventListener(this);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Banner only: watches scrolling of the given view and checks viewability at once.
     */
    private void registerScrollObserver(ViewGroup parentView) {
        try {
            if (parentView != null) {
                if (uxType == UX_BANNER) {
                    parentView.getViewTreeObserver().addOnScrollChangedListener(this);
                    this.checkViewability();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("vmax", " At registerObserver() " + e.getMessage());
        }


    }

    /**
     * Builds the same style-insertion script twice: the "javascript:" form for loadUrl before
     * KitKat and the bare form for evaluateJavascript. The sheet is created only when missing, and
     * each rule goes in at the next index; rules must not contain single quotes, which delimit
     * them in the script.
     */
    private void injectCssRules(WebView view, String... rules) {
        StringBuilder js = new StringBuilder("javascript:");
        StringBuilder jsNew = new StringBuilder("");
        js.append(
                "if (typeof(document.head) != 'undefined' && typeof(customSheet) == 'undefined') {var customSheet = (function() {var style = document.createElement(\"style\");style.appendChild(document.createTextNode(\"\"));document.head.appendChild(style);return style.sheet;})();}")
                .append("if (typeof(customSheet) != 'undefined') {");
        jsNew.append(
                "if (typeof(document.head) != 'undefined' && typeof(customSheet) == 'undefined') {var customSheet = (function() {var style = document.createElement(\"style\");style.appendChild(document.createTextNode(\"\"));document.head.appendChild(style);return style.sheet;})();}")
                .append("if (typeof(customSheet) != 'undefined') {");
        int i = 0;
        for (String rule : rules) {
            js.append("customSheet.insertRule('").append(rule).append("', ").append(i++).append(");");
        }
        js.append("}");
        i = 0;
        for (String rule : rules) {
            jsNew.append("customSheet.insertRule('").append(rule).append("', ").append(i++).append(");");
        }
        jsNew.append("}");
        if (Utility.isKitkatandAbove()) {
            view.evaluateJavascript(jsNew.toString(), null);
        } else {
            view.loadUrl(js.toString());
        }
    }

    /**
     * Routes a response: null goes to mediation when the header has an ad response; empty is a
     * no-fill; an AdUrlResolver is a video that may prepare the instream player; anything else is
     * HTML loaded into adWebView2, or an error for native views.
     */
    private void handleAdResponse(Object adResponse) {
        adData = adResponse;
        if (adData == null) {
            if (getHeaderWrapper().getAdResponse() != null) {
                currentState = mediationState;
                loadMediationAd(getHeaderWrapper().getAdResponse().toString());
            } else {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError errorObj = VmaxAdError.getErrorList().get("1001");
                errorObj.setErrorDescription("No ad in inventory");
                handleAdError(errorObj);
            }
            return;
        }
        if (adResponse != null && adResponse.equals("")) {
            adState = AdState.STATE_AD_ERROR;
            VmaxAdError errorObj = VmaxAdError.getErrorList().get("1001");
            errorObj.setErrorDescription("No ad in inventory");
            handleAdError(errorObj);
            return;
        }
        checkClickTracking();
        if (adResponse instanceof AdUrlResolver) {

            // A header-supplied ad response is only accepted when the backup loaders set
            // hasHeaderBids; otherwise the type is reported invalid.
            if (getHeaderWrapper().getAdResponse() != null && !hasHeaderBids) {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError errorObj = VmaxAdError.getErrorList().get("1007");
                errorObj.setErrorDescription("Invalid Ad type");
                handleAdError(errorObj);
                return;
            }
            if (hasPrefetched) {
                if (adData != null) {
                    if (((AdUrlResolver) adData).getAdUrl(getContext()) != null) {
                        String finalUrl = TextUtils.isEmpty(overrideAdUrl) ? ((AdUrlResolver) adData).getAdUrl(getContext()) : overrideAdUrl;
                        Bundle bundle = new Bundle();
                        bundle.putString("video_url", finalUrl);
                        bundle.putString("close_delay", String.valueOf(getHeaderWrapper().getCloseDelay()));
                        bundle.putString("adSpotId", adSpotId);

                        vastInlineVideo = new VmaxVastInlineVideo(sContext, bundle, videoPlayerSet, this);
                        boolean hasIcon = false;
                        // The player is prepared at once unless the header's isAdPresent reports
                        // true.
                        hasIcon = this.getHeaderWrapper() != null ? this.getHeaderWrapper().isAdPresent(true) : false;
                        if (!hasIcon) {
                            vastInlineVideo.preparePlayer();
                        }
                    }
                }
            }
            // Auto-show and refresh loads display at once; plain caching reports ready.
            if (adNeedsReset) {
                this.showAdInternal();
            } else {
                this.markAdReady();
            }

        } else {

            if (getHeaderWrapper().getAdResponse() != null && !hasHeaderBids) {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError errorObj = VmaxAdError.getErrorList().get("1007");
                errorObj.setErrorDescription("Invalid Ad type");
                handleAdError(errorObj);
                return;
            }

            // The web view client takes the ad's state before any HTML loads.
            webViewClient.applyState(adRenderer.getAd());
            adFilled = false;
            // The header says the ad is present, so its HTML is loaded at show time from the disk
            // cache.
            if (getHeaderWrapper().isAdPresent(false)) {
                adFilled = true;
                this.renderOrLoad();
            } else {
                if (uxType != UX_NATIVE) {
                    processAdResponse(adResponse);
                } else {
                    // A native view receiving HTML means the adspot is set up for another UX type.
                    if (adResponse != null && adResponse instanceof String && !TextUtils.isEmpty(adResponse.toString())) {
                        VmaxAdError errorObj = VmaxAdError.getErrorList().get("1007");
                        errorObj.setErrorDescription("Wrong UX type given for the AdSpot ID");
                        handleAdError(errorObj);
                    } else {
                        VmaxAdError errorObj = VmaxAdError.getErrorList().get("1001");
                        errorObj.setErrorDescription("No Ad in inventory");
                        handleAdError(errorObj);
                        return;
                    }
                }
            }
        }

    }

    // Reads daily max points, reward points and the conversion URL from the reward headers
    private void processRewardHeader(String headerString, boolean processTrackers) {
        // processTrackers false reads the mediation header passed in: the daily maximum from the
        // reward config, reward points and reward_url from adnetwork_params. true reads everything
        // from the reward config, choosing the completed-view points for VastAdView ads and the
        // conversion points otherwise. A number that does not parse leaves earlier values.
        try {
            this.eventUrlEnabled = processTrackers;
            if (!processTrackers) {
                if (getHeaderWrapper().getRewardConfig() != null) {
                    JSONObject headerJson = new JSONObject(getHeaderWrapper().getRewardConfig().toString());
                    if (headerJson.has("daily-max-point")) {
                        adStartTime = Long.parseLong(headerJson.optString("daily-max-point"));
                    }
                }

                Log.d("vmax", "prepareRewardParams:dailyMaxPoints " + adStartTime);

                JSONObject headerJson = null;
                headerJson = new JSONObject(headerString);

                if (headerJson != null && headerJson.has("adnetwork_params")) {
                    JSONObject adNetworkParams = headerJson.optJSONObject("adnetwork_params");

                    if (adNetworkParams.has("reward-point")) {
                        rewardAmount = Long.parseLong(adNetworkParams.optString("reward-point"));
                    }
                    conversionUrl = adNetworkParams.optString("reward_url");
                    Log.i("vmax", "processRewardHeader conversionuUrl: " + conversionUrl + " " + rewardAmount);

                }
            } else {

                if (getHeaderWrapper().getRewardConfig() != null) {
                    JSONObject headerJson = new JSONObject(getHeaderWrapper().getRewardConfig().toString());
                    if (headerJson.has("daily-max-point")) {
                        adStartTime = Long.parseLong(headerJson.optString("daily-max-point"));
                        Log.d("vmax", "daily max points=" + adStartTime);
                    }
                    if (headerJson.has("reward_url")) {
                        conversionUrl = headerJson.optString("reward_url");
                    }
                    // Prepare reward point info
                    if (adRenderer.getAd() instanceof VastAdView) {
                        if (headerJson.has("completed-view-reward-point")) {
                            rewardAmount = Long.parseLong(headerJson.optString("completed-view-reward-point"));
                        }

                    } else {
                        if (headerJson.has("conversion-reward-point")) {
                            rewardAmount = Long.parseLong(headerJson.optString("conversion-reward-point"));
                        }

                    }
                    Log.i("vmax", "processRewardHeader conversionuUrl: " + conversionUrl + " " + rewardAmount);

                }
                if (getHeaderWrapper().getPointsInfo() != null) {
                    adDisplayName = getHeaderWrapper().getPointsInfo().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the companion error trackers; failures are ignored.
     */
    private void fireCompanionErrorEvent(List<String> companionUrls) {
        try {
            Log.d("vmax_" + adSpotId, "Firing COMPANION" + " Event: " + "Error companion");

            TrackingSender sender = new TrackingSender();
            sender.sendEvents(companionUrls);
            return;
        } catch (Exception e) {
        }
    }
    /**
     * prepareWebView first makes a fresh CachedAd and web view; the background step clears the
     * HTML cache and reads adPrefix, then on the main thread a blocked country reports error 1002
     * and an allowed one sends the request.
     */
    private void checkCountryAndLoad(final Map<String, String> singleHeader, final int adType) {
        if (prepareWebView()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        clearCache(sContext);
                    } catch (Exception e1) {
                    }
                    if (sContext.checkCallingOrSelfPermission(
                            "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        adPrefix = FileUtils.readFromFile(sContext);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    try {
                        // want to execute this only when block country feature is
                        // enabled
                        if (VmaxSdk.getInstance().blockCountryCheck) {
                            // getMccFromServer starts its lookup asynchronously and returns
                            // countryCode as it stands, so this receives the result of an earlier
                            // lookup, if any.
                            VmaxSdk.getInstance().mccCode = getMccFromServer();
                        }
                    } catch (Exception e) {
                    }

                    try {
                        VmaxSdk vmaxsdk = VmaxSdk.getInstance();
                        // want to execute this only when block country feature
                        // is enabled
                        if (vmaxsdk.blockCountryCheck) {
                            vmaxsdk.refreshCountry(sContext);
                        }

                        Boolean ret = vmaxsdk.isCountryAllowed(sContext);

                        if (ret) {
                            requestAd(singleHeader, adType);
                        } else {
                            Log.i("vmax", "Block country feature enabled");
                            VmaxAdError errorObj = VmaxAdError.getErrorList().get("1002");
                            errorObj.setErrorDescription("Block country feature enabled");
                            handleAdError(errorObj);
                        }
                    } catch (Exception e) {
                    }
                }
            }.execute();
        }

    }
    /**
     * Sends each click URL with the user agent: from the mediation header's adnetwork_params (its
     * fallback after headerAdFailed), or from the body header for web ads. Failures are only
     * logged.
     */
    private void fireClickTrackers(Map<String, String> responseHeaders, boolean isMraid) {
        try {
            JSONArray clickUrlArr = null;
            boolean shouldCloseBrowser = false;
            if (!isMraid
                    && (responseHeaders.containsKey("X-VSERV-MEDIATION") || responseHeaders
                    .containsKey("X-VSERV-MEDIATION-FALLBACK"))) {
                String adResponse = headerAdFailed ? responseHeaders
                        .get("X-VSERV-MEDIATION-FALLBACK") : responseHeaders
                        .get("X-VSERV-MEDIATION");
                JSONObject adResponseJSON = null;
                adResponseJSON = new JSONObject(adResponse);
                if (adResponseJSON != null && adResponseJSON.has("adnetwork_params")) {
                    JSONObject adNetworkParams = adResponseJSON.optJSONObject("adnetwork_params");
                    clickUrlArr = adNetworkParams.optJSONArray(clickUrl);
                }
                shouldCloseBrowser = true;
            } else if (isMraid && responseHeaders.containsKey("X-VSERV-BODY")) {
                String adResponse = responseHeaders.get("X-VSERV-BODY");
                JSONObject adResponseJSON = null;
                adResponseJSON = new JSONObject(adResponse);
                clickUrlArr = adResponseJSON.optJSONArray(clickUrl);
                shouldCloseBrowser = true;
            } else {
                Log.d("vmax_" + adSpotId, "Click URL not present");
            }

            if (shouldCloseBrowser && clickUrlArr != null) {
                for (int i = 0; i < clickUrlArr.length(); i++) {
                    String clickUrlString = clickUrlArr.optString(i);
                    if (clickUrlString != null && !TextUtils.isEmpty(clickUrlString)) {
                        Log.d("vmax_" + adSpotId, "Click URL=" + clickUrlString);
                        Map<String, String> headers = new HashMap<String, String>();
                        String userAgent = NetUtils.getUserAgent(sContext);
                        headers.put("ua", userAgent);
                        NetworkClient nwClient = new NetworkClient();
                        nwClient.new RequestTask(1, clickUrlString.trim(), null,
                                new NetworkClient.ResponseListener() {

                                    @Override
                            public void onResponse(Object response, Map headers) {
                                        Log.d("vmax_" + adSpotId,
                                                "Click status reported successfully");

                                    }
                                }, new NetworkClient.ErrorListener() {

                            @Override
                            public void onError(Object error) {
                                Log.d("vmax_" + adSpotId, "Click status update failed");
                            }
                        }, headers, 0, sContext).execute();
                    } else {
                        Log.d("vmax_" + adSpotId, "C2S Click URL not present");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called with the same JSON as both arguments. Adds fixed size hints for each image present
     * (icon 80x80, main 1200x627, medium 300x250, banner 320x50, tile 750x750), merges trackers
     * when the assets came from the secondary URL, stops the timeout, then validates and loads.
     */
    private void formCustomNativeAd(JSONObject nativeJsonObject, JSONObject assetObject) {
        try {
            Log.d("vmax", "vmax native ad: formCustomNatievAd");

            if (nativeJsonObject.has("adchoiceActionURL")) {
                try {
                    assetObject.put("adchoiceActionURL", nativeJsonObject.getString("adchoiceActionURL"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (nativeJsonObject.has("imageIcon")) {
                try {
                    nativeJsonObject.getString("imageIcon");
                    assetObject.put("imageIcon_width", "80");
                    assetObject.put("imageIcon_height", "80");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (nativeJsonObject.has("imageMain")) {
                try {
                    nativeJsonObject.getString("imageMain");
                    assetObject.put("imageMain_width", "1200");
                    assetObject.put("imageMain_height", "627");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (nativeJsonObject.has("imageMedium")) {
                try {
                    nativeJsonObject.getString("imageMedium");
                    assetObject.put("imageMedium_width", "300");
                    assetObject.put("imageMedium_height", "250");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (nativeJsonObject.has("imageBanner")) {
                try {
                    nativeJsonObject.getString("imageBanner");
                    assetObject.put("imageBanner_width", "320");
                    assetObject.put("imageBanner_height", "50");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (nativeJsonObject.has("imageTile")) {
                try {
                    nativeJsonObject.getString("imageTile");
                    assetObject.put("imageTile_width", "750");
                    assetObject.put("imageTile_height", "750");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Merged order is the first response's trackers, then the assets' own; if either list
            // is empty the assets keep their own.
            if (nativeJsonObject.has("impTrackers") && adHidden) {

                try {
                    Log.i("vmax", "process additional imp trackers for Recommended Native Ad :");
                    JSONArray impTrackers = nativeJsonObject.getJSONArray("impTrackers");
                    JSONArray combinedImpTracker = new JSONArray();
                    if (impTrackers == null || impTrackers.length() <= 0
                            || companionTrackers == null || companionTrackers.length() <= 0) {
                        if (!assetObject.has("impTrackers")) {
                            assetObject.put("impTrackers", nativeJsonObject.getJSONArray("impTrackers"));
                        }
                    } else {
                        for (int i = 0; i < companionTrackers.length(); i++) {
                            combinedImpTracker.put(companionTrackers.getString(i));
                        }
                        for (int j = 0; j < impTrackers.length(); j++) {
                            combinedImpTracker.put(impTrackers.getString(j));
                        }
                        assetObject.remove("impTrackers");
                        assetObject.put("impTrackers", combinedImpTracker);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if(adHidden){
                Log.i("vmax", "process existing imp trackers for Recommended Native Ad :");

                if(companionTrackers != null)
                    assetObject.put("impTrackers", companionTrackers);

            }



            // This local clickTrackers hides the field of the same name; the merge uses
            // companionClickTrackers as the first list.
            if (nativeJsonObject.has("clickTrackers") && adHidden) {

                try {
                    Log.i("vmax", "process additional click trackers for Recommended Native Ad :");
                    JSONArray clickTrackers = nativeJsonObject.getJSONArray("clickTrackers");
                    JSONArray combinedClickTracker = new JSONArray();
                    if (clickTrackers == null || clickTrackers.length() <= 0
                            || companionClickTrackers == null || companionClickTrackers.length() <= 0) {
                        if (!assetObject.has("clickTrackers")) {
                            assetObject.put("clickTrackers", nativeJsonObject.getJSONArray("clickTrackers"));
                        }
                    } else {
                        for (int i = 0; i < companionClickTrackers.length(); i++) {
                            combinedClickTracker.put(companionClickTrackers.getString(i));
                        }
                        for (int j = 0; j < clickTrackers.length(); j++) {
                            combinedClickTracker.put(clickTrackers.getString(j));
                        }
                        assetObject.remove("clickTrackers");
                        assetObject.put("clickTrackers", combinedClickTracker);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }  else if(adHidden){
                Log.i("vmax", "process existing click trackers for Recommended Native Ad :");

                if(companionClickTrackers != null)
                    assetObject.put("clickTrackers", companionClickTrackers);

            }

            adJson = assetObject;

            try {
                if (timeoutTimer != null) {
                    isTimerCancelled = true;
                    timeoutTimer.onFinish();
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            } catch (Exception e) {
            }

            // Valid assets go on to loadNativeImages; too few elements is a no-fill, error 1001.
            if (isValidNativeAd(assetObject)) {
                getNativeImgs();
            } else {
                VmaxAdError errorObj = VmaxAdError.getErrorList().get("1001");
                errorObj.setErrorDescription("Insufficient elements in Native Ad");
                handleAdError(errorObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Express ads always pass. In-feed needs title and imageIcon. Content stream and icon also
     * need both, and without video fail only when imageMain and imageBanner are missing while
     * imageMedium and imageTile are present; tile applies only that image rule. For example title,
     * imageIcon, imageMedium and imageTile fail as content stream; title and imageIcon alone pass.
     */
    private boolean isValidNativeAd(JSONObject nativeAds){

        if(nativeAds.has("type")){
            try {
                if(((String) nativeAds.get("type")).equalsIgnoreCase("EXPRESS_AD")){

                    return true;
                }

            } catch (JSONException e) {
            }

        }

        if(isInFeed){
            if(!nativeAds.has("title") || !nativeAds.has("imageIcon")){
                return false;
            }
        }

        else if(isClosed){
            if(!nativeAds.has("title") || !nativeAds.has("imageIcon")){
                return false;
            }
            else if(!nativeAds.has("video")){
                if(!nativeAds.has("imageMain")){
                    if(nativeAds.has("imageMedium")){
                        if(!nativeAds.has("imageBanner")){
                            if(nativeAds.has("imageTile")){
                                return false;
                            }
                        }
                    }
                }
            }
        }

        else if(cachedFlag){

            if(!nativeAds.has("video")){
                if(!nativeAds.has("imageMain")){
                    if(nativeAds.has("imageMedium")){
                        if(!nativeAds.has("imageBanner")){
                            if(nativeAds.has("imageTile")){
                                return false;
                            }
                        }
                    }
                }
            }
        }

        else if(isCollapsible){
            if(!nativeAds.has("title") || !nativeAds.has("imageIcon")){
                return false;
            }
            else if(!nativeAds.has("video")){
                if(!nativeAds.has("imageMain")){
                    if(nativeAds.has("imageMedium")){
                        if(!nativeAds.has("imageBanner")){
                            if(nativeAds.has("imageTile")){
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * Resumes a back-off that pauseAd stopped, running for the saved remainder and adding 1000 ms
     * per tick as handleAdError's timer does; the remainder is zeroed so a second resume starts
     * nothing.
     */
    private void startBackoffRetryTimer() {
        if(countdownDuration > 0){
            countDownInterval = countDownInterval + 1000L;
            loadTimeoutTimer = new CountDownTimer(countdownDuration, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {

                    countDownInterval = countDownInterval + 1000L;
                }

                @Override
                public void onFinish() {
                    if (uxType == UX_BANNER || uxType == UX_NATIVE) {
                        // A pending refresh fires cacheAdInternal once; clearing the flag afterwards
                        // stops a later finish from repeating it. Only banner and native UX types
                        // refresh.
                        if (isRefreshPending) {

                            adSkippable = true;
                            VmaxAdView.this
                                    .cacheAdInternal();
                            isRefreshPending = false;
                        }
                    }
                }
            }.start();
            countdownDuration = 0;
        }

    }

    static String appKey;
    private ScreenStateReceiver screenReceiver;
    private static boolean isFirstInstance = true;
    private boolean isRendered;
    private String responseText = "";
    /**
     * Assets from a partner native ad; when non-null, loadNativeImages takes the mediation path.
     */
    private JSONObject adExtras = null;
    private RefreshHandler refreshHandler;
    private boolean isAdVisible = true;
    /**
     * Set while a native mediation end card is expanded; handleAdRefresh then leaves the ad alone.
     */
    private boolean endCardShown = false;
    /**
     * Milliseconds of the skip delay already counted, so a restarted skip timer only waits for
     * what is left.
     */
    private long elapsedMillis = 0L;

    private InlineVastVideo inlineVideo;
    private boolean isDestroyed;

    /**
     * Puts the ad into its hidden state when a refresh is handled: the native end card is left
     * alone, native ads pause tracking, and a banner or native without a media view reports itself
     * out of view.
     */
    private void handleAdRefresh() {
        if ( (uxType != UX_NATIVE || mediationSelector == null || !endCardShown) ) {
            if ( uxType != UX_BANNER && uxType != UX_NATIVE ) {
                pauseAd();
            } else {
                if (uxType == UX_NATIVE) {
                    pauseTracking();
                }
                if ( nativeMediaView == null) {
                    onAdView(1);
                } else {
                    pauseAd();
                }
            }
        }
    }

    /**
     * Marks the ad hidden and pauses everything that runs: the mediation ad, the back-off
     * countdown (saving its remainder), the banner refresh timer, inline and instream video, and
     * native tracking.
     */
    private void pauseAd() {
        isAdVisible = false;
        hasReportedInvisible = true;
        hasReportedFullyVisible = false;
        if (mediationSelector != null) {
            mediationSelector.onPause();
        }
        if (expiryTimer != null) {
        }
        if (loadTimeoutTimer != null) {
            pauseRefreshTimer();
        }
        if (uxType == UX_BANNER && refreshTimer != null) refreshTimer.pause();
        if (uxType == UX_BANNER && inlineDisplay && inlineVideo != null) {
            inlineVideo.handlePauseVideo();
        }
        if (uxType == UX_INTERSTITIAL && hasPrefetched && vastInlineVideo != null) {
            pauseInstreamAd();
        }
        if (uxType == UX_NATIVE && adRequestHandler != null)
            adRequestHandler.pause();
    }

    /**
     * Undoes pauseAd and restarts the back-off remainder and the skip timer; an icon ad only
     * resumes refresh while its popup is not on screen, and a started ad drops the placeholder
     * popup.
     */
    private void resumeAd() {
        isAdVisible = true;
        hasReportedInvisible = false;
        hasReportedFullyVisible = true;
        if (mediationSelector != null) {
            mediationSelector.onResume();
        }
        startBackoffRetryTimer();
        startSkipTimer();
        if (uxType == UX_BANNER && refreshTimer != null) refreshTimer.resume();
        if (uxType == UX_NATIVE && isCollapsible && nativeIcon != null && refreshTimer != null && !nativeIcon.isPopupVisibleOnScreen())
            refreshTimer.resume();
        if (uxType == UX_BANNER && inlineDisplay && inlineVideo != null) {
            inlineVideo.handleResumeVideo();
        }
        if (uxType == UX_INTERSTITIAL && hasPrefetched && vastInlineVideo != null) {
            resumeInstreamAd();
        }
        if (uxType == UX_NATIVE && adRequestHandler != null)
            adRequestHandler.resume();
        if (adState == AdState.STATE_AD_STARTED) {
            dismissDummyPopup();
        }
    }

    /**
     * A banner resumes at once when a back-off remainder is saved or its inline video is
     * fullscreen; otherwise checkViewability decides, resuming only when the banner is fully
     * visible.
     */
    private void resumeFromFullscreen() {
        if(uxType == UX_BANNER){
            if (countdownDuration != 0 || (inlineVideo != null && inlineVideo.isInlinevastFullScreen() )) {
                resumeAd();
            } else {
                checkViewability();
            }
        }else {
            resumeAd();
        }
    }


    /**
     * Switches to the server's own backup ad after mediation failed: reports the fill, tags the
     * partner, sets hasHeaderBids so handleAdResponse accepts it, and registers a renderer for the
     * ad markup.
     */
    private void loadBackupAd() {
        Log.i("vmax", "Inside loadBackupAd:: ");
        reportFillStatus(adRenderer.headers, stsFill, true);
        if (adPartner != null) {
            adPartner.setPartnerName("VMAX");
            adPartner.setPartnerSDKVersion(VmaxSdk.getSDKVersion());
        }
        hasHeaderBids = true;
        // When adRenderer.isVastAd holds, the markup becomes an AdViewController; when isHtmlAd
        // holds, a VastAdView cached under adSpotId loads it instead.
        if (adRenderer != null && adRenderer.isVastAd(adRenderer.headers) && adRenderer.nativeHandler != null) {
            adRenderer.isPending = false;
            adRenderer.target = new AdViewController(adRenderer.adMarkup.trim(), adRenderer.headers, adRenderer.nativeHandler, this);
            adRenderer.register(adRenderer.target);
        } else if (adRenderer != null && adRenderer.isHtmlAd(adRenderer.headers)) {
            adRenderer.isPending = false;
            AdCache cache = AdCache.getInstance();
            HashMap<String, VastAdView> adMap = (cache.getAds() == null) ? new HashMap<String, VastAdView>() : cache.getAds( );
            VastAdView vastAdView = new VastAdView();
            adMap.put(adSpotId, vastAdView);
            cache.setAds(adMap);
            adRenderer.target = (AdTarget) cache.getAds().get(adSpotId);
            // Only an extraction flag of "1" exposes the markup through getVastAd.
            if (adRenderer.headers.containsKey("X-VSERV-ALLOW-EXTRACTION")){
                if (adRenderer.headers.get("X-VSERV-ALLOW-EXTRACTION").equals("1")) {
                    VmaxVastAd ad = new VmaxVastAd();
                    ad.setVastMarkup(adRenderer.adMarkup);
                    setVastAD(ad);
                }else {
                    setVastAD(null);
                }
            }else {
                setVastAD(null);
            }
            ((VastAdView)adRenderer.target).load(adRenderer.adMarkup, adRenderer.headers, adRenderer.nativeHandler, this);
            adRenderer.register(adRenderer.target);
        }
    }

    /**
     * Backup path for native views: reports the fill and hands the stored markup to the target and
     * the native handler.
     */
    private void loadNativeBackupAd() {

        Log.i("vmax", "Inside loadNativeBackupAd:: ");
        reportFillStatus(adRenderer.headers, stsFill, true);
        hasHeaderBids = true;
        adRenderer.isPending = false;
        adRenderer.target.loadMarkup(adRenderer.adMarkup.trim());
        adRenderer.target.setHeaders(adRenderer.headers);
        adRenderer.nativeHandler.setAdMarkup(adRenderer.adMarkup.trim());
    }


    /**
     * headerAdFailed makes fill reports, click trackers and impressions use the fallback header,
     * and stops the failure handlers from falling back a second time.
     */
    private void loadMediationFallBackAd() {
        Log.i("vmax", "Inside loadMediationFallBackAd:: ");
        headerAdFailed = true;
        loadMediationAd(getHeaderWrapper().getMediationResponse().toString());
    }


    /**
     * Returns true when this adspot has hit today's point cap, or when the stored date lies in the
     * future. For example a stored maximum of 100 with 100 earned today is capped; an earlier day
     * is not. An adspot missing from the list is never capped.
     */
    private boolean isFrequencyCapped() {
        boolean flag = false;
        try {
            SharedPreferences settings;
            if (Build.VERSION.SDK_INT >= 11) {
                settings = sContext.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_MULTI_PROCESS);
            } else {
                settings = sContext.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_PRIVATE);
            }
            // check adspot list from shared-preference
            if (settings.contains(dailyMaxPointsAdspotListKey)) {
                ArrayList<String> adspotList = new ArrayList<String>(Arrays.asList((settings.getString(dailyMaxPointsAdspotListKey, "")).split(",")));
                if (!adspotList.contains(adSpotId))
                    return false;
            }

            // get date and compare with last updated date
            Date date = new Date();
            String currentDate = new SimpleDateFormat("yyyyMMdd").format(date);
            String lastUpdationDate = null;
            if (settings.contains(lastUpdationDateKey)) {
                lastUpdationDate = settings.getString(lastUpdationDateKey, currentDate);
            }

            long maxPointsThreshold = 0;
            long pointsEarnedToday = 0;
            if (lastUpdationDate != null && lastUpdationDate.equals(currentDate)) {
                if (settings.contains(dailyMaxPointsKey)) {
                    maxPointsThreshold = settings.getLong(dailyMaxPointsKey, adStartTime);
                }

                if (settings.contains(dailyPointsEarnedKey)) {
                    pointsEarnedToday = settings.getLong(dailyPointsEarnedKey, 0);
                }

                if (maxPointsThreshold != 0 && pointsEarnedToday >= maxPointsThreshold) {
                    flag = true;
                }
            } else if (lastUpdationDate != null && Integer.parseInt(lastUpdationDate) > Integer.parseInt(currentDate)) {
                // last update date lies in the future
                flag = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * With a skip delay in the header, banner and native ads count down what is left, for example
     * 5 seconds with 2000 ms counted gives 3000 ms, and become skippable at the end; other types
     * and a zero delay are skippable at once.
     */
    private void startSkipTimer() {
        Log.d("vmax", "Starting skip ad time");
        if (getHeaderWrapper() != null) {
            int skip_seconds = getHeaderWrapper().getSkipSeconds();

            if (skip_seconds != 0) {
                adSkippable = false;
                if (uxType == UX_BANNER || uxType == UX_NATIVE) {
                    long remainingMillis = (skip_seconds * 1000) - elapsedMillis;
                    if (expiryTimer != null) {
                        expiryTimer.cancel();
                        expiryTimer = null;
                    }
                    expiryTimer = new CountDownTimer(remainingMillis, 1000) {

                        @Override
                        public void onTick(long l) {
                            elapsedMillis += 1000;
                        }

                        @Override
                        public void onFinish() {
                            handleAdSkippable();
                        }
                    };
                    expiryTimer.start();
                } else {
                    adSkippable = true;
                }
            } else {
                adSkippable = true;
                if (expiryTimer != null) {
                    expiryTimer = null;
                }
            }
        }
    }

    /**
     * Percentage of the view's area on screen: a 320x50 view with 320x25 visible gives 50. A
     * hidden or off-screen view gives -1, which callers treat as below 100.
     */
    private static int getVisiblePercent(View v) {

        if (v != null && v.isShown()) {
            Rect r = new Rect();
            boolean isVisible = v.getGlobalVisibleRect(r);
            if (isVisible) {

                int width = r.right - r.left;
                int height = r.bottom - r.top;

                int windowArea = v.getWidth() * v.getHeight();
                double visibleArea = width * height;

                return (int) (visibleArea * 100 / windowArea);
            }

        }
        return -1;
    }


    /**
     * For each pending record, once Firebase is enabled: records more than 7 whole days old are
     * removed, the rest get a conversion listener. A record 7 days and 23 hours old is still
     * watched. A record that fails to parse ends the loop for all later ones.
     */
    private static void cleanupExpiredPoints(Context context, SharedPreferences settings) {
        try {
            if (firebaseEnabled) {
                Map<String, ?> sharedPrefPointsList = settings.getAll();
                for (Map.Entry<String, ?> entry : sharedPrefPointsList.entrySet()) {
                    String s = entry.getValue().toString();
                    String[] arr = s.split(",");
                    String a_Key = arr[0];
                    String a_Tag = arr[1];
                    String a_UrlTag = arr[2];
                    long a_PointsEarned = Long.parseLong(arr[3]);
                    String a_CrDate = arr[4];
                    long a_MaxCoins = Long.parseLong(arr[5]);


                    Date currentDate = new Date();
                    Date clickedDate = dateFormat.parse(a_CrDate);
                    long diff = Math.abs(currentDate.getTime() - clickedDate.getTime());
                    long diffDays = diff / (24 * 60 * 60 * 1000);
                    if (diffDays > 7) {
                        settings.edit().remove(a_UrlTag).commit();
                    } else {
                        listenForConversion(a_Key, a_Tag, a_UrlTag, a_PointsEarned, a_MaxCoins, settings, context);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Posts account key, package, SDK version, advertising id and user agent as JSON on a
     * background thread and reads the whole reply; processTokenResponse then uses it on the main
     * thread to start Firebase.
     */
    private static void sendRdbRequest(final Context context, final String accountKey) {
        final String userAgent = NetUtils.getUserAgent(context);
        new AsyncTask<Void, Void, String>() {
            // JSON and strings are sent as their text; a map becomes an encoded query string and
            // is emptied as it is read.
            private String encodeParams(Object data) {
                String result = null;
                if (data instanceof String || data instanceof JSONObject || data instanceof JSONArray)
                    result = data.toString();
                else if (data instanceof Map) {
                    Uri.Builder builder = new Uri.Builder();
                    HashMap<String, Object> map = (HashMap<String, Object>) data;
                    if (map != null) {
                        for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, Object> entry = it.next();
                            builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                            it.remove();
                        }
                        result = builder.build().getEncodedQuery();
                    }
                }
                return result;
            }


            @Override
            protected String doInBackground(Void... voids) {
                String response = "";
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                BufferedReader reader = null;
                String serverURL = "https://adserver.example/delivery/rdb.php";
                try {
                    PackageInfo packageInfo = new PackageInfo( );
                    try {
                        packageInfo = context.getPackageManager( ).getPackageInfo( context.getPackageName( ), 0 );
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace( );
                    }
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("accountkey", accountKey);
                    jsonParams.put("de", "1");
                    jsonParams.put("mn", packageInfo.packageName);
                    jsonParams.put("vr", VmaxSdk.getSDKVersion());
                    jsonParams.put("advid", mAdvertisingId);
                    jsonParams.put("ua", userAgent);
                    conn = (HttpURLConnection) openPostConnection("POST", serverURL, null, "application/json", encodeParams(jsonParams));
                    // The first call sends the request; HttpURLConnection keeps the code, so the
                    // second call returns the same value without another request.
                    conn.getResponseCode();
                    inputStream = (conn.getResponseCode() < 400) ? conn.getInputStream() : conn.getErrorStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    do {
                        if (null == (line = reader.readLine()))
                            break;
                        response = response + line;
                    } while (true);
                } catch (Exception e) {
                    e.printStackTrace( );
                }

                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    processTokenResponse(result, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute(new Void[0]);
    }


    /**
     * getOutputStream connects the request, so the body is written before connect, which then does
     * nothing more.
     */
    private static URLConnection openPostConnection(String httpMethod, String urlString, String xvserv, String contentType, String params) throws IOException {

        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(!httpMethod.equals("GET"));
        conn.setRequestMethod(httpMethod);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("Authorization", "Bearer " + xvserv);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream os = new BufferedOutputStream(conn.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
        writer.write(params);
        writer.flush();
        writer.close();
        os.close();
        conn.connect();

        return conn;
    }

    /**
     * Static crediting used by the conversion listener: records the adspot, stores the maximum and
     * caps today's total. With 40 earned, 30 more and a maximum of 50, 70 is over 50, so 50 is
     * stored; a future stored date blocks the update.
     */
    private static void updatePointsEarned(Context context, final String key, final long pointsEarned, final long maxCoins) {

        try {
            SharedPreferences settings;
            if (Build.VERSION.SDK_INT >= 11 && context != null) {
                settings = context.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_MULTI_PROCESS);
            } else {
                settings = context.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_PRIVATE);
            }
            // check adspot list from shared-preference
            if (settings.contains(dailyMaxPointsAdspotListKey)) {
                ArrayList<String> adspotList = new ArrayList<String>(Arrays.asList((settings.getString(dailyMaxPointsAdspotListKey, "")).split(",")));
                if (key != null && !adspotList.contains(key)) {
                    String adspotsList = settings.getString(dailyMaxPointsAdspotListKey, "") + key + ",";
                    settings.edit().putString(dailyMaxPointsAdspotListKey, adspotsList).commit();
                }
            } else {
                settings.edit().putString(dailyMaxPointsAdspotListKey, key + ",").commit();
            }
            settings.edit().putLong(dailyMaxPointsKey, maxCoins).commit();

            // get date and compare with last updated date
            Date date = new Date();
            String currentDate = new SimpleDateFormat("yyyyMMdd").format(date);
            String lastUpdationDate = null;
            if (settings.contains(lastUpdationDateKey)) {
                lastUpdationDate = settings.getString(lastUpdationDateKey, currentDate);
            }

            long pointsEarnedToday = 0;
            boolean canUpdate = false;

            if (settings.contains(dailyPointsEarnedKey)) {
                pointsEarnedToday = settings.getLong(dailyPointsEarnedKey, 0);
            }

            if (lastUpdationDate != null && lastUpdationDate.equals(currentDate)) {
                canUpdate = true;
            } else if (lastUpdationDate == null || Integer.parseInt(lastUpdationDate) < Integer.parseInt(currentDate)) {
                // a new day starts counting from zero
                canUpdate = true;
                pointsEarnedToday = 0;
            }

            if (canUpdate) {
                settings.edit().putString(lastUpdationDateKey, currentDate).commit();
                if ((pointsEarned + pointsEarnedToday) > maxCoins) {
                    settings.edit().putLong(dailyPointsEarnedKey, maxCoins).commit();

                } else {
                    settings.edit().putLong(dailyPointsEarnedKey, (pointsEarned + pointsEarnedToday)).commit();

                }
            } else {
                Log.d("vmax", "points cannot be updated");
            }

        } catch (Exception e) {
        }
    }


    /**
     * Turns on web view debugging for debuggable apps from KitKat on, sets the background by type,
     * prepares the spinner and refresh handler, and registers the screen receiver for banner and
     * native views.
     */
    private void initViews(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 19 && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uxType == UX_BANNER) {
            setBackgroundColor(Color.parseColor(bannerBgColor));
        } else if (uxType != UX_NATIVE) {
            setBackgroundColor(getResources().getColor(android.R.color.black));
        }
        progressBar = new ProgressBar(getContext());
        refreshHandler = new RefreshHandler(this);
        showLoadingBar();
        progressBar.setVisibility(View.GONE);
        try {
            if (uxType == UX_BANNER || uxType == UX_NATIVE) {
                broadcastFilter = new IntentFilter();
                screenReceiver = new ScreenStateReceiver(this);
                broadcastFilter.addAction("android.intent.action.SCREEN_OFF");
                broadcastFilter.addAction("android.intent.action.USER_PRESENT");
                // Phone call events are only watched when the app may read phone state.
                if(Utility.isPermitted(context,"android.permission.READ_PHONE_STATE")){
                    broadcastFilter.addAction("android.intent.action.PHONE_STATE");
                }
                // Registered on sContext, so unregistration in cacheAdInternal and onDestroy must
                // use the same context.
                sContext.registerReceiver(screenReceiver, broadcastFilter);
            }
        } catch (Exception e) {
        }
    }



    private void unregisterScrollObserver(ViewGroup viewGroup) {
        try {
            if (viewGroup != null && uxType == UX_BANNER) {
                ViewTreeObserver viewTreeObserver = viewGroup.getViewTreeObserver();
                viewTreeObserver.removeOnScrollChangedListener(this);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("vmax", " At unregisterObserver()" + e.getMessage( ));
        }
    }

    /**
     * Writes the HTML to the disk cache unless a companion is expected without one, then loads the
     * cached file, or the companion URL when no file was written.
     */
    private void loadAdContent(Object adData) {

        final String adSpotIdString = adSpotId;
        final String htmlFileName = adSpotIdString + ".html";

        new AsyncTask<Void, Void, DiskLruCache>() {

            @Override
            protected DiskLruCache doInBackground(Void... voids) {
                DiskLruCache mDiskLruCache = null;
                VastAdView vastAdView = null;
                if(AdCache.getInstance().getAds()!= null){
                    vastAdView = AdCache.getInstance().getAds().get(adSpotId);
                }
                if (!showCompanionAd || (vastAdView != null && vastAdView.getCompanionAd() != null)) {
                    mDiskLruCache = FileUtils.saveFileInCache((String) VmaxAdView.this.adData, htmlFileName, getContext());
                }
                return mDiskLruCache;
            }

            @Override
            protected void onPostExecute(DiskLruCache mDiskLruCache) {
                try {

                    VastAdView vastAdView = null;
                    if(AdCache.getInstance().getAds()!= null){
                        vastAdView = AdCache.getInstance().getAds().get(adSpotId);
                    }
                    // prefer the cached HTML file; fall back to the companion URL
                    if (mDiskLruCache != null && adWebView != null) {
                        String url3 = mDiskLruCache.getHTMLFilePath(htmlFileName);
                        adWebView.loadUrl("file://" + (url3));
                    } else if (showCompanionAd && vastAdView != null && vastAdView.getCompanionUrl() != null) {
                        adWebView.loadUrl(vastAdView.getCompanionUrl());
                    }
                } catch (Exception ex) {
                    Log.d("vmax_" + adSpotId, "vmax error: To load file to webview");
                }
            }
        }.execute(new Void[0]);
    }

    static String sdkTag;

    private String adSlotId = "";

    /**
     * Step, in minutes, by which handleAdError grows the block while it is under one minute.
     */
    private double blockIncrement = .5;
    private boolean companionRequested = false;

    // Enum to store different MRAID Ad states.
    public enum MraidState {
        LOADING, DEFAULT, EXPANDED, HIDDEN, RESIZED
    }

    /**
     * Loads a partner ad described by a mediation header: cancels the timeout, restores
     * orientation, fills localExtras with targeting and layout data, then starts a
     * VmaxMediationSelector with a listener chosen by UX type. An empty header returns without any
     * callback.
     */
    private void loadMediationAd(String mediationHeader) {
        Log.d("vmax", "loadMediationAd() mediationHeader:" + mediationHeader + " ux= " + uxType);
        try {
            if (timeoutTimer != null) {
                isTimerCancelled = true;
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        } catch (Exception e) {
        }
        isVideoComplete = false;
        restoreOrientation();
        if ((mediationHeader == null) || (mediationHeader.equals(""))) {
            return;
        }
        Map<String, Object> localExtras = null;
        try {
            localExtras = new HashMap<String, Object>();
            localExtras.put("adview", this);
            localExtras.put("vmaxAdPartner", adPartner);
            // Partners get the timeout in seconds: 20000 ms becomes 20.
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

            // For two banner adapters named in the header, the layout is cleared and, unless the
            // ad shows at once, the adapter is asked to cache.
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
                localExtras.put("nativeListener", new NativeAdCallback());
                int height, width;
                if (isXmlLayout) {
                    height = getHeight();
                    width = getWidth();
                } else {
                    height = getAdmobNativeExpressAdSizeHeight();
                    width = getAdmobNativeExpressAdSizeWidth();
                }

                // With no size from the XML layout or setAdmobNativeExpressAdSize, defaults follow
                // the layout: in-feed 320x80, content stream 300x250, tile 300x300, otherwise
                // 1x250.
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

            // Inline ads ask for a 3:2 size from the snapped scale: 80 snaps to 50 and gives
            // 150x100, 150 gives 450x300, 100 gives 300x200; with no scale 300x250.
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
            // One native adapter needs an explicit width and height; failing to read them is error
            // 1013.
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

            // Reads reward points and the reward URL from this header's adnetwork_params before
            // they are handed to partners.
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

        // Built even after a failure above, with whatever extras were filled in.
        mediationSelector = new VmaxMediationSelector(sContext, null, localExtras, mediationHeader);
        if (uxType == UX_INTERSTITIAL) {
            // Interstitial partners report success through onAdLoaded with no view; the view form
            // means something went wrong and is reported as no fill.
            mediationSelector.loadAd(new VmaxCustomAdListener() {

                @Override
                public void onAdLoaded() {
                    isNoFill = false;
                    reportFillStatus(adRenderer.fillHeader, stsFill, false);

                    if (adRenderer != null) {
                        // Clearing the stored header and data means a later failure of this
                        // partner cannot switch to the backup ad.
                        if (adRenderer.header != null) {
                            adRenderer.header = null;
                            adRenderer.data = null;
                            adRenderer.fillHeader = null;
                        }
                    }

                    // Both branches show at once on auto-show or report ready otherwise; the
                    // network check only decides whether companionRequested is set when the header
                    // has an intent element.
                    if (isInterstitialNetwork(mediationHeader)) {
                        if (getHeaderWrapper().getIntentElement() != null) {
                            companionRequested = true;
                        }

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
                        loadMediationFallBackAd();
                    } else if (adRenderer != null && adRenderer.header != null && !adRenderer.header.equals("")) {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        mediationSelector = null;
                        loadBackupAd();
                    } else {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        if (adNeedsReset) {
                            dismissDummyPopup();
                        }
                        adReady = true;
                        adState = AdState.STATE_AD_ERROR;
                        final VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get(errorCode);
                        error.setErrorDescription(errorResponse);
                        handleAdError(error);
                    }
                }

                @Override
                public void onAdClicked() {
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
                public void onVideoAdEnd(boolean isCompleted) {
                    onMediaEnd(isCompleted);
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

                // Only one interstitial adapter reports its impression here; showMediationAd sends
                // the impression for the others when they show.
                @Override
                public void logMediationImpression() {
                    if (mediationHeader != null) {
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
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            processRewardHeader(getHeaderWrapper().getClickHeader(), false);
                        }
                    }, 500l);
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
                public void onVideoAdEnd(boolean isCompleted) {
                    onMediaEnd(isCompleted);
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
                    // While the end card is expanded, handleAdRefresh leaves the ad alone.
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
                    // Some banner adapters load without handing over a view, as they draw into the
                    // layout themselves; they are shown or reported ready like the others.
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
                                    cachedAdView = null;
                                    currentState = cachedMediationState;
                                    adState = AdState.STATE_AD_READY;
                                    Log.d("vmax", "Callback onAdReady()");
                                    if (adListener != null) {
                                        adListener.onAdReady(VmaxAdView.this);
                                    }
                                    if (isPendingShow) {
                                        isPendingShow = false;
                                        showAdInternal();
                                    }
                                }
                            }
                        }
                    } else {
                        // On auto-show or refresh the view replaces the current ad and refresh
                        // starts; otherwise it is kept in cachedAdView until showAdInternal.
                        if (adNeedsReset) {
                            adReady = true;
                            removeAllViews();
                            startRefreshTimer();
                            resetAdState(false);
                            addView(v);
                        } else {
                            cachedAdView = v;
                            currentState = cachedMediationState;
                            adState = AdState.STATE_AD_READY;
                            Log.d("vmax", "Callback onAdReady()");
                            if (adListener != null) {
                                adListener.onAdReady(VmaxAdView.this);
                            }
                            if (isPendingShow) {
                                isPendingShow = false;
                                showAdInternal();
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
                        loadMediationFallBackAd();
                    } else if (adRenderer != null && adRenderer.header != null && !adRenderer.header.equals("")) {
                        if (mediationSelector != null) {
                            mediationSelector.destroyView();
                        }
                        mediationSelector = null;
                        loadBackupAd();
                    } else {
                        adReady = true;
                        adState = AdState.STATE_AD_ERROR;
                        final VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get(errorCode);
                        error.setErrorDescription(errorResponse);
                        handleAdError(error);
                    }
                }

                @Override
                public void onAdClicked() {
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
                        if (mediationHeader.indexOf("FaceBookBanner") != -1) {
                            hitMediationImpression();
                        }
                    }
                }
            });
        }
    }

    private Section.PageCategory pageCategory;
    protected Object listener;
    private Map<String, String> extraParams;
    private double scalefactor = 1.0;
    private double thresholdRatio = 0.5;
    /**
     * Sent as request type "2" when true, "1" otherwise.
     */
    private boolean isRefreshRequest = false;

    /**
     * Expects status "0" and, under key "1", a token with the database URL, app id and app key,
     * which start Firebase; any other status or a parse error only logs.
     */
    private static void processTokenResponse(String content,Context context) {
        try {
            SharedPreferences preference = null;
            if (Build.VERSION.SDK_INT >= 11) {
                preference = context.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_MULTI_PROCESS);
            } else {
                preference = context.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_PRIVATE);
            }   
            if (content!=null && !TextUtils.isEmpty(content)) {
              
                JSONObject firebaseResp = new JSONObject(content);
                String status = firebaseResp.getString("status");
                if (status.equals("0")) {
                    String firebaseToken = firebaseResp.getJSONObject("1").getString("token");
                    if (firebaseToken!=null && !TextUtils.isEmpty(firebaseToken)){
                        String dbUrl = firebaseResp.getJSONObject("1").getString("database_url");
                        String fireApp = firebaseResp.getJSONObject("1").getString("app_id");
                        String fireKey = firebaseResp.getJSONObject("1").getString("app_key");
                        String fireToken = firebaseResp.getJSONObject("1").getString("token");
                        initFirebaseAuth(context, preference, dbUrl, fireApp, fireKey, fireToken);

                    }
                }
                else{
                    Log.d("vmax","Token response failure " + status);

                }

            } else {
                Log.d("vmax","TOKEN Response empty");

            }
        } catch (Exception e1) {
        }
    }


    /**
     * Sends the request through adRenderer, which prepareWebView created. The response reads
     * reward data, then goes to handleAdResponse when its UX type matches (billboards always
     * pass), takes the native path for native views, and otherwise reports a wrong UX type or no
     * fill.
     */
    private void requestAd(Map<String, String> params , int callType){
        if (adRenderer != null) {
            adState = AdState.STATE_AD_REQUESTED;

            final String requestType = isRefreshRequest ? "2" : "1";


            String pageCateg = pageCategory != null ? pageCategory.getValue() : "";
            String sectionCateg = sectionCategory != null ? sectionCategory.getValue() : "";

            adRenderer.requestAd(adSpotId,
                    sContext, timeOut,
                    VmaxAdView.this, mAdvertisingId, params,adPosition, isTestDevice(), pageCateg,
                    sectionCateg, adUnitKey,new AdCallbacks.ResponseListener() {
                        @Override
                        public void onResponse(Object object) {

                            // Runs the direct response path, which also turns on event URLs for
                            // logEvent.
                            processRewardHeader(null, true);

                            if (getHeaderWrapper().getUxType() == uxType) {
                                handleAdResponse(object);
                            } else if (uxType == UX_BANNER && inlineDisplay) {
                                Log.d("vmax", "Inline Display Ad ");
                                handleAdResponse(object);
                            } else if (uxType == UX_NATIVE && adRenderer.isNativeAd) {
                                Log.d("vmax", "Native ad ");
                                // A native mediation response loads the partner named in the
                                // header; without one it is error 1010.
                                if (adRenderer.isMediationAd){
                                    if (getHeaderWrapper().getMediationNetwork() != null) {
                                        currentState = mediationState;
                                        loadMediationAd(getHeaderWrapper().getMediationNetwork().toString());
                                    } else {
                                        adState = AdState.STATE_AD_ERROR;
                                        VmaxAdError adError = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
                                        adError.setErrorDescription("Failed to load AD");
                                        handleAdError(adError);
                                    }
                                }else{
                                    JSONObject jObj = null;

                                    try {
                                        jObj = new JSONObject(String.valueOf(object));
                                        if (jObj != null) {
                                            // With a fetch URL, the first response only holds
                                            // trackers; the assets come from that URL and are
                                            // marked adHidden so the trackers get merged.
                                            if (jObj.has("VSERV_AD_FETCH_URL")) {
                                                try {
                                                    if (jObj.has("impTrackers")) {
                                                        try {
                                                            companionTrackers = jObj.getJSONArray
                                                                    ("impTrackers");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (jObj.has("clickTrackers")) {
                                                        try {
                                                            clickTrackers =  jObj.getJSONArray
                                                                    ("clickTrackers");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (jObj.getString("VSERV_AD_FETCH_URL") != null
                                                            && !jObj.getString("VSERV_AD_FETCH_URL").equals("")) {
                                                        final String nativeURL = jObj.getString("VSERV_AD_FETCH_URL");
                                                        adRenderer.fetchAdFromUrl(nativeURL,
                                                                new AdCallbacks.ResponseListener() {

                                                                    @Override
                                                                    public void onResponse(
                                                                            Object object) {

                                                                        try {
                                                                            JSONObject jsonObject =new JSONObject(String.valueOf(object));
                                                                            adHidden = true;
                                                                            formCustomNativeAd(jsonObject, jsonObject);

                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }, VmaxAdView.this);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                // Ad content is in the response itself: construct the native ad
                                                adHidden = false;
                                                formCustomNativeAd(jObj, jObj);

                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                adState = AdState.STATE_AD_ERROR;
                                if (object != null && object instanceof String && !TextUtils.isEmpty(object.toString())) {
                                    VmaxAdError adError = (VmaxAdError) VmaxAdError.getErrorList().get("1007");
                                    adError.setErrorDescription("Wrong UX type given for the AdSpot ID");
                                    handleAdError(adError);
                                } else {
                                    VmaxAdError adError = (VmaxAdError) VmaxAdError.getErrorList().get("1001");
                                    adError.setErrorDescription("No Ad in inventory");
                                    handleAdError(adError);
                                }
                            }
                        }
                    },callType,adPrefix,keyword,extraParams,adNetworkName,adFinished,requestType);

        }
    }


   
    /**
     * Asks Google Play services for the advertising id when none is stored. The id is kept only
     * when ad tracking is not limited, so with the limit on it stays null and is asked again next
     * time. getAdvertisingIdInfo blocks and must not run on the main thread; any failure leaves
     * the id null.
     */
    private static void loadAdvertisingId(Context contx) {
        try {
            if (mAdvertisingId == null) {
                // Google Play services are reached through reflection.
                Class<?> mGPlayServiceUtilClass = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
                Class<?> mtypes[] = new Class<?>[] { Context.class };
                Method m = mGPlayServiceUtilClass.getMethod("isGooglePlayServicesAvailable", mtypes);
                Object[] args = new Object[] { contx };
                
                // The returned status is compared against ConnectionResult.SUCCESS.
                Object result = m.invoke(null, args);
                
                int sucessValue = ((Number) Class.forName("com.google.android.gms.common.ConnectionResult")
                        .getField("SUCCESS").get(null)).intValue();
                if (((Number) result).intValue()  == sucessValue) {
                    Class<?> mAdvertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    mtypes = new Class<?>[] {Context.class};
                    Method m1 = mAdvertisingIdClientClass.getMethod("getAdvertisingIdInfo", mtypes);
                    Object adInfoObject = m1.invoke(null, contx);
                    
                    Class<?> mAdvertisingIdInfoClass = adInfoObject.getClass();
                    mtypes = new Class<?>[] {};
                    m1 = mAdvertisingIdInfoClass.getMethod("isLimitAdTrackingEnabled", mtypes);
                    autoCache = (Boolean) m1.invoke(adInfoObject);

                    if (!autoCache) {
                        m1 = mAdvertisingIdInfoClass.getMethod("getId", mtypes);
                        mAdvertisingId = (String) m1.invoke(adInfoObject);
                    } else {
                        mAdvertisingId = null;
                    }

                    if (mAdvertisingId != null) {
                        Log.d("vmax", "Device Advertisement Id: " + mAdvertisingId);
                    }            
                }
            }
        }
        catch (Exception e) {
        }
    }


    /**
     * Shows a cached partner ad: banners restart refresh, other types count the impression unless
     * their adapter reports it through logMediationImpression, the instream player gets its
     * container, and the placeholder popup is dismissed.
     */
    private void showMediationAd(boolean showAd) {
        if (mediationSelector != null) {
            adReady = true;
            String adContent = "";
            if (uxType == UX_BANNER)
            {
                startRefreshTimer();
            }
            
            if(uxType != UX_BANNER) {

                if (!headerAdFailed) {
                    if (getHeaderWrapper().getMediationNetwork() != null) {
                        adContent = getHeaderWrapper().getMediationNetwork()
                                .toString();
                    }
                } else {
                    if (getHeaderWrapper().getFallbackMediationNetwork() != null) {
                        adContent = getHeaderWrapper().getFallbackMediationNetwork()
                                .toString();
                    }

                }
                if(adContent != null && (adContent.indexOf("FaceBookInterstitial") == -1 && adContent.indexOf("FaceBookNative") == -1))
                {
                    hitMediationImpression();
                }

            }
            resetAdState(showAd);
            
            if (hasPrefetched && mediationSelector != null) {
                mediationSelector.setVideoPlayerDetails(videoContainer, videoPlayerSet);
            }
            
            mediationSelector.showAd();

            dismissDummyPopup();

        }
    }

    /**
     * True when the adapter name contains any of six full-screen video or interstitial adapter
     * names.
     */
    private boolean isInterstitialNetwork(String rcvAdNetworkName) {
        boolean nwType =false;
        try {
            if(rcvAdNetworkName !=null && (
                    rcvAdNetworkName.indexOf("VungleInterstitial") != -1
                            ||
                            rcvAdNetworkName.indexOf("AdColonyInterstitial") != -1
                            ||
                            rcvAdNetworkName.indexOf("ChartboostInterstitial") != -1
                            ||
                            rcvAdNetworkName.indexOf("UnityAdsRewardedVideo") != -1
                            ||
                            rcvAdNetworkName.indexOf("TellalinRewardVideo") != -1
                            ||
                            rcvAdNetworkName.indexOf("InmobiRewardedVideo") != -1
            )) {

                nwType = true;
            }
        } catch (Exception e) {

        }
        return nwType;
    }

    /**
     * Clears the back-off and the load timeout after a show, watches banner scrolling, marks the
     * ad ready, and reports onAdRefresh when this show replaced a finished ad; adFinished is then
     * cleared.
     */
    private void resetAdState(boolean showAd) {
        backoffBase = 1.0;
        scalefactor = 1.0;
        alphaLevel = 0.0;
        blockedTimeMs = 0L;
        countDownInterval = 1000L;

        try {
            if (this.timeoutTimer != null) {
                this.isTimerCancelled = true;
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        } catch (Exception e) {
        }

        if (uxType == UX_BANNER) {
            registerScrollObserver(VmaxAdView.this);
        }

        adState = AdState.STATE_AD_READY;

        if (adFinished) {
            Log.d("vmax_" + adSpotId, "Callback onAdRefresh()");
            adState = AdState.STATE_AD_READY;
            if (null != adListener) {
                adListener.onAdRefresh();
            }
        } 

        adFinished = false;
    }

    // True for large and extra-large screen layouts.
    private boolean isLargeScreen(Context context) {
        // 0xf is the screen size mask; 3 and 4 are the large and extra-large size values.
        return (context.getResources().getConfiguration().screenLayout & 0xf) >= 3;
    }

    /**
     * Never returns null: without a response an empty HeaderWrapper is returned, so callers can
     * chain calls on it.
     */
    private HeaderWrapper getHeaderWrapper() {
        return adRenderer != null && adRenderer.getResponse() != null && adRenderer.getResponse().getHeaderWrapper() != null
                ? adRenderer.getResponse().getHeaderWrapper() : new HeaderWrapper(null);
    }

    /**
     * Starts an asynchronous country lookup whose reply sets countryCode, and returns the value
     * countryCode held when the lookup began.
     */
    private String getMccFromServer() throws Exception {
        BufferedReader reader = null;
        try {
            (new HttpClient()).new RequestTask(0, "http://geo.example/get-iso-country.php".trim(),
                    new HttpClient.SuccessListener() {
                        @Override
                        public void onSuccess(Object response, Map headers) {
                            VmaxAdView.this.countryCode = (String) response;
                        }
                    }, new HttpClient.ErrorListener() {
                        @Override
                        public void onError(Object error) {}
                    }, NetUtils.getUserAgentHeader(sContext), 0, sContext).execute(new String[0]);
            Log.i("vmax", "server data: " + this.countryCode);
            return this.countryCode;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Wraps the context so it can be swapped later, and turns on debugEnabled so cacheAdInternal
     * registers the view in AdContainer.
     */
    public static VmaxAdView getMutableInstance(Context context, String adSpotKey, int type){
       debugEnabled = true;
       MutableContextWrapper newContext = new MutableContextWrapper(context);
       return new VmaxAdView(newContext, adSpotKey, type);
    }

    private void getNativeImgs() {
        try {
            loadNativeImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears properties an XML layout may have set, so they do not interfere with the ad.
     */
    private void resetViewProperties() {
        setContentDescription(null);
        setLongClickable(false);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setAlpha(1.0F);
        if (Build.VERSION.SDK_INT >= 23) {
            setForeground(null);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        }
    }

    /**
     * Accepts every public UX code; the adspot must be non-empty and contain at least one digit
     * and one letter, so "ab12" passes while "abc" and "123" fail.
     */
    private boolean validateAdConfig() {
        boolean isValid = true;

        if ((uxType != UX_BANNER && uxType != UX_BILLBOARD && uxType != UX_NATIVE
                && uxType != UX_NATIVE_INFEED && uxType != UX_NATIVE_CONTENT_STREAM
                 && uxType != UX_NATIVE_ICON
                && uxType != UX_NATIVE_TILE && uxType != UX_INTERSTITIAL
                && uxType != UX_INSTREAM_VIDEO) ) {
            Log.e("vmax", "Invalid UX type");
            isValid = false;

        } else if (adSpotId == null || TextUtils.isEmpty(adSpotId)) {
            isValid = false;
            Log.e("vmax", "Mandatory parameter Adspot Key missing");

        } else if (!(adSpotId.matches(".*[0-9].*") && adSpotId.matches(".*[a-zA-Z].*"))) {
            isValid = false;
            Log.e("vmax", "Invalid Adspot Key passed");

        }

        return isValid;
    }

    /**
     * Like validateAdConfig, but interstitial and instream types are not allowed in XML.
     */
    private boolean validateXmlAdConfig() {
        boolean isValid = true;

        if ((uxType != UX_BANNER && uxType != UX_BILLBOARD && uxType != UX_NATIVE
                && uxType != UX_NATIVE_INFEED && uxType != UX_NATIVE_CONTENT_STREAM
                && uxType != UX_NATIVE_ICON
                && uxType != UX_NATIVE_TILE) ) {
            Log.e("vmax", "XML approach is not allowed for the UX type passed");
            isValid = false;

        } else if (adSpotId == null) {
            Log.e("vmax", "Mandatory parameter Adspot Key missing");
            isValid = false;
        } else if (!(adSpotId.matches(".*[0-9].*") && adSpotId.matches(".*[a-zA-Z].*"))) {
            Log.e("vmax", "Invalid Adspot Key passed");
            isValid = false;
        }

        return isValid;
    }


    /**
     * Refuses a new load while the icon popup is fullscreen, a native video is unfinished or
     * fullscreen, or a mediation video is still running.
     */
    private boolean validateAdLoadCondition() {
        boolean isValid = true;

        if ( nativeIcon  != null && nativeIcon.isPopupVisibleOnScreen() ){
            isValid = false;
            Log.d("vmax_" + adSpotId, "Icon is in fullscreen. Skip Ad request");

        } else if ( nativeMediaView != null && ( (!nativeMediaView.isVideoCompleted())
                || (nativeMediaView.isNativeFullscreen()) ) ){
            isValid = false;
            Log.d("vmax_" + adSpotId, "VIDEO is not completed. Skip Ad request");

        } else if (mediationSelector != null && !companionStartFlag) {
            isValid = false;
            Log.d("vmax_" + adSpotId, "Mediation VIDEO is not completed. Skip Ad request");

        }

        return isValid;
    }

    /**
     * Refuses a new load while the inline billboard video is unfinished or fullscreen.
     */
    private boolean validateInlineVideoCondition() {
        boolean isValid;
        if (inlineVideo != null && (!inlineVideo.isVideoCompleted() || inlineVideo.isInlinevastFullScreen())) {
            Log.d("vmax_" + adSpotId, "VIDEO is not completed. Skip Ad request");
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    private String adRequestId = null;
    private boolean isAutoShow = false;
    private boolean adStarted = false;
    String adTag = "";
    private boolean adViewDestroyed;

    public enum PlacementType {
        BANNER, INTERSTITIAL, FRAME, NATIVE, IN_CONTENT_VIDEO
    }



    private boolean prepareWebView() {

        try {
            if(!validateAdConfig()) {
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
                        // Runs when the page loads: applies billboard scaling, injects the margin
                        // reset and the MRAID script once per web view, then shows, reports ready
                        // or finishes rendering.
                        Log.d("vmax_" + adSpotId, "onWVLoaded()");

                        try {
                            boolean isPR=getHeaderWrapper().isResizable(false);
                            // The web view still loading takes precedence over the one on screen.
                            AdWebView loadedView = adWebView2 != null ? adWebView2 : adWebView;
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
                                        loadedView.evaluateJavascript("document.body.style.zoom="+ (xfactor/100), null);
                                    }
                                    else{
                                        loadedView.loadUrl("javascript:document.body.style.zoom="+ (xfactor/100));
                                    }
                                    removeAllViews();
                                    addView(loadedView, params);

                                }else {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                removeAllViews();
                                addView(loadedView, params);
                            }
                            }
                            // A web view still loading gets the margin reset and MRAID script
                            // before the ad is reported.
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

                                // A resizable interstitial is sized to its content height, or
                                // fills the screen when the height is still zero.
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
                            // Ads that are not pre-filled report ready or show here; pre-filled
                            // ones were already handled and only stop loading.
                            if (!adFilled) {
                                if (adNeedsReset) {
                                    if (uxType == UX_BANNER) {
                                        showAdInternal();
                                    } else {
                                        showAdInternal();
                                        finishRendering();
                                    }
                                } else {
                                    markAdReady();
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
                        // A page change on a banner counts its impression once, then is reported
                        // as a click after 500 ms.
                        if (uxType == UX_BANNER) {
                            if (!adStartedReported) {
                                adStartedReported = true;
                                handleImpression();
                            }
                        }

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                onAdClicked();
                            }
                        }, 500);


                    }
                });
                adWebView2 = new AdWebView(
                        getContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Pages loaded from file URLs may not read other origins.
                    adWebView2.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }
                // remove mixed content warnings
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 0 is MIXED_CONTENT_ALWAYS_ALLOW, so HTTPS pages may load HTTP resources.
                    adWebView2.getSettings().setMixedContentMode(0);
                }
                adWebView2.getSettings().setSupportZoom(false);
                adWebView2.getSettings().setJavaScriptEnabled(true);
                // Replaced by the client set just below.
                adWebView2.setWebChromeClient(new WebChromeClient());
                adWebView2.setWebViewClient(webViewClient);
                adWebView2.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onGeolocationPermissionsShowPrompt(String origin,
                                                                   GeolocationPermissions.Callback callback) {
                        // geolocation permission is denied
                        super.onGeolocationPermissionsShowPrompt(origin, callback);
                        // Denies the request and remembers that answer for the origin.
                        callback.invoke(origin, false, true);
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        Log.i("vmax", "onJsAlert");

                        // Returning false leaves the alert to the default handling.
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

    /**
     * Banner impressions: a web ad runs the header's impression script in its web view; a
     * mediation banner sends the impression URLs unless its adapter reports them itself.
     */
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

    private void cacheAdInternal() {
        // Central load entry. A ready ad is reported ready again, a running request is left alone,
        // a blocked adspot gets an error with the seconds left, and an unskippable ad only logs.
        // Otherwise per-load state is reset, the guard checks run, and a request starts when
        // adReady allows.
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

            // Loads are allowed once countDownInterval has caught up with the block; with
            // blockedTimeMs 60000 and countDownInterval 21000 the error below says to try after 39
            // seconds.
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
                    // A refused load returns without a callback, and RefreshHandler restarts the
                    // refresh timer for such cases.
                    if (!validateAdLoadCondition() || !validateInlineVideoCondition()) {
                        return;
                    }

                    resetRefresh();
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

                        // Only banner and native views keep the screen receiver.
                        if (uxType != UX_BANNER
                                && uxType != UX_NATIVE) {
                            if (screenReceiver != null && sContext != null) {
                                sContext.unregisterReceiver(screenReceiver);
                            }
                            screenReceiver = null;
                            broadcastFilter = null;
                        }

                        // A refresh (adFinished) or auto-show load displays its result at once.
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

                        // sContext must be an Activity here; cacheAd and showAd check that with
                        // isActivityContext.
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
                        } else if (isFrequencyCapped()) {
                            VmaxAdError adError = VmaxAdError.getErrorList().get("1002");
                            adError.setErrorDescription("Error Code : 3005 Error Message : You've exhausted your daily limit of rewarded video points");
                            handleAdError(adError);
                        } else if (adReady) {
                            adStarted = false;
                            adReady = false;
                            isTimerCancelled = false;
                            adPartner = new VmaxAdPartner();
                            // Caching uses the cache timeout; auto-shown interstitials show the
                            // spinner, the placeholder popup unless instream, and the ad timeout;
                            // auto-shown banners use the loading timeout.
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
                                    startLoadingTimer();
                                }
                            }
                            // can make a fresh request
                            adState = AdState.STATE_AD_NOT_REQUESTED;
                            // set up refresh timer if present
                            startRefreshTimer(getHeaderWrapper().getRefreshRate());
                            // adRenderer still belongs to the previous request here, so the
                            // refresh rate comes from the previous response.
                            checkCountryAndLoad(null, uxType);
                        }

                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                        VmaxAdError adError = VmaxAdError.getErrorList().get("1012");
                        adError.setErrorDescription("Cannot cache Ad.Please check your integration.");
                        handleAdError(adError);
                    }
                }
            } else {
                // Reported straight to the listener without handleAdError, so the block does not
                // grow; banner and native messages say the SDK retries, others carry the blocked
                // time.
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
        // Reports error 1002 only when a listener is set, and returns false either way.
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

	private String statusText = "";
	String adInfo = "";

/**
 * Shows the cached ad, or requests one first when nothing is cached yet
 */
private void showAdInternal()
{
	// adReady true means nothing is cached, so an auto-show load starts; a cached unstarted ad is
	// displayed by kind; otherwise error 1014 is reported and orientation is saved for
	// handleAdError to restore.
	try {
		if(adReady){
			isAutoShow = true;
				// Before setRefreshRate is called, auto-show arms a 30-second refresh.
				if(!impressionDone)
					startRefreshTimer(30);
				cacheAdInternal();
		}else if(adRenderer != null && !adStarted){
			Log.d("vmax", "showad called :");
			// A cached mediation banner view is added directly; other cached mediation ads go
			// through showMediationAd, and both sides of the network check call it the same way.
			if(currentState.equals(cachedMediationState) && uxType != UX_NATIVE)
			{
				if (mediationSelector != null)
				{
					if(cachedAdView !=null)
					{
						removeAllViews();
						startRefreshTimer();
						resetAdState(true);
						addView(cachedAdView);
					}
					else{
						if(isInterstitialNetwork(mediationSelector.mediation) && getHeaderWrapper().getDisplayFlag() != null)
							showMediationAd(true);
						else 
							showMediationAd(true);
					}
				}
			}
			else if(adRenderer.getAdController() instanceof AdViewController && !adRenderer.isMediation)
			{
				Log.d("vmax", "showMraid AD :"+currentState);
				showMraidAd();
			}
			else if(adRenderer.getAdController() instanceof VastAdView && !adRenderer.isMediation)
			{
				Log.d("vmax", "showVast AD :"+currentState);
				isAdHidden = false;
				if(getHeaderWrapper().getDisplayFlag() != null)
					showVastAd();
				else
					showVastAd();	
			}else
			{	
				// A native ad with a media view loads it first when the header enables media
				// views; the ad is drawn on attach, and a failed first attach draws it without
				// video.
				if(uxType == UX_NATIVE){
					if(nativeMediaView != null)
					{
						boolean renderMediaview = false;
						if(getHeaderWrapper() != null)
							renderMediaview = getHeaderWrapper().isMediaViewEnabled(true);
						if(renderMediaview){
							nativeMediaView.setNativeViewListener(new NativeViewListener() {
								@Override
								public void onAttachSuccess(ViewGroup viewGroup) {
									Log.i("vmax", "VmaxNativeMediaView loaded");
									try {
										if (adJson != null && nativeMediaView != null) {
											adJson.put("mediaView", nativeMediaView);
											adLoaded = true;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									adRequestHandler = new NativeAdHandler(
											adJson, sContext);
									adRequestHandler
											.setAdListener(adListener);
									renderAd();
								}

								@Override
								public void onAttachFailed(String message) {
									Log.i("vmax",
											"Could not load VmaxNativeMediaView");
									if (!adLoaded) {
										nativeMediaView = null;
										adRequestHandler = new NativeAdHandler(adJson, sContext);
										adRequestHandler
												.setAdListener(adListener);
										renderAd();
									} else
									{
										VmaxAdError error =  (VmaxAdError) VmaxAdError.getErrorList().get("1010");
										error.setErrorDescription("Error in rendering native Ad");
										handleAdError(error);
									}
								}
							});
							nativeMediaView.loadView();
						}else
							renderAd();
					}else
						renderAd();
				}
				else{
					Log.d("vmax", "else showad called :"+currentState);
				Log.d("vmax", "else showad called isAdHidden :"+isAdHidden	);
				
				// A mediation ad hidden earlier is shown now.
				if(isAdHidden)
				{
					isAdHidden = false;
					if(mediationSelector != null)
					{   
						Log.i("vmax", "showVideoAd "+"Mediation");
						if(isInterstitialNetwork(mediationSelector.mediation) && getHeaderWrapper().getDisplayFlag() != null)
							showMediationAd(true); 
						else
							showMediationAd(true);
					}
				}

				// A show arriving during a request or mediation load is kept in isPendingShow; an
				// interstitial meanwhile shows the placeholder popup unless it is instream.
				if(adState == AdState.STATE_AD_REQUESTED || currentState == mediationState)
				{
					isPendingShow = true;
					if(uxType == UX_INTERSTITIAL && !hasPrefetched){
						showDummyPopup();
					}
				}
				// Returns before adReady is set, since nothing has been shown yet.
				return;
				}
				}
			// Lets the next showAdInternal call request a fresh ad instead of reusing this one.
			adReady = true;
		}else
		{
			// Saves the activity orientation for handleAdError to restore.
			adPosition = -1;
			if(getContext() instanceof MutableContextWrapper)
				originalOrientation = ((Activity)((MutableContextWrapper)getContext()).getBaseContext()).getRequestedOrientation();
			else
				originalOrientation = ((Activity)getContext()).getRequestedOrientation();
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1014");
			error.setErrorDescription("Ad not cached");
			handleAdError(error);
		}
	} catch (Exception e) {
		e.printStackTrace();
		VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1012");
		error.setErrorDescription("Ad not cached properly.");
		handleAdError(error);
	}
	
}

private void renderAd() {
	// Chooses the layout from the folded native flags: in-feed, content stream (isClosed), icon
	// (isCollapsible), tile (cachedFlag), or the developer's own view through bindAdView. Each
	// layout replaces this view's children with its result, or reports error 1010.
	if (isInFeed) {
		Log.i("vmax", "In-feed");
		VmaxNativeInfeed nativeInfeed = new VmaxNativeInfeed(this,
				adRequestHandler);
		nativeInfeed.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeInfeed.setNativeAd();
	} else if (isClosed) {
		Log.i("vmax", "Content Stream");
		VmaxNativeContentStream nativeCS = new VmaxNativeContentStream(this, adRequestHandler);
		nativeCS.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeCS.setNativeAd();
	} else if (isCollapsible) {
		Log.i("vmax", "Icon");
		nativeIcon = new VmaxNativeIcon(this, adRequestHandler);

		// The icon layout uses the element set through setNativeIconElementName, or imageIcon.
		if (getNativeIconElementName() != null)
			nativeIcon.setImageElement(getNativeIconElementName());
		else
			nativeIcon.setImageElement("imageIcon");

		nativeIcon.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeIcon.setNativeAd();
	} else if (cachedFlag) {
		Log.i("vmax", "Tile");
		VmaxNativeTile nativeTileView = new VmaxNativeTile(this, adRequestHandler);
		nativeTileView.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeTileView.setNativeAd();
	} else {

		if (adRequestHandler != null)
			adRequestHandler.bindAdView(this, this);
	}
}


/**
 * Native rendering failed: the view may load again and the error goes out as 1010.
 */
void handleRenderFailure() {
	adReady = true;
	adState = AdState.STATE_AD_ERROR;
	VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
	error.setErrorDescription("Error in rendering native Ad");
	handleAdError(error);
}

void handleAdError(VmaxAdError error)
{
	// Records the failure, applies the no-fill back-off, sends the fill status, frees the view for
	// a new load, stops timers and the spinner, reports the error unless a refreshed ad failed,
	// and restarts refresh or restores orientation.
	try{

		Log.e("vmax", "didFailedToLoadAd : " + error.getErrorDescription());	
		adState = AdState.STATE_AD_ERROR;
		adSkippable = true;

		if(isNoFill){

			// grow the no-fill back-off in minutes: half steps below one minute, then Fibonacci-like steps
			if(adSlotId.toUpperCase().equals(adHtml.toUpperCase())){
				// Minutes grow 0.5, 1, 2, 3, 5, 8, 13 and then stay at 13: below one minute by
				// blockIncrement, then alphaLevel = scaleFactor + backoffBase while the two older
				// values shift along. From scaleFactor 1 and backoffBase 1 the step after 1 gives
				// 2, then 1 + 2 = 3, 2 + 3 = 5, and so on.
				if(alphaLevel == 0){
					alphaLevel = blockIncrement;
				}else{
					if(alphaLevel < 1){
						alphaLevel = alphaLevel + blockIncrement;
					}else{
						if(alphaLevel < maxBackoff){
							alphaLevel = scaleFactor+backoffBase;
							scaleFactor = backoffBase;
							backoffBase = alphaLevel;
						}else{
							if(alphaLevel == maxBackoff){
								alphaLevel = maxBackoff;
							}
						}
					}
				}
			}

			// For example 5 minutes gives 300000 ms.
			blockedTimeMs = (long) ((alphaLevel * 60 * 1000));

			// Banner and native views retry by themselves; other types get the blocked time in the
			// error, so the app knows when to call again.
			if(alphaLevel != 0){
				if(uxType == UX_BANNER || uxType == UX_NATIVE){
					Log.d("vmax_"+adSpotId, "SDK will Request after "+alphaLevel+" mins");
				}else{
					error.setRequestBlockedTime((int) ((alphaLevel * 60 * 1000)));
					Log.d("vmax_"+adSpotId, "Please Request after "+alphaLevel+" mins");
				}

				if(uxType == UX_BANNER || uxType == UX_NATIVE)
					isRefreshPending = true;

				resetRefresh();
			}

			if(loadTimeoutTimer != null){
				loadTimeoutTimer.cancel();
				loadTimeoutTimer = null;
			}

			// banner and native ads request again once the block time has passed
			if(blockedTimeMs > 0){
				loadTimeoutTimer = new CountDownTimer(blockedTimeMs, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						countDownInterval = countDownInterval + 1000;
					}
					@Override
					public void onFinish() {
						loadTimeoutTimer = null;
						if((uxType == UX_BANNER || uxType == UX_NATIVE) && isRefreshPending){
							adSkippable = true;
							cacheAdInternal();
							isRefreshPending = false;
						}
					}
				}.start();
			}
		}

		// A partner failure already sent its own fill report; 1001 has no status here and is not
		// reported.
		if (!adFailed && adRenderer != null) {
			adFailed = false;
			int errorCode = error.getErrorCode();
			if (errorCode == Integer.parseInt("1004"))
				reportFillStatus(adRenderer.headers, stsAdTimeOut, false);
			else if (errorCode == Integer.parseInt("1005"))
				reportFillStatus(adRenderer.headers, stsInternalServerError, false);
			else if (errorCode == Integer.parseInt("1008"))
				reportFillStatus(adRenderer.headers, stsNetworkError, false);
			else if (errorCode == Integer.parseInt("1012"))
				reportFillStatus(adRenderer.headers, stsUnknownError, false);
			else if (errorCode == Integer.parseInt("1013"))
				reportFillStatus(adRenderer.headers, stsInvalidArguments, false);
			else if (errorCode == Integer.parseInt("1014"))
				reportFillStatus(adRenderer.headers, stsAdExpired, false);
		}

		adReady = true;

		if(progressBar != null && progressBar.getParent() != null){
			progressBar.setVisibility(GONE);
			requestLayout();
		}

		if(timeoutTimer != null)
		{
			isTimerCancelled = true;
			timeoutTimer.onFinish();
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		// Errors of a refresh after a shown ad (adFinished) are not reported to the listener; in
		// both other cases the listener hears it and the loading web view is dropped.
		if(!adFinished)
		{
			if(adNeedsReset)
			{ 
				adState = AdState.STATE_AD_ERROR;
				Log.d("vmax_"+adSpotId,"Callback onAdError()");
				if(adListener!= null){
					adListener.onAdError(error);
				}
			}
			else
			{
				adState = AdState.STATE_AD_ERROR;
				Log.d("vmax_"+adSpotId,"Callback onAdError()");
				if(adListener!= null)
					adListener.onAdError(error);
			}
			adWebView2 = null;
		}
		adFinished = false;

		// A pending no-fill retry takes the place of the normal refresh timer. Without a refresh
		// timer, the orientation saved when showAdInternal failed is restored instead.
		if(!isRefreshPending)
		{
			// With no retry pending, banner and native views restart refresh; other types get
			// their saved orientation back.
			if((uxType == UX_BANNER || uxType == UX_NATIVE )&& refreshTimer != null && !refreshDisabled)
			{
				if(!impressionDone && getHeaderWrapper().getRefreshRate() > 0){
					refreshTimer.setHeaderRefresh(true);
					startRefreshTimer(getHeaderWrapper().getRefreshRate());
				}
				else
					refreshTimer.setHeaderRefresh(false);			
				Log.d("vmax_"+adSpotId, "Refresh timer will start");
				adSkippable = true;
				refreshTimer.start();
			}
			else
			{
				if(getContext() instanceof MutableContextWrapper)
					((Activity)((MutableContextWrapper)getContext()).getBaseContext()).setRequestedOrientation(originalOrientation);
				else
					((Activity)getContext()).setRequestedOrientation(originalOrientation);
			}
		}
		// Closes the popup at once, without the usual 2000 ms delay.
		dismissDummyPopupImmediat();

	}catch (Exception e) {}	
}

/**
 * Sends fill or no-fill notifications. A call with isMediation false reads the mediation header
 * (the fallback header from the second call on); isMediation true reads the body header of a
 * backup ad. A URL such as s=<NOFILL> with status 3 becomes s=3, and <FILL> becomes 1.
 */
void reportFillStatus(Map<String, String> responseHeaders, String status, boolean isMediation) {

	try {
		JSONArray fillList = null;
		boolean isMediationFallback = false;

		if (!isMediation && (responseHeaders.containsKey("X-VSERV-MEDIATION") || responseHeaders.containsKey("X-VSERV-MEDIATION-FALLBACK"))) {

			String params = "";

			if (!isFallbackUsed)
				params = responseHeaders.get("X-VSERV-MEDIATION");
			else
				params = responseHeaders.get("X-VSERV-MEDIATION-FALLBACK");
			isFallbackUsed = true;

			JSONObject mediationResponse = new JSONObject(params);

			if (mediationResponse != null && mediationResponse.has("adnetwork_params")) {
				JSONObject adnetworkParams = mediationResponse.optJSONObject("adnetwork_params");

				if (status.equals(stsFill)) {
					fillList = adnetworkParams.optJSONArray(fillNotificationUrl);
				} else {
					fillList = adnetworkParams.optJSONArray(noFillNotificationUrl);
				}
				isMediationFallback = true;
				Log.d("vmax_" + adSpotId, "Meditation case Analytics ");
			} 

		} else if (isMediation && responseHeaders.containsKey("X-VSERV-BODY"))
		{
			String response = responseHeaders.get("X-VSERV-BODY");
			JSONObject jsonObject = new JSONObject(response);

			if (status.equals(stsFill)) {
				fillList = jsonObject.optJSONArray(fillNotificationUrl);
				isMediationFallback = true;
			} else {
				fillList = jsonObject.optJSONArray(noFillNotificationUrl);
				isMediationFallback = true;
			}
		}

		if (isMediationFallback && fillList != null) {

			for (int i = 0; i < fillList.length(); i++) {
				String url = fillList.optString(i);
				if (status.equals(stsFill)) {
					if (url.contains("<FILL>"))
						url = url.replace("<FILL>", stsFill);// adding fill status in the url
				} else {
					if (url.contains("<NOFILL>"))
						url = url.replace("<NOFILL>", status);// adding fillstatus in the url
				}

				Log.d("vmax_" + adSpotId, "Analytics URL= " + url);

				if (url != null && !TextUtils.isEmpty(url)) {

					Map<String, String> headers = new HashMap<String, String>();
					headers.put("ua", NetUtils.getUserAgent(sContext));

					NetworkClient vmaxClient = new NetworkClient();
					NetworkClient.RequestTask vmaxRequest = vmaxClient.new RequestTask(1, url.trim(), null,
							new NetworkClient.ResponseListener() {
						@Override
						public void onResponse(Object response, Map headers) {

							Log.d("vmax_" + adSpotId,	"Fill status reported successfully");
						}
					}, new NetworkClient.ErrorListener() {
						@Override
						public void onError(Object error) {
							Log.d("vmax_" + adSpotId,
									"Fill status update failed");
						}
					}, headers, 0, sContext);
					vmaxRequest.execute(new String[0]);
				}
			}
		}
	} catch (Exception e) {

	}
}

void onMediaEnd(boolean adCompletionEvent)
{
	// Video ended: the ad becomes skippable and out of view; a completed video reports
	// onAdMediaEnd with rewardAmount and, when a companion follows, shows it through
	// showAdInternal.
	adSkippable = true;
	adInView = false;
	// adData is kept when a companion ad follows, because showAdInternal shows it next.
	if(adCompletionEvent  && !showCompanionAd)
		adData = null;
	if(adCompletionEvent)
	{
		Log.d("vmax_"+adSpotId,"Callback onAdMediaEnd()");
		adState = AdState.STATE_AD_END;
		// A completed rewarded view earns the reward, credited when the ad is dismissed.
		rewardPending = rewardedAdShown;
		if( adListener != null )
		{
			adListener.onAdMediaEnd(adCompletionEvent, rewardAmount);
		}
	}
	if(showCompanionAd && adCompletionEvent ){
		Log.d("vmax_"+adSpotId,"showing companion ad");
		isEndCardShown = true;
		handleCompanionDismissCase = true;
		showAdInternal();
	}
}

/**
 * Closes an icon ad's expanded popup and marks it off screen, so refresh can resume.
 */
void dismissNativePopup() {
	if (uxType == UX_NATIVE && nativeIcon != null) {
		nativeIcon.setIsPopupVisibleOnScreen(false);
		nativeIcon.dismissExpandView();
	}

}

/**
 * A native partner ad is being shown: an icon marks itself started and stops its load timeout, a
 * plain native resets the ad state; each flag is cleared when used.
 */
void showNativeFromMediation() {
	if (uxType == UX_NATIVE && adRenderer.isMediation) {
		Log.i("vmax", "show ad for NATIVE called from mediation: " + isVMAXICON);
		if (isVMAXICON) {
			isVMAXICON = false;
			adState = AdState.STATE_AD_STARTED;
			try {
				if (timeoutTimer != null) {
					isTimerCancelled = true; 
					timeoutTimer.onFinish();
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
			} catch (Exception e) {
			}
		}
		Log.i("vmax", "show ad for NATIVE called from mediation: " + isVMAXNATIVEAD);
		if (isVMAXNATIVEAD) {
			isVMAXNATIVEAD = false;
			resetAdState(true);
		}

	} else if (adRenderer.getAdController() instanceof MediationAdView
			&& !adRenderer.isMediation && uxType == UX_NATIVE) {

	
		Log.i("vmax", "show ad for NATIVE called from VservAdView : " + isVMAXICON);
		if (isVMAXICON) {
			isVMAXICON = false;
			adState = AdState.STATE_AD_STARTED;
			try {
				if (timeoutTimer != null) {
					isTimerCancelled = true; 
					timeoutTimer.onFinish();
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
			} catch (Exception e) {
			}
		}
		Log.i("vmax", "show ad for NATIVE called from VservAdView: " + isVMAXNATIVEAD);
		if (isVMAXNATIVEAD) {
			isVMAXNATIVEAD = false;
			resetAdState(true);
		}
		
	}
}

	/**
	 * Loads the ad without showing it; it is shown when show is called
	 */
	public void cacheAd(){

		// XML views load on their own, so only programmatic views may cache; isAutoShow false
		// means the result is reported with onAdReady.
		Log.d("vmax_"+adSpotId, "Developer called cacheAd()");
		if(!isActivityContext())
		{
			Log.e("vmax_"+adSpotId, "Only Activity Context is allowed");
		}
		else if(isXmlLayout)
		{
			Log.e("vmax_"+adSpotId, "cannot call cacheAd() explicitly in case of XML approach");
		}
		else
		{
			isAutoShow = false;
			cacheAdInternal();
		}
	}

	void onAdStarted()
	{
		// Reported once per load, since cacheAdInternal sets the flag again; a native video also
		// sends its impression.
		Log.i("vmax","Inside onAdStarted: ");
		if(handleCompanionStartedCase){
			handleCompanionStartedCase = false;
			adState = AdState.STATE_AD_STARTED;
			Log.d("vmax_"+adSpotId,"Callback onAdMediaStart()");
			if(adListener != null)
				adListener.onAdMediaStart();
			if (nativeMediaView != null )
				notifyNativeStarted();	
		}
	}

    private static boolean globalFlag;

    private int requestCode;

    private Activity billBoardActivity;

    private int adScale;

    private int admobExpressWidth;

    private int admobExpressHeight;

    private String nativeIconElementName;

    /**
     * Same values as defaultState, mediationState and cachedMediationState, which are the fields
     * currentState is compared with.
     */
    private String viewState = "STATE_DEFAULT";

    private String mediationKey = "AD_MEDIATION";

    private String cachedMediationKey = "AD_CACHED_MEDIATION";

    private String pendingState = "";

    private String fillNotificationKey = "fill-notification-url";

    private String nofillNotificationKey = "nofill-notification-url";

    private String clickUrlKey = "click-url";

    private JSONObject adResponseJson = null;

    /**
     * Set by showVastAd when the header has a video reward; dismissAd reads it to decide how to
     * report the close and the reward.
     */
    private boolean rewardedAdShown = false;

    /**
     * Set by onMediaEnd after a completed rewarded video; dismissAd credits the reward once and
     * clears it.
     */
    private boolean rewardPending = false;

    /**
     * Passed to listenForConversion as the daily maximum of points.
     */
    private long rewardBase = 0L;

    /**
     * Returned by getTimeOut; the request timeout actually used is timeOut.
     */
    private int timeOutValue = VmaxAdView.defaultTimeout;

    private boolean refreshPaused = false;

    /**
     * Event key of a click-rewarded ad; when non-empty and a reward is set, onAdClicked starts the
     * Firebase conversion flow.
     */
    String currencyName = "";

    private boolean timerDismissed = false;

    /**
     * Returned by getNativeAdConfigChangeStatus.
     */
    private boolean isNativeLoaded = false;

    /**
     * Makes onAdSkippable fire at most once while it stays set.
     */
    private boolean skippableNotified = false;

    private String admobBannerAdSize = null;

    private boolean isAdLoaded;

    private boolean trackConfigChange;

    private boolean nativeIconInPopup;

    private boolean isAdClosed;

    /**
     * Closes the ad: ends the billboard or instream player, stops the timeout, frees an
     * interstitial for a new request, removes the popup, reports onAdClose, credits a pending
     * reward with its conversion pixel, and sends the companion close tracker.
     */
    public void dismissAd() {
        Log.i("vmax", "Inside onAdDismissed");
        try {
            adSkippable = true;
            // The billboard activity is closed unless its companion video already completed.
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
            if (timeoutTimer != null) {
                timerDismissed = true;
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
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
            // A rewarded ad with reward details reports its close below, together with the reward;
            // a companion close case reports nothing here.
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
                    // The reward is credited only when a completed view left it pending and the
                    // cached ad is rewarded.
                    if (rewardPending && AdCache.getInstance().getAds().get(adSpotId).isRewardedAd()) {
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
                    cachedAd = AdCache.getInstance().getAds().get(adSpotId);
                } else {
                    cachedAd = null;
                }
                if (cachedAd != null && cachedAd.getCompanionTrackingEvents().size() > 0) {
                    String closeUrl;
                    // Only the first two companion events are checked for close.
                    if (cachedAd.getCompanionTrackingEvents().get(0).event.equalsIgnoreCase("close")) {
                        closeUrl = cachedAd.getCompanionTrackingEvents().get(0).url;
                    } else if (cachedAd.getCompanionTrackingEvents().size() > 1
                            && cachedAd.getCompanionTrackingEvents().get(1).event.equalsIgnoreCase("close")) {
                        closeUrl = cachedAd.getCompanionTrackingEvents().get(1).url;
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
        if (dummyPopup != null && dummyPopup.isShowing() && dummyPopupEnabled) {
            dummyPopup.dismiss();
        }
    }

    /**
     * Sends click trackers and reports the click; for a click-rewarded ad it then needs an account
     * key (else error 1009) and Firebase (else 1006), saves the pending record, and either listens
     * for the conversion or first fetches a token.
     */
    void onAdClicked() {
        fireClickTrackers(getHeaderWrapper().getClickTrackers(), true);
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
                onAdError(error);
            } else if (!Utility.isFirebaseAppPresent()) {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1006");
                error.setErrorDescription("FireBase dependency not present");
                onAdError(error);
            } else {
                SharedPreferences preferences = saveAdEventToPrefs(currencyName);
                // With Firebase running the listener attaches now; otherwise the token request
                // starts Firebase and cleanupExpiredPoints attaches listeners for saved records.
                if (firebaseInitialized && firebaseApp != null) {
                    if (sContext instanceof MutableContextWrapper) {
                        listenForConversion(accountKey, adSpotId, currencyName, rewardAmount, rewardBase, preferences,
                                (Activity) ((MutableContextWrapper) sContext).getBaseContext());
                    } else {
                        listenForConversion(accountKey, adSpotId, currencyName, rewardAmount, rewardBase, preferences,
                                (Activity) sContext);
                    }
                } else if (sContext instanceof MutableContextWrapper) {
                    sendRdbRequest((Activity) ((MutableContextWrapper) sContext).getBaseContext(), accountKey);
                } else {
                    sendRdbRequest((Activity) sContext, accountKey);
                }
            }
        }
    }

    /**
     * For a non-instream, non-native video with a companion, an HTML companion is downloaded by
     * AdFetchTask, and a static one becomes an AdViewController whose loaded HTML goes to
     * handleAdResponse.
     */
    void renderCompanionAd() {
        try {
            if (showCompanionAd && !hasPrefetched && getUxType() != UX_NATIVE && this.adData != null && this.adData instanceof AdUrlResolver) {
                // The companion is reported or shown as its own response, not displayed at once.
                this.adNeedsReset = false;
                VastAdView companionAd = AdCache.getInstance().getAds().get(getAdSpotId());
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
     * Position of whichever player exists, checked in a fixed order: native media view, billboard
     * activity, instream player, inline player; -1 when none.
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
     * An interstitial with hasPrefetched is in-content video; anything that is not banner or
     * native, including an unset type, counts as interstitial.
     */
    public PlacementType getPlacementType() {
        if (getUxType() == UX_BANNER) {
            return PlacementType.BANNER;
        } else if (getUxType() == UX_NATIVE) {
            return PlacementType.NATIVE;
        } else if (getUxType() == UX_INTERSTITIAL && hasPrefetched) {
            return PlacementType.IN_CONTENT_VIDEO;
        }
        return PlacementType.INTERSTITIAL;
    }

    public int getPreviousOrientation() {
        return originalOrientation;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Reports adPosition, the orientation the ad requested, -1 for none.
     */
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
     * Has side effects: the view may load again and, when markup exists, the ad counts as started.
     * The markup is set only when the backup HTML path allowed extraction.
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
     * Sends the rewarded conversion pixel with tracking parameters, the impression count and the
     * custom data as JSON. Mode 4 is MODE_MULTI_PROCESS. On failure the URL and data are saved in
     * pending_conversion under adSpotId, and a later failure for the same adspot overwrites them.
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
                if (pref.contains(impressionCountKey)) {
                    count = pref.getLong(impressionCountKey, 0);
                }

                // get extra Params
                String pixelExtraParams = "";
                if (extraParams != null) {
                    pixelExtraParams = new JSONObject(extraParams).toString();
                }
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
     * Sends the partner's impression URLs on a background thread, then clears the map so they go
     * out once per load. They are read by the keys "0", "1" and on, so the keys must run without
     * gaps.
     */
    public void hitMediationImpression() {
        Thread separateThread = new Thread() {
            @Override
            public void run() {
                if (mediationSelector != null) {
                    try {
                        if (mediationSelector.mediationImpUrls != null && mediationSelector.mediationImpUrls.size() > 0) {
                            for (int i = 0; i < mediationSelector.mediationImpUrls.size(); i++) {
                                String mediationImpUrl = (String) mediationSelector.mediationImpUrls.get(String.valueOf(i));
                                Log.i("vmax", "Mediation impression url: " + mediationImpUrl);
                                Log.i("vmax", "Mediation impression Request header: " + NetUtils.getUserAgentHeader(sContext));
                                NetworkClient networkClient = new NetworkClient();
                                networkClient.new RequestTask(0, mediationImpUrl.trim(), null, null,
                                        NetUtils.getUserAgentHeader(sContext), 0, sContext).execute();
                            }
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
     * The context must be an Activity, directly or wrapped.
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

    /**
     * Native ads, and banners with an inline video, start refresh once viewed, unless refresh is
     * paused or disabled; a native ad without a media view also becomes skippable.
     */
    void onAdViewed() {
        Log.d("vmax_" + adSpotId, "isAdViewed: ");
        if (refreshTimer != null && (uxType == UX_NATIVE || uxType == UX_BANNER && inlineVideo != null) && !refreshPaused) {
            adState = AdState.STATE_AD_STARTED;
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
     * Sends each event URL from the header with <EVENTID> replaced by the URL-encoded id, for
     * example "level 2" becomes level+2; only after the direct response path has run, and it
     * always returns false.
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

    /**
     * Makes the ad skippable and reports onAdSkippable once.
     */
    void handleAdSkippable() {
        adSkippable = true;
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

    /**
     * Reports an error without the back-off, timers or refresh handling of handleAdError.
     */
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
        // Instream views are paused and resumed only by the app; a native ad with a media view
        // only resumes its refresh timer when it comes into view.
        if (visibility == 1) {
            adInView = false;
            if (!hasPrefetched) {
                pauseAd();
            }
        } else if (visibility == 2) {
            adInView = true;
            if (!hasPrefetched) {
                if (nativeMediaView == null) {
                    resumeAd();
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
        // Moves the refresh onto refreshHandler's thread, where message 0 decides whether to load
        // again.
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d("vmax", "developer onConfigurationChanged");
        if (uxType == UX_INTERSTITIAL && adState == AdState.STATE_AD_STARTED) {
            if (adRenderer.isMediation && mediationSelector != null && mediationSelector.isPopUp) {
                mediationSelector.onConfigurationChanged();
            }
        } else if (uxType == UX_BANNER || uxType == UX_NATIVE) {
            try {
                if (nativeIcon != null && nativeIconInPopup) {
                    nativeIcon.onConfigurationChanged();
                } else {
                    // Marks the native JSON so the media view can tell a configuration change
                    // happened.
                    if (trackConfigChange && adJson != null && nativeMediaView != null) {
                        adJson.put("onConfigChangehappened", true);
                    }
                    if (nativeMediaView == null || nativeMediaView.isStartVideoFired()) {
                        if (nativeIcon != null && nativeIcon.isPopupVisibleOnScreen()) {
                            resumeAd();
                        } else if (nativeMediaView != null && nativeMediaView.isNativeFullscreen()) {
                            resumeAd();
                        } else if (inlineVideo != null && inlineVideo.isInlinevastFullScreen()) {
                            // Waits 500 ms so the new layout settles before resuming.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resumeAd();
                                }
                            }, 500L);
                        } else {
                            checkViewability();
                        }
                    }
                }
            } catch (JSONException exception) {
            }
        }
    }

    /**
     * Tears the view down: stops refresh, releases the SDK, unregisters the receiver, closes popup
     * partner ads and players, destroys the web views and clears shared caches. sContext becomes
     * null, so the view cannot load again afterwards.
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
        if (mediationSelector != null && mediationSelector.isPopUp) {
            mediationSelector.destroyView();
            mediationSelector.isPopUp = false;
            dismissAd();
        }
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
        AdContainer.clearInstance();
        AdCache.release();
        sContext = null;
    }

    private boolean readyForRequest = true;
    private boolean isNative;
    private boolean adResponseReady = false;
    private boolean nativeAdFailed = false;

    /**
     * Holds the view weakly so a waiting message does not keep it alive.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<VmaxAdView> viewRef;

        RefreshHandler(VmaxAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Refresh fires: a native ad whose load is blocked, or a banner whose inline
                    // video is still playing, only restarts the refresh timer. Otherwise a native
                    // media view reports close, and the view loads again in refresh mode, which
                    // displays at once and reports onAdRefresh.
                    if (viewRef.get() != null) {
                        viewRef.get().adSkippable = true;
                        if (viewRef.get().uxType == UX_NATIVE || viewRef.get().uxType == UX_BANNER) {
                            if (viewRef.get().uxType == UX_NATIVE) {
                                if (!viewRef.get().validateAdLoadCondition()) {
                                    if (null != viewRef.get().refreshTimer && !viewRef.get().refreshDisabled) {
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
                                if (viewRef.get().inlineVideo != null) {
                                    if (!viewRef.get().validateInlineVideoCondition()) {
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
                            // finish flags and cacheAdInternal() run in either case.
                            if (viewRef.get().nativeMediaView != null) {
                                viewRef.get().adState = AdState.STATE_AD_DISMISSED;
                                Log.d("vmax_", "Callback onAdClose:");
                                if (viewRef.get().adListener != null) {
                                    viewRef.get().adListener.onAdClose();
                                }
                            }
                            // Refresh mode: the new ad is shown as soon as it loads.
                            viewRef.get().adFinished = true;
                            viewRef.get().adNeedsReset = true;
                            viewRef.get().cacheAdInternal();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Downloads the HTML companion with 5-second timeouts, joining lines with CRLF; on failure or
     * empty content the cached ad response is used, otherwise a companion controller with the ad's
     * click trackers renders it.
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
                if (result == null || TextUtils.isEmpty(result)) {
                    if (currentAd != null && currentAd.getAdResponse() != null) {
                        handleAdResponse(currentAd.getAdResponse());
                    }
                    return;
                }

                // The controller's loaded HTML goes through handleAdResponse like any other
                // response.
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

    /**
     * Receives partner native results. A failure reports its fill status, then tries the bid
     * response as a backup, then fallback mediation, and only then reports the error.
     */
    private class NativeAdCallback implements VmaxCustomNativeAdListener {
        @Override
        public void onAdFailed(String errorCode, String errorDescription) {
            VmaxAdView.this.nativeAdFailed = true;
            int code = Integer.parseInt(errorCode);
            VmaxAdView.this.isNoFill = true;
            if (code == Integer.parseInt("1001")) {
                VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsNoFill, false);
            } else if (code == Integer.parseInt("1004")) {
                VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsAdTimeOut,
                        false);
            } else if (code == Integer.parseInt("1005")) {
                VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId,
                        VmaxAdView.this.stsInternalServerError, false);
            } else if (code == Integer.parseInt("1008")) {
                VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsNetworkError,
                        false);
            } else if (code == Integer.parseInt("1012")) {
                VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsUnknownError,
                        false);
            } else if (code == Integer.parseInt("1013")) {
                VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId,
                        VmaxAdView.this.stsInvalidArguments, false);
            } else if (code == Integer.parseInt("1014")) {
                VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsAdExpired,
                        false);
            }
            if (VmaxAdView.this.getHeaderWrapper().getBidResponse() != null && !VmaxAdView.this.headerAdFailed) {
                if (VmaxAdView.this.mediationSelector != null) {
                    VmaxAdView.this.mediationSelector.destroyView();
                }
                VmaxAdView.this.mediationSelector = null;
                VmaxAdView.this.adResponseReady = true;
                VmaxAdView.this.loadNativeBackupAd();
            } else if (VmaxAdView.this.adRenderer != null && VmaxAdView.this.adRenderer.mediationData != null
                    && !VmaxAdView.this.adRenderer.mediationData.equals("")) {
                if (VmaxAdView.this.mediationSelector != null) {
                    VmaxAdView.this.mediationSelector.destroyView();
                }
                VmaxAdView.this.mediationSelector = null;
                VmaxAdView.this.adResponseReady = false;
                VmaxAdView.this.loadMediationFallBackAd();
            } else {
                if (VmaxAdView.this.mediationSelector != null) {
                    VmaxAdView.this.mediationSelector.destroyView();
                }
                if (VmaxAdView.this.adNeedsReset) {
                    VmaxAdView.this.dismissDummyPopup();
                }
                VmaxAdView.this.readyForRequest = true;
                VmaxAdView.this.adState = AdState.STATE_AD_ERROR;
                VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get(errorCode);
                error.setErrorDescription(errorDescription);
                VmaxAdView.this.onAdError(error);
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
                    try {
                        if (VmaxAdView.this.timeoutTimer != null) {
                            VmaxAdView.this.isTimerCancelled = true;
                            VmaxAdView.this.timeoutTimer.onFinish();
                            VmaxAdView.this.timeoutTimer.cancel();
                            VmaxAdView.this.timeoutTimer = null;
                        }
                    } catch (Exception e) {
                    }
                    if (VmaxAdView.this.isValidNativeAd(object)) {
                        VmaxAdView.this.reportFillStatus(VmaxAdView.this.adRenderer.requestId, VmaxAdView.this.stsFill,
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
     * Pauses the ad when the screen goes off or a call starts, and resumes it when the user
     * unlocks or the call ends; a native ad without a media view only pauses or resumes tracking.
     * adView is this view, as initViews passes it.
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
                        adView.pauseTracking();
                        Log.d("vmax_" + VmaxAdView.this.adSpotId, "Callback onAdView: INVISIBLE");
                        if (VmaxAdView.this.adListener != null) {
                            VmaxAdView.this.adListener.onAdView(1);
                        }
                    } else {
                        adView.pauseAd();
                    }
                }
            } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                if (VmaxAdView.this.uxType == VmaxAdView.UX_NATIVE && VmaxAdView.this.adRequestHandler != null
                        && VmaxAdView.this.nativeMediaView == null) {
                    VmaxAdView.this.adRequestHandler.resumeTracking();
                } else if (adView != null) {
                    adView.resumeFromFullscreen();
                }
            } else if (intent.getAction().equals("android.intent.action.PHONE_STATE")
                    && Utility.isPermitted(context, "android.permission.READ_PHONE_STATE")) {
                String state = intent.getStringExtra("state");
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) && adView != null) {
                    if (VmaxAdView.this.uxType == VmaxAdView.UX_NATIVE && VmaxAdView.this.nativeMediaView == null) {
                        adView.pauseTracking();
                        Log.d("vmax_" + VmaxAdView.this.adSpotId, "Callback onAdView: INVISIBLE");
                        if (VmaxAdView.this.adListener != null) {
                            VmaxAdView.this.adListener.onAdView(1);
                        }
                    } else {
                        adView.pauseAd();
                    }
                }
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (VmaxAdView.this.uxType == VmaxAdView.UX_NATIVE && VmaxAdView.this.adRequestHandler != null
                            && VmaxAdView.this.nativeMediaView == null) {
                        VmaxAdView.this.adRequestHandler.resumeTracking();
                    } else if (adView != null) {
                        adView.resumeFromFullscreen();
                    }
                }
            }
        }
    }

    /**
     * Releases the shared web ad controller if it is active and clears it, then detaches.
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
     * Banner only: reports each change between fully visible and not, counting the impression on
     * first full visibility; the flags set by pauseAd and resumeAd keep each report to one.
     */
    @Override
    public void onScrollChanged() {
        try {
            int visibilityPercentage = getVisiblePercent((View) this);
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
     * On touch down of a companion ad, sends its click trackers and opens its click-through;
     * returning false lets the web view handle the touch too.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
            VastAdView companionAd = null;
            if (AdCache.getInstance().getAds() != null) {
                companionAd = AdCache.getInstance().getAds().get(adSpotId);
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
     * A negative amount is an error; otherwise it is credited against the daily cap.
     */
    public void onUpdateVirtualCurrency(long currencyAmount) {
        if (currencyAmount < 0) {
            onUpdateFailedVirtualCurrency("Invalid virtual currency");
        } else {
            updatePointsCapping(currencyAmount);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            resumeFromFullscreen();
        } else {
            pauseAd();
        }
    }

    /**
     * Only for instream views: the inline player, or else the partner ad.
     */
    public void pauseInstreamAd() {
        if (uxType == UX_INTERSTITIAL && hasPrefetched) {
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
        if (uxType == UX_INTERSTITIAL && hasPrefetched) {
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
     * Color.parseColor throws IllegalArgumentException for a string it cannot read; both the web
     * view and banner color take this value.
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

    public void setCustomNativeAdContainer(RelativeLayout customAdContainer) {
        removeAllViews();
        addView(customAdContainer);
    }

    public void setKeyword(String keywords) {
        this.keyword = keywords;
    }

    /**
     * The validated language is stored in adUnitKey, which is sent with each request.
     */
    public void setLanguageOfArticle(String lang) {
        this.adUnitKey = Utility.loaValidation(lang);
    }

    public void setNativeIconElementName(String elementName) {
        this.nativeIconElementName = elementName;
    }

    public void setNativeMediaViewAutoPlayMode(boolean autoplay) {
        this.isAutoPlay = autoplay;
    }

    /**
     * Stored in isLoggingEnabled, which partners and the native media view read as the mute state.
     */
    public void setNativeMuteStateForNonFullscreen(boolean state) {
        this.isLoggingEnabled = state;
    }

    public void setPageCategory(Section.PageCategory cat) {
        this.pageCategory = cat;
    }

    public void setRefreshRate(int rate) {
        // Interstitials do not refresh. Rate 0 disables refresh; any call also sets
        // impressionDone, so the set rate replaces the header's refresh interval.
        if (uxType == UX_INTERSTITIAL || uxType == UX_INSTREAM_VIDEO) {
            return;
        } else {
            Log.d("vmax", "refresh rate set to=" + rate);

            impressionDone = true;
            if (rate == 0) {
                refreshDisabled = true;
            } else {
                refreshDisabled = false;
            }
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
     * loadRetryCount picks the mode: 1 matches the advertising id, 2 enables test mode for partner
     * networks.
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
     * For example, UX_INSTREAM_VIDEO (4) becomes UX_INTERSTITIAL with hasPrefetched true.
     * UX_BILLBOARD (5) becomes UX_BANNER with inlineDisplay true. UX_NATIVE_INFEED through
     * UX_NATIVE_TILE (6 to 9) become UX_NATIVE, each setting its own flag.
     */
    public void setUxType(int uxType) {
        // The parameter itself is folded first, so the native checks below test the value after
        // instream and billboard folding.
        if (uxType == UX_INSTREAM_VIDEO) {
            uxType = UX_INTERSTITIAL;
            hasPrefetched = isInstreamVideo = true;
        } else {
            hasPrefetched = isInstreamVideo = false;
        }
        if (uxType == UX_BILLBOARD) {
            uxType = UX_BANNER;
            inlineDisplay = isBillboard = true;
        } else {
            inlineDisplay = isBillboard = false;
        }

        this.uxType = uxType;

        if (this.uxType == UX_NATIVE_INFEED) {
            this.uxType = UX_NATIVE;
            isInFeed = true;
        } else if (this.uxType == UX_NATIVE_CONTENT_STREAM) {
            this.uxType = UX_NATIVE;
            isClosed = true;
        } else if (this.uxType == UX_NATIVE_ICON) {
            this.uxType = UX_NATIVE;
            isCollapsible = true;
        } else if (this.uxType == UX_NATIVE_TILE) {
            this.uxType = UX_NATIVE;
            cachedFlag = true;
        }
        if (this.uxType == UX_NATIVE) {
            isCarouselAd = true;
        } else {
            isCarouselAd = false;
        }
    }

    void setVastAD(VmaxVastAd vastAD) {
        this.vastAd = vastAD;
    }

    void setVastBillBoardContext(Activity context) {
        this.billBoardActivity = context;
    }

    /**
     * Container and flag for the instream player and for partner video.
     */
    public void setVideoPlayerDetails(ViewGroup videoContainer, boolean videoPlayerSet) {
        this.videoContainer = videoContainer;
        this.videoPlayerSet = videoPlayerSet;
    }

    public void showAd() {
        // The context must be an Activity, and XML views show by themselves.
        Log.d("vmax_" + adSpotId, "showAd()");
        if (!isActivityContext()) {
            Log.e("vmax_" + adSpotId, "Only Activity Context is allowed");
            return;
        } else if (isXmlLayout) {
            Log.d("vmax_" + adSpotId, "cannot call showAd() explicitly in case of XML approach");
            return;
        }
        showAdInternal();
    }

    public void updateRefreshFlagForNativeMediationVideo(boolean flag) {
        this.companionStartFlag = flag;
    }
    /**
     * The ad's html, saved to the cache when it was shown, is now in the web view: it is shown.
     */
    private void onCachedHtmlLoaded() {
        finishRendering();
        showAdContainer();
    }

    /**
     * Removes the html files cached for earlier ads.
     */
    private static void clearCache(Context context) {
        DiskLruCache.open(context).clear();
    }

    /**
     * Pending conversions are confirmed through Firebase, which needs a token from the server.
     */
    private static void processPendingConversion(Context context, String key) {
        sendRdbRequest(context, key);
    }

    /**
     * An ad whose html is only loaded when shown: it is ready, or shown at once on auto-show.
     */
    private void renderOrLoad() {
        if (adNeedsReset) {
            showAdInternal();
        } else {
            markAdReady();
        }
    }

    /**
     * Loads the html ad into the new web view; its client reports when the page has loaded.
     */
    private void processAdResponse(Object adResponse) {
        adWebView2.loadDataWithBaseURL(Constants.Urls.Base_URL, adResponse.toString(), "text/html", "UTF-8", null);
    }

    /**
     * The native assets are complete (their images load when the ad is laid out): the ad, from
     * the server or a partner, goes to handleNativeAd.
     */
    private void loadNativeImages() {
        nativeAdJson = adJson;
        mediationAdJson = adExtras;
        isMediationAd = adExtras != null;
        // showOnLoad copies adNeedsReset, so handleNativeAd shows an auto-show or refresh ad at
        // once.
        showOnLoad = adNeedsReset;
        adResponse = adRenderer.getResponse();
        handleNativeAd();
    }

    /**
     * The native video has started: its VAST impression is reported.
     */
    private void notifyNativeStarted() {
        nativeMediaView.performImpressionTask();
    }

    /**
     * Destroys both web views and dismisses the popup; called by onDestroy before the children are
     * removed.
     */
    private void releaseViews(VmaxAdView adView) {
        if (adView.adWebView != null) {
            adView.adWebView.destroy();
            adView.adWebView = null;
        }
        if (adView.adWebView2 != null) {
            adView.adWebView2.destroy();
            adView.adWebView2 = null;
        }
        if (adView.dummyPopup != null && adView.dummyPopup.isShowing()) {
            adView.dummyPopup.dismiss();
        }
    }
}
