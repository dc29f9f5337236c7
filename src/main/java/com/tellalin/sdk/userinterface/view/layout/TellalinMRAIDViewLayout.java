package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * The web view that shows an HTML creative or an overlay page, filling this layout.
 */
public class TellalinMRAIDViewLayout extends LinearLayout {

    private final WebView webView;

    public TellalinMRAIDViewLayout(Context context) {
        super(context);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }
}
