/*
 * Shows a contest result screen set up entirely from intent extras. Correctness and contest type
 * choose between the thank-you view with the earned amount and the wrong-answer view, and
 * eligibility separately decides whether a download prompt replaces the button text. Every way out
 * (close, upload image, submit and back) calls Utils.getWalletDataFromServer. Submit either sends
 * an ineligible user to the main screen's apps tab or, after a correct answer, offers an app
 * rating if the app has not been rated yet.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.AppsRecyclerGridViewAdapter;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;

/**
 * ContestThankYouActivity.java Activity to show after the user participated
 * in a contest, with a thank you or wrong answer message. If the user is not
 * eligible for the contest, the submit button leads to the apps tab of the
 * MainActivity.
 */

public class ContestThankYouActivity extends DONActivity {

	boolean isCorrectAnswer = false;

	boolean isEligibleForContest = true;

	String answer = "";

	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which returns null for a
	 * missing extra.
	 */
	String participationAmount = "5";

	String contestType = "1";

	boolean isFromDetail = false;

	String msgText = "";

	String buttonText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contest_thank_you_layout);

		isCorrectAnswer = getIntent().getBooleanExtra("isCorrectAnswer", false);

		isEligibleForContest = getIntent().getBooleanExtra(
				"isEligibleForContest", true);

		answer = getIntent().getStringExtra("answer");

		contestType = getIntent().getStringExtra("contestType");

		participationAmount = getIntent().getStringExtra("participation_amount");

		isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);

		msgText = getIntent().getStringExtra("msgText");

		buttonText = getIntent().getStringExtra("buttonText");

		TextView aSubmitBtn = (TextView) findViewById(R.id.textViewSubmit);

		TextView aSelectedForCtxText = (TextView) findViewById(R.id.selected_for_contest_text);

		TextView aWrongAnswerText = (TextView) findViewById(R.id.wrong_answer_text);

		TextView aEarnedAmount = (TextView) findViewById(R.id.earnedAmount);

		TextView aTermsAndCondition = (TextView) findViewById(R.id.textViewTermNconditions);

		TextView aDownloadAppTxt = (TextView) findViewById(R.id.download_app_for_cntx);

		TextView uploadImageTxt = (TextView) findViewById(R.id.upload_image);

		TextView textview_1 = (TextView) findViewById(R.id.textview_1);

		TextView textview_2 = (TextView) findViewById(R.id.textview_2);

		TextView textview_you_have_earned = (TextView) findViewById(R.id.textview_you_have_earned);

		RelativeLayout layout_earn_amount = (RelativeLayout) findViewById(R.id.layout_earn_amount);

		// The submitted answer fills the wrong-answer format string, and the participation amount
		// fills the rupee format below.
		String wrongAns = String.format(
				getString(R.string.contest_wrong_answer_msg), answer);

		aWrongAnswerText.setText(wrongAns);

		aEarnedAmount.setText(String.format(
				getString(R.string.ruppes_symbol_text), participationAmount));

		aSelectedForCtxText.setText(msgText);

		// This button text is replaced by download_app further down when the user is not eligible.
		aSubmitBtn.setText(buttonText);

		// on correct answer
		if (contestType.equalsIgnoreCase("2") || isCorrectAnswer) {
			// Reached when the contest type is "2" (compared ignoring case) whatever the answer,
			// or when the answer is correct in any other type.
			textview_1.setText(R.string.thank_you);
			textview_2.setText(R.string.for_your_participation);
			aWrongAnswerText.setVisibility(View.GONE);
			textview_you_have_earned.setVisibility(View.VISIBLE);
			layout_earn_amount.setVisibility(View.VISIBLE);
		} else { // on wrong answer
			textview_1.setText(R.string.oops);
			textview_2.setText(R.string.thanx);
			// The wrong-answer branch sets textview_2 and then hides it, leaving only the first
			// line and the wrong-answer message.
			textview_2.setVisibility(View.GONE);
			aWrongAnswerText.setVisibility(View.VISIBLE);
			textview_you_have_earned.setVisibility(View.GONE);
			layout_earn_amount.setVisibility(View.GONE);
		}

		// on contest specified app not installed
		if (!isEligibleForContest) {
			// Eligibility is checked apart from correctness, so a correct but ineligible user sees
			// both the earned amount and the download prompt.
			aDownloadAppTxt.setVisibility(View.VISIBLE);
			aSubmitBtn.setText(R.string.download_app);

		} else {
			aDownloadAppTxt.setVisibility(View.GONE);
		}

		LinearLayout close = (LinearLayout) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The wallet refresh is started with this activity as context right after finish
				// is requested.
				Utils.getWalletDataFromServer(ContestThankYouActivity.this);
			}
		});

		aTermsAndCondition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContestThankYouActivity.this, ContestTimeActivity.class);
				intent.putExtra("isFromContest", true);
				startActivity(intent);
			}
		});

		uploadImageTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Track Event
				DONApplication.getInstance().trackEvent("Contest Popup",
						"Upload Image", "");

				// Opens the profile screen with its title, refreshes the wallet and closes this
				// screen.
				Intent intent = new Intent(ContestThankYouActivity.this, CreateProfileActivity.class);
				intent.putExtra("TITLE",
						getResources().getString(R.string.your_profile));
				startActivity(intent);
				Utils.getWalletDataFromServer(ContestThankYouActivity.this);
				finish();

			}
		});

		aSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When ineligible, this does the same apps-tab switch, adapter flag, optional
				// MainActivity restart and tracking as the download action in
				// ContestNotEligibleActivity.
				if (!isEligibleForContest) {

					try {
						DONApplication.getInstance().getMainActivity();
						MainActivity.selectAppTab();
						AppsRecyclerGridViewAdapter.isDownloadAppForContest = true;
						DONApplication.getInstance().getMainActivity()
								.checkLanguageDialogOpened();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (isFromDetail) {

						Intent intent = new Intent(ContestThankYouActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("select_app_tab", true);
						startActivity(intent);
						AppsRecyclerGridViewAdapter.isDownloadAppForContest = true;

					}

					// Track Event
					DONApplication.getInstance().trackEvent("Contest Popup",
							"App Download", "Clicked");

				} else if (!Preferences.isRatedThisAppAlready()
						&& isCorrectAnswer) {
					Utils.rateOurApp(ContestThankYouActivity.this, false);
				}

				// Every submit path ends with the wallet refresh and finish.
				Utils.getWalletDataFromServer(ContestThankYouActivity.this);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Refreshes the wallet on back as well, matching the other exits.
		Utils.getWalletDataFromServer(ContestThankYouActivity.this);
	}

}
