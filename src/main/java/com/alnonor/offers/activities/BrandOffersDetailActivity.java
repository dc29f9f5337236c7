package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.BrandOffersDetailAdapter;
import com.alnonor.offers.beans.brand_offers.MainPojo;
import com.alnonor.offers.utils.DataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

/**
 * Full-screen flip pager over the Flipkart / Snapdeal deals the brand offers list handed over
 * through DONApplication.setBrandOffersList. Snapdeal deals page on from the server.
 */
public class BrandOffersDetailActivity extends DONActivity implements BrandOffersDetailAdapter.Callback, FlipView.OnFlipListener {
    static Toolbar toolbar;

    private BrandOffersDetailAdapter mAdapter;
    ArrayList<MainPojo> mOffersList = new ArrayList<>();
    private FlipView mFlipView;
    String from;
    boolean isLoading = false;
    boolean hasMoreElements = true;
    /**
     * Page size of the Snapdeal list, the same the brand offers list asks for.
     */
    static final int LIMIT = 7;
    int pageToRequest;

    /**
     * Called by the deal pages on a swipe: down shows the toolbar, up hides it.
     */
    public static void hideAndShowtoolbar(boolean isShown) {
        if (toolbar != null) {
            toolbar.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_offers_detail);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        Intent i = getIntent();
        from = i.getStringExtra("from");
        if (from == null) {
            from = "";
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(from);

        mFlipView = (FlipView) findViewById(R.id.flip_view);
        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);

        int position = i.getIntExtra("position", 0);
        String contentId = i.getStringExtra("content_id");
        // The list also holds native ad rows and a null loading footer; the pages show deals only.
        // The deal with the given content_id is the one opened.
        List<MainPojo> handedList = DONApplication.getInstance().getBrandOffersList();
        for (MainPojo offer : handedList) {
            if (offer != null && !offer.isFacebookNativeAd()) {
                if (contentId != null && contentId.equals(offer.getContentId())) {
                    position = mOffersList.size();
                }
                mOffersList.add(offer);
            }
        }
        // The list holds the pages loaded so far, LIMIT deals each (the last may be short).
        pageToRequest = (mOffersList.size() + LIMIT - 1) / LIMIT + 1;

        mAdapter = new BrandOffersDetailAdapter(this, mOffersList, i.getBooleanExtra("isFromShare", false), from,
                i.getStringExtra("click_id"), i.getBooleanExtra("isFlipkartSearch", false));
        mAdapter.setCallback(this);
        if (pageToRequest > DONApplication.totalPages) {
            hasMoreElements = false;
            mAdapter.setHasMoreElement(false);
        }
        mFlipView.setAdapter(mAdapter);
        if (position > 0 && position < mOffersList.size()) {
            mFlipView.flipTo(position);
        }
        if (position >= 0 && position < mOffersList.size()) {
            DONApplication.getInstance().trackEvent("Offers Detail Screen", from, mOffersList.get(position).getTitle());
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
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onPageRequested(int page) {
        mFlipView.smoothFlipTo(page);
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        hideAndShowtoolbar(true);
        // Only the Snapdeal list has a loading footer past its last deal.
        if (position >= mOffersList.size() && from.equals("Snapdeal") && !isLoading && hasMoreElements) {
            getSnapdealOffers();
        }
    }

    /**
     * Next Snapdeal page. The reply's total_pages (kept by the parser in DONApplication.totalPages)
     * tells when the last page has been loaded.
     */
    private void getSnapdealOffers() {
        isLoading = true;
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(pageToRequest));
        params.add("limit", String.valueOf(LIMIT));
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.get(null, "https://www.deals-host.example/api/getOffers.php?type=sdeal", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ArrayList<MainPojo> offers = DataParser.parseSnapdealDealsOfTheDay(response);
                mOffersList.addAll(offers);
                pageToRequest++;
                if (offers.isEmpty() || pageToRequest > DONApplication.totalPages) {
                    hasMoreElements = false;
                    mAdapter.setHasMoreElement(false);
                }
                isLoading = false;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The next flip onto the footer retries the same page.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isLoading = false;
            }
        });
    }
}
