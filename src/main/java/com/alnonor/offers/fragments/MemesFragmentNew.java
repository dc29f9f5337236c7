/*
 * Shows a pull-to-refresh, endlessly scrolling list of memes fetched page by page from a JSON web
 * endpoint, with Facebook native ads placed into the same list and interstitial ads shown on
 * scroll. Every entry point (first load, retry, reload, swipe refresh and reaching the list end)
 * goes through getMemesFromServer. On a successful reply, getMemesFromServer appends the parsed
 * memes and asks loadFacebookNativeAds and placeAdOnPosition to give ads list positions and splice
 * them in. memeList is shared by the adapter, the paging offset and the ad placement, and holds
 * real memes, ad wrappers and a transient null footer. The flags isLoading, isFromRefreshLayout
 * and hasReachedEndOfRecord decide whether a request starts at zero or appends, and when paging
 * stops.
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
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.MemesPagerAdapterNew;
import com.alnonor.offers.beans.Meme;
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

public class MemesFragmentNew extends Fragment {

    View rootView;
    /**
     * Static so that scrollRecyclerViewToTop can reach it without an instance; it holds the list
     * from the most recently created view.
     */
    private static RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    MemesPagerAdapterNew memesAdapter;
    TextView textViewNoRedeems;
    /**
     * Shared request state: isLoading blocks overlapping page loads, hasReachedEndOfRecord stops
     * paging after the end-of-data reply, and isFromRefreshLayout makes the next request start at
     * offset 0 and replace the list.
     */
    boolean isLoading = false, hasReachedEndOfRecord = false, needToReload = false, isLoadDataCalled = false,
            isFromRefreshLayout = false, isNoData = false;
    /**
     * Backing list for memesAdapter; it is mutated in place and never replaced, so the adapter
     * keeps seeing the same object.
     */
    List<Meme> memeList;
    private ProgressBar progressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;    // Pull to Refresh Layout
    LinearLayout mNoInternetView, mInvalidTokenLayout;        // NO INTERNET VIEW
    TextView mTryAgainBtn, mLoginBtn;                  // Try Again Button


    // For Facebook native AD
    int[] adsIntexes = {2, 4};
    /**
     * adsPosition is the next list position to hand to an ad in loadFacebookNativeAds; adsPos is
     * the cursor into adsPositions showing which assigned ad placeAdOnPosition inserts next.
     */
    int adsPosition = 0, adsPos = 0;
    /**
     * Target positions, indexed in the order the ads were assigned; only the first adsMap-filling
     * pass writes them, starting from index 0.
     */
    int[] adsPositions = new int[1000];
    /**
     * Count of ad rows in memeList, subtracted from the list size so the server offset counts
     * memes only.
     */
    int noOfAdsInContentList = 0;
    /**
     * Maps a target list position to the ad that should appear there.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<>();
    /**
     * When true, loadFacebookNativeAds offsets the first ad by the current list size so it lands
     * inside the page about to be appended.
     */
    boolean isFromScroll = false;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.jokes_fragment, container, false);

        // The application config replaces the default: element 0 is the 1-based slot of the first
        // ad and element 1 is the spacing between ads.
        adsIntexes = DONApplication.nativeAdsPositionInList;

        textViewNoRedeems = (TextView) rootView.findViewById(R.id.textViewNoRedeem);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        memeList = new ArrayList<>();

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

        setupRecyclerView();

        // Only the visible state is set here; the data request itself starts from loadMemesData or
        // tryAgain.
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });

        setPaddindAndMargin();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh re-enables paging even after an end-of-data reply.
                hasReachedEndOfRecord = false;

                if (!Utils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mNoInternetView.setVisibility(View.GONE);
                    isFromRefreshLayout = true;
                    // Ad counters reset before the request so the offset is computed from zero and
                    // ads are placed afresh when the reply replaces the list.
                    adsPos = 0;
                    noOfAdsInContentList = 0;
                    getMemesFromServer(false);
                }
                // Runs on both branches, so the scroll listener is reinstalled even when there is
                // no network.
                setScrollBottomListener();
            }
        });

        setScrollBottomListener();
        return rootView;
    }

    public static void scrollRecyclerViewToTop() {
        recyclerView.smoothScrollToPosition(-10);
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        memesAdapter = new MemesPagerAdapterNew(getActivity(), memeList);
        recyclerView.setAdapter(memesAdapter);
    }

    /**
     * Retry handler for the no-internet view; it requests a normal page, not a refresh.
     */
    public void tryAgain() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            getMemesFromServer(false);
        } else {
            progressBar.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exceptions are caught and logged so a call made while the views are not ready does not crash
     * the host.
     */
    public void loadMemesData() {
        try {
            needToReload = false;
            isLoadDataCalled = true;
            if (!Utils.isNetworkAvailable(getActivity())) {
                progressBar.setVisibility(View.GONE);
                mNoInternetView.setVisibility(View.VISIBLE);
            } else {
                mNoInternetView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getMemesFromServer(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the next request as a refresh, so it starts at offset 0 and the reply clears and
     * rebuilds the list.
     */
    public void reloadMemesData() {
        needToReload = false;
        isFromRefreshLayout = true;
        isNoData = false;
        try {
            // A request already in flight is treated like having no network, and no new request is
            // made.
            if (!Utils.isNetworkAvailable(getActivity()) || isLoading) {
                progressBar.setVisibility(View.GONE);
                mNoInternetView.setVisibility(View.VISIBLE);
            } else {
                mNoInternetView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getMemesFromServer(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPaddindAndMargin() {
        //  convert the DP into pixel
        float scale = getResources().getDisplayMetrics().density;
        // dp to pixels with rounding: at density 2.0, 3dp gives (int)(6 + 0.5) = 6 pixels.
        int dpAsPixels4dp = (int) (4 * scale + 0.5f);
        int dpAsPixels3dp = (int) (3 * scale + 0.5f);

        //  set padding
        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(dpAsPixels3dp, dpAsPixels3dp, dpAsPixels3dp, dpAsPixels3dp);
        }
    }

    void setScrollBottomListener() {
        // Reuses the layout manager already on the RecyclerView and installs a new paging
        // listener, which replaces the previous one; placeAdOnPosition calls this after each
        // rebuild.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // A non-empty list keeps scroll from firing the first page. isLoading is set
                // before the request and cleared when the reply or failure arrives, which blocks
                // overlapping page loads.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && memeList.size() > 0) {
                    isLoading = true;
                    getMemesFromServer(false);
                    // Both preference flags must be true; showInterstitialAds clears the memes
                    // flag after a show, so later page loads skip the interstitial.
                    if (com.alnonor.offers.preferences.Preferences.isInterstitialShowOnPageScroll() &&
                            com.alnonor.offers.preferences.Preferences.isInterstitialShowOnPageScrollOfMemes()) {
                        showInterstitialAds();
                    }
                }
            }
        });

    }

    /**
     * Picks which interstitial network to use and shows one ad if it is loaded, counting each show
     * in the application-wide session counter.
     */
    private void showInterstitialAds() {
        // With both networks enabled, Facebook goes first when the configured counts contain the
        // current session count as text, for example count 1 against counts holding "1"; otherwise
        // Google goes first, and the other network is the fallback.
        if (DONApplication.isInterstitialFacebookAds && DONApplication.isInterstitialGoogleAds) {
            if (DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession))) {
                if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession++;
                    com.alnonor.offers.preferences.Preferences.setInterstitialShowOnPageScrollOfMemes(false);
                } else if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession++;
                    com.alnonor.offers.preferences.Preferences.setInterstitialShowOnPageScrollOfMemes(false);
                }
            } else {
                if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession++;
                    com.alnonor.offers.preferences.Preferences.setInterstitialShowOnPageScrollOfMemes(false);
                } else if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession++;
                    com.alnonor.offers.preferences.Preferences.setInterstitialShowOnPageScrollOfMemes(false);
                }
            }
        } else if (DONApplication.isInterstitialFacebookAds) {
            // Facebook-only mode: a loaded ad is shown; otherwise a load is started, and the
            // counter and flag are still updated.
            if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                MainActivity.mInterstitialFacebookAd.show();
                DONApplication.adsCountShowForSession++;
                com.alnonor.offers.preferences.Preferences.setInterstitialShowOnPageScrollOfMemes(false);
            } else if (MainActivity.mInterstitialFacebookAd != null) {
                MainActivity.mInterstitialFacebookAd.loadAd();
                DONApplication.adsCountShowForSession++;
                com.alnonor.offers.preferences.Preferences.setInterstitialShowOnPageScrollOfMemes(false);
            }
        } else if (DONApplication.isInterstitialGoogleAds) {
            if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                DONApplication.mInterstitialGoogleAd.show();
                DONApplication.adsCountShowForSession++;
                com.alnonor.offers.preferences.Preferences.setInterstitialShowOnPageScrollOfMemes(false);
            }
        }
    }


    // region ONSUCCESS / ONFAILURE
    public void getMemesFromServer(boolean isFrom) {
        // The isFrom argument clears the list before the request; all callers shown pass false.
        try {
            if (isFrom) {
                memeList.clear();
                memesAdapter.notifyDataSetChanged();
            }

            // size is read before the null footer is appended, so the footer never counts toward
            // the paging offset.
            int size =0;
            try {
                size = memeList.size();
                // Refreshes skip both the spinner and the footer because the swipe layout already
                // shows progress.
                if (!isFromRefreshLayout) {
                    if (memeList.size() <= 0)
                        progressBar.setVisibility(View.VISIBLE);
                    else {
                        // null entry acts as the loading footer
                        memeList.add(null);
                        memesAdapter.notifyItemInserted(memeList.size() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams();
            params.add("uid", "" + Preferences.getUserId(getActivity()));
            // The page size comes from preferences; start is the index of the first meme wanted.
            params.add("count", "" + Preferences.getListItemVisibleCount());

            if (isFromRefreshLayout) {
                params.add("start", "0");
            } else {
                // Ad rows are excluded so the server sees a meme index: 12 rows holding 2 ads give
                // start 10.
                params.add("start", "" + (size - noOfAdsInContentList));
            }

            params.add("language", Preferences.getNewsLanguage());

            String location = Preferences.getLocation();
            // location is sent only when one is stored.
            if (!location.isEmpty())
                params.add("location", location);

            AsyncHttpClient client = new AsyncHttpClient();

            // The callbacks run after this method returns, so every flag they read may have
            // changed since the request was made.
            client.get(null, "https://www.memes-service.example/api/getMemes.php", params, new JsonHttpResponseHandler() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;

                    // The reply can arrive after the fragment is detached; without attachment the
                    // UI is left alone, though isLoading is already cleared above.
                    if (isAdded()) {
                        try {
                            // Removes the last entry, which on an appending page load is the null
                            // footer added before the request.
                            if (memeList.size() > 0) {
                                memeList.remove(memeList.size() - 1);
                                memesAdapter.notifyItemRemoved(memeList.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Reply code "201" ends paging and shows the empty message if nothing
                            // is listed, "205" opens the host's re-login dialog, and "200" carries
                            // data.
                            if (response.getString("response_code").equalsIgnoreCase("201")) {
                                hasReachedEndOfRecord = true;
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                                if (memeList.size() == 0) {
                                    textViewNoRedeems.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                                ((MyWalletActivity) getActivity()).showReLoginDialog();
                            } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                                // A refresh discards all rows and ad state, then assigns fresh ad
                                // positions from slot zero before the new page arrives.
                                if (isFromRefreshLayout) {
                                    memeList.clear();
                                    memesAdapter.notifyDataSetChanged();
                                    adsMap.clear();
                                    adsPos = 0;
                                    noOfAdsInContentList = 0;
                                    isFromScroll = false;
                                    loadFacebookNativeAds();
                                }
                                // On a normal page with no ads assigned yet, positions are offset
                                // by the current list size, computed before the new memes are
                                // added.
                                if (DONApplication.isFBNativeAdsInListShow && adsMap.size() <= 0) {
                                    isFromScroll = true;
                                    loadFacebookNativeAds();
                                }
                                // New memes are appended first and then ads are spliced in, so
                                // placeAdOnPosition sees the full list.
                                memeList.addAll(DataParser.parseMemesData(response));
                                if (DONApplication.isFBNativeAdsInListShow) {
                                    placeAdOnPosition(null);
                                }
                                if (memeList.size() == 0) {
                                    textViewNoRedeems.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    textViewNoRedeems.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                memesAdapter.notifyDataSetChanged();
                                isLoading = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                                isFromRefreshLayout = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Only a trailing null is removed, so a failed request never drops a real row.
                    clearLoadingFooter();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    clearLoadingFooter();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the in-flight flag and removes the null footer if it is the last entry; an empty list
     * or a non-null last row is left unchanged.
     */
    private void clearLoadingFooter() {
        isLoading = false;
        if (memeList.size() > 0 && memeList.get(memeList.size() - 1) == null) {
            memeList.remove(memeList.size() - 1);
            memesAdapter.notifyItemRemoved(memeList.size());
        }
    }

    /**
     * Load the Facebook native ad
     */
    public void loadFacebookNativeAds() {
        Log.i("loadFacebookNativeAds", "Loaded");

        // Each call assigns a target position to ads from the application's shared list; it does
        // not load ads over the network.
        try {
            List<NativeAd> aNativeAds = new ArrayList<>();

            // The shared list is added four times so there are enough ads for many slots; the
            // shuffle then randomizes which ad goes where.
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);

            // Randomize the aNativeAds
            long seed = System.nanoTime();
            Collections.shuffle(aNativeAds, new Random(seed));

            for (int i = 0; i < aNativeAds.size(); i++) {
                NativeAd ad = aNativeAds.get(i);

                // The first ad fixes the start of the sequence, and every later ad sits
                // adsIntexes[1] rows after the previous one.
                if (adsMap.size() < 1) {
                    // A positive first slot is 1-based and converted to a 0-based position; zero
                    // or less puts the first ad at position 0.
                    if (adsIntexes[0] > 0) {
                        // With indexes {2, 4} and 10 rows already listed, the scroll case gives
                        // positions 11, 15, 19 and so on, while the non-scroll case gives 1, 5, 9.
                        if (isFromScroll) {
                            adsMap.put((adsIntexes[0] - 1) + memeList.size(), ad);
                            adsPositions[i] = (adsIntexes[0] - 1) + memeList.size();
                            adsPosition = ((adsIntexes[0] - 1) + memeList.size()) + (adsIntexes[1]);
                        } else {
                            adsMap.put((adsIntexes[0] - 1), ad);
                            adsPositions[i] = (adsIntexes[0] - 1);
                            adsPosition = ((adsIntexes[0] - 1) + (adsIntexes[1]));
                        }
                    } else {
                        if (isFromScroll) {
                            adsMap.put(0 + memeList.size(), ad);
                            adsPositions[i] = 0 + memeList.size();
                            adsPosition = (0 + memeList.size()) + (adsIntexes[1]);
                        } else {
                            adsMap.put(0, ad);
                            adsPositions[i] = 0;
                            adsPosition = 0 + (adsIntexes[1]);
                        }
                    }
                } else {
                    // Once adsMap has entries, positions continue from adsPosition, so a later
                    // call extends the earlier sequence.
                    adsMap.put(adsPosition, ad);
                    adsPositions[i] = adsPosition;
                    adsPosition = adsPosition + (adsIntexes[1]);
                }
            }

            // Only a non-scroll call refreshes the adapter here; on the scroll path the caller's
            // notifyDataSetChanged follows.
            if (DONApplication.isFBNativeAdsInListShow) {
                placeAdOnPosition(null);
                if (!isFromScroll) {
                    memesAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Place ad on given position
     */
    void placeAdOnPosition(List<NativeAd> aNativeAds) {
        // Rebuilds memeList with ads inserted at their assigned positions; the argument is not
        // used, since adsMap and adsPositions supply the ads.
        try {
            List<Meme> list = new ArrayList<>();
            boolean isAdded;
            // i walks the old list and j is the index the next row will have in the rebuilt list,
            // so the positions refer to the final layout.
            for (int i = 0, j = 0; i < memeList.size(); i++) {
                isAdded = false;
                if (i > 0) {
                    // An ad is inserted only where j matches the next target, the row before it
                    // and the current row are not ads, and an ad is mapped there; this keeps two
                    // ads from being adjacent.
                    if (j == adsPositions[adsPos] &&
                            !list.get(list.size() - 1).isFacebookNativeAd() &&
                            !memeList.get(i).isFacebookNativeAd() &&
                            adsMap.get(adsPositions[adsPos]) != null) {
                        list.add(new Meme(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                } else {
                    // At index 0 there is no earlier row to check, so only the current row and the
                    // mapping decide.
                    if (j == adsPositions[adsPos] &&
                            !memeList.get(i).isFacebookNativeAd() &&
                            adsMap.get(adsPositions[adsPos]) != null) {
                        list.add(new Meme(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                }
                // Every existing row, including ads placed by earlier calls, is copied, so ads
                // already in the list stay where they are.
                list.add(memeList.get(i));

                // An inserted ad takes one extra index. Example with targets 1 and 5 over six
                // memes: m0, ad, m1, m2, m3, ad, m4, m5.
                if (isAdded)
                    j++;
                j++;

            }
            // The same list object is refilled so the adapter keeps its reference.
            memeList.clear();
            memeList.addAll(list);
            setScrollBottomListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion
}
