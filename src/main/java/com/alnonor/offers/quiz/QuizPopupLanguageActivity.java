/*
 * Shows a popup for choosing the quiz language, English or Hindi, and marks the current choice in
 * blue bold text when it opens. Tapping an option restyles both labels and saves the choice
 * through Preferences. It also sends the choice to the server with hitForSetQuizLanguage and
 * records an analytics event. Tapping the outer layout closes the popup, while the inner panel
 * consumes taps; the network reply only writes the same language again, and failures change
 * nothing locally.
 */
package com.alnonor.offers.quiz;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizPopupLanguageActivity extends Activity{
	/**
	 * Set once in onCreate; the click listeners reuse the two labels to swap their styling.
	 */
	LinearLayout  layout_language_hindi,layout_language_english,layout_top,layout_language;
	TextView textview_language_english,textview_language_hindi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_popup_language_layout);


		layout_top= (LinearLayout) findViewById(R.id.layout_top);
		textview_language_english= (TextView) findViewById(R.id.textview_language_english);
		textview_language_hindi= (TextView) findViewById(R.id.textview_language_hindi);
		layout_language= (LinearLayout) findViewById(R.id.layout_language);
		layout_language_english=(LinearLayout) findViewById(R.id.layout_language_english);
		layout_language_hindi=(LinearLayout) findViewById(R.id.layout_language_hindi);

		// Case-insensitive match on the stored language; any value other than english or hindi
		// falls to the last branch, which styles English as selected, so English is the shown
		// default.
		if(Preferences.getQuizLanguage().equalsIgnoreCase("english")){
			textview_language_english.setTextColor(getResources().getColor(R.color.blue));
			textview_language_hindi.setTextColor(getResources().getColor(R.color.black));
			textview_language_english.setTypeface(null,Typeface.BOLD);
			textview_language_hindi.setTypeface(null,Typeface.NORMAL);
		}
		else if(Preferences.getQuizLanguage().equalsIgnoreCase("hindi")){
			textview_language_english.setTextColor(getResources().getColor(R.color.black));
			textview_language_hindi.setTextColor(getResources().getColor(R.color.blue));
			textview_language_english.setTypeface(null,Typeface.NORMAL);
			textview_language_hindi.setTypeface(null,Typeface.BOLD);
		}
		else
		{
			textview_language_english.setTextColor(getResources().getColor(R.color.blue));
			textview_language_hindi.setTextColor(getResources().getColor(R.color.black));
			textview_language_english.setTypeface(null,Typeface.BOLD);
			textview_language_hindi.setTypeface(null,Typeface.NORMAL);

		}


		// A tap on layout_top finishes the activity and so closes the popup; the empty listener
		// below keeps taps on the inner panel from reaching it.
		layout_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuizPopupLanguageActivity.this.finish();
			}
		});

		// Swallows clicks so taps inside the popup don't close it
		layout_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});



		// Styling and the local preference change at once, before any reply, so the choice holds
		// even if the request fails; the popup stays open after the tap.
		layout_language_english.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textview_language_english.setTextColor(getResources().getColor(R.color.blue));
				textview_language_hindi.setTextColor(getResources().getColor(R.color.black));
				textview_language_english.setTypeface(null,Typeface.BOLD);
				textview_language_hindi.setTypeface(null,Typeface.NORMAL);
				Preferences.setQuizLanguage("english");
				hitForSetQuizLanguage("english");
				// Analytics is wrapped so an exception there cannot escape the click handler after
				// the choice is already saved.
				try {
					DONApplication.getInstance().trackEvent("Quiz", "Language",
							"English");
				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		});


		// Mirror of the English handler with the two labels' colours and weights swapped.
		layout_language_hindi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textview_language_english.setTextColor(getResources().getColor(R.color.black));
				textview_language_hindi.setTextColor(getResources().getColor(R.color.blue));
				textview_language_english.setTypeface(null,Typeface.NORMAL);
				textview_language_hindi.setTypeface(null,Typeface.BOLD);

				Preferences.setQuizLanguage("hindi");
				hitForSetQuizLanguage("hindi");

				try {
					DONApplication.getInstance().trackEvent("Quiz", "Language",
							"Hindi");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});



	}

	/**
	 * Sends the user id and chosen language as query parameters of a GET request, using a new
	 * client on every call. Success stores the language again; every failure override only calls
	 * the base handler, so nothing is reverted or shown to the user.
	 */
	private void hitForSetQuizLanguage(final String language) {
		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(QuizPopupLanguageActivity.this));

		params.add("language", language);

		// false leaves the library's default SSL handling in place; 80 and 443 are the standard
		// HTTP and HTTPS ports.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		// Timeout in milliseconds: 30000 is 30 seconds.
		client.setTimeout(30000);
		client.get(null, "http://fun.quiz-service.example/quiz/setGameLanguage", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							// Writes the language this request carried; after two quick taps,
							// whichever reply arrives last decides what stays stored.
							Preferences.setQuizLanguage(language);

						} catch (Exception e) {
							e.printStackTrace();
						}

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
