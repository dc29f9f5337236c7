/*
 * Lets the user watch a video ad and credits a reward on the server once the ad completes.
 * playVideo starts the player for a result under request code 67. onActivityResult sends a
 * completed ad to giveMoneyToUser, which posts the user's details and a token to the video-view
 * endpoint. On success it stores the new wallet balance and notifies the application. Server
 * messages and results under request code 1 appear in a plain OK dialog. The relogin dialog is
 * shown for response code 205 or result code 101.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningFromVideoActivity extends DONActivity {

    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earning_from_video_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is coloured through an HTML font tag because the toolbar text is set as a
        // Spanned.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + getResources().getString(R.string.watch_earn) + "</font>"));

        TextView earn_from_video_process_msg = (TextView) findViewById(R.id.earn_from_video_process_msg);

        // The instruction text fills its format placeholder with the reward amount kept in
        // preferences.
        earn_from_video_process_msg.setText(String.format(getString(R.string.watch_earn_process_msg), Preferences.getEarnAmtFromVideoView()));

    }

    public void playVideo(View view) {
        // A blank ad tag stops the player from opening and shows the error toast instead.
        if (!Preferences.getEarnVideoAdTag().trim().isEmpty()) {
            // Title, content URL and id are sent empty with isLiveTV false; the outcome returns to
            // onActivityResult under request code 67.
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("contentUrl", "");
            intent.putExtra("contentId", "");
            intent.putExtra("isLiveTV", false);
            startActivityForResult(intent, 67);
            DONApplication.getInstance().trackEvent("Watch & Earn", "Video Ad Clicked", "");
        } else Toast.makeText(this, R.string.earn_video_ad_error_msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under code 67 leads to a credit; result 404 gets the same error toast as
        // a missing ad tag.
        if (requestCode == 67 && resultCode == Activity.RESULT_OK) {
            giveMoneyToUser();
            DONApplication.getInstance().trackEvent("Watch & Earn", "Video Ad Clicked", "Ad Completed");
        } else if (requestCode == 67 && resultCode == 404) {
            Toast.makeText(this, R.string.earn_video_ad_error_msg, Toast.LENGTH_LONG).show();
            DONApplication.getInstance().trackEvent("Watch & Earn", "Video Ad Clicked", "Ad Not Loaded");
        }
        else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 reuses the same result codes: OK shows its "message" extra in a
            // dialog, 404 gives the ad error toast, and 101 gives the relogin dialog.
            String toastMsg = data.getStringExtra("message");
            showMessageInDialog(toastMsg);
        }
        else if (requestCode == 1 && resultCode == 404) {
            Toast.makeText(this, R.string.earn_video_ad_error_msg, Toast.LENGTH_LONG).show();
            DONApplication.getInstance().trackEvent("Watch & Earn", "Video Ad Clicked", "Ad Not Loaded");
        }else if (requestCode == 1
                && resultCode == 101) {
            Utils.showReLoginDialog(this);
        }
    }
  


    private void giveMoneyToUser() {

        // uid is sent as a string and location only when it is non-empty. ver is fixed at "2", and
        // the token is generated by Utils.getToken for this exact URL.
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) params.add("location", location);
        params.add("ver", "2");
        String token = Utils.getToken(this, "https://www.offers-app.example/api/videoview.php");
        params.add("token", token);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(null, "https://www.offers-app.example/api/videoview.php", params, new JsonHttpResponseHandler() {
            @Override
            @SuppressLint("LongLogTag")
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // Codes are compared as strings ignoring case; any code other than 200, 201 or
                    // 205 is dropped without a message.
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        String wTotalEarn = response.getString("balance");
                        float wBalanceF;
                        try {
                            // The balance is normalized to two decimals, so "12.5" is stored as
                            // "12.50"; if it is not a number the raw string is saved unchanged.
                            wBalanceF = Float.parseFloat(wTotalEarn);
                            wTotalEarn = String.format("%.2f", wBalanceF);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        Preferences.setWalletBalance(EarningFromVideoActivity.this, wTotalEarn);
                        // update total wallet amount of user
                        DONApplication.getInstance().notifyWalletChanged();

                        showMessageInDialog(response.getString("message"));
                        DONApplication.getInstance().trackEvent("Watch & Earn", "Video Ad Clicked", "Money Credited");
                    } else if (response.getString("response_code").equalsIgnoreCase("201")) {
                        showMessageInDialog(response.getString("message"));
                        DONApplication.getInstance().trackEvent("Watch & Earn", "Video Ad Clicked", "Today's Credit Limit exceeded");
                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                        // On 205 the screen closes before the relogin dialog is shown.
                        finish();
                        Utils.showReLoginDialog(EarningFromVideoActivity.this);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    /**
     * Builds a new dialog on each call with one OK button that only dismisses it; exceptions while
     * building or showing it are printed and swallowed.
     */
    private void showMessageInDialog(String message) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes with the slide-right animation, mirroring the slide-left entry in
        // onCreate; the back press below does the same.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
