/*
 * Shows a paged, auto-playing video feed in a list, filled from a remote content API and
 * interleaved with native ad rows. getHomeListData posts a page request and turns each returned
 * bean into a list item through ItemFactory. It appends the page to the static mList and
 * mContentList, then calls setAdapterAndScrollListener, which binds or refreshes the adapter,
 * inserts ad rows and installs a scroll listener. That listener drives the visibility calculator
 * and asks for the next page at the list's end. List data, list view, adapter and player manager
 * are static, so static helpers elsewhere can stop or restart playback.
 */
package com.alnonor.offers.video_section.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.interfaces.ScrollToTop;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.video_section.adapters.VideoListViewAdapter;
import com.alnonor.offers.video_section.adapters.items.BaseVideoItem;
import com.alnonor.offers.video_section.adapters.items.ItemFactory;
import com.alnonor.offers.video_section.beans.VideoContentBean;
import com.alnonor.offers.video_section.beans.VideoContentListItemBean;
import com.alnonor.offers.video_section.utils.CustomListView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.hellotv.launcher.video_player_manager.manager.PlayerItemChangeListener;
import com.hellotv.launcher.video_player_manager.manager.SingleVideoPlayerManager;
import com.hellotv.launcher.video_player_manager.manager.VideoPlayerManager;
import com.hellotv.launcher.video_player_manager.meta.MetaData;
import com.hellotv.launcher.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.hellotv.launcher.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.hellotv.launcher.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.hellotv.launcher.visibility_utils.scroll_utils.ItemsPositionGetter;
import com.hellotv.launcher.visibility_utils.scroll_utils.ListViewItemPositionGetter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobvista.msdk.out.Campaign;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with the application object as a ScrollToTop notifier in onCreateView and
 * unregisters in onDestroy, so scrollToTopMostItem can be triggered from outside while the view
 * exists.
 */
public class VideoListFragment extends Fragment implements ScrollToTop {

    private static final boolean SHOW_LOGS = false;

    private static final String TAG = "Fragment Test1";


    /**
     * Backing list handed to every VideoListViewAdapter built here; holds content items and
     * inserted ad items in display order, and must stay index-aligned with mContentList because
     * ads are inserted into both at the same position.
     */
    public static final ArrayList<BaseVideoItem> mList = new ArrayList<>();

    /**
     * Staging list for one response page; it is cleared before parsing and again after its items
     * are appended to mList.
     */
    public static final ArrayList<BaseVideoItem> mTempList = new ArrayList<>();
    /**
     * Raw beans parallel to mList, one per row; the ad-insertion scans read genericType from here
     * to tell content rows from ad rows.
     */
    public static List<VideoContentListItemBean> mContentList = new ArrayList<>();
    /**
     * Built over the same mList reference, so the calculator sees items as they are appended or
     * inserted without being rebuilt.
     */
    private static ListItemsVisibilityCalculator mListItemVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mList);

    public static CustomListView mListView;
    public static VideoListViewAdapter videoListViewAdapter;
    /**
     * Last parsed response; overwritten on every successful request.
     */
    public static VideoContentBean homeBean;
    private static final String ENCODING_GZIP = "gzip";
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    /**
     * Number of items parsed from the most recent successful page; the scroll listener compares it
     * with maxResults to decide whether another page is likely.
     */
    private static int totalResults = 0;
    /**
     * One player manager shared by every item and adapter, so starting one video stops any other;
     * item changes are ignored.
     */
    public static final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });
    List<VideoContentBean> mHomeDataList;
    /**
     * Page size sent as maxResults and added to startIndex after each successful page, read once
     * from Preferences in onCreateView.
     */
    private int maxResults;

    private ProgressBar mProgressBar;
    TextView textViewNoResultToShow;
    Gson gson;
    RelativeLayout mMainHomeLayout;
    LinearLayout mNoInternetView;
    TextView  mTryAgainBtn;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context context;

    /**
     * True between onResume and onPause; setUserVisibleHint resets playback whenever it is false.
     */
    public static boolean isResume = false;
    private RelativeLayout rl_more_results;
    /**
     * Created only in setAdapterAndScrollListener; until then it is null and the calculator calls
     * that use it are wrapped in catch blocks that swallow the failure.
     */
    public static ItemsPositionGetter mItemsPositionGetter;
    /**
     * Last scroll state reported by the list, passed to the calculator on every onScroll so it can
     * tell flings from idle scrolls.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE; // default state for list view scroll
    /**
     * Set by the swipe-to-refresh handler; makes the next request ask for startIndex 0 and makes a
     * non-empty response replace all loaded data instead of appending. Every callback clears it.
     */
    boolean isFromRefreshLayout = false;
    private ArrayList<String> al_URL = new ArrayList<>();

    /**
     * Offset of the next page to request; for example with maxResults 10 it goes 0, 10, 20 after
     * three successful pages.
     */
    private int startIndex = 0;
    /**
     * Guards against overlapping requests: set at the start of getHomeListData and cleared in the
     * success and every failure callback, and checked by refresh, loadData and the end-of-list
     * trigger.
     */
    public Boolean isAlreadyHit = false;
    public VideoPlayerManager<MetaData> mVideoPlayerManagerTemp;
    /**
     * Lets the end-of-list trigger send one more request after a page shorter than maxResults;
     * once set, later short pages just hide the loading footer.
     */
    private boolean isRetry = false;
    /**
     * When true, setAdapterAndScrollListener builds a fresh adapter before inserting ads; onStop,
     * a refresh and an empty list set it back to true.
     */
    public static Boolean isFirstTime = true;

    /**
     * Index into the ad pool for the next inserted ad; it wraps to 0 when it passes the pool's
     * last index.
     */
    int nativeAdCount = 0;
    /**
     * Static scan start for the ad-insertion loops, so a later page resumes after the last ad
     * position instead of rescanning the whole list.
     */
    static  int lastNativeAdsAddedPosition  = 0;
    private List<NativeAd> facebookNativeAdsList = new ArrayList<>();

    /**
     * Ad spacing: element 0 sets where the first ad goes and element 1 the gap between later ads;
     * onCreateView replaces these defaults with the application's configured values.
     */
    int [] adGapCountIntexes = {2, 4};
    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registration is undone in onDestroy; both must pair, or the application keeps a
        // reference to a destroyed fragment.
        DONApplication.getInstance().addScrollToTopNotifier(this);
        final View rootView = inflater.inflate(R.layout.fragment_video_list_view, container, false);

        // Retained across activity recreation, so instance fields such as startIndex and isRetry
        // survive along with the static list data.
        setRetainInstance(true);
        adGapCountIntexes = DONApplication.nativeAdsPositionInList;
        // Assigns the static list view, which the static playback helpers dereference; those
        // helpers need this method to have run first.
        mListView = (CustomListView) rootView.findViewById(R.id.list_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
        mMainHomeLayout = (RelativeLayout) rootView.findViewById(R.id.home_main_list);

        mNoInternetView=(LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn=(TextView) rootView.findViewById(R.id.try_again_btn);
        rl_more_results=(RelativeLayout)rootView.findViewById(R.id.rl_more_results);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark);

        mHomeDataList = new ArrayList<>();
        context =getContext();


        maxResults = Preferences.getListItemVisibleCount();

        mProgressBar.setVisibility(View.GONE);
        gson = new Gson();

        try{
            facebookNativeAdsList = facebookNativeAdsList;
        }
        catch (Exception e){}

        // Applies the pre-Lollipop 6dp margins to the main layout; on newer versions this call
        // changes nothing.
        setPaddingAndMargin(mMainHomeLayout);

        // Retry button re-checks connectivity: offline keeps the no-internet view, online restores
        // the list layout and requests the current page.
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isNetworkAvailable(getActivity())) {
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mMainHomeLayout.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }else{
                    mNoInternetView.setVisibility(View.GONE);
                    mMainHomeLayout.setVisibility(View.VISIBLE);
                    getHomeListData();
                }

            }
        });
        ViewCompat.setNestedScrollingEnabled(mListView, true);

        // Pull-to-refresh is refused while offline or while a request is running, and the spinner
        // is stopped at once so it does not hang.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(!Utils.isNetworkAvailable(getActivity()) || isAlreadyHit) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }else{
                    mNoInternetView.setVisibility(View.GONE);
                    // Must be set before getHomeListData so the request parameters ask for the
                    // first page.
                    isFromRefreshLayout = true;
                    getHomeListData();

                }
            }
        });

        return rootView;
    }
    /**
     * Converts dp to px with rounding, e.g. density 2.0 gives 6 * 2.0 + 0.5 = 12.5, truncated to
     * 12 px; density 1.5 gives 9.5, so 9 px.
     */
    private void setPaddingAndMargin(RelativeLayout relativeLayout){
        // Get the screen's density scale
        final float scale = DONApplication.getInstance().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        int padding_6dp = (int) (6 * scale + 0.5f);
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only pre-Lollipop devices get the margin layout params; later versions keep the layout's
        // own params.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            params.setMargins(padding_6dp, padding_6dp, padding_6dp, 0);
            relativeLayout.setLayoutParams(params);
        }
    }


    /**
     * Entry point for showing data: with an empty list it fetches the first page (or shows the
     * offline view), otherwise it rebinds existing data through setAdapterAndScrollListener; any
     * exception is printed and ignored.
     */
    public void loadData() {
        try{
            if (mList.size() <= 0) {
                // An empty list means the next successful page must build a new adapter.
                isFirstTime = true;
                if (!isAlreadyHit) {
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        mProgressBar.setVisibility(View.GONE);
                        mNoInternetView.setVisibility(View.VISIBLE);
                        mMainHomeLayout.setVisibility(View.GONE);
                    } else {
                        mNoInternetView.setVisibility(View.GONE);
                        textViewNoResultToShow.setVisibility(View.GONE);
                        getHomeListData();
                    }

                }

            }else{
                setAdapterAndScrollListener();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }
    /**
     * Resets the shared player whenever the fragment is hidden or not resumed, so a video never
     * keeps playing off screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser || !isResume ) {
            if (mVideoPlayerManager != null)
            mVideoPlayerManager.resetMediaPlayer();
        }
    }

    /**
     * Rebinds a fresh adapter on the current mList, jumps to the item that was last active, then
     * schedules the delayed visibility check.
     */
    private void againSetAdapterAndScrollListener() {

        if (!mList.isEmpty()) {
            videoListViewAdapter = new VideoListViewAdapter(mVideoPlayerManager, mList);
            mListView.setAdapter(videoListViewAdapter);
            // Restores the list to the row recorded as active by BaseVideoItem, so playback
            // resumes where it was.
            mListView.setSelection(BaseVideoItem.newActiveViewPosition);
        }
        startHandler();
    }

    /**
     * Jumps the list to the first row without animation; needs mListView set by onCreateView.
     */
    public static void demo() {
        mListView.setSelection(0);
    }

    /**
     * Binds data and scrolling: builds an adapter when isFirstTime is set, then inserts ads from
     * whichever ad source is enabled (the video ad source is checked first) or just notifies the
     * adapter. It then creates the position getter, activates the visible item and installs the
     * paging scroll listener. With no data it shows the no-result text unless the progress bar is
     * still visible.
     */
    private void setAdapterAndScrollListener() {
        try {
                if (mList != null && mList.size() > 0 && mListView != null) {

                    if (isFirstTime) {
                        videoListViewAdapter = new VideoListViewAdapter(mVideoPlayerManager, mList);
                        mListView.setAdapter(videoListViewAdapter);
                        isFirstTime = false;
                        // The ad loops end by notifying the adapter themselves, so
                        // notifyDataSetChanged is called directly only when neither ad source is
                        // enabled.
                        if(DONApplication.isMVNativeVideoAdsInListShow){
                            loadMobVistaNativeVideoAds();
                        }else {
                            if(DONApplication.isFBNativeAdsInListShow){
                                updateContentWithNativeAds();
                            }else{
                                videoListViewAdapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        if(DONApplication.isMVNativeVideoAdsInListShow){
                            loadMobVistaNativeVideoAds();
                        }else {

                            if(DONApplication.isFBNativeAdsInListShow){
                                updateContentWithNativeAds();
                            }else{
                                videoListViewAdapter.notifyDataSetChanged();
                            }

                        }

                    }

                    // Must exist before showVisibleItem and the scroll callbacks, since the
                    // calculator reads item positions through it.
                    mItemsPositionGetter = new ListViewItemPositionGetter(mListView);
                    showVisibleItem();

                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                            mScrollState = scrollState;
                            // Only an idle list asks the calculator to pick the item to activate,
                            // so videos are not started while the user is still scrolling.
                            if (scrollState == SCROLL_STATE_IDLE) {
                                if (!mList.isEmpty()) {
                                    try {
                                        mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, view.getFirstVisiblePosition(), view.getLastVisiblePosition());
                                    } catch (Exception e) {
                                    }
                                }
                            }

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            if(!mList.isEmpty()) {
                                try {
                                    mListItemVisibilityCalculator.onScroll(mItemsPositionGetter, firstVisibleItem, visibleItemCount, mScrollState);
                                } catch (Exception e) {
                                }

                                // First visible index plus visible count equals the total exactly
                                // when the last row is on screen; e.g. rows 15 to 19 visible of 20
                                // gives 15 + 5 = 20.
                                int tempLastItem = firstVisibleItem + visibleItemCount;
                                // reached the end of the list: load the next page
                                if (tempLastItem == totalItemCount && !isAlreadyHit) {
                                    // A full previous page (for example 10 of maxResults 10)
                                    // suggests more data, so the next page is requested every time
                                    // the end is reached.
                                    if (maxResults == totalResults) {
                                        rl_more_results.setVisibility(View.VISIBLE);
                                        if (!isAlreadyHit) {
                                            if (Utils.isNetworkAvailable(getActivity())) {
                                                isFirstTime = false;
                                                getHomeListData();
                                            }
                                        }
                                    } else {
                                        // After a short page, e.g. 7 of 10, one more request is
                                        // made; on later end-of-list hits the footer is hidden
                                        // instead.
                                        if (!isRetry) {
                                            isRetry = true;
                                            rl_more_results.setVisibility(View.VISIBLE);
                                            if (!isAlreadyHit) {
                                                if (Utils.isNetworkAvailable(getActivity())) {
                                                    isFirstTime = false;
                                                    getHomeListData();
                                                }
                                            }
                                        } else {
                                            rl_more_results.setVisibility(View.GONE);
                                        }

                                    }

                                }
                            }
                        }


                    });

                }
            else {
                    // The no-result text is held back while the progress bar shows, so an initial
                    // load does not flash the empty message.
                    if (mProgressBar != null)
                        if (mProgressBar.getVisibility() != View.VISIBLE) {
                            textViewNoResultToShow.setVisibility(View.VISIBLE);
                        }
                }

        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Rebinds a new adapter on every resume so item views reattach to the shared player manager,
     * then restores the last active row.
     */
    @Override
    public void onResume() {
        isResume =true;
        if (mList != null && !mList.isEmpty()) {
            if (mListView != null) {
                videoListViewAdapter = new VideoListViewAdapter(mVideoPlayerManager, mList);
                mListView.setAdapter(videoListViewAdapter);
                mListView.setSelection(BaseVideoItem.newActiveViewPosition);



                // Posted so the calculator runs after the list has laid out the new adapter and
                // the first and last visible positions are valid.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
                        }catch (Exception e){}
                    }

                });
            }
        }

        super.onResume();
    }

    /**
     * Triggers the calculator once after layout so the item visible after binding becomes active
     * without waiting for a scroll.
     */
    private void showVisibleItem() {
        if (mList != null && !mList.isEmpty()) {
            if (mListView != null) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
                        } catch (Exception e) {
                        }
                    }

                });
            }
        }
    }

    /**
     * Runs the calculator after 500 ms; if it throws, for example because the position getter was
     * never created, setAdapterAndScrollListener is run to rebuild the binding and listener.
     */
    private void startHandler() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
                } catch (Exception e) {
                    setAdapterAndScrollListener();
                }

            }

        }, 500);

    }

    /**
     * Re-runs the calculator on the current visible range after layout so the visible item starts
     * again; needs onCreateView to have set the static list view.
     */
    public static void rePlayVisibleItem() {
        if (!mList.isEmpty()) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
                    } catch (Exception e) {
                    }
                }

            });
        }
    }

    @Override
    public void onPause() {
        // Cleared so a later setUserVisibleHint call resets playback while paused.
        isResume =false;

        super.onPause();


    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forces the next binding to build a new adapter, and resets the shared player so nothing
        // plays while stopped.
        isFirstTime = true;
        mVideoPlayerManager.resetMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DONApplication.getInstance().removeScrollToTopNotifier(this);
    }

    /**
     * stop mediaPlayer and update the adapter's video views
     */
    public static void stopMediaPlayer() {
        // Stops playback in the shared manager, then lets the adapter refresh its video views to
        // the stopped state if an adapter exists.
        mVideoPlayerManager.stopAnyPlayback();
        if (videoListViewAdapter != null) {
            videoListViewAdapter.updateVideoOnStopVideo();
        }

    }
    /**
     * stop mediaPlayer with delay
     */
    public static void resetMediaPlayer() {
        // Does the same work as stopMediaPlayer but 200 ms later on the calling thread's looper,
        // so a caller must be on a thread with a Looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mVideoPlayerManager.stopAnyPlayback();
                if (videoListViewAdapter != null) {
                    videoListViewAdapter.updateVideoOnStopVideo();
                }
            }

        }, 200);
    }
    /**
     * Restarts playback by running the calculator on the visible range after layout; an empty list
     * skips it entirely.
     */
    public static void startMediaPlayer() {

        if (!mList.isEmpty()) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
                    } catch (Exception e) {
                    }
                }

            });
        }
    }

    @Override
    public  void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the pre-Lollipop margins before switching between landscape and portrait
        // behaviour.
        setPaddingAndMargin(mMainHomeLayout);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            MainActivity.hideTitleBar();
            Handler handler = new Handler();
            // Delayed 100 ms so the row is selected and the list locked after the orientation
            // change has settled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    mListView.setSelection(BaseVideoItem.newActiveViewPosition);
                    mListView.setEnabled(false);
                    mListView.setScrollContainer(false);
                    mListView.setClickable(false);
                    mListView.setScrollingEnabled(false);
                }

            }, 100);
            // Returning true for ACTION_MOVE consumes drags so the locked list cannot be scrolled
            // in landscape, while taps still pass through.
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
            // Full-bleed layout in landscape: all margins set to zero on the existing params
            // object.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMainHomeLayout.getLayoutParams();
            params.setMargins(0,0,0,0);

        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMainHomeLayout.getLayoutParams();
            params.setMargins((int) DONApplication.getInstance().getMainActivity().getResources().getDimension(R.dimen.top),
                    (int) DONApplication.getInstance().getMainActivity().getResources().getDimension(R.dimen.top),
                    (int) DONApplication.getInstance().getMainActivity().getResources().getDimension(R.dimen.top), 0);

            // Get the screen's density scale
            final float scale = DONApplication.getInstance().getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            int padding_6dp = (int) (6 * scale + 0.5f);
            // Pre-Lollipop keeps the 6dp side and top margins; newer versions take them from the
            // top dimension resource, both with no bottom margin.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                params.setMargins(padding_6dp, padding_6dp, padding_6dp, 0);
            }else{
                params.setMargins((int) DONApplication.getInstance().getMainActivity().getResources().getDimension(R.dimen.top),
                        (int) DONApplication.getInstance().getMainActivity().getResources().getDimension(R.dimen.top),
                        (int) DONApplication.getInstance().getMainActivity().getResources().getDimension(R.dimen.top), 0);
            }

            // Undoes the landscape lock: title bar back and list touch, click and scrolling
            // enabled again.
            MainActivity.showTitleBar();
            mListView.setEnabled(true);
            mListView.setClickable(true);
            mListView.setOnTouchListener(null);
            mListView.setSmoothScrollbarEnabled(true);
            mListView.setScrollingEnabled(true);
        }
    }
    /**
     * Builds a throwaway WebView only to read the default user agent string, so it needs the
     * context saved in onCreateView and must run on the main thread.
     */
    public String getUserAgent(){

        WebView webView = new WebView(context);
        return webView.getSettings().getUserAgentString();
    }

    /**
     * Requests one page of content. The progress bar shows only while the list is empty; later
     * pages rely on the footer shown by the scroll listener. On success the page is parsed,
     * appended and bound, and every outcome clears isAlreadyHit, the refresh spinner and
     * isFromRefreshLayout.
     */
    public void getHomeListData() {
        isAlreadyHit = true;
        if (mList != null && mList.size() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            textViewNoResultToShow.setVisibility(View.GONE);
        }else{
            mProgressBar.setVisibility(View.GONE);
        }

        final RequestParams params = new RequestParams();
        params.add("action", "getContent");
        // A refresh always asks for the first page, regardless of the current offset.
        if (isFromRefreshLayout) {
            params.add("startIndex", "0");
            params.add("maxResults", "" + maxResults);
        } else {
            params.add("startIndex", "" + startIndex);
            params.add("maxResults", "" + maxResults);
        }


        params.add("isTokenReq", "true");
        params.add("userName", "");
        params.add("secure", "true");
        params.add("userAgent", getUserAgent());

        AsyncHttpClient client = new AsyncHttpClient();
        // Posts the form to the content API path under the domain kept in Preferences; callbacks
        // update views directly.
        client.post(null, Preferences.getHellotvVideoDomain() + "cdsapis/SubscriberApiSevice", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.i("success:homeapi:params ", params.toString());

                super.onSuccess(statusCode, headers, response);
                Log.i("Success", "Success Response homeapi ::: " + response);
                // Parses the whole response with Gson into VideoContentBean; an errorCode present
                // in it is treated as no more results.
                homeBean = gson.fromJson(response.toString(), VideoContentBean.class);
                String s = homeBean.getErrorCode();
                if (s != null) {

                    // Error with nothing loaded shows the no-result text; with data already shown
                    // it only hides the loading footer.
                    if (mList != null && mList.size() == 0) {
                        textViewNoResultToShow.setVisibility(View.VISIBLE);
                    }else{
                        rl_more_results.setVisibility(View.GONE);
                    }

                }
                else {

                    String adaptiveUrl;
                    String videoImageUrl;
                    String profileImageUrl;
                    String userName;
                    String createdTime;
                    int hellotvView ;
                    int donView ;
                    String rolledCount;
                    String categoryName;
                    String hashTags;
                    String title;
                    String classId;
                    String videoViewAngle;
                    try {

                        mTempList.clear();

                        if (homeBean.getContents() != null && homeBean.getContents().size() > 0) {
                            // Refresh clears all lists, paging counters, ad maps, the first-ad
                            // flag and the ad scan start, and drops the adapter, but only when the
                            // response has contents, so an empty refresh keeps the old list.
                            if (isFromRefreshLayout) {
                                mList.clear();
                                mContentList.clear();
                                startIndex = 0;
                                totalResults = 0;
                                DONApplication.adsHomeMap.clear();
                                DONApplication.adsMapNativeVideo.clear();
                                DONApplication.isFirstNativeAdDisplayed = false;
                                lastNativeAdsAddedPosition = 0;
                                isFirstTime = true;
                                videoListViewAdapter= null;
                            }

                            textViewNoResultToShow.setVisibility(View.GONE);

                            for (int i = 0; i < homeBean.getContents().size(); i++) {

                                adaptiveUrl = null;
                                videoImageUrl = null;
                                userName = null;
                                createdTime = null;
                                rolledCount = null;
                                categoryName = null;
                                hashTags = null;
                                title = null;
                                classId = null;
                                videoViewAngle = null;


                                adaptiveUrl = homeBean.getContents().get(i).getAdaptiveUrl();
                                String contentType = homeBean.getContents().get(i).getContentType();
                                String streamingUrl = homeBean.getContents().get(i).getStreamingUrl();

                                // A null adaptive URL stays null; only an empty one is replaced by
                                // the streaming URL, used as is for the youtube_video type and
                                // otherwise cut to its first entry by getFinalBandwidthUrl.
                                if (adaptiveUrl != null) {
                                    if (adaptiveUrl.equalsIgnoreCase("")) {

                                        if (contentType.equalsIgnoreCase("youtube_video")) {
                                            adaptiveUrl = streamingUrl;
                                        } else {
                                            adaptiveUrl = getFinalBandwidthUrl(streamingUrl);
                                        }

                                    }
                                }

                                videoImageUrl = homeBean.getContents().get(i).getLargeIconUrl();
                                profileImageUrl = homeBean.getContents().get(i).getWapUserIconUrl();
                                userName = homeBean.getContents().get(i).getUserName();
                                createdTime = Utils.getDateDifference(homeBean.getContents().get(i).getCreateDate());
                                hellotvView = 0;
                                donView = 0;
                                // Each view count string must parse as an int, or parseInt throws
                                // NumberFormatException out of onSuccess; a missing count counts
                                // as 0, e.g. views "120" and don views "30" give rolledCount
                                // "150".
                                if (homeBean.getContents().get(i).getViews() != null) {
                                    hellotvView = Integer.parseInt(homeBean.getContents().get(i).getViews());
                                }
                                if (homeBean.getContents().get(i).getDonViews() != null) {
                                    donView = Integer.parseInt(homeBean.getContents().get(i).getDonViews());
                                }
                                rolledCount = String.valueOf(hellotvView + donView);
                                categoryName = homeBean.getContents().get(i).getCategoryName();
                                hashTags = homeBean.getContents().get(i).getHashTag();
                                title = homeBean.getContents().get(i).getTitle();
                                classId = homeBean.getContents().get(i).getClassId();
                                videoViewAngle = homeBean.getContents().get(i).getVideoViewAngle();
                                String genericType = homeBean.getContents().get(i).getGenericType();

                                // The factory picks the item type from contentType and genericType
                                // and ties each item to the shared player manager.
                                mTempList.add(ItemFactory.createItemFromAsset(adaptiveUrl, videoImageUrl, profileImageUrl, userName,
                                        createdTime, rolledCount, hashTags, title, contentType, categoryName, classId, videoViewAngle, genericType, mVideoPlayerManager));

                            }

                        }else{
                            if (mList != null && mList.size() == 0) {
                                textViewNoResultToShow.setVisibility(View.VISIBLE);
                            }else{
                                textViewNoResultToShow.setVisibility(View.GONE);
                            }
                        }

                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }


                    // Appends the page to both parallel lists before binding, so the ad scan in
                    // setAdapterAndScrollListener sees the new rows.
                    mList.addAll(mTempList);
                    mContentList.addAll(homeBean.getContents());
                    setAdapterAndScrollListener();
                    // Recorded after binding; mTempList holds only this page's content items, so
                    // the count excludes inserted ads.
                    totalResults = mTempList.size();
                    // Advanced even after a refresh, which set it to 0, so the next page starts at
                    // maxResults.
                    startIndex += maxResults;

                    mTempList.clear();
                }
                if (mList != null && mList.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                }else{
                    rl_more_results.setVisibility(View.GONE);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                isFromRefreshLayout = false;
                isAlreadyHit = false;

            }

            // A thrown exception in a callback resets state like a network failure, so the
            // isAlreadyHit guard is cleared and paging can retry.
            @Override
            public void onUserException(Throwable error) {
                super.onUserException(error);
                isFromRefreshLayout = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (mList != null && mList.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mMainHomeLayout.setVisibility(View.GONE);
                }else{
                    rl_more_results.setVisibility(View.GONE);
                }

                isAlreadyHit = false;

            }

            // One failure overload per response body type (JSON array, JSON object, plain string);
            // each shows the offline view if nothing is loaded, otherwise hides the footer.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isFromRefreshLayout = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (mList != null && mList.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mMainHomeLayout.setVisibility(View.GONE);
                }else{
                    rl_more_results.setVisibility(View.GONE);
                }

                isAlreadyHit = false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isFromRefreshLayout = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (mList != null && mList.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mMainHomeLayout.setVisibility(View.GONE);
                }else{
                    rl_more_results.setVisibility(View.GONE);
                }

                isAlreadyHit = false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mSwipeRefreshLayout.setRefreshing(false);

                if (mList != null && mList.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mMainHomeLayout.setVisibility(View.GONE);
                }else{
                    rl_more_results.setVisibility(View.GONE);
                }
                isAlreadyHit = false;
                isFromRefreshLayout = false;
            }



        });
    }



    /**
     * Inserts NativeAd rows into the loaded list: scans mContentList from
     * lastNativeAdsAddedPosition, counts consecutive non-ad rows and inserts an ad after the row
     * where the count reaches the configured gap minus one. It then stops playback, since rows
     * shift under the player, and notifies the adapter.
     */
    public void updateContentWithNativeAds(){
       if(DONApplication.isFBNativeAdsInListShow){
           // The pool repeats the application's ad list five times, so nativeAdCount runs up to
           // five times that list's length before wrapping to 0.
           List<NativeAd> aNativeAds = new ArrayList<>();
           aNativeAds.addAll(DONApplication.facebookNativeAdsList);
           aNativeAds.addAll(DONApplication.facebookNativeAdsList);
           aNativeAds.addAll(DONApplication.facebookNativeAdsList);
           aNativeAds.addAll(DONApplication.facebookNativeAdsList);
           aNativeAds.addAll(DONApplication.facebookNativeAdsList);

                   if (aNativeAds != null && aNativeAds.size() > 0) {
                       int count = 0;
                       if (mContentList != null && mContentList.size() != 0 && mContentList.size() > 0) {
                           // The loop bound is re-read each pass, so rows inserted during the scan
                           // are visited too, and the inserted ad row resets the count.
                           for (int i = lastNativeAdsAddedPosition; i < mContentList.size(); i++) {
                               if (!mContentList.get(i).getGenericType().equalsIgnoreCase("facebookNativeAds")) {
                                   count++;
                                   if (!DONApplication.isFirstNativeAdDisplayed) {
                                       // Trace with gaps {2, 4} and no ad shown yet: row 0 brings
                                       // count to 1, which equals 2 - 1, so an ad goes in at index
                                       // 1; the ad row resets count, and rows 2, 3 and 4 bring it
                                       // to 3, which equals 4 - 1, so the next ad goes in at index
                                       // 5.
                                       if (count == (adGapCountIntexes[0] - 1)) {
                                           if (aNativeAds != null && aNativeAds.size() - 1 >= nativeAdCount) {
                                               NativeAd nativeAdData = aNativeAds.get(nativeAdCount);
                                               int adPosition = i + 1;
                                               lastNativeAdsAddedPosition = i;
                                               // The ad is recorded in the application's map under
                                               // the same position it takes in the list.
                                               DONApplication.adsHomeMap.put(adPosition, nativeAdData);
                                               newItem(adPosition, nativeAdData);
                                               nativeAdCount++;
                                           } else if (aNativeAds != null && aNativeAds.size() - 1 < nativeAdCount) {
                                               nativeAdCount = 0;
                                               NativeAd nativeAdData = aNativeAds.get(nativeAdCount);
                                               int adPosition = i + 1;
                                               lastNativeAdsAddedPosition = i;
                                               DONApplication.adsHomeMap.put(adPosition, nativeAdData);
                                               newItem(adPosition, nativeAdData);
                                               nativeAdCount++;
                                           }
                                           count = 0;
                                           // The first-ad flag lives in the application object, so
                                           // after the first insertion every later scan, including
                                           // later pages, uses the second gap.
                                           DONApplication.isFirstNativeAdDisplayed = true;
                                       }


                                   } else {
                                       if (count == (adGapCountIntexes[1] - 1)) {
                                           if (aNativeAds != null && aNativeAds.size() - 1 >= nativeAdCount) {
                                               NativeAd nativeAdData = aNativeAds.get(nativeAdCount);
                                               int adPosition = i + 1;
                                               lastNativeAdsAddedPosition = i;
                                               DONApplication.adsHomeMap.put(adPosition, nativeAdData);

                                               newItem(adPosition, nativeAdData);
                                               nativeAdCount++;

                                           } else if (aNativeAds != null && aNativeAds.size() - 1 < nativeAdCount) {
                                               nativeAdCount = 0;
                                               NativeAd nativeAdData = aNativeAds.get(nativeAdCount);
                                               int adPosition = i + 1;
                                               lastNativeAdsAddedPosition = i;
                                               DONApplication.adsHomeMap.put(adPosition, nativeAdData);
                                               newItem(adPosition, nativeAdData);
                                               nativeAdCount++;
                                           }

                                       }
                                   }

                               } else {
                                   // An existing ad row restarts the gap count and moves the scan
                                   // start past it, so reruns over already-processed rows do not
                                   // add more ads.
                                   count = 0;
                                   lastNativeAdsAddedPosition = i;
                               }
                           }

                           stopMediaPlayer();
                           videoListViewAdapter.notifyDataSetChanged();
                       }
                   }else{
                       videoListViewAdapter.notifyDataSetChanged();
                   }
             }else{
           videoListViewAdapter.notifyDataSetChanged();
       }
    }

    /**
     * Builds an ad row bean from the NativeAd (title, subtitle as user name, cover and icon URLs)
     * and inserts the factory's item and the bean at the same index of the two parallel lists.
     */
    private void newItem(int adPosition, NativeAd component) {
        VideoContentListItemBean homeListItemBean = null;
        List<VideoContentListItemBean> homeListItemBeansTemp = new ArrayList<>();
        BaseVideoItem item = null;
        String adaptiveUrl = null;
        String videoImageUrl = null;
        String profileImageUrl = null;
        String userName = null;
        String createdTime = null;
        String rolledCount = null;
        String contentType = null;
        String categoryName = null;
        String hashTags = null;
        String title = null;
        String classId = null;
        String videoViewAngle = null;
        String genericType = null;
        try {
            homeListItemBeansTemp.clear();
            homeListItemBean = new VideoContentListItemBean();

            homeListItemBean.setGenericType("facebookNativeAds");
            homeListItemBean.setContentType("nativeAds");
            homeListItemBean.setTitle(((NativeAd)component).getAdTitle());
            homeListItemBean.setUserName(((NativeAd)component).getAdSubtitle());
            // Expects the ad to have cover and icon images loaded; a missing image object throws
            // here, outside the IOException catch.
            homeListItemBean.setLargeIconUrl(((NativeAd)component).getAdCoverImage().getUrl());
            homeListItemBean.setWapUserIconUrl(((NativeAd)component).getAdIcon().getUrl());

            homeListItemBeansTemp.add(0, homeListItemBean);

            adaptiveUrl = null;
            videoImageUrl = null;
            profileImageUrl = null;
            userName = null;
            createdTime = null;
            rolledCount = null;
            contentType = homeListItemBeansTemp.get(0).getContentType();
            categoryName = null;
            hashTags = null;
            title = homeListItemBeansTemp.get(0).getTitle();
            classId = null;
            videoViewAngle = null;
            genericType = homeListItemBeansTemp.get(0).getGenericType();

            videoImageUrl = homeListItemBeansTemp.get(0).getLargeIconUrl();
            profileImageUrl = homeListItemBeansTemp.get(0).getWapUserIconUrl();
            userName = homeListItemBeansTemp.get(0).getUserName();

            item= ItemFactory.createItemFromAsset(adaptiveUrl, videoImageUrl, profileImageUrl, userName,
                    createdTime, rolledCount, hashTags, title, contentType, categoryName, classId, videoViewAngle, genericType, mVideoPlayerManager);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the factory threw IOException the item is still null, and null is inserted so the two
        // lists keep equal length.
        mList.add(adPosition, item);
        mContentList.add(adPosition, homeListItemBean);

    }

    /**
     * Same insertion scan as updateContentWithNativeAds, but with Campaign objects from the
     * application's video ad list, the pool repeated three times, and rows typed
     * mobVistaNativeVideo treated as ads. Exceptions are caught, printed and skipped.
     */
    public void loadMobVistaNativeVideoAds(){

        if(DONApplication.isMVNativeVideoAdsInListShow) {
            try {
                List<Campaign> aNativeAds = new ArrayList<>();
                aNativeAds.addAll(DONApplication.mvNativeVideosAdsList);
                aNativeAds.addAll(DONApplication.mvNativeVideosAdsList);
                aNativeAds.addAll(DONApplication.mvNativeVideosAdsList);


                if (aNativeAds != null && aNativeAds.size() > 0) {
                    int count = 0;
                    if (mContentList != null && mContentList.size() != 0 && mContentList.size() > 0) {
                        for (int i = lastNativeAdsAddedPosition; i < mContentList.size(); i++) {
                            // Only rows of this ad type reset the count here; rows from the other
                            // ad type count as content.
                            if (!mContentList.get(i).getGenericType().equalsIgnoreCase("mobVistaNativeVideo")) {
                                count++;
                                if (!DONApplication.isFirstNativeAdDisplayed) {
                                    if (count == (adGapCountIntexes[0] - 1)) {
                                        if (aNativeAds != null && aNativeAds.size() - 1 >= nativeAdCount) {
                                            Campaign nativeAdData = aNativeAds.get(nativeAdCount);
                                            int adPosition = i + 1;
                                            lastNativeAdsAddedPosition = i;
                                            // The campaign itself is kept only in the
                                            // application's map under this position; the row built
                                            // by newItemMobVista carries just its type fields.
                                            DONApplication.adsMapNativeVideo.put(adPosition, nativeAdData);
                                            newItemMobVista(adPosition, nativeAdData);
                                            nativeAdCount++;
                                        } else if (aNativeAds != null && aNativeAds.size() - 1 < nativeAdCount) {
                                            nativeAdCount = 0;
                                            Campaign nativeAdData = aNativeAds.get(nativeAdCount);
                                            int adPosition = i + 1;
                                            lastNativeAdsAddedPosition = i;
                                            DONApplication.adsMapNativeVideo.put(adPosition, nativeAdData);
                                            newItemMobVista(adPosition, nativeAdData);
                                            nativeAdCount++;
                                        }

                                        count = 0;
                                        DONApplication.isFirstNativeAdDisplayed = true;

                                    }


                                } else {
                                    if (count == (adGapCountIntexes[1] - 1)) {
                                        if (aNativeAds != null && aNativeAds.size() - 1 >= nativeAdCount) {
                                            Campaign nativeAdData = aNativeAds.get(nativeAdCount);
                                            int adPosition = i + 1;
                                            lastNativeAdsAddedPosition = i;
                                            DONApplication.adsMapNativeVideo.put(adPosition, nativeAdData);
                                            newItemMobVista(adPosition, nativeAdData);
                                            nativeAdCount++;

                                        } else if (aNativeAds != null && aNativeAds.size() - 1 < nativeAdCount) {
                                            nativeAdCount = 0;
                                            Campaign nativeAdData = aNativeAds.get(nativeAdCount);
                                            int adPosition = i + 1;
                                            lastNativeAdsAddedPosition = i;
                                            DONApplication.adsMapNativeVideo.put(adPosition, nativeAdData);
                                            newItemMobVista(adPosition, nativeAdData);
                                            nativeAdCount++;
                                        }

                                    }
                                }

                            } else {
                                count = 0;
                                lastNativeAdsAddedPosition = i;
                            }
                        }
                        stopMediaPlayer();
                        videoListViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    videoListViewAdapter.notifyDataSetChanged();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            videoListViewAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Creates a type-only ad row with genericType mobVistaNativeVideo and contentType nativeAds,
     * no URLs or title, and inserts it at the same index in both lists; the campaign argument is
     * not read here.
     */
    private void newItemMobVista(int adPosition, Campaign component) {
        VideoContentListItemBean homeListItemBean = null;
        List<VideoContentListItemBean> homeListItemBeansTemp = new ArrayList<>();
        BaseVideoItem item = null;
        String adaptiveUrl = null;
        String videoImageUrl = null;
        String profileImageUrl = null;
        String userName = null;
        String createdTime = null;
        String rolledCount = null;
        String contentType = null;
        String categoryName = null;
        String hashTags = null;
        String title = null;
        String classId = null;
        String videoViewAngle = null;
        String genericType = null;
        try {
            homeListItemBeansTemp.clear();
            homeListItemBean = new VideoContentListItemBean();

            homeListItemBean.setGenericType("mobVistaNativeVideo");
            homeListItemBean.setContentType("nativeAds");

            homeListItemBeansTemp.add(0, homeListItemBean);

            adaptiveUrl = null;
            videoImageUrl = null;
            profileImageUrl = null;
            userName = null;
            createdTime = null;
            rolledCount = null;
            contentType = homeListItemBeansTemp.get(0).getContentType();
            categoryName = null;
            hashTags = null;
            title = null;
            classId = null;
            videoViewAngle = null;
            genericType = homeListItemBeansTemp.get(0).getGenericType();


            item= ItemFactory.createItemFromAsset(adaptiveUrl, videoImageUrl, profileImageUrl, userName,
                    createdTime, rolledCount, hashTags, title, contentType, categoryName, classId, videoViewAngle, genericType, mVideoPlayerManager);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // As in newItem, a failed factory call leaves a null item that is still inserted, keeping
        // both lists aligned.
        mList.add(adPosition, item);
        mContentList.add(adPosition, homeListItemBean);

    }

    /**
     * Returns the first of the '|'-separated URLs, e.g. "a|b|c" gives "a"; null or empty input
     * yields an empty string.
     */
    private String getFinalBandwidthUrl(String streamingUrl){
        al_URL.clear();
        String returnUrl = "";
        // the streaming URL may hold several '|'-separated URLs; take the first
        if(streamingUrl != null && streamingUrl.length()>0) {

            // split takes a regular expression, so the pipe must be escaped or every character
            // would become a separate entry.
            returnUrl = streamingUrl.split("\\|")[0];
        }
        return returnUrl;
    }

    /**
     * Called through the ScrollToTop registration; a null list view or other exception is printed
     * and ignored.
     */
    @Override
    public void scrollToTopMostItem() {
        try {
            mListView.smoothScrollToPosition(0);
        }
        catch (Exception e){e.printStackTrace();}

    }

    /**
     * Part of ScrollToTop; this fragment has no such layout, so the call does nothing.
     */
    @Override
    public void hideShowFunNewFeedCountLayout(Boolean isShow) {

    }

}
