package com.dorvero.android.ads.nativeHelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.NativeAdHandler;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAdConstants;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.util.Utility;

/**
 * A built-in layout for a native ad: builds its views from the ad's assets, registers them for
 * impression and click tracking and hands them to the listener.
 */
public abstract class VmaxNativeTemplate {

    protected final VmaxAdView adView;
    protected final NativeAdHandler nativeAd;
    protected NativeViewListener listener;

    protected VmaxNativeTemplate(VmaxAdView adView, NativeAdHandler nativeAd) {
        this.adView = adView;
        this.nativeAd = nativeAd;
    }

    public void setNativeViewListener(NativeViewListener listener) {
        this.listener = listener;
    }

    public void setNativeAd() {
        ViewGroup view;
        try {
            view = build(adView.getContext());
        } catch (Exception e) {
            listener.onAttachFailed("Native layout could not be built: " + e);
            return;
        }
        listener.onAttachSuccess(view);
    }

    protected abstract ViewGroup build(Context context);

    protected static LinearLayout column(Context context, String tag) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setTag(tag);
        return layout;
    }

    protected TextView text(Context context, String key) {
        TextView text = new TextView(context);
        text.setText(nativeAd.getText(key));
        return text;
    }

    protected ImageView image(Context context, String key, int heightDp) {
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setLayoutParams(new LinearLayout.LayoutParams(heightDp > 60 ? ViewGroup.LayoutParams.MATCH_PARENT
                : Utility.convertDpToPixel(heightDp), Utility.convertDpToPixel(heightDp)));
        nativeAd.loadImage(key, image);
        return image;
    }

    /** The main visual: the ad's video when it has one, else the image under the key. */
    protected View media(Context context, String key) {
        View mediaView = nativeAd.getMediaView();
        if (mediaView != null) {
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            return mediaView;
        }
        return image(context, key, 180);
    }

    protected Button callToAction(Context context) {
        Button button = new Button(context);
        button.setId(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()));
        button.setText(nativeAd.getText(NativeAdConstants.NativeAd_CTA_TEXT));
        return button;
    }
}
