package com.dorvero.android.ads.nativeHelper.Tile;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvero.android.ads.api.NativeAdHandler;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeHelper.VmaxNativeTemplate;
import com.dorvero.android.ads.nativeads.NativeAdConstants;

/**
 * Tile layout: the tile image (or video) with the title under it; the whole tile is clickable.
 */
public class VmaxNativeTile extends VmaxNativeTemplate {

    public VmaxNativeTile(VmaxAdView adView, NativeAdHandler nativeAd) {
        super(adView, nativeAd);
    }

    @Override
    protected ViewGroup build(Context context) {
        LinearLayout layout = column(context, "Tile");
        layout.addView(media(context, NativeAdConstants.NativeAd_IMAGE_TILE));
        layout.addView(text(context, NativeAdConstants.NativeAd_TITLE));
        nativeAd.registerViewForInteraction(layout, layout);
        return layout;
    }
}
