package com.dorvero.android.ads.nativeHelper.Icon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorvero.android.ads.api.NativeAdHandler;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeHelper.VmaxNativeTemplate;
import com.dorvero.android.ads.nativeads.NativeAdConstants;

/**
 * Icon layout: only the icon and the title; a tap expands the ad (image or video, description,
 * call to action) in a popup, which is where the ad's click happens.
 */
public class VmaxNativeIcon extends VmaxNativeTemplate {

    private String imageElement = NativeAdConstants.NativeAd_IMAGE_ICON;
    private PopupWindow popup;
    private boolean popupVisible;

    public VmaxNativeIcon(VmaxAdView adView, NativeAdHandler nativeAd) {
        super(adView, nativeAd);
    }

    public void setImageElement(String imageElement) {
        this.imageElement = imageElement;
    }

    @Override
    protected ViewGroup build(Context context) {
        LinearLayout layout = column(context, "Icon");
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(image(context, imageElement, 60));
        layout.addView(text(context, NativeAdConstants.NativeAd_TITLE));
        LinearLayout adChoice = new LinearLayout(context);
        adChoice.setId(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
        layout.addView(adChoice);
        // Tracked for the impression while collapsed; a tap still expands rather than clicks.
        nativeAd.registerViewForInteraction(layout, layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpandView();
            }
        });
        return layout;
    }

    private void showExpandView() {
        Context context = adView.getContext();
        LinearLayout expanded = column(context, "IconExpanded");
        expanded.setBackgroundColor(Color.WHITE);
        expanded.addView(text(context, NativeAdConstants.NativeAd_TITLE));
        expanded.addView(media(context, NativeAdConstants.NativeAd_IMAGE_MAIN));
        expanded.addView(text(context, NativeAdConstants.NativeAd_DESC));
        Button cta = callToAction(context);
        expanded.addView(cta);
        nativeAd.registerViewForInteraction(expanded, cta);
        popup = new PopupWindow(expanded, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupVisible = false;
            }
        });
        popupVisible = true;
        popup.showAtLocation(adView, Gravity.CENTER, 0, 0);
    }

    public boolean isPopupVisibleOnScreen() {
        return popupVisible;
    }

    public void setIsPopupVisibleOnScreen(boolean visible) {
        popupVisible = visible;
    }

    public void dismissExpandView() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** After a rotation the expanded ad is shown again, laid out for the new screen. */
    public void onConfigurationChanged() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            showExpandView();
        }
    }
}
