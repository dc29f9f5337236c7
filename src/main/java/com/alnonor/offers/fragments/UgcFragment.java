/*
 * Shows a paged feed of user posts in a RecyclerView, fetched from a server endpoint, with native
 * ads and several carousel, campaign and discussion blocks mixed in. onCreateView registers the
 * fragment with four application-wide notifier lists, builds the list and sends the first request.
 * Scrolling near the end, pull-to-refresh, filterFunFeed and the new-posts banner all lead to
 * getFunnyContentFromServer. Each successful page is appended to funnyContentList, then
 * placeAdOnPosition splices in ads at slots computed by loadFacebookNativeAds, and only then is
 * the adapter notified. Side data from the response goes into public static fields that every
 * instance shares. Inline video players are released on pause, when the fragment is hidden, when
 * paging, and when a playing row scrolls away.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Rect;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.activities.PhotoViewerZoomActivity;
import com.alnonor.offers.activities.UploadFunnyContentActivity;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicatorHideShow;
import com.alnonor.offers.adapters.FunnyContentAdapter;
import com.alnonor.offers.beans.DiscussionTopics;
import com.alnonor.offers.beans.FunTags;
import com.alnonor.offers.beans.FunnyContent;
import com.alnonor.offers.interfaces.FilterFunFeed;
import com.alnonor.offers.interfaces.ImageInterface;
import com.alnonor.offers.interfaces.ScrollToTop;
import com.alnonor.offers.interfaces.SetComment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.facebook.ads.NativeAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

/**
 * Implements the four notifier interfaces so the application object can push comment counts, like
 * counts, feed filters, scroll-to-top requests and image-viewer actions into this list; the image
 * actions are forwarded to the adapter.
 */
public class UgcFragment extends Fragment implements SetComment, FilterFunFeed, ScrollToTop, ImageInterface {

	View rootView;
	private RecyclerView recyclerView;
	List<FunnyContent> funnyContentList;
	private ProgressBar progressBar;
	/**
	 * Row count taken at the start of each request, including ad rows but not the loading
	 * placeholder. It is the base of the paging offset and, on success, the index where the new
	 * rows begin.
	 */
	int funListSize;
	/**
	 * Set for the whole request and cleared after a 200 page or a failure; onLoadMore checks it so
	 * scrolling cannot start a second page request while one is in flight.
	 */
	boolean isLoading = false;
	/**
	 * Set by a 201 response; it blocks onLoadMore until a pull-to-refresh or filterFunFeed resets
	 * it.
	 */
	boolean hasReachedEndOfRecord = false;
	TextView textViewNoRedeems;
	FunnyContentAdapter funnyContentAdapter;
	ScaleInAnimationAdapter scaleAdapter;
	boolean needToReload = false;
	boolean isLoadDataCalled = false;

	private LinearLayoutManager mLayoutManager;

	//for swipe refresh layout
	boolean isFromRefreshLayout = false;
	SwipeRefreshLayout mSwipeRefreshLayout;
	LinearLayout mNoInternetView;
	TextView mTryAgainBtn;
	boolean isNoData = false;

	/**
	 * Static, so shared by all instances; it is set on any scroll and never reset in this class.
	 */
	public static boolean isScrolled = false;

	/**
	 * Static carousel data filled from the response. onCreateView recreates these lists, so every
	 * instance sees the newest view's lists.
	 */
	public static ArrayList<FunnyContent> topWeeklyFollowersList,topDailyEngagementFollowersList,popularFollowersList;
	/**
	 * Row positions for the two follow carousels; each stays -1 until a response supplies one.
	 */
	public static int topWeeklyFollowersCarouselPosition = -1,topDailyEngagementFollowersCarouselPosition = -1;
	public static String topWeeklyFollowersCarouselTagline = "";
	public static String topDailyEngagementFollowersCarouselTagline = "";

	public static int popularFollowersCarouselPosition = -1;
	public static String popularFollowersCarouselTagline = "";

	/**
	 * Pair read as [first ad slot plus one, spacing between later ads]. onCreateView replaces it
	 * with the application's configured positions, which must have at least two entries; {2,4}
	 * gives slots 1, 5, 9 and so on.
	 */
	int[] adsIntexes = { 2,4 };
	int adsPosition = 0;
	/**
	 * Index into adsPositions of the next ad that placeAdOnPosition has not yet inserted; it is
	 * reset to 0 whenever the feed restarts.
	 */
	int adsPos = 0;
	/**
	 * Slot for each ad in load order; the array has a fixed size, so entries past the number of
	 * loaded ads stay 0.
	 */
	int adsPositions[] = new int[1000];
	/**
	 * Number of ad rows currently in funnyContentList; it is subtracted from the row count so the
	 * server receives an offset that counts posts only.
	 */
	int noOfAdsInContentList = 0;

	/**
	 * Maps a list row position to the ad meant for it; it is filled only when empty, either on
	 * first use or after a refresh clears it.
	 */
	Map<Integer, NativeAd> adsMap = new HashMap<Integer, NativeAd>();

	/**
	 * Chooses whether ad slots are shifted by the current list length (true, for ads added to an
	 * existing list) or counted from row 0.
	 */
	boolean isFromScroll = false;
	LinearLayout newPostFloatingLayout;
	String tag ="";
	private boolean isOnlyMyHandlerContent = false;
	String UID = "";
	/**
	 * True while the new-posts banner is showing. It makes scroll-to-top reload the feed instead
	 * of scrolling, and the next refresh reply clears it.
	 */
	Boolean newFeedAvailableLayoutIsVisible = false;
	int position = -1;

	/**
	 * True when the current request starts from offset 0; the response handler reads it to decide
	 * whether a missing main discussion topic clears the old one.
	 */
	private boolean isStart = false;

	//fun hashtag events
	public static boolean event_hash_enable_for_this_screen = false;
	public static boolean event_hash_flag = false;
	public static String event_image_url = "";
	public static String event_message = "";
	public static String event_hash_tags = "";
	public static List<FunTags> funTagsList;
	/**
	 * 0 when the campaign flag is on and the event is still new for this user, otherwise 1.
	 */
	public static int hashtag_events_position = 0;

	//hash tag winner data
	public static String winner_hash_tag;
	public static int winning_amount;
	public static List<FunnyContent> hashTagWinnerList;

	public static String discussionTopicId = "";
    public static String discussionImageUrl = "";
    public static String discussionTopicName = "";
    public static int discussionActiveUsers = 0;
    /**
     * 1 when the main discussion topic has no image URL, otherwise 0.
     */
    public static int discussion_topic_position = 0;
	public static List<DiscussionTopics> discussionTopicsList;

	/**
	 * Static, so every instance shares it; setUserVisibleHint reads it to release videos while the
	 * fragment is not resumed.
	 */
	public static boolean isResume = false;

	private String videoMode = "portrait";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Joins the application's notifier lists; onDestroyView removes each one, so every view
		// creation needs that matching removal.
		DONApplication.getInstance().addPostCommentNotifier(this);
		DONApplication.getInstance().addFunFeedFilterNotifier(this);
		DONApplication.getInstance().addScrollToTopNotifier(this);
		DONApplication.getInstance().addImageNotifier(this);

		rootView = inflater.inflate(R.layout.ugc_fragment, container, false);
		// Replaces the default slots with the application's configured pair.
		adsIntexes = DONApplication.nativeAdsPositionInList;
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		textViewNoRedeems = (TextView) rootView.findViewById(R.id.textViewNoRedeem);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_dark,
				android.R.color.holo_blue_dark);
		newPostFloatingLayout = (LinearLayout)rootView.findViewById(R.id.newPostFloatingLayout);

		// Arguments are optional; missing keys leave tag and UID empty, the handler flag false and
		// position -1.
		try {
			Bundle b = getArguments();
			if (b != null) {
				tag = b.getString("TAG", "");
				UID = b.getString("UID", "");
				isOnlyMyHandlerContent = b.getBoolean("isOnlyMyHandlerContent",false);
				position = b.getInt("position",-1);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// With no UID argument, the feed belongs to the signed-in user, taken as the id stored in
		// Preferences.
		if (UID.isEmpty()){
			UID = ""+ Preferences.getUserId(getActivity());
		}

		funnyContentList = new ArrayList<>();
		// The static carousel lists are recreated here, which drops any data an earlier instance
		// stored.
		topWeeklyFollowersList = new ArrayList<>();
		topDailyEngagementFollowersList = new ArrayList<>();
		popularFollowersList = new ArrayList<>();
		mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
		RelativeLayout mLayoutOverlay = (RelativeLayout) rootView.findViewById(R.id.layout_overlay);
		mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);

		setupRecyclerView();

			// This only sets the first visible state. The request below is sent either way, and a
			// failure shows the no-internet view when nothing is loaded.
			if (Utils.isNetworkAvailable(getActivity())) {
				mNoInternetView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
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
				// A pull always allows paging again, even when the device is offline.
				hasReachedEndOfRecord = false;

				if (!Utils.isNetworkAvailable(getActivity())){
					mSwipeRefreshLayout.setRefreshing(false);
				}else{
					mNoInternetView.setVisibility(View.GONE);
					//for swipe refresh layout
					isFromRefreshLayout = true;
					// Ad bookkeeping restarts because the refreshed list is rebuilt from row 0.
					adsPos = 0;
					noOfAdsInContentList = 0;
					getFunnyContentFromServer();
				}
				// Reinstalled so the end-of-list detector starts fresh for the new list.
				setScrollBottomListener();
			}
		});

		// Requests the first page; isFromRefreshLayout is false here, so an empty list shows the
		// progress bar.
		getFunnyContentFromServer();

		setScrollBottomListener();

		checkForScrollDown();

		// Static setter: this listener receives events from every video player in the app, not
		// only the players in this list.
		JZVideoPlayer.setJzUserAction(new MyUserAction());

		textViewNoRedeems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DONApplication.getInstance().hideShowFunFeedFilterView();
			}
		});

		newPostFloatingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the banner reloads the feed from offset 0 for the same UID.
				filterFunFeed(UID);
			}
		});

		return rootView;
	}

	@SuppressLint("NewApi")
	private void setupRecyclerView() {
		// The adapter is wrapped in an alpha animation adapter and then a scale animation adapter;
		// the fragment keeps the inner adapter and sends its change notifications to it.
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
		funnyContentAdapter = new FunnyContentAdapter(getActivity(), funnyContentList,tag,isOnlyMyHandlerContent,getActivity(),
		position,false);
		recyclerView.setItemAnimator(new FadeInAnimator());

		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(funnyContentAdapter);
		scaleAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
		scaleAdapter.setFirstOnly(true);
		recyclerView.setAdapter(scaleAdapter);

		// Resets the shared full-screen flag each time the list is built.
		DONApplication.isVideoFullScreen = false;

		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {

			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
				// release the playing video once its row scrolls out, unless it is fullscreen
				try {
					JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.content_video);
					// Acts only when the detached row's player holds the source that the media
					// manager is playing now.
					if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
						JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
						if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
							JZVideoPlayer.releaseAllVideos();
							try {
								FunnyContentAdapter.showVolumeIconOn();
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Retry button: it sets the same visibility as the first load, but sends a request only when
	 * the network is up.
	 */
	public void tryAgain(){
		if (Utils.isNetworkAvailable(getActivity())){
			mNoInternetView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			getFunnyContentFromServer();
		}else{
			progressBar.setVisibility(View.GONE);
			mNoInternetView.setVisibility(View.VISIBLE);
		}
	}

	private void setPaddindAndMargin() {
		// Converts dp to px with rounding: at density 2.0, 3 dp gives (int)(6.5) = 6 px.
		float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (4 * scale + 0.5f);
		int dpAsPixels1 = (int) (3 * scale + 0.5f);
		// The padding is applied only below API 21.
		if(Build.VERSION.SDK_INT < 21) {
			recyclerView.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
		}
	}

	private void hideViews() {
		// Moves the banner up by its own height plus 50 px so it clears the top edge; showViews
		// moves it back to 0.
		newPostFloatingLayout.animate().translationY(-(newPostFloatingLayout.getHeight()+50)).setInterpolator(new AccelerateInterpolator(2)).start();
	}

	private void showViews() {
		newPostFloatingLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the app language on every configuration change, before the orientation is
		// read.
		DONApplication.getInstance().setAppLanguage();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoMode = "landscape";

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			videoMode = "portrait";
		}
	}

	void checkForScrollDown(){
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * Returns the percentage of v's area that is on screen, as the visible rectangle's area over
	 * the full area, truncated; it returns -1 when the view is not shown. For a 200x100 view with
	 * a 200x50 visible rectangle, 10000/20000 gives 50.
	 */
	public static int getVisiblePercent(View v) {
		int vis_percent;
		if (v.isShown()) {
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			double sVisible = r.width()*r.height();
			double sTotal = v.getWidth() * v.getHeight();
			vis_percent = (int) (100 * sVisible / sTotal);
		}
		else {
			vis_percent = -1;
		}
		return vis_percent;
	}

	void setScrollBottomListener() {
		// Reads back the manager set in setupRecyclerView so the detector can query item
		// positions.
		mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		recyclerView.setLayoutManager(mLayoutManager);

		EndOfRecyclerItemIndicatorHideShow endOfRecyclerItemIndicator = new EndOfRecyclerItemIndicatorHideShow(mLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				// onLoadMore requires a non-empty list, so the first page must come from
				// onCreateView or a refresh, not from scrolling.
				if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && funnyContentList.size() > 0) {
					isLoading = true;
					getFunnyContentFromServer();
					try {
						// Paging stops any inline video so that no player keeps running while rows
						// shift.
						JZVideoPlayer.releaseAllVideos();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onHide() {
				// The banner animations run only while the new-posts banner is shown.
				if (newPostFloatingLayout.getVisibility()==View.VISIBLE) {
					hideViews();
				}
			}

			@Override
			public void onShow() {
				if (newPostFloatingLayout.getVisibility()==View.VISIBLE) {
					showViews();
				}
			}

			@Override
			public void onScroll() {
				isScrolled = true;
			}
		};

		// setOnScrollListener replaces the listener from the previous call, so calling this after
		// each page installs a fresh detector instead of stacking detectors; listeners added with
		// addOnScrollListener stay in place.
		recyclerView.setOnScrollListener(endOfRecyclerItemIndicator);
	}

	@SuppressLint("LongLogTag")
	public void getFunnyContentFromServer() {
		isLoading = true;

		try {
			funListSize = funnyContentList.size();
			// In paging mode a null row is appended as a loading footer; funListSize is read
			// before that, so the footer does not count toward the offset.
			if (!isFromRefreshLayout) {
				if (funListSize <= 0)
					progressBar.setVisibility(View.VISIBLE);
				else {
					funnyContentList.add(null);
					funnyContentAdapter.notifyItemInserted(funnyContentList.size() - 1);
				}
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		}

		try {
			RequestParams params = new RequestParams();
			params.add("uid", "" + Preferences.getUserId(getActivity()));
			params.add("uid2",UID);
			params.add("count", "" + Preferences.getListItemVisibleCount());
			params.add("hashtagUploadedContent",UploadFunnyContentActivity.hashtagUploadedContent);
			if (isFromRefreshLayout) {
				params.add("start", "0");
				isStart = true;
			} else {
				// The offset counts posts only: with 22 rows, 2 of them ads, start is 20.
				params.add("start", ""+(funListSize-noOfAdsInContentList));
				isStart = false;
				try {
					if (funnyContentList != null && funnyContentList.size() > 0) {
						// Also sends the id of the list's first row.
						params.add("last_id", funnyContentList.get(0).getId());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			try {
				// After an upload, the uploaded content's id is also sent as last_id; both upload
				// fields are cleared after a 200 page.
				if (MainActivity.isFromVideoUploaded){
					params.add("last_id", MainActivity.uploadedContentId);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// isAdult is sent only when the stored value is non-empty.
			if (!Preferences.getUserAdult(getActivity()).isEmpty()){
				params.add("isAdult", Preferences.getUserAdult(getActivity()));
			}

			try {
				if (!tag.isEmpty()){
					// The tag is sent without its leading '#', trimmed and URL-encoded as UTF-8,
					// so "#funny " becomes "funny".
					if (tag.startsWith("#")){
						params.add("type", "tag");
						params.add("tag",URLEncoder.encode(tag.substring(1,tag.length()).trim(),"UTF-8") );
					}else{
						params.add("type", "tag");
						params.add("tag",URLEncoder.encode(tag.trim(),"UTF-8") );
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (isOnlyMyHandlerContent){
					params.add("isOnlyMyHandlerContent", "true");
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				// The stored filter switch string "true" maps to feed=1; any other value maps to
				// 0.
				String feed = "0";
				if (Preferences.getFunFeedFilterSwitchStatus().equals("true")){
					feed = "1";
				}
				params.add("feed", feed);
			}catch (Exception e){
				e.printStackTrace();
			}

			if (!isOnlyMyHandlerContent && tag.isEmpty()){
				event_hash_enable_for_this_screen = true;
			}else{
				event_hash_enable_for_this_screen = false;
			}

			if (event_hash_enable_for_this_screen){
				params.add("hashtag","1");
				params.add("winner_list","1");
			}else{
				params.add("hashtag","0");
				params.add("winner_list","0");
			}

			//fun video
			try {
				if (Preferences.IsFunVideoEnable()){
					params.add("isVideoEnable", "true");
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// Uses port 80 for HTTP and port 443 for HTTPS.
			AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
			client.post(null, "https://api.example/ugc//getFunnyContent", params, new JsonHttpResponseHandler() {
				@SuppressLint("LongLogTag")
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					progressBar.setVisibility(View.GONE);
					// The upload flag is reset on any successful HTTP reply, before the response
					// code is read.
					UploadFunnyContentActivity.hashtagUploadedContent = "0";

					// Skips all view work when the fragment is no longer attached by the time the
					// reply arrives.
					if (isAdded()) {
						// drop the loading placeholder added before the request
						try {
							if (funListSize > 0) {
								funnyContentList.remove(funnyContentList.size() - 1);
								// After the removal, the list size equals the removed row's index,
								// so it is the position to notify.
								funnyContentAdapter.notifyItemRemoved(funnyContentList.size());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// A response_code of 201 means there are no more rows: paging stops,
							// and an empty list shows a message in place of the list.
							if (response.getString("response_code").equalsIgnoreCase("201")) {
								hasReachedEndOfRecord = true;

								if (funnyContentList.size() == 0) {
									// The user's own feed with no tag gets the no-posts text and
									// any tag gets the no-match text; another user's untagged feed
									// keeps the text set in the layout.
									if (UID.equals(""+Preferences.getUserId(getActivity())) && tag.isEmpty()){
										textViewNoRedeems.setText(R.string.no_post_msg);
									}else if (!tag.isEmpty()){
										textViewNoRedeems.setText(R.string.no_tag_matched_content_found);
									}
									textViewNoRedeems.setVisibility(View.VISIBLE);
									recyclerView.setVisibility(View.GONE);
								}

							} else if (response.getString("response_code").equalsIgnoreCase("205")) {
								((MyWalletActivity)getActivity()).showReLoginDialog();
							}else if (response.getString("response_code").equalsIgnoreCase("200")) {
								//for swipe refresh layout
								if(isFromRefreshLayout){
									// A refresh replaces the list only once a 200 reply has
									// arrived, so a failed refresh leaves the old rows in place.
									// Ads, counters and carousels are reset too, and new ad slots
									// are computed while the list is empty; the ads are inserted
									// by the placeAdOnPosition call further down, after the page
									// is added.
									funnyContentList.clear();
									funnyContentAdapter.notifyDataSetChanged();

									adsMap.clear();
									adsPos = 0;
									noOfAdsInContentList = 0;
									isFromScroll = false;
									topWeeklyFollowersList.clear();
									topDailyEngagementFollowersList.clear();
									popularFollowersList.clear();
									loadFacebookNativeAds();
								}

								// When ads are enabled and no slots exist yet, the slots are
								// placed after the current rows (isFromScroll), so earlier rows
								// get no ads.
								if (DONApplication.isFBNativeAdsInListShow && adsMap.size()<=0) {
									isFromScroll = true;
									loadFacebookNativeAds();
								}

								// New posts are appended after the existing rows, since the
								// placeholder has already been removed.
								funnyContentList.addAll(DataParser.parseFunnyContentData(response,false));

								try {
									// The first non-empty follow suggestion fills the weekly
									// carousel; each later one overwrites the daily engagement
									// carousel. The position is the pre-request row count plus the
									// ads counted so far, so 20 rows and 2 ads give 22.
									if (response.getJSONObject("Follow Suggestion").getJSONArray("data").length()>0) {
										if (topWeeklyFollowersList.size() == 0) {
											topWeeklyFollowersCarouselTagline = response.getJSONObject("Follow Suggestion").getString("tagline");
											topWeeklyFollowersCarouselPosition = funListSize + noOfAdsInContentList;
											topWeeklyFollowersList.clear();
											topWeeklyFollowersList = DataParser.parseTopFollowersCarouselData(response.getJSONObject("Follow Suggestion"));
										} else {
											topDailyEngagementFollowersCarouselTagline = response.getJSONObject("Follow Suggestion").getString("tagline");
											topDailyEngagementFollowersCarouselPosition = funListSize + noOfAdsInContentList;
											topDailyEngagementFollowersList.clear();
											topDailyEngagementFollowersList = DataParser.parseTopFollowersCarouselData(response.getJSONObject("Follow Suggestion"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								try {
									// The popular carousel is filled only once, two rows after the
									// same base position.
									if (response.getJSONObject("DON Handlers").getJSONArray("data").length()>0 && popularFollowersList.size()==0) {
										popularFollowersCarouselTagline = response.getJSONObject("DON Handlers").getString("tagline");
										popularFollowersCarouselPosition = funListSize + 2 + noOfAdsInContentList;
										popularFollowersList.clear();
										popularFollowersList = DataParser.parsePopularFollowersCarouselData(response.getJSONObject("DON Handlers"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								//winner hash tag
								try {
									// A missing winner block throws and skips all three fields; an
									// empty winner array keeps the previous static
									// hashTagWinnerList.
									JSONObject mHashTagWinnerList = response.getJSONObject("HashTag Winner List");

									if (mHashTagWinnerList.has("hashtag")){
										winner_hash_tag = mHashTagWinnerList.getString("hashtag");
									}

									if (mHashTagWinnerList.has("winning_amount")){
										winning_amount = mHashTagWinnerList.getInt("winning_amount");
									}

									if (mHashTagWinnerList.has("winning_user_details")){
										if (mHashTagWinnerList.getJSONArray("winning_user_details").length() >0) {
											hashTagWinnerList = new ArrayList<FunnyContent>();
											hashTagWinnerList.addAll(DataParser.parseFunnyContentData(mHashTagWinnerList, true));
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Splices ads into the enlarged list at their precomputed slots.
								if (DONApplication.isFBNativeAdsInListShow) {
									placeAdOnPosition(null);

								}

								if (funnyContentList.size() == 0) {
									if (UID.equals(""+Preferences.getUserId(getActivity())) && tag.isEmpty()){
										textViewNoRedeems.setText(R.string.no_post_msg);
									}else if (!tag.isEmpty()){
										textViewNoRedeems.setText(R.string.no_tag_matched_content_found);
									}
									textViewNoRedeems.setVisibility(View.VISIBLE);
									recyclerView.setVisibility(View.GONE);
								} else{
									textViewNoRedeems.setVisibility(View.GONE);
									recyclerView.setVisibility(View.VISIBLE);
								}

								// Paging notifies only the appended range, so 20 rows before and
								// 31 after gives an insert of 11 rows at 20; the first page
								// redraws everything.
								if (funListSize != 0) {
									funnyContentAdapter.notifyItemRangeInserted(funListSize, funnyContentList.size() - funListSize);

								} else {
									funnyContentAdapter.notifyDataSetChanged();
								}

								//for swipe refresh layout
								if (isFromRefreshLayout){
									recyclerView.scrollToPosition(0);
								}

								// Reinstalled after every page so the end-of-list detector
								// reflects the new length.
								setScrollBottomListener();

								isLoading = false;

								// A non-zero new_content_count on the main feed shows the
								// new-posts banner and tells the application to show its counter.
								if (tag.isEmpty() && !isOnlyMyHandlerContent && !response.getString("new_content_count").equalsIgnoreCase("0")){
									newFeedAvailableLayoutIsVisible = true;
									newPostFloatingLayout.setVisibility(View.VISIBLE);
									DONApplication.getInstance().hideShowNewFunFeedCountLayout(true);
								}

								try{
									// A missing campaign block skips the whole hashtag section and
									// leaves the earlier static values in place.
									JSONObject hashTag = response.getJSONObject("Campaign HashTag");
									event_hash_flag = hashTag.getBoolean("hashFlag");
									event_image_url = hashTag.getString("Image URL");
									event_message = hashTag.getString("Message");
									event_hash_tags = hashTag.getString("HashTags");

									if (!event_hash_tags.equalsIgnoreCase("")) {
										funTagsList = new ArrayList<>();
										// For a comma list, the first entry becomes the current
										// hashtag and every entry becomes a chip, each given a '#'
										// if it lacks one; "fun,#meme" gives current "#fun" and
										// chips "#fun" and "#meme". The loop's local variable tag
										// hides the fragment's tag field.
										if (event_hash_tags.contains(",")){
											MainActivity.currentHashTag = event_hash_tags.substring(0, event_hash_tags.indexOf(","));
											String[] items = event_hash_tags.split(",");

											for(int i=0;i<items.length;i++){
												FunTags tag = new FunTags();
												if (items[i].startsWith("#")) {
													tag.setName(items[i]);
												}else{
													tag.setName("#" + items[i]);
												}
												funTagsList.add(tag);
											}

											if (!MainActivity.currentHashTag.startsWith("#")) {
												MainActivity.currentHashTag = "#" + MainActivity.currentHashTag;
											}
										} else {
											MainActivity.currentHashTag = event_hash_tags;
											if (!MainActivity.currentHashTag.startsWith("#")) {
												MainActivity.currentHashTag = "#" + MainActivity.currentHashTag;
											}
											FunTags tag = new FunTags();
											tag.setName(MainActivity.currentHashTag);
											funTagsList.add(tag);
										}
									}

									// A hashtag that differs from the stored one marks a new event
									// and is stored, so each event counts as new only once.
									if (!Preferences.getEventTagCurrent().equalsIgnoreCase(MainActivity.currentHashTag)){
										Preferences.setNewHashTagEvent(true);
										Preferences.setEventTagCurrent(MainActivity.currentHashTag);
									}

									// Position 0 is used only while the campaign is on and still
									// new; otherwise the new-event flag is cleared.
									if (event_hash_flag && Preferences.isNewHashTagEvent()){
										Preferences.setNewHashTagEvent(true);
										hashtag_events_position = 0;
									}else{
										Preferences.setNewHashTagEvent(false);
										hashtag_events_position = 1;
									}

									if (event_hash_flag){
										DONApplication.getInstance().showHashTagFabOption();
									}
								}catch (JSONException e) {
									e.printStackTrace();
								}

								//parse discussion data
								try {
									JSONObject discussionTopicsObj = response.getJSONObject("Discussion Topics");
									try {
										// A missing main topic clears the old one only on an
										// offset-0 request; on a later page the previous topic
										// stays.
										JSONObject mainTopicObj = discussionTopicsObj.getJSONObject("Main Topic");
										discussionTopicId = mainTopicObj.getString("id");
										discussionImageUrl = mainTopicObj.getString("image_url");
										discussionTopicName = mainTopicObj.getString("topic_name");
										discussionActiveUsers = mainTopicObj.getInt("unique_users");
									} catch (JSONException e) {
										e.printStackTrace();
										//for swipe to refresh
										if (isStart) {
											discussionTopicId = "";
											discussionImageUrl = "";
											discussionTopicName = "";
											discussionActiveUsers = 0;
										}
									}

									if (discussionImageUrl.isEmpty()){
										discussion_topic_position = 1;
									}else{
										discussion_topic_position = 0;
									}

									try {
										JSONArray subTopicsArray = discussionTopicsObj.getJSONArray("Sub Topics");
										// A non-empty sub-topic array replaces the static list; an
										// empty array clears the existing list.
										if (subTopicsArray!=null && subTopicsArray.length()>0){
											discussionTopicsList = new ArrayList<DiscussionTopics>();
											for (int i = 0; i < subTopicsArray.length(); i++) {
												JSONObject jObj = subTopicsArray.getJSONObject(i);
												String id = jObj.getString("id");
												String image_url = jObj.getString("image_url");
												String topic_name = jObj.getString("topic_name");
												int unique_users =jObj.getInt("unique_users");
												discussionTopicsList.add(new DiscussionTopics(id,image_url,topic_name,unique_users));
											}

										}else{
											try {
												if (discussionTopicsList!=null) {
													discussionTopicsList.clear();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();

									}
								}catch (Exception e){
									e.printStackTrace();
								}

								try {
									// The upload fields are cleared only after a 200 page has been
									// processed.
									MainActivity.isFromVideoUploaded = false;
									MainActivity.uploadedContentId = "";
								}catch (Exception e){
									e.printStackTrace();
								}

							}

							// Any reply to a refresh, whatever its code, hides the banner and the
							// application's counter.
							if(newFeedAvailableLayoutIsVisible) {
								if (isFromRefreshLayout) {
									newFeedAvailableLayoutIsVisible = false;
									newPostFloatingLayout.setVisibility(View.GONE);
									DONApplication.getInstance().hideShowNewFunFeedCountLayout(false);
								}
							}
							//for swipe refresh layout
							mSwipeRefreshLayout.setRefreshing(false);
							// Refresh mode ends with this reply, so later requests page on from
							// the current rows.
							isFromRefreshLayout = false;

						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e1){
							e1.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Failure with a JSON body: it clears the loading and refresh state so paging
					// and pulls work again, and shows the no-internet view only when no rows are
					// loaded. The footer is dropped only when the last row is the null
					// placeholder.
					super.onFailure(statusCode, headers, throwable, errorResponse);

					try {
						if (progressBar!=null)
						progressBar.setVisibility(View.GONE);

						if (funnyContentList.size() <= 0)
							mNoInternetView.setVisibility(View.VISIBLE);

						isLoading = false;
						mSwipeRefreshLayout.setRefreshing(false);
						isFromRefreshLayout = false;

						if (funListSize > 0 && funnyContentList.size() > 0 && funnyContentList.get(funnyContentList.size() - 1) == null) {
							funnyContentList.remove(funnyContentList.size() - 1);
							funnyContentAdapter.notifyItemRemoved(funnyContentList.size());
						}
					}catch (Exception e1){
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Applies the same cleanup to a failure whose body is not JSON.
					super.onFailure(statusCode, headers, responseString, throwable);

					try {
						if (progressBar!=null)
						progressBar.setVisibility(View.GONE);

						if (funnyContentList.size() <= 0)
							mNoInternetView.setVisibility(View.VISIBLE);

						isLoading = false;
						mSwipeRefreshLayout.setRefreshing(false);
						isFromRefreshLayout = false;


						if (funListSize > 0 && funnyContentList.size() > 0 && funnyContentList.get(funnyContentList.size() - 1) == null) {
							funnyContentList.remove(funnyContentList.size() - 1);
							funnyContentAdapter.notifyItemRemoved(funnyContentList.size());
						}
					}catch (Exception e1){
						e1.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computes ad slots. The application's ad list is repeated four times and shuffled, so each ad
	 * can appear up to four times in random order. The first ad goes at adsIntexes[0]-1, or at 0
	 * when that entry is not positive, shifted by the list length when isFromScroll; each later ad
	 * goes adsIntexes[1] rows further. With {2,4} and an empty list the slots are 1, 5, 9 and so
	 * on; with 10 rows and isFromScroll they are 11, 15, 19.
	 */
	public void loadFacebookNativeAds() {
		try {
			List<NativeAd> aNativeAds = new ArrayList<>();
			aNativeAds.addAll(DONApplication.facebookNativeAdsList);
			aNativeAds.addAll(DONApplication.facebookNativeAdsList);
			aNativeAds.addAll(DONApplication.facebookNativeAdsList);
			aNativeAds.addAll(DONApplication.facebookNativeAdsList);

			long seed = System.nanoTime();
			Collections.shuffle(aNativeAds, new Random(seed));

			for (int i = 0; i < aNativeAds.size(); i++) {
				NativeAd fbNativeAd = aNativeAds.get(i);
				// Only the first ad placed into an empty map gets the base slot; adsPosition then
				// holds the running slot for the rest.
				if (adsMap.size() < 1) {

					if (adsIntexes[0] > 0) {
						if (isFromScroll) {
							adsMap.put(adsIntexes[0] - 1 + funnyContentList.size(), fbNativeAd);
							adsPositions[i] = adsIntexes[0] - 1 + funnyContentList.size();
							adsPosition = (adsIntexes[0] - 1 + funnyContentList.size()) + adsIntexes[1];
						}else{
							adsMap.put(adsIntexes[0] - 1, fbNativeAd);
							adsPositions[i] = adsIntexes[0] - 1;
							adsPosition = (adsIntexes[0] - 1) + adsIntexes[1];
						}
					} else {
						if (isFromScroll) {
							adsMap.put(0 + funnyContentList.size(), fbNativeAd);
							adsPositions[i] = 0 + funnyContentList.size();
							adsPosition = (0 + funnyContentList.size()) + adsIntexes[1];
						}else{
							adsMap.put(0, fbNativeAd);
							adsPositions[i] = 0;
							adsPosition = 0 + adsIntexes[1];
						}
					}
				} else {
					adsMap.put((adsPosition), fbNativeAd);
					adsPositions[i] = adsPosition;
					adsPosition = adsPosition + adsIntexes[1];
				}
			}

			// A call made while paging leaves notification to the response handler, which notifies
			// the inserted range.
			if (DONApplication.isFBNativeAdsInListShow) {
				placeAdOnPosition(null);
				if (!isFromScroll){
					funnyContentAdapter.notifyDataSetChanged();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds funnyContentList with ads inserted. i walks the current rows, while j counts
	 * logical positions including the ads placed in this pass. When j reaches the next slot and
	 * neither the previous output row nor the current row is an ad, the mapped ad goes before the
	 * current row and j steps once more. With slots 1 and 5 and posts p0 to p5, the result is p0,
	 * ad, p1, p2, p3, ad, p4, p5.
	 */
	void placeAdOnPosition(List<NativeAd> aNativeAds) {

		try {
			List<FunnyContent> tempfunnyContentList;
			tempfunnyContentList = new ArrayList<>();
			boolean isAdded;
			for (int i = 0, j = 0; i < funnyContentList.size(); i++, j++) {
				isAdded = false;
				// The first row has no previous output row to check, so only the current row is
				// tested.
				if (i <= 0) {
					if (j == adsPositions[adsPos] && !funnyContentList.get(i).isFacebookNativeAd()) {
						// When a slot has no mapped ad, adsPos stays on that slot, so no later ad
						// is placed in this pass.
						if (adsMap.get(adsPositions[adsPos]) != null) {
							tempfunnyContentList.add(new FunnyContent(adsMap.get(adsPositions[adsPos]), true));
							adsPos++;
							isAdded = true;
							noOfAdsInContentList++;
						}
					}
				} else {
					if (j == adsPositions[adsPos] && !tempfunnyContentList.get(tempfunnyContentList.size() - 1).isFacebookNativeAd() && !funnyContentList.get(i).isFacebookNativeAd()) {
						if (adsMap.get(adsPositions[adsPos]) != null) {
							tempfunnyContentList.add(new FunnyContent(adsMap.get(adsPositions[adsPos]), true));
							adsPos++;
							isAdded = true;
							noOfAdsInContentList++;
						}
					}
				}

				tempfunnyContentList.add(funnyContentList.get(i));
				if (isAdded) {
					j++;
				}
			}

			// The list is refilled in place rather than replaced, so it stays the same object the
			// adapter was built with.
			funnyContentList.clear();
			funnyContentList.addAll(tempfunnyContentList);
			setScrollBottomListener();

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void sendCommentedTextToServer(String commentText) {

	}

	@Override
	public void refreshWinUI() {

	}

	@Override
	public void showKeyboard(String handlerName) {

	}

	/**
	 * pos is a row index into funnyContentList, with ad rows included; a non-numeric or
	 * out-of-range value is caught and nothing changes.
	 */
	@Override
	public void updateCommentCount(String count, String pos) {
		try {
			funnyContentList.get(Integer.parseInt(pos)).setComment_count(Integer.parseInt(count));
			funnyContentAdapter.notifyItemChanged(Integer.parseInt(pos));

			try{
				// Also updates the photo viewer's static count view when one exists.
				if (PhotoViewerZoomActivity.comment_count != null){
					PhotoViewerZoomActivity.comment_count.setText(count);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void updateLikeCount(String count, String pos) {
		try {
			// The like count is stored as the string given, whereas the comment count above is
			// parsed to an int.
			funnyContentList.get(Integer.parseInt(pos)).setLike_count(count);
			funnyContentAdapter.notifyItemChanged(Integer.parseInt(pos));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters from the four lists joined in onCreateView.
		DONApplication.getInstance().removePostCommentNotifier(this);
		DONApplication.getInstance().removeFunFeedFilterNotifier(this);
		DONApplication.getInstance().removeScrollToTopNotifier(this);
		DONApplication.getInstance().removeImageNotifier(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DONApplication.getInstance().removePostCommentNotifier(this);
		DONApplication.getInstance().removeFunFeedFilterNotifier(this);
		DONApplication.getInstance().removeScrollToTopNotifier(this);
		DONApplication.getInstance().removeImageNotifier(this);
	}

	@Override
	public void filterFunFeed(String _id) {
		try {
			isFromRefreshLayout = true;
			hasReachedEndOfRecord = false;
			adsPos = 0;
			noOfAdsInContentList = 0;
			if (!isOnlyMyHandlerContent){
				UID = _id;
			}
			getFunnyContentFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void scrollToTopMostItem() {
		try {
			// While the new-posts banner is up, this reloads the feed instead of scrolling.
			if (newFeedAvailableLayoutIsVisible){
				filterFunFeed(UID);
			}else {
				recyclerView.scrollToPosition(0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void hideShowFunNewFeedCountLayout(Boolean isShow) {

	}

	/**
	 * The image-viewer actions go straight to the adapter, so they need onCreateView to have run
	 * first.
	 */
	@Override
	public void setting(boolean isFromZoomPage) {
		funnyContentAdapter.setting(isFromZoomPage);
	}

	@Override
	public void comment() {
		funnyContentAdapter.comment();
	}

	@Override
	public void like(boolean isFromZoomPage) {
		funnyContentAdapter.like(isFromZoomPage);
	}

	@Override
	public void share(boolean isWhatsApp,boolean isFromZoomPage) {
		funnyContentAdapter.share(isWhatsApp,isFromZoomPage);
	}

	@Override
	public void likeCountClick() {
		funnyContentAdapter.likeCountClick();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shared static flag; setUserVisibleHint treats the fragment as not resumed until this
		// line has run.
		isResume = true;

		// The upload button is shown only when the user-content tab is the open one.
		if (SocialContainerFragment.isUGCTabOpened())
			DONApplication.getInstance().hideShowUgcFab(true);

		FunnyContentAdapter.clearSavedMemes();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Releases all inline videos whenever the fragment is hidden or not resumed; making a
		// resumed fragment visible leaves playback alone.
		if (!isVisibleToUser || !isResume) {
			try {
				JZVideoPlayer.releaseAllVideos();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared before the videos stop, so visibility changes also release videos until onResume
		// runs again.
		isResume = false;

		DONApplication.getInstance().hideFunFeedFilterView();

		try {
			JZVideoPlayer.releaseAllVideos();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives player events through the global setJzUserAction hook; only types 0, 2, 7 and 8 are
	 * handled, and all other types are ignored.
	 */
	class MyUserAction implements JZUserActionStandard {

		@Override
		public void onEvent(int type, Object url, int screen, Object... objects) {

			switch (type) {
				case 0:
					// Stores in Preferences that sound is wanted for feed videos.
					Preferences.setVoiceEnableOnFunVideo(true);
					break;
				case 2:
					FunnyContentAdapter.handleVideoVolume(true,true);
					break;
				case 7:
					try {
						// Sets both left and right volume to full on the current media interface.
						JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				case 8:
					try {
						// Calls the same volume helper as type 2, but with the second flag false.
						FunnyContentAdapter.handleVideoVolume(true,false);
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}
}
