// Stand-in for com.appnext.appnextsdk.API.AppnextAPI (AppNext ad SDK, not served by any registry).
// Ads are not rebuilt: loadAds answers onError("no ads") and a click answers onError("no ads"),
// both posted to the main thread like the SDK's own callbacks.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AppnextAPI {

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    public interface OnAdOpened {
        void storeOpened();

        void onError(String error);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AppnextAdListener mAdListener;
    private OnAdOpened mOnAdOpened;

    public AppnextAPI(Context context, String placementId) {
    }

    public void setTrackImpression(boolean trackImpression) {
    }

    public void setAdListener(AppnextAdListener listener) {
        mAdListener = listener;
    }

    public void setOnAdOpenedListener(OnAdOpened listener) {
        mOnAdOpened = listener;
    }

    public void loadAds(AppnextAdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onError("no ads");
                }
            }
        });
    }

    public void adImpression(AppnextAd ad) {
    }

    public void adClicked(AppnextAd ad) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnAdOpened != null) {
                    mOnAdOpened.onError("no ads");
                }
            }
        });
    }
}
