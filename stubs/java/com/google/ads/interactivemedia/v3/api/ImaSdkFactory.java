/*
 * Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served in the version
 * the code was written for): a plain ad service that fetches the VAST tag, plays its media file
 * in the app's VideoAdPlayer, fires the impression URLs and reports the ad events the code reads.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {

    private static ImaSdkFactory instance;

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) {
            instance = new ImaSdkFactory();
        }
        return instance;
    }

    public AdsLoader createAdsLoader(Context context) {
        return new AdsLoader();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
