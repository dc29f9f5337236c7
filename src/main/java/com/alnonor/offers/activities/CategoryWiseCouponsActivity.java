package com.alnonor.offers.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.CategoryWiseCouponRecyclerAdapter;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.ApisNew;
import com.alnonor.offers.utils.DataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The coupons of one coupon category (extras catId, cat_title), each opening
 * ParticularCouponsAndDealsDetailActivity, which pages on through the same category.
 */
public class CategoryWiseCouponsActivity extends DONActivity {

    private final ArrayList<CouponDetails> mCouponList = new ArrayList<>();
    private CategoryWiseCouponRecyclerAdapter mAdapter;
    private TextView mNoResultView;
    private ProgressBar mProgressBar;
    private String mCatId;
    private boolean isLoading = false, hasReachedEndOfRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.populate_coupon_category_content_activity);
        mCatId = getIntent().getStringExtra("catId");
        String title = getIntent().getStringExtra("cat_title");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(title);

        mNoResultView = (TextView) findViewById(R.id.textViewNoResult);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CategoryWiseCouponRecyclerAdapter(this, mCouponList, mCatId, title);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new EndOfRecyclerItemIndicator(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (!isLoading && !hasReachedEndOfRecord && mCouponList.size() > 0) {
                    getCouponListData();
                }
            }
        });
        getCouponListData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The next page of the category's coupons; a 201 reply ends the list. */
    private void getCouponListData() {
        isLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("start", "" + mCouponList.size());
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("category_id", mCatId);
        params.add("language", Preferences.getNewsLanguage());
        if (!Preferences.getLocation().isEmpty()) params.add("location", Preferences.getLocation());
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.GET_CATEGORY_WISE_COUPON_DATA, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                if ("200".equals(response.optString("response_code"))) {
                    mCouponList.addAll(DataParser.parseCouponsAndDeals(response));
                    mAdapter.notifyDataSetChanged();
                } else {
                    hasReachedEndOfRecord = true;
                }
                mNoResultView.setText(response.optString("message"));
                mNoResultView.setVisibility(mCouponList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                mNoResultView.setText(R.string.no_internet_connection_and_check);
                mNoResultView.setVisibility(mCouponList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
