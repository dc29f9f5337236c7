/*
 * Shows a pull-to-refresh, paged list of live TV items fetched as JSON over HTTP, and splices
 * native ad rows into it at computed positions. Every load path (loadData, reloadTVList, swipe
 * refresh, the scroll listener and notifyInternetConnected) ends in getLiveTVListDatas, whose
 * success callback parses a page, appends it and then runs placeAdOnPosition or
 * placeNativeVideoAdOnPosition. The ad loaders fill a slot table (adsPositions) and a slot-to-ad
 * map, and the placement methods rebuild mTVList so that ads land at exactly those slots. The
 * isLoading flag keeps loads from overlapping, and isFromRefreshLayout chooses between restarting
 * at the first item and appending.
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
import com.alnonor.offers.adapters.LiveTVRecyclerAdapter;
import com.alnonor.offers.beans.LiveTVContent;
import com.alnonor.offers.interfaces.TryAgain;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.facebook.ads.NativeAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobvista.msdk.out.Campaign;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

public class LiveTVListFragment extends Fragment implements TryAgain {
    View rootView;
    RecyclerView recyclerView;
    ArrayList<LiveTVContent> mTVList;
    LiveTVRecyclerAdapter mTVListAdapter;
    LinearLayoutManager mLayoutManager;
    private ProgressBar progressBar;
    TextView textViewNoResultToShow;
    TextView mTryAgainBtn;
    /**
     * Set before a request starts and cleared in every callback that runs; the refresh and scroll
     * paths start no request while it is true.
     */
    boolean isLoading = false;
    boolean hasReachedEndOfRecord = false;
    /**
     * True while a request is restarting the list from the first item: the request asks for
     * startIndex 0, no footer placeholder is added, and the success callback clears the list and
     * all ad state before adding the new page.
     */
    boolean isFromRefreshLayout = false;
    RelativeLayout mTVMainLayout;
    LinearLayout mNoInternetView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout bottomProgressBar;
    /**
     * Set from outside through setNeedToReload and cleared by loadData and reloadTVList.
     */
    public boolean needToReload = false;
    //Native ads in the list
    int[] adsIntexes = {2,4};
    /**
     * The next ad slot to assign, as an index into the combined list; each assignment moves it
     * forward by adsIntexes[1].
     */
    int adsPosition = 0;
    /**
     * Index into adsPositions of the next slot still waiting for an ad; the placement methods
     * advance it and refreshes reset it to 0.
     */
    int adsPos = 0;
    /**
     * Slot table written by the ad loaders at the same index as the shuffled ad list; it has room
     * for 1000 slots, so a longer ad list throws inside the loader's try and the rest of that load
     * is skipped.
     */
    int[] adsPositions = new int[1000];
    /**
     * Number of ad rows now in mTVList, subtracted from the list size to get the server's
     * startIndex.
     */
    int noOfAdsInContentList = 0;
    /**
     * Maps a slot position in mTVList to the ad placed there; a missing key at a slot means no ad
     * is inserted.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<Integer, NativeAd>();
    Map<Integer, Campaign> adsMapNativeVideo = new HashMap<Integer, Campaign>();
    /**
     * When true, newly computed slots are offset by the current list size so they fall after the
     * rows already shown, not at the top.
     */
    boolean isFromScroll = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.live_tv_fragment, container, false);
        // Registers for try-again and language callbacks; it is undone in onDestroy, not
        // onDestroyView, so the registration outlives the view.
        DONApplication.getInstance().addTryAgainNotifier(this);
        // Replaces the {2,4} default; element 0 is the 1-based slot of the first ad and element 1
        // is the gap between later ads.
        adsIntexes = DONApplication.nativeAdsPositionInList;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
        bottomProgressBar = (LinearLayout) rootView.findViewById(R.id.bottomProgressBarLL);
        mTVMainLayout = (RelativeLayout) rootView.findViewById(R.id.news_main_layout);
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        progressBar.setVisibility(View.VISIBLE);
        // setScrollBottomListener casts this manager to LinearLayoutManager, so whatever is set
        // here has to be one.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        mTVList = new ArrayList<>();
        setupRecyclerView();
        setScrollBottomListener();
        setPaddindAndMargin();
        // No request is made here; the first page comes from loadData, and this only picks which
        // view shows first.
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mTVMainLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
        }

        // Does the same reset as reloadTVList. Ad counters are zeroed before the request, because
        // the refresh response clears the list and places ads again from slot 0.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (Utils.isNetworkAvailable(getActivity()) && !isLoading) {
                            mNoInternetView.setVisibility(View.GONE);
                            mTVMainLayout.setVisibility(View.VISIBLE);
                            hasReachedEndOfRecord = false;
                            isFromRefreshLayout = true;
                            adsPos = 0;
                            noOfAdsInContentList = 0;
                            getLiveTVListDatas();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        setScrollBottomListener();
                    }
                }
        );

        // notifyTryAgain reaches every registered listener, this fragment included, which then
        // runs notifyInternetConnected.
        mTryAgainBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DONApplication.getInstance().notifyTryAgain();
                    }
                }
        );
        return rootView;
    }
    public boolean isLoadDataCalled = false;
    /**
     * Loads the ads and the TV list if the network is available
     */
    public void loadData() {
        // Ads are loaded before the list request, so on a first call, with isFromScroll false,
        // slots are counted from the top of the list.
        needToReload = false;
        isLoadDataCalled = true;
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            loadFacebookNativeAds();
            getLiveTVListDatas();
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the TV list from the first item
     */
    public void reloadTVList() {
        needToReload = false;
        // The spinner is shown before the checks; the else branch hides it again when no request
        // can start.
        mSwipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(getActivity()) && !isLoading) {
            mNoInternetView.setVisibility(View.GONE);
            mTVMainLayout.setVisibility(View.VISIBLE);
            hasReachedEndOfRecord = false;
            isFromRefreshLayout = true;
            adsPos = 0;
            noOfAdsInContentList = 0;
            getLiveTVListDatas();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setScrollBottomListener();

    }

    void setScrollBottomListener() {
        // Reinstalling the scroll listener replaces the earlier one, so the indicator starts over
        // with the current manager; the code calls this after every change to the list.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(
                new EndOfRecyclerItemIndicator(mLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        if (Utils.isNetworkAvailable(getActivity())) {
                            if (!isLoading && !hasReachedEndOfRecord) {
                                // An empty list means the first page has not arrived yet, so
                                // scrolling never starts the first load. isLoading is set here as
                                // well as inside the request to block repeat scroll events.
                                if (mTVList.size() > 0) {
                                    isLoading = true;
                                    getLiveTVListDatas();
                                }
                            }
                        }
                    }
                }
        );
    }

    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        // The adapter shares the mTVList instance, so every change to that list has to be followed
        // by a notify call on mTVListAdapter.
        mTVListAdapter = new LiveTVRecyclerAdapter(getActivity(), mTVList);
        recyclerView.setItemAnimator(new FadeInAnimator());
        // The data adapter is wrapped twice for alpha and scale entry animations; the outer
        // wrapper is the one given to the RecyclerView.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mTVListAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        recyclerView.setAdapter(scaleAdapter);
    }

    private void setPaddindAndMargin() {
        float scale = getResources().getDisplayMetrics().density;
        // dp are converted to pixels and rounded to nearest: on a density of 2.0, 3dp gives
        // (int)(6 + 0.5) = 6 pixels.
        int pixelMargin = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        // Padding is added only before Lollipop; newer versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removeTryAgainNotifier(this);

    }

    @Override
    public void notifyInternetConnected() {
        // Runs when try-again is fired. Network is checked again, and the list is fetched only
        // when it is back. The current isFromRefreshLayout state decides whether this restarts or
        // appends.
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mTVMainLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
            mTVMainLayout.setVisibility(View.VISIBLE);
            getLiveTVListDatas();
        }
    }

    @Override
    public void newsLanguageChanged() {

    }

    @Override
    public void setNeedToReload(boolean flag) {
        // Only records the flag; this fragment does not act on it.
        needToReload = flag;
    }


    /**
     * Builds slots for the ad list and, when these ads are enabled for the list, splices them into
     * mTVList.
     */
    public void loadFacebookNativeAds() {

        Log.i("loadFacebookNativeAds", "Loaded");
        try {
            // The app-wide ad list is copied four times, giving four slots per distinct ad, and
            // then shuffled with a seed based on the time so the order changes on each load.
            List<NativeAd> aNativeAds = new ArrayList<NativeAd>();
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            long seed = System.nanoTime();
            Collections.shuffle(aNativeAds, new Random(seed));
            for (int i = 0; i < aNativeAds.size(); i++) {
                NativeAd ad = aNativeAds.get(i);
                // Only the first ad takes this branch while the map is empty. Example with
                // adsIntexes {2,4} and isFromScroll false: slots are 1, 5, 9, 13 and so on. With
                // isFromScroll true and 10 rows, they are 11, 15, 19.
                if (adsMap.size() < 1) {
                    if (adsIntexes[0] > 0) {
                        if (isFromScroll) {
                            adsMap.put((adsIntexes[0] - 1) + mTVList.size(), ad);
                            adsPositions[i] = (adsIntexes[0] - 1) + mTVList.size();
                            adsPosition = ((adsIntexes[0] - 1) + mTVList.size()) + adsIntexes[1];
                        } else {
                            adsMap.put(adsIntexes[0] - 1, ad);
                            adsPositions[i] = adsIntexes[0] - 1;
                            adsPosition = adsIntexes[0] - 1 + adsIntexes[1];
                        }
                    } else {
                        if (isFromScroll) {
                            adsMap.put(0 + mTVList.size(), ad);
                            adsPositions[i] = 0 + mTVList.size();
                            adsPosition = 0 + mTVList.size() + adsIntexes[1];
                        } else {
                            adsMap.put(0, ad);
                            adsPositions[i] = 0;
                            adsPosition = 0 + adsIntexes[1];
                        }
                    }

                } else {
                    // Later ads follow at a fixed gap. If the map already had entries from an
                    // earlier load, every ad here continues from the stored adsPosition.
                    adsMap.put(adsPosition, ad);
                    adsPositions[i] = adsPosition;
                    adsPosition += adsIntexes[1];

                }

            }
            if (DONApplication.isFBNativeAdsInListShow) {
                placeAdOnPosition();
                // On the scroll path the caller sends its own range notify after adding the page,
                // so a full refresh here would be redundant.
                if (!isFromScroll) {
                    mTVListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds mTVList with ads inserted. index tracks the position in the new list, so an ad is
     * added just before the content row that would otherwise sit at the slot. Example, slots {1,5}
     * and rows A–F: the result is A, ad, B, C, D, ad, E, F, with ads at 1 and 5.
     */
    void placeAdOnPosition() {
        try {
            int i = 0;
            List<LiveTVContent> list = new ArrayList<LiveTVContent>();
            int index = i;
            for (i = 0; i < mTVList.size(); i++) {
                boolean isAdded = false;
                if (i <= 0) {
                    // At the first row there is no earlier output row to check; the rule skips a
                    // slot whose current row is already an ad, so existing ads are not doubled.
                    if (index == adsPositions[adsPos] && !mTVList.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos]) != null) {
                        list.add(new LiveTVContent(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;

                    }
                } else {
                    // No ad goes right after another ad or before a row that is already an ad. A
                    // slot that is skipped stays pending at adsPos, and index moves past it, so
                    // that ad is not placed on this pass.
                    if (index == adsPositions[adsPos] && !list.get(list.size() - 1).isFacebookNativeAd() && !mTVList.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos]) != null) {
                        list.add(new LiveTVContent(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                }

                // Rows already in the list, ads from earlier passes included, are copied in order,
                // so earlier slot positions stay lined up.
                list.add(mTVList.get(i));
                if (isAdded) {
                    // Counts the inserted ad as well as the content row, so index stays equal to
                    // the size of the new list.
                    index++;
                }
                index++;
            }

            // The same list object is refilled, not replaced, because the adapter holds it.
            mTVList.clear();
            mTVList.addAll(list);
            setScrollBottomListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads MobVista native video ads into the list
     */
    public void loadMobVistaNativeVideoAds() {
        // Follows the same slot scheme as loadFacebookNativeAds but fills adsMapNativeVideo. It
        // also writes to the shared adsPositions table, so only one ad kind's slots are valid at a
        // time.
        try {
            List<Campaign> nativeVideoAds = new ArrayList<Campaign>();
            nativeVideoAds.addAll(DONApplication.mvNativeVideosAdsList);
            nativeVideoAds.addAll(DONApplication.mvNativeVideosAdsList);
            nativeVideoAds.addAll(DONApplication.mvNativeVideosAdsList);
            nativeVideoAds.addAll(DONApplication.mvNativeVideosAdsList);
            long seed = System.nanoTime();
            Collections.shuffle(nativeVideoAds, new Random(seed));
            for (int i = 0; i < nativeVideoAds.size(); i++) {
                Campaign ad = nativeVideoAds.get(i);
                if (adsMapNativeVideo.size() < 1) {
                    if (adsIntexes[0] > 0) {
                        if (isFromScroll) {
                            adsMapNativeVideo.put((adsIntexes[0] - 1) + mTVList.size(), ad);
                            adsPositions[i] = (adsIntexes[0] - 1) + mTVList.size();
                            adsPosition = ((adsIntexes[0] - 1) + mTVList.size()) + adsIntexes[1];
                        } else {
                            adsMapNativeVideo.put(adsIntexes[0] - 1, ad);
                            adsPositions[i] = adsIntexes[0] - 1;
                            adsPosition = adsIntexes[0] - 1 + adsIntexes[1];
                        }
                    } else {
                        if (isFromScroll) {
                            adsMapNativeVideo.put(0 + mTVList.size(), ad);
                            adsPositions[i] = 0 + mTVList.size();
                            adsPosition = 0 + mTVList.size() + adsIntexes[1];
                        } else {
                            adsMapNativeVideo.put(0, ad);
                            adsPositions[i] = 0;
                            adsPosition = 0 + adsIntexes[1];
                        }
                    }

                } else {
                    adsMapNativeVideo.put(adsPosition, ad);
                    adsPositions[i] = adsPosition;
                    adsPosition += adsIntexes[1];

                }

            }
            // Ads are spliced in only when video ads are enabled for the list; otherwise the slots
            // are computed but left unused.
            if (DONApplication.isMVNativeVideoAdsInListShow) {
                placeNativeVideoAdOnPosition();
                if (!isFromScroll) {
                    mTVListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like placeAdOnPosition, but reads video ads from adsMapNativeVideo and builds rows
     * from Campaign objects.
     */
    void placeNativeVideoAdOnPosition() {
        try {
            int i = 0;
            List<LiveTVContent> list = new ArrayList<LiveTVContent>();
            int index = i;
            for (i = 0; i < mTVList.size(); i++) {
                boolean isAdded = false;
                if (i <= 0) {
                    if (index == adsPositions[adsPos] && !mTVList.get(i).isMVNativeVideoAd() && adsMapNativeVideo.get(adsPositions[adsPos]) != null) {
                        list.add(new LiveTVContent(adsMapNativeVideo.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;

                    }
                } else {
                    // After the first row, a video ad is not placed right after another video ad.
                    // The next-row test here checks the other ad kind's flag.
                    if (index == adsPositions[adsPos] && !list.get(list.size() - 1).isMVNativeVideoAd() && !mTVList.get(i).isFacebookNativeAd() && adsMapNativeVideo.get(adsPositions[adsPos]) != null) {
                        list.add(new LiveTVContent(adsMapNativeVideo.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                }

                list.add(mTVList.get(i));
                if (isAdded) {
                    index++;
                }
                index++;
            }

            mTVList.clear();
            mTVList.addAll(list);
            setScrollBottomListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List size at the moment the request was made. The callbacks use it to find the footer
     * placeholder and the first index of the range to notify.
     */
    int tvListSize;

    public void getLiveTVListDatas() {
        isLoading = true;
        try {
            // Read before the placeholder is added, so it counts only real rows, ads included.
            tvListSize = mTVList.size();
            if (!isFromRefreshLayout) {
                if (tvListSize <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // When more rows are being added to a list that already has some, a null row
                    // at the end acts as the loading footer; the callbacks remove it.
                    mTVList.add(null);
                    mTVListAdapter.notifyItemInserted(mTVList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        if (isFromRefreshLayout)
            params.add("startIndex", "0");
        else {
            // Ads placed in the list are not counted as server items
            int lSize = tvListSize - noOfAdsInContentList;
            // Example: 20 rows of which 3 are ads gives startIndex 17.
            params.add("startIndex", "" + lSize);
        }
        // Page size comes from preferences; location and state are sent only when they are not
        // empty.
        params.add("limit", Preferences.getListItemVisibleCount() + "");
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty())
            params.add("location", location);
        try {
            if (!Preferences.getState().isEmpty()) {
                // All whitespace is taken out of the stored state before it is sent.
                String state = Preferences.getState().replaceAll("\\s", "");
                params.add("state", state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The client is built again for each request and uses port 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        Log.i("TopNews-------------", "GET_TOP_NEWS_DATA");

        client.get(null, "http://tvservice.example:9080/service/donApi", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A response that comes after the fragment is detached is dropped, and the loading
                // and refresh flags are not reset in that case.
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Removes the footer row. On a refresh with existing rows no footer was
                        // added, so a real row is removed, but the list is cleared just below
                        // anyway.
                        if (tvListSize > 0) {
                            mTVList.remove(mTVList.size() - 1);
                            mTVListAdapter.notifyItemRemoved(mTVList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        textViewNoResultToShow.setVisibility(View.GONE);
                        // A refresh drops all rows and ad state, then builds new slots from
                        // position 0 with isFromScroll false. Video ads come first when both kinds
                        // are enabled.
                        if (isFromRefreshLayout) {
                            mTVList.clear();
                            mTVListAdapter.notifyDataSetChanged();
                            adsMap.clear();
                            adsMapNativeVideo.clear();
                            adsPos = 0;
                            noOfAdsInContentList = 0;
                            isFromScroll = false;
                            if (DONApplication.isMVNativeVideoAdsInListShow) {
                                loadMobVistaNativeVideoAds();
                            } else if (DONApplication.isFBNativeAdsInListShow) {
                                loadFacebookNativeAds();
                            }
                        }
                        // If the map for the active ad kind is still empty, slots are built after
                        // the current rows. When the map was just filled by the refresh above,
                        // this step is skipped.
                        if (DONApplication.isMVNativeVideoAdsInListShow && adsMapNativeVideo.size() <= 0) {
                            isFromScroll = true;
                            loadMobVistaNativeVideoAds();
                        } else if (DONApplication.isFBNativeAdsInListShow && adsMap.size() <= 0) {
                            isFromScroll = true;
                            loadFacebookNativeAds();
                        }
                        // New rows are added before placement, so slots within the new page can
                        // match their positions.
                        mTVList.addAll(DataParser.parseLiveTVContent(response));
                        if (DONApplication.isMVNativeVideoAdsInListShow) {
                            placeNativeVideoAdOnPosition();
                        } else
                            if (DONApplication.isFBNativeAdsInListShow) {
                                placeAdOnPosition();
                            }
                        setScrollBottomListener();
                        // When appending, only the new tail is notified. Example: 20 rows before,
                        // 10 parsed and 2 ads placed gives 32 rows, so 12 rows from index 20. A
                        // first load or a refresh redraws everything.
                        if (tvListSize != 0 && !isFromRefreshLayout)
                            mTVListAdapter.notifyItemRangeInserted(tvListSize, mTVList.size() - tvListSize);
                        else
                            mTVListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // These resets sit outside the try, so they run even when parsing or placement
                    // throws.
                    isLoading = false;

                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }
            }

            // JSON error response. The empty state is shown only when no rows are on screen;
            // otherwise the rows stay and only the footer row is removed.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    if (mTVList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mTVMainLayout.setVisibility(View.GONE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                    isLoading = false;
                    // The last row is removed only if it is the null footer, so real rows are
                    // never taken off by this cleanup.
                    if (mTVList.size() > 0 && mTVList.get(mTVList.size() - 1) == null) {
                        mTVList.remove(mTVList.size() - 1);
                        mTVListAdapter.notifyItemRemoved(mTVList.size());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Plain-text or unparsable error response. Unlike the JSON failure path, it also hides
            // both progress indicators before it cleans up the footer or shows the empty state.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                    if (mTVList.size() > 0) {
                        if (mTVList.get(mTVList.size() - 1) == null) {
                            mTVList.remove(mTVList.size() - 1);
                            mTVListAdapter.notifyItemRemoved(mTVList.size());
                        }
                    } else {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mTVMainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
