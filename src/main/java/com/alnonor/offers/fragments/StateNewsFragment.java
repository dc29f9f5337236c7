/*
 * Shows a paged, pull-to-refresh list of news for the saved state (and city, when one is saved),
 * fetched from a web API, with native ads mixed into the rows at planned positions. onCreateView
 * builds the views and adapter, plans ad positions and asks for the first page. Scrolling to the
 * bottom, a swipe refresh, reloadStateNews, notifyInternetConnected and newsLanguageChanged all
 * lead into setCouponListDatas. Its response handler appends the parsed page to mTopNewsList,
 * placeAdOnPosition rebuilds that list with pending ads inserted, and the adapter is then
 * notified. The loading flags and the ad counters adsPos and noOfAdsInContentList are shared state
 * that the request and ad code read and update in turn.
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

public class StateNewsFragment extends Fragment implements TryAgain {
    private LinearLayoutManager mLayoutManager;
    /**
     * Static so the static scrollRecyclerViewToTop can reach it; it holds the view from the most
     * recent onCreateView of any instance.
     */
    private static RecyclerView recyclerView;
    private ProgressBar progressBar;
    View rootView;

    RelativeLayout mNewsMainLayout;
    LinearLayout mNoInternetView, bottomProgressBar;
    TextView mTryAgainBtn;

    NewsRecyclerListViewAdapter mTopNewsAdapter;

    TextView textViewNoResultToShow;
    /**
     * Size of mTopNewsList, ads included, taken when a request starts and before the loader row is
     * added; the success handler uses it to drop that row and to compute the inserted range.
     */
    int newsListSize;

    /**
     * Set while a request is in flight; the scroll, refresh and reload paths check it so they do
     * not start another request meanwhile.
     */
    boolean isLoading = false;
    /**
     * Set when the server answers with code 201; blocks further page loads until a refresh or
     * reload clears it.
     */
    boolean hasReachedEndOfRecord = false;
    /**
     * Marks a request as a refresh: it asks from offset 0, adds no loader row and, on success,
     * replaces the whole list; it is cleared once a response is handled.
     */
    boolean isFromRefreshLayout = false;
    /**
     * Public flag set through setNeedToReload and cleared when reloadStateNews runs.
     */
    public boolean needToReload = false;

    /**
     * Rows shown by the list: news items, inserted ads and, while a later page is loading, one
     * trailing null.
     */
    ArrayList<NewsDetails> mTopNewsList;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Ad layout: the first entry is the 1-based position of the first ad, the second the gap
     * between ads; with {2, 4} ads land at indexes 1, 5, 9 and so on. onCreateView replaces these
     * defaults with the application's setting.
     */
    int[] adsIntexes = {2, 4};
    /**
     * Next list index to hand to an ad while loadFacebookNativeAds plans positions.
     */
    int adsPosition = 0;
    /**
     * Index into adsPositions of the next ad that placeAdOnPosition still has to insert.
     */
    int adsPos = 0;

    /**
     * Planned ad indexes, filled in the order of the shuffled ad list; adsMap holds the ad for
     * each index.
     */
    int[] adsPositions = new int[1000];
    /**
     * Number of ads inserted into mTopNewsList; subtracted from the list size so the request
     * offset counts news items only.
     */
    int noOfAdsInContentList = 0;
    /**
     * Ad for each planned list index; cleared on a new view and when a refresh returns data.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<Integer, NativeAd>();

    /**
     * When true, newly planned ad positions are shifted by the current list length so they fall
     * inside the page about to be appended.
     */
    boolean isFromScroll = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.top_news_fragment, container, false);
        // Registers this fragment as a TryAgain listener with the application; onDestroy
        // unregisters it.
        DONApplication.getInstance().addTryAgainNotifier(this);
        adsIntexes = DONApplication.nativeAdsPositionInList;

        //Initialize UI
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
        bottomProgressBar = (LinearLayout) rootView.findViewById(R.id.bottomProgressBarLL);
        mNewsMainLayout = (RelativeLayout) rootView.findViewById(R.id.news_main_layout);

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        //Initially set progress bar visible
        progressBar.setVisibility(View.VISIBLE);

        // setScrollBottomListener later casts this manager to LinearLayoutManager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark);

        // A new view starts with an empty list and no ads planned or placed.
        mTopNewsList = new ArrayList<>();
        adsMap.clear();
        adsPos = 0;
        noOfAdsInContentList = 0;
        isFromScroll = false;

        //setup adapter to recyclerview
        setupRecyclerView();

        // The adapter must exist before this point, since both calls below notify it. Offline,
        // nothing is requested and the no-internet view is shown instead.
        if (Utils.isNetworkAvailable(getActivity())) {
            loadFacebookNativeAds();
            setCouponListDatas();
        }

        //Initially set scroll bottom listener
        setScrollBottomListener();

        setPaddindAndMargin();

        //Show no internet view when offline
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mNewsMainLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
        }

        //Set refresh event listener on swipe
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while a request is running, or while offline, just stops the spinner;
                // otherwise the list is requested again from offset 0 and the ad counters restart
                // so ads are placed from the top.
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

                //Re initialize listener on refreshLayout call
                setScrollBottomListener();
            }
        });

        //Initialize Try again button click event
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DONApplication.getInstance().notifyTryAgain();
            }
        });


        return rootView;
    }

    /**
     * Acts on the RecyclerView from the most recent onCreateView, so that method must have run at
     * least once.
     */
    public static void scrollRecyclerViewToTop() {
        recyclerView.smoothScrollToPosition(-10);
    }

    /**
     * Same steps as a swipe refresh, except that it shows the refresh spinner first and clears
     * needToReload; when offline or busy the spinner is stopped again at once.
     */
    public void reloadStateNews() {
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

        //Re initialize listener on refreshLayout call
        setScrollBottomListener();
    }

    //Set scroll listener when recycler view reached at bottom of the list
    void setScrollBottomListener() {
        // Reuses the manager set in onCreateView; each call installs a new
        // EndOfRecyclerItemIndicator, replacing the previous scroll listener.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // A bottom hit loads the next page only when online, idle, not at the end and
                // after a first page exists; an empty list is left to the first load.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && mTopNewsList.size() > 0) {
                    isLoading = true;
                    setCouponListDatas();
                }
            }
        });
    }

    //Setup RecyclerView with datas
    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        // The adapter is given mTopNewsList and the saved state name; this fragment edits
        // mTopNewsList and then calls the adapter's notify methods. It is wrapped in alpha and
        // scale animation adapters before being set.
        mTopNewsAdapter = new NewsRecyclerListViewAdapter(getActivity(), mTopNewsList, 4, Preferences.getSavedStateName());
        recyclerView.setItemAnimator(new FadeInAnimator());
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mTopNewsAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);

        recyclerView.setAdapter(scaleAdapter);
    }

    //Setup padding and margin
    private void setPaddindAndMargin() {
        // convert the DP into pixel
        float scale = getResources().getDisplayMetrics().density;
        // Standard dp-to-pixel rounding: on a 1.5-density screen, 3dp gives (int)(4.5 + 0.5) = 5
        // pixels.
        int margin_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);

        //Add padding if version is lower than 21
        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
        }
    }

    //Retrieve news list
    public void setCouponListDatas() {
        // Set here as well, so callers other than the scroll listener also block further scroll
        // loads.
        isLoading = true;

        //Add null to show bottom loading progress
        try {
            // Read before the loader row is added, so it counts news and ads only.
            newsListSize = mTopNewsList.size();

            // A refresh shows only the swipe spinner and a first load shows the center progress
            // bar; a later page gets a trailing null row, taken out again when the response is
            // handled.
            if (!isFromRefreshLayout) {
                if (newsListSize <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    //Add null to show bottom loading progress
                    mTopNewsList.add(null);
                    mTopNewsAdapter.notifyItemInserted(mTopNewsList.size() - 1);
                }
            }
        } catch (Exception e) {
            // Errors here are only logged, so the request is still sent.
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        // A refresh starts at 0. Otherwise the offset counts news items only: with 22 rows of
        // which 2 are ads, start is 20.
        if (isFromRefreshLayout) {
            params.add("start", "0");
        } else {
            params.add("start", "" + (newsListSize - noOfAdsInContentList));
        }
        // Page size comes from preferences; the city is sent only when a location is saved.
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("language", Preferences.getNewsLanguage());

        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("city", location);
        }
        params.add("state", Preferences.getSavedStateName());


        // Ports 80 and 443 are the HTTP and HTTPS ports; a new client is created per request.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        String api = "https://news-service.example/api/getNewsByLocation.php";
        Log.i("CityNews-------------", "GET_CITY_NEWS_DATA");
        client.get(null, api, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // UI work is skipped once the fragment is detached, but shiftTimerView below still
                // runs.
                if (StateNewsFragment.this.isAdded()) {
                    // Decode URL-encoded response for these languages
                    if (Preferences.getNewsLanguage().equals("hi") || Preferences.getNewsLanguage().equals("ta")
                            || Preferences.getNewsLanguage().equals("be")) {
                        // For these three language codes the whole JSON text is URL-decoded and
                        // parsed again; if that fails the undecoded response is kept.
                        try {
                            String utfEncode = URLDecoder.decode(response.toString(), "UTF-8");
                            response = new JSONObject(utfEncode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //Hide Progress bar
                    progressBar.setVisibility(View.GONE);

                    // When the list was non-empty at request time its last entry is dropped; for a
                    // page load that is the null row added in setCouponListDatas.
                    try {
                        //Remove null after getting data from server api
                        if (newsListSize > 0) {
                            mTopNewsList.remove(mTopNewsList.size() - 1);
                            mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Code 201 means no more records: paging stops and, with an empty list,
                        // the no-result text appears. Code 200 carries a page. Any other code
                        // leaves the rows as they are, while the loading flags below are still
                        // cleared.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;

                            if (mTopNewsList.size() <= 0) {
                                textViewNoResultToShow.setVisibility(View.VISIBLE);
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            textViewNoResultToShow.setVisibility(View.GONE);

                            // A refresh replaces the old rows only once new data has arrived, then
                            // restarts ad planning from index 0 on the empty list.
                            if (isFromRefreshLayout) {
                                mTopNewsList.clear();
                                mTopNewsAdapter.notifyDataSetChanged();
                                adsMap.clear();
                                adsPos = 0;
                                noOfAdsInContentList = 0;
                                isFromScroll = false;
                                loadFacebookNativeAds();
                            }

                            // With no ads planned yet, positions are planned from the current end
                            // of the list so they fall in the page about to be added; with {2, 4}
                            // and 20 rows: 21, 25, 29.
                            if (DONApplication.isFBNativeAdsInListShow && adsMap.size() <= 0) {
                                isFromScroll = true;
                                loadFacebookNativeAds();
                            }

                            // Parsed items are appended; placeAdOnPosition then rebuilds the list
                            // with any pending ads inserted.
                            mTopNewsList.addAll(DataParser.parseNewsDatas(response, Preferences.getNewsLanguage()));

                            if (DONApplication.isFBNativeAdsInListShow) {
                                placeAdOnPosition(null);
                            }
                            setScrollBottomListener();

                            // An appended page gets a range insert starting at the old size; a
                            // first page or a refresh gets a full redraw.
                            if (newsListSize != 0 && !isFromRefreshLayout) {
                                mTopNewsAdapter.notifyItemRangeInserted(newsListSize, mTopNewsList.size() - newsListSize);
                            } else {
                                mTopNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Loading ends here for both codes, letting the next scroll or refresh start a
                    // request.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }

                DONApplication.getInstance().shiftTimerView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // called when request fails
                try {
                    // With nothing loaded the no-internet view replaces the list; otherwise the
                    // rows stay and only the loading state and loader row are cleared.
                    if (mTopNewsList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mNewsMainLayout.setVisibility(View.GONE);
                    }

                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    isLoading = false;

                    //Remove null after getting data from server api
                    if (mTopNewsList.size() > 0 && mTopNewsList.get(mTopNewsList.size() - 1) == null) {
                        // Only a trailing null loader row is removed here.
                        mTopNewsList.remove(mTopNewsList.size() - 1);
                        mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same clean-up as the JSON failure, and it also hides both progress bars.
                super.onFailure(statusCode, headers, responseString, throwable);
                // called when request fails with a non-JSON response
                try {
                    //hide progress view
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                    //Remove null after getting data from server api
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
        // Pairs with the registration in onCreateView.
        DONApplication.getInstance().removeTryAgainNotifier(this);
    }

    @Override
    public void notifyInternetConnected() {
        // Called on a retry; when online it requests with the current offset, so an empty list
        // starts from 0 with the center progress bar.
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
        // A language change drops every row and restarts the ad counters, then requests from
        // offset 0 when online.
        mTopNewsList.clear();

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
     * Plans ad positions in adsMap and adsPositions; rows change only when placeAdOnPosition runs.
     */
    public void loadFacebookNativeAds() {
        Log.i("loadFacebookNativeAds", "Loaded");

        try {
            List<NativeAd> aNativeAds = new ArrayList<>();
            // Each application ad is added four times, then the copies are shuffled with a time
            // seed, so an ad can recur and the order differs per call.
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);

            //Shuffle facebook ads list
            long seed = System.nanoTime();
            Collections.shuffle(aNativeAds, new Random(seed));

            for (int i = 0; i < aNativeAds.size(); i++) {
                NativeAd nativeAd = aNativeAds.get(i);

                // The first ad of an empty map goes at adsIntexes[0] - 1, or 0 when that setting
                // is not positive; each later ad goes adsIntexes[1] further. With {2, 4} and
                // isFromScroll false: 1, 5, 9, 13.
                if (adsMap.size() < 1) {

                    if (adsIntexes[0] > 0) {
                        if (isFromScroll) {
                            // From a scroll the same start is shifted by the current list length.
                            adsMap.put(adsIntexes[0] - 1 + mTopNewsList.size(), nativeAd);
                            adsPositions[i] = adsIntexes[0] - 1 + mTopNewsList.size();
                            adsPosition = adsIntexes[0] - 1 + mTopNewsList.size() + adsIntexes[1];
                        } else {
                            adsMap.put(adsIntexes[0] - 1, nativeAd);
                            adsPositions[i] = adsIntexes[0] - 1;
                            adsPosition = adsIntexes[0] - 1 + adsIntexes[1];
                        }
                    } else {
                        if (isFromScroll) {
                            adsMap.put(0 + mTopNewsList.size(), nativeAd);
                            adsPositions[i] = 0 + mTopNewsList.size();
                            adsPosition = 0 + mTopNewsList.size() + adsIntexes[1];
                        } else {
                            adsMap.put(0, nativeAd);
                            adsPositions[i] = 0;
                            adsPosition = 0 + adsIntexes[1];
                        }
                    }
                } else {
                    // When adsMap already holds ads on entry, every ad takes this branch and
                    // continues from the last adsPosition.
                    adsMap.put(adsPosition, nativeAd);
                    adsPositions[i] = adsPosition;

                    adsPosition = adsPosition + adsIntexes[1];
                }
            }

            // Ads go into the current rows at once; a scroll-time call leaves the adapter notice
            // to its caller, which appends a page next.
            if (DONApplication.isFBNativeAdsInListShow) {
                placeAdOnPosition(null);

                if (!isFromScroll) {
                    mTopNewsAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mTopNewsList, inserting a pending ad before a row when the row's new index equals
     * adsPositions[adsPos], neither that row nor the entry before it is an ad, and adsMap has an
     * ad there. now tracks the index in the new list, so it rises by two after an insert. With
     * positions 1, 5 and rows A to E: A, ad, B, C, D, ad, E. adsPos advances per insert, so placed
     * ads are skipped on later calls.
     */
    void placeAdOnPosition(List<NativeAd> aNativeAds) {
        //add marked item at visible position
        try {
            List<NewsDetails> couponDetailsList = new ArrayList<>();
            boolean isContains = false;

            int now = 0;
            for (int i = 0; i < mTopNewsList.size(); i++) {
                isContains = false;

                // From the second row on, the last built entry must not be an ad, so two ads never
                // sit side by side.
                if (i > 0) {
                    if (now == adsPositions[adsPos] && !couponDetailsList.get(couponDetailsList.size() - 1).isFacebookNativeAd() &&
                            !mTopNewsList.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos]) != null) {
                        couponDetailsList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isContains = true;
                        noOfAdsInContentList++;
                    }
                } else {
                    // The first row has no earlier entry to check.
                    if (now == adsPositions[adsPos] && !mTopNewsList.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos]) != null) {
                        couponDetailsList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isContains = true;
                        noOfAdsInContentList++;
                    }
                }

                couponDetailsList.add(mTopNewsList.get(i));

                if (isContains) {
                    now++;
                }
                now++;
            }

            // The rebuilt rows replace the old content in the same list object.
            mTopNewsList.clear();
            mTopNewsList.addAll(couponDetailsList);

            setScrollBottomListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
