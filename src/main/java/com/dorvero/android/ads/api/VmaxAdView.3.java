package com.dorvero.android.ads.api;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.listener.AdEventListener;
import com.dorvero.android.ads.common.model.AdUrlResolver;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.network.NetworkClient;
import com.dorvero.android.ads.network.TrackingSender;
import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxVastInlineVideo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VmaxAdView extends RelativeLayout implements View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener,
        AdEventListener, Constants.DebugTags {

    static String accountKey;
    /**
     * Shared by every instance; set only by the Firebase sign-in outcome.
     */
    private static boolean firebaseEnabled = false;
    private static FirebaseApp firebaseApp = null;
    /**
     * Preferences file that stores one entry per pending rewarded conversion key.
     */
    private static String rewardedInterstitialPreferenceKey = "rewarded_Interstitial_Preference";
    /**
     * These fields hold header and JSON key names, not URLs; clickUrl is used as the "click-url"
     * key.
     */
    private String fillNotificationUrl = "fill-notification-url";
    private String noFillNotificationUrl = "nofill-notification-url";
    private String clickUrl = "click-url";
    private String responseBody = "";
    private String adPrefix = "";
    private double maxBackoff = 13.0;
    private long countDownInterval = 1000L;
    private boolean isTimerCancelled = false;
    private CountDownTimer timeoutTimer;
    private CountDownTimer loadTimeoutTimer;
    private static final int defaultTimeout = VmaxAdView.baseDelayMs * 20;
    String adDisplayName = "";
    /**
     * Zero means no refresh timer is started.
     */
    private long countdownDuration = 0;
    private boolean isRefreshPending = false;
    protected int adPosition = -1;
    private boolean adLoaded;
    private boolean adFilled = false;
    private boolean adNeedsReset = false;
    public Context sContext;

    private String adSpotId;

    private boolean hasHeaderBids = false;
    private boolean headerAdFailed = false;
    private boolean isInFeed;
    private boolean nativeLayoutFlag;
    private boolean hasPrefetched;
    private boolean isClosed;
    private boolean isCollapsible;
    private boolean cachedFlag;
    private String mediationState = "AD_MEDIATION";
    private String cachedMediationState = "AD_CACHED_MEDIATION";
    private String currentState = defaultState;
    public static int UX_BANNER = 0;
    public static int UX_NATIVE = 3;
    private int uxType = -1;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;

    protected Object adData;

    private ViewStateHelper webViewClient;
    private CachedAd adRenderer;
    private VmaxVastInlineVideo vastInlineVideo;
    private String overrideAdUrl;
    private ImageView adImageView;

    private boolean adHidden = false;
    private JSONArray companionTrackers = null;
    private JSONArray companionClickTrackers = null;
    private JSONObject adJson = null;

    private boolean eventUrlEnabled = false;
    private boolean videoPlayerSet = false;
    private boolean adSkippable = true;
    private String conversionUrl;
    private long adStartTime = 0;
    private long rewardAmount = 0;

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

    /**
     * The cache clear runs in the background whether or not conversions are pending, and in
     * parallel with the check below.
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
        // MODE_MULTI_PROCESS makes the preferences reread entries written by other processes of
        // the app. Before Honeycomb it falls back to MODE_PRIVATE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            rewardedInterstitialPreference = context.getSharedPreferences(rewardedInterstitialPreferenceKey,
                    Context.MODE_MULTI_PROCESS);
        } else {
            rewardedInterstitialPreference = context.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_PRIVATE);
        }
        Map<String, ?> pendingConversions = rewardedInterstitialPreference.getAll();
        // Each stored entry is one pending conversion key. With none, processing is skipped.
        if (pendingConversions.size() < 1) {
            Log.d("vmax", "No peding conversions for rewarded interstitial");
            return;
        }
        processPendingConversion(context, key);
    }


    /**
     * FirebaseApp.initializeApp with options and no name creates the default app, which can exist
     * only once per process. firebaseEnabled becomes true only when a user is already signed in or
     * the custom-token sign-in succeeds.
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
            restoreRewardState(context, rewardedInterstitialPreference);
        } else {
            Log.d("vmax", "User is signed_out : attempting again with token");
            // Sign-in completes asynchronously. Reward state is restored only after it succeeds.
            auth.signInWithCustomToken(tkn).addOnCompleteListener(new OnCompleteListener() {


                @Override
                public void onComplete(@NonNull Task task) {
                    if (task.isSuccessful()) {
                        Log.d("vmax", "Authentication succeeded");
                        firebaseEnabled = true;
                        restoreRewardState(context, rewardedInterstitialPreference);
                    } else {
                        firebaseEnabled = false;
                        Log.d("vmax", "Authentication failed :" + task.getException().getMessage() + ", "+task.getException());
                    }
                }
            });
        }
    }

    /**
     * Watches Account/devId/Adspot/spotId/incentive_conversions/cvKey and grants the reward once
     * that node carries an insert_ts. Until then the listener stays attached and keeps waiting.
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
                        // A node that exists without insert_ts is ignored, so a partial write
                        // grants nothing.
                        if (snapshot.getValue()!=null && snapshot.child("insert_ts").getValue() != null) {
                            Log.d("vmax", "GIVING REWARD TO USER" + snapshot.toString());
                            grantReward(context, spotId, amount, points);
                            VmaxSdk.getInstance().notifyVmaxAdRewardListeners(amount);
                            // Both the removal of the pending key and the detaching of the
                            // listener depend on non-null preferences. With null preferences the
                            // listener stays attached after granting.
                            if (rewardedInterstitialPreference != null) {
                                // commit() writes synchronously, so a later
                                // checkPendingConversions no longer sees this key as pending.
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
     * Only banners observe scrolling. The immediate viewability check covers the case where no
     * scroll event ever arrives. A null parent is ignored.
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
     * Both scripts are identical except for the "javascript:" prefix, which loadUrl needs before
     * KitKat and evaluateJavascript does not. The stylesheet is created once per page, guarded by
     * typeof customSheet. Rules must not contain an unescaped single quote, because each rule is
     * wrapped in single quotes.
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
            // Rules are inserted at indices 0, 1, 2 and so on, keeping their order. For example,
            // three rules occupy positions 0 to 2, ahead of any rules added by an earlier call.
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
     * A null response falls back to the header wrapper's mediation response, if it has one, and
     * otherwise reports error 1001. An empty string also reports 1001. An AdUrlResolver takes the
     * video path; anything else takes the web view or native path.
     */
    private void handleAdResponse(Object adResponse) {
        adData = adResponse;
        if (adData == null) {
            if (getHeaderWrapper().getAdResponse() != null) {
                currentState = mediationState;
                loadMediationAd2(getHeaderWrapper().getAdResponse().toString());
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

            // When the header wrapper has a response but there are no header bids, the ad type is
            // rejected with 1007 before any rendering.
            if (getHeaderWrapper().getAdResponse() != null && !hasHeaderBids) {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError errorObj = VmaxAdError.getErrorList().get("1007");
                errorObj.setErrorDescription("Invalid Ad type");
                handleAdError(errorObj);
                return;
            }
            // The video player is built only for prefetched ads whose URL resolves. A non-empty
            // overrideAdUrl replaces the resolved URL.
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
                        hasIcon = this.getHeaderWrapper() != null ? this.getHeaderWrapper().isAdPresent(true) : false;
                        // preparePlayer is skipped when isAdPresent(true) reports true.
                        if (!hasIcon) {
                            vastInlineVideo.preparePlayer();
                        }
                    }
                }
            }
            // adNeedsReset chooses showing the ad directly over the ready callback.
            if (adNeedsReset) {
                this.showAd2();
            } else {
                this.onAdReady2();
            }

        } else {

            if (getHeaderWrapper().getAdResponse() != null && !hasHeaderBids) {
                adState = AdState.STATE_AD_ERROR;
                VmaxAdError errorObj = VmaxAdError.getErrorList().get("1007");
                errorObj.setErrorDescription("Invalid Ad type");
                handleAdError(errorObj);
                return;
            }

            webViewClient.applyState(adRenderer.getAd());
            // adFilled is reset first, so a value from an earlier response cannot carry over.
            adFilled = false;
            if (getHeaderWrapper().isAdPresent(false)) {
                adFilled = true;
                this.renderOrLoad();
            } else {
                if (uxType != UX_NATIVE) {
                    processAdResponse(adResponse);
                } else {
                    // For native UX, a non-empty string response means the spot is configured for
                    // another UX type (1007). Anything else counts as no fill (1001).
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
        // Every numeric field goes through Long.parseLong. A non-numeric value throws, and the
        // catch below then skips all later fields. For example, "daily-max-point":"abc" leaves
        // rewardAmount and conversionUrl unchanged.
        try {
            this.eventUrlEnabled = processTrackers;
            if (!processTrackers) {
                if (getHeaderWrapper().getRewardConfig() != null) {
                    JSONObject headerJson = new JSONObject(getHeaderWrapper().getRewardConfig().toString());
                    if (headerJson.has("daily-max-point")) {
                        // adStartTime receives the daily maximum points value from the reward
                        // config.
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
                    // optString returns "" when reward_url is missing, so conversionUrl becomes
                    // empty rather than null.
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
                    // In tracker mode conversionUrl keeps its previous value when the config has
                    // no reward_url.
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
     * Failures while sending are swallowed, so a companion error event may simply not be sent.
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
     * Nothing happens when initAdWebViews() returns false. The ad prefix is read only when
     * WRITE_EXTERNAL_STORAGE is granted.
     */
    private void checkCountryAndLoad(final Map<String, String> singleHeader, final int adType) {
        if (initAdWebViews()) {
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

                // Runs on the main thread. An exception in this block ends the flow with neither
                // an ad request nor an error callback.
                @Override
                protected void onPostExecute(Void result) {
                    try {
                        // want to execute this only when block country feature is
                        // enabled
                        if (VmaxSdk.getInstance().blockCountryCheck) {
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

                        // A blocked country reports error 1002 instead of requesting an ad.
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
     * Non-MRAID ads read click-url from adnetwork_params of the mediation header, using the
     * fallback header when headerAdFailed. MRAID ads read click-url from X-VSERV-BODY.
     */
    private void fireClickTrackers(Map<String, String> responseHeaders, boolean isMraid) {
        try {
            JSONArray clickUrlArr = null;
            boolean shouldCloseBrowser = false;
            if (!isMraid
                    && (responseHeaders.containsKey("X-VSERV-MEDIATION") || responseHeaders
                    .containsKey("X-VSERV-MEDIATION-FALLBACK"))) {
                // When the chosen header is absent, parsing fails and the catch below ends the
                // method without firing any tracker.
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
                    // optString returns "" for missing entries, so the emptiness check also skips
                    // them.
                    if (clickUrlString != null && !TextUtils.isEmpty(clickUrlString)) {
                        Log.d("vmax_" + adSpotId, "Click URL=" + clickUrlString);
                        Map<String, String> headers = new HashMap<String, String>();
                        String userAgent = NetUtils.getUserAgent(sContext);
                        headers.put("ua", userAgent);
                        NetworkClient nwClient = new NetworkClient();
                        // Each URL is trimmed and sent with the user agent. The outcome is only
                        // logged.
                        nwClient.new RequestTask(1, clickUrlString.trim(), null,
                                new NetworkClient.ResponseListener() {

                                    @Override
                            public void onResponse(Object response, Map headers) {
                                        Log.d("vmax_" + adSpotId,
                                                "Click status reported successfully");

                                    }
                                }, new NetworkClient.ErrorListener() {

                            @Override
                            public void onErrorResponse(Object error) {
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
                    // getString throws when the value is missing or null. In that case the fixed
                    // sizes below are not added for this asset.
                    nativeJsonObject.getString("imageIcon");
                    // Each image type gets a fixed size, stored as strings: icon 80x80, main
                    // 1200x627, medium 300x250, banner 320x50, tile 750x750.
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

            // Runs only when adHidden. Companion trackers come first and the native ad's own
            // trackers follow. If either list is empty, any trackers already in assetObject are
            // kept and the native ones are copied only when none exist.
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



            // Click trackers follow the same merge rules as impression trackers: companion first,
            // native second.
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

            // adJson holds the assets even when the validation below rejects them.
            adJson = assetObject;

            try {
                if (timeoutTimer != null) {
                    // The flag is set before onFinish() is called directly, so the finish logic
                    // can tell this run from a real timeout. The timer is then cancelled and
                    // cleared so it cannot finish a second time.
                    isTimerCancelled = true;
                    timeoutTimer.onFinish();
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            } catch (Exception e) {
            }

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
     * Accepts an "EXPRESS_AD" type (any case) without further checks. Otherwise only the first
     * true flag applies, in the order isInFeed, isClosed, cachedFlag, isCollapsible. With none
     * set, the ad is valid.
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
                // Media is rejected only in one combination: no video, no imageMain, no
                // imageBanner, but both imageMedium and imageTile present. For example, {title,
                // imageIcon, imageMedium, imageTile} fails, while adding imageBanner passes.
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
     * Does nothing unless countdownDuration is positive. It resets countdownDuration to zero after
     * starting, so another call starts no second timer until a new duration is set.
     */
    private void startRefreshTimer() {
        if(countdownDuration > 0){
            // countDownInterval grows by 1000 at start and by 1000 on every tick, adding roughly
            // the elapsed milliseconds to its previous value.
            countDownInterval = countDownInterval + 1000L;
            loadTimeoutTimer = new CountDownTimer(countdownDuration, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {

                    countDownInterval = countDownInterval + 1000L;
                }

                @Override
                public void onFinish() {
                    if (uxType == UX_BANNER || uxType == UX_NATIVE) {
                        // A pending refresh fires cacheAd2 once; clearing the flag afterwards
                        // stops a later finish from repeating it. Only banner and native UX types
                        // refresh.
                        if (isRefreshPending) {

                            adSkippable = true;
                            VmaxAdView.this
                                    .cacheAd2();
                            isRefreshPending = false;
                        }
                    }
                }
            }.start();
            countdownDuration = 0;
        }

    }
}
