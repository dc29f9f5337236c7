/*
 * Shows a three-option text quiz for the contest passed in the intent, records which option the
 * user taps and submits that choice to a server endpoint. onCreate reads the contest, fills the
 * prize texts and the question, and wires the listeners. Tapping an option sets
 * selectedAnsPosition to 1, 2 or 3. The submit button calls submitContest only for a registered
 * user who has picked an option. submitContest sends GET parameters with a token, and its JSON
 * handler routes by response_code to a thank-you, not-eligible or already-participated screen, or
 * to a re-login dialog. Close, back and a 200 response clear MainActivity.isContestShown and may
 * advance the popup order number kept in Preferences.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.Answer;
import com.alnonor.offers.beans.Contest;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.CustomProgressDialog;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestTypeTextActivity extends DONActivity {

    TextView textViewParticipateGetMessage;
    TextView textViewQuestion;
    TextView textViewSubmit;
    TextView textViewOption1;
    TextView textViewOption2;
    TextView textViewOption3;
    ImageView imageViewRadio1;
    ImageView imageViewRadio2;
    ImageView imageViewRadio3;
    Contest mContest;
    ProgressDialog progressDialog;
    /**
     * These defaults are replaced in onCreate by the contest's own values before any text is
     * formatted, so onCreate never displays them.
     */
    String CONTEST_PARTICIPATION_AMOUNT="5";
    String NUMBER_OF_LUCKY_WINNER="5";
    String CONTEST_WINNING_AMOUNT="100";
    /**
     * 1-based position of the tapped option, matching the numbering used by right_answer. The
     * value -1 means nothing is picked yet, which the submit listener checks before calling
     * submitContest.
     */
    int selectedAnsPosition=-1;
    /**
     * Computed in submitContest before the request is sent, then forwarded to the thank-you screen
     * and used to pick the tracking label.
     */
    boolean isCorrectAnswer = false;
    /**
     * Text of the correct option, looked up in submitContest from right_answer. It keeps its
     * previous value, initially "", when that lookup throws.
     */
    String answer="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_type_text_activity);
        // The caller must put the contest as a Parcelable under the key "contest", because the
        // following lines dereference it at once.
        mContest = getIntent().getParcelableExtra("contest");
        CONTEST_PARTICIPATION_AMOUNT=mContest.getParticipation_amount();
        NUMBER_OF_LUCKY_WINNER=mContest.getLuckyWinnersCount();
        CONTEST_WINNING_AMOUNT = mContest.getWinning_amount();
        DONApplication.getInstance().trackEvent("Text Contest Popup","","");
        textViewParticipateGetMessage = (TextView) findViewById(R.id.textViewParticipateGetMessage);
        textViewQuestion = (TextView) findViewById(R.id.textViewQuestion);
        textViewSubmit = (TextView) findViewById(R.id.textViewSubmit);
        textViewOption1 = (TextView) findViewById(R.id.textViewOption1);
        textViewOption2 = (TextView) findViewById(R.id.textViewOption2);
        textViewOption3 = (TextView) findViewById(R.id.textViewOption3);
        imageViewRadio1 = (ImageView) findViewById(R.id.imageViewRadio1);
        imageViewRadio2 = (ImageView)findViewById(R.id.imageViewRadio2);
        imageViewRadio3 = (ImageView)findViewById(R.id.imageViewRadio3);
        // claim_your_amount takes one format argument, the participation amount.
        // participate_get_message takes three in this order: participation amount, lucky winner
        // count, winning amount. Its result is then parsed as HTML.
        textViewSubmit.setText(String.format(getString(R.string.claim_your_amount),CONTEST_PARTICIPATION_AMOUNT));
        textViewParticipateGetMessage.setText(Html.fromHtml(String.format(getString(R.string.participate_get_message),CONTEST_PARTICIPATION_AMOUNT,NUMBER_OF_LUCKY_WINNER, CONTEST_WINNING_AMOUNT)));
        textViewQuestion.setText(mContest.getQuestion());

        // With fewer than three answers, get throws part-way and the remaining options keep their
        // layout text. For example, with two answers option1 and option2 are set and option3 is
        // left unchanged.
        try {
            textViewOption1.setText(mContest.getAnswerList().get(0).getText());
            textViewOption2.setText(mContest.getAnswerList().get(1).getText());
            textViewOption3.setText(mContest.getAnswerList().get(2).getText());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The three option rows act as one radio group. The tapped row gets the yellow filled
        // icon, the other two get the outline icon, and selectedAnsPosition records that row's
        // 1-based number.
        LinearLayout llOption1 = (LinearLayout)findViewById(R.id.option1);
        llOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewRadio1.setImageResource(R.drawable.ic_yellow_radio_button);
                imageViewRadio2.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio3.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                selectedAnsPosition = 1;
            }
        });
        LinearLayout llOption2 = (LinearLayout)findViewById(R.id.option2);
        llOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewRadio1.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio2.setImageResource(R.drawable.ic_yellow_radio_button);
                imageViewRadio3.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                selectedAnsPosition = 2;
            }
        });
        LinearLayout llOption3 = (LinearLayout)findViewById(R.id.option3);
        llOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewRadio1.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio2.setImageResource(R.drawable.ic_panorama_fisheye_24dp);
                imageViewRadio3.setImageResource(R.drawable.ic_yellow_radio_button);
                selectedAnsPosition = 3;
            }
        });

        // Close clears the shown flag and finishes the popup. The popup order number advances only
        // when the show count has reached the maximum.
        LinearLayout llClose = (LinearLayout)findViewById(R.id.close);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DONApplication.getInstance().trackEvent("Text Contest Popup","Cancel","");
                MainActivity.isContestShown = false;
                finish();
                // Because the check is >=, a show count of 3 with a max of 3 moves the order
                // number, say from 4 to 5, while a count of 2 leaves it at 4.
                if(Preferences.getContest_show_count() >= Preferences.getContest_max_show_count()){
                    Preferences.setPopupOrderNumber(Preferences.getPopupOrderNumber() + 1 );
                }
            }
        });

        // Opens ContestTimeActivity with isFromContest set to true on top of this popup, which
        // stays open underneath.
        TextView textView = (TextView)findViewById(R.id.textViewTermNconditions);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DONApplication.getInstance().trackEvent("Text Contest Popup","How To Participate","");
                Intent intent = new Intent(ContestTypeTextActivity.this,ContestTimeActivity.class);
                intent.putExtra("isFromContest",true);
                startActivity(intent);
            }
        });

        // Unregistered users get the login dialog whatever they selected. Registered users get a
        // toast until an option is picked, and only then does submitContest run.
        textViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Preferences.isUserRegistered(ContestTypeTextActivity.this)){
                    if(selectedAnsPosition==-1){
                        Toast.makeText(ContestTypeTextActivity.this,R.string.please_select_one_option,Toast.LENGTH_LONG).show();
                    }else {
                        submitContest();
                    }
                }else{
                    Utils.showLoginDialogForContest(ContestTypeTextActivity.this);
                }

            }
        });
    }

    /**
     * Mirrors the close button: it clears the same flag, sends the same Cancel event and applies
     * the same order advance, all after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.isContestShown = false;
        DONApplication.getInstance().trackEvent("Text Contest Popup","Cancel","");
        if(Preferences.getContest_show_count() >= Preferences.getContest_max_show_count()){
            Preferences.setPopupOrderNumber(Preferences.getPopupOrderNumber() + 1 );
        }
    }

    /**
     * Shows the progress dialog, derives the correct answer text and the correctness flag, then
     * sends the selection asynchronously. Every outcome is handled in the response callbacks, and
     * each callback dismisses the dialog.
     */
    void submitContest(){
        try {
            // The dialog is created once and reused on later submits. If creating or showing it
            // fails, the error is only logged and the request is still sent.
            if(progressDialog==null) {
                progressDialog = CustomProgressDialog.createProgressDialog(ContestTypeTextActivity.this);
                progressDialog.show();
            }else{
                progressDialog.show();
            }
        }catch (Exception e){
            Log.e("Exception",""+e);
        }

        try {
            // right_answer is 1-based, so "2" reads index 1. A non-numeric or out-of-range value
            // throws here and leaves answer unchanged.
            answer = mContest.getAnswerList().get(Integer.parseInt(mContest.getRight_answer()) - 1).getText();
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("uid",""+Preferences.getUserId(ContestTypeTextActivity.this));
        params.add("contest_id",mContest.getId());
        // Type "1" counts as correct only when the picked position equals right_answer. Type "2"
        // counts any pick as correct. For type "1", right_answer must be numeric, or parseInt throws.
        if(mContest.getContestType().equalsIgnoreCase("1") && selectedAnsPosition==Integer.parseInt(mContest.getRight_answer())){
            isCorrectAnswer = true;
        }else if(mContest.getContestType().equalsIgnoreCase("2")){
            isCorrectAnswer = true;
        }else{
            isCorrectAnswer = false;
        }
        // Sends the user's picked position, not the correct one, under the CorrectAnswerPosition
        // key.
        params.add("CorrectAnswerPosition",""+selectedAnsPosition);
        params.add("language",Preferences.getNewsLanguage());

        // Location is sent only when it is non-empty. Calling isEmpty requires getLocation to
        // return a non-null string.
        String location = Preferences.getLocation();
        if(!location.isEmpty()){
            params.add("location",location);
        }
        params.add("ver", "2");

        String url = "https://www.api-host.example/api/sendContestAnswerV2.php";
        // The token is derived from the request URL by Utils.getToken and sent as an ordinary
        // parameter next to the answer data.
        String token = Utils.getToken(ContestTypeTextActivity.this, url);
        params.add("token",token);
	
        // Ports 80 and 443 are used for http and https, and the false flag keeps the library's
        // default SSL handling.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The library posts the callbacks to the looper of the thread that makes the call, here
        // the UI thread, so the handlers can touch views, dialogs and activities directly.
        client.get(null, url,params, new JsonHttpResponseHandler() {

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);

                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                try {
                    // The response code is compared as a string. "200" advances the popup order,
                    // stores eligibility, marks today's participation, then starts
                    // ContestThankYouActivity with the outcome extras and closes this popup. If
                    // "message" or "buttonText" is missing, getString throws before the new screen
                    // starts, so only the dialog is dismissed and the popup stays open.
                    if(jsonObject.getString("response_code").equalsIgnoreCase("200")){
                        Preferences.setPopupOrderNumber(Preferences.getPopupOrderNumber()+1 );
                        boolean isEligibleForContest = jsonObject.getBoolean("isEligibleForContest");
                        Preferences.setIsEligibleForContest(isEligibleForContest);
                        Preferences.setIsParticipatedInContestToday(true);
                        String message="";
                        if(!isEligibleForContest){
                            try {
                                jsonObject.getString("message_s");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        DONApplication.isAppForContest = false;
                        String msgText = jsonObject.getString("message");
                        String buttonText = jsonObject.getString("buttonText");
                        Intent intent = new Intent(ContestTypeTextActivity.this, ContestThankYouActivity.class);
                        intent.putExtra("isCorrectAnswer",isCorrectAnswer);
                        intent.putExtra("isEligibleForContest",isEligibleForContest);
                        intent.putExtra("answer",answer);
                        intent.putExtra("message",message);
                        intent.putExtra("msgText",msgText);
                        intent.putExtra("buttonText",buttonText);
                        intent.putExtra("participation_amount",mContest.getParticipation_amount());
                        intent.putExtra("contestType",mContest.getContestType());
                        startActivity(intent);

                        MainActivity.isContestShown = false;
                        finish();

                        // For contest type "2" isCorrectAnswer is always true, so those
                        // submissions are always tracked as correct.
                        if (isCorrectAnswer)
                            DONApplication.getInstance().trackEvent("Text Contest Popup", "Submit", "Success with Correct QuizAnswer");
                        else
                            DONApplication.getInstance().trackEvent("Text Contest Popup", "Submit", "Success with Wrong QuizAnswer");

                    }else if(jsonObject.getString("response_code").equalsIgnoreCase("201")){
                            // Starts as true, so if isEligibleForContest is missing the user is
                            // sent to AlreadyParticipatedActivity. In that case neither preference
                            // is written, because the setters follow getBoolean inside the try.
                            boolean isEligibleForContest = true;
                            try {
                                isEligibleForContest = jsonObject.getBoolean("isEligibleForContest");
                                Preferences.setIsEligibleForContest(isEligibleForContest);
                                Preferences.setIsParticipatedInContestToday(true);
                                if(!isEligibleForContest){
                                    jsonObject.getString("message_s");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // For "201" the server's message is shown on
                            // ContestNotEligibleActivity when the user is not eligible, or
                            // otherwise on AlreadyParticipatedActivity. Unlike "200", this branch
                            // does not advance the popup order number.
                            String message = jsonObject.getString("message");
                        finish();
                        MainActivity.isContestShown = false;
                        if(!isEligibleForContest){
                            DONApplication.getInstance().trackEvent("Text Contest Popup", "Submit", "Need to Download app to Participate");
                            Intent intent = new Intent(ContestTypeTextActivity.this,ContestNotEligibleActivity.class);
                            intent.putExtra("message",message);
                            startActivity(intent);
                        }else{
                            DONApplication.getInstance().trackEvent("Image Contest Popup", "Submit", "Already Participated in Today's Contest");
                            Intent intent = new Intent(ContestTypeTextActivity.this,AlreadyParticipatedActivity.class);
                            intent.putExtra("message",message);
                            startActivity(intent);
                        }

                    }else if(jsonObject.getString("response_code").equalsIgnoreCase("205")){
                        // "205" keeps this popup open behind the re-login dialog and clears only
                        // the shown flag. Any other response code does nothing beyond dismissing
                        // the progress dialog.
                        Utils.showReLoginDialog(ContestTypeTextActivity.this);
                        MainActivity.isContestShown = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception ex){
		    ex.printStackTrace();
                }
            }

            // The three onFailure overloads cover JSON object, raw string and JSON array error
            // bodies. Each one dismisses the dialog and shows the same toast, leaving the popup
            // open with the selection intact so the user can submit again.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContestTypeTextActivity.this,R.string.failed_to_submit,Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContestTypeTextActivity.this,R.string.failed_to_submit,Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContestTypeTextActivity.this,R.string.failed_to_submit,Toast.LENGTH_LONG).show();
            }
        });

    }
}
