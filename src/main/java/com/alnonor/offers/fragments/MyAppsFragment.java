/*
 * Shows app offers in a grid. setCouponListDatas fetches a page of offers from the server, and a
 * successful response then calls loadAppNextAds to append ads from AppnextAPI, which are filtered
 * and ordered by preference flags. Both requests write into appsListDatas, the list the adapter
 * displays, and they coordinate through the shared flags isLoading, appNextAppsLoaded and
 * isFromRefreshLayout and the current clickId. onCreateView only builds the views and issues no
 * request. Loading starts from loadMyApps, a swipe refresh, reloadApps, reload or
 * notifyInternetConnected, and in every case the server request runs first, so server offers come
 * before AppNext ads in the list.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.AppsRecyclerGridViewAdapter;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.beans.AppsDetails;
import com.alnonor.offers.interfaces.TryAgain;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

public class MyAppsFragment extends Fragment implements TryAgain {

    /**
     * The adapter is built around appsListDatas itself, so each change to that list is followed
     * here by a matching notify call on this adapter.
     */
    AppsRecyclerGridViewAdapter appsAdapter;

    private RecyclerView recyclerView;
    /**
     * appsListDatas backs the grid; appsListDatasAppNext holds the country-filtered ads of the
     * latest AppNext response before they are merged into appsListDatas.
     */
    ArrayList<AppsDetails> appsListDatas, appsListDatasAppNext;
    /**
     * Set at the start of each server request; only the AppNext callbacks and the string-variant
     * failure handler clear it.
     */
    boolean isLoading = false;
    /**
     * Becomes true when the server answers with response code 201.
     */
    boolean hasReachedEndOfRecord = false;
    private LinearLayoutManager mLayoutManager;
    LinearLayout bottomProgressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    TextView textViewNoResultToShow;
    public RelativeLayout appNextProgress;
    /**
     * Set when an AppNext request starts. While it is true, a later 200 response outside a refresh
     * neither clears nor re-adds server offers. Refresh, reloadApps, reload and
     * notifyInternetConnected reset it.
     */
    boolean appNextAppsLoaded = false;
    /**
     * True only while a swipe-refresh request is in flight. It forces start=0, keeps the centre
     * progress bar hidden and makes a 200 response clear the list. Every server response handled
     * while the fragment is added, and every failure, resets it.
     */
    boolean isFromRefreshLayout = false;


    RelativeLayout mAppsOfferLayout;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;

    /**
     * Set by loadMyApps when it finds the list empty; notifyInternetConnected reloads only once
     * this is true.
     */
    public boolean isLoadDataCalled = false;
    /**
     * Written by setNeedToReload and cleared by loadMyApps and reload.
     */
    public boolean needToReload = false;

    public void scrollRecyclerViewToTop() {
        recyclerView.smoothScrollToPosition(-10);
    }

    View rootView;
    Button buttonSave;
    /**
     * The postback is clickId and user id joined by "|", for example clickId "abc" and user 42
     * give "abc|42". loadAppNextAds rebuilds it before each AppNext request because the reload
     * paths replace clickId.
     */
    String appNextPostBackUrl = "", clickId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.myapps_fragment, container, false);

        clickId = Utils.getRandomClickId();
        appNextPostBackUrl = clickId + "|" + Preferences.getUserId(getActivity());

        // The try-again registration is undone in onDestroy.
        DONApplication.getInstance().addTryAgainNotifier(this);
        DONApplication.getInstance().setAppFragment(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
        bottomProgressBar = (LinearLayout) rootView.findViewById(R.id.bottomProgressBarLL);
        mAppsOfferLayout = (RelativeLayout) rootView.findViewById(R.id.coupons_layout);
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        appNextProgress = (RelativeLayout) rootView.findViewById(R.id.appNextProgress);
        // Raises the AppNext loading overlay above its sibling views so it is not hidden behind
        // the grid.
        appNextProgress.bringToFront();
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        // The centre spinner stays visible until a handled server response or the string-variant
        // failure hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The list must exist before setupRecyclerView, because the adapter is given this same
        // instance.
        appsListDatas = new ArrayList<AppsDetails>();
        setupRecyclerView();

        // Sets only the initial offline or online view; no data is requested here.
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mAppsOfferLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
            mAppsOfferLayout.setVisibility(View.VISIBLE);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the refresh spinner is just stopped. Online, appNextAppsLoaded is
                // cleared so that the 200 response both replaces the list and requests AppNext ads
                // again.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mNoInternetView.setVisibility(View.GONE);
                    mAppsOfferLayout.setVisibility(View.VISIBLE);
                    isFromRefreshLayout = true;
                    appNextAppsLoaded = false;
                    setCouponListDatas();
                }
                setScrollBottomListener();
            }
        });
        setScrollBottomListener();
        setPaddindAndMargin();

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DONApplication.getInstance().notifyTryAgain();
            }
        });

        return rootView;
    }


    /**
     * Loads only when the list is empty, so a call made after data is shown only clears
     * needToReload.
     */
    public void loadMyApps() {
        needToReload = false;
        if (appsListDatas.size() <= 0) {
            isLoadDataCalled = true;
            if (!Utils.isNetworkAvailable(getActivity())) {
                mNoInternetView.setVisibility(View.VISIBLE);
                mAppsOfferLayout.setVisibility(View.GONE);
            } else {
                mNoInternetView.setVisibility(View.GONE);
                mAppsOfferLayout.setVisibility(View.VISIBLE);
                appsListDatas.clear();
                if (appsAdapter != null) {
                    appsAdapter.notifyDataSetChanged();
                    // A fresh click id goes to the adapter now and is used in the next AppNext
                    // postback.
                    clickId = Utils.getRandomClickId();
                    appsAdapter.setClickId(clickId);
                }
                setCouponListDatas();
            }
        }
    }

    /**
     * Runs only when Preferences.IsAppNextFetch() is on. The flag is set before the asynchronous
     * request so that server responses arriving meanwhile leave the list alone.
     */
    void loadAppNextAds() {
        if (Preferences.IsAppNextFetch()) {
            appNextPostBackUrl = clickId + "|" + Preferences.getUserId(getActivity());
            appNextAppsLoaded = true;
            appNextProgress.setVisibility(View.VISIBLE);
            final AppnextAPI api = new AppnextAPI(getActivity(), "YOUR_APPNEXT_PLACEMENT_ID");
            api.setTrackImpression(true);

            api.setAdListener(new AppnextAPI.AppnextAdListener() {
                @Override
                public void onAdsLoaded(ArrayList<AppnextAd> appnextAds) {
                    isLoading = false;
                    appNextProgress.setVisibility(View.GONE);
                    appsListDatasAppNext = new ArrayList<AppsDetails>();
                    for (int i = 0; i < appnextAds.size(); i++) {
                        // Keeps only ads whose country is "IN" or "india", ignoring case, and
                        // reports an impression for each kept ad. A failing impression call is
                        // logged and the ad is still kept.
                        if (appnextAds.get(i).getCounty().equalsIgnoreCase("IN") || appnextAds.get(i).getCounty().equalsIgnoreCase("india")) {
                            appsListDatasAppNext.add(new AppsDetails(appnextAds.get(i), true));
                            try {
                                api.adImpression(appnextAds.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    boolean isAppNextSortingValidation = Preferences.isAppNextSortingValidation();
                    boolean isAppNextRateValidation = Preferences.isAppNextRateValidation();
                    int appnextMinAppsCount = Preferences.getAppNextMinAppsCount();
                    float appnextMinAppPrice = Preferences.getAppNextMinAppPrice();

                    if (isAppNextSortingValidation) {
                        // Sorts by revenue rate, highest first, because the second argument is
                        // compared against the first.
                        Collections.sort(appsListDatasAppNext, new Comparator<AppsDetails>() {
                            @Override
                            public int compare(AppsDetails appsDetails, AppsDetails appsDetails2) {
                                return appsDetails2.getAppnextAd().getRevenueRate().compareTo(appsDetails.getAppnextAd().getRevenueRate());
                            }
                        });
                    }
                    // Remembers where the ads start so that only the appended range is notified;
                    // for example, 30 offers plus 12 kept ads give notifyItemRangeInserted(30,
                    // 12).
                    final int insertStart = appsListDatas.size();
                    // With rate validation on and at least appnextMinAppsCount ads, each ad at or
                    // above appnextMinAppPrice is added. While appCount, which starts at 1, is
                    // still at or below the minimum count and sorting is on, cheaper ads are added
                    // too. Example with minimum count 3, minimum price 0.5 and sorted rates 0.9,
                    // 0.4, 0.3, 0.2: 0.9 is added (count 2), 0.4 is added (2 ≤ 3, count 3), 0.3 is
                    // added (3 ≤ 3, count 4) and 0.2 is skipped.
                    if (isAppNextRateValidation) {
                        if (appsListDatasAppNext != null && appsListDatasAppNext.size() >= appnextMinAppsCount) {
                            int appCount = 1;
                            for (int i = 0; i < appsListDatasAppNext.size(); i++) {
                                if ((Float.valueOf(appsListDatasAppNext.get(i).getAppnextAd().getRevenueRate()) * 1.0f) >= appnextMinAppPrice) {
                                    appsListDatas.add(appsListDatasAppNext.get(i));
                                    appCount++;
                                } else if (appCount <= appnextMinAppsCount && isAppNextSortingValidation) {
                                    appsListDatas.add(appsListDatasAppNext.get(i));
                                    appCount++;
                                }
                            }
                        } else {
                            // Fewer ads than the minimum count are all added without the price
                            // check.
                            appsListDatas.addAll(appsListDatasAppNext);
                        }
                    } else {
                        appsListDatas.addAll(appsListDatasAppNext);
                    }


                    appsAdapter.notifyItemRangeInserted(insertStart, appsListDatas.size() - insertStart);
                    appsAdapter.setClickId(clickId);
                    // The empty-state text depends on the whole list, server offers included, not
                    // only on the ads.
                    if (appsListDatas.size() <= 0) {
                        textViewNoResultToShow.setVisibility(View.VISIBLE);
                    } else {
                        textViewNoResultToShow.setVisibility(View.GONE);
                    }

                    // The loaded API instance is handed to DONApplication for use elsewhere.
                    DONApplication.getInstance().setAppnextAPI(api);

                }

                @Override
                public void onError(String s) {
                    appNextProgress.setVisibility(View.GONE);
                    isLoading = false;
                    if (appsListDatas.size() <= 0) {
                        textViewNoResultToShow.setVisibility(View.VISIBLE);
                    } else {
                        textViewNoResultToShow.setVisibility(View.GONE);
                    }
                }
            });

            // Asks for 20 ads, carrying the click id and user id as the postback.
            api.loadAds(new AppnextAdRequest().setCount(20).setPostback(appNextPostBackUrl));

        }
    }

    /**
     * Reuses whatever manager setupRecyclerView installed; the cast works because
     * GridLayoutManager extends LinearLayoutManager.
     */
    void setScrollBottomListener() {
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Requires network, no load in progress, the end not yet reached and a non-empty
                // list before it marks loading.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && appsListDatas.size() > 0) {
                    isLoading = true;
                }
            }
        });
    }


    @SuppressLint("NewApi")
    private void setupRecyclerView() {

        try {
            // Uses 2 columns when the smallest screen width is under 600dp and 3 otherwise; any
            // exception falls back to 2.
            if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
                // smartphone
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
            } else {
                // tablet
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
            }


        } catch (Exception e) {
            e.printStackTrace();
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));

        }


        // The adapter is wrapped first in an alpha animation adapter and then in a scale animation
        // adapter, and the RecyclerView holds the outer wrapper. Data notifications still go to
        // appsAdapter.
        appsAdapter = new AppsRecyclerGridViewAdapter(getActivity(), appsListDatas, clickId, this);

        recyclerView.setItemAnimator(new FadeInAnimator());

        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(appsAdapter);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);

        // Set the adapter
        recyclerView.setAdapter(scaleInAnimationAdapter);
    }

    private void setPaddindAndMargin() {
        // Converting padding and margin in dp to pixel
        final float scale = getResources().getDisplayMetrics().density;

        // Converts dp to pixels with rounding: at density 2.0, 4dp gives (int)8.5 = 8; at density
        // 1.5, 3dp gives (int)5.0 = 5.
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        // The padding is applied only on platforms older than Lollipop.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older than Lollipop
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
        }
    }

    /**
     * Requests up to 30 offers starting at the current list size, or at 0 during a refresh. For
     * example, with 30 items listed it sends start=30. The user id and language are always sent;
     * location is sent only when it is non-empty.
     */
    public void setCouponListDatas() {
        isLoading = true;
        if (!isFromRefreshLayout && appsListDatas.size() <= 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The client uses port 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        int total_coupons = appsListDatas.size();
        if (isFromRefreshLayout) {
            total_coupons = 0;
            params.add("start", "" + total_coupons);
        } else {
            params.add("start", "" + total_coupons);
        }
        params.add("count", "30");
        params.add("language", Preferences.getNewsLanguage());

        String preferenceLocation = Preferences.getLocation();
        if (!preferenceLocation.isEmpty()) {
            params.add("location", preferenceLocation);
        }
        myClient.get(null, "https://www.appoffers.example/api/getAppOffers.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // If the fragment is no longer added, the response is ignored entirely, including
                // the refresh-state reset below.
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Code 201 marks the end of the records. The "No offers for now" text is
                        // shown only when AppNext fetching is off, because otherwise ads may still
                        // fill the grid. If AppNext has not been requested yet, the list is
                        // emptied and ads are loaded, so the grid shows ads alone.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            try {
                                if (response.getString("message").equalsIgnoreCase("No offers for now")) {
                                    if (!Preferences.IsAppNextFetch()) {
                                        textViewNoResultToShow.setVisibility(View.VISIBLE);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!appNextAppsLoaded) {
                                appsListDatas.clear();
                                appsAdapter.notifyDataSetChanged();
                                clickId = Utils.getRandomClickId();
                                appsAdapter.setClickId(clickId);
                                loadAppNextAds();
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            textViewNoResultToShow.setVisibility(View.GONE);
                            if (isFromRefreshLayout || !appNextAppsLoaded) {
                                appsListDatas.clear();
                                appsAdapter.notifyDataSetChanged();
                                clickId = Utils.getRandomClickId();
                                appsAdapter.setClickId(clickId);
                            }
                            if (!appNextAppsLoaded) {
                                int insertStart = appsListDatas.size();
                                appsListDatas.addAll(DataParser.parseAppsDatas(response));
                                appsAdapter.notifyItemRangeInserted(insertStart, appsListDatas.size() - insertStart);
                                loadAppNextAds();
                            }
                            setScrollBottomListener();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The refresh state is reset for every handled response code.
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // The offline view is shown only when nothing is listed. With items present,
                    // only a trailing loading footer (null) is removed.
                    if (appsListDatas.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mAppsOfferLayout.setVisibility(View.GONE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    // After the null footer is removed, the new size equals its old index; for
                    // example, 11 items means removing index 10 and notifying 10.
                    if (appsListDatas.size() > 0 && appsListDatas.get(appsListDatas.size() - 1) == null) {
                        appsListDatas.remove(appsListDatas.size() - 1);
                        appsAdapter.notifyItemRemoved(appsListDatas.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    if (appsListDatas.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mAppsOfferLayout.setVisibility(View.GONE);
                    }
                    if (appsListDatas.size() > 0 && appsListDatas.get(appsListDatas.size() - 1) == null) {
                        appsListDatas.remove(appsListDatas.size() - 1);
                        appsAdapter.notifyItemRemoved(appsListDatas.size());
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
        // Paired with addTryAgainNotifier in onCreateView.
        DONApplication.getInstance().removeTryAgainNotifier(this);
    }


    @Override
    public void notifyInternetConnected() {
        if (isLoadDataCalled) {

            if (!Utils.isNetworkAvailable(getActivity())) {
                mNoInternetView.setVisibility(View.VISIBLE);
                mAppsOfferLayout.setVisibility(View.GONE);
            } else {
                mNoInternetView.setVisibility(View.GONE);
                mAppsOfferLayout.setVisibility(View.VISIBLE);
                appsListDatas.clear();
                appsAdapter.notifyDataSetChanged();
                clickId = Utils.getRandomClickId();
                appsAdapter.setClickId(clickId);
                appNextAppsLoaded = false;
                setCouponListDatas();
            }
        }
    }

    @Override
    public void newsLanguageChanged() {

    }

    @Override
    public void setNeedToReload(boolean needToReload) {
        this.needToReload = needToReload;
    }

    /**
     * Behaves like notifyInternetConnected but without requiring that loadMyApps has run first.
     */
    public void reloadApps() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mAppsOfferLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
            mAppsOfferLayout.setVisibility(View.VISIBLE);
            appsListDatas.clear();
            appsAdapter.notifyDataSetChanged();
            appNextAppsLoaded = false;
            clickId = Utils.getRandomClickId();
            appsAdapter.setClickId(clickId);
            setCouponListDatas();

        }
    }

    /**
     * Skips the network check. The new click id is created before setupRecyclerView, so the
     * rebuilt adapter receives it.
     */
    public void reload() {
        needToReload = false;
        clickId = Utils.getRandomClickId();
        mNoInternetView.setVisibility(View.GONE);
        mAppsOfferLayout.setVisibility(View.VISIBLE);
        appsListDatas.clear();
        appsAdapter.notifyDataSetChanged();
        setupRecyclerView();
        appNextAppsLoaded = false;
        setCouponListDatas();
    }
}
