package com.dorvero.android.ads.api;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.dorvero.android.ads.common.AdTarget;
import com.dorvero.android.ads.common.RefreshTimer;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.InlineVastVideo;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VmaxAdView extends RelativeLayout implements View.OnTouchListener,
        ViewTreeObserver.OnScrollChangedListener, RefreshTimer.RefreshListener, Constants.DebugTags {
    static String appKey;
    public static String mAdvertisingId;
    private static final int scaledSize = VmaxAdView.screenDensity * 20;
    private NetworkStateReceiver screenReceiver;
    private int uxType = -1;
    public static int UX_BANNER = 0;
    public static int UX_INTERSTITIAL = 1;
    public static int UX_NATIVE = 3;
    private static boolean isFirstInstance = true;
    private static String lastUpdationDateKey = "last_Updation_date";
    private static String dailyPointsEarnedKey = "daily_points_earned";
    private static String dailyMaxPointsKey = "daily_max_points";
    private static String dailyMaxPointsAdspotListKey = "daily_max_points_adspot_list";
    private static String pointsCappingPreferenceKey = "points_capping_preference";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private static boolean firebaseEnabled = false;
    private CountDownTimer loadTimeoutTimer;
    private NativeAdHandler adRequestHandler;
    private AdWebView adWebView;
    private ViewStateHelper viewStateHelper;
    private AdRenderer adRenderer;
    private boolean isRendered;
    private VmaxNativeIcon nativeIcon;
    private VmaxAdPartner adPartner;
    private VmaxVastInlineVideo vastInlineVideo;
    private IntentFilter broadcastFilter;
    private String responseText = "";
    public String stsFill = "1";
    private String fillNotificationUrl = "fill-notification-url";
    private String noFillNotificationUrl = "nofill-notification-url";
    private String clickUrl = "click-url";
    private JSONArray clickTrackers = null;
    private boolean adHidden = false;
    private JSONObject adJson = null;
    private JSONObject adExtras = null;
    private ProgressBar progressBar;
    private boolean isMediationAd = false;

    private Bitmap adBitmap = null;
    private VmaxMediationSelector mediationSelector;
    private boolean hasHeaderBids = false;
    private boolean headerAdFailed = false;
    private boolean isFallbackUsed = false;
    private RefreshHandler refreshHandler;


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


    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    protected Object adData;
    public String bannerBgColor = "#00000000";
    private RefreshTimer refreshTimer;
    private boolean isAdVisible = true;
    private long adStartTime = 0L;
    private boolean endCardShown = false;
    public Context sContext;
    private boolean hasReportedInvisible = false;
    private boolean hasReportedFullyVisible = false;
    String adDisplayName = "";
    private VmaxNativeMediaView nativeMediaView;
    public boolean showCompanionAd = false;
    private long countdownDuration = 0L;
    private long elapsedMillis = 0L;
    private boolean adSkippable = true;
    private CountDownTimer expiryTimer;
    private String adSpotId;

    private InlineVastVideo inlineVideo;
    private boolean isCarouselAd;
    private boolean hasPrefetched;
    private boolean inlineDisplay;

    private boolean isClosed;
    private boolean isCollapsible;
    private boolean isDestroyed;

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

    private void resumeAd() {
        isAdVisible = true;
        hasReportedInvisible = false;
        hasReportedFullyVisible = true;
        if (mediationSelector != null) {
            mediationSelector.onResume();
        }
        startRefreshTimer();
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


    private void loadBackupAd() {
        Log.i("vmax", "Inside loadBackupAd:: ");
        reportFillStatus(adRenderer.headers, stsFill, true);
        if (adPartner != null) {
            adPartner.setPartnerName("VMAX");
            adPartner.setPartnerSDKVersion(VmaxSdk.getSDKVersion());
        }
        hasHeaderBids = true;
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

    private void loadNativeBackupAd() {

        Log.i("vmax", "Inside loadNativeBackupAd:: ");
        reportFillStatus(adRenderer.headers, stsFill, true);
        hasHeaderBids = true;
        adRenderer.isPending = false;
        adRenderer.target.loadMarkup(adRenderer.adMarkup.trim());
        adRenderer.target.setHeaders(adRenderer.headers);
        adRenderer.nativeHandler.setAdMarkup(adRenderer.adMarkup.trim());
    }


    private void loadMediationFallBackAd() {
        Log.i("vmax", "Inside loadMediationFallBackAd:: ");
        headerAdFailed = true;
        loadMediationAd(getHeaderWrapper().getMediationResponse().toString());
    }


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
                            notifyAdSkippable();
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

    private static int getVisiblePercent(View v) {

        if (v != null && v.isShown()) {
            Rect r = new Rect();
            boolean isVisible = v.getGlobalVisibleRect(r);
            if (isVisible) {

                int width = r.right - r.left;
                int height = r.bottom - r.top;

                int windowArea = v.getWidth() * v.getHeight();
                double visibleArea = width * height;

                int vp = (int) (visibleArea * 100 / windowArea);
                return vp;
            }

        }
        return -1;
    }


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


    private static void sendRdbRequest(final Context context, final String accountKey) {
        final String userAgent = NetUtils.getUserAgent(context);
        new AsyncTask<Void, Void, String>() {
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


    private void initViews(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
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
                screenReceiver = new NetworkStateReceiver(this);
                broadcastFilter.addAction("android.intent.action.SCREEN_OFF");
                broadcastFilter.addAction("android.intent.action.USER_PRESENT");
                if(Utility.isPermitted(context,"android.permission.READ_PHONE_STATE")){
                    broadcastFilter.addAction("android.intent.action.PHONE_STATE");
                }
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
}
