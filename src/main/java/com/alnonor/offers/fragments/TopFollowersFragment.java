/*
 * Shows a paged list of top followers, weekly or otherwise depending on a fragment argument,
 * fetched from a JSON endpoint ten records at a time. onCreateView wires the views, the
 * swipe-to-refresh handler and the end-of-list scroll listener, then requests the first page.
 * Every load goes through getTopFollowersListFromServer, whose async callbacks update the shared
 * topFollowersList, the adapter and the flags isLoading, isFromRefreshLayout and
 * hasReachedEndOfRecord. A refresh restarts paging at zero and replaces the list, while a scroll
 * load appends after a null footer placeholder that the callbacks remove. Scroll loads may also
 * show an interstitial ad from whichever network is enabled and loaded.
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

public class TopFollowersFragment extends Fragment{
	View rootView;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	List<FollowDetails> topFollowersList;
	LikeDetailAdapter likeAdapter;
	boolean isLoading = false;
	boolean hasReachedEndOfRecord = false;
	boolean needToReload = false;
	TextView textViewNoRedeems;
	private LinearLayoutManager mLayoutManager;
	boolean isLoadDataCalled = false;
	boolean isFromRefreshLayout = false;
	SwipeRefreshLayout mSwipeRefreshLayout;
	LinearLayout mNoInternetView;
	TextView mTryAgainBtn;
	boolean isNoData = false;
	int[] adsIntexes = {2, 4};
	int adsPosition = 0;
	int adsPos = 0;
	int[] adsPositions = new int[1000];
	int noOfAdsInContentList = 0;
	Map<Integer, NativeAd> adsMap = new HashMap<>();
	boolean isFromScroll = false;
	int size;
	private String position = "";
	Boolean isTopWeeklyFollowers = true;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.follow_fragment, container, false);
		// getArguments() must be non-null and carry isTopWeeklyFollowers; the flag picks the
		// request condition, 1 for weekly and 2 otherwise.
		isTopWeeklyFollowers = getArguments().getBoolean("isTopWeeklyFollowers");
		adsIntexes = DONApplication.nativeAdsPositionInList;
		recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);
		textViewNoRedeems = (TextView)rootView.findViewById(R.id.textViewNoRedeem);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
				android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
		// The layout manager must be set before setScrollBottomListener runs, because that method
		// reads it back and casts it to LinearLayoutManager.
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
		topFollowersList = new ArrayList<>();
		mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
		mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
		
		setupRecyclerView();
		// Only the no-internet view is toggled here; the first request at the end of this method
		// still runs when offline, and its failure callback shows that view if the list is empty.
		if(Utils.isNetworkAvailable(getActivity())) {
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
				// A refresh reopens paging even after a 201 end-of-records reply;
				// isFromRefreshLayout makes the request start at 0 and replace the list on success
				// instead of appending.
				hasReachedEndOfRecord = false;
				if(!Utils.isNetworkAvailable(getActivity())) {
					mSwipeRefreshLayout.setRefreshing(false);
				} else {
					mNoInternetView.setVisibility(View.GONE);
					isFromRefreshLayout = true;
					adsPos = 0;
					noOfAdsInContentList = 0;
					getTopFollowersListFromServer();
				}
				// A new scroll listener is installed on every refresh, replacing the one set
				// below.
				setScrollBottomListener();
			}
		});
		
		setScrollBottomListener();
		
		// The first page is requested here regardless of connectivity; with an empty list it shows
		// the progress bar instead of a footer row.
		getTopFollowersListFromServer();
		return rootView;
	}
	
	@SuppressLint("NewApi")
	private void setupRecyclerView() {
		likeAdapter = new LikeDetailAdapter(getActivity(), topFollowersList);
		recyclerView.setAdapter(likeAdapter);
	}
	
	/**
	 * Called from the no-internet view's button; it repeats the request only when a network is
	 * available and otherwise keeps the offline view.
	 */
	public void tryAgain(){
		if(Utils.isNetworkAvailable(getActivity())) {
			mNoInternetView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			getTopFollowersListFromServer();
		} else {
			progressBar.setVisibility(View.GONE);
			mNoInternetView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setPaddindAndMargin(){
		// Converts dp to pixels, rounding to nearest: at density 2.0, 3 dp gives 3 * 2 + 0.5 =
		// 6.5, truncated to 6 px.
		final float scale = getResources().getDisplayMetrics().density;
		int margin_6dp = (int) (4 * scale + 0.5f);
		int padding_3dp = (int) (3 * scale + 0.5f);
		// Older platforms get padding around the list
		if (Build.VERSION.SDK_INT < 21) {
			recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
		}
	}
	
	void setScrollBottomListener(){
		mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
	    recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setOnScrollListener(new EndOfRecyclerItemIndicatorForSmallItems(mLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				if(Utils.isNetworkAvailable(getActivity())){
					// Loads the next page only when no request is in flight, the server has not
					// yet answered 201, and the first page has produced at least one item;
					// isLoading is set before the call so further scroll events are ignored until
					// a callback clears it.
					if(!isLoading && !hasReachedEndOfRecord && topFollowersList.size()>0) {
						isLoading = true;
						getTopFollowersListFromServer();
						// Both preference flags must be true; every branch of showInterstitialAds
						// that shows or loads an ad clears the second one, so no further scroll
						// interstitial follows until it is set true again.
						if(Preferences.isInterstitialShowOnPageScroll() && Preferences.isInterstitialShowOnPageScrollOfJokes()) {
							showInterstitialAds();
						}
					}
				}
			}	
		});
	}
	
	/**
	 * Picks an interstitial network from the DONApplication flags. With both enabled, the
	 * session's shown-ad count is looked up as a string in interstitialFacebookAdsCount: a match
	 * tries Facebook first and Google second, otherwise the order is reversed. Every ad shown
	 * increments adsCountShowForSession, which changes that lookup on the next call.
	 */
	private void showInterstitialAds() {
		if(DONApplication.isInterstitialFacebookAds && DONApplication.isInterstitialGoogleAds) {
			if(DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession))) {
				if(MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
					MainActivity.mInterstitialFacebookAd.show();
					DONApplication.adsCountShowForSession++;
					Preferences.setInterstitialShowOnPageScrollOfJokes(false);
				} else if(DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
					DONApplication.mInterstitialGoogleAd.show();
					DONApplication.adsCountShowForSession++;
					Preferences.setInterstitialShowOnPageScrollOfJokes(false);
				}
			} else {
				if(DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
					DONApplication.mInterstitialGoogleAd.show();
					DONApplication.adsCountShowForSession++;
					Preferences.setInterstitialShowOnPageScrollOfJokes(false);
				} else if(MainActivity.mInterstitialFacebookAd!= null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
					MainActivity.mInterstitialFacebookAd.show();
					DONApplication.adsCountShowForSession++;
					Preferences.setInterstitialShowOnPageScrollOfJokes(false);
				}
			}
		} else if(DONApplication.isInterstitialFacebookAds) {
			if(MainActivity.mInterstitialFacebookAd!= null && MainActivity.mInterstitialFacebookAd.isAdLoaded()) {
				MainActivity.mInterstitialFacebookAd.show();
				DONApplication.adsCountShowForSession++;
				Preferences.setInterstitialShowOnPageScrollOfJokes(false);
			} else {
				if(MainActivity.mInterstitialFacebookAd != null) {
					MainActivity.mInterstitialFacebookAd.loadAd();
					DONApplication.adsCountShowForSession++;
					Preferences.setInterstitialShowOnPageScrollOfJokes(false);
				}
			}
		} else if(DONApplication.isInterstitialGoogleAds) {
			if(DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded()) {
				DONApplication.mInterstitialGoogleAd.show();
				DONApplication.adsCountShowForSession++;
				Preferences.setInterstitialShowOnPageScrollOfJokes(false);
			}
		}
	}
	
	public void getTopFollowersListFromServer(){
		try{
			// size is taken before the footer placeholder is added, so it counts only the rows
			// already present; the failure callbacks also use it to decide whether a placeholder
			// exists to remove.
			size = topFollowersList.size();
			if(!isFromRefreshLayout){
				if(topFollowersList.size()<=0){
					progressBar.setVisibility(View.VISIBLE);
				}else{
					// Placeholder item shows the loading footer
					topFollowersList.add(null);
					likeAdapter.notifyItemInserted(topFollowersList.size() - 1);
				}
			}
		}catch(Exception ex){
			try{
				ex.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
		}
		
		try{
			RequestParams params = new RequestParams();
			params.add("uid", ""+Preferences.getUserId(getActivity()));
			params.add("count", "10");
			if(isFromRefreshLayout) {
				params.add("start", "" + 0);
			} else {
				// The server offset excludes ad rows mixed into the list: with 20 rows of which 2
				// are ads, start is 18 and the next ten records follow.
				params.add("start", "" + (size - noOfAdsInContentList));
			}
			if(isTopWeeklyFollowers) {
				params.add("condition", "1");
			} else {
				params.add("condition", "2");
			}

			// The client is given 80 and 443 as its HTTP and HTTPS ports; results arrive in the
			// callback methods below.
			AsyncHttpClient client = new AsyncHttpClient(80, 443);
			client.get(null,"http://fun.api.example/ugc//top/followers/list",params, new JsonHttpResponseHandler(){
				@Override
				@SuppressLint("LongLogTag")
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("getTopFollowersListFromServer", "getTopFollowersListFromServer onSuccess " + response);
					// Callbacks can arrive after the fragment is detached, so its views are not
					// touched in that case.
					if (!isAdded()) {
						return;
					}
					progressBar.setVisibility(View.GONE);
					try{
						// Drops the last entry, which after a scroll load is the null footer
						// placeholder, before the response is applied.
						if(topFollowersList.size()>0){
							topFollowersList.remove(topFollowersList.size() - 1);
							likeAdapter.notifyItemRemoved(topFollowersList.size());
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					try{
						// 201 means no more records: paging stops, and an empty list swaps the
						// RecyclerView for the empty-state text. 205 asks for re-login through the
						// hosting activity, which must be a MyWalletActivity for the cast to
						// succeed.
						if(response.getString("response_code").equalsIgnoreCase("201")){
							hasReachedEndOfRecord = true;
							if(topFollowersList.size() == 0){
								textViewNoRedeems.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							}
						}else if(response.getString("response_code").equalsIgnoreCase("205")){
							((MyWalletActivity)getActivity()).showReLoginDialog();
						}else if(response.getString("response_code").equalsIgnoreCase("200")){
							// On refresh the old rows and ad bookkeeping are cleared only once
							// fresh data has arrived, so a failed refresh keeps the previous list.
							if(isFromRefreshLayout){
								topFollowersList.clear();
								likeAdapter.notifyDataSetChanged();
								adsMap.clear();
								adsPos = 0;
								noOfAdsInContentList = 0;
								isFromScroll = false;
							}
							topFollowersList.addAll((DataParser.parseTopFollowersListData(response)));
							if (topFollowersList.size() == 0) {
								textViewNoRedeems.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							} else {
								textViewNoRedeems.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							}
							likeAdapter.notifyDataSetChanged();

							try {
								// The response's count is passed with the position field to the
								// application-wide total; a missing count only logs a stack trace.
								DONApplication.getInstance().updateTotalLikeCount(response.getString("count"), position);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
					// These flags are reset after every response code and on failure.
					isLoading = false;
					mSwipeRefreshLayout.setRefreshing(false);
					isFromRefreshLayout = false;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					try{
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						// Without any rows the offline view replaces the empty list; with rows the
						// existing list stays visible.
						if (topFollowersList.size() <= 0) {
							mNoInternetView.setVisibility(View.VISIBLE);
						}
						isLoading = false;
						mSwipeRefreshLayout.setRefreshing(false);
						// Mirrors the placeholder rule in getTopFollowersListFromServer: a footer
						// was added only for a non-empty, non-refresh load.
						if (size > 0 && !isFromRefreshLayout) {
							topFollowersList.remove(topFollowersList.size() - 1);
							likeAdapter.notifyItemRemoved(topFollowersList.size());
						}
						isFromRefreshLayout = false;
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					try{
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						// Same recovery as the JSON-error variant above, for failures whose body
						// is not JSON.
						if (topFollowersList.size() <= 0) {
							mNoInternetView.setVisibility(View.VISIBLE);
						}
						isLoading = false;
						mSwipeRefreshLayout.setRefreshing(false);
						if (size > 0 && !isFromRefreshLayout) {
							topFollowersList.remove(topFollowersList.size() - 1);
							likeAdapter.notifyItemRemoved(topFollowersList.size());
						}
						isFromRefreshLayout = false;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
