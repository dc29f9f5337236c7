/*
 * Shows deals as full-screen pages in a FlipView, with data from one of two sources. If the
 * activity is opened from a notification, getDealById fetches a single deal and builds the adapter
 * when the response arrives. Otherwise it uses the list held by DONApplication and opens on the
 * page whose deal id matches the intent. Flipping past the last loaded page makes getLittleData
 * fetch the next batch and append it; the isLoading and hasMoreElements fields keep these requests
 * one at a time. Both opening and every flip advance a stored view counter that decides when an
 * interstitial ad is shown.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.LittleDetailAdapter;
import com.alnonor.offers.beans.LittleDetails;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

public class LittleDealsDetailActivity extends DONActivity implements ICategoryChange,
        LittleDetailAdapter.Callback, FlipView.OnFlipListener, FlipView.OnOverFlipListener {

    /**
     * Static, so it is shared by every instance; init assigns it and the static hideAndShowtoolbar
     * reads it, doing nothing while it is still null.
     */
    static Toolbar toolbar;
    ArrayList<LittleDetails> mLittleListData;
    ProgressBar mProgress;
    LinearLayout swipe_indicator_overlay;
    /**
     * Page to open: the intent's "position" extra, replaced by the index of the matching deal id;
     * -1 means no flip is made.
     */
    int mDetailPagePosition;
    TextView noResultView;
    RelativeLayout mDetailLayout;
    private LittleDetailAdapter mAdapter;
    private FlipView mFlipView;
    /**
     * True while a request is running, so onFlippedToPage never starts a second page request at
     * the same time.
     */
    boolean isLoading = false;
    /**
     * Cleared once the server reports no more deals, or after a single deal is loaded from a
     * notification, which stops further paging.
     */
    boolean hasMoreElements = true;

    @Override
    public void reloadNews() {

    }

    /**
     * Shows the toolbar when isToolbarHidden is true, hides it otherwise.
     *
     * @param isToolbarHidden whether the toolbar should be shown
     */
    public static void hideAndShowtoolbar(boolean isToolbarHidden) {
        if (toolbar != null) {
            if (!isToolbarHidden) {
                // Both branches reset translationY to 0 before changing visibility, so a toolbar
                // that was slid out of place is back in position when it is shown again.
                toolbar.animate().translationY(0)
                        .setInterpolator(new AccelerateInterpolator()).start();

                toolbar.setVisibility(View.GONE);

            } else if (isToolbarHidden) {
                toolbar.animate().translationY(0)
                        .setInterpolator(new AccelerateInterpolator()).start();

                toolbar.setVisibility(View.VISIBLE);

            }

        }
    }

    boolean isFromSearchPage = false;
    String searchText = "";
    String filter = "";
    boolean isFromNotification = false;

    @Override
    @SuppressLint("LongLogTag")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_and_deal_deatils_activity);
        // When the activity is recreated from saved state, it finishes and starts MainActivity
        // with NEW_TASK and CLEAR_TOP instead of restoring the pages; the rest of onCreate still
        // runs for this instance.
        if (savedInstanceState != null) {
            finish();
            Intent intent = new Intent(LittleDealsDetailActivity.this,
                    MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        TextView tv = (TextView) findViewById(R.id.swipe_text);
        tv.setText(R.string.swip_text_deals);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        noResultView = (TextView) findViewById(R.id.no_result_view);
        mDetailLayout = (RelativeLayout) findViewById(R.id.detail_layout);
        swipe_indicator_overlay = (LinearLayout) findViewById(R.id.swipe_indicator_overlay);
        // The swipe hint is shown until it is tapped once; that tap stores a preference, so the
        // hint is not shown again on later visits.
        if (!Preferences.isCouponOverlaySeenAlready(LittleDealsDetailActivity.this)) {
            swipe_indicator_overlay.setVisibility(View.VISIBLE);
            swipe_indicator_overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipe_indicator_overlay.setVisibility(View.GONE);
                    Preferences.setCouponOverlaySeenStatus(LittleDealsDetailActivity.this, true);
                }
            });
        }
        mFlipView = (FlipView) findViewById(R.id.flip_view);
        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        mFlipView.setOnOverFlipListener(this);
        Intent intent = getIntent();
        isFromNotification = intent.getBooleanExtra("isNotification", false);

        // A notification only carries a content id, so the deal is fetched from the server, and
        // the adapter is built in the response handler rather than here.
        if (isFromNotification) {
            String contentId = intent.getStringExtra("contentId");
            getDealById(contentId);
        } else {
            // List kept on the application object by the screen that opened this one; it can be
            // null, and then no adapter is set.
            mLittleListData = DONApplication.getInstance().getLittleList();
            boolean isShare = intent.getBooleanExtra("isFromShare", false);
            mDetailPagePosition = intent.getIntExtra("position", -1);
            isFromSearchPage = intent.getBooleanExtra("from_search_page", false);
            searchText = intent.getStringExtra("searchText");
            filter = intent.getStringExtra("filter");
            String deal_id = intent.getStringExtra("deal_id");

            if (mLittleListData != null) {
                mAdapter = new LittleDetailAdapter(this, mLittleListData, isFromSearchPage, isShare);
                mAdapter.setCallback(this);
                mFlipView.setAdapter(mAdapter);
            }
            // Any exception here, such as a null list or a deal with a null id, stops the search
            // and keeps the position from the intent. A deal_id that matches nothing also keeps
            // that position.
            try {
                for (int i = 0; i < mLittleListData.size(); i++) {
                    if (mLittleListData.get(i).getDealId().equalsIgnoreCase(deal_id)) {
                        mDetailPagePosition = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If flipping to the chosen page throws, for example because no adapter was set, the
            // activity closes instead of showing an empty page.
            try {
                if (mDetailPagePosition != -1)
                    mFlipView.flipTo(mDetailPagePosition);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        // Counts content views. With an interval of 5, counts 1 to 4 are each raised by one, and a
        // count of 5 shows an ad without being raised. A count of 0 is always raised. An interval
        // of 0 throws ArithmeticException, which the catch swallows, so nothing is shown or
        // counted.
        try {
            if (!isFromNotification) {
                int mViewCount = Preferences.getInterstitialViewOnContentCount();
                int mInterval = DONApplication.interstitialViewOnContentCount;
                if (mViewCount > 0 && mViewCount % mInterval == 0) {
                    Utils.showInterstitialAds();
                } else {
                    Preferences.setInterstitialViewOnContentCount(Preferences.getInterstitialViewOnContentCount() + 1);
                    Log.i("InterstitialViewOnContentCount", "" + Preferences.getInterstitialViewOnContentCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before any flip callback calls hideAndShowtoolbar, because it assigns the
        // static toolbar that method reads.
        init(getResources().getString(
                R.string.deals_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs when this screen is destroyed, clearing the list that is kept on the application
        // object.
        DONApplication.getInstance().clearCouponList();
    }

    /**
     * To initialize the design features
     */
    public void init(String title) {

        // Writes the static field, so the most recently created instance owns the toolbar that
        // hideAndShowtoolbar acts on.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes with the right-slide pair, which reverses the left-slide entry set in
                // onCreate; onBackPressed uses the same pair.
                finish();
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void reloadCoupon() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void viewIncreased(String cid) {
        if (mAdapter != null) {

        }
    }

    @Override
    public void onPageRequested(int page) {
        // Adapter callback: animates to the requested page, and that page then goes through
        // onFlippedToPage like a swipe.
        mFlipView.smoothFlipTo(page);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        hideAndShowtoolbar(true);
        // A position at or past the list size means the user went past the loaded deals. For
        // example, with 10 deals loaded, reaching position 10 requests more starting at 10. The
        // flags stop this while a request runs or after the server reported no more.
        if (position >= mLittleListData.size() && !isLoading && hasMoreElements) {
            getLittleData();
        }
        // Same counting as in onCreate, so each flip counts as one content view.
        try {
            if (!isFromNotification) {
                int mViewCount = Preferences.getInterstitialViewOnContentCount();
                int mInterval = DONApplication.interstitialViewOnContentCount;
                if (mViewCount > 0 && mViewCount % mInterval == 0) {
                    Utils.showInterstitialAds();
                } else {
                    Preferences.setInterstitialViewOnContentCount(Preferences.getInterstitialViewOnContentCount() + 1);
                    Log.i("InterstitialViewOnContentCount", "" + Preferences.getInterstitialViewOnContentCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode,
                           boolean overFlippingPrevious, float overFlipDistance,
                           float flipDistancePerPage) {

    }

    /**
     * Fetches the next page of deals. It must only be called after the adapter exists, because the
     * handler updates it without a null check.
     */
    private void getLittleData() {
        isLoading = true;
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(LittleDealsDetailActivity.this));
        // Paging offset is the number of deals already loaded, so each batch continues where the
        // last one ended.
        params.add("start", "" + mLittleListData.size());
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("latitude", Preferences.getLatitude());
        params.add("longitude", Preferences.getlongitude());
        params.add("radius", String.valueOf(Preferences.getRadiusForLittle()));
        params.add("city", Preferences.getLocation());
        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, "https://api.example/dealsintegration/littledon", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // "201" means the list is exhausted: paging stops and a toast is
                            // shown. "200" appends the parsed deals. Any other code changes
                            // nothing but still clears isLoading.
                            if (response.getString("response_code").equalsIgnoreCase("201")) {
                                hasMoreElements = false;
                                mAdapter.setHasMoreElement(hasMoreElements);
                                Toast.makeText(LittleDealsDetailActivity.this, R.string.no_more_deals, Toast.LENGTH_SHORT).show();
                            } else {
                                if (response.getString("response_code").equalsIgnoreCase("200")) {
                                    mLittleListData.addAll(DataParser.parseLittleData(response));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try, so a JSONException cannot leave isLoading stuck at
                        // true, which would block all later page requests.
                        isLoading = false;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Routes the JSON-body failure into the string failure handler, so every
                        // failure path clears isLoading.
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                }

        );
    }

    /**
     * Loads one deal for the notification path and replaces any existing list and adapter with the
     * result, or finishes the activity if the server returns no deal or the request fails.
     */
    private void getDealById(String couponId) {
        isLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(LittleDealsDetailActivity.this));
        params.add("id", couponId);
        params.add("latitude", Preferences.getLatitude());
        params.add("longitude", Preferences.getlongitude());
        params.add("radius", String.valueOf(Preferences.getRadiusForLittle()));
        params.add("city", Preferences.getLocation());
        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, "https://api.example/dealsintegration/getDealById", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // "201" or "202" means the deal is not available, so the activity
                            // closes instead of showing an empty page.
                            if (response.getString("response_code").equalsIgnoreCase("201") || response.getString("response_code").equalsIgnoreCase("202")) {
                                hasMoreElements = false;
                                if (mAdapter != null)
                                    mAdapter.setHasMoreElement(hasMoreElements);
                                LittleDealsDetailActivity.this.finish();
                            } else {
                                if (response.getString("response_code").equalsIgnoreCase("200")) {
                                    // The parsed result replaces the list outright.
                                    // hasMoreElements is set to false so that flipping past this
                                    // deal does not start paging.
                                    mLittleListData = DataParser.parseLittleData(response);
                                    if (mLittleListData != null) {
                                        mAdapter = new LittleDetailAdapter(LittleDealsDetailActivity.this, mLittleListData, isFromSearchPage, false);
                                        mAdapter.setCallback(LittleDealsDetailActivity.this);
                                        mFlipView.setAdapter(mAdapter);
                                        hasMoreElements = false;
                                        mAdapter.setHasMoreElement(hasMoreElements);
                                        // Tracking failures are caught separately, so an empty
                                        // parsed list or a tracking error cannot stop the pages
                                        // from being shown.
                                        try {
                                            DONApplication.getInstance()
                                                    .trackEvent(
                                                            "Little Deals Tab",
                                                            "View Content via Notification",
                                                            mLittleListData.get(0).getTitle()
                                                                    + ", " + mLittleListData.get(0).getDealId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mFlipView.flipTo(0);
                                    // An empty result shows the no-result view. Otherwise the
                                    // tinted toolbar background is applied over the deal page.
                                    if (mLittleListData.size() <= 0) {
                                        noResultView.setVisibility(View.VISIBLE);
                                    } else {
                                        noResultView.setVisibility(View.GONE);
                                        toolbar.setBackgroundResource(R.drawable.top_tint);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so the spinner is always removed.
                        mProgress.setVisibility(View.GONE);
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        mProgress.setVisibility(View.GONE);
                        isLoading = false;
                        // A failed fetch leaves no deal to show, so the activity closes.
                        LittleDealsDetailActivity.this.finish();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                }

        );
    }


}
