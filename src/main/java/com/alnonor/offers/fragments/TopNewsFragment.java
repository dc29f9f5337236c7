/*
 * Shows a paginated list of top news in a RecyclerView, fetching pages from an HTTP JSON endpoint
 * and mixing Facebook native ads into the rows at computed positions. onCreateView wires the views
 * and the adapter chain and, when online, computes ad slots and requests the first page. Scrolling
 * to the end, pull-to-refresh, reloadTopNews and the TryAgain callbacks all go through
 * setCouponListDatas. Its success handler appends the parsed news and may recompute ad slots via
 * loadFacebookNativeAds, then calls placeAdOnPosition to merge ads into mTopNewsList in place. The
 * request and its callbacks share the flags isLoading, isFromRefreshLayout and
 * hasReachedEndOfRecord, the snapshot newsListSize and the ad counters, and isLoading keeps the
 * scroll and refresh triggers from starting a second request while one is pending.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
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

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.NewsRecyclerListViewAdapter;
import com.alnonor.offers.beans.NewsDetails;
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

import java.net.URLDecoder;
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
 * Registers itself with DONApplication in onCreateView and unregisters in onDestroy, so the
 * application can reach the TryAgain methods below while the fragment exists.
 */
public class TopNewsFragment extends Fragment implements TryAgain {

    View rootView;

    private ProgressBar progressBar;

    NewsRecyclerListViewAdapter mTopNewsAdapter;

    /**
     * Holds news rows, ad rows (NewsDetails wrapping a NativeAd) and, while a page loads, a
     * trailing null that serves as the loading footer row.
     */
    ArrayList<NewsDetails> mTopNewsList;

    /**
     * Static, so scrollRecyclerViewToTop can be called without an instance; it refers to the view
     * from the most recent onCreateView.
     */
    private static RecyclerView recyclerView;

    TextView textViewNoResultToShow;

    LinearLayout bottomProgressBar, mNoInternetView;

    RelativeLayout mNewsMainLayout;

    TextView mTryAgainBtn;

    /**
     * Set when a request starts and cleared in its callbacks; the scroll and refresh triggers
     * check it before sending.
     */
    boolean isLoading = false;

    /**
     * Set on response_code 201 and checked before paging; only refresh, reloadTopNews and a
     * language change clear it.
     */
    boolean hasReachedEndOfRecord = false;

    /**
     * True for pull-to-refresh and reloadTopNews: the request asks for start 0, no footer row is
     * added, and a 200 answer replaces the list instead of appending.
     */
    boolean isFromRefreshLayout = false;

    /**
     * Set through setNeedToReload and cleared when reloadTopNews runs.
     */
    public boolean needToReload = false;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * List size captured when a request is sent, before the footer row is added; the callbacks use
     * it to decide whether to drop the last row and where the inserted range begins.
     */
    int newsListSize;

    private LinearLayoutManager mLayoutManager;

    //native ads related data

    int adsIntexes[] = new int[]{2, 4}; //at which position NativeAd have to appear

    /**
     * With adsIntexes {2, 4}, a first-time run gives the first ad key 1 and leaves this at 5, so
     * the following ads get 5, 9, 13 and so on.
     */
    int adsPosition = 0; //At which position the AdView should added in recyclerview
    /**
     * It indexes adsPositions, and placeAdOnPosition advances it by one for each ad it actually
     * inserts.
     */
    int adsPos = 0; // To add ads in certain(adsIntexes) interval iam using this variable to find current location of the Ad view

    int adsPositions[] = new int[1000]; // Out of bound issue if so iam already initializing array with 1000
    /**
     * Subtracted from the list size to get the server start offset, because ad rows are not server
     * items.
     */
    int noOfAdsInContentList = 0; // In the total news list how many ads are present

    /**
     * Keys are positions in the merged news-and-ads list; an empty map is what lets the success
     * handler compute fresh slots.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<>(); // How many adds required to display in the list
    /**
     * When true, the first slot is offset by the current list size so new slots fall after the
     * rows already shown.
     */
    boolean isFromScroll = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.top_news_fragment, container, false);

        // Paired with removeTryAgainNotifier in onDestroy.
        DONApplication.getInstance().addTryAgainNotifier(this);

        // Replaces the inline default; index 0 is the first ad's one-based slot and index 1 the
        // gap between later ads.
        adsIntexes = DONApplication.nativeAdsPositionInList;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
        bottomProgressBar = (LinearLayout) rootView.findViewById(R.id.bottomProgressBarLL);

        mNewsMainLayout = (RelativeLayout) rootView.findViewById(R.id.news_main_layout);
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);


        progressBar.setVisibility(View.VISIBLE);

        // setScrollBottomListener casts this manager to LinearLayoutManager, so it has to stay a
        // LinearLayoutManager subtype.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Set the color scheme for the SwipeRefreshLayout by providing 4 color resource ids
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);

        mTopNewsList = new ArrayList<>();

        setupRecyclerView();

        // Ad slots are computed before the first request, so the first 200 answer finds adsMap
        // filled and merges ads straight into the first page.
        if (Utils.isNetworkAvailable(getActivity())) {
            loadFacebookNativeAds();
            setCouponListDatas();
        }

        // Installed even when offline, so paging works once a later load succeeds.
        setScrollBottomListener();
        setPaddindAndMargin();


        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mNewsMainLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
        }

        /**
         * setOnRefreshListener is indicates when the user takes some action that should initiate a refresh
         * for the new data.
         */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Ignored while offline or while a request is pending; the else branch stops the
                // spinner the swipe started so it does not keep spinning.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading) {

                    mNoInternetView.setVisibility(View.GONE);
                    mNewsMainLayout.setVisibility(View.VISIBLE);

                    hasReachedEndOfRecord = false;
                    isFromRefreshLayout = true;

                    // Ad counters restart so the offset and ad placement begin again from the top
                    // of the new list.
                    adsPos = 0;
                    noOfAdsInContentList = 0;

                    setCouponListDatas();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // A new EndOfRecyclerItemIndicator replaces the previous one after every refresh
                // attempt.
                setScrollBottomListener();
            }
        });

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes through the application instead of calling setCouponListDatas here.
                DONApplication.getInstance().notifyTryAgain();
            }
        });

        return rootView;
    }

    /**
     * Acts on the RecyclerView from the last onCreateView, since the field is static.
     */
    public static void scrollRecyclerViewToTop() {
        recyclerView.smoothScrollToPosition(-10);
    }

    /**
     * Same steps as the pull-to-refresh listener, but turns the spinner on first because no swipe
     * gesture started it.
     */
    public void reloadTopNews() {
        needToReload = false;
        mSwipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(getActivity()) && !isLoading) {

            mNoInternetView.setVisibility(View.GONE);
            mNewsMainLayout.setVisibility(View.VISIBLE);

            hasReachedEndOfRecord = false;
            isFromRefreshLayout = true;

            adsPos = 0;
            noOfAdsInContentList = 0;

            setCouponListDatas();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setScrollBottomListener();
    }

    void setScrollBottomListener() {

        // The manager is read back and reset, then a new end-of-list listener replaces the old
        // one; this runs after every page, merge and refresh.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);

        /*
        Scroll the list for pagination
         */
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {

                // Paging needs network, no pending request, no 201 seen and at least one row, so
                // it cannot start before a first page has arrived.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && mTopNewsList.size() > 0) {
                    isLoading = true;
                    setCouponListDatas();
                }
            }
        });
    }


    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        // The news adapter is wrapped in an alpha and then a scale animation adapter; the fragment
        // keeps mTopNewsAdapter to post item notifications.
        mTopNewsAdapter = new NewsRecyclerListViewAdapter(getActivity(), mTopNewsList,
                2, "");

       /*
        //Recyclerview item animation
         */
        recyclerView.setItemAnimator(new FadeInAnimator());

        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mTopNewsAdapter);

        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        recyclerView.setAdapter(scaleAdapter);
    }

    private void setPaddindAndMargin() {
        // Converts dp to px with rounding: at density 2.0, 3 dp gives (int)(6 + 0.5) = 6 px; at
        // 1.5 it gives (int)(4.5 + 0.5) = 5 px.
        final float scale = getResources().getDisplayMetrics().density;
        final int margin_4_dp = (int) (4 * scale + 0.5f);
        final int padding_3_dp = (int) (3 * scale + 0.5f);

        // Padding is applied only below API level 21.
        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(padding_3_dp, padding_3_dp, padding_3_dp, padding_3_dp);
        }
    }

    /**
     * Sends one page request; what it asks for and how the list changes depend on
     * isFromRefreshLayout and the size snapshot, and all results are applied in the callbacks.
     */
    public void setCouponListDatas() {
        isLoading = true;

        try {
            newsListSize = mTopNewsList.size();
            // A paging request appends a null footer row; an empty list shows the full-screen
            // progress bar instead; refresh requests do neither.
            if (!isFromRefreshLayout) {
                if (newsListSize <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    mTopNewsList.add(null);
                    mTopNewsAdapter.notifyItemInserted(mTopNewsList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestParams params = new RequestParams();

        //uid, start, count, language, location(optional).
        params.add("uid", "" + Preferences.getUserId(getActivity()));

        // Counts only news rows: with 24 rows of which 4 are ads, start is 24 - 4 = 20. Refresh
        // always asks from 0.
        if (isFromRefreshLayout) {
            params.add("start", "0");
        } else {
            params.add("start", "" + (newsListSize - noOfAdsInContentList));
        }

        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("language", Preferences.getNewsLanguage());

        String location = Preferences.getLocation();
        // The location parameter is sent only when a non-empty value is stored.
        if (!location.isEmpty()) {
            params.add("location", location);
        }

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443); // http on port 80 and https on port 443
        String URL = "https://api.newsfeed.example/api/getTopNewsV3.php";
        Log.i("TopNews-------------", "GET_TOP_NEWS_DATA");
        client.get(null, URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // UI and flag updates happen only while the fragment is attached; otherwise only
                // shiftTimerView runs and isLoading stays set.
                if (isAdded()) {

                    // For hi, ta and be the whole JSON text is URL-decoded and parsed again; if
                    // that throws, the undecoded response is used.
                    if (Preferences.getNewsLanguage().equals("hi")
                            || Preferences.getNewsLanguage().equals("ta")
                            || Preferences.getNewsLanguage().equals("be")) {

                        try {

                            String url = response.toString();
                            String decodedURL = URLDecoder.decode(url, "UTF-8");
                            response = new JSONObject(decodedURL);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    progressBar.setVisibility(View.GONE);

                    try {

                        // If the list was non-empty at request time its last row is removed; for a
                        // paging request that row is the null footer appended before sending.
                        if (newsListSize > 0) {
                            mTopNewsList.remove(mTopNewsList.size() - 1);
                            mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                   /*
                    response_code 200 - success
                    response_code 201 - no more news
                   */

                    try {
                        // 201 means no more news; the empty-result text appears only when nothing
                        // has been loaded at all.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            if (mTopNewsList.size() <= 0) {
                                textViewNoResultToShow.setVisibility(View.VISIBLE);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            textViewNoResultToShow.setVisibility(View.GONE);
                            // A refresh discards the old rows and all ad state, then computes
                            // slots from position zero for the now empty list.
                            if (isFromRefreshLayout) {
                                mTopNewsList.clear();
                                mTopNewsAdapter.notifyDataSetChanged();

                                adsMap.clear();
                                adsPos = 0;
                                noOfAdsInContentList = 0;

                                isFromScroll = false;

                                loadFacebookNativeAds();

                            }

                            //we added this check to load ads on scrollstate
                            if (DONApplication.isFBNativeAdsInListShow && adsMap.size() <= 0) {

                                // Runs only when ads are enabled and no slots are pending; the
                                // offset puts them after the current rows, e.g. with 20 rows and
                                // adsIntexes {2, 4} the first key is 2 - 1 + 20 = 21.
                                isFromScroll = true;
                                loadFacebookNativeAds();
                            }
                            // New rows go after all existing rows, including ad rows.
                            mTopNewsList.addAll(DataParser.parseNewsDatas(response, Preferences.getNewsLanguage()));

                            if (DONApplication.isFBNativeAdsInListShow)
                                placeAdOnPosition(null);


                             /*
                            This should be called after every pagination or before sending new request
                             */
                            setScrollBottomListener();

                            /*
                            This call is used to show the animation effect for every new item added in the list
                             */
                            if (newsListSize != 0 && !isFromRefreshLayout) {
                                // Paging animates only the appended range, e.g. 20 rows before and
                                // 30 after notifies 10 insertions starting at 20; refresh and
                                // first page use a full notifyDataSetChanged.
                                mTopNewsAdapter.notifyItemRangeInserted(newsListSize, mTopNewsList.size() - newsListSize);
                            } else {
                                mTopNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Flags are cleared only after the response is handled, so the triggers stay
                    // blocked meanwhile.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                }

                // Called even when the fragment is detached.
                DONApplication.getInstance().shiftTimerView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {

                    // With no rows the offline view replaces the list; with rows the list stays
                    // visible.
                    if (mTopNewsList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mNewsMainLayout.setVisibility(View.GONE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    isLoading = false;

                    // Only a trailing null is removed, so a real last row is kept.
                    if (mTopNewsList.size() > 0 && mTopNewsList.get(mTopNewsList.size() - 1) == null) {
                        mTopNewsList.remove(mTopNewsList.size() - 1);
                        mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                try {
                    // Unlike the JSON failure handler, this one also hides both progress bars.
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    // When rows exist, the last entry is removed if it is the footer. When
                    // none exist, the offline view is shown.
                    if (mTopNewsList.size() > 0) {
                        if (mTopNewsList.get(mTopNewsList.size() - 1) == null) {
                            mTopNewsList.remove(mTopNewsList.size() - 1);
                            mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                        }
                    } else {

                        mNoInternetView.setVisibility(View.VISIBLE);
                        mNewsMainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the application from calling back into this fragment after it is destroyed.
        DONApplication.getInstance().removeTryAgainNotifier(this);
    }

    @Override
    public void notifyInternetConnected() {
        // Unlike the scroll and refresh triggers, this path sends a request without checking
        // isLoading.
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mNewsMainLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
            mNewsMainLayout.setVisibility(View.VISIBLE);
            setCouponListDatas();
        }
    }

    @Override
    public void newsLanguageChanged() {
        // List and paging state are reset; since the list is empty and this is not a refresh, the
        // next request starts at 0 and shows the full-screen progress bar. adsMap is not cleared
        // here.
        mTopNewsList.clear();
        hasReachedEndOfRecord = false;

        adsPos = 0;
        noOfAdsInContentList = 0;
        mTopNewsAdapter.notifyDataSetChanged();

        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mNewsMainLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
            mNewsMainLayout.setVisibility(View.VISIBLE);

            adsPos = 0;
            noOfAdsInContentList = 0;

            setCouponListDatas();
        }
    }

    @Override
    public void setNeedToReload(boolean needToReload) {
        this.needToReload = needToReload;
    }

    /**
     * Assigns ads to merged-list positions in adsMap and adsPositions, then merges them when ads
     * are enabled. The assignment made while the map is empty uses adsIntexes[0] - 1, offset by
     * the list size when isFromScroll; each later one takes adsPosition and steps it by
     * adsIntexes[1].
     */
    public void loadFacebookNativeAds() {
        Log.i("loadFacebookNativeAds", "Loaded");
        try {
            List<NativeAd> nativeList = new ArrayList<>();

            // The shared ad list is added four times and shuffled, so each ad appears four times
            // in random order and four times as many slots are filled.
            nativeList.addAll(DONApplication.facebookNativeAdsList);
            nativeList.addAll(DONApplication.facebookNativeAdsList);
            nativeList.addAll(DONApplication.facebookNativeAdsList);
            nativeList.addAll(DONApplication.facebookNativeAdsList);

            // A nano-time seed gives a different order on each call.
            long seed = System.nanoTime();
            Collections.shuffle(nativeList, new Random(seed));
            for (int i = 0; i < nativeList.size(); i++) {

                NativeAd nativeAd = nativeList.get(i);

                // With adsIntexes {2, 4}, not from scroll and an empty map, the first ad gets key
                // 1 and adsPosition becomes 5.
                if (adsMap.size() < 1) { //First time

                    if (adsIntexes[0] > 0) {
                        // If we loaded data from Scroll listener then we add mTopNewsList.size() to
                        // the existing data
                        if (isFromScroll) {
                            adsMap.put(adsIntexes[0] - 1 + mTopNewsList.size(), nativeAd);
                            adsPositions[i] = adsIntexes[0] - 1 + mTopNewsList.size();

                            adsPosition = adsIntexes[0] - 1 + mTopNewsList.size() + adsIntexes[1];
                        } else {
                            adsMap.put(adsIntexes[0] - 1, nativeAd);
                            adsPositions[i] = adsIntexes[0] - 1;

                            adsPosition = (adsIntexes[0] - 1) + adsIntexes[1];
                        }

                    } else {
                        // A first slot value of zero or less puts the first ad at position 0, or
                        // at the end of the current list when from scroll.
                        if (isFromScroll) {

                            adsMap.put(0 + mTopNewsList.size(), nativeAd); //Add at 0th position
                            adsPositions[i] = 0 + mTopNewsList.size();

                            adsPosition = 0 + mTopNewsList.size() + adsIntexes[1];
                        } else {
                            adsMap.put(0, nativeAd); //Add at 0th position
                            adsPositions[i] = 0;

                            adsPosition = 0 + adsIntexes[1];
                        }
                    }

                } else { // Second run

                    adsMap.put(adsPosition, nativeAd);
                    // adsPositions is filled by loop index i, while placeAdOnPosition reads it by
                    // adsPos.
                    adsPositions[i] = adsPosition;

                    adsPosition += adsIntexes[1];
                }
            }

            if (DONApplication.isFBNativeAdsInListShow) {
                placeAdOnPosition(null);

                // Calls from the success handler set isFromScroll and rely on its own notification
                // instead.
                if (!isFromScroll) //First time refreshing list
                    mTopNewsAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds mTopNewsList with ads inserted. con is the index the next entry will have in the
     * rebuilt list; an ad goes before row i when con equals adsPositions[adsPos], the map has an
     * ad at that key, and neither row i nor the previously emitted entry is an ad. Example:
     * positions {1, 5} over rows n0 to n4 gives n0, ad, n1, n2, n3, ad, n4.
     */
    void placeAdOnPosition(List<NativeAd> nativeAdList) {

        try {

            List<NewsDetails> newsDetailsList = new ArrayList<>();

            int con = 0; // Position counter in the merged list, including inserted ads

            for (int i = 0; i < mTopNewsList.size(); i++) {

                boolean isAdViewAdded = false; // Initial assume that the adview not added


                // The first row has no previously emitted entry to check, hence the separate
                // branch.
                if (i <= 0) {

                    if (con == adsPositions[adsPos] && !mTopNewsList.get(i).isFacebookNativeAd()) {

                        if (adsMap.get(adsPositions[adsPos]) != null) {

                            newsDetailsList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                            adsPos++;
                            isAdViewAdded = true; // Adview added
                            noOfAdsInContentList++;
                        }
                    }

                } else {

                    // Checking the previous entry keeps two ads from becoming adjacent; ad rows
                    // already in mTopNewsList are copied like news rows and count toward con.
                    if (con == adsPositions[adsPos] && !newsDetailsList.get(newsDetailsList.size() - 1).isFacebookNativeAd() && !mTopNewsList.get(i).isFacebookNativeAd()) {

                        if (adsMap.get(adsPositions[adsPos]) != null) {

                            newsDetailsList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                            adsPos++;
                            isAdViewAdded = true; // Adview added
                            noOfAdsInContentList++;
                        }
                    }
                }

                newsDetailsList.add(mTopNewsList.get(i)); // Now add our news content in list

                // An inserted ad takes one index before the row, so con advances by two.
                if (isAdViewAdded) { //Iam using this flag for avoiding too much if conditions
                    con++; //Here initially incremented -> then check -> then added
                }

                con++; //Here first check -> then added -> then incremented
            }


            // The same list object is refilled instead of replaced, so references to mTopNewsList
            // stay valid; callers post the adapter notification.
            mTopNewsList.clear();
            mTopNewsList.addAll(newsDetailsList);



            setScrollBottomListener();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
