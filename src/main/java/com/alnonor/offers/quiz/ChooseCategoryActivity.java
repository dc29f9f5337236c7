/*
 * Shows the full-screen quiz home: a header for the quiz user and a three-column grid of
 * categories. onCreate binds the views, prepares a popup menu with its music item checked, and
 * starts getQuizCategory. That request fetches user info and the category list, caches each user
 * field in Preferences, and builds listQuizCategory. Only then is setupDesign called, which reads
 * the header values back from Preferences and attaches the grid adapter. A failed request shows a
 * toast and closes the activity. The icons at the top open the notification and settings screens.
 */
package com.alnonor.offers.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.DONActivity;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

public class ChooseCategoryActivity extends DONActivity {

	/**
	 * Set to the newest instance in onCreate and never cleared here.
	 */
	public static Activity activity;
	PopupMenu menu;
	Point p;
	MediaPlayer player;
	private ImageView imageview_user,image_country,image_notification,image_setting;
	private TextView txt_user_name,txt_country,txt_level;
	private RecyclerView recyclerView;
	private ArrayList<QuizCategory> listQuizCategory;
	private QuizCategoryAdapter quizCategoryAdapter;
	private RelativeLayout layout_quiz;
	private boolean isChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_quiz_category);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		activity = this;

		imageview_user = (ImageView) findViewById(R.id.imageview_user);
		image_country = (ImageView) findViewById(R.id.image_country);
		image_setting = (ImageView) findViewById(R.id.image_setting);
		image_notification = (ImageView) findViewById(R.id.image_notification);

		txt_user_name = (TextView) findViewById(R.id.txt_user_name);
		txt_country = (TextView) findViewById(R.id.txt_country);
		txt_level = (TextView) findViewById(R.id.txt_level);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		layout_quiz = (RelativeLayout) findViewById(R.id.layout_quiz);

		menu = new PopupMenu(ChooseCategoryActivity.this,image_setting);
		menu.inflate(R.menu.quiz_option_menu);

		// Starts the music entry checked on every creation, whatever the stored music flag says.
		MenuItem menuItem = menu.getMenu().findItem(R.id.quiz_music);
		menuItem.setChecked(true);
		menuItem.setCheckable(true);

		//get all category details
		getQuizCategory();

		//for quiz notification view
		image_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentNotification = new Intent(ChooseCategoryActivity.this,QuizNotificationActivity.class);
				startActivity(intentNotification);
			}
		});

		image_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentSetting = new Intent(ChooseCategoryActivity.this,QuizPopupSettingActivity.class);
				startActivity(intentSetting);
			}

		});
	}

	@SuppressLint("NewApi")
	private void setupDesign() {
		try {
			//Init image loader from web
			Glide.with(DONApplication.getInstance()).load(Preferences.getQuizUserHandlerImage())
					.error(R.drawable.quiz_opponent_default)
					.animate(android.R.anim.fade_in)
					.into(imageview_user);

			Glide.with(DONApplication.getInstance()).load(Preferences.getQuizUserCountryFlag())
					.animate(android.R.anim.fade_in)
					.into(image_country);
			txt_user_name.setText(Preferences.getQuizUserHandlerName());
			txt_country.setText(Preferences.getQuizUserCountry());
			txt_level.setText("Level "+Preferences.getQuizUserLevel());

			layout_quiz.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		//init list
		recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));

		//init adapter
		quizCategoryAdapter = new QuizCategoryAdapter(this, listQuizCategory);

		recyclerView.setItemAnimator(new FadeInAnimator());
		// The category adapter is wrapped twice, and the outer ScaleInAnimationAdapter is the one
		// set on the RecyclerView.
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(quizCategoryAdapter);
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
		recyclerView.setAdapter(scaleInAnimationAdapter);

	}

	void getQuizCategory() {
		// Indeterminate and cancelable by the user. Every callback dismisses it inside its own
		// try, so a dialog already gone doesn't break the rest of the handling.
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.fetching), true);
		dialog.setCancelable(true);
		RequestParams params = new RequestParams();
		// uid is sent as a string, e.g. "0" for a user id of 0.
		params.add("uid", "" + Preferences.getUserId(this));
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		// Requests that take longer than 30 seconds time out and reach one of the onFailure
		// handlers.
		client.setTimeout(30000);
		client.get(null, "http://fun.service.example/quiz/getCategoryAndUserDetails", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					dialog.dismiss();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// response_code is compared as an exact string, so a body code of anything but
					// "200" leaves the screen unfilled.
					if (response.getString("response_code").equals("200")) {

						// getJSONObject throws when user_info is missing rather than returning
						// null, so the outer catch then skips the category list too.
						JSONObject userdataObject = response.getJSONObject("user_info");
						if (userdataObject!= null) {
							// Each field is read in its own try, so a missing key skips only that
							// one preference while the others are still saved.
							try {
								String country = userdataObject.getString("country");
								Preferences.setQuizUserCountry(country);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String handler_image = userdataObject.getString("handler_image");
								Preferences.setQuizUserHandlerImage(handler_image);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String user_id = userdataObject.getString("user_id");
								Preferences.setQuizUserId(user_id);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String level = userdataObject.getString("level");
								Preferences.setQuizUserLevel(level);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String handler_name = userdataObject.getString("handler_name");
								Preferences.setQuizUserHandlerName(handler_name);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String language = userdataObject.getString("language");
								Preferences.setQuizUserLanguage(language);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String last_match_status = userdataObject.getString("last_match_status");
								Preferences.setQuizUserLastMatchStatus(last_match_status);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String continous_win_count = userdataObject.getString("continous_win_count");
								Preferences.setQuizUserContinousWinCount(continous_win_count);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String notification_message = userdataObject.getString("notification_message");
								Preferences.setQuizUserNotificationMsg(notification_message);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String country_flag = userdataObject.getString("country_flag");
								Preferences.setQuizUserCountryFlag(country_flag);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String music_flag = userdataObject.getString("music_flag");
								Preferences.setQuizUserMusicFlag(music_flag);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Each entry needs category_id, name and image. One missing key throws to
						// the outer catch, leaving the list partly built and setupDesign not
						// called.
						JSONArray jsonArray = response.getJSONArray("category_list");
						if (jsonArray!=null && jsonArray.length()>0) {
							listQuizCategory = new ArrayList<QuizCategory>();
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								String category_id = jsonObj.getString("category_id");
								String name = jsonObj.getString("name");
								String image = jsonObj.getString("image");
								// No background colour comes from the server, so every category
								// gets an empty one.
								String background_color = "";
								QuizCategory model = new QuizCategory(category_id,name,image,background_color);
								listQuizCategory.add(model);
							}
							// Called once the whole list is built; an empty or missing list skips
							// it, leaving the grid unfilled.
							setupDesign();
						}else{
							//do nothing not a case
						}
					}else{
						//do nothing not a case
					}
				}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

			// The library reports failures through several overloads that differ by error body
			// type: string, JSON object or JSON array. All three toast, dismiss and finish the
			// activity in the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ChooseCategoryActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(ChooseCategoryActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(ChooseCategoryActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

}
