/*
 * Shows one brand's offers in a swipe-to-refresh RecyclerView, fetches them as JSON over HTTP and
 * mixes native ads into the list at set positions. onCreateView builds the views and the adapter,
 * reserves ad slots with loadFacebookNativeAds and starts the first request through
 * setCouponListDatas, which picks the URL from the "name" argument. getOffers runs the request,
 * and its callbacks parse the results, weave ads in with placeAdOnPosition and tell the adapter
 * what changed. The paged brand adds an end-of-list scroll listener that asks for the next page
 * while isLoading is false. Views, the list, the adapter and clickId are static, so every instance
 * shares them.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.BrandOffersAdapter;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.beans.brand_offers.MainPojo;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.interfaces.TryAgain;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.facebook.ads.NativeAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

/**
 * Registers with the application object as a category-change listener and a try-again listener;
 * several of the ICategoryChange callbacks below do nothing here.
 */
public class BrandOffersFragment extends Fragment implements ICategoryChange, TryAgain {
    static String TAG = "brandOffersFragment";
    /**
     * The static view and adapter fields are shared by every instance, so they point at whichever
     * instance last created its view; the static populateList depends on this.
     */
    static SwipeRefreshLayout mSwipeRefreshLayout;
    boolean isCategoryAlreadySelected = true;
    static RecyclerView recyclerView;
    private static ProgressBar progressBar;
    static String from;
    View rootView;
    static ArrayList<MainPojo> offersList;
    static BrandOffersAdapter brandOffersAdapter;
    /**
     * Set at the start of each request and cleared by its callbacks; the refresh listener and the
     * load-more listener check it so two requests do not overlap.
     */
    boolean isLoading = false;
    boolean hasReachedEndOfRecord = false;
    LinearLayoutManager mLayoutManager;
    TextView textViewNoResultToShow;
    /**
     * Set only by a swipe refresh; getOffers then adds no footer placeholder, and onSuccess
     * empties the list before it appends the fresh page.
     */
    boolean isFromRefreshLayout = false;
    private static Context context = null;
    public boolean needToReload = false;
    RelativeLayout mCouponsLayout;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;

    //Native Ads Units
    int[] adsIntexes = {2, 4};
    /**
     * Key for the next ad after the first; each assigned ad moves it forward by adsIntexes[1].
     * adsIntexes[0] gives the 1-based row of the first ad.
     */
    int adsPosition = 0;
    /**
     * Cursor into adsPositions that points at the next ad placeAdOnPosition is waiting to insert;
     * it only moves forward until a refresh sets it back to 0.
     */
    int adsPos = 0;
    /**
     * Target row of each ad, in the order the ads were assigned; placeAdOnPosition reads it
     * through adsPos.
     */
    int[] adsPositions = new int[1000];
    /**
     * Number of ads actually placed in the list; each insert adds one and a refresh sets it back
     * to 0.
     */
    int noOfAdsInContentList = 0;
    /**
     * Maps a target row in the combined list to the ad meant for it; placeAdOnPosition inserts an
     * ad only if this map holds one for its row.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<Integer, NativeAd>();

    /**
     * When true, loadFacebookNativeAds shifts the first ad key by the current list size, so the
     * ads land after the rows already shown.
     */
    boolean isFromScroll = false;  //to check native ads is shown on scroll or not


    /********
     * Variables related to pagination
     ********/
    static String clickId = "";
    // no of records to fetch in single attempt
    private String numOfRecordToFetch = "7";

    /**
     * The next page the paged brand will ask for; a successful response moves it up by one and a
     * swipe refresh sets it back to 1.
     */
    private int pageToRequest = 1;

    /**
     * Last page that loaded successfully; being public and static, it is shared by every instance.
     */
    public static int pageLoaded = 0;



    /**
     * Converts dp to pixels with rounding, and pads the list only on API levels below 21.
     */
    private void setPaddindAndMargin() {
        final float scale = getResources().getDisplayMetrics().density;

        int px4dp = (int) (4 * scale + 0.5f);

        // For example, at density 2.0 the sum 3 * 2.0 + 0.5 = 6.5 truncates to 6 px.
        int px = (int) (3 * scale + 0.5f);

        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(px, px, px, px);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The matching remove calls are in onDestroy; they must stay there so the application does
        // not keep calling into a destroyed fragment.
        DONApplication.getInstance().addNotifier(this);
        DONApplication.getInstance().addTryAgainNotifier(this);

        // getArguments() must be non-null and hold "name"; the switch in setCouponListDatas and
        // the response parsing both depend on this value.
        from = getArguments().getString("name");
        // Replaces the default {2, 4} with the pattern the application holds; index 0 is the first
        // ad row and index 1 is the gap between ads.
        adsIntexes = DONApplication.nativeAdsPositionInList;

        if (isCategoryAlreadySelected) {
            rootView = inflater.inflate(R.layout.top_selling_deals_fragment, container, false);
            // Makes a fresh click id for this view; the adapter gets it when it is built and again
            // after each load.
            clickId = Utils.getRandomClickIdNew();
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
            bottomProgressBar = (LinearLayout) rootView.findViewById(R.id.bottomProgressBarLL);
            mCouponsLayout = (RelativeLayout) rootView.findViewById(R.id.coupons_layout);
            mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
            mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

            progressBar.setVisibility(View.VISIBLE);
            // A new list replaces the static one; setupRecyclerView must run after this so the
            // adapter wraps the same list object that later requests fill.
            offersList = new ArrayList<>();
            context = getActivity();
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark);

            // setScrollBottomListener later casts this manager to LinearLayoutManager, so a
            // replacement must still be one.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

            setupRecyclerView();

            // Ad keys are set before the first request, so placeAdOnPosition can use them as soon
            // as the data arrives.
            if(Utils.isNetworkAvailable(getActivity())) {
                //Native Ads Units
                loadFacebookNativeAds(offersList);
                setCouponListDatas();
            }

            // Only the paged brand gets a load-more listener; the other brand's URL takes no page
            // parameters.
            if (from.equals("Snapdeal")) {
                setScrollBottomListener();
            }

            // Clears any listener left from an earlier view before adding the new one.
            mSwipeRefreshLayout.setOnRefreshListener(null);
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A refresh is ignored while a request is in flight; the spinner is
                            // stopped in the else branch so it does not keep spinning.
                            if(Utils.isNetworkAvailable(getActivity()) && !isLoading) {
                                // Restarts paging at the first page and resets the ad cursors, so
                                // ads are placed again from the top once onSuccess clears the
                                // list.
                                pageToRequest = 1;
                                hasReachedEndOfRecord = false;
                                isFromRefreshLayout = true;
                                Log.e("mNoInternetView", "mNoInternetView else");
                                mNoInternetView.setVisibility(View.GONE);
                                mCouponsLayout.setVisibility(View.VISIBLE);
                                //Native Ads Units
                                adsPos = 0;
                                noOfAdsInContentList = 0;
                                setCouponListDatas();
                            } else {
                                Log.e("mNoInternetView", "mNoInternetView if");
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );
        }

        // Runs whether or not the setup block ran, so recyclerView must already be set.
        setPaddindAndMargin();

        // Checks the connection again, because the setup block may have skipped its request;
        // without a connection the retry view replaces the list.
        if(!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mCouponsLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the retry to the application object, which this fragment joined in
                // onCreateView, instead of reloading directly.
                DONApplication.getInstance().notifyTryAgain();
            }
        });

        return rootView;

    }

    /**
     * Called after every successful load and after ads are placed; setOnScrollListener keeps one
     * listener, so each call swaps in a new EndOfRecyclerItemIndicator.
     */
    void setScrollBottomListener() {
        mLayoutManager = (LinearLayoutManager) (recyclerView.getLayoutManager());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                //fetch records when page counter is less def count
                if (Utils.isNetworkAvailable(getActivity()) &&
                        pageToRequest <= DONApplication.totalPages && !isLoading && !hasReachedEndOfRecord
                        && offersList.size() > 0) {
                    // Marked busy before the request starts, so scroll events that come before
                    // getOffers sets the flag do not send a second page request.
                    isLoading = true;
                    setCouponListDatas();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        // The adapter wraps the shared offersList; calls on brandOffersAdapter reach the
        // RecyclerView through the two animation wrappers.
        brandOffersAdapter = new BrandOffersAdapter(getActivity(), offersList, from, clickId, false);
        recyclerView.setItemAnimator(new FadeInAnimator());

        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(brandOffersAdapter);

        scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        // Animates each row only the first time it appears, not every time it is rebound while
        // scrolling.
        scaleAdapter.setFirstOnly(true);
        recyclerView.setAdapter(scaleAdapter);
    }

    ScaleInAnimationAdapter scaleAdapter;

    /**
     * generate request params
     */

    public RequestParams getRequestParams(int page_num) {
        // Builds the paging query; for page 2 this gives page=2 and limit=7.
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page_num));
        params.add("limit", numOfRecordToFetch);
        return params;
    }

    public void setCouponListDatas() {
        Log.e(TAG, "setCouponListDatas");
        // Any other name matches no case, so no request is sent and the spinner stays visible.
        switch (from) {
            case "Flipkart":
                // This brand takes no paging parameters, so params is null and the whole list
                // comes back at once.
                getOffers("https://www.deals-host.example/api/getOffers.php?type=fkart", null);
                break;
            case "Snapdeal":
                getOffers("https://www.deals-host.example/api/getOffers.php?type=sdeal", getRequestParams(pageToRequest));
                break;
        }
    }

    int couponListSize;
    LinearLayout bottomProgressBar;

    /**
     * Adds a footer placeholder when rows are already showing, then runs an asynchronous GET; the
     * callbacks below remove the placeholder, append data and reset the loading and refresh flags.
     */
    public void getOffers(String url, final RequestParams requestParams) {
        Log.e(TAG, "getOffers");
        isLoading = true;

        try {
            // Taken before the placeholder is added; the callbacks use it to decide whether to
            // remove the last row and how to report inserts.
            couponListSize = offersList.size();

            if (!isFromRefreshLayout) {

                if (couponListSize <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // A null entry is the loading row at the bottom; the adapter must treat null
                    // as that row.
                    offersList.add(null);
                    brandOffersAdapter.notifyItemInserted(offersList.size() - 1);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Built without the NoHttpResponse workaround, on the standard ports 80 and 443, with a 30
        // 000 ms (30 second) timeout.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);

        Log.e(TAG, "outside if " + from);

        client.get(null, url, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "success response 1 " + response);
                // The response can arrive after the fragment is detached; then nothing is updated
                // and isLoading stays set.
                if (isAdded()) {
                    // The page counter moves up before parsing, so an empty page still counts as
                    // loaded.
                    pageLoaded = pageToRequest;
                    pageToRequest = pageToRequest + 1;
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Removes the footer placeholder added in getOffers; notifyItemRemoved
                        // gets the new size, which is the row index the null held.
                        if (couponListSize > 0) {
                            offersList.remove(offersList.size() - 1);
                            brandOffersAdapter.notifyItemRemoved(offersList.size());
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        textViewNoResultToShow.setVisibility(View.GONE);
                        // A refresh throws away the old rows, makes a new click id and resets the
                        // ad state, then reserves ad keys again from row adsIntexes[0] - 1.
                        if (isFromRefreshLayout) {
                            offersList.clear();
                            brandOffersAdapter.notifyDataSetChanged();
                            clickId = Utils.getRandomClickIdNew();
                            brandOffersAdapter.setClickId(clickId);
                            //Native Ads Units
                            adsMap.clear();
                            adsPos = 0;
                            noOfAdsInContentList = 0;
                            isFromScroll = false;
                            loadFacebookNativeAds(offersList);
                        }

                        JSONArray offerList;
                        // The two brands put their offers under different array keys; a missing
                        // key throws and is caught below, and isLoading is still cleared after the
                        // catch.
                        if (from.equals("Snapdeal")) {
                            offerList = response.getJSONArray("products");
                        } else {
                            offerList = response.getJSONArray("dotdList");
                        }
                        // An empty page ends here with a message and the flags reset; the paged
                        // brand's scroll listener is not attached again on this path.
                        if (offerList.length() == 0) {
                            Toast.makeText(context, "No offer found.", Toast.LENGTH_LONG).show();
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            isFromRefreshLayout = false;
                            return;
                        }

                        //Native Ads Units
                        if (DONApplication.isFBNativeAdsInListShow) {
                            // If no keys were reserved earlier, for example because the ad pool
                            // was empty at startup, keys are placed after the rows already in the
                            // list.
                            if (adsMap.size() <= 0) {
                                isFromScroll = true;
                                loadFacebookNativeAds(offersList);
                            }
                        }

                        // Size before the append, so the range notify below covers only the new
                        // rows.
                        int startSize = offersList.size();
                        if (from.equals("Snapdeal")) {
                            offersList.addAll(DataParser.parseSnapdealDealsOfTheDay(response));
                        } else {
                            offersList.addAll(DataParser.parseFlipkartDealsOfTheDay(response));
                        }

                        Log.e(TAG, "success response 2 " + offersList.size());

                        //Native Ads Units
                        if (DONApplication.isFBNativeAdsInListShow) {
                            // Runs after the append, so ads are woven into the whole list, old
                            // rows and new rows.
                            placeAdOnPosition(offersList);
                        }

                        // The inserted count is taken after placeAdOnPosition, so ads added to the
                        // new range are counted too.
                        if (couponListSize != 0) {
                            brandOffersAdapter.notifyItemRangeInserted(startSize, offersList.size() - startSize);
                        } else {
                            brandOffersAdapter.notifyItemRangeInserted(0, offersList.size());
                        }
                        // Gives the adapter the current click id again, which matters after a
                        // refresh has made a new one.
                        brandOffersAdapter.setClickId(clickId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                        // Attaches the scroll listener again so load-more works after the adapter
                        // and list have changed.
                        if (from.equals("Snapdeal")) {
                            setScrollBottomListener();
                        }

                        // Clearing these flags last lets the next refresh or page request start.
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        isFromRefreshLayout = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "failure response 1 " + statusCode + " " + errorResponse);

                try {
                    progressBar.setVisibility(View.GONE);

                    isLoading = false;

                    if(offersList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mCouponsLayout.setVisibility(View.GONE);
                    }

                    mSwipeRefreshLayout.setRefreshing(false);

                    // Only a page request added a placeholder; a refresh added none, so nothing is
                    // removed on that path.
                    if (couponListSize > 0 && !isFromRefreshLayout) {
                        offersList.remove(offersList.size() - 1);
                        brandOffersAdapter.notifyItemRemoved(offersList.size());
                    }
                    isFromRefreshLayout = false;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(TAG, "failure response 2 " + statusCode + " " + responseString);
                try {
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);

                    mSwipeRefreshLayout.setRefreshing(false);

                    isLoading = false;
                    if(offersList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mCouponsLayout.setVisibility(View.GONE);
                    }

                    if (couponListSize > 0 && !isFromRefreshLayout) {
                        offersList.remove(offersList.size() - 1);
                        brandOffersAdapter.notifyItemRemoved(offersList.size());
                    }
                    isFromRefreshLayout = false;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreateView.
        DONApplication.getInstance().removeNotifier(this);
        DONApplication.getInstance().removeTryAgainNotifier(this);
    }

    @Override
    public void reloadNews() {

    }

    @Override
    public void reloadCoupon() {

    }

    @Override
    public void refresh() {
        if (brandOffersAdapter != null) {
            brandOffersAdapter.notifyDataSetChanged();
            clickId = Utils.getRandomClickIdNew();
            brandOffersAdapter.setClickId(clickId);
        }
    }

    @Override
    public void viewIncreased(String cid) {

    }

    @Override
    public void notifyInternetConnected() {
        if(!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mCouponsLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
            mCouponsLayout.setVisibility(View.VISIBLE);
            setCouponListDatas();
        }
    }

    @Override
    public void newsLanguageChanged() {

    }

    //Native Ads Units
    public void loadFacebookNativeAds(ArrayList<MainPojo> list) {
        // Builds the ad key map from a pool holding three copies of the application's ads in
        // random order; keys depend on adsIntexes, isFromScroll and the size of the list passed
        // in.
        Log.i("loadFacebookNativeAds", "Loaded");
        try {
            List<NativeAd> aNativeAds = new ArrayList<>();
            // Adding the pool three times gives three ad slots for each loaded ad, all sharing the
            // same NativeAd objects.
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);

            long seed = System.nanoTime();
            // A seed taken from nanoTime gives a different ad order on each call.
            Collections.shuffle(aNativeAds, new Random(seed));

            for (int i = 0; i < aNativeAds.size(); i++) {
                NativeAd ad = aNativeAds.get(i);

                // The first ad decides the start row, and every later ad is adsIntexes[1] rows
                // further on.
                if (adsMap.size() < 1) {
                    if (adsIntexes[0] > 0) {
                        if(isFromScroll) {
                            // For example, with adsIntexes {2, 4} and 7 rows already loaded, the
                            // ads go to rows 8, 12, 16 and so on; without the scroll offset they
                            // go to 1, 5, 9.
                            adsMap.put(adsIntexes[0] - 1 + list.size(), ad);
                            adsPositions[i] = ((adsIntexes[0] - 1) + list.size());
                            adsPosition = ((adsIntexes[0] - 1) + list.size()) + adsIntexes[1];
                        } else {
                            adsMap.put(adsIntexes[0] - 1, ad);
                            adsPositions[i] = (adsIntexes[0] - 1);
                            adsPosition = (adsIntexes[0] - 1) + adsIntexes[1];
                        }
                    } else {
                        if(isFromScroll) {
                            adsMap.put(0 + list.size(), ad);
                            adsPositions[i] = 0 + list.size();
                            adsPosition = (0 + list.size()) + adsIntexes[1];
                        } else {
                            adsMap.put(0, ad);
                            // When adsIntexes[0] is 0 or less, the first ad goes at the very top
                            // (or right after the loaded rows), and the gap still comes from
                            // adsIntexes[1].
                            adsPositions[i] = 0;
                            adsPosition = 0 + adsIntexes[1];
                        }
                    }
                } else {
                    adsMap.put(adsPosition, ad);
                    adsPositions[i] = adsPosition;
                    adsPosition = adsPosition + adsIntexes[1];
                }
            }

            // Without isFromScroll, the whole list is redrawn through the main adapter so reserved
            // slots show at once.
            if (DONApplication.isFBNativeAdsInListShow) {
                placeAdOnPosition(null);
                if(!isFromScroll) {
                    brandOffersAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list with ads inserted before the rows whose combined index matches the next
     * key in adsPositions, then writes the result back into the same list object so the adapter
     * sees it.
     */
    void placeAdOnPosition(ArrayList<MainPojo> _offersList) {
        try {
            List<MainPojo> list = new ArrayList<>();
            int index = 0;
            boolean isAdded = false;
            // index counts rows in the output list. With keys 1, 5, 9 and seven offers o0 to o6,
            // the output is o0, ad, o1, o2, o3, ad, o4, o5, o6; key 9 waits for the next page.
            for (int i = 0; i < _offersList.size(); i++) {
                isAdded = false;
                if (i <= 0) {
                    // At the first row there is no previous output row to check, so only the
                    // current row must be a non-ad.
                    if (index == adsPositions[adsPos] && !_offersList.get(i).isFacebookNativeAd()
                            && adsMap.get(adsPositions[adsPos]) != null) {
                        list.add(new MainPojo(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList += 1;
                    }
                } else {
                    // An ad is never put next to another ad; when that happens adsPos stays where
                    // it is and the same key is tried again.
                    if (index == adsPositions[adsPos] && !list.get(list.size() - 1).isFacebookNativeAd()
                            && !_offersList.get(i).isFacebookNativeAd()
                            && adsMap.get(adsPositions[adsPos]) != null) {

                        list.add(new MainPojo(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList += 1;
                    }
                }

                list.add(_offersList.get(i));

                // An inserted ad adds a second output row, so index moves by two to stay in line
                // with the output list.
                if (isAdded) {
                    index = index + 2;
                } else {
                    index = index + 1;
                }

            }

            // The list is changed in place because the adapters hold this same object.
            _offersList.clear();
            _offersList.addAll(list);

            // Attaches the load-more listener again after the list has changed.
            if (from.equals("Snapdeal")) {
                setScrollBottomListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNeedToReload(boolean flag) {
        needToReload = flag;
    }

    /**
     * Runs a search with two custom headers and shows the results in a separate adapter; the
     * static populateList later brings back the main list.
     */
    public void getSearchResult(String url, final RequestParams requestParams, String affiliate_id,
                                String affiliate_id_value, String token, String token_value, final String searchItem) {
        Log.e(TAG, "inside getOffers");
        // Swipe refresh is turned off during search and turned back on only by populateList.
        mSwipeRefreshLayout.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);

        client.addHeader(affiliate_id, affiliate_id_value);
        client.addHeader(token, token_value);

        client.get(null, url, requestParams, new JsonHttpResponseHandler() {

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "success response 1" + response);
                try {
                    progressBar.setVisibility(View.GONE);
                    ArrayList<MainPojo> filteredList = new ArrayList<>();
                    JSONArray productInfoList = response.getJSONArray("productInfoList");
                    // An empty result keeps the current adapter and only shows a message.
                    if (productInfoList.length() == 0) {
                        Toast.makeText(context, "No item found on Flipkart for '" + searchItem + "'", Toast.LENGTH_LONG).show();
                    } else {
                        filteredList.addAll(DataParser.parseSearchResult(response));

                        // A new click id is made for the search adapter; the main adapter still
                        // holds its own until populateList or a refresh.
                        clickId = Utils.getRandomClickIdNew();

                        //Native Ads Units
                        if (DONApplication.isFBNativeAdsInListShow) {
                            if (adsMap.size() <= 0) {
                                // Reserves ad keys only if none exist yet, counting from the top
                                // of the search list.
                                loadFacebookNativeAds(filteredList);
                            }
                        }

                        // The search hits get their own adapter, made with true as the last
                        // argument; offersList is not changed.
                        BrandOffersAdapter filteredAdapter = new BrandOffersAdapter(context, filteredList, from, clickId, true);
                        recyclerView.setAdapter(filteredAdapter);

                        //Native Ads Units
                        if (DONApplication.isFBNativeAdsInListShow) {
                            // Ads are inserted into filteredList after the adapter is set; the
                            // range change below then redraws it.
                            placeAdOnPosition(filteredList);
                        }
                        filteredAdapter.notifyItemRangeChanged(0, filteredAdapter.getItemCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "failure response1 " + statusCode + " " + errorResponse);
                progressBar.setVisibility(View.GONE);
                // Every failure shows the same message as an empty result.
                Toast.makeText(context, "No item found on Flipkart for '" + searchItem + "'", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(TAG, "failure response2 " + statusCode + " " + responseString);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "No item found on Flipkart for '" + searchItem + "'", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "failure response3 " + statusCode + " " + errorResponse);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "No item found on Flipkart for '" + searchItem + "'", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Puts back a plain adapter, without the animation wrappers, over the shared offersList with a
     * new click id, and turns swipe refresh on again; onCreateView must have run first so the
     * static views are set.
     */
    public static void populateList() {
        mSwipeRefreshLayout.setEnabled(true);
        clickId = Utils.getRandomClickIdNew();
        recyclerView.setAdapter(new BrandOffersAdapter(context, offersList, from, clickId, false));
        recyclerView.invalidate();
    }
}
