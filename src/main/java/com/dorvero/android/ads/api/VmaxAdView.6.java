package com.dorvero.android.ads.api;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.dorvero.android.ads.common.AdCallbacks;
import com.dorvero.android.ads.common.AdFetcher;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.network.HttpClient;
import com.dorvero.android.ads.network.header.HeaderWrapper;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.vast.InlineVastVideo;
import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VmaxAdView extends RelativeLayout implements
        View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener, AdFetcher.FetchListener,
        Constants.DebugTags {

    static String accountKey;
    private static boolean debugEnabled;
    public static String mAdvertisingId;
    private static int baseDelayMs = 1000;
    /**
     * Static fields initialise in textual order, so baseDelayMs is already 1000 here and this
     * gives 1000 * 20 = 20000 ms. If this line came before baseDelayMs, it would read 0 and the
     * default timeout would be 0.
     */
    private static final int defaultTimeout = VmaxAdView.baseDelayMs * 20;

    public static int UX_BANNER = 0;
    public static int UX_INTERSTITIAL = 1;
    public static int UX_NATIVE = 3;
    public static int UX_INSTREAM_VIDEO = 4;
    public static int UX_BILLBOARD = 5;
    public static int UX_NATIVE_INFEED = 6;
    public static int UX_NATIVE_CONTENT_STREAM = 7;
    public static int UX_NATIVE_ICON = 8;
    public static int UX_NATIVE_TILE = 9;

    private static boolean autoCache = true;
    private static String rewardedInterstitialPreferenceKey = "rewarded_Interstitial_Preference";

    private VmaxNativeMediaView nativeMediaView;
    private VmaxAdListener adListener;
    private com.dorvero.android.ads.common.ViewStateHelper webViewClient;
    private CachedAd adRenderer;
    private Section.PageCategory pageCategory;
    private Section.SectionCategory sectionCategory;
    private VmaxNativeIcon nativeIcon;
    private VmaxMediationSelector mediationSelector;
    protected Object listener;
    private InlineVastVideo inlineVideo;
    private Map<String, String> extraParams;
    private CountDownTimer timeoutTimer;
    private boolean videoPlayerSet;

    // States maintained.. APP Managed... VMAX MEdiation... Default..
    private String defaultState = "STATE_DEFAULT";
    private String mediationState = "AD_MEDIATION";
    private String cachedMediationState = "AD_CACHED_MEDIATION";
    private String adPrefix = "";
    private ViewGroup videoContainer = null;
    private double scalefactor = 1.0;
    private double backoffBase = 1.0;
    private double alphaLevel = 0.0;
    private double thresholdRatio = 0.5;
    private long blockedTimeMs = 0L;
    private long countDownInterval = 1000L;
    private String adNetworkName = "";
    private int uxType = -1;
    private String keyword = null;
    private JSONArray companionTrackers = null, clickTrackers = null;
    private boolean adHidden = false;
    private boolean headerAdFailed = false;
    private String currentState = defaultState;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    private boolean adFinished = false;
    private String adUnitKey = null;
    private int timeOut = VmaxAdView.defaultTimeout;
    protected int adPosition = -1;
    private boolean adReady = true;
    private boolean isRefreshRequest = false;
    String adDisplayName = "";
    private boolean isTimerCancelled = false;
    private String countryCode = null;
    private boolean companionStartFlag = true;
    private String adSpotId;
    private boolean hasPrefetched;
    private boolean inlineDisplay;
    public Context sContext;
    private boolean cachedFlag;

    public  enum  MraidState {LOADING,DEFAULT,EXPANDED,HIDDEN,RESIZED}
    public  enum  AdState { STATE_AD_NOT_REQUESTED,STATE_AD_REQUESTED,STATE_AD_READY,STATE_AD_ERROR,STATE_AD_STARTED,STATE_AD_END,STATE_AD_DISMISSED,STATE_AD_EXPAND,STATE_AD_COLLAPSED,STATE_AD_INTERACTED}

    /**
     * Any malformed JSON or missing key lands in the empty catch, so nothing is initialised and no
     * error reaches the caller.
     */
    private static void processTokenResponse(String content,Context context) {
        try {
            SharedPreferences preference = null;
            // From API 11, MODE_MULTI_PROCESS lets other processes of the app see writes to these
            // preferences.
            if (Build.VERSION.SDK_INT >= 11) {
                preference = context.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_MULTI_PROCESS);
            } else {
                preference = context.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_PRIVATE);
            }   
            if (content!=null && !TextUtils.isEmpty(content)) {
              
                JSONObject firebaseResp = new JSONObject(content);
                String status = firebaseResp.getString("status");
                // Only status "0" continues. All credentials are read from the nested object under
                // key "1", and only when its token is non-empty.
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
     * This does nothing when adRenderer is null: adState stays unchanged and no callback fires.
     */
    private void requestAd(Map<String, String> params , int callType){
        if (adRenderer != null) {
            adState = AdState.STATE_AD_REQUESTED;

            // A refresh is sent as request type "2" and any first request as "1".
            final String requestType = isRefreshRequest ? "2" : "1";


            // A missing page or section category is sent as an empty string, not null.
            String pageCateg = pageCategory != null ? pageCategory.getValue() : "";
            String sectionCateg = sectionCategory != null ? sectionCategory.getValue() : "";

            adRenderer.requestAd(adSpotId,
                    sContext, timeOut,
                    VmaxAdView.this, mAdvertisingId, params,adPosition, isTestDevice(), pageCateg,
                    sectionCateg, adUnitKey,new AdCallbacks.ResponseListener() {
                        @Override
                        public void onResponse(Object object) {

                            // The reward header is processed before the UX type is checked, so it
                            // is processed even when the response is rejected below.
                            processRewardHeader(null, true);

                            // The branches are tried in order: exact UX type match, inline banner,
                            // then native. The first one that matches handles the response.
                            if (getHeaderWrapper().getUxType() == uxType) {
                                handleAdResponse(object);
                            } else if (uxType == UX_BANNER && inlineDisplay) {
                                Log.d("vmax", "Inline Display Ad ");
                                handleAdResponse(object);
                            } else if (uxType == UX_NATIVE && adRenderer.isNativeAd) {
                                Log.d("vmax", "Native ad ");
                                // A native mediation response without a mediation network is
                                // reported as error 1010.
                                if (adRenderer.isMediationAd){
                                    if (getHeaderWrapper().getMediationNetwork() != null) {
                                        currentState = mediationState;
                                        loadMediationAd2(getHeaderWrapper().getMediationNetwork().toString());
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
                                            // When a fetch URL is present, the ad content is
                                            // fetched from it in a second request, and the
                                            // trackers from this first response are kept for it.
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
                                                    // The second fetch starts only for a non-empty URL.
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
                                                                            // adHidden marks ads built from the second fetch.
                                                                            // Ads built inline below set it to false.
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
                                // A non-empty string means the server answered for a different UX
                                // type (1007). Null, non-string or empty responses count as no
                                // inventory (1001).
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


   
    private static void loadAdvertisingId(Context contx) {
        try {
            // When tracking is limited, the id stays null, so every later call repeats the whole
            // lookup.
            if (mAdvertisingId == null) {
                // Google Play services are reached through reflection.
                Class<?> mGPlayServiceUtilClass = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
                Class<?> mtypes[] = new Class<?>[] { Context.class };
                Method m = mGPlayServiceUtilClass.getMethod("isGooglePlayServicesAvailable", mtypes);
                Object[] args = new Object[] { contx };
                
                // The returned status is compared against ConnectionResult.SUCCESS.
                Object result = m.invoke(null, args);
                
                // SUCCESS is read at runtime from ConnectionResult rather than hard-coded, keeping
                // the check tied to the library that is actually loaded.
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
                    // autoCache receives the limit-ad-tracking flag. The advertising id is read
                    // only when that flag is false, and is set to null otherwise.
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


    private void showMediationAd(boolean showAd) {
        if (mediationSelector != null) {
            adReady = true;
            String adContent = "";
            // Banners restart their refresh timer each time a mediation ad is shown.
            if (uxType == UX_BANNER)
            {
                startRefreshTimer();
            }
            
            if(uxType != UX_BANNER) {

                // After a header ad failure, the fallback network's description is used instead of
                // the primary one.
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
                // The impression is sent here unless the network string names either of the two
                // excluded network types.
                if(adContent != null && (adContent.indexOf("FaceBookInterstitial") == -1 && adContent.indexOf("FaceBookNative") == -1))
                {
                    hitMediationImpression();
                }

            }
            // The state is reset before showAd() so that the timeout timer is cleared and adState
            // is READY when the ad appears.
            resetAdState(showAd);
            
            // Video player details are passed only for prefetched ads.
            if (hasPrefetched && mediationSelector != null) {
                mediationSelector.setVideoPlayerDetails(videoContainer, videoPlayerSet);
            }
            
            mediationSelector.showAd();

            dismissDummyPopup();

        }
    }

    private boolean isInterstitialNetwork(String rcvAdNetworkName) {
        boolean nwType =false;
        try {
            // Matching is by substring, so any name containing one of these tokens counts. A null
            // name gives false.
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

    private void resetAdState(boolean showAd) {
        // The backoff, scaling and timer values return to their starting values after every
        // successful show.
        backoffBase = 1.0;
        scalefactor = 1.0;
        alphaLevel = 0.0;
        blockedTimeMs = 0L;
        countDownInterval = 1000L;

        try {
            if (this.timeoutTimer != null) {
                this.isTimerCancelled = true;
                // isTimerCancelled is set before onFinish() is called by hand, so the flag is
                // already true when onFinish runs. cancel() then stops the timer from firing a
                // second time.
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

        // onAdRefresh fires only when the previous ad had finished. Clearing adFinished afterwards
        // makes it fire once per finished ad.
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
        // The low four bits hold the screen size class. Normal is 2 and gives false, while large
        // (3) and xlarge (4) give true.
        return (context.getResources().getConfiguration().screenLayout & 0xf) >= 3;
    }

    private HeaderWrapper getHeaderWrapper() {
        // This never returns null. A wrapper built from null stands in, so callers can chain
        // getters without checks.
        return adRenderer != null && adRenderer.getResponse() != null && adRenderer.getResponse().getHeaderWrapper() != null
                ? adRenderer.getResponse().getHeaderWrapper() : new HeaderWrapper(null);
    }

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
     * Wrapping the context lets its base context be swapped later with setBaseContext. This also
     * switches debugEnabled on for every instance, since the flag is static.
     */
    public static VmaxAdView getMutableInstance(Context context, String adSpotKey, int type){
       debugEnabled = true;
       MutableContextWrapper newContext = new MutableContextWrapper(context);
       VmaxAdView wrapper = new VmaxAdView(newContext, adSpotKey, type);
       return wrapper;
    }

    private void getNativeImgs() {
        try {
            loadNativeImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetViewProperties() {
        setContentDescription(null);
        setLongClickable(false);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setAlpha(1.0F);
        // setForeground exists on View only from API 23, and setBackground only from API 16.
        if (Build.VERSION.SDK_INT >= 23) {
            setForeground(null);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        }
    }

    private boolean validateAdConfig() {
        boolean isValid = true;

        // UX type 2 and any other unlisted value are rejected.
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

    private boolean validateXmlAdConfig() {
        boolean isValid = true;

        // Unlike validateAdConfig, interstitial and instream video are not allowed from XML.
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


    private boolean validateAdLoadCondition() {
        boolean isValid = true;

        // The checks run in order and only the first blocking reason is logged.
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

    private boolean validateInlineVideoCondition() {
        boolean isValid;
        // A new request is allowed only once the inline video has completed and is not fullscreen.
        // No inline video at all also allows it.
        if (inlineVideo != null && (!inlineVideo.isVideoCompleted() || inlineVideo.isInlinevastFullScreen())) {
            Log.d("vmax_" + adSpotId, "VIDEO is not completed. Skip Ad request");
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }
}
