/*
 * Opens the URL from the "redirectUrl" intent extra in a WebView, under a toolbar with a tinted
 * close icon and a coloured title. A progress dialog covers the screen until the first page
 * finishes loading, while a progress bar tracks every page load, including redirects. Scripts in
 * the page can reach a Java object named "JInterface". Both the close button and the back key log
 * the same "CPL" "Back" event.
 */
package com.alnonor.offers.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;

public class LittleWebviewActivity extends DONActivity {

    WebView aWebView;
    String redirectUrl;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpl_webview_layout);
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
        redirectUrl = getIntent().getStringExtra("redirectUrl");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        // The icon is wrapped before tinting because DrawableCompat.setTint only works reliably on
        // a wrapped drawable. The tinted copy then replaces the icon set just above.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_white_24dp, null);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.action_bar_grey_color));
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // The title is coloured through a font tag built from the resource colour, so no toolbar
        // text style is needed.
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + "Little" + "</font>"));

        aWebView = (WebView) findViewById(R.id.webView);
        final ProgressBar webViewProgress = (ProgressBar) findViewById(R.id.web_view_progressbar);
        // Shown before the load starts and dismissed in onPageFinished; later page loads only
        // toggle the inline progress bar.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        WebSettings webSettings = aWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        // Plugin state is only set below API 18. File-URL access restrictions are only applied on
        // API 17 and later, where those setters exist.
        if (Build.VERSION.SDK_INT < 18) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        if (Build.VERSION.SDK_INT > 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Pages reach this object as window.JInterface; only methods annotated with
        // @JavascriptInterface are callable from script.
        aWebView.addJavascriptInterface(new MyJavaScriptInterface(this), "JInterface");
        aWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webViewProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webViewProgress.setVisibility(View.GONE);

                Log.d("LittleURLs : ", url);

                try {
                    // The dialog is dismissed only if it is still showing, because onPageFinished
                    // runs for every page and redirect. The catch covers a dismiss made after the
                    // window has gone.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        aWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Receives values from 0 to 100 for the current load, which are passed directly to
                // the inline bar.
                webViewProgress.setProgress(newProgress);
            }
        });
        aWebView.loadUrl(redirectUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the switch, the method always returns the result of the superclass call, even for
        // the close button.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                DONApplication.getInstance().trackEvent("CPL", "Back", "");
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        DONApplication.getInstance().trackEvent("CPL", "Back", "");
    }


    public class MyJavaScriptInterface {
        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void setHtmlAsString( String html) {
        }
    }
}
