/*
 * Shows one category's news as an endlessly paged list in a swipe-to-refresh RecyclerView, with an
 * optional dismissible "Business" banner and native ads mixed into the list. loadData,
 * pull-to-refresh, reloadNewsData and the scroll listener all go through getNewsData, which asks
 * the server for a page offset by the number of real items already shown. Each successful page is
 * appended to mTopNewsList, and placeAdOnPosition then rebuilds that list so ads sit at the
 * positions loadFacebookNativeAds planned. The fields isLoading, hasReachedEndOfRecord and
 * isFromRefreshLayout are shared by all these paths; they keep requests from overlapping and
 * choose between appending and replacing.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.alnonor.offers.activities.WebViewShoppingActivity;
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

/**
 * Fragment for one category tab; the int constructor sets the tab index under which the
 * RecyclerView is registered in the container's array, and the no-argument one leaves it at 0.
 */
@SuppressLint("ValidFragment")
public class CategoryWiseNewsFragment extends Fragment implements TryAgain {
    private RecyclerView mRecyclerView;
    private String strSelctedCategoryID = "", strSelctedCategoryTitle="";
    View rootView;
    NewsRecyclerListViewAdapter mTopNewsAdapter;
    ArrayList<NewsDetails> mTopNewsList;
    Context mContext;
    /**
     * isLoading blocks overlapping requests, hasReachedEndOfRecord is set once the server answers
     * "201", and isFromRefreshLayout makes the next request restart from offset 0 and replace the
     * list.
     */
    boolean isLoading=false, hasReachedEndOfRecord = false, isFromRefreshLayout = false;
    private LinearLayoutManager mLayoutManager;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;
    RelativeLayout mMainNewsLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    TextView textViewNoResultToShow;
    /**
     * List size captured when a request starts, before the loading footer is appended; the
     * response callback uses it to remove the footer and to work out the inserted range.
     */
    int newsListSize;
    private int index;
    /**
     * isLoadDataCalled lets newsLanguageChanged reload only tabs that have loaded before;
     * needToReload is set through setNeedToReload and cleared by loadData and reloadNewsData.
     */
    public boolean isLoadDataCalled = false, needToReload=false;
    ImageView img_banner, img_banner_cancel;
    RelativeLayout layout_banner;

    //Facebook ads
    int adsIntexes[] = new int[]{2, 4};
    /**
     * Next list position to key an ad under; after the first ad it advances by adsIntexes[1] per
     * ad.
     */
    int adsPosition = 0;

    /**
     * Cursor into adsPositions that says which planned ad placeAdOnPosition waits for next; the
     * refresh and language-change paths reset it to 0.
     */
    int adsPos = 0;
    /**
     * Planned ad positions, indexed by each ad's place in the shuffled list built in
     * loadFacebookNativeAds.
     */
    int[] adsPositions = new int[1000];
    /**
     * Count of ads now in mTopNewsList; it is subtracted from the list size so the server's
     * "start" offset counts only news items.
     */
    int noOfAdsInContentList = 0;
    /**
     * When true, new ad keys are offset by the current list length, so ads land after items
     * already shown rather than at the top.
     */
    boolean isFromScroll = false;
    /**
     * Ad keyed by its intended list position; placeAdOnPosition inserts an ad only where this map
     * has an entry.
     */
    Map<Integer, NativeAd> adsMap = new HashMap<Integer, NativeAd>();
    //End Facebook ads

    public CategoryWiseNewsFragment(){}

    public CategoryWiseNewsFragment(int index){
        this.index = index;
    }

    /**
     * Reads the category id and title from the arguments; without arguments both stay as empty
     * strings.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            strSelctedCategoryID = bundle.getString("catId");
            strSelctedCategoryTitle = bundle.getString("cat_title");
        }
    }

    /**
     * Needs onAttach and onCreateView to have run first, because it uses mContext and
     * mNoInternetView; the ads are planned before the request so the first page can have them
     * placed.
     */
    public void loadData(){
        this.needToReload = false;
        isLoadDataCalled = true;
        if(Utils.isNetworkAvailable(mContext)) {
            mNoInternetView.setVisibility(View.GONE);
            loadFacebookNativeAds();
            getNewsData();
        }else
            mNoInternetView.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as the swipe listener in onCreateView, but it also turns the spinner on itself,
     * so it can be started from code.
     */
    public void reloadNewsData(){
        hasReachedEndOfRecord = false;
        this.needToReload = false;
        // Refresh items
        mSwipeRefreshLayout.setRefreshing(true);
        // Offline with nothing in flight only stops the spinner; when a request is already
        // running, nothing new starts and that request's callback clears the spinner.
        if (!Utils.isNetworkAvailable(mContext) && !isLoading){
            mSwipeRefreshLayout.setRefreshing(false);
        }else if (!isLoading){
            // Resetting the ad cursor and count puts the next placement back at the first planned
            // ad and makes the offset 0.
            isFromRefreshLayout = true;
            adsPos = 0;
            noOfAdsInContentList = 0;
            getNewsData();
        }
        setScrollBottomListener();
    }

    public void scrollRecyclerViewToTop(RecyclerView rv) {
        rv.smoothScrollToPosition(-10);
    }

    /**
     * Keeps the context for network checks and the adapter, since this fragment's methods read
     * mContext rather than getActivity().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.categorywise_news_fragment, container, false);
        // Registers for try-again and language-change callbacks; onDestroy unregisters it.
        DONApplication.getInstance().addTryAgainNotifier(this);
        // Replaces the default ad spacing with the app-wide setting: element 0 is the 1-based
        // position of the first ad, element 1 is the gap between ads.
        adsIntexes = DONApplication.nativeAdsPositionInList;
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView)rootView.findViewById(R.id.textViewNoResult);
        mNoInternetView = (LinearLayout)rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView)rootView.findViewById(R.id.try_again_btn);
        mMainNewsLayout = (RelativeLayout)rootView.findViewById(R.id.coupons_layout);

        img_banner = (ImageView) rootView.findViewById(R.id.img_banner);
        img_banner_cancel = (ImageView) rootView.findViewById(R.id.img_banner_cancel);
        layout_banner = (RelativeLayout) rootView.findViewById(R.id.layout_banner);
        layout_banner.setVisibility(View.GONE);
        // The banner needs three things at once: the feature is on, this is the "Business"
        // category, and the user has not dismissed it.
        if(Preferences.isBusinessBannerShow() && strSelctedCategoryTitle.equalsIgnoreCase("Business")
                && Preferences.isBusinessBannerShowByUser()) {
            img_banner.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(DONApplication.getInstance())
                    .load(Preferences.getBusinessBannerImageURL())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_banner)
                    .placeholder(null).into(img_banner);
            layout_banner.setVisibility(View.VISIBLE);
        }else
            layout_banner.setVisibility(View.GONE);
        // Opens the banner's target URL in WebViewShoppingActivity and records the click as an
        // analytics event.
        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebViewShoppingActivity.class);
                i.putExtra("is_from_reg_page", true);
                i.putExtra("title", "Live Updates");
                i.putExtra("url", Preferences.getBusinessBannerClickURL());
                DONApplication.getInstance().trackEvent("News Business Banner", "Clicked", "");
                startActivity(i);
            }
        });
        img_banner_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_banner.setVisibility(View.GONE);
                // Stores the dismissal, so the banner stays hidden in later views and in
                // setUserVisibleHint.
                Preferences.setBusinessBannerShowByUser(false);
            }
        });


        // Stays visible until the first response or failure hides it.
        progressBar.setVisibility(View.VISIBLE);

        //Swipe Layout
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);

        // mTopNewsList must exist before setupRecyclerView, since the adapter is built on this
        // same list and later changes are notified on it.
        mTopNewsList = new ArrayList<>();
        setupRecyclerView();

        mNoInternetView.setVisibility(View.GONE);

        // Retries only the news request; unlike loadData it does not plan ads again.
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext)) {
                    mNoInternetView.setVisibility(View.GONE);
                    getNewsData();
                } else
                    mNoInternetView.setVisibility(View.VISIBLE);
            }
        });

        // Pull-to-refresh; the refresh flag makes the response clear the list and ads, then
        // rebuild them from offset 0.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasReachedEndOfRecord = false;
                // Refresh items
                if (!Utils.isNetworkAvailable(mContext) && !isLoading){
                    mSwipeRefreshLayout.setRefreshing(false);
                }else if (!isLoading){
                    isFromRefreshLayout = true;
                    adsPos = 0;
                    noOfAdsInContentList = 0;
                    getNewsData();
                }
                // The listener is attached again after every refresh and every response.
                setScrollBottomListener();
            }
        });

        setPaddindAndMargin();

        return rootView;
    }

    /**
     * Can run before onCreateView, so the banner view may still be null; it re-checks the stored
     * flags each time the tab becomes visible, so a dismissal made elsewhere takes effect.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        try {
            if (layout_banner != null && visible) {
                if (Preferences.isBusinessBannerShow() && strSelctedCategoryTitle.equalsIgnoreCase("Business")
                        && Preferences.isBusinessBannerShowByUser())
                    layout_banner.setVisibility(View.VISIBLE);
                else
                    layout_banner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the existing layout manager to a new end-of-list listener, which replaces the previous
     * one.
     */
    private void setScrollBottomListener(){
        mLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager){
            @Override
            public void onLoadMore(int current_page) {

                // The next page is requested only when online, idle, not at the end of the
                // records, and once the first page has arrived.
                if (Utils.isNetworkAvailable(getActivity())
                        && !isLoading && hasReachedEndOfRecord == false && mTopNewsList.size() > 0){
                    isLoading = true;
                    getNewsData();
                }

            }
        });
    }

    /**
     * The layout manager set here is the one setScrollBottomListener later casts to
     * LinearLayoutManager.
     */
    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The adapter shares mTopNewsList, so changes to that list take effect once notified on
        // mTopNewsAdapter, which sits inside both animation wrappers.
        mTopNewsAdapter = new NewsRecyclerListViewAdapter(mContext, mTopNewsList, 3, strSelctedCategoryTitle);
        mTopNewsAdapter.setCategoryId(strSelctedCategoryID);
        mRecyclerView.setItemAnimator(new FadeInAnimator());
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mTopNewsAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        mRecyclerView.setAdapter(scaleAdapter);

        // Register the RecyclerView with the tab container
        try {
            // Stores this RecyclerView in the tab container's JSON array entry for this tab's
            // index; a JSONException here is only logged.
            NewsTabContainerfragmentNew.arr.getJSONObject(index).put("recyclerView", mRecyclerView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setPaddindAndMargin() {
        final float scale = getResources().getDisplayMetrics().density;
        // dp to px with rounding: at density 2.0, 3dp gives (int)(6 + 0.5) = 6 px.
        int pixels = (int) (4 * scale + 0.5f); // 4dp to pixels
        int likeRewardPadding = (int) (3 * scale + 0.5f); // 3dp to pixels

        // Extra padding around the list before Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            mRecyclerView.setPadding(likeRewardPadding, likeRewardPadding, likeRewardPadding, likeRewardPadding);
    }

    /**
     * Starts one page request; isLoading stays true until a callback clears it.
     */
    public void getNewsData(){
        isLoading = true;
        try {
            // An empty list shows the full-screen progress bar, and a non-empty one gets a null
            // entry as a loading footer; refresh requests do neither.
            newsListSize = mTopNewsList.size();
            if (!isFromRefreshLayout){
                if (newsListSize <=0){
                    progressBar.setVisibility(View.VISIBLE);
                }else{
                    mTopNewsList.add(null);
                    mTopNewsAdapter.notifyItemInserted(mTopNewsList.size() - 1);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String url = "https://news.example/api/getNewsByCategoryV3.php";
        RequestParams params = new RequestParams();
        params.add("uid", Preferences.getUserId(mContext)+"");
        // The offset leaves out ads: with 24 entries of which 4 are ads, start is 20.
        if (isFromRefreshLayout)
            params.add("start", "0");
        else
            params.add("start", (newsListSize - noOfAdsInContentList)+"");
        params.add("category_id", strSelctedCategoryID);
        params.add("count", Preferences.getListItemVisibleCount()+"");
        new Date().getTime();
        params.add("language", Preferences.getNewsLanguage());
        // The location parameter is sent only when one is stored.
        String strLocation = Preferences.getLocation();
        if(!strLocation.isEmpty())
            params.add("location", strLocation);
        // Arguments are: no workaround for missing HTTP responses, port 80 for HTTP and port 443
        // for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Views are touched only while the fragment is attached; shiftTimerView below runs
                // either way.
                if(isAdded()) {
                    // For these three language codes the whole JSON text is URL-decoded and parsed
                    // again; if that fails, the original object is used.
                    if (Preferences.getNewsLanguage().equals("hi") || Preferences.getNewsLanguage().equals("ta") ||
                            Preferences.getNewsLanguage().equals("be")) {
                        try {
                            String jsonStr = URLDecoder.decode(response.toString(), "UTF-8");
                            response = new JSONObject(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    try {
                        // If the list was non-empty when the request started, its last entry is
                        // removed; on a paging request that is the null footer added above.
                        if (newsListSize > 0) {
                            mTopNewsList.remove(mTopNewsList.size() - 1);
                            mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // "201" means no more records; the message is shown only if nothing at all
                        // is listed.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            if (mTopNewsList.size() <= 0) {
                                textViewNoResultToShow.setVisibility(View.VISIBLE);
                                textViewNoResultToShow.setText(String.format(getString(R.string.no_result_found), strSelctedCategoryTitle));
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            // A refresh throws away the current items and ad layout, then plans
                            // ads again from position 0.
                            if (isFromRefreshLayout) {
                                mTopNewsList.clear();
                                adsMap.clear();
                                adsPos = 0;
                                noOfAdsInContentList = 0;
                                isFromScroll = false;
                                loadFacebookNativeAds();
                            }
                            // With ads on but none planned, ads are planned after the items
                            // already in the list, because the new page has not been added yet.
                            if (DONApplication.isFBNativeAdsInListShow && adsMap.size() <= 0){
                                isFromScroll = true;
                                loadFacebookNativeAds();
                            }
                            // The new page is appended first and placeAdOnPosition then rebuilds
                            // the whole list with the ads. Example: 20 entries, footer makes 21,
                            // removal makes 20, 10 new ones make 30, so a range of (20, 10) is
                            // notified.
                            mTopNewsList.addAll(DataParser.parseNewsDatas(response, Preferences.getNewsLanguage()));
                            if (DONApplication.isFBNativeAdsInListShow){
                                placeAdOnPosition(null);
                            }
                            // The first page and any refresh need a full redraw, because the list
                            // was empty or replaced.
                            if (newsListSize == 0 || isFromRefreshLayout) {
                                mTopNewsAdapter.notifyDataSetChanged();
                            }else {
                                mTopNewsAdapter.notifyItemRangeInserted(newsListSize, mTopNewsList.size() - newsListSize);
                            }
                            if (mTopNewsList.size() <= 0) {
                                textViewNoResultToShow.setVisibility(View.VISIBLE);
                                textViewNoResultToShow.setText(String.format(getString(R.string.no_result_found), strSelctedCategoryTitle));
                            } else
                                textViewNoResultToShow.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //ADD scrollbottomlistener
                    setScrollBottomListener();

                    // These resets run after every attached response, including "201" and unknown
                    // codes, so a new load can start.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                }

                DONApplication.getInstance().shiftTimerView();
            }

            // Failure with a non-JSON body; it clears the loading state so paging and refresh can
            // run again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    isLoading = false;

                        // Only drop the loading placeholder, never a real item
                        if (mTopNewsList.size() > 0 && mTopNewsList.get(mTopNewsList.size() - 1) == null) {
                            mTopNewsList.remove(mTopNewsList.size() - 1);
                            mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                        }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Failure with a JSON body; same cleanup as the other overload.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                        // Only drop the loading placeholder, never a real item
                        if (mTopNewsList.size() > 0 && mTopNewsList.get(mTopNewsList.size() - 1) == null) {
                            mTopNewsList.remove(mTopNewsList.size() - 1);
                            mTopNewsAdapter.notifyItemRemoved(mTopNewsList.size());
                        }
                    isLoading = false;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void notifyInternetConnected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removeTryAgainNotifier(this);
    }

    /**
     * Runs only for tabs that have loaded before; it clears the list and ad cursor and loads from
     * offset 0, while adsMap keeps its planned ads.
     */
    @Override
    public void newsLanguageChanged() {
        if(isLoadDataCalled) {
            hasReachedEndOfRecord = false;
            mTopNewsList.clear();
            mTopNewsAdapter.notifyDataSetChanged();
            if (Utils.isNetworkAvailable(mContext)) {
                mNoInternetView.setVisibility(View.GONE);
                adsPos = 0;
                noOfAdsInContentList = 0;
                getNewsData();
            } else
                mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the flag; loadData and reloadNewsData clear it.
     */
    @Override
    public void setNeedToReload(boolean needToReload) {
        this.needToReload = needToReload;
    }

    /**
     * Plans where ads go: it fills adsMap and adsPositions from four copies of the shared ad list
     * in random order, then places them.
     */
    public void loadFacebookNativeAds(){
        Log.i("loadFacebookNativeAds", "Loaded");
        try {
            List<com.facebook.ads.NativeAd> aNativeAds = new ArrayList<>();
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            aNativeAds.addAll(DONApplication.facebookNativeAdsList);
            long seed = System.nanoTime();

            // The seed comes from the clock, so the ad order differs on each call.
            Collections.shuffle(aNativeAds, new Random(seed));
            //Add ads into position
            for (int i = 0; i < aNativeAds.size(); i++) {
                com.facebook.ads.NativeAd nativeAd = aNativeAds.get(i);
                // Only the first ad takes the start position; each later ad uses adsPosition,
                // which grows by adsIntexes[1].
                if (adsMap.size() < 1){
                    // Worked example with adsIntexes {2, 4}: without scroll offset the ads are
                    // keyed at 1, 5, 9, ...; with isFromScroll and 10 items listed they are keyed
                    // at 11, 15, 19, ....
                    if (adsIntexes[0] > 0){
                        // A first index of 0 or less puts the first ad at the start, or right
                        // after the current items when isFromScroll is set.
                        if (isFromScroll) {
                            adsMap.put((adsIntexes[0] - 1) + mTopNewsList.size(), nativeAd);
                            adsPositions[i] = (adsIntexes[0] - 1) + mTopNewsList.size();
                            adsPosition = (((adsIntexes[0] - 1) + mTopNewsList.size()) + adsIntexes[1]);
                        }else {
                            adsMap.put((adsIntexes[0] - 1), nativeAd);
                            adsPositions[i] = (adsIntexes[0] - 1);
                            adsPosition = (((adsIntexes[0] - 1)) + adsIntexes[1]);
                        }
                    }else{
                        if (isFromScroll) {
                            adsMap.put(0 + mTopNewsList.size(), nativeAd);
                            adsPositions[i] = 0 + mTopNewsList.size();
                            adsPosition = (0 + mTopNewsList.size() + adsIntexes[1]);
                        }else {
                            adsMap.put(0, nativeAd);
                            adsPositions[i] = 0;
                            adsPosition = (0 + adsIntexes[1]);
                        }
                    }
                }else{
                    // Reached once adsMap holds an entry, including every ad when this is called
                    // again before the map is cleared.
                    adsMap.put(adsPosition, nativeAd);
                    adsPositions[i] = adsPosition;
                    adsPosition += adsIntexes[1];
                }
            }
            // A non-scroll call redraws the list here because placement reorders it.
            if (DONApplication.isFBNativeAdsInListShow){
                placeAdOnPosition(null);
                if (!isFromScroll)
                    mTopNewsAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mTopNewsList with ads inserted. The argument is not read; placement comes from
     * adsPositions, adsPos and adsMap.
     */
    void placeAdOnPosition(List<NativeAd> aNativeAds){
        //Place AD on Position
        try {
            List<NewsDetails> lstTmpNewsList = new ArrayList<NewsDetails>();
            boolean isAdded = false;
            // i walks the old list and j counts output positions; j steps once more after an ad so
            // it stays equal to the new list's index.
            for (int i = 0, j = 0; i < mTopNewsList.size(); i++,j++) {
                isAdded = false;
                if (i > 0){
                    // An ad is inserted only at its planned position, never next to another ad,
                    // and only if adsMap has one for that key. Example with positions 1, 5 and
                    // items n0..n5: the result is n0, ad, n1, n2, n3, ad, n4, n5.
                    if (j == adsPositions[adsPos] && !lstTmpNewsList.get(lstTmpNewsList.size() - 1).isFacebookNativeAd()
                            && !mTopNewsList.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos]) != null) {
                        lstTmpNewsList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                }else{
                    // The first element has no earlier output to check, so only the current item
                    // is tested.
                    if (j == adsPositions[adsPos] && !mTopNewsList.get(i).isFacebookNativeAd()
                            && adsMap.get(adsPositions[adsPos]) != null) {
                        lstTmpNewsList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                        adsPos++;
                        isAdded = true;
                        noOfAdsInContentList++;
                    }
                }
                lstTmpNewsList.add(mTopNewsList.get(i));
                if (isAdded)
                    j++;
            }
            // Replaces the contents in place, because the adapter holds this same list object.
            mTopNewsList.clear();
            mTopNewsList.addAll(lstTmpNewsList);

            //ADD scrollbottomlistener
            setScrollBottomListener();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
