package com.dorvero.android.ads.api;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view an HTML ad is shown in.
 */
public class AdWebView extends WebView {

    private boolean loaded;

    public AdWebView(Context context) {
        super(context);
    }

    /** True once the web view left the ad for a page from the web (a click-through or companion). */
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadUrl(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            loaded = true;
        }
        super.loadUrl(url);
    }
}
