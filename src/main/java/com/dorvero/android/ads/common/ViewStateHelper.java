package com.dorvero.android.ads.common;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad web view's client: reports the end of the ad's load once, and, once the ad is shown,
 * treats any navigation (a link, or the MRAID bridge's mraid://open?url=) as a click: the page
 * opens in the browser and the listener hears of it.
 */
public class ViewStateHelper extends WebViewClient {

    private static final String MRAID_OPEN = "mraid://open?url=";

    private final boolean openInBrowser;
    private final WebViewEvents.LoadListener listener;
    private boolean loading = true;
    private boolean loadReported;
    private Object ad;

    public ViewStateHelper(boolean openInBrowser, WebViewEvents.LoadListener listener) {
        this.openInBrowser = openInBrowser;
        this.listener = listener;
    }

    /** While loading, the ad's own page loads stay in the web view. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The ad now shown in the web view; a new ad is reported loaded again. */
    public void applyState(Object ad) {
        if (this.ad != ad) {
            this.ad = ad;
            loadReported = false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!loadReported) {
            loadReported = true;
            listener.onWebViewLoaded();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || (loading && !url.startsWith(MRAID_OPEN))) {
            return false;
        }
        String target = url.startsWith(MRAID_OPEN) ? Uri.decode(url.substring(MRAID_OPEN.length())) : url;
        Log.d("vmax", "Ad clicked: " + target);
        if (openInBrowser) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                Log.d("vmax", "No browser for " + target);
            }
        }
        listener.onPageChanged();
        return openInBrowser;
    }
}
