package com.dorvero.android.ads.nativeHelper.Infeed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvero.android.ads.api.NativeAdHandler;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeHelper.VmaxNativeTemplate;
import com.dorvero.android.ads.nativeads.NativeAdConstants;

/**
 * In-feed layout: icon, title and description in a row, with the call to action.
 */
public class VmaxNativeInfeed extends VmaxNativeTemplate {

    public VmaxNativeInfeed(VmaxAdView adView, NativeAdHandler nativeAd) {
        super(adView, nativeAd);
    }

    @Override
    protected ViewGroup build(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setTag("Infeed");
        row.addView(image(context, NativeAdConstants.NativeAd_IMAGE_ICON, 48));
        LinearLayout texts = column(context, null);
        texts.addView(text(context, NativeAdConstants.NativeAd_TITLE));
        texts.addView(text(context, NativeAdConstants.NativeAd_DESC));
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button cta = callToAction(context);
        row.addView(cta);
        nativeAd.registerViewForInteraction(row, cta);
        return row;
    }
}
