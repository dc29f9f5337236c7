package com.dorvero.android.ads.common;

/**
 * Callback of a controller that loads ad content (a companion resource) for display.
 */
public class AdContentLoader {

    public interface Callback {
        void onLoaded(Object content);
    }
}
