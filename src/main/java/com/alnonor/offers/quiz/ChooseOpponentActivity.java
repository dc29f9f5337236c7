/*
 * Lets the player pick how to play a quiz category: alone, against a random opponent, or from a
 * paged grid of users they have already played. onCreate reads the category from the launching
 * intent into static fields, shows the stored player profile, and wires the click listeners.
 * onResume always resets the opponent list and fetches the first page from the quiz server. Each
 * reply stores the player's profile fields in Preferences and appends opponents to the shared list
 * that the adapter displays. Scrolling down to the end of the grid requests the next page, offset
 * by the number of items already loaded.
 */
package com.alnonor.offers.quiz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.DONActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that routes a category choice to single-player or random-opponent play, using the values
 * held in Preferences.
 */
public class ChooseOpponentActivity extends DONActivity {

	/**
	 * Static, so they keep the last category shown even after this activity is gone;
	 * nextPlayScreen and the single-player click forward them as extras.
	 */
	public static String categoryImageUrl;
	public static String categoryName;
	public static String categoryId;
	/**
	 * Keys used to read the launching intent. The extras this screen sends onward use the literal
	 * names "CATEGORY_ID", "CATEGORY_NAME" and "CATEGORY_IMAGE_URL" instead.
	 */
	public static String CATEGORY_IMAGE_URL = "category_image_url";
	public static String CATEGORY_NAME = "category_name";
	public static String CATEGORY_ID = "category_id";
	public static String selectedOpponentUid = "";
	private ImageView imageview_user;
	private ImageView image_country;
	private TextView txt_user_name;
	private TextView txt_country;
	private TextView txt_level;
	private CircleImageView category_image;
	private TextView txt_category_name;
	private LinearLayout layout_single_player;
	private LinearLayout layout_random_opponent;
	private LinearLayout layout_opponent;
	private RecyclerView recyclerView;
	private OpponentUsersAdapter opponentUsersAdapter;
	/**
	 * Backing list that the adapter was given; onResume replaces it and pages are appended to it,
	 * so the adapter must be rebuilt whenever the list object changes.
	 */
	private ArrayList<OpponentUserDetails> listOpponentUsers;
	private ImageView image_notification,image_setting;
	GridLayoutManager mLayoutManager;
	/**
	 * Gate for paging: the scroll listener clears it before requesting a page, and only a reply
	 * with a non-empty opponent list sets it again. After an empty page or a failed request,
	 * scrolling loads nothing more until onResume.
	 */
	private boolean loading = true;
	int pastVisiblesItems, visibleItemCount, totalItemCount;
	/**
	 * Page size sent as the "count" parameter of every user-info request.
	 */
	String pagingCount = "20";
	Point p;

	/**
	 * Runs after onCreate and on every return to this screen, so the grid is always rebuilt from
	 * offset "0" with a fresh list; setupDesign then creates a new adapter for that list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		listOpponentUsers = new ArrayList<OpponentUserDetails>();
		getQuizUserInfo("0");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_quiz_opponent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

		imageview_user = (ImageView) findViewById(R.id.imageview_user);
		image_country = (ImageView) findViewById(R.id.image_country);
		image_setting = (ImageView) findViewById(R.id.image_setting);
		image_notification=(ImageView)findViewById(R.id.image_notification);
		txt_user_name = (TextView) findViewById(R.id.txt_user_name);
		txt_country = (TextView) findViewById(R.id.txt_country);
		txt_level = (TextView) findViewById(R.id.txt_level);
		category_image = (CircleImageView) findViewById(R.id.category_image);
		txt_category_name = (TextView) findViewById(R.id.txt_category_name);
		layout_single_player=(LinearLayout)findViewById(R.id.layout_single_player);
		layout_random_opponent=(LinearLayout)findViewById(R.id.layout_random_opponent);
		layout_opponent=(LinearLayout)findViewById(R.id.layout_opponent);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// Five columns per row; the paging check below counts items, not rows.
		mLayoutManager = new GridLayoutManager(recyclerView.getContext(),
				5);
		recyclerView.setLayoutManager(mLayoutManager);
		
		

		// Requests the next page when a downward scroll shows the last loaded item. Example: 20
		// items loaded, first visible position 10, 10 children on screen, so 10 + 10 >= 20 and
		// start "20" is requested.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) // check for scroll down
				{
					visibleItemCount = mLayoutManager.getChildCount();
					totalItemCount = mLayoutManager.getItemCount();
					pastVisiblesItems = mLayoutManager
							.findFirstVisibleItemPosition();

					// Guarantees only one page request is in flight, because the flag is cleared
					// before the request is sent.
					if (loading) {
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							loading = false;
							getQuizUserInfo(""+totalItemCount);
						}
					}
				}
			}
		});

	
		// Category values come only from the intent; without them the static fields keep whatever
		// an earlier launch stored.
		Intent intent = getIntent();
		if (intent != null) {
			categoryImageUrl = intent.getStringExtra(CATEGORY_IMAGE_URL);
			categoryName = intent.getStringExtra(CATEGORY_NAME);
			categoryId = intent.getStringExtra(CATEGORY_ID);
			Glide.with(DONApplication.getInstance()).load(categoryImageUrl)
					.animate(android.R.anim.fade_in).into(category_image);
			txt_category_name.setText(categoryName);
			// The server is told about the chosen category only when an id was supplied.
			if(categoryId!=null && !categoryId.isEmpty()){
				setQuizChooseCategory();
			}
		}
		
	
		// Shows the profile cached by an earlier getQuizUserInfo reply; this request's reply
		// updates Preferences but refreshes only the level text, through setupDesign.
		try {
			Glide.with(DONApplication.getInstance())
					.load(Preferences.getQuizUserHandlerImage())
					.animate(android.R.anim.fade_in)
					.error(R.drawable.quiz_opponent_default)
					.into(imageview_user);
	
			Glide.with(DONApplication.getInstance())
					.load(Preferences.getQuizUserCountryFlag()).animate(android.R.anim.fade_in).into(image_country);
			txt_user_name.setText(Preferences.getQuizUserHandlerName());
			txt_country.setText(Preferences.getQuizUserCountry());
			txt_level.setText("Level "+Preferences.getQuizUserLevel());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		image_notification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChooseOpponentActivity.this,QuizNotificationActivity.class);
				startActivity(intent);
			}
		});
		
		// Decides between paying, playing free, or opening the status popup before a
		// random-opponent match.
		layout_random_opponent.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				// In ticket mode with a ticket id set and a non-zero fee, a win streak above zero
				// opens the free-entry popup and anything else plays at once. A zero fee also
				// plays at once. A missing ticket id, or no ticket mode, falls back to nextScreen.
				if(Preferences.isQuizByTicket()){
					if(!Preferences.getTicketIdAvailableForQuiz().equalsIgnoreCase("")){
						if(!Preferences.getQuizAmount().equalsIgnoreCase("0")){
							// The stored win count is parsed as an int, so it must hold a plain
							// integer string such as "3".
							if(Integer.parseInt(Preferences.getQuizUserContinousWinCount()) > 0){
								lastQuizStatusPopup(true);
							}else{
								nextPlayScreen();
							}
						}else{
							nextPlayScreen();
						}
					}else{
						nextScreen();
					}
				}else{
					nextScreen();
				}
			}
		});
		
		// Starts single-player with the current category, showing an interstitial first when the
		// preference asks for one.
		layout_single_player.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The ad is only shown or loaded here; the activity is started straight after,
				// whether or not an ad appeared.
				if(Preferences.IsAdsShownInQuizSinglePlayer()){
					showInterstitialAds();
				}
				Intent intent=new Intent(ChooseOpponentActivity.this,QuizSinglePlayerActivity.class);
				intent.putExtra("CATEGORY_ID", categoryId);
				intent.putExtra("CATEGORY_NAME", categoryName);
				intent.putExtra("CATEGORY_IMAGE_URL", categoryImageUrl);
				startActivity(intent);
				try {
					DONApplication.getInstance().trackEvent("Quiz",categoryName
							, "Clicked on Single Player");
				} catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});

		image_setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ChooseOpponentActivity.this,QuizPopupSettingActivity.class);
				startActivity(intent);
				
			}
		});
		
	}

	/**
	 * Shows at most one interstitial. When both networks are enabled, the current session count
	 * picks which one is tried first. Every branch that shows or loads an ad increments
	 * adsCountShowForSession and resets the wallet interstitial count and the first-time and
	 * average-time flags.
	 */
	private void showInterstitialAds(){
		if(DONApplication.isInterstitialFacebookAds && DONApplication.isInterstitialGoogleAds){
				// The session count is turned into a string and tested with contains. A match puts
				// Facebook first with Google as the fallback; no match puts Google first.
				if(DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession))){
					if(MainActivity.mInterstitialFacebookAd!=null && MainActivity.mInterstitialFacebookAd.isAdLoaded() ){
						MainActivity.mInterstitialFacebookAd.show();
						DONApplication.adsCountShowForSession++;
						Preferences.setInterstitialOnWalletCount(0);
						Preferences.setAdShowedFirstTime(false);
						Preferences.setAdShowedAverageTime(true);
					} else if(DONApplication.mInterstitialGoogleAd!=null && DONApplication.mInterstitialGoogleAd.isLoaded()){
						DONApplication.mInterstitialGoogleAd.show();
						DONApplication.adsCountShowForSession++;
						Preferences.setInterstitialOnWalletCount(0);
						Preferences.setAdShowedFirstTime(false);
						Preferences.setAdShowedAverageTime(true);
					}
				}else {
				// Google first, Facebook as the fallback.
				if(DONApplication.mInterstitialGoogleAd!=null && DONApplication.mInterstitialGoogleAd.isLoaded()){
					DONApplication.mInterstitialGoogleAd.show();
					DONApplication.adsCountShowForSession++;
					Preferences.setInterstitialOnWalletCount(0);
					Preferences.setAdShowedFirstTime(false);
					Preferences.setAdShowedAverageTime(true);
				} else if(MainActivity.mInterstitialFacebookAd!=null && MainActivity.mInterstitialFacebookAd.isAdLoaded()){
					MainActivity.mInterstitialFacebookAd.show();
					DONApplication.adsCountShowForSession++;
					Preferences.setInterstitialOnWalletCount(0);
					Preferences.setAdShowedFirstTime(false);
					Preferences.setAdShowedAverageTime(true);
				}
			}
		} else if(DONApplication.isInterstitialFacebookAds) {
			// With only Facebook enabled, a loaded ad is shown.
			if(MainActivity.mInterstitialFacebookAd!=null && MainActivity.mInterstitialFacebookAd.isAdLoaded()){
				MainActivity.mInterstitialFacebookAd.show();
				DONApplication.adsCountShowForSession++;
				Preferences.setInterstitialOnWalletCount(0);
				Preferences.setAdShowedFirstTime(false);
				Preferences.setAdShowedAverageTime(true);
				} else if(MainActivity.mInterstitialFacebookAd!=null){
				// An ad that is not loaded yet is only requested, yet the counters still advance
				// as though one was shown.
				MainActivity.mInterstitialFacebookAd.loadAd();
				DONApplication.adsCountShowForSession++;
				Preferences.setInterstitialOnWalletCount(0);
				Preferences.setAdShowedFirstTime(false);
				Preferences.setAdShowedAverageTime(true);
			}
		} else if(DONApplication.isInterstitialGoogleAds){
			// With only Google enabled, nothing happens unless an ad is already loaded.
			if(DONApplication.mInterstitialGoogleAd!=null && DONApplication.mInterstitialGoogleAd.isLoaded()){
				DONApplication.mInterstitialGoogleAd.show();
				DONApplication.adsCountShowForSession++;
				Preferences.setInterstitialOnWalletCount(0);
				Preferences.setAdShowedFirstTime(false);
				Preferences.setAdShowedAverageTime(true);
			}
		}
	}
	/**
	 * Random Opponent Click
	 */
	private void nextScreen(){
		// A non-zero fee opens the popup, in free mode when the win streak is above zero and in
		// fee mode otherwise. A fee of "0" starts play directly and is tracked as free play.
		if(!Preferences.getQuizAmount().equalsIgnoreCase("0")){
			if(Integer.parseInt(Preferences.getQuizUserContinousWinCount()) > 0){
				lastQuizStatusPopup(true);
			}else{
				lastQuizStatusPopup(false);
			}
		}else{
			nextPlayScreen();
			try {
				DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Free");
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
		// Tracked on every path, after any popup or activity start.
		try {
			DONApplication.getInstance().trackEvent("Quiz",categoryName
					, "Clicked on Random Opponent");
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Last Quiz Wining and Fee status
	 */
	private void lastQuizStatusPopup(final boolean isWinLastMatch){
		// Any failure while building the dialog is only logged, and then no dialog is shown.
		try{
			final Dialog dialog=new Dialog(ChooseOpponentActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.last_quiz_status_popup);
			dialog.setTitle(null);
			// Only the close icon or one of the continue buttons can dismiss the dialog.
			dialog.setCanceledOnTouchOutside(false);
			
			ImageView image_icon=(ImageView)dialog.findViewById(R.id.image_icon);
			ImageView image_close=(ImageView)dialog.findViewById(R.id.image_close);
			TextView txt_message=(TextView)dialog.findViewById(R.id.txt_message);
			LinearLayout layout_main=(LinearLayout)dialog.findViewById(R.id.layout_main);
			LinearLayout layout_continue_fee=(LinearLayout)dialog.findViewById(R.id.layout_continue_fee);
			LinearLayout layout_continue_free=(LinearLayout)dialog.findViewById(R.id.layout_continue_free);
			
			
			image_close.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			// A win streak gives the free variant; otherwise the fee variant shows the fee from
			// Preferences.
			if(isWinLastMatch){
				layout_main.setBackgroundResource(R.drawable.quiz_white_background_red_border);
				Glide.with(DONApplication.getInstance())
				.load(R.drawable.quiz_free_icon)
				.into(image_icon);
		
				String message=getResources().getString(R.string.quiz_free_entry);
				txt_message.setText(message);
				
				layout_continue_free.setVisibility(View.VISIBLE);
				layout_continue_fee.setVisibility(View.GONE);
			} else {
				layout_main.setBackgroundResource(R.drawable.quiz_white_background_blue_border);
				Glide.with(DONApplication.getInstance())
				.load(R.drawable.quiz_fee_icon_blue)
				.into(image_icon);

				String quizFees = Preferences.getQuizAmount();
				String message = String.format(getString(R.string.quiz_fee_entry),
						quizFees);

				// Colours the text from offset 20 over the fee's length plus one and bolds offsets
				// 20 to 22. Example: fee "10" colours offsets 20 to 23. The message must be at
				// least that long, or setSpan throws and the outer catch drops the dialog.
				Spannable spanText = new SpannableString(message);
				spanText.setSpan (new ForegroundColorSpan(getResources().getColor(R.color.quiz_dark_green_color)),
						20, 20+quizFees.length()+1, 0);
				spanText.setSpan (new StyleSpan(Typeface.BOLD),
						20, 22, 0);
				txt_message.setText(spanText);
				
				layout_continue_fee.setVisibility(View.VISIBLE);
				layout_continue_free.setVisibility(View.GONE);
			}
			
			// Both continue listeners are set, but only the visible layout can be tapped.
			layout_continue_fee.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					try {
						// Both values are parsed as floats, so a balance of "25.5" against a fee
						// of "10" allows play. Unparsable values are only logged, and then neither
						// play nor a toast follows.
						if(Float.parseFloat(Preferences.getWalletBalance(ChooseOpponentActivity.this)) >=  Float.parseFloat(""+
								Preferences.getQuizAmount()) ){
							nextPlayScreen();
							try{
								DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Charges");
							} catch(Exception ex){
								ex.printStackTrace();
							}
						} else {
							Toast.makeText(ChooseOpponentActivity.this,
									String.format(getResources().getString(R.string.quiz_play_limit_error_msg),
											""+ Preferences.getQuizAmount()),Toast.LENGTH_LONG).show();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			layout_continue_free.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					nextPlayScreen();
					try {
						DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Free");
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
			dialog.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Single entry point into a match; always marks the launch as not coming from a notification.
	 */
	private void nextPlayScreen(){
		Intent intent=new Intent(ChooseOpponentActivity.this,QuizPlayActivity.class);
		intent.putExtra("CATEGORY_ID", categoryId);
		intent.putExtra("CATEGORY_NAME", categoryName);
		intent.putExtra("CATEGORY_IMAGE_URL", categoryImageUrl);
		intent.putExtra("IS_FROM_NOTIFICATION", false);
		startActivity(intent);
	}
	
	/**
	 * Also refreshes the level text, because the reply that triggers it has just stored a new
	 * level in Preferences.
	 */
	@SuppressLint("NewApi")
	private void setupDesign(int start) {
		
		txt_level.setText("Level "+Preferences.getQuizUserLevel());
		layout_opponent.setVisibility(View.VISIBLE);
		
		// Offset 0 means a fresh list from onResume, which needs a new adapter. Later pages were
		// appended to the same list, so notifying the existing adapter is enough.
		if (start == 0) {
			opponentUsersAdapter = new OpponentUsersAdapter(this, listOpponentUsers);
			recyclerView.setAdapter(opponentUsersAdapter);
		} else {
			opponentUsersAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Fetches the player's profile and one page of already-played opponents. start is the offset
	 * as a decimal string and must parse as an int, because setupDesign receives
	 * Integer.parseInt(start).
	 */
	void getQuizUserInfo(String start) {
		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(this));
		params.add("start", start);
		params.add("count", pagingCount);

		// Plain and SSL ports 80 and 443, with a 30-second timeout.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.setTimeout(30 * 1000);
		client.get(null, "http://quiz.example/quiz/user/info", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {

							// getString also accepts a numeric 200, because org.json converts
							// non-string values to their text.
							if (response.getString("response_code").equals(
									"200")) {
								try {
									JSONObject userdataObject = response
											.getJSONObject("user_info");
									if (userdataObject != null) {
										// Each profile field has its own try, so a missing key
										// skips only that field and leaves its earlier stored
										// value.
										try {
											String country = userdataObject.getString("country");
											Preferences.setQuizUserCountry(country);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String handler_image = userdataObject.getString("handler_image");
											Preferences.setQuizUserHandlerImage(handler_image);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String user_id = userdataObject.getString("user_id");
											Preferences.setQuizUserId(user_id);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String level = userdataObject.getString("level");
											Preferences.setQuizUserLevel(level);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String handler_name = userdataObject.getString("handler_name");
											Preferences.setQuizUserHandlerName(handler_name);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String language = userdataObject.getString("language");
											Preferences.setQuizUserLanguage(language);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String last_match_status = userdataObject.getString("last_match_status");
											Preferences.setQuizUserLastMatchStatus(last_match_status);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String continous_win_count = userdataObject.getString("continous_win_count");
											Preferences.setQuizUserContinousWinCount(continous_win_count);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String notification_message = userdataObject.getString("notification_message");
											Preferences.setQuizUserNotificationMsg(notification_message);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String country_flag = userdataObject.getString("country_flag");
											Preferences.setQuizUserCountryFlag(country_flag);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											String music_flag = userdataObject.getString("music_flag");
											Preferences.setQuizUserMusicFlag(music_flag);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									// A missing list key is caught below, which leaves loading
									// false and stops further paging.
									JSONArray jsonArray = response.getJSONArray("already_played_user_list");
									// An empty page neither touches the grid nor sets loading
									// again, so this is where paging ends.
									if(jsonArray!=null && jsonArray.length()>0){
										JSONObject jsonObj = null;
										// Set before parsing, so a page that fails part-way still
										// allows the next scroll to retry from the new item count.
										loading = true;
										for (int i = 0; i<jsonArray.length();i++){
											jsonObj = jsonArray.getJSONObject(i);
											String country = jsonObj.getString("country");
											String handler_image = jsonObj.getString("handler_image");
											String user_id = jsonObj.getString("user_id");
											String level = jsonObj.getString("level");
											String handler_name = jsonObj.getString("handler_name");
											String country_flag = jsonObj.getString("country_flag");
											// All six keys are required. A missing one throws,
											// which keeps the opponents added so far but skips
											// setupDesign for this page.
											OpponentUserDetails beanObject = new
													OpponentUserDetails(country, handler_image,
													user_id, level, handler_name, country_flag);
											listOpponentUsers.add(beanObject);
										}
										// Passes the requested offset, so only the first page
										// builds the adapter.
										setupDesign(Integer.parseInt(start));
									}
								} catch (JSONException ex){
									ex.printStackTrace();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Failure handlers only call the superclass. Nothing is shown to the user, and
					// loading keeps the value set by the scroll listener.
					@Override
					public void onFailure(int statusCode, Header[] header,
							String string, Throwable throwable) {
						super.onFailure(statusCode, header, string, throwable);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorRsponse) {
						super.onFailure(statusCode, headers, throwable,
								errorRsponse);
					}
				});
	}
	/**
	 * Reports the chosen category together with the user id; every reply, success or failure, is
	 * ignored.
	 */
	void setQuizChooseCategory() {
		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(this));
		params.add("category_id", categoryId);

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.setTimeout(30 * 1000);
		client.get(null, "http://quiz.example/quiz/chooseCategoryApi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] header,
							String string, Throwable throwable) {
						super.onFailure(statusCode, header, string, throwable);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorRsponse) {
						super.onFailure(statusCode, headers, throwable,
								errorRsponse);
					}
				});
	}

}
