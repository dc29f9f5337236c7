package com.tellalin.sdk.adnetworks;

import android.support.annotation.Keep;

/**
 * Ad formats; the value is the number the ad server uses for a network's "adFormat".
 */
@Keep
public enum AdFormat {
    VIDEO(0),
    INTERSTITIAL(1),
    BANNER(2),
    BRANDING(3);

    private final int value;

    AdFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
