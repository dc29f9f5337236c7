package com.tellalin.sdk.banners;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container an app places in its layout; AdManager.loadBanner fills it with the banner
 * creative.
 */
public class TellalinBannerView extends FrameLayout {

    public TellalinBannerView(Context context) {
        super(context);
    }
}
