package com.dorvero.android.ads.api;

import java.util.HashMap;

/**
 * In debug mode, the live VmaxAdView of each ad spot.
 */
public class AdContainer {

    private static AdContainer instance;
    private final HashMap<String, VmaxAdView> adViewList = new HashMap<String, VmaxAdView>();

    public static synchronized AdContainer getInstance() {
        if (instance == null) {
            instance = new AdContainer();
        }
        return instance;
    }

    public HashMap<String, VmaxAdView> getAdViewList() {
        return adViewList;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }
}
