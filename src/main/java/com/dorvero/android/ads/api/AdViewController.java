package com.dorvero.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvero.android.ads.common.AdContentLoader;
import com.dorvero.android.ads.common.AdTarget;
import com.dorvero.android.ads.common.ResponseHandler;

import java.util.List;
import java.util.Map;

/**
 * An HTML (MRAID) ad: hands its markup to the callback it was built with (a ResponseHandler
 * callback, an AdContentLoader callback or a ResponseHandler) and shows an interstitial's web
 * view full screen, with a close button, until it is closed.
 */
public class AdViewController implements AdTarget {

    /** The interstitial on screen, if any. */
    public static AdViewController instance;

    private String markup;
    private Map<String, String> headers;
    private final Object callback;
    private final VmaxAdView adView;
    private boolean companion;
    private boolean prefetched = true;
    private List<String> clickTrackers;
    private AdWebView webView;
    private Dialog dialog;

    public AdViewController(String markup, Map<String, String> headers, Object callback, VmaxAdView adView) {
        this.markup = markup;
        this.headers = headers;
        this.callback = callback;
        this.adView = adView;
    }

    @Override
    public void loadMarkup(String markup) {
        this.markup = markup;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setCompanion(boolean companion) {
        this.companion = companion;
    }

    public void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public void setPrefetched(boolean prefetched) {
        this.prefetched = prefetched;
    }

    void deliver() {
        if (callback instanceof ResponseHandler.Callback) {
            ((ResponseHandler.Callback) callback).onResponse(markup);
        } else if (callback instanceof AdContentLoader.Callback) {
            ((AdContentLoader.Callback) callback).onLoaded(markup);
        } else if (callback instanceof ResponseHandler) {
            ((ResponseHandler) callback).setAdMarkup(markup);
        }
    }

    /** Shows the web view full screen over the ad view's activity; a hidden slot stays off screen. */
    public void render(AdWebView webView, boolean orientationLocked, String backgroundColor, boolean hidden) {
        this.webView = webView;
        if (hidden) {
            return;
        }
        Context context = adView.getContext();
        Activity activity = (Activity) (context instanceof MutableContextWrapper ? ((MutableContextWrapper) context).getBaseContext() : context);
        final int requestedOrientation = activity.getRequestedOrientation();
        if (orientationLocked) {
            int current = activity.getResources().getConfiguration().orientation;
            activity.setRequestedOrientation(current == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.parseColor(backgroundColor));
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (orientationLocked) {
                    activity.setRequestedOrientation(requestedOrientation);
                }
                release();
                adView.dismissAd();
            }
        });
        instance = this;
        dialog.show();
    }

    public boolean isActive() {
        return dialog != null && dialog.isShowing();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (instance == this) {
            instance = null;
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void reset() {
        release();
        webView = null;
    }
}
