/*
 * Shows a paged, pull-to-refresh list of viral stories fetched as JSON from a server, with native
 * ads mixed in at set intervals and an optional promotional banner above it. onCreateView wires
 * the views, banner, refresh and scroll listeners; loadViralStoryData, paging, refresh, reload and
 * notifyInternetConnected all send their requests through getViralStories. Shared state ties these
 * together: isLoading stops overlapping requests, isFromRefreshLayout makes a request start from
 * offset 0 and replace the list, and mViralStoriesList is the adapter's backing list of stories,
 * ad items and at times a null loading row. loadFacebookNativeAds assigns ad positions into adsMap
 * and adsPositions, then placeAdOnPosition splices the ads into the list, and noOfAdsInContentList
 * keeps ads out of the server's paging offset.
 */
package com.alnonor.offers.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.InviteFriendsActivity;
import com.alnonor.offers.activities.InviteFriendsTabActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.ViralStorySourceActivity;
import com.alnonor.offers.activities.WebViewShoppingActivity;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.ViralStoriesListAdapter;
import com.alnonor.offers.beans.ViralStory;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

public class ViralStoriesFragment extends Fragment implements TryAgain {

    View rootView;
    /**
     * Static so that the static scrollRecyclerViewToTop can reach it; it holds the view from the
     * instance whose onCreateView ran last.
     */
    private static RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    ViralStoriesListAdapter couponAdapter;
    private ProgressBar progressBar;
    TextView textViewNoResultToShow;
    boolean isCategoryAlreadySelected = true;
    /**
     * Set at the start of every getViralStories call and cleared by each response handler;
     * refresh, reload and scroll paging do nothing while it is true.
     */
    boolean isLoading = false;
    /**
     * Set when the server answers "201"; it blocks scroll paging until a refresh or reload clears
     * it.
     */
    boolean hasReachedEndOfRecord = false;
    /**
     * Makes the next request ask for offset 0 and makes a successful response clear the list and
     * the ads before adding the new items.
     */
    boolean isFromRefreshLayout = false;
    /**
     * Set by loadViralStoryData; notifyInternetConnected refetches only once this is true.
     */
    public boolean isLoadDataCalled = false;
    public boolean needToReload = false;
    LinearLayout bottomProgressBar;
    public static List<ViralStory> viralStoriesOffersList;
    ScaleInAnimationAdapter scaleAdapter;
    /**
     * The same list object is handed to ViralStoriesListAdapter, so it is only changed in place,
     * and each change is followed by an adapter notification.
     */
    ArrayList<ViralStory> mViralStoriesList;
    RelativeLayout mViralStoriesLayout;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageView img_banner;
    ImageView img_banner_cancel;
    RelativeLayout layout_banner;

    /**
     * Element 0 is the 1-based list position of the first ad and element 1 is the gap between ads;
     * with {2, 4} ads land at positions 1, 5, 9 and so on. onCreateView replaces these values with
     * the application's configured ones.
     */
    int[] adsIntexes = new int[]{2, 4};
    /**
     * Next list position that loadFacebookNativeAds will assign to an ad.
     */
    int adsPosition = 0;
    /**
     * Cursor into adsPositions: placeAdOnPosition inserts the ad at this entry next, then moves
     * on. Refresh resets it to 0.
     */
    int adsPos = 0;
    /**
     * Indexed by the ad's place in the shuffled pool and holding the list position assigned to it;
     * placeAdOnPosition reads it in ascending cursor order.
     */
    int[] adsPositions = new int[1000];

    /**
     * List size taken before each request, before any loading row is added; the handlers use it to
     * tell a paging response from a first load and to know where the new items start.
     */
    int couponListSize;
    /**
     * Count of ad items spliced into the list; the request offset subtracts it so the server
     * counts only stories.
     */
    int noOfAdsInContentList = 0;

    /**
     * Maps a list position to the ad meant to appear there; placeAdOnPosition inserts only where
     * this holds an ad.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<>();

    /**
     * When true, loadFacebookNativeAds places the first ad after the items already in the list
     * instead of near the top.
     */
    boolean isFromScroll = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for the application's try-again notifications; onDestroy unregisters it.
        DONApplication.getInstance().addTryAgainNotifier(this);
        rootView = inflater.inflate(R.layout.viral_stories_fragment, container, false);
        // Replaces the {2, 4} default, so every ad position below comes from the application
        // setting.
        adsIntexes = DONApplication.nativeAdsPositionInList;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
        bottomProgressBar = (LinearLayout) rootView.findViewById(R.id.bottomProgressBarLL);
        mViralStoriesLayout = (RelativeLayout) rootView.findViewById(R.id.stories_layout);
        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        img_banner = (ImageView) rootView.findViewById(R.id.img_banner);
        img_banner_cancel = (ImageView) rootView.findViewById(R.id.img_banner_cancel);
        layout_banner = (RelativeLayout) rootView.findViewById(R.id.layout_banner);

        // The banner needs the remote switch on, must not have been dismissed by the user, and is
        // skipped when isViralStoriesHit is set.
        if (Preferences.isViralBannerShow() && Preferences.isViralBannerShowByUser() && !DONApplication.isViralStoriesHit) {
            //viral story banner
            img_banner.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide
                .with(DONApplication.getInstance())
                .load(Preferences.getViralBannerImageURL())
                .animate(android.R.anim.fade_in)
                .error(R.drawable.default_image_banner)
                .placeholder(null)
                .into(img_banner);

            layout_banner.setVisibility(View.VISIBLE);
        }
        else {
            layout_banner.setVisibility(View.GONE);
        }

        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "screen_invite" opens the invite flow; "url" and any other value both open the
                // web view with the configured click URL and log a click event.
                if (Preferences.getViralBannerType().equalsIgnoreCase("screen_invite")) {
                    if (Preferences.isUserRegistered(getActivity())) {
                        try {
                            // From Android M on, contacts access is a runtime permission: with it
                            // granted the tabbed invite screen opens on tab 1, without it
                            // InviteFriendsActivity opens. Older versions grant it at install
                            // time, so they always go to the tabbed screen.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(getActivity(), InviteFriendsTabActivity.class);
                                    intent.putExtra("TAB_POSITION", 1);
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), InviteFriendsTabActivity.class);
                                intent.putExtra("TAB_POSITION", 1);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Users who are not registered get the login dialog instead of the invite
                        // screen.
                        Utils.showLoginDialogForInvite(getActivity());
                    }
                }
                else if (Preferences.getViralBannerType().equalsIgnoreCase("url")) {
                    Intent intent = new Intent(getActivity(), WebViewShoppingActivity.class);
                    intent.putExtra("is_from_reg_page", true);
                    intent.putExtra("title", "Live Updates");
                    intent.putExtra("url", Preferences.getViralBannerClickURL());
                    DONApplication.getInstance().trackEvent("Viral Story Banner", "Clicked", "");
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(getActivity(), WebViewShoppingActivity.class);
                    intent.putExtra("is_from_reg_page", true);
                    intent.putExtra("title", "Live Updates");
                    intent.putExtra("url", Preferences.getViralBannerClickURL());
                    DONApplication.getInstance().trackEvent("Viral Story Banner", "Clicked", "");
                    startActivity(intent);
                }
            }
        });
        img_banner_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_banner.setVisibility(View.GONE);
                // Stored so that the check in onCreateView keeps the banner hidden when the view
                // is created again.
                Preferences.setViralBannerShowByUser(false);
            }
        });

        //Progress bar
        progressBar.setVisibility(View.VISIBLE);

        //Array list for viral stories
        mViralStoriesList = new ArrayList<ViralStory>();

        //refresh layout initialization
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);
        // Must run before setScrollBottomListener, which reads the layout manager back from
        // recyclerView.
        setupRecyclerView();
        setScrollBottomListener();
        //setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the end flag lets paging resume after a refresh. The ad counters are
                // reset so that ads are placed again from the top of the new list.
                hasReachedEndOfRecord = false;
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading){
                    isFromRefreshLayout = true;
                    adsPos = 0;
                    noOfAdsInContentList = 0;
                    getViralStories();

                } else{
                    // With no network, or with a request already running, the spinner is stopped
                    // at once because no response will stop it.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Installs a fresh end-of-list listener object in place of the old one.
                setScrollBottomListener();
            }
        });
        setPaddindAndMargin();

        // The no-internet view is shown at creation without a request; loading starts only through
        // loadViralStoryData or later notifications.
        if (!Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.VISIBLE);
            mViralStoriesLayout.setVisibility(View.GONE);
        } else {
            mNoInternetView.setVisibility(View.GONE);
        }

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through the application's try-again notifier, which this fragment
                // registered with in onCreateView.
                DONApplication.getInstance().notifyTryAgain();
            }
        });

        // The first fetch runs here only when isViralStoriesHit is set; otherwise it waits for an
        // outside call to loadViralStoryData.
        if (DONApplication.isViralStoriesHit) {
            loadViralStoryData();
        }

        return rootView;
    }

    public static void scrollRecyclerViewToTop() {
        recyclerView.smoothScrollToPosition(-10);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SocialContainerFragment.isViralTabOpened()) {
            DONApplication.getInstance().hideShowUgcFab(false);
        }

        try {
            // Parses the English and Hindi viral source lists from stored preferences when either
            // of them has not been built yet.
            if (DataParser.viralSourceEnglishList == null || (DataParser.viralSourceEnglishList.size() < 0 || DataParser.viralSourceHindiList == null)
                    || DataParser.viralSourceHindiList.size() < 0) {
                DataParser.parseViralSourceData(Preferences.getEnglishSource(), Preferences.getHindiSource());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears needToReload and sets isLoadDataCalled so that later connectivity notifications
     * refetch. With network, ad positions are assigned before the request so the first successful
     * response can splice them in.
     */
    public void loadViralStoryData() {
        try {
            needToReload = false;
            isLoadDataCalled = true;
            if (!Utils.isNetworkAvailable(getActivity())) {
                mNoInternetView.setVisibility(View.VISIBLE);
                mViralStoriesLayout.setVisibility(View.GONE);
            }
            else {
                mNoInternetView.setVisibility(View.GONE);
                mViralStoriesLayout.setVisibility(View.VISIBLE);
                loadFacebookNativeAds();
                getViralStories();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setScrollBottomListener() {
        // Reads back the WrapContentLinearLayoutManager set in setupRecyclerView; the end-of-list
        // listener needs it to track the last visible item.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Paging needs network, no request running, no "201" reply yet, and a non-empty
                // list, so scrolling never triggers the first load.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && mViralStoriesList.size() > 0) {
                    isLoading = true;
                    getViralStories();

                    // The interstitial needs both the global and the viral-stories switch; every
                    // branch that shows an ad turns off the viral switch, so it fires once until
                    // the preference is set again.
                    if (Preferences.isInterstitialShowOnPageScroll() && Preferences.isInterstitialShowOnPageScrollOfViralStories()){
                        showInterstitialAds();
                    }
                }
            }
        });
    }

    /**
     * With both ad networks enabled, a session count listed in interstitialFacebookAdsCount tries
     * the Facebook ad first and Google second; any other count tries Google first. A single
     * enabled network is tried alone.
     */
    private void showInterstitialAds() {
        if (DONApplication.isInterstitialFacebookAds && DONApplication.isInterstitialGoogleAds) {
            if (DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession))) {
                if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfViralStories(false);
                }
                else if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfViralStories(false);
                }
            }
            else {
                if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                    DONApplication.mInterstitialGoogleAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfViralStories(false);
                }
                else if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                    MainActivity.mInterstitialFacebookAd.show();
                    DONApplication.adsCountShowForSession++;
                    Preferences.setInterstitialShowOnPageScrollOfViralStories(false);
                }
            }
        }
        else if (DONApplication.isInterstitialFacebookAds) {
            if (MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
                MainActivity.mInterstitialFacebookAd.show();
                DONApplication.adsCountShowForSession++;
                Preferences.setInterstitialShowOnPageScrollOfViralStories(false);
            }
            else if (MainActivity.mInterstitialFacebookAd != null) {
                MainActivity.mInterstitialFacebookAd.loadAd();
                DONApplication.adsCountShowForSession++;
                Preferences.setInterstitialShowOnPageScrollOfViralStories(false);
            }
        }
        else if (DONApplication.isInterstitialGoogleAds) {
            if (DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
                DONApplication.mInterstitialGoogleAd.show();
                DONApplication.adsCountShowForSession++;
                Preferences.setInterstitialShowOnPageScrollOfViralStories(false);
            }
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        couponAdapter = new ViralStoriesListAdapter(getActivity(), mViralStoriesList);
        recyclerView.setItemAnimator(new FadeInAnimator());
        // The story adapter is wrapped in alpha and scale animation adapters; item notifications
        // go to the inner couponAdapter, while the outer scaleAdapter is attached to the view.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(couponAdapter);
        scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        // Only an item's first appearance animates, so rows do not animate again when scrolled
        // back into view.
        scaleAdapter.setFirstOnly(true);
        recyclerView.setAdapter(scaleAdapter);
    }

    private void setPaddindAndMargin() {
        // Converts dp to pixels with rounding: at density 2.0, 3 dp gives (int)(6.0 + 0.5) = 6
        // pixels.
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (4 * scale + 0.5f);
        int pixels3 = (int) (3 * scale + 0.5f);
        // Only versions below API 21 get the 3 dp padding around the list.
        if (Build.VERSION.SDK_INT < 21) {
            recyclerView.setPadding(pixels3, pixels3, pixels3, pixels3);
        }
    }

    @Override
    public void notifyInternetConnected() {
        // Ignored until loadViralStoryData has run; afterwards, with network, it fetches the next
        // page from the current offset.
        if (isLoadDataCalled) {
            if (!Utils.isNetworkAvailable(getActivity())) {
                mNoInternetView.setVisibility(View.VISIBLE);
                mViralStoriesLayout.setVisibility(View.GONE);
            } else {
                mNoInternetView.setVisibility(View.GONE);
                mViralStoriesLayout.setVisibility(View.VISIBLE);
                getViralStories();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removeTryAgainNotifier(this);
    }

    /**
     * Same steps as the swipe refresh, but it starts the refresh spinner itself so a reload
     * started in code looks like a pull.
     */
    public void reloadViralStory() {
        needToReload = false;
        hasReachedEndOfRecord = false;
        mSwipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(getActivity()) && !isLoading){
            isFromRefreshLayout = true;
            adsPos = 0;
            noOfAdsInContentList = 0;
            getViralStories();
        } else{
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setScrollBottomListener();
    }

    @Override
    public void newsLanguageChanged() {

    }

    @Override
    public void setNeedToReload(boolean flag) {
        this.needToReload = flag;
    }

    //--------------------------- makes request to get viral stories ---------------
    private void getViralStories() {
        isLoading = true;
        try {
            couponListSize = mViralStoriesList.size();
            // Refresh requests show neither indicator, because the swipe spinner is already
            // visible.
            if (!isFromRefreshLayout) {
                //To know whether to show the main progress bar or the recyclerView's loading item:
                //the first is when we load data first time, the other is when we scroll and need data again
                if (couponListSize <= 0) progressBar.setVisibility(View.VISIBLE);
                else {
                    // A null entry acts as the loading row at the bottom while more items are
                    // fetched. Every response handler drops the last entry again when the list was
                    // non-empty before the request (the failure handlers only if it is null).
                    mViralStoriesList.add(null);
                    couponAdapter.notifyItemInserted(mViralStoriesList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));

        String url;
        if (isFromRefreshLayout){
            // Paging offset counts stories only: with 12 entries of which 2 are ads, start is 12 -
            // 2 = 10.
            params.add("start", "" + 0);
        }
        else
            params.add("start", "" + (couponListSize - noOfAdsInContentList));
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // Location is sent only when one is stored.
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        // Start time for the duration logged when the response succeeds.
        long lStartTime = new Date().getTime();
        url = "https://www.stories-app.example/api/getViralStoriesV3.php";

        try{
            if (DONApplication.isViralStoriesHit) {
                // The story source chosen in ViralStorySourceActivity is sent only when
                // isViralStoriesHit is set; the try keeps a failure here from stopping the
                // request.
                params.add("source", ViralStorySourceActivity.source);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        //adult content preference of the user, defaults to "1"
        if (!Preferences.getUserAdult(getActivity()).isEmpty()) {
            params.add("isAdult", Preferences.getUserAdult(getActivity()));
        } else {
            params.add("isAdult", "1");
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // If the fragment is no longer attached when the reply arrives, the views are left
                // alone and only the flags are reset.
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Removes the loading row added for a non-empty list before the new items
                        // are appended.
                        if (couponListSize > 0){
                            mViralStoriesList.remove(mViralStoriesList.size() - 1);
                            couponAdapter.notifyItemRemoved(mViralStoriesList.size());
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // "201" means there are no more items: paging stops, and the empty message
                        // shows if nothing was ever loaded.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            isLoading = false;
                            if (mViralStoriesList.size() <=0)
                                textViewNoResultToShow.setVisibility(View.VISIBLE);
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {

                            Log.i("End:success:homeapi1", "" + (new Date().getTime() - lStartTime));
                            textViewNoResultToShow.setVisibility(View.GONE);

                            // On refresh the list and ad map are emptied and positions are
                            // reassigned from the top; since the list is empty at this point, the
                            // first ad goes to adsIntexes[0] - 1.
                            if (isFromRefreshLayout) {
                                mViralStoriesList.clear();
                                couponAdapter.notifyDataSetChanged();

                                adsMap.clear();
                                adsPos = 0;
                                noOfAdsInContentList = 0;
                                isFromScroll = false;
                                loadFacebookNativeAds();
                            }
                            // If ads are enabled but none are mapped yet, positions are assigned
                            // after the current items; with 10 stories and {2, 4}, the first ads
                            // go to 11, 15 and 19.
                            if (DONApplication.isFBNativeAdsInListShow && adsMap.size() <= 0) {
                                isFromScroll = true;
                                loadFacebookNativeAds();
                            }

                            mViralStoriesList.addAll(DataParser.parseViralStories(response));


                            // Rebuilds the whole list with ads inserted at their mapped positions,
                            // including the stories just appended.
                            if (DONApplication.isFBNativeAdsInListShow) {
                                placeAdOnPosition(null);
                            }

                            // Paging notifies only the appended range: from 10 to 20 entries gives
                            // an insert of 10 items at index 10. First loads and refreshes redraw
                            // everything.
                            if (couponListSize != 0 && !isFromRefreshLayout)
                                couponAdapter.notifyItemRangeInserted(couponListSize, mViralStoriesList.size() - couponListSize);
                            else couponAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reinstalls the end-of-list listener, then clears isLoading and the refresh
                    // state so the next page or refresh can run.
                    setScrollBottomListener();
                    isLoading = false;
                    //stop refresh layout animation
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                } else {
                    isLoading = false;
                    isFromRefreshLayout = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // With nothing loaded, the no-internet view replaces the list so the user can
                    // retry.
                    if (mViralStoriesList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mViralStoriesLayout.setVisibility(View.GONE);
                    }



                    isLoading = false;
                    //stop refresh layout animation
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    // The loading row is removed only when it is still the last entry, so a real
                    // story is never dropped.
                    if (couponListSize > 0 && mViralStoriesList.size() > 0 && mViralStoriesList.get(mViralStoriesList.size() - 1) == null) {
                        mViralStoriesList.remove(mViralStoriesList.size() - 1);
                        couponAdapter.notifyItemRemoved(mViralStoriesList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    // This failure variant also hides both progress indicators before the same
                    // cleanup as the JSON failure.
                    progressBar.setVisibility(View.GONE);
                    bottomProgressBar.setVisibility(View.GONE);
                    //stop refresh layout animation
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;

                    isLoading = false;
                    if (mViralStoriesList.size() <= 0) {
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mViralStoriesLayout.setVisibility(View.GONE);
                    }



                    if (couponListSize > 0 && mViralStoriesList.size() > 0 && mViralStoriesList.get(mViralStoriesList.size() - 1) == null) {
                        mViralStoriesList.remove(mViralStoriesList.size() - 1);
                        couponAdapter.notifyItemRemoved(mViralStoriesList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Shuffles the available native ads and maps each one to a list position
    public void loadFacebookNativeAds() {
        // Each available ad enters the pool four times and the pool is shuffled with a time-based
        // seed, so N ads fill 4N positions in random order. The first ad goes to adsIntexes[0] - 1
        // (or 0 when that setting is not positive), moved past the current items when isFromScroll
        // is set; each later ad goes adsIntexes[1] further on. With {2, 4} and 3 ads, the 12
        // positions are 1, 5, 9 up to 45.
        Log.i("loadFacebookNativeAds","Loaded");
        try {
            List<NativeAd> aNativeAds = new ArrayList<>();
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            long seed = System.nanoTime();
            Collections.shuffle(aNativeAds, new Random(seed));
            for (int i = 0; i < aNativeAds.size() ; i ++) {
                    NativeAd ad = aNativeAds.get(i);
                    if (adsMap.size() < 1) {
                        if (adsIntexes[0] > 0) {
                            if (isFromScroll) {
                                adsMap.put(adsIntexes[0] - 1 + mViralStoriesList.size(), ad);
                                adsPositions[i] = adsIntexes[0] - 1 + mViralStoriesList.size();
                                adsPosition = adsIntexes[0] - 1 + mViralStoriesList.size() + adsIntexes[1];
                            } else {
                                adsMap.put(adsIntexes[0] - 1, ad);
                                adsPositions[i] = adsIntexes[0] - 1;
                                adsPosition = adsIntexes[0] - 1 + adsIntexes[1];
                            }
                        } else {
                            if (isFromScroll) {
                                adsMap.put(0 + mViralStoriesList.size(), ad);
                                adsPositions[i] = 0 + mViralStoriesList.size();
                                adsPosition = 0 + mViralStoriesList.size() + adsIntexes[1];
                            } else {
                                adsMap.put(0, ad);
                                adsPositions[i] = 0;
                                adsPosition = 0 + adsIntexes[1];
                            }
                        }
                    } else {
                        // Once the map holds an entry, positions continue from adsPosition instead
                        // of starting over, so ads loaded again are placed after the earlier ones.
                        adsMap.put(adsPosition, ad);
                        adsPositions[i] = adsPosition;
                        adsPosition = adsPosition + adsIntexes[1];
                    }
            }
            // Splices the ads into the current list at once; in the scroll path the success
            // handler sends its own notification afterwards, so the full redraw is skipped here.
            if (DONApplication.isFBNativeAdsInListShow) {
                placeAdOnPosition(null);
                if (!isFromScroll) {
                    couponAdapter.notifyDataSetChanged();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Interleaves the mapped native ads into the story list at their positions
    void placeAdOnPosition(List<NativeAd> aNativeAds) {
        try {
            List<ViralStory> list = new ArrayList<>();
            boolean isAdded = false;
            // i walks the source list while index tracks the output position; index gets an extra
            // step after an inserted ad. With positions {1, 5} and stories s0 to s5, the output is
            // s0, ad, s1, s2, s3, ad, s4, s5, with ads at output positions 1 and 5.
            for (int i = 0, index = 0; i < mViralStoriesList.size(); i++, index++) {
                isAdded = false;
                if (i <= 0) {
                    // At the first position there is no previous output item, so only the current
                    // item is checked for being an ad already.
                    if ((index == adsPositions[adsPos]) && !mViralStoriesList.get(i).isFacebookNativeAd() && (adsMap.get(adsPositions[adsPos]) != null)) {
                        ViralStory viralStory = new ViralStory(adsMap.get(adsPositions[adsPos]), true);
                        list.add(viralStory);
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                } else {
                    // An ad is inserted before item i only if index is the next mapped position,
                    // neither the previous output item nor the current item is already an ad, and
                    // an ad is mapped there; this keeps ads from earlier passes from stacking up.
                    if ((index == adsPositions[adsPos]) && !list.get(list.size() - 1).isFacebookNativeAd() && !mViralStoriesList.get(i).isFacebookNativeAd() && (adsMap.get(adsPositions[adsPos]) != null)) {
                        ViralStory viralStory = new ViralStory(adsMap.get(adsPositions[adsPos]), true);
                        list.add(viralStory);
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;

                    }
                }
                list.add(mViralStoriesList.get(i));
                if (isAdded) {
                    index++;
                }
            }
            // The contents are replaced in place so the adapter, which holds this same list, sees
            // the new order.
            mViralStoriesList.clear();
            mViralStoriesList.addAll(list);
            setScrollBottomListener();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
