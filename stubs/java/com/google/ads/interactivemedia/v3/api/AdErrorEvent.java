/*
 * Stand-in for the Google IMA SDK AdErrorEvent and its listener.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    AdError getError();

    Object getUserRequestContext();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
