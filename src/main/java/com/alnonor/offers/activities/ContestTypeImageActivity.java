/*
 * Shows a contest popup with a question and three answer options, each with its own image, built
 * from a Contest passed in the launching intent. It then submits the user's chosen option to a
 * server. onCreate fills the views and wires the option rows, close, terms and submit controls.
 * The option handlers store the choice in selectedAnsPosition, which submitContest reads when it
 * builds the request and works out isCorrectAnswer. The server's response_code decides the next
 * screen: a thank-you page, a not-eligible or already-participated page, or a re-login dialog.
 * MainActivity.isContestShown is cleared on each path that ends the popup, and the Preferences
 * popup order number moves forward after a 200 response or after a dismissal once the show count
 * has reached its maximum.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.AppsRecyclerGridViewAdapter;
import com.alnonor.offers.beans.Answer;
import com.alnonor.offers.beans.Contest;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.CustomProgressDialog;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the image-option contest popup; all of its state lives in the fields below and is
 * filled in onCreate.
 */
public class ContestTypeImageActivity extends DONActivity {

    /**
     * Radio indicators, one per option row, swapped between the yellow selected drawable and the
     * outline drawable by the option click handlers.
     */
    ImageView imageViewRadio1;
    ImageView imageViewRadio2;
    ImageView imageViewRadio3;
    /**
     * Round images loaded from each answer's image field, falling back to the user drawable when
     * loading fails.
     */
    CircleImageView imageViewUser1;
    CircleImageView imageViewUser2;
    CircleImageView imageViewUser3;
    TextView textViewParticipateGetMessage;
    TextView textViewOption1;
    TextView textViewOption2;
    TextView textViewOption3;
    TextView textViewQuestion;
    Contest mContest;
    /**
     * These defaults are replaced in onCreate by the contest's own values and are used only as
     * arguments for the participate message.
     */
    String CONTEST_PARTICIPATION_AMOUNT = "5";
    String NUMBER_OF_LUCKY_WINNER = "5";
    String CONTEST_WINNING_AMOUNT = "100";
    // 1-based position of the chosen option, -1 while nothing is selected
    int selectedAnsPosition = -1;
    /**
     * Created on the first submit and reused on later submits instead of being built again.
     */
    ProgressDialog progressDialog;
    /**
     * Computed in submitContest before the request is sent and read by the response callback; the
     * server is never sent this flag, only the chosen position.
     */
    boolean isCorrectAnswer = false;
    /**
     * Text of the right answer, passed to the thank-you screen; it stays empty when right_answer
     * cannot be resolved to an entry of the answer list.
     */
    String answer = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_type_image_activity);
        // The launching intent must carry a "contest" parcelable, because the following lines call
        // its getters without a null check.
        mContest = getIntent().getParcelableExtra("contest");
        CONTEST_PARTICIPATION_AMOUNT = mContest.getParticipation_amount();
        NUMBER_OF_LUCKY_WINNER = mContest.getLuckyWinnersCount();
        CONTEST_WINNING_AMOUNT = mContest.getWinning_amount();

        DONApplication.getInstance().trackEvent("Image Contest Popup", "", "");

        textViewParticipateGetMessage = (TextView) findViewById(R.id.textViewParticipateGetMessage);
        textViewQuestion = (TextView) findViewById(R.id.textViewQuestion);
        textViewOption1 = (TextView) findViewById(R.id.textViewOption1);
        textViewOption2 = (TextView) findViewById(R.id.textViewOption2);
        textViewOption3 = (TextView) findViewById(R.id.textViewOption3);

        imageViewUser1 = (CircleImageView) findViewById(R.id.imageViewUser1);
        imageViewUser2 = (CircleImageView) findViewById(R.id.imageViewUser2);
        imageViewUser3 = (CircleImageView) findViewById(R.id.imageViewUser3);

        imageViewRadio1 = (ImageView) findViewById(R.id.imageViewRadio1);
        imageViewRadio2 = (ImageView) findViewById(R.id.imageViewRadio2);
        imageViewRadio3 = (ImageView) findViewById(R.id.imageViewRadio3);


        // Arguments fill the format placeholders in this order: participation amount, lucky
        // winners count, winning amount; the result is rendered as HTML.
        textViewParticipateGetMessage.setText(Html.fromHtml(String.format(getString(R.string.participate_get_message), CONTEST_PARTICIPATION_AMOUNT, NUMBER_OF_LUCKY_WINNER, CONTEST_WINNING_AMOUNT)));
        textViewQuestion.setText(mContest.getQuestion());
        // Texts are set in index order, so an answer list with only two entries throws at index 2
        // and option 3 keeps its layout text; the exception is only printed.
        try {
            textViewOption1.setText(mContest.getAnswerList().get(0).getText());
            textViewOption2.setText(mContest.getAnswerList().get(1).getText());
            textViewOption3.setText(mContest.getAnswerList().get(2).getText());


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same index order as the texts; if any get fails, the later images and all three
        // scale-type calls are skipped.
        try{
            Glide.with(DONApplication.getInstance()).load(mContest.getAnswerList().get(0).getImage())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.user)
                    .into(imageViewUser1);

            Glide.with(DONApplication.getInstance()).load(mContest.getAnswerList().get(1).getImage())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.user)
                    .into(imageViewUser2);

            Glide.with(DONApplication.getInstance()).load(mContest.getAnswerList().get(2).getImage())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.user)
                    .into(imageViewUser3);

            imageViewUser1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViewUser2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViewUser3.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }catch (Exception e) {
            e.printStackTrace();
        }

        // The three option rows act as a hand-built radio group: each marks its own indicator,
        // clears the other two and records position 1, 2 or 3, so tapping again simply repeats the
        // same state.
        LinearLayout linearLayoutOption1 = (LinearLayout) findViewById(R.id.option1);
        linearLayoutOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewRadio1.setImageResource(R.drawable.ic_yellow_radio_button);
                imageViewRadio2.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio3.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                selectedAnsPosition = 1;
            }
        });
        LinearLayout linearLayoutOption2 = (LinearLayout) findViewById(R.id.option2);
        linearLayoutOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewRadio1.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio2.setImageResource(R.drawable.ic_yellow_radio_button);
                imageViewRadio3.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                selectedAnsPosition = 2;
            }
        });
        LinearLayout linearLayoutOption3 = (LinearLayout) findViewById(R.id.option3);
        linearLayoutOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewRadio1.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio2.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio3.setImageResource(R.drawable.ic_yellow_radio_button);
                selectedAnsPosition = 3;
            }
        });
        // Close ends the popup without submitting and records a cancel event.
        LinearLayout linearLayoutClose = (LinearLayout) findViewById(R.id.close);
        linearLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DONApplication.getInstance().trackEvent("Image Contest Popup", "Cancel", "");
                MainActivity.isContestShown = false;
                finish();
                // This still runs after finish(), since finish only schedules the activity's
                // teardown; the order number moves on only once the show count has reached the
                // configured maximum.
                if (Preferences.getContest_show_count() >= Preferences.getContest_max_show_count()) {
                    Preferences.setPopupOrderNumber(Preferences.getPopupOrderNumber() + 1);
                }
            }
        });
        // Opens ContestTimeActivity on top of this popup with isFromContest set, leaving the popup
        // open beneath it.
        TextView textViewTermNconditions = (TextView) findViewById(R.id.textViewTermNconditions);
        textViewTermNconditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DONApplication.getInstance().trackEvent("Image Contest Popup", "How To Participate", "");
                Intent contestTime = new Intent(ContestTypeImageActivity.this, ContestTimeActivity.class);
                contestTime.putExtra("isFromContest", true);
                startActivity(contestTime);
            }
        });
        // Registration is checked before selection, so an unregistered user gets the login dialog
        // even with no option chosen; only a registered user with a selection reaches
        // submitContest.
        TextView textViewSubmit = (TextView) findViewById(R.id.textViewSubmit);
        textViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Preferences.isUserRegistered(ContestTypeImageActivity.this)) {
                    if (selectedAnsPosition == -1) {
                        Toast.makeText(ContestTypeImageActivity.this, R.string.please_select_one_option, Toast.LENGTH_LONG).show();
                    } else {
                        submitContest();
                    }
                } else {
                    Utils.showLoginDialogForContest(ContestTypeImageActivity.this);
                }
            }
        });
    }

    /**
     * Mirrors the close handler; super.onBackPressed finishes the activity first, and the tracking
     * and preference update run afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DONApplication.getInstance().trackEvent("Image Contest Popup", "Cancel", "");
        MainActivity.isContestShown = false;
        if (Preferences.getContest_show_count() >= Preferences.getContest_max_show_count()) {
            Preferences.setPopupOrderNumber(Preferences.getPopupOrderNumber() + 1);
        }
    }

    /**
     * Shows progress, resolves the right answer, builds the request and sends it asynchronously;
     * every outcome is handled inside the response callbacks below.
     */
    void submitContest() {
        try {

            // Any exception while showing the dialog is only logged, so the request below is still
            // sent.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }

        try {
            // right_answer is parsed as a 1-based position into the answer list. A
            // non-numeric or out-of-range value is caught here and leaves answer as the empty
            // string.
            answer = mContest.getAnswerList().get(Integer.parseInt(mContest.getRight_answer()) - 1).getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.add("uid", "" + Preferences.getUserId(ContestTypeImageActivity.this));
        requestParams.add("contest_id", mContest.getId());
        // contest type "2" counts every answer as correct
        if (mContest.getContestType().equalsIgnoreCase("1") && selectedAnsPosition == Integer.parseInt(mContest.getRight_answer())) {
            isCorrectAnswer = true;
        } else if (mContest.getContestType().equalsIgnoreCase("2")) {
            isCorrectAnswer = true;
        } else {
            isCorrectAnswer = false;
        }
        // The chosen 1-based position goes to the server as a string, e.g. "3".
        requestParams.add("CorrectAnswerPosition", selectedAnsPosition + "");

        requestParams.add("language", Preferences.getNewsLanguage());
        String myLocation = Preferences.getLocation();
        // Location is sent only when non-empty; this call needs getLocation to return a non-null
        // string.
        if (!myLocation.isEmpty()) {
            requestParams.add("location", myLocation);
        }
        requestParams.add("ver", "2");
        String url = "https://www.contest-host.example/api/sendContestAnswerV2.php";
        // The token is derived from the context and this exact url, so it must be computed after
        // the url is set.
        String token = Utils.getToken(ContestTypeImageActivity.this, url);
        requestParams.add("token", token);
        // Client on the standard HTTP and HTTPS ports; the params are sent as a GET query string.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, url, requestParams, new JsonHttpResponseHandler() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is dismissed before parsing, so it never stays up after a success
                // callback, whatever the response code.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    // response_code is compared as a string; any code other than 200, 201 or 205
                    // only dismisses the dialog and leaves the popup open with the selection kept.
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        // Unlike the close paths, a 200 response advances the order number with no
                        // show-count check.
                        Preferences.setPopupOrderNumber(Preferences.getPopupOrderNumber() + 1);

                        // A missing isEligibleForContest throws JSONException here, which skips
                        // navigation and leaves the popup open.
                        boolean isEligibleForContest = response.getBoolean("isEligibleForContest");
                        Preferences.setIsEligibleForContest(isEligibleForContest);
                        Preferences.setIsParticipatedInContestToday(true);
                        DONApplication.isAppForContest = false;
                        String message = "";
                        if (!isEligibleForContest) {
                            try {
                                response.getString("message_s");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String msgText = response.getString("message");
                        String buttonText = response.getString("buttonText");

                        // Hands the outcome, the answer text and the server's message and button
                        // text to the thank-you screen.
                        Intent intent = new Intent(ContestTypeImageActivity.this, ContestThankYouActivity.class);
                        intent.putExtra("isCorrectAnswer", isCorrectAnswer);
                        intent.putExtra("isEligibleForContest", isEligibleForContest);
                        intent.putExtra("answer", answer);
                        intent.putExtra("contestType", mContest.getContestType());
                        intent.putExtra("msgText", msgText);
                        intent.putExtra("buttonText", buttonText);
                        intent.putExtra("participation_amount",mContest.getParticipation_amount());
                        intent.putExtra("message", message);
                        startActivity(intent);
                        MainActivity.isContestShown = false;

                        if (isCorrectAnswer) {
                            DONApplication.getInstance().trackEvent("Image Contest Popup", "Submit", "Success with Correct QuizAnswer");
                        } else {
                            DONApplication.getInstance().trackEvent("Image Contest Popup", "Submit", "Success with Wrong QuizAnswer");
                        }
                        finish();

                    } else if (response.getString("response_code").equalsIgnoreCase("201")) {
                        // Defaults to eligible: if the flag is missing, the catch leaves true,
                        // both preference writes are skipped, and the user is sent to the
                        // already-participated screen.
                        boolean isEligibleForContest = true;
                        try {
                            isEligibleForContest = response.getBoolean("isEligibleForContest");
                            Preferences.setIsEligibleForContest(isEligibleForContest);
                            Preferences.setIsParticipatedInContestToday(true);
                            if (!isEligibleForContest) {
                                response.getString("message_s");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The message is required; a missing key throws before finish(), so the
                        // popup stays open.
                        String message = response.getString("message");
                        MainActivity.isContestShown = false;
                        // Finishing before starting the next activity still works, because the
                        // context stays usable until teardown.
                        finish();
                        if (!isEligibleForContest) {
                            DONApplication.getInstance().trackEvent("Image Contest Popup", "Submit", "Need to Download app to Participate");
                            Intent intent = new Intent(ContestTypeImageActivity.this, ContestNotEligibleActivity.class);
                            intent.putExtra("message", message);
                            startActivity(intent);
                        } else {
                            DONApplication.getInstance().trackEvent("Image Contest Popup", "Submit", "Already Participated in Today's Contest");
                            Intent intent = new Intent(ContestTypeImageActivity.this, AlreadyParticipatedActivity.class);
                            intent.putExtra("message", message);
                            startActivity(intent);
                        }

                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                        // On 205 the popup stays open under the re-login dialog, but the shown
                        // flag is still cleared.
                        Utils.showReLoginDialog(ContestTypeImageActivity.this);
                        MainActivity.isContestShown = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The three failure overloads cover JSON object, plain string and JSON array error
            // bodies; each dismisses the progress dialog and shows the same toast, keeping the
            // selection so the user can submit again.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContestTypeImageActivity.this, R.string.failed_to_submit, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContestTypeImageActivity.this, R.string.failed_to_submit, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContestTypeImageActivity.this, R.string.failed_to_submit, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a dialog without a title that cannot be dismissed by touching outside it or by back,
     * showing msg; any exception while building it is only printed.
     */
    void downloadAppDialog(String msg) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.download_app_to_get_loyality_bonus_further);
            TextView textView = (TextView) dialog.findViewById(R.id.textView);
            textView.setText(msg);
            dialog.setTitle(null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.findViewById(R.id.textViewOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK switches MainActivity to its app tab and sets the adapter's static
                    // download-for-contest flag before dismissing; Cancel only dismisses.
                    MainActivity.selectAppTab();
                    AppsRecyclerGridViewAdapter.isDownloadAppForContest = true;
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
