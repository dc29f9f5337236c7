package com.alnonor.offers.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

/**
 * Web view of a lead (CPL) offer, started for result 191. When the offer's thank-you page is
 * reached (its URL contains targetUrl, or its HTML contains ThankYouPageContent), the result is set
 * to RESULT_OK with offer_id, name, userIncome and ThankYouMessage, so the caller asks for the
 * reward. With exitFromWebOnThankyou the screen then closes by itself.
 */
public class CPLWebviewActivity extends DONActivity {

    WebView aWebView;
    String targetUrl, thankYouPageContent;
    boolean exitFromWebOnThankyou;
    boolean isThankYouPageReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpl_webview_layout);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        Intent i = getIntent();
        targetUrl = i.getStringExtra("targetUrl");
        thankYouPageContent = i.getStringExtra("ThankYouPageContent");
        exitFromWebOnThankyou = i.getBooleanExtra("exitFromWebOnThankyou", false);
        String userAgent = i.getStringExtra("user_agent");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(i.getStringExtra("name"));

        aWebView = (WebView) findViewById(R.id.webView);
        final ProgressBar webViewProgress = (ProgressBar) findViewById(R.id.web_view_progressbar);
        WebSettings webSettings = aWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Some offers only accept the user agent they were set up with.
        if (userAgent != null && !userAgent.isEmpty()) {
            webSettings.setUserAgentString(userAgent);
        }
        aWebView.addJavascriptInterface(new MyJavaScriptInterface(), "JInterface");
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
                if (targetUrl != null && !targetUrl.isEmpty() && url != null && url.contains(targetUrl)) {
                    thankYouPageReached();
                } else if (thankYouPageContent != null && !thankYouPageContent.isEmpty()) {
                    // The page's HTML comes back through JInterface.setHtmlAsString.
                    view.loadUrl("javascript:window.JInterface.setHtmlAsString(document.documentElement.outerHTML);");
                }
            }
        });
        aWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webViewProgress.setProgress(newProgress);
            }
        });
        aWebView.loadUrl(i.getStringExtra("redirectUrl"));
        DONApplication.getInstance().trackEvent("CPL", "Web Opened", i.getStringExtra("name"));
    }

    /**
     * Sets the result once; the caller credits the offer's amount from it.
     */
    void thankYouPageReached() {
        if (isThankYouPageReached) {
            return;
        }
        isThankYouPageReached = true;
        Intent i = getIntent();
        Intent data = new Intent();
        data.putExtra("offer_id", i.getStringExtra("offer_id"));
        data.putExtra("name", i.getStringExtra("name"));
        data.putExtra("userIncome", i.getStringExtra("amount"));
        data.putExtra("ThankYouMessage", i.getStringExtra("ThankYouMessage"));
        setResult(RESULT_OK, data);
        DONApplication.getInstance().trackEvent("CPL", "Thank You Page", i.getStringExtra("name"));
        if (exitFromWebOnThankyou) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DONApplication.getInstance().trackEvent("CPL", "Back", "");
    }

    public class MyJavaScriptInterface {

        @JavascriptInterface
        public void setHtmlAsString(String html) {
            if (html != null && html.contains(thankYouPageContent)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thankYouPageReached();
                    }
                });
            }
        }
    }
}
