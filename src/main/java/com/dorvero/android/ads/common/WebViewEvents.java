package com.dorvero.android.ads.common;

/**
 * Events of the ad web view.
 */
public class WebViewEvents {

    public interface LoadListener {
        /** The ad markup has finished loading. */
        void onWebViewLoaded();

        /** The user navigated away from the ad, that is, clicked it. */
        void onPageChanged();
    }
}
