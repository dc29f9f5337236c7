/*
 * Shows a paged list of coupons that match a keyword, fetched from a search endpoint, under a
 * header card with the brand's icon, offer count and follow toggle. onCreate reads the intent
 * extras, starts the first page request, builds the adapter and adds a scroll listener that calls
 * getCouponListData for each later page. That method, its response handlers and the scroll
 * listener share couponListDatas, isLoading, hasReachedEndOfRecord and listSize. While a later
 * page loads, a null entry at the end of the list stands for the loading footer. The follow toggle
 * updates the local database and then calls followOrUnfollowBrand, which sends the matching
 * network request.
 */
package com.alnonor.offers.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.ViewAllOffersRecyclerAdapter;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

/**
 * Registers itself with the application as an ICategoryChange notifier. Of those callbacks, only
 * viewIncreased does any work on this screen.
 */
public class ViewAllOffersActivity extends DONActivity implements ICategoryChange {
    private ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    ViewAllOffersRecyclerAdapter couponAdapter;
    ArrayList<CouponDetails> couponListDatas;
    TextView textViewNoResultToShow;
    /**
     * Blocks overlapping page requests: it is set before each request is sent and cleared in both
     * the success and failure handlers.
     */
    boolean isLoading = false;
    /**
     * Once true, onLoadMore fetches no more pages; it becomes true when the server answers 201,
     * and is preset for launches from a notification.
     */
    boolean hasReachedEndOfRecord = false;
    LinearLayout bottomProgressBar;
    String keyword, categories = "";
    /**
     * Size of the list when the current request started, before any footer was added; it is the
     * start offset sent to the server, and 0 tells the handlers that this is the first page.
     */
    int listSize;

    TextView followTitleTextView, followNumberOfOffersTextView,mFollowUnfollow;
    ImageView folloIconOffersImageView,followIcon;
    LinearLayout followOffersLL, followOffersMainLL;
    boolean isAlreadyFollowing=false;
    String mWebsiteId="";
    boolean isFromNotification= false;

    @Override
    protected void onCreate(final android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.populate_coupon_category_content_activity);
        // When the activity is recreated from saved state, it finishes and sends the user back to
        // MainActivity, clearing the activities above it, instead of rebuilding the list.
        if (savedInstanceState != null) {
            finish();
            Intent i = new Intent(ViewAllOffersActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        // Paired with removeNotifier in onDestroy, so the application stops calling back into a
        // destroyed screen.
        DONApplication.getInstance().addNotifier(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) findViewById(R.id.textViewNoResult);
        bottomProgressBar = (LinearLayout) findViewById(R.id.bottomProgressBarLL);
        progressBar.setVisibility(View.VISIBLE);
        couponListDatas = new ArrayList<>();
        // This layout manager is read back further down for the scroll listener, so it has to be a
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        keyword = getIntent().getStringExtra("keyword");
        categories = getIntent().getStringExtra("categories");
        mWebsiteId = getIntent().getStringExtra("website_id");
        isFromNotification=getIntent().getBooleanExtra("isNotification",false);
        // A notification launch loads only the first page; the success handler sets the flag
        // again, and a 201 answer closes the screen.
        if(isFromNotification){
            hasReachedEndOfRecord =true;
        }
        // The request starts before the adapter exists. This works because a first page touches
        // only the progress bar, and the response handler runs later on the main thread. With no
        // network, couponAdapter stays null, which viewIncreased checks for.
        if (Utils.isNetworkAvailable(this)) {
            getCouponListData();
            setupRecyclerView();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        String icoUrl=getIntent().getStringExtra("ICON_URL");
        followTitleTextView = (TextView) findViewById(R.id.titleTextView);
        followNumberOfOffersTextView = (TextView) findViewById(R.id.numberOfOffersTextView);
        folloIconOffersImageView = (ImageView) findViewById(R.id.iconOffersImageView);
        followOffersLL = (LinearLayout) findViewById(R.id.followOffersLL);
        followOffersMainLL = (LinearLayout) findViewById(R.id.followOffersMainLL);
        followIcon=(ImageView)findViewById(R.id.iconFollowUs);
        mFollowUnfollow=(TextView)findViewById(R.id.numberTextViewFollowUs);
        followOffersMainLL.setVisibility(View.GONE);

        followTitleTextView.setText(keyword);

        // The brand image is looked up by the lowercased keyword; if none is found, the ICON_URL
        // extra or the launcher icon is drawn centred over a random background.
        String imgUrl = DONApplication.getInstance().getBrandImageUrl(keyword.toLowerCase());


        if(imgUrl.isEmpty()) {
            folloIconOffersImageView.setScaleType(ImageView.ScaleType.CENTER);
            if(icoUrl.isEmpty()){
                folloIconOffersImageView.setImageResource(R.drawable.ic_launcher);
            }else{
                Glide.with(DONApplication.getInstance()).load(icoUrl).into(folloIconOffersImageView);
            }

            // Random placeholder background behind the icon
            Random generator = new Random();
            // nextInt(4) gives 0 to 3 and the modulo leaves it unchanged; for example, 2 selects
            // image_3.
            int i = generator.nextInt(4) % 5;
            switch (i) {
                case 0:
                    folloIconOffersImageView.setBackgroundResource(R.drawable.image_1);
                    break;
                case 1:
                    folloIconOffersImageView.setBackgroundResource(R.drawable.image_2);
                    break;
                case 2:
                    folloIconOffersImageView.setBackgroundResource(R.drawable.image_3);
                    break;
                case 3:
                    folloIconOffersImageView.setBackgroundResource(R.drawable.image_4);
                    break;
                case 4:
                    folloIconOffersImageView.setBackgroundResource(R.drawable.image_5);
                    break;
            }
        } else {
            // A real brand image is scaled to fit the view, not centred at its own size.
            folloIconOffersImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(DONApplication.getInstance()).load(imgUrl).into(folloIconOffersImageView);
        }
        Preferences.getUserCouponsCategoriesList(this);

        // The initial icon and label come from the local database, keyed by the website id from
        // the intent.
        boolean isFollowing = DONApplication.getInstance().getDONDatabase().isBrandFollowing(mWebsiteId);
        if(isFollowing){
            isAlreadyFollowing=true;
            followIcon.setImageResource(R.drawable.ic_bookmark_check_black_24dp);
            mFollowUnfollow.setText(R.string.unfollow);
        }else {
            isAlreadyFollowing=false;
            followIcon.setImageResource(R.drawable.ic_bookmark_check_grey600_24dp);
            mFollowUnfollow.setText(R.string.follow);
        }
        // Each click reads the follow state from the database again instead of trusting the field.
        // The database and UI change at once, and the server request is sent without waiting for
        // its answer.
        followOffersLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an unregistered user, only the login warning is shown and the follow state
                // stays as it is.
                if (Preferences.isUserRegistered(ViewAllOffersActivity.this)) {
                    boolean isFollowing = DONApplication.getInstance().getDONDatabase().isBrandFollowing(mWebsiteId);
                    if (isFollowing) {
                        followIcon.setImageResource(R.drawable.ic_bookmark_check_grey600_24dp);
                        DONApplication.getInstance().getDONDatabase().setFollowOrUnFollowBrand(mWebsiteId, false);
                        mFollowUnfollow.setText(R.string.follow);
                        followOrUnfollowBrand(mWebsiteId, false);
                    } else {
                        isAlreadyFollowing=true;
                        followIcon.setImageResource(R.drawable.ic_bookmark_check_black_24dp);
                        DONApplication.getInstance().getDONDatabase().setFollowOrUnFollowBrand(mWebsiteId, true);
                        mFollowUnfollow.setText(R.string.unfollow);
                        followOrUnfollowBrand(mWebsiteId, true);
                    }
                } else {
                    // show alert for login
                    Utils.followLoginWarningDialog(ViewAllOffersActivity.this);

                }
            }
        });
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        // onLoadMore ignores the page number it is given, because the offset comes from the list
        // size. It fetches only with network, when no request is running, before the end is
        // reached and after the first page has filled the list.
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (Utils.isNetworkAvailable(ViewAllOffersActivity.this)) {
                    if (!isLoading && !hasReachedEndOfRecord) {
                        if (couponListDatas.size() > 0) {
                            isLoading = true;
                            getCouponListData();
                        }
                    }
                }
            }
        });
        setPaddindAndMargin();
        init(keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removeNotifier(this);
    }

    /**
     * Relies on the layout's toolbar becoming the support action bar; the title is the search
     * keyword.
     */
    public void init(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        // The adapter and this activity share couponListDatas, so every change to the list must be
        // followed by a notify call. The adapter is wrapped in alpha and then scale entry
        // animations.
        couponAdapter = new ViewAllOffersRecyclerAdapter(this, couponListDatas,keyword);
        recyclerView.setItemAnimator(new FadeInAnimator());
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(couponAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        recyclerView.setAdapter(scaleAdapter);

    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, 3dp gives (int)(6.5) = 6px. API 21 and
     * above get 3dp of padding, older versions 1dp.
     */
    private void setPaddindAndMargin() {

        final float scale = getResources().getDisplayMetrics().density;
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_1dp = (int) (1 * scale + 0.5f);
        if (Build.VERSION.SDK_INT > 20) {
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);

        } else {
            recyclerView.setPadding(padding_1dp, padding_1dp, padding_1dp, padding_1dp);

        }
    }


    public void getCouponListData() {
        // Set here as well, because the first call comes from onCreate and does not go through
        // onLoadMore.
        isLoading = true;
        try {
            // Taken before the footer is added: with 20 coupons loaded, start is 20 and the footer
            // null goes in at index 20.
            listSize = couponListDatas.size();
            if (listSize <= 0) {
                progressBar.setVisibility(View.VISIBLE);

            } else {
                // null item shows the loading footer
                couponListDatas.add(null);
                // The footer must be the last element, because the handlers remove the last
                // element whenever listSize is above 0.
                couponAdapter.notifyItemInserted(couponListDatas.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("start", String.valueOf(listSize));
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("keywords", keyword);
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // Location is sent only when it is non-empty.
        if (!location.isEmpty())
            params.add("location", location);

        // The first argument turns off the library's no-response workaround; 80 and 443 are the
        // HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://api.coupons.example/api/searchCoupons.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressBar.setVisibility(View.GONE);
                try {
                    // A first page has no footer, so only later pages remove one: with listSize 20
                    // the list holds 21 entries, index 20 is removed and the adapter is told about
                    // position 20.
                    if (listSize > 0) {
                        couponListDatas.remove(couponListDatas.size() - 1);
                        couponAdapter.notifyItemRemoved(couponListDatas.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared before parsing, so a malformed response still leaves paging open for the
                // next scroll.
                isLoading = false;
                try {
                    // 201 means there are no further results. Paging stops, an empty list shows
                    // the server's message, and a notification launch closes the screen.
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        hasReachedEndOfRecord = true;
                        if (couponListDatas.size() <= 0) {
                            textViewNoResultToShow.setVisibility(View.VISIBLE);
                            textViewNoResultToShow.setText(response.getString("message"));
                        }
                        if(isFromNotification){
                            finish();
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        textViewNoResultToShow.setVisibility(View.GONE);
                        // Taken after the footer is removed, so the range covers only the new
                        // coupons: 20 existing plus 10 parsed gives notifyItemRangeInserted(20,
                        // 10).
                        int insertStart = couponListDatas.size();
                        couponListDatas.addAll(DataParser.parseCouponsAndDeals(response));
                        if (listSize != 0) {
                            couponAdapter.notifyItemRangeInserted(insertStart, couponListDatas.size() - insertStart);
                        } else {
                            // The first page refreshes everything, since the adapter was created
                            // around an empty list.
                            couponAdapter.notifyDataSetChanged();
                        }
                        followOffersMainLL.setVisibility(View.VISIBLE);
                        // total_results is the server's total, not the page size; exactly 1 uses
                        // the singular string.
                        int count=response.getInt("total_results");
                        if(count==1)
                            followNumberOfOffersTextView.setText(count+" "+getResources().getString(R.string.offer));
                        else
                            followNumberOfOffersTextView.setText(count+" "+getResources().getString(R.string.offers));
                        if(isFromNotification){
                            hasReachedEndOfRecord =true;
                            // For a notification launch, the first coupon's logo replaces the
                            // header icon.
                            Glide.with(DONApplication.getInstance()).load(couponListDatas.get(0).getLogo_url()).into(folloIconOffersImageView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                bottomProgressBar.setVisibility(View.GONE);
                if (listSize > 0 && !couponListDatas.isEmpty() && couponListDatas.get(couponListDatas.size() - 1) == null) {
                    couponListDatas.remove(couponListDatas.size() - 1);
                    couponAdapter.notifyItemRemoved(couponListDatas.size());
                }
                isLoading = false;
                // The no-result view is only shown or hidden here, so it keeps whatever text it
                // had before.
                if (couponListDatas.size() <= 0) {
                    textViewNoResultToShow.setVisibility(View.VISIBLE);
                } else {
                    textViewNoResultToShow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON error variant passes its body on as a string, so both kinds of failure
                // share one cleanup path.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving through the home button plays the reverse of the slide animation used when the
        // screen opened.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                return true;

            // Registered users go to the invite screens. On API 23 and above, a granted contacts
            // permission picks the tab screen and otherwise the other invite screen; older
            // versions grant permissions at install, so they go straight to the tab screen.
            case R.id.user_account:
                if (Preferences.isUserRegistered(this)) {
                    try {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                                    == PackageManager.PERMISSION_GRANTED) {
                                startActivity(new Intent(this, InviteFriendsTabActivity.class));
                            } else {
                                Intent foodIntent = new Intent(ViewAllOffersActivity.this, InviteFriendsActivity.class);
                                startActivity(foodIntent);
                            }
                        } else {
                            startActivity(new Intent(this, InviteFriendsTabActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unregistered users get the invite login dialog, and true is still returned,
                    // so the menu event counts as handled.
                    Utils.showLoginDialogForInvite(ViewAllOffersActivity.this);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same reverse slide as the home button.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * These notifier callbacks are empty, so reload and refresh events do not change this screen.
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

    @Override
    public void viewIncreased(String cid) {
        // couponAdapter is null when the screen opened without network, because setupRecyclerView
        // never ran.
        if (couponAdapter != null) {
            couponAdapter.viewCountChanged(cid);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 goes through the same invite routing as the account menu; request 22 opens
        // the wallet.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                                == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(this, InviteFriendsTabActivity.class));
                        } else {
                            Intent foodIntent = new Intent(ViewAllOffersActivity.this, InviteFriendsActivity.class);
                            startActivity(foodIntent);
                        }
                    } else {
                        startActivity(new Intent(this, InviteFriendsTabActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 22) {
                startActivity(new Intent(this, MyWalletActivity.class));
            }
        }
    }
    /**
     * Sends the follow or unfollow request for a brand id and ignores the reply. An empty id
     * returns before any request, and isFollow picks one of the two endpoints, which get the same
     * parameters.
     */
    void followOrUnfollowBrand(String brandId, boolean isFollow) {
        if (brandId.isEmpty())
            return;
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("brand_id", brandId);
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // As with the search request, location is sent only when it is set.
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        String followUnfollow = "";
        if (isFollow) {
            followUnfollow = "https://api.coupons.example/api/followBrand.php";
        } else {
            followUnfollow = "https://api.coupons.example/api/unfollowBrand.php";
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, followUnfollow, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });
    }
}
