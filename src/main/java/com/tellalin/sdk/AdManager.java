/*
 * AdManager is a process-wide singleton that holds the app id, security key, activity and
 * application context, and runs every public ad request through fetchAdNetworks before handing it
 * to a helper: AdHelper, BannerAdsHelper or IgaHelper. fetchAdNetworks validates the environment
 * and returns the stored network list if there is one. Otherwise it runs setup steps, gets an
 * access key from storage or over the network, starts a session, fetches the networks and stores
 * them in the shared adNetworks field. The event methods forward to DelegateHelper, and the close,
 * skip and failed-show paths first finish and clear the ad in AdHelper. applicationContext stays
 * null until setTellalinConfig runs, yet every request path passes it to validation and storage
 * calls.
 */
package com.tellalin.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.tellalin.TellalinAds;
import com.tellalin.app.pokktsdk.request.ConfigRequest;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.iga.IgaHelper;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.AnalyticsDetails;
import com.tellalin.sdk.banners.BannerAdsHelper;
import com.tellalin.sdk.banners.TellalinBannerView;
import com.tellalin.sdk.ads.AdHelper;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;
import com.tellalin.sdk.utils.SdkParams;
import com.tellalin.sdk.prefetch.PrefetchManager;
import com.tellalin.sdk.models.TellalinAdPlayerViewConfig;
import com.tellalin.sdk.models.TellalinUserDetails;
import com.tellalin.sdk.net.AccessKeyRequest;
import com.tellalin.sdk.net.AdNetworkFetcher;
import com.tellalin.sdk.notification.NotificationHelper;
import com.tellalin.sdk.session.SessionManager;

import java.util.List;

@Keep
public final class AdManager {

    public static String expiredOffers = "";
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and
     * needs no lazy initialisation.
     */
    private static AdManager ourInstance = new AdManager();
    /**
     * Only setTellalinConfig assigns this and applicationContext; the context is the activity's
     * application context, not the activity itself.
     */
    private Activity assignedActivity = null;
    private Context applicationContext = null;
    /**
     * Stays null until the first successful network fetch. A non-null value makes every later
     * fetchAdNetworks call return it at once, and nothing in this class clears it.
     */
    private List<AdNetwork> adNetworks = null;
    private String applicationId = null;
    private String securityKey = null;
    /**
     * Defaults to an empty string rather than null, so readers get "" when no id was set.
     */
    private String thirdPartyUserId = "";

    /**
     * These three start with default instances. setAdPlayerViewConfig ignores null, but
     * setAnalyticsDetails and setUserDetails store whatever they are given, null included.
     */
    private TellalinAdPlayerViewConfig adPlayerViewConfig = new TellalinAdPlayerViewConfig();
    private TellalinUserDetails userDetails = new TellalinUserDetails();
    private AnalyticsDetails analyticsDetails = new AnalyticsDetails();

    /**
     * Each helper owns one kind of ad work; delegateHelper holds the app-registered delegates that
     * every event method below reports to.
     */
    private AdHelper adHelper = new AdHelper();
    private BannerAdsHelper bannerAdsHelper = new BannerAdsHelper();
    private IgaHelper igaHelper = new IgaHelper();
    private DelegateHelper delegateHelper = new DelegateHelper();

    /**
     * Private so ourInstance is the only instance.
     */
    private AdManager() {
    }

    public static void clearChartboostCacheAds(AdConfig config) {}

    /**
     * Retuns the singleton instance of AdManager
     *
     * @return An object that represents current AdManager instance
     */
    public static synchronized AdManager getInstance() {
        return ourInstance;
    }

    /**
     * Reports a usable access key to the callback, taken from storage if valid, otherwise
     * requested from the server and saved.
     */
    private void acquireAccessKey(final Callbacks.WithSuccessAndFailure<String, String> callback) {


        Logger.d("requesting for access-key...");
        String accessKey = TellalinStorage.getStore(applicationContext).getAccessKey();

        // A stored key that passes validation skips the network request entirely.
        if (ResponseValidator.isValid(accessKey)) {


            Logger.d("access-key is available!");
            callback.onSuccess(accessKey);
        } else {
            Logger.d("access-key not available, acquiring...");

            // The request data is the appId parameter followed by the SDK parameters built with
            // the security key.
            StringBuilder dataParam = new StringBuilder();
            NetworkUtils.appendParam(dataParam, "appId=", applicationId);

            dataParam.append(SdkParams.getParams(applicationContext, getInstance().getSecurityKey(), false));

            new AccessKeyRequest(applicationContext, dataParam.toString(), new AccessKeyRequest.AccessKeyListener<String>() {
                @Override
                public void onSuccess(String response) {
                    Logger.d("key obtained!");

                    // Persisting the key means the next call takes the stored-key branch.
                    TellalinStorage.getStore(applicationContext).setAccessKey(response);
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String message) {
                    // The request's own failure message is dropped; callers only see this fixed
                    // text.
                    callback.onFailure("failed to acquire access-key!");
                }
            }).execute();
        }
    }

    private void fetchAdNetworks(final Callbacks.WithSuccessAndFailure<List<AdNetwork>, String> callback) {

        Logger.d("fetching ad networks...");
        // Checks run in this order and only the first failing one is reported. Connectivity,
        // permissions and config are rechecked on every call, even when networks are already
        // stored.
        if (!ResponseValidator.hasInternetConnection(applicationContext))
            callback.onFailure("no internet connection available!");
        else if (!ResponseValidator.hasMandatoryPermissions(applicationContext))
            callback.onFailure("mandatory permissions not granted!");
        else if (!ResponseValidator.isConfigValid())
            callback.onFailure("failed to verify config provided, a valid app-id/security-key should be provided!");
        else if (adNetworks != null) {
            Logger.d("ad networks already available!");
            callback.onSuccess(adNetworks);
        } else {
            Logger.d("ad networks not available, requesting...");

            // These setup steps run on every call that reaches this branch, so a failed key or
            // network fetch repeats them on the next request. They run before, and regardless of,
            // access-key success.
            DeviceInfo.refresh(applicationContext);

            StringUtils.prepare(applicationContext);
            new ConfigRequest(applicationContext, null).start();

            // Records when the config request was issued, as a millisecond timestamp.
            TellalinStorage.getStore(applicationContext).setConfigRequestTime(System.currentTimeMillis());

            StringUtils.onConfigRequested(applicationContext);
            new NotificationHelper(applicationContext).init();

            StringUtils.onSetupCompleted(applicationContext);

            acquireAccessKey(new Callbacks.WithSuccessAndFailure<String, String>() {
                @Override
                public void onSuccess(String accessKey) {
                    // A session is only started once a key is obtained, so a failed key request
                    // never starts one.
                    getInstance().initSession();

                    AdNetworkFetcher.NetworksListener<List<AdNetwork>> networksListener =
                            new AdNetworkFetcher.NetworksListener<List<AdNetwork>>() {
                                @Override
                                public void onSuccess(List<AdNetwork> adNetworks) {
                                    // Stored on the singleton before the callback fires, so
                                    // callers that read getAdNetworks() inside their callback see
                                    // this same list.
                                    getInstance().adNetworks = adNetworks;
                                    callback.onSuccess(adNetworks);

                                    // Prefetching runs after the caller has been notified, and
                                    // only when storage says it should.
                                    if (TellalinStorage.getStore(applicationContext).shouldPrefetch())
                                        PrefetchManager.getInstance().prefetch(applicationContext);
                                }

                                @Override
                                public void onFailure(String message) {
                                    callback.onFailure(message);
                                }
                            };
                    AdNetworkFetcher.fetch(applicationContext, accessKey, applicationId,
                            securityKey, networksListener);
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(message);
                }
            });
        }
    }

    /**
     * SessionManager is initialised at most once per its own flag, but a new session is started on
     * every pass through the key-success path.
     */
    private void initSession() {
        if (!SessionManager.isInitialized())
            SessionManager.initialize(applicationContext);
        SessionManager.startSession(applicationContext);
    }

    /**
     * This and the following event methods are entry points used by helpers and networks to report
     * ad lifecycle events to the app's delegates.
     */
    public void adAvailabilityStatus(AdConfig config, boolean isAvailable, AdNetworkInfo networkInfo) {
        delegateHelper.adAvailabilityStatus(config, isAvailable, networkInfo);
    }

    public void adCachingCompleted(AdConfig config, double currency, String creditKey, AdNetworkInfo networkInfo) {
        delegateHelper.adCachingCompleted(config, currency, creditKey, networkInfo);
    }

    public void adCachingFailed(AdConfig config, String error, AdNetworkInfo networkInfo) {
        delegateHelper.adCachingFailed(config, error, networkInfo);
    }

    public void adClosed(AdConfig config, AdNetworkInfo networkInfo) {
        // finishAd then clearAd run before the delegate is told, so a delegate reacting to the
        // close sees the ad already cleared in AdHelper.
        adHelper.finishAd(config);
        adHelper.clearAd(config);
        delegateHelper.adClosed(config, networkInfo);
    }

    public void adCompleted(AdConfig config, AdNetworkInfo networkInfo) {
        delegateHelper.adCompleted(config, networkInfo);
    }

    public void adDisplayed(AdConfig config, AdNetworkInfo networkInfo) {
        delegateHelper.adDisplayed(config, networkInfo);
    }

    /**
     * Also reached from showAd when the network fetch fails, so the AdHelper cleanup runs even if
     * no ad was ever started.
     */
    public void adFailedToShow(AdConfig config, String error) {
        adHelper.finishAd(config);
        adHelper.clearAd(config);
        delegateHelper.adFailedToShow(config, error);
    }

    public void adGratified(AdConfig config, double currency, AdNetworkInfo networkInfo) {
        delegateHelper.adGratified(config, currency, networkInfo);
    }

    /**
     * Same cleanup order as adClosed: finish, clear, then notify.
     */
    public void adSkipped(AdConfig config, AdNetworkInfo networkInfo) {
        adHelper.finishAd(config);
        adHelper.clearAd(config);
        delegateHelper.adSkipped(config, networkInfo);
    }

    public void bannerLoadFailed(String screenName, String message) {
        delegateHelper.bannerLoadFailed(screenName, message);
    }

    public void bannerLoaded(String screenName) {
        delegateHelper.bannerLoaded(screenName);
    }

    /**
     * Caches a rewarded-ad ready for instantaneous playback
     *
     * @param config Ad configurations to be used
     */
    public void cacheAd(final AdConfig config) {
        // config must be non-null because its log string is built before anything else.
        Logger.d("starting to cache " + config.toStringForLog());

        fetchAdNetworks(new Callbacks.WithSuccessAndFailure<List<AdNetwork>, String>() {
            @Override
            public void onSuccess(List<AdNetwork> adNetworks) {
                adHelper.cacheAd(config, adNetworks);
            }

            @Override
            public void onFailure(String message) {
                // networkInfo is null because the failure happened before any network was chosen.
                adCachingFailed(config, "failed to cache rewarded-ad: " + message, null);
            }
        });
    }

    /**
     * Checks if the ad was already cached or available
     *
     * @param config Ad configurations to be used
     */
    public void checkAdAvailability(final AdConfig config) {
        Logger.d("check ad availability for " + config.toStringForLog());
        fetchAdNetworks(new Callbacks.WithSuccessAndFailure<List<AdNetwork>, String>() {
            @Override
            public void onSuccess(List<AdNetwork> adNetworks) {
                // getAdNetworks() returns the stored field, which holds the same list passed to
                // onSuccess.
                adHelper.checkAdAvailability(config, getAdNetworks());
            }

            @Override
            public void onFailure(String message) {
                Logger.i(config.toStringForLog() + " not available, error message: " + message);
                // An environment or fetch failure is reported through the normal availability
                // callback as "not available", not as a separate error.
                getInstance().adAvailabilityStatus(config, false, null);
            }
        });
    }

    public void destroyContainer(TellalinBannerView bannerInstance) {
        bannerAdsHelper.destroyContainer(bannerInstance);
    }

    public void fetchIGAAssets(final String assetId) {
        Logger.d("fetching IGA contents...");
        fetchAdNetworks(new Callbacks.WithSuccessAndFailure<List<AdNetwork>, String>() {
            @Override
            public void onSuccess(List<AdNetwork> adNetworks) {
                igaHelper.fetchAssets(applicationContext, adNetworks, assetId);
            }

            @Override
            public void onFailure(String message) {
                Logger.d("failed to fetch IGA contents: " + message);
                // The failure is reported as a non-rewarded BRANDING config whose screen name is
                // the asset id, since no AdConfig exists on this path.
                igaAssetsFailed(AdConfig.createWith(assetId, false, AdFormat.BRANDING), message);
            }
        });
    }

    /**
     * @return List of ad networks configured from server
     */
    public List<AdNetwork> getAdNetworks() {
        return adNetworks;
    }

    /**
     * @return Look and behaviour configuration applied in Ad player view
     */
    public TellalinAdPlayerViewConfig getAdPlayerViewConfig() {
        return adPlayerViewConfig;
    }

    public AnalyticsDetails getAnalyticsDetails() {
        return analyticsDetails;
    }

    /**
     * @return Instance of application context
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * @return App-id, same as set in AdManager.setTellalinConfig
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * @return Instance of activity, same as set in AdManager.setTellalinConfig
     */
    public Activity getAssignedActivity() {
        return assignedActivity;
    }

    /**
     * @return Security key, same as set in AdManager.setTellalinConfig
     */
    public String getSecurityKey() {
        return securityKey;
    }

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    /**
     * @return user information
     */
    public TellalinUserDetails getUserDetails() {
        return userDetails;
    }

    public void igaAssetsFailed(AdConfig config, String message) {
        delegateHelper.igaAssetsFailed(config, message);
    }

    public void igaAssetsReady(AdConfig config, String message) {
        delegateHelper.igaAssetsReady(config, message);
    }

    /**
     * Banner failures, including environment checks, reach the app only through bannerLoadFailed,
     * with the message prefixed.
     */
    public void loadBanner(final String screenName, final TellalinBannerView view) {
        Logger.d("loading banner for screen : " + screenName);
        fetchAdNetworks(new Callbacks.WithSuccessAndFailure<List<AdNetwork>, String>() {
            @Override
            public void onSuccess(List<AdNetwork> adNetworks) {
                bannerAdsHelper.loadBanner(screenName, view, adNetworks);
            }

            @Override
            public void onFailure(String message) {
                AdManager.getInstance().bannerLoadFailed(screenName, "Banner Load Failed ! " + message);
            }
        });
    }

    /**
     * Apply your own look and behaviour to ad player view
     *
     * @param adPlayerViewConfig Configuration to be used
     */
    public void setAdPlayerViewConfig(TellalinAdPlayerViewConfig adPlayerViewConfig) {
        // A null argument keeps the current configuration instead of clearing it.
        if (adPlayerViewConfig != null)
            this.adPlayerViewConfig = adPlayerViewConfig;
    }

    /**
     * Apply your custom properties to analytics
     *
     * @param analyticsDetails custom properties configured to analytics
     */
    public void setAnalyticsDetails(AnalyticsDetails analyticsDetails) {
        // No null check, unlike setAdPlayerViewConfig.
        this.analyticsDetails = analyticsDetails;
    }

    /**
     * Set your custom banner delegate
     *
     * @param delegate The listener to use
     */
    public void setBannerAdDelegate(TellalinAds.Banner.BannerAdDelegate delegate) {
        delegateHelper.setBannerAdDelegate(delegate);
    }

    /**
     * Set your custom IGA delegate
     *
     * @param delegate The listener to use
     */
    public void setIGADelegate(TellalinAds.InGameAd.IGADelegate delegate) {
        delegateHelper.setIGADelegate(delegate);
    }

    /**
     * Set your custom interstitial delegate
     *
     * @param delegate The listener to use
     */
    public void setInterstitialDelegate(TellalinAds.Interstitial.InterstitialDelegate delegate) {
        delegateHelper.setInterstitialDelegate(delegate);
    }

    /**
     * Set configuration for the SDK to operate.
     *
     * @param appId       app-id
     * @param securityKey Security key
     * @param activity    activity the SDK operates with
     */
    public void setTellalinConfig(String appId, String securityKey, Activity activity) {
        // Replacing the id or key does not reset the stored adNetworks or access key, so networks
        // fetched under earlier values are still returned.
        this.applicationId = appId;
        this.securityKey = securityKey;
        this.assignedActivity = activity;
        // activity must be non-null because its application context is read here.
        this.applicationContext = activity.getApplicationContext();
    }

    /**
     * Set 3rd-party user id
     *
     * @param userId third-party user id
     */
    public void setThirdPartyUserId(String userId) {
        this.thirdPartyUserId = userId;
    }

    /**
     * Apply user information
     *
     * @param userDetails User information
     */
    public void setUserDetails(TellalinUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    /**
     * Set your custom video ad delegate
     *
     * @param delegate The listener to use
     */
    public void setVideoAdDelegate(TellalinAds.VideoAd.VideoAdDelegate delegate) {
        delegateHelper.setVideoAdDelegate(delegate);
    }

    /**
     * Only forwards the flag; banner refresh behaviour lives in BannerAdsHelper.
     */
    public void shouldAutoRefresh(boolean shouldAutoRefresh) {
        bannerAdsHelper.setAutoRefresh(shouldAutoRefresh);
    }

    /**
     * Displays the ad
     *
     * @param config Ad configurations to be used
     */
    public void showAd(final AdConfig config) {
        Logger.d("attempting to show " + config.toStringForLog());
        // Like the other requests, showing first waits for the network list, so the first show may
        // trigger the full setup and fetch sequence.
        fetchAdNetworks(new Callbacks.WithSuccessAndFailure<List<AdNetwork>, String>() {
            @Override
            public void onSuccess(List<AdNetwork> adNetworks) {
                adHelper.showAd(config, getAdNetworks());
            }

            @Override
            public void onFailure(String message) {
                adFailedToShow(config, "failed to show rewarded-ad: " + message);
            }
        });
    }
}
