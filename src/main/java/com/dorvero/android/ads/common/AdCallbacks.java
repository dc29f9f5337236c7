package com.dorvero.android.ads.common;

/**
 * Callbacks of the ad request (the parsed response) and of a VAST request (the parsed ad).
 */
public class AdCallbacks {

    public interface ResponseListener {
        void onResponse(Object response);
    }

    public interface ResultListener {
        void onResult(Object result);
    }
}
