/*
 * Loads a Google Mobile Ads native ad for the Vmax mediation layer and later binds it to host
 * views. loadAd reads targeting and host objects from customParams and the ad unit id from
 * mandatoryParams. It then loads either a NativeExpressAdView or an AdLoader request for
 * app-install and content ads. Load callbacks store the ad in fields, record which kind arrived,
 * and pass a one-element array holding a JSONObject of assets to the native listener.
 * handleImpression must run after a successful load, because it reads those stored fields and the
 * saved Context to fill or attach views based on the container's tag.
 */
package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dorvero.android.ads.api.VmaxAdPartner;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.util.Utility;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediation adapter whose state is filled by loadAd and read by handleImpression; instance fields
 * carry the loaded ad and its kind between the two calls.
 */
public class GooglePlayServicesNative extends VmaxCustomAd {

    /**
     * Host ad view taken from the "adview" custom param. When present, it supplies the express ad
     * size and receives the video refresh flag updates; when absent, the default size fields are
     * used.
     */
    private VmaxAdView adView;

    /**
     * Context saved by loadAd. handleImpression uses it to create Google ad views and to look up
     * layout and id resources by name, so calling handleImpression before loadAd leaves this null.
     */
    private Context context;
    private String adUnitId;
    /**
     * Keys looked up in mandatoryParams: the ad unit id is required, while the ad type is optional
     * and defaults to expressAdType.
     */
    private String adUnitIdKey = "adunitid";
    private String adTypeKey = "adtype";
    private String widthKey = "width";
    private String heightKey = "height";

    /**
     * An adtype equal to this value, ignoring case, selects the express path; any other value
     * selects the AdLoader app-install/content path.
     */
    private String expressAdType = "Express";
    /**
     * Fallback express size used when no host view is supplied: AdSize reads -1 as full width, so
     * the default is full width by 300 dp high.
     */
    private int defaultWidth = -1;
    private int defaultHeight = 300;

    /**
     * Stored from loadAd, but the click and video callbacks use the listener parameter captured by
     * the anonymous classes, not this field.
     */
    private VmaxCustomAdListener adListener;

    /**
     * Custom-param key under which the caller passes the native listener; every load, failure and
     * error report goes to that listener and is skipped when it is null.
     */
    private String listenerKey = "nativeListener";
    private VmaxCustomNativeAdListener nativeAdListener;

    /**
     * Only one of these is set per successful load, depending on which format arrived;
     * handleImpression pairs each with nativeAdType before using it.
     */
    private NativeAppInstallAd appInstallAd;
    private NativeContentAd contentAd;
    private NativeExpressAdView expressAdView;

    /**
     * Partner descriptor from the "vmaxAdPartner" custom param, given a partner name and SDK
     * version during loadAd.
     */
    private VmaxAdPartner adPartner;
    /**
     * Gates most, not all, log calls; several Log.d and Log.i calls below run regardless of this
     * flag.
     */
    private boolean debugLogging = true;

    /**
     * Set to "AppInstallAd" or "ContentAd" by the matching AdLoader callback and compared exactly
     * in handleImpression; it stays empty for express ads.
     */
    private String nativeAdType = ""; // AppInstallAd/ContentAd
    private String adType = "";  // Express/Other
    /**
     * Used only when no host view is present; the express branch declares locals with the same
     * names that hide these fields.
     */
    private int width = defaultWidth;
    private int height = defaultHeight;


    /**
     * Drops both listener references so later native callbacks, which check nativeAdListener for
     * null, report nothing; loaded ads and views are kept.
     */
    @Override
    public void onInvalidate() {
        nativeAdListener = null;
        adListener = null;
    }

    /**
     * Builds targeting from customParams, then starts an asynchronous load whose outcome arrives
     * through SDK callbacks rather than a return value. Any exception thrown while setting up is
     * caught by the outer try and reported as code "1012" with the exception message.
     * mandatoryParams is dereferenced without a null check, so a null map also ends up in that
     * catch block.
     */
    @Override
    public void loadAd(Context context, VmaxCustomAdListener listener, Map<String, Object> customParams, Map<String, Object> mandatoryParams) {

        try{

        if(debugLogging)
            Log.d("vmax","Google AdMob Load Ad");

        this.context = context;
        adListener = listener;

        AdRequest.Builder adBuilder = new AdRequest.Builder();

        // All custom params are optional; with a null map no native listener is set, so success
        // and failure go unreported.
        if(customParams!=null) {

            // Read first so that every later failure in this method can be reported to it.
            if(customParams.containsKey(listenerKey)) {
                nativeAdListener = (VmaxCustomNativeAdListener)customParams.get(listenerKey);
            }

            if(customParams.containsKey("adview"))
                adView = (VmaxAdView) customParams.get("adview");

            // The value must be a java.util.Date; any other type throws ClassCastException, which
            // the outer catch turns into a "1012" failure.
            if(customParams.containsKey("birthday")) {
                if(debugLogging){
                    Log.i("vmax","setBirthday : "+(Date) customParams.get("birthday"));
                }
                adBuilder.setBirthday((Date) customParams.get("birthday"));
            }

            if (customParams.containsKey("gender")) {
                if(debugLogging){
                    Log.i("vmax","Gender : "+customParams.get("gender").toString());
                }

                // The gender value's toString is matched without case: "m" or "M" gives male, "f"
                // or "F" gives female, and anything else, such as "X", gives unknown.
                if(customParams.get("gender").toString().equalsIgnoreCase("M")){
                    adBuilder.setGender(AdRequest.GENDER_MALE);
                } else if(customParams.get("gender").toString().equalsIgnoreCase("F")){
                    adBuilder.setGender(AdRequest.GENDER_FEMALE);
                }  else {
                    adBuilder.setGender(AdRequest.GENDER_UNKNOWN);
                }
            }
            if (customParams.containsKey("location")) {
                if(debugLogging){
                    Log.i("vmax","location : "+(Location) customParams.get("location"));
                }
                adBuilder.setLocation((Location) customParams.get("location"));
            }
            // Expects a String array; each entry is added as a test device in order, and a null
            // array is skipped.
            if (customParams.containsKey("test")) {

                String[] testDeviceArray = (String[]) customParams.get("test");
                if (testDeviceArray != null) {
                    for (int index = 0; index < testDeviceArray.length; index++) {
                        if(debugLogging){
                            Log.i("vmax","test devices: "+testDeviceArray[index]);
                        }
                        adBuilder.addTestDevice(testDeviceArray[index]);
                    }
                }

            }
            // Only a single String keyword is supported; it is added once.
            if (customParams.containsKey("keyword")) {
                if(debugLogging){
                    Log.i("vmax","keyword : "+(String) customParams.get("keyword"));
                }
                adBuilder.addKeyword((String) customParams.get("keyword"));
            }
        }

        // Without an ad unit id nothing is requested and the native listener gets "1009" instead.
        if (mandatoryParams.containsKey(adUnitIdKey)) {

            adUnitId = mandatoryParams.get(adUnitIdKey).toString();

            // Partner reporting happens only when the caller passes a partner object; it does not
            // affect the load itself.
            if(customParams!=null && customParams.containsKey("vmaxAdPartner")) {
                adPartner = (VmaxAdPartner) customParams.get("vmaxAdPartner");
                // Unit ids with this prefix are reported under the partner name "Adx", and all
                // others under "AdMob".
                if(adUnitId.startsWith("ca-mb-app-pub")){
                    Log.d("vmax","VmaxAdPartnerName Adx");
                    adPartner.setPartnerName("Adx");
                } else {
                    Log.d("vmax","VmaxAdPartnerName AdMob");
                    adPartner.setPartnerName("AdMob");
                }

                // Loads the availability class by name, and only if that succeeds records the Play
                // Services version code as a string. Any exception here is swallowed, so the
                // partner keeps no version but the ad load still goes ahead.
                try{
                    String className = "com.google.android.gms.common.GoogleApiAvailability";
                    Class objectClass = Class.forName(className);

                    if(objectClass.getName().indexOf("GoogleApiAvailability") != -1){
                        Log.d("vmax","VmaxAdPartnerSDKVersion "+GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                        adPartner.setPartnerSDKVersion(""+GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                    }

                } catch (Exception ex){

                }

            }

            // A missing adtype defaults to Express, so a caller that sends only an ad unit id gets
            // an express ad.
            adType = mandatoryParams.containsKey(adTypeKey)?mandatoryParams.get(adTypeKey).toString():expressAdType;

            Log.d("vmax","AdMob adUnitId: "+adUnitId);
            Log.d("vmax","AdMob adType: "+adType);

            // Express path: a single SDK-rendered view is requested, and later handed to the app
            // as the media view.
            if (adType.equalsIgnoreCase(expressAdType)) {
                expressAdView = new NativeExpressAdView(context);

                // These locals hide the width and height fields, which are only read in the else
                // branch when no host view exists.
                if(adView!=null) {
                    int width = adView.getAdmobNativeExpressAdSizeWidth();
                    int height = adView.getAdmobNativeExpressAdSizeHeight();
                    // A host value of 1 becomes -1 and a value of 2 becomes -2, which AdSize reads
                    // as full width and automatic height. For example, a host size of 1 by 250
                    // becomes full width by 250.
                    if(width == 1)
                        width = -1;
                    if(height == 2)
                        height = -2;

                    expressAdView.setAdSize(new AdSize(width, height));
                } else {
                    expressAdView.setAdSize(new AdSize(width, height));
                }


                // The value must be a Boolean; it only sets whether express video starts muted.
                if(customParams!=null && customParams.containsKey("isMutedNonFullscreen")) {
                    boolean isMuted = (boolean) customParams.get("isMutedNonFullscreen");
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(isMuted)
                            .build();

                    expressAdView.setVideoOptions(videoOptions);
                }

                // The ad unit id and listener are set before loadAd below, so every callback of
                // this request is observed.
                expressAdView.setAdUnitId(adUnitId);
                expressAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    // Failures are mapped to Vmax codes by handleErrorCode, which is only called
                    // when a native listener exists, since it dereferences that listener.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        if(debugLogging){
                            Log.d("vmax","Admob onAdFailedToLoad: "+errorCode);
                        }
                        if (nativeAdListener != null) {
                            handleErrorCode(errorCode);
                        }
                    }

                    // Leaving the app, for example opening a store or browser after a tap, is what
                    // gets reported as a click to the mediation listener.
                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        if(debugLogging){
                            Log.d("vmax","AdMob NativeExpressAdView onAdLoaded");
                        }
                        // With video content, the host view's refresh is turned off until the
                        // video ends, so the ad is not replaced mid-play. The lifecycle callback
                        // then turns refresh back on and reports the video end.
                        VideoController vc = expressAdView.getVideoController();
                        Log.d("vmax","AdMob NativeExpressAdView :::"+vc.hasVideoContent());
                        if(vc!=null && vc.hasVideoContent()) {
                            if(adView!=null) {
                                adView.updateRefreshFlagForNativeMediationVideo(false);
                            }

                            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                @Override
                                public void onVideoEnd() {
                                    super.onVideoEnd();

                                    if(adView!=null) {
                                        adView.updateRefreshFlagForNativeMediationVideo(true);
                                    }

                                    Log.d("vmax","Admob native: Ad end");
                                    if (listener != null) {
                                        listener.onVideoAdEnd(true);
                                    }
                                }

                            });
                        }

                        // The express result carries only a type tag and the loaded view itself
                        // under "mediaView"; the app is expected to place that view, or call
                        // handleImpression, to show it.
                        JSONObject nativeProperties = new JSONObject();
                        try {
                            nativeProperties.put("type","EXPRESS_AD");
                            nativeProperties.put("mediaView",expressAdView);// addMediaView for Admob Express Ad
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The listener always receives a one-element Object array holding the
                        // JSONObject, for both express and advanced ads.
                        Object [] array = new Object[1];
                        array[0] = nativeProperties;

                        if (nativeAdListener != null) {
                            nativeAdListener.onAdLoaded(array);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

                if(debugLogging){
                    Log.d("vmax","Google AdMob Load NativeExpressAdView");
                }

                AdRequest expressAdRequest = new AdRequest.Builder().build();
                expressAdView.loadAd(expressAdRequest);
            } else {

                if(debugLogging){
                    Log.d("vmax","Google AdMob Load Native Advanced");
                }

                // Advanced path: one AdLoader accepts both app-install and content ads, and the
                // callback that fires decides which fields and nativeAdType are set. Unlike the
                // express path, this request is built from adBuilder, so it carries the targeting
                // set above.
                AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                                // Recorded before the assets are read, so handleImpression can
                                // later choose the app-install branch for this ad.
                                nativeAdType = "AppInstallAd";

                                GooglePlayServicesNative.this.appInstallAd = appInstallAd;
                                if(debugLogging){
                                    Log.d("vmax","App Install Ad Loaded!");
                                }

                                JSONObject nativeProperties = new JSONObject();
                                try {
                                    // populate the native properties with the ad assets

                                    List<NativeAd.Image> images = appInstallAd.getImages();

                                    // Asset keys shared with the content callback: title, desc,
                                    // ctaText, imageIcon, imageMain and imageMedium. App-install
                                    // ads also add price and rating.
                                    nativeProperties.put("type","APP_INSTALL_AD");
                                    nativeProperties.put("title",appInstallAd.getHeadline());
                                    nativeProperties.put("desc",appInstallAd.getBody());
                                    nativeProperties.put("ctaText",appInstallAd.getCallToAction());
                                    if (appInstallAd.getIcon() != null && appInstallAd.getIcon().getUri() != null) {
                                        nativeProperties.put("imageIcon",appInstallAd.getIcon().getUri().toString());
                                    }

                                    // Only the first two images are exported. For three images,
                                    // index 0 becomes imageMain, index 1 becomes imageMedium, and
                                    // index 2 is only logged; an image with a null URI is skipped.
                                    if(images !=null) {
                                        for (int counter = 0; counter < images.size(); counter++) {
                                            Log.i("vmax", "App Install Ad Admob images " + counter + " :" + images.get(counter).getUri());
                                            if (counter == 0 && images.get(counter).getUri() != null) {
                                                nativeProperties.put("imageMain", images.get(0).getUri().toString());
                                            }
                                            if (counter == 1 && images.get(counter).getUri() != null) {
                                                nativeProperties.put("imageMedium", images.get(1).getUri().toString());
                                            }
                                        }
                                    }
                                    // JSONObject.put with a null value removes the key, so an ad
                                    // without a price simply lacks "price" rather than storing
                                    // null.
                                    nativeProperties.put("price",appInstallAd.getPrice());
                                    // Rating is sent as a decimal string, for example 4.5 becomes
                                    // "4.5", and it is left out when the ad has no rating.
                                    if (appInstallAd.getStarRating() != null) {
                                        nativeProperties.put("rating",Double.toString(appInstallAd.getStarRating()));
                                    }
                                    // A bare app-install ad view bound to the ad is exported as
                                    // "adChoiceView", giving the app something to place that
                                    // carries the ad's choices marker.
                                    NativeAppInstallAdView nativeAdView = new NativeAppInstallAdView(context);
                                    nativeAdView.setNativeAd(GooglePlayServicesNative.this.appInstallAd);
                                    nativeProperties.put("adChoiceView",nativeAdView);// addAdChoiceView for Admob AppInstall Ad

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Object [] array = new Object[1];
                                array[0] = nativeProperties;

                                if (nativeAdListener != null) {
                                    nativeAdListener.onAdLoaded(array);
                                }
                            }
                        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd contentAd) {
                                // Content ads export a logo rather than an icon, under the same
                                // "imageIcon" key, so consumers read one key for both formats.
                                nativeAdType = "ContentAd";

                                GooglePlayServicesNative.this.contentAd = contentAd;
                                if(debugLogging){
                                    Log.d("vmax","Content Ad Loaded!");
                                }

                                JSONObject nativeProperties = new JSONObject();
                                try {
                                    nativeProperties.put("type","CONTENT_AD");
                                    List<NativeAd.Image> images = contentAd.getImages();

                                    nativeProperties.put("title",contentAd.getHeadline());
                                    nativeProperties.put("desc",contentAd.getBody());
                                    nativeProperties.put("ctaText",contentAd.getCallToAction());

                                    // Both the logo and its URI must be non-null, because only the
                                    // URI string is stored.
                                    if (contentAd.getLogo() != null && contentAd.getLogo().getUri() != null) {
                                        nativeProperties.put("imageIcon",contentAd.getLogo().getUri().toString());
                                    }

                                    if(images !=null) {
                                        for(int counter = 0; counter < images.size(); counter++) {
                                            Log.i("vmax", "Content Ad Admob images " + counter + " :" + images.get(counter).getUri());
                                            if(counter==0 && images.get(counter).getUri()!=null) {
                                                nativeProperties.put("imageMain", images.get(0).getUri().toString());
                                            }
                                            if(counter==1 && images.get(counter).getUri()!=null){
                                                nativeProperties.put("imageMedium", images.get(1).getUri().toString());
                                            }
                                        }
                                    }
                                    // Content counterpart of the app-install adChoiceView, bound
                                    // to the stored content ad.
                                    NativeContentAdView adView = new NativeContentAdView(context);
                                    adView.setNativeAd(GooglePlayServicesNative.this.contentAd);
                                    nativeProperties.put("adChoiceView",adView);// addAdChoiceView for Admob ContentAd
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Object [] array = new Object[1];
                                array[0] = nativeProperties;

                                if (nativeAdListener != null) {
                                    nativeAdListener.onAdLoaded(array);
                                }
                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                            }

                            // Shares the failure mapping of the express path; the same
                            // native-listener null check guards handleErrorCode.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if(debugLogging){
                                    Log.d("vmax","Admob onAdFailedToLoad: "+errorCode);
                                }
                                if (nativeAdListener != null) {
                                    handleErrorCode(errorCode);
                                }
                            }

                            // As in the express path, leaving the app is reported as a click
                            // through the captured listener parameter.
                            @Override
                            public void onAdLeftApplication() {
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                            }
                        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                Log.d("vmax"," adLoader.loadAd: ");
                // The asynchronous request starts here; results reach the format callbacks or the
                // failure callback above.
                adLoader.loadAd(adBuilder.build());
            }

        } else {
            // A missing ad unit id is reported with code "1009", but only if a native listener was
            // supplied in customParams.
            if(nativeAdListener!=null){
                nativeAdListener.onAdFailed("1009", "GooglePlayServicesNative Mandatory parameters missing");
            }
        }

        } catch (Exception ex){
            // Catches failures from casts, param parsing or view creation during setup; callback
            // exceptions happen later and are not caught here.
            if(nativeAdListener!=null) {
                nativeAdListener.onAdFailed("1012", "GooglePlayServicesNative " + ex.getMessage());
            }

            ex.printStackTrace();
        }

    }

    /**
     * Does nothing; display happens through handleImpression with host-supplied containers.
     */
    @Override
    public void showAd() {
    }


    /**
     * These lifecycle hooks are empty, so the express view is never paused, resumed or destroyed
     * by this adapter.
     */
    public void onResume() {

    }

    public void onDestroy() {

    }

    public void onPause() {

    }


    /**
     * Converts an SDK error code to a Vmax code and message; the caller must make sure
     * nativeAdListener is non-null. For example, 3 becomes "1001" for no fill, while 0 and any
     * value above 3 share "1012".
     */
    public void handleErrorCode(int errorCode) {

        if (errorCode == 0) {
            nativeAdListener.onAdFailed("1012", "GooglePlayServicesNative ERROR_CODE_INTERNAL_ERROR");
        }else if (errorCode == 1) {
            nativeAdListener.onAdFailed("1013", "GooglePlayServicesNative ERROR_CODE_INVALID_REQUEST");
        }else if (errorCode == 2) {
            nativeAdListener.onAdFailed("1008", "GooglePlayServicesNative ERROR_CODE_NETWORK_ERROR");
        }else if (errorCode == 3) {
            nativeAdListener.onAdFailed("1001", "GooglePlayServicesNative ERROR_CODE_NO_FILL");
        }else {
            nativeAdListener.onAdFailed("1012", "GooglePlayServicesNative Unknown error");
        }

    }

    /**
     * Shows or registers the loaded ad. Express ads go into the container; app-install and content
     * ads are handled by the container tag "Tile", "ContentStream", "Infeed" or "Icon", with any
     * other tag or none falling to asset view matching. All exceptions are caught and only logged,
     * so the caller is never told a bind failed.
     */
    public void handleImpression(ViewGroup container, View clickableView, List<View> viewsList) {

        try {
            if (debugLogging) {
                Log.i("vmax", "handleImpressions Admob: ");
            }

            // Checked before the advanced branches, so after an express load the app-install and
            // content fields are never consulted.
            if (adType !=null && adType.equalsIgnoreCase(expressAdType)) {

                View adView = expressAdView;

                // A view can have only one parent, so the express view is detached from any
                // earlier container before it is added again; repeated calls therefore move it
                // rather than throw.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // Anything the container held is cleared first, so the express view is its only
                // child.
                container.removeAllViews();
                container.addView(expressAdView);

            } else if (appInstallAd != null && nativeAdType.equals("AppInstallAd")) {
                //if loadedAd is AppInstall Ad

                if (debugLogging) {
                    Log.i("vmax", "handleImpressions Admob for AppInstallAd : ");
                }

                // For "Tile", the caller's clickableView must already be a NativeAppInstallAdView;
                // it is only bound to the ad, and the cast fails into the catch block otherwise.
                if (container != null && container.getTag() != null && container.getTag().toString().equals("Tile")) {
                    ((NativeAppInstallAdView) clickableView).setNativeAd(appInstallAd);


                } else if (container != null && container.getTag() != null && container.getTag().toString().equals("ContentStream")) {

                    // ContentStream replaces the container's contents with the layout
                    // "vmax_admobnativeinstall", with views found by id names ending in "_cs". A
                    // missing resource yields id 0 and a null view, and the exception is caught
                    // below.
                    container.removeAllViews();
                    LayoutInflater layoutInflator = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final NativeAppInstallAdView adView = (NativeAppInstallAdView) layoutInflator.inflate(context.getResources().getIdentifier("vmax_admobnativeinstall", "layout", context.getPackageName()), null);
                    ((TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_title_cs", "id", context.getPackageName()))).setText(appInstallAd.getHeadline());

                    ((ImageView) adView.findViewById(context.getResources().getIdentifier("vmax_iv_icon_cs", "id", context.getPackageName()))).setImageDrawable(appInstallAd.getIcon().getDrawable());

                    List<NativeAd.Image> images = appInstallAd.getImages();
                    final ImageView mainImage = (ImageView) adView.findViewById(context.getResources().getIdentifier("vmax_iv_largeimg_cs", "id", context.getPackageName()));
                    // With at least one image, a large image is shown; with none, the body text is
                    // shown instead. The two are alternatives, not both.
                    if (images != null && images.size() >= 1) {
                        if (images.get(0) != null) {
                            mainImage.setImageDrawable(images.get(0).getDrawable());
                            mainImage.setVisibility(View.VISIBLE);
                        } else {
                            mainImage.setImageDrawable(images.get(1).getDrawable());
                            mainImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        TextView descText = ((TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_desc_cs", "id", context.getPackageName())));
                        descText.setText(appInstallAd.getBody());
                        descText.setVisibility(View.VISIBLE);
                    }
                    // The CTA button is registered as the ad's call-to-action view before
                    // setNativeAd, so clicks on it go to the ad.
                    Button cta = (((Button) adView.findViewById(context.getResources().getIdentifier("vmax_cta_cs", "id", context.getPackageName()))));
                    cta.setText(appInstallAd.getCallToAction());
                    adView.setCallToActionView(cta);

                    adView.setNativeAd(this.appInstallAd);

                    container.addView(adView);

                }else if (container != null && container.getTag() != null && container.getTag().toString().equals("Infeed")) {
                    // Infeed for app-install ads inflates the "vmax_admobcontentad" layout as a
                    // NativeContentAdView and fills it with the app-install ad's headline, icon,
                    // body and CTA.
                    container.removeAllViews();
                    LayoutInflater layoutInflator = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final NativeContentAdView adView = (NativeContentAdView) layoutInflator.inflate(context.getResources().getIdentifier("vmax_admobcontentad", "layout", context.getPackageName()), null);
                    ((TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_title", "id", context.getPackageName()))).setText(appInstallAd.getHeadline());
                    ((ImageView) adView.findViewById(context.getResources().getIdentifier("vmax_iv_icon", "id", context.getPackageName()))).setImageDrawable(appInstallAd.getIcon().getDrawable());
                    ((TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_desc", "id", context.getPackageName()))).setText(appInstallAd.getBody());
                    Button cta = (((Button) adView.findViewById(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()))));
                    cta.setText(appInstallAd.getCallToAction());

                    // The rating bar is shown only for a non-null, non-zero rating; for example
                    // 0.0 leaves it in its layout-defined visibility.
                    if (appInstallAd.getStarRating() != null && appInstallAd.getStarRating().doubleValue() != 0.0) {
                        RatingBar ratingBar = ((RatingBar) adView.findViewById(context.getResources().getIdentifier("vmax_rating_bar", "id", context.getPackageName())));
                        ratingBar.setRating(appInstallAd.getStarRating().floatValue());
                        ratingBar.setVisibility(View.VISIBLE);
                    }

                    adView.setCallToActionView(cta);
                    adView.setNativeAd(this.appInstallAd);
                    container.addView(adView);

                } else if (container != null && container.getTag() != null && container.getTag().toString().equals("Icon")) {
                    Log.i("vmax","Icon Ad for Admob App install");
                    // The Icon tag expects the container to already hold views named "vmax_cta"
                    // and "vmax_adChoiceLayout"; only a small ad view for the choices marker is
                    // created here.
                    final NativeAppInstallAdView appInstallView = new NativeAppInstallAdView(context);//Create a custom Google ad
                    Button cta = (((Button) container.findViewById(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()))));
                    cta.setText(appInstallAd.getCallToAction());
                    appInstallView.setCallToActionView(cta);//Assign CTA view to Google ad
                    final LinearLayout adChoiceLayout = (LinearLayout) container.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
                    // The ad view is placed as a square of 15 dp on each side, converted to pixels
                    // by Utility.
                    final ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(15f), Utility.convertDpToPixel(15f));
                    appInstallView.setNativeAd(appInstallAd);

                    /**Add the Google ad view to the adChoice layout once it is laid out
                     * */
                    adChoiceLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("vmax","add admob adchoice app isntall");
                            // Runs on a later pass of the layout's message queue; the view is
                            // detached from any earlier parent first so that a repeat call does
                            // not fail when addView finds an existing parent.
                            if (appInstallView.getParent() != null) {
                                ((ViewGroup) appInstallView.getParent()).removeView(appInstallView);
                            }
                            adChoiceLayout.addView(appInstallView, layParams);

                        }
                    });

                } else {
                    // Generic case: a fresh ad view is bound to the caller's own views, and none
                    // of them is added to a container. viewsList takes precedence, and
                    // clickableView is used only when the list is null.
                    final NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                    if (viewsList != null) {
                        for (int i = 0; i < viewsList.size(); i++) {
                            View eachView = viewsList.get(i);
                            // A TextView gets the first asset role whose ad text its text equals,
                            // checked in the order headline, body, price, store, call to action.
                            // Text that matches none of these is left unregistered.
                            if (eachView instanceof TextView ) {
                                if (((TextView) eachView).getText().equals(appInstallAd.getHeadline())) {
                                    adView.setHeadlineView(eachView);
                                } else if (((TextView) eachView).getText().equals(appInstallAd.getBody())) {
                                    adView.setBodyView(eachView);
                                } else if (((TextView) eachView).getText().equals(appInstallAd.getPrice())) {
                                    adView.setPriceView(eachView);
                                } else if (((TextView) eachView).getText().equals(appInstallAd.getStore())) {
                                    adView.setStoreView(eachView);
                                } else if (((TextView) eachView).getText().equals(appInstallAd.getCallToAction())) {
                                    adView.setCallToActionView(eachView);
                                }
                            } else if (eachView instanceof ImageView) {
                                // Every ImageView is registered as the image view, and any other
                                // view as the call to action. When several qualify, the last one
                                // in the list wins.
                                adView.setImageView(eachView);
                            } else {
                                adView.setCallToActionView(eachView);
                            }
                        }
                    } else if (clickableView != null) {
                        // Same matching for the single clickable view, but without a price check
                        // and with a null-text guard.
                        if(clickableView instanceof TextView) {
                            if(((TextView) clickableView).getText()!=null) {
                                if (((TextView) clickableView).getText().equals(appInstallAd.getHeadline())) {
                                    adView.setHeadlineView(clickableView);
                                } else if (((TextView) clickableView).getText().equals(appInstallAd.getBody())) {
                                    adView.setBodyView(clickableView);
                                } else if (((TextView) clickableView).getText().equals(appInstallAd.getStore())) {
                                    adView.setStoreView(clickableView);
                                } else if (((TextView) clickableView).getText().equals(appInstallAd.getCallToAction())) {
                                    adView.setCallToActionView(clickableView);
                                }
                            }
                        } else if (clickableView instanceof ImageView) {
                            adView.setImageView(clickableView);
                        } else {
                            adView.setCallToActionView(clickableView);
                        }
                    }
                    // setNativeAd comes after all asset views are registered, which is the order
                    // the ad view expects.
                    adView.setNativeAd(appInstallAd);
                }

            } else if(contentAd!=null && nativeAdType.equals("ContentAd")) {

                if (debugLogging) {
                    Log.i("vmax", "handleImpressions Admob for ContentAd : ");
                }

                // Content counterpart of "Tile": clickableView must already be a
                // NativeContentAdView.
                if (container != null && container.getTag() != null && container.getTag().toString().equals("Tile")) {
                    ((NativeContentAdView)clickableView).setNativeAd(contentAd);
                } else if (container != null && container.getTag() != null && container.getTag().toString().equals("Infeed")) {
                    container.removeAllViews();
                    LayoutInflater layoutInflator = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final NativeContentAdView adView = (NativeContentAdView) layoutInflator.inflate(context.getResources().getIdentifier("vmax_admobcontentad", "layout", context.getPackageName()), null);
                    ((TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_title", "id", context.getPackageName()))).setText(contentAd.getHeadline());

                    ImageView contentLogo = ((ImageView) adView.findViewById(context.getResources().getIdentifier("vmax_iv_icon", "id", context.getPackageName())));

                    // The logo is used when it has a URI. Otherwise the first image is used, so an
                    // ad with no logo and one image shows that image as the icon; with no logo and
                    // no images the icon stays empty.
                    if (contentAd.getLogo() != null && contentAd.getLogo().getUri() != null) {
                        contentLogo.setImageDrawable(contentAd.getLogo().getDrawable());
                    } else {
                        //If logo image is null, check images and pick image based on index
                        List<NativeAd.Image> images = contentAd.getImages();
                        if (images != null && images.size() >= 1) {
                            if (images.get(0) != null) {
                                contentLogo.setImageDrawable(images.get(0).getDrawable());
                            } else {
                                contentLogo.setImageDrawable(images.get(1).getDrawable());
                            }
                        }
                    }
                    // The icon view is made visible even when no drawable was set.
                    contentLogo.setVisibility(View.VISIBLE);

                    ((TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_desc", "id", context.getPackageName()))).setText(contentAd.getBody());
                    Button cta = (((Button) adView.findViewById(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()))));
                    cta.setText(contentAd.getCallToAction());
                    adView.setCallToActionView(cta);
                    adView.setNativeAd(this.contentAd);
                    container.addView(adView);
                } else if (container != null && container.getTag() != null && container.getTag().toString().equals("ContentStream")) {
                    // ContentStream for content ads reuses the app-install layout and its "_cs"
                    // ids, filled with the content ad's assets.
                    container.removeAllViews();
                    LayoutInflater layoutInflator = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final NativeAppInstallAdView adView = (NativeAppInstallAdView) layoutInflator.inflate(context.getResources().getIdentifier("vmax_admobnativeinstall", "layout", context.getPackageName()), null);
                    ((TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_title_cs", "id", context.getPackageName()))).setText(contentAd.getHeadline());

                    ImageView contentLogo = ((ImageView) adView.findViewById(context.getResources().getIdentifier("vmax_iv_icon_cs", "id", context.getPackageName())));

                    if (contentAd.getLogo() != null && contentAd.getLogo().getUri() != null) {
                        contentLogo.setImageDrawable(contentAd.getLogo().getDrawable());
                    } else {
                        //If logo image is null, check images and pick image based on index
                        List<NativeAd.Image> images = contentAd.getImages();
                        if (images != null && images.size() >= 1) {
                            if (images.get(0) != null) {
                                contentLogo.setImageDrawable(images.get(0).getDrawable());
                            } else {
                                contentLogo.setImageDrawable(images.get(1).getDrawable());
                            }
                        }
                    }
                    contentLogo.setVisibility(View.VISIBLE);
                    // Unlike the app-install ContentStream case, the body text is always shown
                    // here, and no large image is set.
                    TextView descText = (TextView) adView.findViewById(context.getResources().getIdentifier("vmax_tv_desc_cs", "id", context.getPackageName()));
                    descText.setText(contentAd.getBody());
                    descText.setVisibility(View.VISIBLE);

                    Button cta = (((Button) adView.findViewById(context.getResources().getIdentifier("vmax_cta_cs", "id", context.getPackageName()))));
                    cta.setText(contentAd.getCallToAction());
                    adView.setCallToActionView(cta);
                    adView.setNativeAd(this.contentAd);
                    container.addView(adView);
                } else if (container != null && container.getTag() != null && container.getTag().toString().equals("Icon")) {
                    Log.i("vmax","Icon Ad for Admob");
                    final NativeContentAdView contentView = new NativeContentAdView(context);//Create a custom Google ad
                    // Icon mode for content ads mirrors the app-install version: the host's CTA is
                    // registered, and the marker view is added to the choices layout after a post.
                    Button cta = (((Button) container.findViewById(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()))));
                    cta.setText(contentAd.getCallToAction());
                    contentView.setCallToActionView(cta);//Assign CTA view to Google ad
                    final LinearLayout adChoiceLayout = (LinearLayout) container.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
                    final ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(15f), Utility.convertDpToPixel(15f));
                    contentView.setNativeAd(contentAd);

                    /**Add the Google ad view to the adChoice layout once it is laid out
                     * */
                    adChoiceLayout.post(new Runnable() {
                        @Override
                        public void run() {

                            // Detached first, for the same reason as in the app-install Icon case.
                            if (contentView.getParent() != null) {
                                ((ViewGroup) contentView.getParent()).removeView(contentView);
                            }
                            Log.i("vmax","add admob adchoice content");
                            adChoiceLayout.addView(contentView, layParams);
                        }
                    });

                } else {
                    // Content ads match TextViews in the order headline, body, advertiser, call to
                    // action; price and store do not exist for this format.
                    final NativeContentAdView adView = new NativeContentAdView(context);
                    if (viewsList != null) {
                        for (int i = 0; i < viewsList.size(); i++) {
                            View eachView = viewsList.get(i);
                            if (eachView instanceof TextView) {
                                if(((TextView) eachView).getText()!=null) {
                                    if (((TextView) eachView).getText().equals(contentAd.getHeadline())) {
                                        adView.setHeadlineView(eachView);
                                    } else if (((TextView) eachView).getText().equals(contentAd.getBody())) {
                                        adView.setBodyView(eachView);
                                    } else if (((TextView) eachView).getText().equals(contentAd.getAdvertiser())) {
                                        adView.setAdvertiserView(eachView);
                                    } else if (((TextView) eachView).getText().equals(contentAd.getCallToAction())) {
                                        adView.setCallToActionView(eachView);
                                    }
                                }
                            } else if (eachView instanceof ImageView) {
                                adView.setImageView(eachView);
                            } else {
                                adView.setCallToActionView(eachView);
                            }
                        }
                    } else if (clickableView != null) {
                        // Single-view fallback used only when viewsList is null; matching and
                        // roles are the same as in the list loop.
                        if(clickableView instanceof TextView) {
                            if(((TextView) clickableView).getText()!=null) {
                                if (((TextView) clickableView).getText().equals(contentAd.getHeadline())) {
                                    adView.setHeadlineView(clickableView);
                                } else if (((TextView) clickableView).getText().equals(contentAd.getBody())) {
                                    adView.setBodyView(clickableView);
                                } else if (((TextView) clickableView).getText().equals(contentAd.getAdvertiser())) {
                                    adView.setAdvertiserView(clickableView);
                                } else if (((TextView) clickableView).getText().equals(contentAd.getCallToAction())) {
                                    adView.setCallToActionView(clickableView);
                                }
                            }
                        } else if (clickableView instanceof ImageView) {
                            adView.setImageView(clickableView);
                        } else {
                            adView.setCallToActionView(clickableView);
                        }
                    }
                    // Binding after view registration ties the matched views' clicks and
                    // impressions to the content ad.
                    adView.setNativeAd(contentAd);
                }
            }
        }catch(Exception e){
            // Errors such as a missing layout id, a failed cast or a null asset are only logged
            // here, and no listener is notified.
            e.printStackTrace();
            Log.i("vmax","handleImpressions Admob Exception : "+e.getMessage());
        }

    }

}
