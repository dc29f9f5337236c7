/*
 * Shows coupons one page at a time in a flip view, starting at the position passed in the intent
 * and reading the list held by the application object. When the user flips past the last loaded
 * coupon, it asks the coupon API for the next batch, using the list size as the start offset, and
 * appends the results until a "201" response ends paging. When opened for sharing, a delayed task
 * screenshots the flip view and opens a share dialog. On Android M and later it first asks for
 * storage permission, and onRequestPermissionsResult finishes the share once the user answers.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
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

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

public class ParticularCouponsAndDealsDetailActivity extends DONActivity
		implements	CouponsDetailAdapter.Callback, FlipView.OnFlipListener,
					FlipView.OnOverFlipListener{
	private CouponsDetailAdapter mAdapter;
	/**
	 * This is the list object returned by the application, so coupons appended here go into that
	 * shared list; onDestroy asks the application to clear it.
	 */
	ArrayList<CouponDetails> mCouponListData;
	/**
	 * Set from the intent, or -1 when the extra is absent; the share code uses it to index the
	 * list.
	 */
	int mDetailPagePosition;
	private FlipView mFlipView;
	/**
	 * Stays true while a page request is in flight so that repeated flips don't start overlapping
	 * requests; every response callback sets it back to false.
	 */
	boolean isLoading = false;
	String strSelctedCategoryId;
	/**
	 * Becomes false once the server answers "201"; after that, flipping to the end no longer sends
	 * requests.
	 */
	boolean hasMoreElements = true;
	/**
	 * Request code for this activity's own storage permission request, matched in
	 * onRequestPermissionsResult.
	 */
	int PARTICULAR_COUPONS_ACTIVITY_STATUS = 0xD3;
	LinearLayout swipe_indicator_overlay;
	/**
	 * Static so that the static hideAndShowtoolbar can reach it; it holds the toolbar set by the
	 * most recent call to init.
	 */
	static Toolbar toolbar;

	/**
	 * Passing false hides the toolbar (GONE) and passing true shows it; both branches reset
	 * translationY to 0 first. Nothing happens before init has set the toolbar.
	 */
	public static void hideAndShowtoolbar(boolean isToolbarHidden) {
		if (toolbar != null) {
			if (!isToolbarHidden) {
				toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
				toolbar.setVisibility(View.GONE);
			} else {
				toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
				toolbar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_and_deal_deatils_activity);

		// A saved state means the activity is being recreated; it finishes and starts MainActivity
		// with clear-top rather than restoring this screen.
		if(savedInstanceState != null) {
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

		swipe_indicator_overlay = (LinearLayout) findViewById(R.id.swipe_indicator_overlay);
		// The swipe hint overlay appears only until the user taps it once; the tap stores the seen
		// flag so it stays hidden on later visits.
		if(!Preferences.isCouponOverlaySeenAlready(this)) {
			swipe_indicator_overlay.setVisibility(View.VISIBLE);
			swipe_indicator_overlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swipe_indicator_overlay.setVisibility(View.GONE);
					Preferences.setCouponOverlaySeenStatus(ParticularCouponsAndDealsDetailActivity.this, true);
				}
			});
		}

		mFlipView = (FlipView) findViewById(R.id.flip_view);
		mFlipView.setOnFlipListener(ParticularCouponsAndDealsDetailActivity.this);
		mFlipView.peakNext(false);
		mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
		mFlipView.setOnOverFlipListener(ParticularCouponsAndDealsDetailActivity.this);

		Intent intent = ParticularCouponsAndDealsDetailActivity.this.getIntent();
		// The coupons come from the application singleton, not the intent; if it returns null, no
		// adapter is attached.
		mCouponListData = DONApplication.getInstance().getBrandCouponList();
		final boolean isShare = intent.getBooleanExtra("isFromShare", false);
		strSelctedCategoryId = intent.getStringExtra("cid");
		mDetailPagePosition  = intent.getIntExtra("position", -1);

		if(mCouponListData != null) {
			mAdapter = new CouponsDetailAdapter(ParticularCouponsAndDealsDetailActivity.this, mCouponListData,
					false, isShare);
			mAdapter.setCallback(ParticularCouponsAndDealsDetailActivity.this);
			mFlipView.setAdapter(mAdapter);
		}

		// Any exception from flipTo, such as for a position the adapter doesn't have, is printed
		// and ignored.
		try {
			if (mDetailPagePosition != -1) {
				mFlipView.flipTo(mDetailPagePosition);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The share runs 100 ms after onCreate, giving the flip view time to lay out the target
		// page before it is captured.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				try {
					if(isShare) {
						// On M and later, without write permission, only the request is made here;
						// the screenshot and dialog then happen in onRequestPermissionsResult.
						// Below M the share goes ahead at once.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(ParticularCouponsAndDealsDetailActivity.this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)        // Permission is not granted
						{
							Utils.requestPermission(ParticularCouponsAndDealsDetailActivity.this, PARTICULAR_COUPONS_ACTIVITY_STATUS);
						} else {
							Bitmap bm = Utils.screenShot(mFlipView);
							// The image file is named after the coupon id, so id "42" gives
							// "42.jpeg".
							File file = Utils.saveBitmap(bm, mCouponListData.get(mDetailPagePosition).getId() + ".jpeg", ParticularCouponsAndDealsDetailActivity.this);
							Utils.openShareDialog(ParticularCouponsAndDealsDetailActivity.this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), file, false);
						}
						// The share event is tracked whether or not a permission request was
						// needed.
						DONApplication.getInstance().trackEvent("Share", "Offer", mCouponListData.get(mDetailPagePosition).getTitle());
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.postDelayed(r, 100);

		init(getResources().getString(R.string.app_name));
	}

	/**
	 * Builds three lines: the title, the offer page address ending in the coupon id and a slash,
	 * and then the share text followed by the short URL from preferences.
	 */
	private String getCouponShareText(String title, String id) {
		return title+"\n"+"https://www.couponsite.example/offers/"+id+"/"+"\n"+getString(R.string.coupon_share_text)+Preferences.getDonShortUrl();
	}

	/**
	 * Must run after setContentView, since it looks up the toolbar in the inflated layout before
	 * making it the action bar.
	 */
	public void init(String title){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up navigation closes the screen with the same right-slide animation as Back.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared coupon list so it doesn't outlive this screen.
		DONApplication.getInstance().clearBrandCouponList();
	}

	@Override
	public void onPageRequested(int page) {
		// Called by the adapter to move to a page with animation.
		mFlipView.smoothFlipTo(page);
	}

	@Override
	public void onFlippedToPage(FlipView v, int position, long id) {
		// A position at or past the list size means the user reached the page after the last
		// loaded coupon. With 10 coupons at positions 0 to 9, flipping to 10 loads more with
		// start=10.
		if(position >= mCouponListData.size() && !isLoading && hasMoreElements){
			getNewsData();
		}
	}

	@Override
	public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {}

	private void getNewsData(){
		isLoading = true;
		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(ParticularCouponsAndDealsDetailActivity.this));
		// The offset is the current list size, so each batch continues where the last one ended;
		// the batch size comes from preferences.
		params.add("start", "" + mCouponListData.size());
		params.add("count", "" + Preferences.getListItemVisibleCount());
		params.add("category_id", strSelctedCategoryId);
		params.add("language", Preferences.getNewsLanguage());
		String location = Preferences.getLocation();
		// The location is sent only when it isn't empty.
		if(!location.isEmpty()) {
			params.add("location", location);
		}

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.get(null, "https://www.couponsite.example/api/getCouponsByCategory.php", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// "201" marks the end of data and tells the adapter there is nothing more;
					// "200" appends the parsed coupons. Any other code leaves the list as it is.
					if(response.getString("response_code").equalsIgnoreCase("201")){
						hasMoreElements = false;
						mAdapter.setHasMoreElement(false);
						Toast.makeText(ParticularCouponsAndDealsDetailActivity.this, R.string.no_more_coupon, Toast.LENGTH_SHORT).show();
					}
					else if(response.getString("response_code").equalsIgnoreCase("200")){
						mCouponListData.addAll(DataParser.parseCouponsAndDeals(response));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so a malformed reply doesn't block later
				// requests; the adapter is refreshed in every case.
				isLoading = false;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Clearing the flag lets the next flip to the end try again.
				isLoading = false;
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Called instead of the String overload when there is no body (no connection, timeout).
				isLoading = false;
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.e("monRequestPermissions","PARTICULAR_COUPONS_ACTIVITY_STATUS");
		// This activity's own request code finishes the pending screenshot share; the adapter's
		// code is passed back to the adapter as a granted or denied flag.
		if (PARTICULAR_COUPONS_ACTIVITY_STATUS == requestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Bitmap bm = Utils.screenShot(mFlipView);
				File file = Utils.saveBitmap(bm, mCouponListData.get(mDetailPagePosition).getId() + ".jpeg", this);
				Utils.openShareDialog(this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), file, false);
			} else {
				Utils.openShareDialog(this, "Exiting Offer for you from DON!", getCouponShareText(mCouponListData.get(mDetailPagePosition).getTitle(), mCouponListData.get(mDetailPagePosition).getId()), null, false);
			}
		}
		else if (requestCode == CouponsDetailAdapter.COUPONS_DETAIL_ADAPTER_STATUS) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//Selected permission granted
				if(mAdapter!=null){
					mAdapter.shareContent(true);
				}
			} else { // permission not granted.
				if(mAdapter!=null){
					mAdapter.shareContent(false);
				}
			}
		}
	}
}
