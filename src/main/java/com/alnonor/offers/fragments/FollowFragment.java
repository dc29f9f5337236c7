/*
 * Shows one user's following or followers list, chosen by the "isFollowing" argument, as a paged
 * RecyclerView filled from a JSON service. onCreateView wires the views, a swipe-to-refresh
 * listener and an end-of-list scroll listener, then asks getFollowFromServer for the first page.
 * Each later page is requested by the scroll listener and appended by the success handler. The
 * flags isLoading, hasReachedEndOfRecord and isFromRefreshLayout are shared between these
 * listeners and the asynchronous response handlers, which set and clear them to stop overlapping
 * or pointless requests. A refresh asks again from offset 0 and replaces the list instead of
 * appending to it.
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
import com.alnonor.offers.adapters.FollowAdapter;
import com.alnonor.offers.beans.FollowDetails;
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

public class FollowFragment extends Fragment {

    TextView mTryAgainBtn;
    LinearLayout mNoInternetView;
    TextView mLoginBtn;
    LinearLayout mInvalidTokenLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;

    View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar progressBar;
    FollowAdapter followAdapter;
    List<FollowDetails> followList;
    TextView textViewNoRedeems;
    /**
     * Set when a scroll-triggered page request starts and cleared by a 200 response or a failure,
     * so onLoadMore sends at most one paging request at a time.
     */
    boolean isLoading = false;
    /**
     * Set by a 201 response and reset only by a pull-to-refresh; while it is set, scrolling
     * requests no more pages.
     */
    boolean hasReachedEndOfRecord = false;
    boolean needToReload = false;
    boolean isLoadDataCalled = false;
    /**
     * Set while a pull-to-refresh request is in flight. It makes the request start at offset 0,
     * skips the loading footer and makes a 200 response replace the list rather than extend it;
     * the 200, 201, 205 and failure paths all clear it.
     */
    boolean isFromRefreshLayout = false;
    boolean isNoData = false;
    /**
     * Overwritten in onCreateView with the positions held by DONApplication.
     */
    int[] adsIntexes = {2, 4};
    int adsPosition = 0;
    int adsPos = 0, adsPositions[] = new int[1000];
    /**
     * Subtracted from the list size when computing the next page offset, so the offset counts
     * server items only; reset to 0 on refresh.
     */
    int noOfAdsInContentList = 0;
    Map<Integer, NativeAd> adsMap = new HashMap<>();
    boolean isFromScroll = false;
    /**
     * List size captured just before each request, before any footer is added; it gives the next
     * page offset and tells the failure handlers whether a footer was added.
     */
    int size;
    boolean isFollowing = true;
    /**
     * Id of the user whose list is shown, sent as "uid2"; compared with the signed-in user's id to
     * pick the empty-list message.
     */
    String UID = "";
    String userName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.follow_fragment,container,false);
        // Arguments are read before setupRecyclerView because the adapter is built with
        // isFollowing and UID; without arguments the defaults are a following list and an empty
        // UID.
        Bundle bundle = getArguments();
        if(bundle != null) {
            isFollowing = bundle.getBoolean("isFollowing",true);
            UID = bundle.getString("UID","");
            userName = bundle.getString("name","");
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
        // The scroll listener later casts this manager to LinearLayoutManager, so it must be set
        // before setScrollBottomListener runs.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        followList = new ArrayList<>();

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        setupRecyclerView();
        // Only the views change here; the first request at the end of this method is sent whatever
        // the network state, and its failure handler shows the no-internet view again.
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

        setPaddindAndMargin();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the end flag lets paging resume after a refresh. Offline, only the
                // spinner is stopped; online, the ad counters are reset and isFromRefreshLayout
                // makes the request start at 0 and replace the list.
                hasReachedEndOfRecord = false;
                if (!Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setRefreshing(false);

                } else {
                    mNoInternetView.setVisibility(View.GONE);
                    isFromRefreshLayout = true;
                    adsPos = 0;
                    noOfAdsInContentList = 0;
                    getFollowFromServer(false);
                }
                // The scroll listener is registered again on every refresh, replacing the previous
                // one.
                setScrollBottomListener();
            }
        });

        setScrollBottomListener();
        getFollowFromServer(false);
        return rootView;
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {

        followAdapter = new FollowAdapter(getActivity(),followList,isFollowing,UID);
        recyclerView.setAdapter(followAdapter);
    }

    public void tryAgain() {
        // Shows the progress bar while the page is requested again; offline it only keeps the
        // no-internet view up.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getFollowFromServer(false);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    private void setPaddindAndMargin(){
        // Converts dp to pixels by density with rounding, e.g. density 2.0 gives 3 * 2 + 0.5 =
        // 6.5, cast to 6 px. Only the 3dp value is applied, and only below Lollipop.
        final float scale = getResources().getDisplayMetrics().density;
        final int padding = (int) (4 * scale + 0.5f);
        final int padding_3dp = (int) (3 * scale + 0.5f);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
    }

    void setScrollBottomListener() {
        mLayoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicatorForSmallItems(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // A page is requested only online, with no request in flight, before the end of
                // records and with at least one entry, so the first page always comes from
                // onCreateView or a refresh. isLoading is set before the call so further scroll
                // events are ignored until a response arrives.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && followList.size() > 0) {
                    isLoading = true;
                    getFollowFromServer(false);
                    // An interstitial is attempted only when both preferences are true; showing
                    // one clears the second preference, so later pages skip this until it is true
                    // again.
                    if(Preferences.isInterstitialShowOnPageScroll() && Preferences.isInterstitialShowOnPageScrollOfJokes()){
                        showInterstitialAds();
                    }
                }
            }
        });
    }

    private void showInterstitialAds() {

        // With both interstitial sources enabled, the session counter's decimal text decides
        // priority. If interstitialFacebookAdsCount contains it, the MainActivity ad is tried
        // first and the DONApplication ad second; otherwise the order is reversed. For example,
        // counter 3 and a value containing "3" puts the MainActivity ad first. Each successful
        // show increments the counter and clears the page-scroll preference.
        if (DONApplication.isInterstitialFacebookAds && DONApplication.isInterstitialGoogleAds) {
            if (DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession))) {
                if(MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession ++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }else if(DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession ++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }
            } else {
                if(DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession ++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }else if(MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession ++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }
            }
        } else {
            // With one source enabled, an unloaded MainActivity ad is asked to load instead, and
            // that path still increments the counter and clears the preference; the DONApplication
            // ad is shown only if already loaded.
            if (DONApplication.isInterstitialFacebookAds) {
                if(MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession ++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }else if(MainActivity.mInterstitialFacebookAd != null){
                    MainActivity.mInterstitialFacebookAd.loadAd();
                    DONApplication.adsCountShowForSession ++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }
            } else if (DONApplication.isInterstitialGoogleAds) {
                if(DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession ++;
                    Preferences.setInterstitialShowOnPageScrollOfJokes(false);
                }
            }
        }
    }

    public void getFollowFromServer(final boolean isFrom) {
        try {
            // Passing true empties the list first; the calls shown all pass false.
            if(isFrom) {
                followList.clear();
                followAdapter.notifyDataSetChanged();
            }
            try {
                // Size is captured before the footer is added, so the offset below excludes it.
                size = followList.size();
                // For a normal load, an empty list shows the central progress bar and a non-empty
                // one gets a null footer at the end, which the response handlers remove. A refresh
                // adds neither, since the swipe spinner is already showing.
                if (!isFromRefreshLayout) {
                    if (followList.size() <= 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // a null entry acts as the loading footer
                        followList.add(null);
                        followAdapter.notifyItemInserted(followList.size() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams();
            params.add("uid", "" + Preferences.getUserId(getActivity()));
            params.add("uid2",UID);
            params.add("count", "" + Preferences.getListItemVisibleCount());
            // Offset example: 20 loaded entries with noOfAdsInContentList 0 ask for start 20 and
            // the preference-defined "count" of items; a refresh always asks for start 0.
            if (isFromRefreshLayout) {
                params.add("start", "" + 0);
            } else {
                params.add("start", "" + (size - noOfAdsInContentList));
            }

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            String url;

            // isFollowing chooses between the following and followers endpoints; both get the same
            // parameters.
            if (isFollowing) {
                url = "http://fun.appserver.example/ugc//getFollowingV2";
            } else {
                url = "http://fun.appserver.example/ugc//getFollowersV2";
            }
            client.get(null, url, params, new JsonHttpResponseHandler() {

                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The response may arrive after the fragment is detached; isAdded skips all
                    // view updates then.
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            // The last entry is removed whenever the list is non-empty, taken as
                            // the footer added before the request.
                            if (followList.size() > 0) {
                                followList.remove(followList.size() - 1);
                                followAdapter.notifyItemRemoved(followList.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // 201 means no more records: paging stops, and if nothing is loaded
                            // the list is hidden behind a message. On the signed-in user's own
                            // list a generic text is used; for another user's following list
                            // userName is put in front of the text.
                            if (response.getString("response_code").equalsIgnoreCase("201")) {
                                hasReachedEndOfRecord = true;
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                                if(followList.size() == 0){
                                    if(UID.equals("" + Preferences.getUserId(getActivity()))){
                                        if(isFollowing)
                                            textViewNoRedeems.setText(R.string.no_following_msg);
                                        else
                                            textViewNoRedeems.setText(R.string.no_follower_msg);
                                    }else{
                                        if(isFollowing)
                                            textViewNoRedeems.setText(userName +" "+getResources().getString(R.string.no_following_of_handler_msg));
                                        else
                                            textViewNoRedeems.setText(R.string.no_followers_of_handler_msg);
                                    }
                                    textViewNoRedeems.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                               ((MyWalletActivity)getActivity()).showReLoginDialog();
                            } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                                // On a refresh the old entries and ad bookkeeping are dropped
                                // before the new page is appended, so refreshed data replaces the
                                // list instead of being added after it.
                                if (isFromRefreshLayout) {
                                    followList.clear();
                                    followAdapter.notifyDataSetChanged();
                                    adsMap.clear();
                                    adsPos = 0;
                                    noOfAdsInContentList = 0;
                                    isFromScroll = false;
                                }
                                followList.addAll(DataParser.parseFollowData(response));
                                // The empty-list message is chosen as in the 201 branch; a
                                // non-empty list shows the RecyclerView and hides the message.
                                if(followList.size() == 0){
                                    if(UID.equals("" + Preferences.getUserId(getActivity()))){
                                        if(isFollowing)
                                            textViewNoRedeems.setText(R.string.no_following_msg);
                                        else
                                            textViewNoRedeems.setText(R.string.no_follower_msg);
                                    }else{
                                        if(isFollowing)
                                            textViewNoRedeems.setText(userName +" "+getResources().getString(R.string.no_following_of_handler_msg));
                                        else
                                            textViewNoRedeems.setText(R.string.no_followers_of_handler_msg);
                                    }
                                    textViewNoRedeems.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    textViewNoRedeems.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                followAdapter.notifyDataSetChanged();
                                // Clearing isLoading here re-enables scroll paging for the next
                                // page.
                                isLoading = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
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
                        if (followList.size() <= 0) {
                            mNoInternetView.setVisibility(View.VISIBLE);
                        }
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        isFromRefreshLayout = false;
                        // The footer is removed only when one can exist: size above 0 means the
                        // list was non-empty when the request started, and the last entry must be
                        // null. On a refresh no footer was added, so the null check keeps a real
                        // item.
                        if (size > 0 && followList.size() > 0 && followList.get(followList.size() - 1) == null) {
                            followList.remove(followList.size() - 1);
                            followAdapter.notifyItemRemoved(followList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                    try {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (followList.size() <= 0) {
                            mNoInternetView.setVisibility(View.VISIBLE);
                        }
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        isFromRefreshLayout = false;
                        // Same footer cleanup as the JSON failure overload above.
                        if (size > 0 && followList.size() > 0 && followList.get(followList.size() - 1) == null) {
                            followList.remove(followList.size() - 1);
                            followAdapter.notifyItemRemoved(followList.size());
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
}
