/*
 * Shows coupon and deal details one page at a time in a flip view. The list comes either from the
 * application object or, when the screen is opened from a notification, from a single fetch by
 * content id. Flipping past the last loaded page fetches more items (top-selling, or search
 * results when opened from search) and appends them to the list the adapter shows; isLoading and
 * hasMoreElements keep requests from overlapping or repeating after the end. Sharing screenshots
 * the detail layout, which first needs storage permission on Android 6.0 and later, so a share
 * completes either in a delayed task or in onRequestPermissionsResult. An activity result with
 * request code 191 can trigger a wallet reward call.
 */
package com.alnonor.offers.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import com.alnonor.offers.adapters.CouponsDetailAdapter;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

public class CouponsAndDealsDetailActivity extends DONActivity implements ICategoryChange, CouponsDetailAdapter.Callback, FlipView.OnFlipListener, FlipView.OnOverFlipListener {
    /**
     * Static so hideAndShowtoolbar can be called without an instance; it is null until init runs
     * and then holds the toolbar of the most recently initialised instance.
     */
    static Toolbar toolbar;

    private CouponsDetailAdapter mAdapter;
    ArrayList<CouponDetails> mCouponListData;
    private FlipView mFlipView;
    /**
     * True while a page request is in flight; every response path of getNewsData sets it back to
     * false. hasMoreElements is cleared on a 201 reply and after a by-id load.
     */
    boolean isLoading = false;
    boolean hasMoreElements = true;
    /**
     * Index into mCouponListData of the page to open and to share; it stays -1 when the intent has
     * no position and no content id matches.
     */
    int mDetailPagePosition;
    boolean isFromSearchPage = false;
    String searchText = "";
    String filter = "";
    ProgressBar mProgress;
    TextView noResultView;
    RelativeLayout mDetailLayout;
    LinearLayout swipe_indicator_overlay;
    /**
     * Request code passed to Utils.requestPermission and matched in onRequestPermissionsResult to
     * finish a screenshot share.
     */
    int COUPONS_AND_DEALS_DETAIL_ACTIVITY_STATUS = 213;
    /**
     * Both branches reset the translation to 0 and differ only in visibility; nothing happens
     * while the static toolbar is still null.
     */
    public static void hideAndShowtoolbar(boolean isShown)
    {
        if(toolbar != null)
        if(!isShown)
        {
            toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            toolbar.setVisibility(View.GONE);
        }
        else {
            toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            toolbar.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_and_deal_deatils_activity);
        // On recreation from saved state the screen restarts the main activity with CLEAR_TOP;
        // finish() does not return early, so the rest of this method still runs on the closing
        // instance.
        if (savedInstanceState != null) {
            finish();
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        ((TextView)findViewById(R.id.swipe_text)).setText(R.string.swip_text_apps);

        mProgress = (ProgressBar) findViewById(R.id.progress);
        noResultView = (TextView) findViewById(R.id.no_result_view);
        mDetailLayout = (RelativeLayout) findViewById(R.id.detail_layout);
        swipe_indicator_overlay = (LinearLayout) findViewById(R.id.swipe_indicator_overlay);
        // The overlay shows until the user taps it once; the tap stores a flag so later openings
        // skip it.
        if (!Preferences.isCouponOverlaySeenAlready(this)) {
            swipe_indicator_overlay.setVisibility(View.VISIBLE);
            swipe_indicator_overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipe_indicator_overlay.setVisibility(View.GONE);
                    Preferences.setCouponOverlaySeenStatus(CouponsAndDealsDetailActivity.this, true);
                }
            });
        }
        mFlipView = (FlipView) findViewById(R.id.flip_view);
        mFlipView.setOnFlipListener(this);
        // Rubber-band over-flip at both ends; the registered onOverFlip listener does nothing.
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        mFlipView.setOnOverFlipListener(this);
        Intent i = getIntent();
        // In the notification path the list arrives later from getCouponsById, and the position,
        // search, filter and share extras are never read, so isFromSearchPage stays false.
        boolean isNotification = i.getBooleanExtra("isNotification", false);
        if (isNotification) {
            String cid = i.getStringExtra("contentId");
            getCouponsById(cid);
        } else {
            // This is the list instance held by the application object; getNewsData appends to it
            // and onDestroy clears it.
            mCouponListData = DONApplication.getInstance().getCouponList();
            final boolean isShare = i.getBooleanExtra("isFromShare", false);
            mDetailPagePosition = i.getIntExtra("position", -1);
            isFromSearchPage = i.getBooleanExtra("from_search_page", false);
            searchText = i.getStringExtra("searchText");
            filter = i.getStringExtra("filter");
            final String content_id = i.getStringExtra("content_id");
            if (mCouponListData != null) {

                mAdapter = new CouponsDetailAdapter(this, mCouponListData, isFromSearchPage, isShare);
                mAdapter.setCallback(this);
                mFlipView.setAdapter(mAdapter);
                // Tracks the screen only when the intent position is inside the list.
                if(mDetailPagePosition >= 0 && mCouponListData.size() > mDetailPagePosition)
                    DONApplication.getInstance().trackEvent("Offers Detail Screen",mCouponListData.get(mDetailPagePosition).getTitle(), "");
            }
            // A matching content_id overrides the intent position, and the id field compared
            // depends on info_type: contest uses getContest_id, offer uses getOffer_id, and
            // coupons, session_bonus and referal_bonus use getId. For example, if item 3 has
            // info_type "offer" and an offer id equal to content_id, the position becomes 3. A
            // null content_id matches nothing, and a null list throws here and is only printed.
            try {
                for (int j = 0; j < mCouponListData.size(); j++) {
                    if (mCouponListData.get(j).getInfo_type().equalsIgnoreCase("coupons") && mCouponListData.get(j).getId().equalsIgnoreCase(content_id)) {
                        mDetailPagePosition = j;
                        break;
                    }
                    else if (mCouponListData.get(j).getInfo_type().equalsIgnoreCase("contest") && mCouponListData.get(j).getContest_id().equalsIgnoreCase(content_id)) {
                        mDetailPagePosition = j;
                        break;
                    }
                    else if (mCouponListData.get(j).getInfo_type().equalsIgnoreCase("session_bonus") && mCouponListData.get(j).getId().equalsIgnoreCase(content_id)) {
                        mDetailPagePosition = j;
                        break;
                    }
                    else if (mCouponListData.get(j).getInfo_type().equalsIgnoreCase("referal_bonus") && mCouponListData.get(j).getId().equalsIgnoreCase(content_id)) {
                        mDetailPagePosition = j;
                        break;
                    }
                    else if (mCouponListData.get(j).getInfo_type().equalsIgnoreCase("offer") && mCouponListData.get(j).getOffer_id().equalsIgnoreCase(content_id)) {
                        mDetailPagePosition = j;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // With -1 the flip view stays on its first page; any exception from flipTo closes
                // the screen.
                if (mDetailPagePosition != -1) {
                    mFlipView.flipTo(mDetailPagePosition);


                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            // Share view rquest code
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isShare) {
                            // On API 23 and later without write permission, the share is finished
                            // in onRequestPermissionsResult; otherwise the screenshot is saved as
                            // the item id plus ".jpeg" and shared at once. The Share event is
                            // tracked in both cases.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    ActivityCompat.checkSelfPermission(CouponsAndDealsDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                // permission request code
                                Utils.requestPermission(CouponsAndDealsDetailActivity.this, COUPONS_AND_DEALS_DETAIL_ACTIVITY_STATUS);
                            } else {
                                Bitmap bm = Utils.screenShot(mDetailLayout);
                                File fileUri = Utils.saveBitmap(bm, mCouponListData.get(mDetailPagePosition).getId() + ".jpeg", CouponsAndDealsDetailActivity.this);
                                Utils.openShareDialog(CouponsAndDealsDetailActivity.this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), fileUri, true);
                            }
                            DONApplication.getInstance().trackEvent("Share", "Offer", mCouponListData.get(mDetailPagePosition).getTitle());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);

        }
        // Counter for interstitial ads: when the stored count is positive and a multiple of the
        // interval the ad is shown and the count is not incremented. For example, with an interval
        // of 5, counts 1 to 4 step up to 5, and from then on every opening shows the ad while the
        // count stays at 5. An interval of 0 throws ArithmeticException, which is caught.
        try {
            int count = Preferences.getInterstitialViewOnContentCount();
            int interstitialViewOnContentCount = DONApplication.interstitialViewOnContentCount;
            if (count > 0 && count % interstitialViewOnContentCount == 0) {
                Utils.showInterstitialAds();
            } else {
                Preferences.setInterstitialViewOnContentCount(Preferences.getInterstitialViewOnContentCount() + 1);
                Log.i("InterstitialViewOnContentCount", "" + Preferences.getInterstitialViewOnContentCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after setContentView; it sets the static toolbar used by hideAndShowtoolbar and
        // by the by-id success handler.
        init(getResources().getString(R.string.coupon_title));
    }

    /**
     * Newline-separated share text: the title, a page link built from cid, a localized message,
     * then the short link stored in preferences.
     */
    private String getCouponShareText(String title, String cid) {
        return title + "\nhttps://www.offers-portal.example/offers/" + cid + "/\n" + getString(R.string.coupon_share_text) + Preferences.getDonShortUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list so a later screen does not reuse the items this one loaded or
        // appended.
        DONApplication.getInstance().clearCouponList();
    }

    public void init(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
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

    /**
     * The three ICategoryChange callbacks do nothing on this screen.
     */
    @Override
    public void reloadNews() {

    }

    @Override
    public void reloadCoupon() {

    }

    @Override
    public void refresh() {

    }


    /**
     * Adapter callback; forwards a view-count change for the given id back to the adapter, if one
     * exists.
     */
    @Override
    public void viewIncreased(String cid) {
        if (mAdapter != null)
            mAdapter.viewCountChanged(cid);
    }

    /**
     * Adapter callback asking for a page; it animates instead of jumping.
     */
    @Override
    public void onPageRequested(int page) {
        mFlipView.smoothFlipTo(page);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {

        hideAndShowtoolbar(true);
        // A page at or beyond the loaded data starts a fetch, but only when no request is in
        // flight and the server has not reported the end.
        if (position >= mCouponListData.size() && !isLoading && hasMoreElements) {
            getNewsData();
        }
        try {
            int count = Preferences.getInterstitialViewOnContentCount();
            int interstitialViewOnContentCount = DONApplication.interstitialViewOnContentCount;
            if (count > 0 && count % interstitialViewOnContentCount == 0) {
                Utils.showInterstitialAds();
            } else {
                Preferences.setInterstitialViewOnContentCount(Preferences.getInterstitialViewOnContentCount() + 1);
                Log.i("InterstitialViewOnContentCount", "" + Preferences.getInterstitialViewOnContentCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {

    }

    /**
     * The start offset is the current list size, so each page continues where the list ends: with
     * 20 items loaded and a visible count of 10 it sends start=20 and count=10. Search requests
     * add the keywords and an isdeal or iscoupon flag chosen by comparing filter with the
     * localized labels.
     */
    private void getNewsData() {
        isLoading = true;
        String api = "https://www.offers-portal.example/api/getTopSellingDealsV3.php";
        RequestParams requestParams = new RequestParams();
        if (isFromSearchPage) {
            api = "https://www.offers-portal.example/api/searchCoupons.php";
            if (filter.equalsIgnoreCase(getString(R.string.deal))) {
                requestParams.add("isdeal", "1");
            } else if (filter.equalsIgnoreCase(getString(R.string.coupons))) {
                requestParams.add("iscoupon", "1");
            }
            requestParams.add("keywords", searchText);
        } else {
            requestParams.add("top", "1");
        }
        requestParams.add("uid", "" + Preferences.getUserId(this));
        requestParams.add("start", "" + mCouponListData.size());
        requestParams.add("count", "" + Preferences.getListItemVisibleCount());
        requestParams.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            requestParams.add("location", location);
        }
        // Arguments are: no SSL socket fix, HTTP port 80 and HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, api, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A 201 stops further loads, tells the adapter and shows a toast; a 200
                    // appends the parsed items to the shared list. Any other code, or a JSON
                    // error, appends nothing, yet still clears isLoading and refreshes the
                    // adapter.
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        hasMoreElements = false;
                        mAdapter.setHasMoreElement(false);
                        Toast.makeText(CouponsAndDealsDetailActivity.this, R.string.no_more_coupon, Toast.LENGTH_SHORT).show();
                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        mCouponListData.addAll(DataParser.parseCouponsAndDeals(response));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isLoading = false;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // Only clears isLoading; hasMoreElements stays true, so the next flip to the end
                // retries the same offset.
                super.onFailure(statusCode, headers, responseString, throwable);
                isLoading = false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes JSON error bodies into the string variant, so both failure kinds clear
                // isLoading.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });

    }

    /**
     * Loads a single content item for the notification path, showing the progress bar until any
     * reply arrives. It runs from onCreate before init, and the toolbar is used only in the
     * asynchronous reply.
     */
    private void getCouponsById(String coupon_id) {
        isLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        String api = "https://www.offers-portal.example/api/getCouponsById.php";
        RequestParams requestParams = new RequestParams();
        requestParams.add("uid", "" + Preferences.getUserId(this));
        requestParams.add("id", coupon_id);
        requestParams.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            requestParams.add("location", location);
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, api, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        hasMoreElements = false;
                        if (mAdapter != null)
                            mAdapter.setHasMoreElement(false);
                        // A 201 reply closes the screen.
                        finish();
                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        // A 200 reply replaces the list, builds a fresh adapter with sharing off,
                        // and disables paging, because only the fetched items are shown.
                        mCouponListData = DataParser.parseCouponsAndDeals(response);
                        if (mCouponListData != null) {

                            mAdapter = new CouponsDetailAdapter(CouponsAndDealsDetailActivity.this, mCouponListData, isFromSearchPage, false);
                            mAdapter.setCallback(CouponsAndDealsDetailActivity.this);
                            mFlipView.setAdapter(mAdapter);
                            mAdapter.setHasMoreElement(false);
                            hasMoreElements = false;
                            try {
                                DONApplication.getInstance().trackEvent("Offers Detail Screen", "Notification", mCouponListData.get(0).getTitle());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mFlipView.flipTo(0);
                        if (mCouponListData.size() <= 0) {
                            noResultView.setVisibility(View.VISIBLE);
                        } else {
                            noResultView.setVisibility(View.GONE);
                            toolbar.setBackgroundResource(R.drawable.top_tint);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for every success reply, including unknown codes and JSON errors, so the
                // progress bar never stays on.
                mProgress.setVisibility(View.GONE);
                isLoading = false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mProgress.setVisibility(View.GONE);
                isLoading = false;
                // Any network or HTTP failure closes the screen, since there is nothing to show.
                finish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 191 with RESULT_OK are handled. The reward call is made
        // only when userIncome is a decimal integer above zero: "50" triggers it, while "0" or an
        // empty string does nothing.
        if (requestCode == 191) {
            if (resultCode == RESULT_OK) {
                String offerId = data.getStringExtra("offer_id");
                String name = data.getStringExtra("name");
                String userIncome = data.getStringExtra("userIncome");
                String ThankYouMessage = data.getStringExtra("ThankYouMessage");
                if (userIncome != null && !userIncome.isEmpty() && Integer.parseInt(userIncome) > 0)
                    rewardUserOnSuccessCPL(offerId, name, userIncome, ThankYouMessage);
            }
        }
    }

    /*
    * Calling API to increase user wallet on success CPL
    * */
    void rewardUserOnSuccessCPL(final String offer_id, final String offer_name, final String offer_amount, final String ThankYouMessage) {
        // The token is derived by Utils.getToken from the same endpoint the request goes to; ver
        // is fixed at 2.
        RequestParams params = new RequestParams();
        params.put("uid", Preferences.getUserId(this));
        params.put("offer_id", offer_id);
        params.add("ver", "2");
        String token = Utils.getToken(this, "https://www.offers-portal.example/api/conversion_lead.php");
        params.add("token", token);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://www.offers-portal.example/api/conversion_lead.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // 201 shows an "already participated" dialog; 200 shows the earned popup,
                    // posts a notification and refreshes the wallet; 205 asks the user to log in
                    // again. Other codes are ignored.
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        new AlertDialog.Builder(CouponsAndDealsDetailActivity.this)
                                .setMessage(R.string.already_participated_in_cpl)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();

                                    }
                                }).show();

                        // Log analytics event
                        DONApplication.getInstance().trackEvent("CPL", "Already availed", "");
                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        Utils.showCPLEarnedPopup(CouponsAndDealsDetailActivity.this, offer_name, offer_amount, ThankYouMessage);
                        Utils.createNotificationForCPL(CouponsAndDealsDetailActivity.this, offer_name, offer_amount);
                        // Get updated data from server
                        Utils.getWalletDataFromServer(CouponsAndDealsDetailActivity.this);

                        // Log analytics event
                        DONApplication.getInstance().trackEvent("CPL", "Wallet Credit", "");
                    }
                    else if(response.getString("response_code").equalsIgnoreCase("205"))
                    {
                        Utils.showReLoginDialog(CouponsAndDealsDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // Failures show nothing to the user and change no state.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logged for every permission result, whatever the request code.
        Log.e("monRequestPermissions", "COUPONS_AND_DEALS_DETAIL_ACTIVITY_STATUS");
        // For this screen's own code, the share always goes ahead: with the screenshot file when
        // permission was granted, or as text only with a null file when it was denied. Both read
        // the item at mDetailPagePosition.
        if (COUPONS_AND_DEALS_DETAIL_ACTIVITY_STATUS == requestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bitmap bm = Utils.screenShot(mDetailLayout);
                File fileUri = Utils.saveBitmap(bm, mCouponListData.get(mDetailPagePosition).getId() + ".jpeg", this);
                Utils.openShareDialog(this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), fileUri, true);
            } else {
                Utils.openShareDialog(this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), null, true);

            }
        } else if (requestCode == CouponsDetailAdapter.COUPONS_DETAIL_ADAPTER_STATUS) {
            Log.e("monRequestPermissions", "COUPONS_AND_DEALS_DETAIL_ACTIVITY_STATUS 1");

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAdapter != null)
                    mAdapter.shareContent(true);
            } else {
                if (mAdapter != null)
                    mAdapter.shareContent(false);
            }
        }

    }
}
