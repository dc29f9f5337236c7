/*
 * Central table of fixed values for an Android ad library: file names, HTTP header names, ad type
 * and partner labels, mediation adapter tables, error codes and messages, MRAID command and JSON
 * key names, VAST event names, request query keys, permissions and endpoint strings. Nearly all
 * values sit in nested interfaces, so each is implicitly public static final and needs no
 * instance. The mutable state is two static fields, isInmobiSDKInitialised and fBPackage, plus the
 * elements of the two mediation arrays. Any code in the process can read or write them, so their
 * values depend on what ran before.
 */
package com.dorvero.android.ads.util;

/**
 * Holds only static members and is never meant to be instantiated for state. Constant primitives
 * and string literals in the nested interfaces are compile-time constants, which Java inlines into
 * every class that uses them, so changing a value means recompiling those classes too.
 */
public class Constants {
    /**
     * Process-wide flag that starts false and is not final. A read reports whatever the last
     * writer stored, and nothing in this class sets it.
     */
    public static boolean isInmobiSDKInitialised = false;

    public interface FileName {
        String FILE_PREFIX = "file://";
        String AD_FILE = "ad.html";
        String VAST_CACHE_FILE = "vast.mp4";
        String MRAID_JS = "vmax_mraid.js";
    }

    /**
     * HTTP header names read from ad responses. HTTP treats header names case-insensitively, but a
     * Java string compare or HashMap lookup does not. A lowercase key such as ACCEPT_ENCODING only
     * matches a case-sensitive store holding that exact spelling.
     */
    public interface ResponseHeaderKeys {
        String VIDEO_URL = "X-Powered-By";
        String ACCEPT_ENCODING = "accept-encoding";
        String vmax_MEDIATION = "X-VSERV-MEDIATION";
        String vmax_MRAID = "X-VSERV-MRAID";
        String vmax_MARKETPLACE = "X-VSERV-MP";
        String vmax_VUID = "X-VSERV-VUID";
        String vmax_EXTRACT = "X-VSERV-ALLOW-EXTRACTION";
        /**
         * Holds the same string as vmax_REQUEST_ID below, so looking up either key returns the
         * same header value.
         */
        String vmax_CLICK_ID = "X-VSERV-REQUEST-ID";
        String vmax_REQUEST_ID = "X-VSERV-REQUEST-ID";
        String vmax_CUSTOM_EVENT = "X-VSERV-EVENT";
        String vmax_CONTEXT = "X-VSERV-CONTEXT";
        String vmax_AUTO_LAUNCH_WINDOWS = "X-VSERV-AUTO-LAUNCH-WINDOWS";
        String vmax_IMPRESSION = "X-VSERV-IMPRESSION";
        String vmax_DISABLE_MEDIACACHE = "X-VSERV-DISABLE-MEDIACACHE";
        String vmax_AD_REFRESH_RATE = "X-VSERV-AD-REFRESH-RATE";
        String vmax_AD_DELAY = "X-VSERV-DELAY";
        String vmax_AD_ORIENTATION = "X-VSERV-AD-ORIENTATION";
        String vmax_REWARDED = "X-VSERV-REWARD";
        String vmax_STORE = "X-VSERV-STORE";
        String vmax_UNIVERSAL = "X-VSERV-UNIVERSAL";
        String vmax_MANUAL_MEDIA_PLAYBACK = "X-VSERV-MANUAL-MEDIA-PLAYBACK";
        String vmax_MEDIATION_FALLBACK = "X-VSERV-MEDIATION-FALLBACK";
        String vmax_AD_TYPE = "X-VSERV-AD-TYPE";
        String vmax_BODY_AD = "X-VSERV-BODY";
        String vmax_MARKUP = "X-VSERV-MARKUP";
        String vmax_IMAGE_WIDTH = "X-VSERV-IMAGE-WIDTH";
        String vmax_IMAGE_HEIGHT = "X-VSERV-IMAGE-HEIGHT";
        String vmax_INVENTORY_TYPE = "X-VSERV-INVENTORY-TYPE";
        String vmax_ZONE_TYPE = "X-VSERV-ZONE-TYPE";
    }

    /**
     * The values do not follow the constant names: a response value of "html" equals
     * vmax_MRAID_AD, while vmax_HTML_AD is "xhtml". Matching must go by these exact strings.
     */
    public interface AdType {
        String vmax_HTML_AD = "xhtml";
        String vmax_MRAID_AD = "html";
        String vmax_VAST_AD = "vast";
        String vmax_NATIVE_AD = "native";
    }

    /**
     * Values mix letter case ("Vmax" versus "admob"), so a case-sensitive compare against "vmax"
     * fails. VMAX_INMOBI_CAROUSEL holds the same string as NativeAdType.VMAX_INMOBI_CAROUSEL.
     */
    public interface AdPartner {
        String VMAX_NATIVE_AD = "Vmax";
        String VMAX_ADMOB = "admob";
        String VMAX_INMOBI = "inmobi";
        String VMAX_INMOBI_CAROUSEL = "Inmobi Carousel";
        String VMAX_FACEBOOK = "facebook";
    }

    /**
     * Native ad subtype labels. VMAX_ADTYPE equals AdPartner.VMAX_NATIVE_AD ("Vmax"), so the two
     * interfaces share that value.
     */
    public interface NativeAdType {
        String VMAX_ADTYPE = "Vmax";
        String VMAX_FACEBOOK_MEDIA = "Media";
        String VMAX_ADMOB_APP_INSTALL_AD = "APP_INSTALL_AD";
        String VMAX_ADMOB_CONTENT_AD = "CONTENT_AD";
        String VMAX_ADMOB_EXPRESS_AD = "EXPRESS_AD";
        String VMAX_INMOBI_INFEED = "Inmobi Infeed";
        String VMAX_INMOBI_CAROUSEL = "Inmobi Carousel";
        String VMAX_INMOBI_CONTENTSTREAM = "Inmobi Content_stream";
    }

    /**
     * Two lookup tables with the same four-column layout.
     */
    public interface MediationList {
        /**
         * Each row has exactly four entries: a class from the partner library, an adapter class
         * under com.dorvero, the same adapter name under com.vserv, and a comma-separated list of
         * ids. For example, "54212,60704" holds two ids. The first column repeats across rows
         * (com.google.android.gms.ads.AdRequest appears three times), so it does not identify a
         * row on its own. Interface fields are implicitly final, which fixes the array reference
         * but not its elements, so a write to any row is seen by every reader.
         */
        String[][] testpartnersList = {
                {"com.inmobi.ads.InMobiInterstitial", "com.dorvero.android.ads.mediation.partners.InmobiRewardedVideo", "com.vserv.android.ads.mediation.partners.InmobiRewardedVideo", "61281"},
                {"com.inmobi.ads.InMobiNative", "com.dorvero.android.ads.mediation.partners.InmobiNative", "com.vserv.android.ads.mediation.partners.InmobiNative", "59943"},
                {"com.inmobi.ads.InMobiInterstitial", "com.dorvero.android.ads.mediation.partners.InmobiInterstitial", "com.vserv.android.ads.mediation.partners.InmobiInterstitial", "15612"},
                {"com.inmobi.ads.InMobiBanner", "com.dorvero.android.ads.mediation.partners.InmobiBanner", "com.vserv.android.ads.mediation.partners.InmobiBanner", "15612"},
                {"com.facebook.ads.InterstitialAd", "com.dorvero.android.ads.mediation.partners.FaceBookInterstitial", "com.vserv.android.ads.mediation.partners.FaceBookInterstitial", "52096"},
                {"com.facebook.ads.AdView", "com.dorvero.android.ads.mediation.partners.FaceBookBanner", "com.vserv.android.ads.mediation.partners.FaceBookBanner", "52096"},
                {"com.google.android.gms.ads.AdRequest","com.dorvero.android.ads.mediation.partners.GooglePlayServicesInterstitial","com.vserv.android.ads.mediation.partners.GooglePlayServicesInterstitial","45"},
                {"com.google.android.gms.ads.AdRequest", "com.dorvero.android.ads.mediation.partners.GooglePlayServicesBanner", "com.vserv.android.ads.mediation.partners.GooglePlayServicesBanner", "45"},
                {"com.tapjoy.Tapjoy", "com.dorvero.android.ads.mediation.partners.TapjoyRewarded", "com.vserv.android.ads.mediation.partners.TapjoyRewarded", "57201"},
                {"com.vungle.publisher.VunglePub", "com.dorvero.android.ads.mediation.partners.VungleInterstitial", "com.vserv.android.ads.mediation.partners.VungleInterstitial", "54212,60704"},
                {"com.adcolony.sdk.AdColony", "com.dorvero.android.ads.mediation.partners.AdColonyInterstitial", "com.vserv.android.ads.mediation.partners.AdColonyInterstitial", "54213,60947"},
                {"com.chartboost.sdk.Chartboost", "com.dorvero.android.ads.mediation.partners.ChartboostInterstitial", "com.vserv.android.ads.mediation.partners.ChartboostInterstitial", "54214,60703"},
                {"com.flurry.android.FlurryAds", "com.dorvero.android.ads.mediation.partners.FlurryInterstitial", "com.vserv.android.ads.mediation.partners.FlurryInterstitial", "55126"},
                {"com.flurry.android.FlurryAds", "com.dorvero.android.ads.mediation.partners.FlurryBanner", "com.vserv.android.ads.mediation.partners.FlurryBanner", "55126"},
                {"com.facebook.ads.NativeAd", "com.dorvero.android.ads.mediation.partners.FaceBookNative", "com.vserv.android.ads.mediation.partners.FaceBookNative", "59941"},
                {"com.millennialmedia.MMSDK", "com.dorvero.android.ads.mediation.partners.MillennialMediaInterstitial", "com.vserv.android.ads.mediation.partners.MillennialMediaInterstitial", "55127"},
                {"com.millennialmedia.MMSDK", "com.dorvero.android.ads.mediation.partners.MillennialMediaBanner", "com.vserv.android.ads.mediation.partners.MillennialMediaBanner", "55127"},
                {"com.unity3d.ads.UnityAds","com.dorvero.android.ads.mediation.partners.UnityAdsRewardedVideo","com.vserv.android.ads.mediation.partners.UnityAdsRewardedVideo","60965"},
                {"com.unity3d.ads.UnityAds", "com.dorvero.android.ads.mediation.partners.UnityAdsInterstitial", "com.vserv.android.ads.mediation.partners.UnityAdsInterstitial", "62419"},
                {"com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.dorvero.android.ads.mediation.partners.GoogleIMA", "com.vserv.android.ads.mediation.partners.GoogleIMA", "61241"},
                {"com.google.android.gms.ads.AdRequest", "com.dorvero.android.ads.mediation.partners.GooglePlayServicesNative", "com.vserv.android.ads.mediation.partners.GooglePlayServicesNative", "61300"},
                {"com.tellalin.TellalinAds", "com.dorvero.android.ads.mediation.partners.TellalinRewardVideo", "com.vserv.android.ads.mediation.partners.TellalinRewardVideo", "60705"}
        };


        /**
         * Same row layout and the same 22 adapters as testpartnersList, but the row order differs
         * (FaceBookNative is row 17 here and row 15 there). Several ids also differ, for example
         * InmobiInterstitial is "95" here and "15612" there. A row index or id taken from one
         * table therefore does not locate the same row in the other. An id can match several rows:
         * "95" appears on both InmobiInterstitial and InmobiBanner, and "45" on both
         * GooglePlayServices interstitial and banner. A search by id that stops at the first hit
         * returns the earlier row.
         */
        String[][] partnersList = {
                {"com.inmobi.ads.InMobiInterstitial", "com.dorvero.android.ads.mediation.partners.InmobiRewardedVideo", "com.vserv.android.ads.mediation.partners.InmobiRewardedVideo", "63590"},
                {"com.inmobi.ads.InMobiNative", "com.dorvero.android.ads.mediation.partners.InmobiNative", "com.vserv.android.ads.mediation.partners.InmobiNative", "59943"},
                {"com.inmobi.ads.InMobiInterstitial", "com.dorvero.android.ads.mediation.partners.InmobiInterstitial", "com.vserv.android.ads.mediation.partners.InmobiInterstitial", "95"},
                {"com.inmobi.ads.InMobiBanner", "com.dorvero.android.ads.mediation.partners.InmobiBanner", "com.vserv.android.ads.mediation.partners.InmobiBanner", "95"},
                {"com.facebook.ads.InterstitialAd", "com.dorvero.android.ads.mediation.partners.FaceBookInterstitial", "com.vserv.android.ads.mediation.partners.FaceBookInterstitial", "52096"},
                {"com.facebook.ads.AdView", "com.dorvero.android.ads.mediation.partners.FaceBookBanner", "com.vserv.android.ads.mediation.partners.FaceBookBanner", "52096"},
                {"com.google.android.gms.ads.AdRequest","com.dorvero.android.ads.mediation.partners.GooglePlayServicesInterstitial","com.vserv.android.ads.mediation.partners.GooglePlayServicesInterstitial","45"},
                {"com.google.android.gms.ads.AdRequest", "com.dorvero.android.ads.mediation.partners.GooglePlayServicesBanner", "com.vserv.android.ads.mediation.partners.GooglePlayServicesBanner", "45"},
                {"com.tapjoy.Tapjoy", "com.dorvero.android.ads.mediation.partners.TapjoyRewarded", "com.vserv.android.ads.mediation.partners.TapjoyRewarded", "57201"},
                {"com.vungle.publisher.VunglePub", "com.dorvero.android.ads.mediation.partners.VungleInterstitial", "com.vserv.android.ads.mediation.partners.VungleInterstitial", "54212,60704"},
                {"com.adcolony.sdk.AdColony", "com.dorvero.android.ads.mediation.partners.AdColonyInterstitial", "com.vserv.android.ads.mediation.partners.AdColonyInterstitial", "54213,60947"},
                {"com.chartboost.sdk.Chartboost", "com.dorvero.android.ads.mediation.partners.ChartboostInterstitial", "com.vserv.android.ads.mediation.partners.ChartboostInterstitial", "54214,60703"},
                {"com.flurry.android.FlurryAds", "com.dorvero.android.ads.mediation.partners.FlurryInterstitial", "com.vserv.android.ads.mediation.partners.FlurryInterstitial", "55126"},
                {"com.flurry.android.FlurryAds", "com.dorvero.android.ads.mediation.partners.FlurryBanner", "com.vserv.android.ads.mediation.partners.FlurryBanner", "55126"},
                {"com.millennialmedia.MMSDK", "com.dorvero.android.ads.mediation.partners.MillennialMediaInterstitial", "com.vserv.android.ads.mediation.partners.MillennialMediaInterstitial", "55127"},
                {"com.millennialmedia.MMSDK", "com.dorvero.android.ads.mediation.partners.MillennialMediaBanner", "com.vserv.android.ads.mediation.partners.MillennialMediaBanner", "55127"},
                {"com.facebook.ads.NativeAd", "com.dorvero.android.ads.mediation.partners.FaceBookNative", "com.vserv.android.ads.mediation.partners.FaceBookNative", "59941"},
                {"com.unity3d.ads.UnityAds","com.dorvero.android.ads.mediation.partners.UnityAdsRewardedVideo","com.vserv.android.ads.mediation.partners.UnityAdsRewardedVideo","61119"},
                {"com.unity3d.ads.UnityAds","com.dorvero.android.ads.mediation.partners.UnityAdsInterstitial","com.vserv.android.ads.mediation.partners.UnityAdsInterstitial","67967"},
                {"com.google.ads.interactivemedia.v3.api.ImaSdkFactory", "com.dorvero.android.ads.mediation.partners.GoogleIMA", "com.vserv.android.ads.mediation.partners.GoogleIMA", "63481"},
                {"com.google.android.gms.ads.AdRequest", "com.dorvero.android.ads.mediation.partners.GooglePlayServicesNative", "com.vserv.android.ads.mediation.partners.GooglePlayServicesNative", "63932"},
                {"com.tellalin.TellalinAds", "com.dorvero.android.ads.mediation.partners.TellalinRewardVideo", "com.vserv.android.ads.mediation.partners.TellalinRewardVideo", "60705"}
        };
    }


    /**
     * Partner keys in their own capitalisation, distinct from the lowercase AdPartner values.
     * "FaceBook" here and "facebook" there are unequal under String.equals and equal only under
     * equalsIgnoreCase.
     */
    public interface AdPartnerKeys {
        String AD_PARTNER_FACEBOOK = "FaceBook";
        String AD_PARTNER_ADMOB = "AdMob";
        String AD_PARTNER_FLURRY = "Flurry";
        String AD_PARTNER_ADCOLONY = "AdColony";
        String AD_PARTNER_VUNGLE = "Vungle";
        String AD_PARTNER_ADX = "Adx";
        String AD_PARTNER_CHARTBOOST = "Chartboost";
        String AD_PARTNER_TAPJOY = "Tapjoy";
        String AD_PARTNER_INMOBI = "InMobi";
        String AD_PARTNER_MILLENNIALMEDIA = "MillennialMedia";
        String AD_PARTNER_GOOGLEIMA = "GoogleIMA";
        String AD_PARTNER_UNITYADS = "UnityAds";
        String AD_PARTNER_TELLALIN = "Tellalin";
    }

    /**
     * Error codes are strings, not ints. "1001" never equals the Integer 1001, and parsing is
     * needed for numeric work. All fourteen codes run contiguously from 1001 to 1014 with four
     * digits each, so plain string ordering matches numeric ordering within this set.
     */
    public interface AdError {
        String ERROR_NOFILL = "1001";
        String ERROR_ADREQUEST_NOT_ALLOWED = "1002";
        String ERROR_MANIFEST_ENTRY_MISSING = "1003";
        String ERROR_TIMEOUT = "1004";
        String ERROR_INTERNAL_SERVER = "1005";
        String ERROR_SDK_INITIALIZATION = "1006";
        String ERROR_MISMATCHUX_OR_MARKUP = "1007";
        String ERROR_NETWORK_ERROR = "1008";
        String ERROR_MANDATORY_PARAM_MISSING = "1009";
        String ERROR_RENDITION_ERROR = "1010";
        String ERROR_PARSING = "1011";
        String ERROR_UNKNOWN = "1012";
        String ERROR_INVALID_REQUEST_ARGUMENTS = "1013";
        String ERROR_AD_EXPIRED = "1014";
    }

    /**
     * Pieces of an sms: URI. For example, SMS_SCHEME_OFFSET + "12345" + BODY_OFFSET + "hi" gives
     * "sms:12345;body=hi". SEPERATOR_OFFSET is the same ";" that BODY_OFFSET starts with, so
     * splitting that string on it yields "sms:12345" and "body=hi".
     */
    public interface GeneralConstants {
        String SMS_BODY = "sms_body";
        String BODY_OFFSET = ";body=";
        String SMS_SCHEME_OFFSET = "sms:";
        String SEPERATOR_OFFSET = ";";
    }

    /**
     * Holds the same "vmax" tag as DebugTags.TAG, so log lines tagged by either constant group
     * together under one tag.
     */
    public interface DebugConstant {
        String DEBUG_TAG = "vmax";
    }

    /**
     * The three booleans are compile-time constants, so an if guarded by one of them is fixed when
     * the using class compiles. Flipping live_log_Enabled or test_log_Enabled takes effect only
     * after those classes are rebuilt.
     */
    public interface DebugTags {
        String TAG = "vmax";
        boolean live_log_Enabled = true;
        boolean test_log_Enabled = false;
        boolean enable_stagging_se = false;
    }

    /**
     * MRAID method names in exact camelCase as the JavaScript side spells them. A dispatcher
     * comparing with equals must receive the same case, so "getversion" matches none of these.
     */
    public interface MraidCommands {
        String MRAIDCommand_GETVERSION = "getVersion";
        String MRAIDCommand_ADDEVENTLISTENER = "addEventListener";
        String MRAIDCommand_REMOVEEVENTLISTENER = "removeEventListener";
        String MRAIDCommand_ISVIEWABLE = "isViewable";
        String MRAIDCommand_CLOSE = "close";
        String MRAIDCommand_STOREPICTURE = "storePicture";
        String MRAIDCommand_GETSCREENSIZE = "getScreenSize";
        String MRAIDCommand_CREATECALENDAREVENT = "createCalendarEvent";
        String MRAIDCommand_GETMAXSIZE = "getMaxSize";
        String MRAIDCommand_EXPAND = "expand";
        String MRAIDCommand_SETEXPANDPROPERTIES = "setExpandProperties";
        String MRAIDCommand_GETEXPANDPROPERTIES = "getExpandProperties";
        String MRAIDCommand_USECUSTOMCLOSE = "useCustomClose";
        String MRAIDCommand_OPEN = "open";
        String MRAIDCommand_PLAYVIDEO = "playVideo";
        String MRAIDCommand_SETORIENTATIONPROPERTIES = "setOrientationProperties";
        String MRAIDCommand_GETDEFAULTPOSITION = "getDefaultPosition";
        String MRAIDCommand_GETCURRENTPOSITION = "getCurrentPosition";
        String MRAIDCommand_GETRESIZEPROPERTIES = "getResizeProperties";
        String MRAIDCommand_SETRESIZEPROPERTIES = "setResizeProperties";
        String MRAIDCommand_RESIZE = "resize";
        String MRAIDCommand_GETSTATE = "getState";
        String MRAIDCommand_GETPLACEMENTTYPE = "getPlacementType";
        String MRAIDCommand_SUPPORTS = "supports";
    }

    public interface BundleKeys {
        String RESPONSE = "response";
    }

    /**
     * Name under which app preferences are stored. Renaming it points readers at a different store
     * and leaves earlier saved values behind.
     */
    public interface PreferenceKey {
        String APP_PREFERENCE = "vser_app_preference";
    }

    /**
     * JSON field names exchanged with ad creatives. The CALLENDER_* keys name calendar event
     * fields (start, end, summary and so on), and ARGUMENTS is the short key "args", not
     * "arguments".
     */
    public interface MraidJsonKeys {
        String RESIZE_PROPERTIES = "resizeProperties";
        String FUNCTION_NAME = "functionName";
        String URI = "uri";
        String ALLOW_ORIENTATION_CHANGE = "allowOrientationChange";
        String FORCE_ORIENTATION = "forceOrientation";
        String LOCK_ORIENTATION = "lockOrientation";
        String SHOULD_USE_CUSTOM_CLOSE = "shouldUseCustomClose";
        String ARGUMENTS = "args";
        String URL_TO_OPEN = "url";
        String CALLENDER_LOCATION = "location";
        String CALLENDER_DECRIPTION = "description";
        String CALLENDER_START = "start";
        String CALLENDER_END = "end";
        String CALLENDER_REMINDER = "absoluteReminder";
        String CALLENDER_SUMMARY = "summary";
        String BROWSER_ORIENTATION = "br_orientation";
    }

    /**
     * Integer sizes with no unit stated here. FRAME_HEIGHT (1024) is larger than FRAME_WIDTH
     * (600), so the frame described is taller than wide.
     */
    public interface Frames {

        int FRAME_HEIGHT = 1024;
        int FRAME_WIDTH = 600;
        int FRAME_THICKNESS = 50;

    }

    /**
     * Orientation values are all lowercase. A value such as "Landscape" does not equal
     * ORIENTATION_LANDSCAPE without a case-insensitive compare.
     */
    public interface OrientationTypes {

        String ORIENTATION_ADAPTIVE = "adaptive";
        String ORIENTATION_LANDSCAPE = "landscape";
        String ORIENTATION_PORTRAIT = "portrait";
        String ORIENTATION_NONE = "none";


    }

    /**
     * Bare scheme names without the colon. "sms" here needs ":" appended to equal
     * GeneralConstants.SMS_SCHEME_OFFSET ("sms:"), which matters when comparing against
     * Uri.getScheme(), which returns the scheme without the colon.
     */
    public interface UrlSchemes {
        String SMS = "sms";
        String TEL = "tel";
        String MRAID = "mraid";
        String MARKET = "market";
        String INTENT = "intent";
    }

    /**
     * VAST tracking event names in camelCase. The first five trace playback progress in order:
     * start, firstQuartile, midpoint, thirdQuartile, complete. The remaining ones are user or
     * player actions that can happen at any point.
     */
    public interface VastTrackingEvents {
        String EVENT_START = "start";
        String EVENT_FIRST_QUARTILE = "firstQuartile";
        String EVENT_MIDPOINT = "midpoint";
        String EVENT_THIRD_QUARTILE = "thirdQuartile";
        String EVENT_COMPLETE = "complete";
        String EVENT_RESUME = "resume";
        String EVENT_PAUSE = "pause";
        String EVENT_MUTE = "mute";
        String EVENT_UNMUTE = "unmute";
        String EVENT_CLOSE = "close";
        String EVENT_FULLSCREEN = "fullscreen";
        String EVENT_ACCEPT_INVITE = "acceptInvitation";
    }

    /**
     * Keys for values passed between video ad screens, for example in an Intent or Bundle. Each
     * key must be spelled identically where a value is put and where it is read, since a mismatch
     * returns the type's default instead of the stored value.
     */
    public interface VideoAdParameters {
        String VIDEO_AD_TYPE = "adtype";
        String VIDEO_AD_NATIVE_CLICKURL = "nativeAdClickUrl";
        String VIDEO_FRAME = "video_frame";
        String VIDEO_PORT_FRAME = "video_port_frame";
        String VIDEO_LAND_FRAME = "video_land_frame";
        String VIDEO_CLOSE_FRAME = "video_close_frame";
        String VIDEO_CLOSE_SMALL_FRAME = "video_close_small_frame";
        String PREVIOUS_ORIENTATION = "previous_orientation";
        String SCREEN_ORIENTATION = "screen_orientation";
        String CLOSE_DELAY = "close_delay";
        String VIDEO_URL = "video_url";
        String VIDEO_PAUSED_POSITION = "video_paused_position";
        String VIDEO_MUTED_STATUS_IF_PAUSED = "video_muted_state";
        String DO_VIDEO_PAUSED = "do_video_paused";
        String VIDEO_PLAY_COMPLETED = "video_play_completed";
        String VIDEO_REWARD_HEADER = "video_reward_header";
        String VIDEO_REWARD_AMOUNT = "video_reward_amount";
        String FROM_BILLBOARD = "from_bollboard";
        String FROM_WEBVIEW = "from_webview";
        String MRAID_BILLBOARD_DATA = "mraid_billboard_data";
        String VIDEO_AD_POSITION = "currentPosition";
    }

    /**
     * Contiguous ints 0 to 3, so they can index a four-element array or drive a switch. Any other
     * int matches none of these types.
     */
    public interface VastAdType {
        int INTERSTITIAL = 0;
        int NATIVE = 1;
        int BILLBOARD = 2;
        int INSTREAM = 3;

    }

    /**
     * Fixed header values, including BLANK_HEADER as a named placeholder. Banner and Billboard
     * start with capitals, so matching is case-sensitive under equals.
     */
    public interface ResponseHeaderValues {
        String BLANK_HEADER = "blank_header";
        String BANNER = "Banner";
        String BILLBOARD = "Billboard";
    }

    /**
     * Full Android manifest permission names, as passed to permission checks. Each string must
     * match the platform constant exactly to be recognised.
     */
    public interface Permission {
        String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
        String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    }

    public interface VersionDetails {
        String LIBRARY_VERSION = "A-AN-3.7.1";

    }

    public interface Urls {

        String Rewarded_Conversion_URL = "http://a.adserver.example/delivery/rdb.php";
        String Base_URL = "http://a.adserver.example/delivery/adapi.php";
        String Click_URL = "http://u.adserver.example/u-clicks.php";

    }

    /**
     * Short query parameter names for ad requests. CUSTOM_KEY alone ends in an underscore, so
     * joined with a suffix such as "color" it forms the key "ck_color". TPVALUE is a value-like
     * string ("c_vmax") rather than a short key, and TP and TP_VER differ only by the "-ver"
     * ending.
     */
    public interface QueryParameterKeys {
        String PARTNER_ID = "partnerid";
        String ZONE_ID = "zoneid";
        String USER_AGENT = "ua";
        String USER_LOGINID = "lid";
        String SECTION_CATEGORY = "scat";
        String SEARCH_KEYWORD = "sk";
        String USER_INCENT = "inc";
        String CLICK_PID = "pid";
        String MEDIATION_ID = "se";
        String CLICK_URL = "url";
        String CLICK_IDFA = "idfa";
        String CLICK_PASS = "pass";
        String SHOW_AT = "showat";
        String ADV_ID = "advid";
        String USER_EMAIL = "em";
        String APP_PACKAGE = "ai";
        String APP_NAME = "mn";
        String APP_VERSION = "av";
        String SCREEN_WIDTH = "sw";
        String SCREEN_HEIGHT = "sh";
        String SUBSCRIBERID = "imsi";
        String LATITUDE = "lat";
        String LONGITUDE = "lon";
        String REQUESTED_ORIENTATION = "ro";
        String VERSION = "vr";
        String USER_DOB = "dob";
        String USER_AGE = "ag";
        String FIREBASE_EXIST = "de";
        String USER_LANGUAGE_OF_ARTICLE = "loa";
        String USER_GENDER = "gn";
        String USER_INAPP_PURCHASE = "iap";
        String PAGE_CATEGORY = "pcat";
        String APP_ORIENTATION = "ao";
        String SIM_OPERATOR = "so";
        String SIM_SERIAL_NUMBER = "sn";
        String NETWORK_OPERATOR = "no";
        String USER_CITY = "ci";
        String LOCALE = "lc";
        String TIME_ZONE = "tz";
        String WIFI_MAC = "ssid";
        String CONNECTION_USED = "ap";
        String USER_COUNTRY = "co";
        String CUSTOM_KEY = "ck_";
        String SBD = "sbd";
        String SDK_IMPL_METHOD = "sim";
        String MARK_UP = "ml";
        String ZOOM_FACTOR = "zf";
        String APP = "app";
        String TPVALUE = "c_vmax";
        String TP = "tp";
        String TP_VER = "tp-ver";
        String TEST_MODE = "tm";
        String API_NAME = "an";
        String H5 = "h5";
        String Accuracy = "accu";
        String CELL_SITE_ID = "ce";
       String REFRESH_REQUEST = "rr";
        String PACKAGE_ADDED = "pa";
        String PACKAGE_REMOVED = "pr";
        String LOCATION_AREA_CODE = "lac";

    }

    /**
     * Fragments of Android intent URI syntax, each ending in "=" so the value follows directly. In
     * that syntax a leading "S." marks a String extra, so QUERY + "abc" reads as a string extra
     * named query with value "abc".
     */
    public interface UriActions {
        String QUERY = "S.query=";
        String PACKAGE = "package=";
        String ACTION = "action=";
        String SCHEME = "scheme=";

    }

    public interface Unity{
        String UNITY_ORIENTATION = "unityOrientation";
    }

    /**
     * Integer codes 3001 to 3006. ErrorMessage pairs with five of them by name; MAX_LIMIT_REACHED
     * has no same-named message.
     */
    public interface ErrorCode {

        int KEY_ALREADY_PRESENT = 3001;
        int INSUFFICIENT_CURRENCY = 3002;
        int KEY_NOT_PRESENT = 3003;
        int MAX_LIMIT_REACHED = 3004;
        int DAILY_MAX_REWARD_CAP_REACHED = 3005;
        int EMPTY_WALLET_KEY = 3006;

    }

    /**
     * Messages meant to pair by name with ErrorCode. INVALID_VIRTUAL_CURRENCY has no same-named
     * code, so a lookup by name from a code never reaches it.
     */
    public interface ErrorMessage {

        String KEY_ALREADY_PRESENT = "The requested key already exists";
        String INSUFFICIENT_CURRENCY = "Insufficient currency to spend";
        String KEY_NOT_PRESENT = "Wallet Element is not created.";
        String INVALID_VIRTUAL_CURRENCY = "Invalid virtual currency";
        String DAILY_MAX_REWARD_CAP_REACHED = "You've exhausted your daily limit of rewarded video points";
        String EMPTY_WALLET_KEY = "Wallet key can not be null/empty";
    }

    /**
     * Mutable static string that starts null and is not final. Readers must handle null until some
     * code assigns it.
     */
    public static String fBPackage = null;

    /**
     * Starts at 1, so a default int of 0 (for example an unset field) matches neither INVISIBLE
     * nor VISIBLE.
     */
    public interface AdVisibility {
        int INVISIBLE = 1;
        int VISIBLE = 2;
    }


    /**
     * Size modes as ints 1 and 2; as with AdVisibility, 0 matches no mode.
     */
    public interface NativeAdSize {
        int NATIVE_AD_SIZE_FULL_WIDTH = 1;
        int NATIVE_AD_SIZE_AUTO_HEIGHT = 2;
    }

    /**
     * Uppercase names that match the AdMob AdSize constant names BANNER and SMART_BANNER letter
     * for letter.
     */
    public interface AdmobBannerAdSize {
        String BANNER = "BANNER";
        String SMART_BANNER = "SMART_BANNER";
    }

}
