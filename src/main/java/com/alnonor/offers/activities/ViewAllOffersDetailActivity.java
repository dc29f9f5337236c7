/*
 * Shows a list of offers as flippable pages in a FlipView, starting at the page given in the
 * intent. When the user flips past the last loaded offer, it fetches more offers from a search
 * endpoint. The list comes from the application object, is shared with the adapter, grows in place
 * as pages arrive, and is cleared when the activity is destroyed. When opened for sharing, a short
 * delayed task screenshots the flip view, saves it as a JPEG and opens a share dialog, asking for
 * storage permission first where needed. The permission-result callback then finishes either that
 * share or one started by the adapter.
 */
package com.alnonor.offers.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.CouponsDetailAdapter;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

/**
 * Serves as the adapter's callback for page requests and as the flip view's listener for flips and
 * over-flips.
 */
public class ViewAllOffersDetailActivity extends DONActivity implements
        CouponsDetailAdapter.Callback,
        FlipView.OnFlipListener,
        FlipView.OnOverFlipListener {
    /**
     * This is the same list object the application holds and the adapter is built on, so offers
     * appended here reach the adapter once notifyDataSetChanged runs.
     */
    ArrayList<CouponDetails> mCouponListData;
    /**
     * Index of the offer opened from the list, or -1 when the intent carries no position; it also
     * picks which offer is shared.
     */
    int mDetailPagePosition;
    /**
     * Stops a second page request from starting while one is in flight; getNewsData sets it and
     * every response callback clears it.
     */
    boolean isLoading = false;
    private FlipView mFlipView;
    /**
     * Becomes false once the server answers with response code 201, after which onFlippedToPage
     * starts no more loads.
     */
    boolean hasMoreElements = true;
    boolean isFromSearchPage = false;
    String mKeyword = "";
    String mFromPage = "";

    /**
     * Request code for the storage permission asked before sharing the opened offer;
     * onRequestPermissionsResult compares against it to finish that share.
     */
    int VIEW_ALL_OFFER_DETIL_ACTIVITY_STATUS = 212;

    private CouponsDetailAdapter mAdapter;
    /**
     * Static so hideAndShowtoolbar works without an activity reference; init assigns it, and it
     * stays null until then, which the method checks.
     */
    static Toolbar toolbar;

    /**
     * Passing false sets the toolbar to GONE and true sets it VISIBLE; in both cases its
     * translation is animated back to 0 first.
     */
    public static void hideAndShowtoolbar(boolean ishidden) {
        if (toolbar != null) {
            if (!ishidden) {
                toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_and_deal_deatils_activity);
        // When the activity is recreated from saved state, it finishes and starts MainActivity
        // with NEW_TASK and CLEAR_TOP; the rest of onCreate still runs on this finishing instance.
        if(savedInstanceState != null){
            finish();
            Intent i = new Intent( this, MainActivity.class );
            i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( i );
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        mFlipView = (FlipView) findViewById(R.id.flip_view);
        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        mFlipView.setOnOverFlipListener(this);

        Intent i = getIntent();
        // If the application holds no list, no adapter is set and the flip view stays empty.
        mCouponListData = DONApplication.getInstance().getViewAllCouponList();
        final boolean isShare = i.getBooleanExtra("isFromShare", false);
        mDetailPagePosition = i.getIntExtra("position", -1);
        isFromSearchPage = i.getBooleanExtra("from_search_page", false);
        mKeyword = i.getStringExtra("keyword");
        if (mCouponListData != null) {
            mAdapter = new CouponsDetailAdapter(this, mCouponListData, isFromSearchPage, isShare);
            mAdapter.setCallback(this);
            mFlipView.setAdapter(mAdapter);
        }
        // -1 is the default when the intent has no position, so the view then stays on its first
        // page.
        if (mDetailPagePosition != -1) {
            mFlipView.flipTo(mDetailPagePosition);
        }

        // Runs 100 ms after onCreate on the thread that created the Handler, after the adapter and
        // starting page are set; any exception while capturing, saving or sharing is printed and
        // that share is dropped.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (isShare) {
                        // On API 23 and above without write permission, the share waits for
                        // onRequestPermissionsResult, but the share event is still tracked below
                        // straight away.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(ViewAllOffersDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Utils.requestPermission(ViewAllOffersDetailActivity.this, VIEW_ALL_OFFER_DETIL_ACTIVITY_STATUS);
                        } else {
                            Bitmap bm = Utils.screenShot(mFlipView);
                            // The image is named after the offer id, so an offer with id 57 is
                            // saved as "57.jpeg".
                            File file = Utils.saveBitmap(bm, mCouponListData.get(mDetailPagePosition).getId() + ".jpeg", ViewAllOffersDetailActivity.this);
                            Utils.openShareDialog(ViewAllOffersDetailActivity.this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), file, false);
                        }
                        DONApplication.getInstance().trackEvent("Share", "Offer", mCouponListData.get(mDetailPagePosition).getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        init(getResources().getString(R.string.app_name));
    }

    /**
     * Builds the share body as the title, a newline, the offer page address ending in the id and a
     * slash, a newline, then the share string resource followed by the short URL from preferences.
     */
    private String getCouponShareText(String couponTitle, String coupon_id) {
        return couponTitle + "\nhttps://www.sample-deals.example/offers/" + coupon_id + "/\n" + getString(R.string.coupon_share_text) + Preferences.getDonShortUrl();
    }

    /**
     * Must run after setContentView because it finds the toolbar in the inflated layout; it also
     * fills the static toolbar used by hideAndShowtoolbar.
     */
    public void init(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // The Up arrow finishes with the right-slide pair, the reverse of the left-slide used
            // on entry.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the closing activity slides out to the right.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list so a later launch does not reuse these offers.
        DONApplication.getInstance().clearViewAllCouponList();
    }

    @Override
    public void onPageRequested(int page) {
        // Lets the adapter move the view to a page with an animated flip.
        mFlipView.smoothFlipTo(page);
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        // A load starts only at a position at or past the end of the loaded list, with no request
        // running, more offers expected and not from search; with 20 offers loaded, reaching
        // position 20 loads more.
        if (position >= mCouponListData.size() && !isLoading && hasMoreElements && !isFromSearchPage) {
            getNewsData();
        }
    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {

    }

    /**
     * Loads the next page of offers.
     */
    private void getNewsData() {
        // Set before the request is built so further flips in the meantime cannot start a
        // duplicate load.
        isLoading = true;
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        // start is the count already loaded, so with 20 offers the request asks from offset 20,
        // for the page size kept in preferences.
        params.add("start", "" + mCouponListData.size());
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("keywords", mKeyword);
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // The location filter is sent only when one is stored.
        if (!location.isEmpty())
            params.add("location", location);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // A null context means this request is not grouped with any context for cancellation.
        client.get(null, "https://www.sample-deals.example/api/searchCoupons.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Code 201 ends paging and tells the user, 200 appends the parsed offers, and
                    // any other code leaves the list unchanged; a missing key is printed as a
                    // JSONException.
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        hasMoreElements = false;
                        mAdapter.setHasMoreElement(false);
                        Toast.makeText(ViewAllOffersDetailActivity.this,
                                R.string.no_more_coupon, Toast.LENGTH_SHORT).show();
                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        mCouponListData.addAll(DataParser.parseCouponsAndDeals(response));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every success branch, so the flag is reset and the adapter redraws,
                // including when no more offers are available.
                isLoading = false;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                super.onFailure(statusCode, headers, responseString, t);
                // Each failure overload clears the flag, so the next flip to the end tries again.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                isLoading = false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Two request codes arrive here: this activity's own one for sharing the opened offer, and
        // the adapter's for shares it starts.
        if (VIEW_ALL_OFFER_DETIL_ACTIVITY_STATUS == requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Bitmap bm = Utils.screenShot(mFlipView);
                            File file = Utils.saveBitmap(bm, mCouponListData.get(mDetailPagePosition).getId() + ".jpeg", ViewAllOffersDetailActivity.this);
                            Utils.openShareDialog(ViewAllOffersDetailActivity.this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), file, false);

            } else {
                // Without permission, the offer is shared as text only, with a null file.
                Utils.openShareDialog(ViewAllOffersDetailActivity.this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), null, false);
            }
        } else if (requestCode == CouponsDetailAdapter.COUPONS_DETAIL_ADAPTER_STATUS) {
            // The adapter's share gets true when permission was granted and false otherwise, and
            // the adapter decides what to share.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAdapter != null) {
                    mAdapter.shareContent(true);
                }
            } else {
                if (mAdapter != null) {
                    mAdapter.shareContent(false);
                }
            }
        }
    }
}
