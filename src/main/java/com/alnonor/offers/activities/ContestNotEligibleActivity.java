/*
 * Shows a contest message, taken from the "message" extra, with three actions. Terms opens
 * ContestTimeActivity flagged as coming from a contest, and close just finishes. Download switches
 * the main screen to its apps tab, sets AppsRecyclerGridViewAdapter.isDownloadAppForContest,
 * tracks the click, increments the stored popup order number and finishes.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.AppsRecyclerGridViewAdapter;
import com.alnonor.offers.preferences.Preferences;

/**
 * ContestNotEligibleActivity.java Activity to show a message when the user
 * is not eligible for a contest, offering to download an app from the apps tab.
 */
public class ContestNotEligibleActivity extends DONActivity {

	boolean isFromDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contest_download_app_dialog);

		String message = getIntent().getStringExtra("message");

		// Decides whether the download action also restarts MainActivity; it defaults to false
		// when the extra is absent.
		isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);

		TextView downloadApp = (TextView) findViewById(R.id.textViewSubmit);

		LinearLayout close = (LinearLayout) findViewById(R.id.close);

		TextView msgTxt = (TextView) findViewById(R.id.download_app_for_cntx);
		msgTxt.setText(message);

		TextView textViewTermNconditions = (TextView) findViewById(R.id.textViewTermNconditions);
		textViewTermNconditions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContestNotEligibleActivity.this, ContestTimeActivity.class);
				intent.putExtra("isFromContest", true);
				startActivity(intent);
			}
		});

		downloadApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Wrapped in try so that a failure while reaching the main activity still lets the
				// tracking, popup counter and finish below run.
				try {
					DONApplication.getInstance().getMainActivity();
					MainActivity.selectAppTab();
					AppsRecyclerGridViewAdapter.isDownloadAppForContest = true;
					DONApplication.getInstance().getMainActivity()
							.checkLanguageDialogOpened();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// From a detail screen, MainActivity is started with CLEAR_TOP so activities above
				// it are removed, and select_app_tab asks it to open the apps tab.
				if (isFromDetail) {

					Intent intent = new Intent(ContestNotEligibleActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("select_app_tab", true);
					startActivity(intent);
					AppsRecyclerGridViewAdapter.isDownloadAppForContest = true;

				}

				// Track Event
				DONApplication.getInstance().trackEvent("Contest Popup",
						"App Download", "Clicked");

				// increase popup order number
				Preferences.setPopupOrderNumber(Preferences
						.getPopupOrderNumber() + 1);

				finish();
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
