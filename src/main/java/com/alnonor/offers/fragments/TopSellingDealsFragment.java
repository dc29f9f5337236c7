/*
 * Shows a vertically scrolling list of top-selling coupons and deals, fetched page by page from a
 * remote JSON endpoint, with optional native ads mixed in and an optional horizontal carousel
 * above it. onCreateView builds the adapter chain and, when online, loads ads and the first page.
 * The scroll listener then fetches further pages, and swipe refresh or reloadTopDeals refetches
 * from offset 0. Every response goes through one handler, which appends parsed coupons and then
 * calls placeAdOnPosition to rebuild the shared list with ads at the indices computed in
 * loadFacebookNativeAds. isLoading, isFromRefreshLayout and the ad counters are shared across
 * these paths. The fragment registers with the application object in onCreateView and unregisters
 * in onDestroy.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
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

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.CouponRecyclerListViewAdapter;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.OffersHorizontalListAdapter;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.beans.SectionDataModel;
import com.alnonor.offers.beans.SingleItemModel;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.interfaces.TryAgain;
import com.alnonor.offers.preferences.Preferences;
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

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

/**
 * Registered as an observer of both interfaces with the application object in onCreateView, so the
 * interface methods below can be called from outside the fragment.
 */
public class TopSellingDealsFragment extends Fragment implements ICategoryChange,TryAgain {
    CouponRecyclerListViewAdapter couponAdapter;
    LinearLayout bottomProgressBar;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;
    ScaleInAnimationAdapter scaleAdapter;

    /**
     * Gates all view inflation and wiring in onCreateView; it starts true.
     */
    boolean isCategoryAlreadySelected = true;
    /**
     * Set at the start of every fetch and cleared by the success handler and both failure
     * handlers; the scroll and refresh paths skip a fetch while it is set.
     */
    boolean isLoading = false;
    /**
     * Set when the server answers code 201; it blocks further onLoadMore fetches until a refresh
     * clears it.
     */
    boolean hasReachedEndOfRecord = false;
    /**
     * When true, the request asks for start 0, no loading placeholder is appended, and a
     * successful response clears the old rows first; every response handler resets it.
     */
    boolean isFromRefreshLayout = false;
    public boolean isLoadDataCalled = false;
    public boolean needToReload = false;
    /**
     * List size captured before the placeholder is appended; the handlers use it to decide whether
     * a placeholder may need removing and where the new rows begin.
     */
    int couponListSize;
    public static List<CouponDetails> couponOffersList;
    ArrayList<CouponDetails> couponListDatas;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private static RecyclerView recyclerView;
    RelativeLayout mCouponsLayout;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar progressBar;
    TextView textViewNoResultToShow;
    private View rootView;

    ArrayList<SectionDataModel> allSampleData;
    RecyclerView horizontalRecyclerView;
    LinearLayout popular_brand_section_layout;
    /**
     * Replaced in onCreateView by the application-wide setting. Element 0 is the 1-based slot of
     * the first ad and element 1 is the gap between ads, so {2,4} maps ads to indices 1, 5, 9 and
     * so on.
     */
    int[] adsIntexes = {2,4};
    /**
     * Next list index that loadFacebookNativeAds will assign once the map already holds an ad.
     */
    int adsPosition = 0;
    /**
     * Cursor into adsPositions for the next ad that placeAdOnPosition tries to insert; refresh
     * resets it to 0.
     */
    int adsPos = 0;
    int[] adsPositions = new int[1000];
    /**
     * Count of ad rows inserted into couponListDatas, subtracted from the list size so the server
     * offset counts coupons only.
     */
    int noOfAdsInContentList = 0;
    /**
     * Maps a target list index to the ad meant for it.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<Integer, NativeAd>();
    /**
     * When true, the first ad position is shifted by the current list size so ads land after the
     * rows already shown.
     */
    boolean isFromScroll = false;
    String TAG = "topSellingDealsFragment";

    /**
     * Converts dp to pixels with rounding. At density 2.0, 3dp gives (int)(6 + 0.5) = 6px; the
     * padding is applied only below Lollipop.
     */
    private void setPaddindAndMargin() {
        final float scale = getResources().getDisplayMetrics().density;
        int padding_4dp = (int)(4 * scale + 0.5f);
        int padding_3dp = (int)(3 * scale + 0.5f);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setPadding(padding_3dp,padding_3dp,padding_3dp,padding_3dp);
        }
    }

    /**
     * Builds two sections with two placeholder items each. It needs allSampleData to be created
     * first, and only section 0 is shown later.
     */
    private void createCrauselData() {

        for (int i = 1; i <= 2; i++) {

            SectionDataModel dm = new SectionDataModel();

            dm.setHeaderTitle("Section " + i);

            ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
            for (int j = 0; j <= 1; j++) {
                singleItem.add(new SingleItemModel("Item " + j, "URL " + j));
            }

            dm.setAllItemsInSection(singleItem);

            allSampleData.add(dm);
        }
    }

    /**
     * Must run after createCrauselData because it reads allSampleData.get(0); the carousel scrolls
     * horizontally and has a fixed size.
     */
    private void setupHorizontalRecyclerView() {
        OffersHorizontalListAdapter itemListDataAdapter = new OffersHorizontalListAdapter(getActivity(),allSampleData.get(0).getAllItemsInSection());

        horizontalRecyclerView.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        horizontalRecyclerView.setAdapter(itemListDataAdapter);
    }

    public void scrollRecyclerViewToTop(){
        recyclerView.smoothScrollToPosition(-10);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the removals in onDestroy so callbacks stop once the fragment is destroyed.
        DONApplication.getInstance().addNotifier(this);
        DONApplication.getInstance().addTryAgainNotifier(this);// setting notifier observer
        // Replaces the default ad slots before any ad placement reads them.
        adsIntexes = DONApplication.nativeAdsPositionInList;
        if (isCategoryAlreadySelected) {

            rootView = inflater.inflate(R.layout.top_selling_deals_fragment, container, false);
            CardView crauselView = (CardView) rootView.findViewById(R.id.crausel_view);

            popular_brand_section_layout = (LinearLayout) rootView.findViewById(R.id.popular_brand_section_layout);
            horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);

            if (Preferences.isPopularBrandSectionShow()){
                crauselView.setVisibility(View.VISIBLE);
                allSampleData = new ArrayList<SectionDataModel>();
                createCrauselData();
                setupHorizontalRecyclerView();
            }else{
                popular_brand_section_layout.setVisibility(View.GONE);
            }
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
            bottomProgressBar = (LinearLayout) rootView.findViewById(R.id.bottomProgressBarLL);
            mCouponsLayout = (RelativeLayout) rootView.findViewById(R.id.coupons_layout);
            mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
            mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

            progressBar.setVisibility(View.VISIBLE);
            // Created before setupRecyclerView so the adapter holds this same list; all later
            // changes mutate it in place and then notify the adapter.
            couponListDatas = new ArrayList<CouponDetails>();
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                    android.R.color.holo_orange_dark,
                    android.R.color.holo_red_dark,
                    android.R.color.holo_blue_dark);

            // setScrollBottomListener later reads this manager back and casts it to
            // LinearLayoutManager.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
            setupRecyclerView();

            // Ads are mapped while the list is still empty and isFromScroll is false, so the first
            // ad targets index adsIntexes[0]-1 of the first page.
            if (Utils.isNetworkAvailable(getActivity())) {
                loadFacebookNativeAds();
                setCouponListDatas();
            }

            // For Scroll Bottom
            setScrollBottomListener();

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Cleared first so the refresh can page again even after the server reported
                    // the end.
                    hasReachedEndOfRecord = false;
                    if (Utils.isNetworkAvailable(getActivity()) && ! isLoading) {
                        isFromRefreshLayout = true;// For refresh layout
                        mNoInternetView.setVisibility(View.GONE);
                        mCouponsLayout.setVisibility(View.VISIBLE);
                        // Resetting the ad cursor and count here keeps the old list's ads from
                        // reducing the next start offset.
                        adsPos = 0;
                        noOfAdsInContentList = 0;
                        setCouponListDatas();
                    }else{
                        // Stops the spinner when offline or while another fetch is still running.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // Attaches a fresh scroll listener instance after each refresh attempt.
                    setScrollBottomListener();
                }
            });
        }
        setPaddindAndMargin();

        // Offline at creation: shows the retry view in place of the list.
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mCouponsLayout.setVisibility(View.GONE);
        }else{
            mNoInternetView.setVisibility(View.GONE);
        }
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts through the application object to every registered try-again
                // observer, which includes this fragment.
                DONApplication.getInstance().notifyTryAgain();
            }
        });
        return rootView;
    }

    /**
     * Fetches the next page from the current offset, not from 0, and clears needToReload.
     */
    public void loadTopCoupons() {
        needToReload = false;
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mCouponsLayout.setVisibility(View.GONE);
        }else {
            mNoInternetView.setVisibility(View.GONE);
            mCouponsLayout.setVisibility(View.VISIBLE);
            setCouponListDatas();
        }
    }
    /**
     * Same steps as the swipe-refresh listener, but it turns the refresh spinner on itself because
     * no swipe gesture started it.
     */
    public void reloadTopDeals(){
        needToReload = false;
        hasReachedEndOfRecord = false;
        mSwipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(getActivity()) && !isLoading) {
            isFromRefreshLayout = true;// For refresh layout
            mNoInternetView.setVisibility(View.GONE);
            mCouponsLayout.setVisibility(View.VISIBLE);
            adsPos = 0;
            noOfAdsInContentList = 0;
            setCouponListDatas();
        }else{
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setScrollBottomListener();
    }
    /**
     * Replaces the scroll listener on every call. onLoadMore fetches only when online, idle, not
     * at the end, and with a non-empty list, so the first page must come from another path.
     */
    void setScrollBottomListener(){
        mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();// For Vertical Layout Manger
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (Utils.isNetworkAvailable(getActivity()) && ! isLoading && !hasReachedEndOfRecord && couponListDatas.size()> 0) {
                    isLoading = true;
                    setCouponListDatas();
                }
            }
        });
    }
    /**
     * Adapter chain is coupon adapter, then alpha, then scale; setFirstOnly limits the scale-in
     * animation to a row's first appearance.
     */
    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        couponAdapter = new CouponRecyclerListViewAdapter(getActivity(), couponListDatas);

        recyclerView.setItemAnimator(new FadeInAnimator());
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(couponAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        scaleAdapter.setFirstOnly(true);

        recyclerView.setAdapter(scaleAdapter);
    }

    /**
     * Central fetch used by every loading path. The start offset skips ad rows: with 20 rows of
     * which 2 are ads, start is 18, and count comes from preferences.
     */
    public void setCouponListDatas() {
        isLoadDataCalled = true;
        isLoading = true;

        try {
            couponListSize = couponListDatas.size();

            // To show loading Progress Bar
            if (!isFromRefreshLayout) {
                if (couponListSize <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // A null row acts as the bottom loading indicator during paging; each response
                    // handler removes it.
                    couponListDatas.add(null);
                    couponAdapter.notifyItemInserted(couponListDatas.size() - 1);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        if (isFromRefreshLayout){
            params.add("start", "0");
        }else{
            // couponListSize was read before the null row was added, so the placeholder never
            // counts toward the offset.
            params.add("start", String.valueOf(couponListSize - noOfAdsInContentList));
        }
        params.add("count", ""+Preferences.getListItemVisibleCount());
        params.add("top", "1");
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // Preferences.getLocation is dereferenced directly, so a null would throw here; an empty
        // location is not sent.
        if(!location.isEmpty()) {
            params.add("location",location);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, "https://www.deals.example/api/getTopSellingDealsV3.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Skips all view work when the fragment is no longer attached at callback time.
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);

                    try {
                        // Remove the loading placeholder, if one was added
                        if ( couponListSize > 0 && couponListDatas.get(couponListDatas.size() - 1) == null ) {
                            couponListDatas.remove(couponListDatas.size() - 1);
                            couponAdapter.notifyItemRemoved(couponListDatas.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        // response_code is compared as a string. 201 means no more records, and an
                        // empty list then shows the no-result text.
                        if (response.getString("response_code").equalsIgnoreCase("201")){
                            hasReachedEndOfRecord = true;
                            if (couponListDatas.size() <=0){
                                textViewNoResultToShow.setVisibility(View.VISIBLE);
                            }
                        }else if ( response.getString("response_code").equalsIgnoreCase("200")){
                            textViewNoResultToShow.setVisibility(View.GONE);

                            // Refresh success: drops old rows and ads, then remaps ads from the
                            // top with isFromScroll false.
                            if(isFromRefreshLayout){
                                couponListDatas.clear();
                                couponAdapter.notifyDataSetChanged();
                                adsMap.clear();
                                adsPos = 0;
                                noOfAdsInContentList = 0;
                                isFromScroll = false;
                                loadFacebookNativeAds();
                            }
                            // After the refresh branch, this runs only if that call mapped no ads;
                            // it maps from the current list size so the new ads follow existing
                            // rows.
                            if(DONApplication.isFBNativeAdsInListShow && adsMap.size() <= 0){
                                isFromScroll = true;
                                loadFacebookNativeAds();
                            }

                            couponListDatas.addAll(DataParser.parseCouponsAndDeals(response));

                            if (DONApplication.isFBNativeAdsInListShow) {
                                // Rebuilds the whole list with ads interleaved, so it has to run
                                // before the insert notification below.
                                placeAdOnPosition(null);
                            }

                            // Paging appends from the old size; for example, old size 20 and new
                            // size 31 notify 11 rows at 20. A refresh or first page notifies from
                            // 0.
                            if(couponListSize != 0 && !isFromRefreshLayout) {couponAdapter.notifyItemRangeInserted(couponListSize, couponListDatas.size() - couponListSize);}
                            else {couponAdapter.notifyItemRangeInserted(0, couponListDatas.size());}
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reattaches the listener and clears the loading and refresh flags only after
                    // the list is final.
                    setScrollBottomListener();
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {

                    isLoading = false;
                    if ( couponListDatas.size() <=0 ) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mCouponsLayout.setVisibility(View.GONE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    if ( couponListSize > 0 && couponListDatas.get(couponListDatas.size() - 1) == null ) {
                        couponListDatas.remove(couponListDatas.size() - 1);
                        couponAdapter.notifyItemRemoved(couponListDatas.size());
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    isLoading = false;

                    if ( couponListDatas.size() <=0 ) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mCouponsLayout.setVisibility(View.GONE);
                    }

                    if ( couponListSize > 0 && couponListDatas.get(couponListDatas.size() - 1) == null ) {
                        couponListDatas.remove(couponListDatas.size() - 1);
                        couponAdapter.notifyItemRemoved(couponListDatas.size());
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removeNotifier(this);// Removing notifier observer
        DONApplication.getInstance().removeTryAgainNotifier(this);// Removing try again observer
    }

    @Override
    public void reloadNews() {

    }

    @Override
    public void reloadCoupon() {

    }
    /**
     * Null check because this can be called before onCreateView creates the adapter.
     */
    @Override
    public void refresh() {
        if(couponAdapter!=null)
            couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewIncreased(String cid) {
        couponAdapter.viewCountChanged(cid);
    }

    @Override
    public void notifyInternetConnected() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mCouponsLayout.setVisibility(View.GONE);
        }else {
            mNoInternetView.setVisibility(View.GONE);
            mCouponsLayout.setVisibility(View.VISIBLE);
            setCouponListDatas();
        }
    }

    @Override
    public void newsLanguageChanged() {

    }

    /**
     * Builds a pool holding each application ad three times, shuffles it with a nanoTime seed, and
     * maps each entry to a list index. With an empty map, the first entry goes to adsIntexes[0]-1
     * (or 0 if that slot is not positive), plus the list size when isFromScroll is set. Each later
     * entry steps by adsIntexes[1]. Example: slots {2,4}, 3 ads, not from scroll gives 9 entries
     * at 1, 5, ..., 33. adsPositions is refilled from slot 0 on every call.
     */
    public void loadFacebookNativeAds(){

        Log.i("loadFacebookNativeAds", "Loaded");
        try {
            List<NativeAd> aNativeAds = new ArrayList<>();
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            // Get nanos
            long seed = System.nanoTime();
            Collections.shuffle(aNativeAds, new Random(seed));
            for(int adIndex = 0; adIndex < aNativeAds.size(); adIndex++) {
                NativeAd ad = aNativeAds.get(adIndex);

                if (adsMap.size() < 1) {
                    if(adsIntexes[0] > 0){
                        if(isFromScroll) {
                            adsMap.put(adsIntexes[0]-1 + couponListDatas.size(), ad);
                            adsPositions[adIndex] = adsIntexes[0]-1 +couponListDatas.size();
                            adsPosition = adsIntexes[0]-1 + couponListDatas.size() + adsIntexes[1];
                        }

                        else {
                            adsMap.put(adsIntexes[0]-1, ad);
                            adsPositions[adIndex] = adsIntexes[0]-1;
                            adsPosition = adsIntexes[0]-1 + adsIntexes[1];
                        }
                    }else {
                        if(isFromScroll) {
                            adsMap.put( 0 + couponListDatas.size(), ad);
                            adsPositions[adIndex] = 0 + couponListDatas.size();
                            adsPosition = 0 +couponListDatas.size()+ adsIntexes[1];
                        }
                        else {
                            adsMap.put(0, ad); // adPos = 0
                            adsPositions[adIndex] = 0;
                            adsPosition = 0 + adsIntexes[1];
                        }
                    }
                } else {
                    adsMap.put(adsPosition, ad);
                    adsPositions[adIndex] = adsPosition;
                    adsPosition = adsPosition + adsIntexes[1];
                }
            }
            // Paging callers notify the inserted range themselves, so the full redraw happens only
            // on the non-scroll path.
            if (DONApplication.isFBNativeAdsInListShow ) {
                placeAdOnPosition(null);
                if (!isFromScroll){
                    couponAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Walks the list while index tracks the output position. Before item i, it inserts the next ad
     * if index equals its target, a mapped ad exists, and neither the neighbouring output row nor
     * the item is already an ad. Example: targets {1,5} with six coupons c0 to c5 yields c0, ad,
     * c1, c2, c3, ad, c4, c5. A target beyond the list waits with adsPos unchanged until a later
     * page.
     */
    void placeAdOnPosition(List<NativeAd> aNativeAds){
        try {
            List<CouponDetails> list = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < couponListDatas.size(); i++) {
                boolean isAdded = false;
                if (i <= 0) {
                    if (index == adsPositions[adsPos] && !couponListDatas.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos])!= null) {
                        list.add(new CouponDetails(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                } else {
                    if (index == adsPositions[adsPos] && !list.get(list.size() - 1).isFacebookNativeAd() &&
                            !couponListDatas.get(i).isFacebookNativeAd()  && adsMap.get(adsPositions[adsPos])!= null) {
                        list.add(new CouponDetails(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                }
                list.add(couponListDatas.get(i));
                if (isAdded)
                    index++;
                index++;
            }
            // Replaced in place so the adapter, which holds this same list, sees the new order.
            couponListDatas.clear();
            couponListDatas.addAll(list);
            setScrollBottomListener();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void setNeedToReload(boolean needToReload) {
        this.needToReload = needToReload;
    }
}
