/*
 * Shows the stored answer for one feedback question and lets the user send a free-text follow-up
 * to the feedback endpoint. onCreate looks up the answer text for the QUESTION_ID extra in
 * DataParser's answer list. submit checks the text and builds a concern/feedback message, and
 * sendFeedback appends device and user details and sends it while a progress dialog is shown.
 * Static state set in FeedbackOptionsActivity is read here: ScreenName for the title and type,
 * QuestionName for the concern line and analytics label, selectedRating for the star line. A 200
 * reply thanks the user and closes the screen.
 */
package com.alnonor.offers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAnswerActivity extends DONActivity {

    TextView textview_answer;
    TextView textview_submit;
    EditText edittext_answer;
    /**
     * The "" default covers launches without an intent; getStringExtra can still set it to null,
     * which the lookup below checks.
     */
    String questionId = "";
    /**
     * Stays empty when no entry matches, and the answer view then shows no text.
     */
    String answer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_answer);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        Intent intent = getIntent();

        if (intent != null) {
            questionId = intent.getStringExtra("QUESTION_ID");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + FeedbackOptionsActivity.ScreenName + "</font>"));

        textview_answer = (TextView) findViewById(R.id.textview_answer);
        textview_submit = (TextView) findViewById(R.id.textview_submit);
        edittext_answer = (EditText) findViewById(R.id.edittext_answer);


        try {
            // Linear scan of the shared list: the first entry whose top id equals questionId,
            // ignoring case, wins, and any later duplicates are skipped.
            if (questionId != null && !questionId.isEmpty() && DataParser.feedbackAnswersList != null && DataParser.feedbackAnswersList.size() > 0 ) {
                for (int i=0; i < DataParser.feedbackAnswersList.size(); i++){
                    if (DataParser.feedbackAnswersList.get(i).getTopId().equalsIgnoreCase(questionId)){
                        answer = DataParser.feedbackAnswersList.get(i).getName();
                        break;
                    }
                }
            }

                // The answer is parsed as HTML, so markup in it is rendered rather than shown
                // literally.
                textview_answer.setText(Html.fromHtml(answer));
        }catch (Exception e){
            e.printStackTrace();
        }


        textview_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        submit();

            }
        });

        try {
            // Keeps the keyboard hidden when the screen opens, until the user taps the field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void submit() {
        // Only a completely empty field is rejected; text made only of spaces passes.
        if (edittext_answer.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(FeedbackAnswerActivity.this, "Please fill your feedback...", Toast.LENGTH_LONG).show();
        } else if (FeedbackOptionsActivity.QuestionName != null && !FeedbackOptionsActivity.QuestionName.isEmpty()) {
            // With QuestionName "Payments" and the text "late", the message starts as "Concern :
            // Payments" followed by a new line and "Feedback : late".
            sendFeedback("Concern : " + FeedbackOptionsActivity.QuestionName + "\nFeedback : " + edittext_answer.getText().toString());
        } else {
            // Without a question name no concern line can be built, so nothing is sent.
            Toast.makeText(FeedbackAnswerActivity.this, "Please try later!", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    void sendFeedback(String msg) {
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getString(R.string.sending), true);
        // Cancelable so the user can back out of the spinner; nothing here stops the request, and
        // the handlers below still call dismiss.
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        // feel is always sent empty; type is added only when a screen name is set.
        params.add("feel", "");
        if (FeedbackOptionsActivity.ScreenName != null && !FeedbackOptionsActivity.ScreenName.isEmpty())
            params.add("type", FeedbackOptionsActivity.ScreenName);

        // Detail lines are appended in order. If a step throws, for example the package info
        // lookup, the lines after it are lost, but the message is still sent with what was built.
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            msg += " \nPhone Manufacturer : " + manufacturer;
            String model = android.os.Build.MODEL;
            msg += " \nPhone Model : " + model;
            String androidOS = Build.VERSION.RELEASE;
            msg += " \nOS Version : " + androidOS;
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            msg += " \nDON App Version : " + versionName;
            if (FeedbackOptionsActivity.selectedRating > 0)
            msg += " \nRating Star : " + FeedbackOptionsActivity.selectedRating;
            // The uid line is added when the user id's string form is non-empty; the rating line
            // above only for a rating above zero.
            if (!String.valueOf(Preferences.getUserId(this)).isEmpty())
            msg += " \nUid : " + Preferences.getUserId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.add("message", msg);
        params.add("email", Preferences.getEmailId(this));
        // Email is always sent; mobile only when a number is stored.
        if (!Preferences.getMobileNumber(this).isEmpty()) params.add("mobile", Preferences.getMobileNumber(this));
        params.add("language", Preferences.getNewsLanguage());

        String location = Preferences.getLocation();
        if (!location.isEmpty()) params.add("location", location);

        Log.i("rating",msg);
        params.add("ver", "2");
        String token = Utils.getToken(this, "https://www.offers-app.example/api/feedback.php");
        params.add("token", token);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // A 30000 ms (30 second) timeout; as a GET request, the parameters travel in the query
        // string.
        client.setTimeout(30000);
        client.get(null,"https://www.offers-app.example/api/feedback.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Here 200 is matched exactly while 205 below ignores case; for plain numeric
                    // codes both behave the same.
                    if (response.getString("response_code").equals("200")) {

                        try {
                            Toast.makeText(FeedbackAnswerActivity.this,
                                    "DON Team is excited to have your feedback. Lookout your mail box for our e-mail with quick solutions.", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            DONApplication.getInstance().trackEvent("Feedback", FeedbackOptionsActivity.QuestionName, "Submit Success");
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        // On success the screen finishes back to the previous one; the progress
                        // dialog is dismissed after this block.
                        finish();
                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                        // 205 means the user is no longer logged in,
                        // so ask them to log in again
                        Utils.showReLoginDialog(FeedbackAnswerActivity.this);

                    } else {

                        try {
                            DONApplication.getInstance().trackEvent("Feedback", FeedbackOptionsActivity.QuestionName, "Submit Failed");
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        Toast.makeText(FeedbackAnswerActivity.this,
                                R.string.feedback_not_send, Toast.LENGTH_LONG)
                                .show();

                    }
                } catch (JSONException e) {
                    // A reply without response_code lands here and skips every branch, but the
                    // dismiss below still runs.
                    e.printStackTrace();
                }

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The three failure overloads handle a non-JSON body, a JSON object error and a JSON
            // array error; each shows the same toast and dismisses the progress dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Toast.makeText(FeedbackAnswerActivity.this,
                        R.string.feedback_not_send, Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Toast.makeText(FeedbackAnswerActivity.this,
                        R.string.feedback_not_send, Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Toast.makeText(FeedbackAnswerActivity.this,
                        R.string.feedback_not_send, Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

}
