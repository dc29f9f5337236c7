/*
 * Adapts a Tellalin rewarded video to the Vmax custom ad contract. loadAd reads an app id and
 * security key from the server extras, registers this object as the SDK's video delegate,
 * configures the SDK and starts caching, then takes the partner, adview and reward amount from the
 * local extras. showAd only asks whether an ad is available, and the availability callback then
 * reports the ad as shown and plays it. The other delegate callbacks turn caching, close, skip,
 * completion and gratification events into listener and adview updates. The context stored by
 * loadAd is cast to Activity wherever the SDK needs it, so showAd before loadAd throws, and that
 * error is swallowed.
 */
package com.dorvero.android.ads.mediation.partners;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.dorvero.android.ads.api.VmaxAdPartner;
import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;

public class TellalinRewardVideo extends VmaxCustomAd implements TellalinAds.VideoAd.VideoAdDelegate {

    private static final String APP_ID = "appid";
    private static final String SECURITY_KEY = "securitykey";
    private AdConfig adConfig;
    String appId = null;
    String securityKey = null;
    /**
     * This flag only guards some of the logging: the partner-name logs and most delegate callbacks
     * log regardless of it.
     */
    public boolean LOGS_ENABLED = true;
    private VmaxCustomAdListener vmaxCustomAdListener;
    private VmaxAdPartner vmaxAdPartner;
    private VmaxAdView vmaxAdView;
    /**
     * Stays 0 unless the local extras carry rewardAmount, and it is the amount videoAdGratified
     * hands to the adview.
     */
    private long reward = 0;
    private Context context;
    private boolean isAdAvailable;

    @Override
    public void loadAd(Context context, VmaxCustomAdListener listener,
                       Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Stored first because setUpTellalin and the callbacks cast it to Activity. A
            // non-Activity context fails there and is reported as 1012.
            this.context = context;
            if (LOGS_ENABLED) {
                Log.i("vmax","TELLALIN loadAd ");
            }
            // The listener is set before validation so that the missing-parameter and exception
            // paths can both report failures.
            vmaxCustomAdListener = listener;
            // Only checks that the keys are present. A null map, or a key whose value is null,
            // throws instead and ends as failure 1012.
            if (extrasAreValid(serverExtras)) {
                appId = serverExtras.get(APP_ID).toString();
                securityKey = serverExtras.get(SECURITY_KEY).toString();
                if (LOGS_ENABLED) {
                    Log.i("vmax","TELLALIN APP_ID: " + appId);
                    Log.i("vmax","TELLALIN Security_Key received");
                }
                // setUpTellalin catches and reports its own errors, so local extras are still read
                // after a setup failure.
                setUpTellalin();

                if(localExtras != null){
                    if (localExtras.containsKey("vmaxAdPartner")) {
                        vmaxAdPartner = (VmaxAdPartner) localExtras.get("vmaxAdPartner");
                        Log.d("vmax", "VmaxAdPartnerName Tellalin");
                        vmaxAdPartner.setPartnerName("Tellalin");
                        Log.d("vmax", "VmaxAdPartnerSDKVersion " + TellalinAds.getSDKVersion());
                        vmaxAdPartner.setPartnerSDKVersion(TellalinAds.getSDKVersion());
                    }
                    if (localExtras.containsKey("test")) {
                        TellalinAds.Debugging.shouldDebug(context, true);
                    }
                    if (localExtras.containsKey("adview")) {
                        vmaxAdView = (VmaxAdView) localExtras.get("adview");
                    }
                    if (localExtras.containsKey("rewardAmount")) {
                        // The value must be a Long. An Integer makes this cast throw
                        // ClassCastException, which is reported as 1012.
                        reward = (long) localExtras.get("rewardAmount");
                    }
                }
            } else {
                if (vmaxCustomAdListener != null) {
                    vmaxCustomAdListener.onAdFailed("1009", "TellalinRewardedVideo Mandatory parameters missing");
                }
            }
        } catch (Exception ex) {
            if(vmaxCustomAdListener != null){
                vmaxCustomAdListener.onAdFailed("1012","TellalinRewardedVideo "+ex.getMessage());
            }
            ex.printStackTrace();
        }
    }

    @Override
    public void showAd() {
        try {
            if (LOGS_ENABLED) {
                Log.i("vmax","TELLALIN showAd ");
            }
            // Nothing is shown here. The answer arrives in videoAdAvailabilityStatus, which uses
            // the same activity class name as the tag that caching used.
            TellalinAds.VideoAd.checkAdAvailability(((Activity)context).getLocalClassName(),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInvalidate() {
        try {
            // Clears this object as the video delegate so later SDK callbacks do not reach it.
            TellalinAds.VideoAd.setDelegate(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both keys are required, but their values are not inspected here.
     */
    private boolean extrasAreValid(Map<String, Object> serverExtras) {
        return serverExtras.containsKey(APP_ID)
                && serverExtras.containsKey(SECURITY_KEY);
    }

    /**
     * The delegate is set before configuring and caching so caching results reach this object.
     * Errors are printed and reported to the listener as failure 1012.
     */
    private void setUpTellalin() {
        try {
            TellalinAds.VideoAd.setDelegate(this);
            TellalinAds.setTellalinConfig(appId, securityKey, (Activity) context);
            TellalinAds.VideoAd.cacheRewarded(((Activity)context).getLocalClassName());
        } catch (Exception e) {
            e.printStackTrace();
            if (vmaxCustomAdListener != null) {
                vmaxCustomAdListener.onAdFailed("1012", "TellalinRewardedVideo " + e.getMessage());
            }
        }
    }

    @Override
    public void videoAdAvailabilityStatus(String tag, boolean isAdAvailable, boolean isRewarded) {
        try {
            Log.i("vmax","TELLALIN onAdAvailabilityStatus :" +isAdAvailable);
            this.isAdAvailable = isAdAvailable;
            // onAdShown is reported before showRewarded is called, so the listener hears "shown"
            // even if playback later fails. Any exception in this method is silently dropped.
            if(this.isAdAvailable){
                if (vmaxCustomAdListener != null) {
                    vmaxCustomAdListener.onAdShown();
                }
                TellalinAds.VideoAd.showRewarded(((Activity)context).getLocalClassName());
            }else{
                if (LOGS_ENABLED) {
                    Log.i("vmax","tellalin ad not available");
                }
                if (vmaxCustomAdListener != null) {
                    vmaxCustomAdListener.onAdFailed("1001","TellalinRewardedVideo Tellalin ad not available");
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void videoAdCachingCompleted(String tag, boolean isRewarded, double eCPM) {
        try {
            if (LOGS_ENABLED) {
                Log.i("vmax","TELLALIN onAdCachingCompleted ");
            }
            if (vmaxCustomAdListener != null) {
                // A finished cache counts as loaded. The eCPM value is ignored.
                vmaxCustomAdListener.onAdLoaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoAdCachingFailed(String tag, boolean isRewarded, String error) {
        try {
            if (LOGS_ENABLED) {
                Log.i("vmax","TELLALIN onAdCachingFailed "+tag);
            }
            if (vmaxCustomAdListener != null) {
                // Uses the same code as "ad not available", and the SDK's error text is not passed
                // on.
                vmaxCustomAdListener.onAdFailed("1001","TellalinRewardedVideo CachingFailed");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void videoAdDisplayed(String tag, boolean isRewarded) {
        Log.i("vmax","TELLALIN onAdDisplayed ");
    }

    /**
     * A failure to show produces no listener call, so the listener gets no failure or dismissal
     * from this callback.
     */
    @Override
    public void videoAdFailedToShow(String tag, boolean isRewarded, String error) {
    }

    @Override
    public void videoAdClosed(String tag, boolean isRewarded) {
        try{
            Log.i("vmax","TELLALIN onAdClosed ");
            if (vmaxCustomAdListener != null) {
                vmaxCustomAdListener.onAdDismissed();
            }
        }catch (Exception ex){}
    }

    @Override
    public void videoAdSkipped(String tag, boolean isRewarded) {
        Log.i("vmax","TELLALIN onAdSkipped ");
        if (vmaxAdView != null) {
            // A skip marks the video incomplete and ends it with false, so no conversion request
            // is made from this path.
            vmaxAdView.isVideoComplete = false;
        }
        if (vmaxCustomAdListener != null) {
            vmaxCustomAdListener.onVideoAdEnd(false);
        }
    }

    @Override
    public void videoAdCompleted(String tag, boolean isRewarded) {
        Log.i("vmax","TELLALIN onAdCompleted ");
        if (vmaxAdView != null) {
            // A completion marks the video complete, fires the conversion request and ends it with
            // true. The reward itself comes separately from videoAdGratified.
            vmaxAdView.isVideoComplete = true;
        }
        if (vmaxAdView != null) {
            vmaxAdView.hitConverionURLRequest();
        }
        if (vmaxCustomAdListener != null) {
            vmaxCustomAdListener.onVideoAdEnd(true);
        }
        if(vmaxAdView != null){
            Log.d("vmax","tellalin delegate: ");
        }
    }

    @Override
    public void videoAdGratified(String tag, boolean isRewarded, double eCPM) {
        Log.i("vmax","TELLALIN videoAdGratified");
        // The reward is credited only for rewarded plays with an adview. For example, rewardAmount
        // 50 credits 50, and with no rewardAmount extra it credits 0.
        if(isRewarded && vmaxAdView !=null){
            vmaxAdView.onUpdateVirtualCurrency(reward);
        }
    }

    /**
     * This lifecycle hook and the two after it do nothing.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

}
