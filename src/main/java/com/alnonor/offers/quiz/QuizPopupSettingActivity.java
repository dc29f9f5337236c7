/*
 * Shows the quiz settings popup: a music switch plus entries that open the language popup, the
 * statistics screen and the guide screen. The switch starts from the stored music setting, and
 * each change saves the new value locally and reports it to the server as flag 1 or 0. Each
 * navigation entry finishes this popup before starting the next screen, and tapping the outer
 * layout just closes it.
 */
package com.alnonor.offers.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizPopupSettingActivity extends Activity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_popup_layout);

		Switch switchButtonMusic= (Switch) findViewById(R.id.switchButtonMusic);
		LinearLayout  layout_top= (LinearLayout) findViewById(R.id.layout_top);
		LinearLayout layout_history= (LinearLayout) findViewById(R.id.layout_history);
		LinearLayout layout_language= (LinearLayout) findViewById(R.id.layout_language);
		LinearLayout layout_how_to_play= (LinearLayout) findViewById(R.id.layout_how_to_play);





		layout_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuizPopupSettingActivity.this.finish();
			}
		});


		// The switch is set before its listener is attached, so this initial setChecked does not
		// fire a save or a server request.
		if(Preferences.isQuizMusicOn()){
			switchButtonMusic.setChecked(true);

		}else{
			switchButtonMusic.setChecked(false);

		}


		switchButtonMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


				// Local storage is updated first; the server gets "1" for on and "0" for off, and
				// no reply changes the switch or the stored value.
				if(isChecked){
					Preferences.setQuizMusicOn(true);
					hitForSetQuizMusic("1");

				}else{
					Preferences.setQuizMusicOn(false);
					hitForSetQuizMusic("0");

				}



			}
		});


		layout_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish only schedules the popup's removal, so this context can still start the
				// next screen; the popup leaves the back stack, so Back from the new screen skips
				// it.
				QuizPopupSettingActivity.this.finish();
				Intent intent = new Intent(QuizPopupSettingActivity.this, QuizPopupLanguageActivity.class);
				startActivity(intent);

				try {
					DONApplication.getInstance().trackEvent("Quiz", "Language",
							"Clicked");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Same finish-then-start pattern as the language entry, here opening the statistics list.
		layout_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuizPopupSettingActivity.this.finish();
				Intent intent = new Intent(QuizPopupSettingActivity.this, QuizStatisticsActivity.class);
				startActivity(intent);
			}
		});


		layout_how_to_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuizPopupSettingActivity.this.finish();
				Intent intent = new Intent(QuizPopupSettingActivity.this, QuizGuideActivity.class);
				startActivity(intent);
			}
		});
		

	}






	/**
	 * Sends the user id and the music flag as GET query parameters on a fresh client with a 30
	 * second timeout. All handlers only call the base class, so the outcome of the request has no
	 * visible effect.
	 */
	private void hitForSetQuizMusic(String  flag) {
		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(QuizPopupSettingActivity.this));

		params.add("flag", flag);

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.setTimeout(30000);
		client.get(null, "http://fun.quiz-service.example/quiz/setGameMusic", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);


					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {

						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

				}

		);
	}

}
