package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.exception.VmaxAdError;

/**
 * Callbacks of a VmaxAdView to the app.
 */
public interface VmaxAdListener {

    void onAdReady(VmaxAdView adView);

    void onAdError(VmaxAdError error);

    void onAdClick();

    void onAdClose();

    /** 1 when the ad went out of view, 2 when it came into view. */
    void onAdView(int visibility);

    void onAdMediaStart();

    /** completed is false when the video was closed early; reward is the currency earned. */
    void onAdMediaEnd(boolean completed, long reward);

    void onAdMediaExpand();

    void onAdMediaCollapse();

    void onAdRefresh();

    void onAdSkippable();
}
