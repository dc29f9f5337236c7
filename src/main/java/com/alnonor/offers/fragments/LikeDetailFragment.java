/*
 * Shows a paged, pull-to-refresh list of users who liked one piece of content, fetched ten at a
 * time as JSON, with the signed-in user id and the content id as query parameters. onCreateView
 * reads the content id and position from the arguments, wires the views, registers with the
 * application-wide follow notifier and starts the first fetch. The scroll listener and the swipe
 * refresh both call getLikeDetailFromServer, which appends a null footer row while a page loads
 * and removes it when the reply arrives. The flags isLoading, hasReachedEndOfRecord and
 * isFromRefreshLayout are shared by these callers to allow one page request at a time and to
 * decide whether results replace or extend the list.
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
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicatorForSmallItems;
import com.alnonor.offers.adapters.LikeDetailAdapter;
import com.alnonor.offers.beans.FollowDetails;
import com.alnonor.offers.interfaces.FollowUnfollowCountUpdate;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives follow changes for rows through the FollowUnfollowCountUpdate callbacks; only
 * setFollowUnfollowStatusForLikePage does any work here.
 */
public class LikeDetailFragment extends Fragment implements FollowUnfollowCountUpdate {

    View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    TextView textViewNoRedeems;
    private ProgressBar progressBar;
    LikeDetailAdapter likeAdapter;
    /**
     * Backing list shared by reference with likeAdapter; while a page request is running it may
     * end with a null placeholder row.
     */
    List<FollowDetails> likeDetailList;
    /**
     * Set to true only in onLoadMore and cleared when a 200 reply or a failure arrives, so further
     * scroll triggers are ignored while a page is in flight.
     */
    boolean isLoading = false;
    /**
     * Set when the server answers 201 and cleared on each swipe refresh, which lets paging start
     * again.
     */
    boolean hasReachedEndOfRecord = false;
    boolean needToReload = false;
    boolean isLoadDataCalled = false;
    /**
     * When true, the request asks for start=0, no footer row is added, and a 200 reply replaces
     * the list instead of extending it.
     */
    boolean isFromRefreshLayout = false;
    TextView mTryAgainBtn;
    LinearLayout mNoInternetView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    boolean isNoData = false;
    /**
     * Default positions, replaced in onCreateView by the application-wide nativeAdsPositionInList.
     */
    int[] adsIntexes = {2, 4};
    int adsPosition = 0;
    int adsPos = 0;
    int[] adsPositions = new int[1000];
    /**
     * Subtracted from the list size to compute the server offset, so rows that are not server
     * records are not counted; reset to 0 on refresh.
     */
    int noOfAdsInContentList = 0;
    Map<Integer, NativeAd> adsMap = new HashMap<Integer, NativeAd>();
    boolean isFromScroll = false;
    boolean isFollowing = true;
    /**
     * Sent as the contid parameter; stays "" when the arguments carry no content_id.
     */
    private String content_id = "";
    /**
     * Passed back with the server's like count to updateTotalLikeCount; may be null if the
     * argument is missing.
     */
    private String position = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is undone in onDestroyView and onDestroy; until then the application can
        // call setFollowUnfollowStatusForLikePage on this fragment.
        DONApplication.getInstance().addFollowUnfollowCountNotifier(this);
        rootView = inflater.inflate(R.layout.follow_fragment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            content_id = bundle.getString("content_id", "");
            // Unlike content_id, no default is given, so a missing key leaves position null.
            position = bundle.getString("position");
        }
        adsIntexes = DONApplication.nativeAdsPositionInList;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        textViewNoRedeems = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);
        // setScrollBottomListener later reads this manager back and casts it to
        // LinearLayoutManager, so any replacement must stay a LinearLayoutManager subclass.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        likeDetailList = new ArrayList<>();

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);

        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        // Must run after likeDetailList is created, because the adapter is given that same list
        // instance.
        setupRecyclerView();

        // show the no-internet view when offline.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        // pad the list on pre-Lollipop devices.
        setPaddindAndMargin();
        // sets the SwipeRefreshView.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the end flag lets scroll paging resume after a refresh that may return
                // new records.
                hasReachedEndOfRecord = false;
                if (!Utils.isNetworkAvailable(getActivity())) {
                    // Offline, the spinner is stopped and the current list is left untouched.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mNoInternetView.setVisibility(View.GONE);
                    // Refresh mode requests the first page without a footer row; existing rows
                    // stay visible until a 200 reply clears them.
                    isFromRefreshLayout = true;
                    adsPos = 0;
                    noOfAdsInContentList = 0;
                    getLikeDetailFromServer(false);
                }
                // Installs a fresh scroll listener whether or not the refresh request was sent.
                setScrollBottomListener();
            }
        });

        // setting the scroll bottom listener.
        setScrollBottomListener();
        // download the data from the server for the first time.
        getLikeDetailFromServer(false);

        return rootView;
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {

        // The adapter holds the same list reference, so every change made to likeDetailList below
        // must be followed by a notify call to keep the view in step.
        likeAdapter = new LikeDetailAdapter(getActivity(), likeDetailList);
        recyclerView.setAdapter(likeAdapter);
    }

    public void tryAgain() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getLikeDetailFromServer(false);

        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    private void setPaddindAndMargin() {
        // set item padding.
        float scale = getResources().getDisplayMetrics().density;
        int marginLeft = (int) (4 * scale + 0.5f);
        // Converts dp to pixels with rounding; at density 2.0 this gives (int)(3 * 2 + 0.5) = 6
        // px.
        int padding_3dp = (int) (3 * scale + 0.5f);
        // Padding is applied only below API 21; newer devices keep the layout's own padding.
        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
        }
    }

    /**
     * sets the scroll listener for giving scroll effect for fetching the unseen data.
     */
    void setScrollBottomListener() {
        // Reads back the manager set in onCreateView and passes the same instance to the
        // end-of-list listener.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicatorForSmallItems(mLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                if (Utils.isNetworkAvailable(getActivity()) == true) {
                    // The non-empty check leaves the first page to onCreateView and refresh, so
                    // scrolling an empty list never sends a request.
                    if (!isLoading && !hasReachedEndOfRecord && likeDetailList.size() > 0) {
                        isLoading = true;
                        getLikeDetailFromServer(false);

                        // Needs both preferences true; every branch in showInterstitialAds that
                        // shows or loads an ad sets the second preference to false, so this
                        // triggers at most once until it is set again.
                        if (Preferences.isInterstitialShowOnPageScroll() && Preferences.isInterstitialShowOnPageScrollOfJokes()) {
                            showInterstitialAds();
                        }

                    }
                }
            }
        });
    }

    /**
     * Chooses an interstitial network from the application flags. With both enabled, if the
     * session counter as a string is in interstitialFacebookAdsCount (e.g. counter 3 and the list
     * holds "3"), Facebook is tried first and Google second; otherwise Google is tried first. Each
     * branch that shows an ad increments adsCountShowForSession.
     */
    private void showInterstitialAds() {

        if (DONApplication.isInterstitialFacebookAds && DONApplication.isInterstitialGoogleAds) {

            if (DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession))) {
                if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);

                } else if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);

                }
            } else {
                if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);

                } else if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);

                }
            }

        } else if (DONApplication.isInterstitialFacebookAds) {

            if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                MainActivity.mInterstitialFacebookAd.show();
                DONApplication.adsCountShowForSession++;
                Preferences.setInterstitialShowOnPageScrollOfJokes(false);

            } else {
                // With only Facebook enabled and no ad loaded, a load is started instead, and the
                // counter and preference are updated here as well.
                if (MainActivity.mInterstitialFacebookAd != null) {
                    MainActivity.mInterstitialFacebookAd.loadAd();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }
            }
        } else if (DONApplication.isInterstitialGoogleAds) {
            if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                DONApplication.mInterstitialGoogleAd.show();
                DONApplication.adsCountShowForSession++;
                Preferences.setInterstitialShowOnPageScrollOfJokes(false);

            }
        }

    }

    /**
     * List size captured when a request starts, before any footer row is added; used for the start
     * offset and checked in the failure handlers.
     */
    int size;

    /**
     * This function will download the like details from the server.
     *
     * @param isFrom if true then call the data after clearing the previous elements from the list.
     */
    public void getLikeDetailFromServer(boolean isFrom) {
        try {
            if (isFrom) {
                likeDetailList.clear();
                likeAdapter.notifyDataSetChanged();
            }
            try {
                // Captured before the null row is appended, so the offset counts only real
                // entries.
                size = likeDetailList.size();
                if (!isFromRefreshLayout) {
                    // An empty list shows the central progress bar; otherwise a null row is
                    // appended at the end to mark loading below the existing items.
                    if (likeDetailList.size() <= 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        likeDetailList.add(null);
                        likeAdapter.notifyItemInserted(likeDetailList.size() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.add("uid", "" + Preferences.getUserId(getActivity()));
            params.add("count", "10");
            if (isFromRefreshLayout) {
                params.add("start", "0");
            } else {
                // Example: 20 entries and 2 ad rows give start=18; with no ad rows it is 20.
                params.add("start", "" + (size - noOfAdsInContentList));
            }
            params.add("contid", content_id);

            // creating an async http client object.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // the following is the GET request
            client.get(null, "http://content.example/ugc//like/details",
                    params, new JsonHttpResponseHandler() {

                        // This is called when the response comes back successfully.
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.e("getLikeDetailFromServer", "getLikeDetailFromServer onSuccess " + response);
                            // The reply can arrive after the fragment is detached; all view work
                            // is skipped then.
                            if (isAdded()) {

                                progressBar.setVisibility(View.GONE);
                                // removes the last item of the list.
                                try {
                                    // Drops the trailing element, expected to be the null footer
                                    // added before the request.
                                    if (likeDetailList.size() > 0) {
                                        likeDetailList.remove(likeDetailList.size() - 1);
                                        likeAdapter.notifyItemRemoved(likeDetailList.size());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // 201 means no further records: paging stops, and the
                                    // empty-state text replaces the list only when nothing is
                                    // shown.
                                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                                        // show the no data screen.
                                        hasReachedEndOfRecord = true;
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        isFromRefreshLayout = false;
                                        if (likeDetailList.size() == 0) {
                                            textViewNoRedeems.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        isFromRefreshLayout = false;
                                        // ask the user to log in again.
                                        ((MyWalletActivity) getActivity()).showReLoginDialog();
                                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                                        // A refresh replaces the data, so the list, ad map and ad
                                        // counters are reset before the new page is appended.
                                        if (isFromRefreshLayout) {
                                            likeDetailList.clear();
                                            likeAdapter.notifyDataSetChanged();
                                            adsMap.clear();
                                            adsPos = 0;
                                            noOfAdsInContentList = 0;
                                            isFromScroll = false;
                                        }
                                        // The parsed page is appended after any existing rows,
                                        // giving the next offset for the following scroll load.
                                        likeDetailList.addAll(DataParser.parseFollowData(response));

                                        if (likeDetailList.size() == 0) {
                                            textViewNoRedeems.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else {
                                            textViewNoRedeems.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }

                                        likeAdapter.notifyDataSetChanged();
                                        isLoading = false;
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        isFromRefreshLayout = false;
                                        try {
                                            // A missing count is caught here on its own, so the
                                            // list update above stands even when the total cannot
                                            // be reported.
                                            DONApplication.getInstance().updateTotalLikeCount(
                                                    response.getString("count"), position
                                            );
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            try {

                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // The no-internet view is shown only when there is nothing in the
                                // list to fall back on.
                                if (likeDetailList.size() <= 0) {
                                    mNoInternetView.setVisibility(View.VISIBLE);
                                }
                                isLoading = false;

                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                                // size greater than 0 means a footer may have been added, and the
                                // null check makes sure only that placeholder is removed, never a
                                // real row.
                                if (size > 0 && likeDetailList.size() > 0 && likeDetailList.get(likeDetailList.size() - 1) == null) {

                                    likeDetailList.remove(likeDetailList.size() - 1);
                                    likeAdapter.notifyItemRemoved(likeDetailList.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Handles error replies whose body is not JSON, with the same cleanup
                            // as the JSON variant above.
                            super.onFailure(statusCode, headers, responseString, throwable);

                            try {

                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (likeDetailList.size() <= 0) {
                                    mNoInternetView.setVisibility(View.VISIBLE);
                                }
                                isLoading = false;

                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                                if (size > 0 && likeDetailList.size() > 0 && likeDetailList.get(likeDetailList.size() - 1) == null) {

                                    likeDetailList.remove(likeDetailList.size() - 1);
                                    likeAdapter.notifyItemRemoved(likeDetailList.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Count, post and profile callbacks do not apply to this list and do nothing.
     */
    @Override
    public void updateFollowUnfollowCount(Boolean addOne, Boolean updateFollowingCount) {

    }

    @Override
    public void updatePostCount() {

    }

    @Override
    public void refreshhandlerProfilePage(String image, String handlerName) {

    }

    @Override
    public void updateFollowUnfollowStatus(Boolean isFollowed) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void setFollowUnfollowStatusForLikePage(Boolean isFollowed, int position) {
        try {
            if (isFollowed) {
                likeDetailList.get(position).setBeingFollowed(true);
                likeDetailList.get(position).setTotalNoOfFollowers("" + (Integer.parseInt(likeDetailList.get(position).getTotalNoOfFollowers()) + 1));
            } else {
                likeDetailList.get(position).setBeingFollowed(false);
                likeDetailList.get(position).setTotalNoOfFollowers("" + (Integer.parseInt(likeDetailList.get(position).getTotalNoOfFollowers()) - 1));
            }
            likeAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in onCreateView so the application stops calling into a
        // fragment whose views are gone.
        DONApplication.getInstance().removeFollowUnfollowCountNotifier(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal is repeated here, also covering destruction without a preceding onDestroyView.
        DONApplication.getInstance().removeFollowUnfollowCountNotifier(this);
    }
}
