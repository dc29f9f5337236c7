package com.tellalin.sdk.userinterface.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;

/**
 * Shows an HTML creative or overlay page. Creatives talk back through links: "mraid://close"
 * closes the ad (the close listener runs), any other link the user follows opens in the browser.
 * An overlay (visibleAtStart false) stays hidden until the player shows it.
 */
public class MraidPresenter {

    private final TellalinMRAIDViewLayout view;
    private Runnable closeListener;
    private boolean loadedByUrl;

    public MraidPresenter(final Context context, boolean visibleAtStart) {
        view = new TellalinMRAIDViewLayout(context);
        view.setVisibility(visibleAtStart ? View.VISIBLE : View.GONE);
        view.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if ("mraid://close".equalsIgnoreCase(url)) {
                    if (closeListener != null) closeListener.run();
                } else {
                    WebView.HitTestResult hit = webView.getHitTestResult();
                    if (loadedByUrl && (hit == null || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE)) {
                        // A page loaded by URL that redirects, not a link the user followed: keep it in this view.
                        return false;
                    }
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        Logger.printStackTrace("cannot open " + url, e);
                    }
                }
                return true;
            }
        });
    }

    public TellalinMRAIDViewLayout getView() {
        return view;
    }

    public void setCloseListener(Runnable closeListener) {
        this.closeListener = closeListener;
    }

    public void loadUrl(String url) {
        loadedByUrl = true;
        view.getWebView().loadUrl(url);
    }

    public void loadHtml(String html, String baseUrl) {
        loadedByUrl = false;
        view.getWebView().loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }
}
