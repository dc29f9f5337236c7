package com.dorvero.android.ads.nativeHelper.ContentStream;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvero.android.ads.api.NativeAdHandler;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeHelper.VmaxNativeTemplate;
import com.dorvero.android.ads.nativeads.NativeAdConstants;

/**
 * Content-stream layout: icon and title, the main image or video, the description and the call
 * to action.
 */
public class VmaxNativeContentStream extends VmaxNativeTemplate {

    public VmaxNativeContentStream(VmaxAdView adView, NativeAdHandler nativeAd) {
        super(adView, nativeAd);
    }

    @Override
    protected ViewGroup build(Context context) {
        LinearLayout layout = column(context, "ContentStream");
        LinearLayout header = new LinearLayout(context);
        header.addView(image(context, NativeAdConstants.NativeAd_IMAGE_ICON, 40));
        header.addView(text(context, NativeAdConstants.NativeAd_TITLE));
        layout.addView(header);
        layout.addView(media(context, NativeAdConstants.NativeAd_IMAGE_MAIN));
        layout.addView(text(context, NativeAdConstants.NativeAd_DESC));
        Button cta = callToAction(context);
        layout.addView(cta);
        nativeAd.registerViewForInteraction(layout, cta);
        return layout;
    }
}
