/*
 * Runs the phone-number check screen: it asks the server to send a code for the given number, then
 * waits for that code to arrive by SMS, be typed in, or be confirmed through a missed call to a
 * configured number. onCreate reads the caller's extras, registers an SMS receiver, calls sendOTP
 * and shows either a countdown (automatic detection) or the manual entry form. A four-character
 * code, whether from the receiver or typed, reaches verifyOTPCode, which cancels the countdown and
 * posts the code. A success stores the user's identity in Preferences, starts several follow-up
 * refreshes and finishes with RESULT_OK. The shared flags isVerifyClicked and
 * isNeedToMissCallServiceApi decide when the receiver is unregistered and when onResume polls the
 * missed-call check.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.Validation;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yandex.metrica.YandexMetrica;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for user verification with the OTP received.
 */
public class OTPVerificationActivity extends DONActivity {

    ImageView editMobileNumber;
    ProgressBar mOtpProgressBar;
    EditText mOtpCodeEditTxt;
    TextView resendBtn;
    TextView msgTxtView, mTimerText;
    View divider;
    CountDownTimer mCountDownTimer;
    IncomingOTPReceiver mIncomingOTPReceiver;
    LinearLayout mobile_num_layout;
    int mPreUid;
    String mMobileNumber = "";
    String mEmailId = "";
    String mReferralCode = "";
    String message;
    String uid = "";
    /**
     * Set once the SMS receiver has been unregistered by the call button or by a complete code, so
     * that onDestroy does not unregister it a second time.
     */
    boolean isVerifyClicked = false;
    /**
     * Countdown state that onTick lowers one second at a time and handler renders as "mm : ss";
     * second starts at 0, so the first tick borrows a minute.
     */
    int minute;
    boolean isResendOtp = false;
    /**
     * Number of resend taps already used; the resend listener allows three and then only shows a
     * toast.
     */
    int resendLimit = 0;
    int second = 0;
    private LinearLayout makeCallLayout;
    private TextView txtOR;
    /**
     * Decides between automatic SMS detection with a countdown (true) and the manual entry form
     * (false); it is also forced to false for the listed manufacturers, even when the permission
     * is held.
     */
    boolean isSmsPermissionGranted = true;
    final String xiaomi = "Xiaomi";
    boolean isFromContest = false;
    boolean isFromContentPage = false;
    String isNewRegistrationOnNewDevice = "";
    private TelephonyManager telephonyManager = null;
    /**
     * Set by callStateListener once the phone goes off-hook, which tells onResume that the missed
     * call was placed and polling can start.
     */
    private Boolean isNeedToMissCallServiceApi = false;
    /**
     * Counts every missed-call validation request, including the first, and is compared with
     * Preferences.getMissedCallAttemptCount() after a "WAIT" reply.
     */
    private int missCallValidateApiAttempt = 0;
    /**
     * Created on the first "WAIT" reply and reused for every later delayed retry.
     */
    private Handler callValidateApiHandler = null;

    /**
     * Coming back from the dialer resumes this screen, so a call that went off-hook while the app
     * was away starts the validation polling here, but only when a network is available.
     */
    @Override
    protected void onResume() {
        if (Utils.isNetworkAvailable(this)) {
            if (isNeedToMissCallServiceApi)
                missedCallValidateApi();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i("State", "onPause()");
        super.onPause();
    }

    /**
     * Reads the extras, binds the views, chooses the automatic or manual mode, registers the SMS
     * receiver, requests the code and installs all listeners before the first frame is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp_verification);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        isFromContest = getIntent().getBooleanExtra("isFromContest", false);
        mMobileNumber = getIntent().getStringExtra("mobileNo");
        mEmailId = getIntent().getStringExtra("emailId");
        mReferralCode = getIntent().getStringExtra("referralCode");
        mPreUid = getIntent().getIntExtra("pre_uid", 0);
        message = getIntent().getStringExtra("message");
        isFromContentPage = getIntent().getBooleanExtra("isFromContentPage", false);
        uid = getIntent().getStringExtra("uid");
        isNewRegistrationOnNewDevice = getIntent().getStringExtra("isNewRegistrationOnNewDevice");
        // Integer division drops leftover seconds: a stored count of 150 gives minute 2, so the
        // countdown lasts 120 seconds.
        minute = Preferences.getOTPTimerCount()/60;
        msgTxtView = (TextView) findViewById(R.id.otp_info_textview);
        mobile_num_layout = (LinearLayout) findViewById(R.id.mobile_num_layout);
        mOtpCodeEditTxt = (EditText) findViewById(R.id.otp_edittxt);
        mOtpProgressBar = (ProgressBar) findViewById(R.id.otp_ver_progress);
        // Tints the spinner white only when it has an indeterminate drawable to tint.
        if (mOtpProgressBar.getIndeterminateDrawable() != null) {
            mOtpProgressBar.getIndeterminateDrawable()
                    .setColorFilter(Color.parseColor("#ffffff"),
                            PorterDuff.Mode.SRC_IN);
        }
        resendBtn = (TextView) findViewById(R.id.resend_otp_btn);
        makeCallLayout = ((LinearLayout) findViewById(R.id.makeCallLayout));
        txtOR = (TextView) findViewById(R.id.txtOR);
        editMobileNumber = (ImageView) findViewById(R.id.editMobileNumber);

        divider = (View) findViewById(R.id.divider);
        mTimerText = (TextView) findViewById(R.id.timer_txt);

        TextView mobileNoTextView = (TextView) findViewById(R.id.mobile_no_editTxt);
        mobileNoTextView.setText(mMobileNumber);
        resendBtn.setPaintFlags(resendBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        msgTxtView.setText(String.format(getString(R.string.verification_progress), mMobileNumber));
        mobile_num_layout.setVisibility(View.GONE);
        // Runtime permission checks exist only from API 23; holding either of the two SMS
        // permissions is enough to keep automatic detection.
        if (Build.VERSION.SDK_INT >= 23) {
            String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
            int hasRecSmsPermission = this.checkSelfPermission(RECEIVE_SMS);
            String READ_SMS = "android.permission.READ_SMS";
            int hasReadSmsPermission = this.checkSelfPermission(READ_SMS);
            if (!(hasRecSmsPermission == PackageManager.PERMISSION_GRANTED || hasReadSmsPermission == PackageManager.PERMISSION_GRANTED)) {
                isSmsPermissionGranted = false;
            }
        }
        // These manufacturers always get the manual entry form, whatever the permission result.
        String manufacture = Build.MANUFACTURER;
        if (manufacture.equalsIgnoreCase(xiaomi) || manufacture.equalsIgnoreCase("TAIJI") || manufacture.equalsIgnoreCase("iBallMobile") || manufacture.equalsIgnoreCase("Andi Mini Uddaan")) {
            isSmsPermissionGranted = false;
        }
        mIncomingOTPReceiver = new IncomingOTPReceiver();

        // The receiver is registered in both modes, so an SMS that does arrive can still fill in
        // the code on the manual form; the high priority places it early among ordered receivers
        // of this broadcast.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(1000);
        registerReceiver(mIncomingOTPReceiver, intentFilter);

        // The code is requested right away, before any listener exists, so the server can start
        // sending while the UI is still being set up.
        sendOTP();
        // Places the missed call: the SMS receiver is unregistered first (once only, guarded by
        // isVerifyClicked), every entry control is hidden behind a "verifying" message, and the
        // dialer is started with the configured number.
        makeCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isVerifyClicked)
                        unregisterReceiver(mIncomingOTPReceiver);
                    isVerifyClicked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                makeCallLayout.setVisibility(View.GONE);
                mOtpProgressBar.setVisibility(View.VISIBLE);
                msgTxtView.setText(getResources().getString(R.string.please_wait_verifying_your_no));
                mOtpCodeEditTxt.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                mTimerText.setVisibility(View.GONE);
                resendBtn.setVisibility(View.GONE);
                mobile_num_layout.setVisibility(View.GONE);
                txtOR.setVisibility(View.GONE);
                try {
                    Intent my_callIntent = new Intent(Intent.ACTION_CALL);
                    my_callIntent.setData(Uri.parse("tel:" + Preferences.getMissedCallNumber()));
                    // Only a missing dialer activity is caught and ignored; the screen then stays
                    // in its waiting state.
                    startActivity(my_callIntent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });
        //resend OTP
        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With resendLimit starting at 0, the first three taps resend and the fourth and
                // later taps only show the limit toast.
                if (resendLimit < 3) {
                    isResendOtp = true;
                    resendLimit++;
                    // In automatic mode a new receiver is registered and the countdown restarts
                    // from the stored count; in manual mode only the request below is repeated and
                    // the form stays visible.
                    if (isSmsPermissionGranted){
                        mIncomingOTPReceiver = new OTPVerificationActivity.IncomingOTPReceiver();
                        IntentFilter aIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                        aIntentFilter.setPriority(1000);
                        registerReceiver(mIncomingOTPReceiver, aIntentFilter);

                        mOtpCodeEditTxt.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        mTimerText.setVisibility(View.VISIBLE);
                        mOtpProgressBar.setVisibility(View.VISIBLE);
                        resendBtn.setVisibility(View.GONE);
                        msgTxtView.setText(String.format(getString(R.string.verification_progress), mMobileNumber));

                        mobile_num_layout.setVisibility(View.GONE);

                        //call timer function
                        minute = Preferences.getOTPTimerCount()/60;
                        startTimer();
                    }

                    sendOTP();

                } else {
                    Toast.makeText(OTPVerificationActivity.this, R.string.resend_otp_limit_msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        //hide the keyboard on next/done
        mOtpCodeEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the "next" and "done" keyboard actions just close the keyboard; they do not
                // submit the code.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||  actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mOtpCodeEditTxt.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        mOtpCodeEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires at exactly four characters, whether typed or set by the receiver or the
                // missed-call check; it unregisters the receiver once and verifies only when
                // isOtpEmpty returns true.
                if (s.length() == 4) {
                    if (!isVerifyClicked)
                        unregisterReceiver(mIncomingOTPReceiver);
                    isVerifyClicked = true;
                    if (isOtpEmpty())
                        verifyOTPCode();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mOtpCodeEditTxt.getWindowToken(), 0);
                }
            }
        });

        // Leaves this screen with the reverse slide animation, returning to whatever screen
        // started it.
        editMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        // Automatic mode shows only the spinner and countdown; manual mode shows the entry field,
        // resend link and number row, plus the missed-call option when Preferences allows it.
        if (isSmsPermissionGranted) {
            startTimer();
        } else {
            msgTxtView.setText(R.string.you_will_recieve_otp);
            mOtpCodeEditTxt.setVisibility(View.VISIBLE);
            mOtpCodeEditTxt.setText("");
            divider.setVisibility(View.VISIBLE);
            mTimerText.setVisibility(View.GONE);
            mOtpProgressBar.setVisibility(View.GONE);
            resendBtn.setVisibility(View.VISIBLE);
            mobile_num_layout.setVisibility(View.VISIBLE);
            mOtpCodeEditTxt.requestFocus();

            //Missed Call Option show
            if (Preferences.isNeedToMakeMissedCall()) {
                makeCallLayout.setVisibility(View.VISIBLE);
                txtOR.setVisibility(View.VISIBLE);
            } else {
                makeCallLayout.setVisibility(View.GONE);
                txtOR.setVisibility(View.GONE);
            }
        }

        // The call-state listener stays registered for the life of this screen so that the
        // off-hook state after the missed call is seen; a failure to register is ignored.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread and redraws the countdown from the shared minute and second fields;
     * minute 1 and second 5 render as "01 : 05".
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            mTimerText.setText( String.format("%02d",minute) + " : " + String.format("%02d",second));

        }
    };

    /**
     * Builds a countdown of minute*60*1000 ms that ticks every second, so minute 2 gives 120000 ms
     * and about 120 ticks.
     */
    private void startTimer() {
        long millisecond  =(minute *60* 1000);
        mCountDownTimer = new CountDownTimer(millisecond, 1000) {

            // Keeps its own minute/second pair rather than using millisUntilFinished: from 2:00
            // the first tick gives minute 1, second 59, and each later tick lowers second until it
            // wraps again.
            public void onTick(long millisUntilFinished) {

                if (second > 0 && minute >= 0) {
                    second -= 1;
                } else if (second == 0 && minute != 0) {
                    minute -= 1;
                    second = 59;
                }
                handler.sendEmptyMessage(0);

            }

            // When time runs out without a code, the screen switches to the missed-call prompt if
            // that option is enabled, and otherwise closes.
            public void onFinish() {
                minute = 0;
                second = 0;
                mTimerText.setText(String.format("%02d", minute) + " : " + String.format("%02d", second));
                Toast.makeText(OTPVerificationActivity.this, R.string.otp_could_not_detected, Toast.LENGTH_LONG).show();
                if (Preferences.isNeedToMakeMissedCall()) {
                    String msgTxtViewString = String.format(getResources().getString(R.string.tap_to_give_call_message),mMobileNumber);
                    msgTxtView.setText(msgTxtViewString);
                    mTimerText.setVisibility(View.GONE);
                    mOtpProgressBar.setVisibility(View.GONE);
                    makeCallLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }


        };
        mCountDownTimer.start();
    }

    /**
     * Shows a non-cancelable yes/no dialog: yes dials the configured missed-call number, no closes
     * the screen.
     */
    private void makeMissedCallDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.otp_could_not_detected) + "\n" + "Make Missed call for registration?")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        try {
                            Intent my_callIntent = new Intent(Intent.ACTION_CALL);
                            my_callIntent.setData(Uri.parse("tel:" + Preferences.getMissedCallNumber()));
                            startActivity(my_callIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(OTPVerificationActivity.this, "Error in your phone call" + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        finish();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //missedCallValidateApi
    private void missedCallValidateApi() {
        // Counted before the request, so with an attempt count of 3 the requests numbered 1 to 3
        // may each reschedule, and a "WAIT" for request 4 ends the flow.
        missCallValidateApiAttempt++;
        RequestParams params = new RequestParams();
        String url = "http://fun.backend.example/ugc//miss-call/_validate";
        params.add("m", mMobileNumber);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, url, params, new JsonHttpResponseHandler() {
            @Override
            @SuppressLint("LongLogTag")
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply without "message" throws JSONException, which is only logged, so
                    // polling stops without closing the screen.
                    String message = response.getString("message");
                    if (message.contains("SUCCESS")) {
                        // The placeholder has four characters, so the text watcher also sees a
                        // complete value when it is set here.
                        mOtpCodeEditTxt.setText("auto");
                        verifyOTPCode();
                    } else if (message.contains("FAIL")) {
                        finish();
                    } else if (message.contains("WAIT")){
                        if(missCallValidateApiAttempt <= Preferences.getMissedCallAttemptCount()){
                            // The preference is in seconds: a value of 5 schedules the next
                            // request 5000 ms later.
                            int interval = Preferences.getMissedCallTimerInterval() * 1000;
                            if (callValidateApiHandler == null) {
                                callValidateApiHandler = new Handler();
                            }
                            callValidateApiHandler.postDelayed(new Runnable() {
                                public void run() {
                                    missedCallValidateApi();
                                }
                            }, interval);
                        } else{
                            Toast.makeText(OTPVerificationActivity.this, "Sorry, could not login this time. Please try again!", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            // A failure with a text body is ignored, so polling simply stops and the screen stays
            // open.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    @SuppressLint("LongLogTag")
    private void sendOTP() {

        RequestParams params = new RequestParams();
        params.add("uid", uid);
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        params.add("ver", "2");

        final String register_url_https = "https://www.backend.example/api/send_otp.php";

        String token = Utils.getToken(this, register_url_https);
        params.add("token", token);

        // Plain-HTTP port 80 and HTTPS port 443, with a 30-second timeout for the request.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);

        client.get(null, register_url_https, params, new JsonHttpResponseHandler() {

            @Override
            @SuppressLint("LongLogTag")
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                Toast.makeText(OTPVerificationActivity.this, R.string.otp_could_not_send_went_wrong, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                Toast.makeText(OTPVerificationActivity.this, R.string.otp_could_not_send_went_wrong, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(OTPVerificationActivity.this, R.string.otp_could_not_send_went_wrong, Toast.LENGTH_LONG).show();
                throwable.printStackTrace();
                // A 201 status that the JSON handler could not parse is recorded as a failed login
                // with the raw response text.
                if (statusCode == 201) {
                    DONApplication.getInstance().trackEvent(getString(R.string.login), "Failed", responseString);
                }
            }
        });
    }

    /**
     * Returns true exactly when Validation.hasOTPCode accepts the field and false otherwise; the
     * text watcher and setOTPCodeToVerify act on this result.
     */
    public boolean isOtpEmpty() {
        boolean ret = true;
        if (!Validation.hasOTPCode(mOtpCodeEditTxt)) ret = false;
        return ret;
    }

    /**
     * The receiver is unregistered here only if neither the call button nor a complete code has
     * done it already.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!isVerifyClicked) {
            unregisterReceiver(mIncomingOTPReceiver);
        }
    }

    /**
     * Receives incoming SMS and takes the OTP code from the sender's message.
     */
    public class IncomingOTPReceiver extends BroadcastReceiver {
        String msg_from;
        String msgBody;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    try {
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        SmsMessage[] msgs = new SmsMessage[pdus.length];
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            msg_from = msgs[i].getOriginatingAddress();
                            msgBody = msgs[i].getMessageBody();

                            // the OTP is the last four characters of the message
                            if (msg_from.contains("otpdon") || msg_from.contains("OTPDON") ||  msg_from.contains("OtpDON")) {
                                // A body shorter than four characters makes substring throw, and
                                // the catch below swallows it.
                                String code = msgBody.substring(msgBody.length()-4, msgBody.length());
                                setOTPCodeToVerify(code);
                            }
                        }
                    } catch (Exception e) {
                        // The exception message can be null and Log.d rejects a null message, so
                        // the logging call is wrapped as well to keep anything from escaping
                        // onReceive.
                        try {
                            Log.d("Exception caught", e.getMessage());
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the countdown so its onFinish cannot toast or close the screen during verification,
     * zeroes both counters and shows the "verifying" label in 16 scaled-pixel text (unit 2).
     */
    void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        minute = 0;
        second = 0;
        mTimerText.setTextSize(2, 16);
        mTimerText.setText(R.string.verifying);
    }

    /**
     * method is responsible for Verifying OTP with server.
     */
    void verifyOTPCode() {
        cancelTimer();
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        final String otpTxt =  mOtpCodeEditTxt.getText().toString();
        mOtpProgressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        final String otp_url = "https://www.backend.example/api/verify_reg.php";

        // The uid comes from Preferences, not from the "uid" extra that sendOTP uses.
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("otp", otpTxt);
        params.add("language", Preferences.getNewsLanguage());
        final String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        final long lStartTime = new Date().getTime();
        params.add("ver", "2");
        String token = Utils.getToken(this, otp_url);
        params.add("token", token);
        client.get(otp_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Any response_code other than "200" keeps the screen open so the user can
                    // retype; a missing response_code throws and is caught at the bottom.
                    if (!response.getString("response_code").equals("200")) {
                        mOtpProgressBar.setVisibility(View.GONE);
                        Toast.makeText(OTPVerificationActivity.this, getString(R.string.incorrect_otp_text), Toast.LENGTH_SHORT).show();
                        DONApplication.getInstance().trackEvent("Login", "Failed", "");
                    } else {
                        String uid = response.getString("id");

                        Intent intent = new Intent();
                        boolean isNewRegistration = true;
                        try{
                            // The value is inverted: a "TRUE" new_ref_reg sets isNewRegistration
                            // to false and runs the referral branch, which switches the main tab,
                            // flags first_ref_user in the result intent and clears the
                            // first-install preference. A missing key leaves it true.
                            isNewRegistration = !response.getString("new_ref_reg").equalsIgnoreCase("TRUE");
                            if(!isNewRegistration){
                                MainActivity.selectAppTab();
                                intent.putExtra("first_ref_user", true);
                                Preferences.setIsFirstAppInstalled(false);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // Appsflyer, Yandex and Facebook registration events
                        try {
                            // The registration events for the three analytics libraries are sent
                            // only when the caller passed "true" (any case) for
                            // isNewRegistrationOnNewDevice.
                            if (isNewRegistrationOnNewDevice != null && !isNewRegistrationOnNewDevice.isEmpty() && isNewRegistrationOnNewDevice.equalsIgnoreCase("true")) {
                                //Appsflyer
                                Map<String, Object> eventValue = new HashMap<>();
                                eventValue.put("af_first_time_referral_user", "UID: " + uid);
                                AppsFlyerLib.getInstance().trackEvent(OTPVerificationActivity.this, "af_complete_registration", eventValue);

                                //Yandex
                                Map<String, Object> eventAttributes = new HashMap<String, Object>();
                                eventAttributes.put("first_time", "UID: " + uid);
                                YandexMetrica.reportEvent("complete_registration", eventAttributes);

                                //Facebook
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("fb_first_time_referral_user", "UID: " + uid);
                                    AppEventsLogger.newLogger(getApplication()).logEvent("fb_mobile_complete_registration", params);
                                } catch (Exception e){
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Only this branch asks the main screen to show its language dialog.
                        if(isNewRegistration){
                            DONApplication.isLanguageDialogShow = true;
                        }

                        // The result is set before finish() so the caller receives RESULT_OK along
                        // with any first_ref_user extra.
                        OTPVerificationActivity.this.setResult(RESULT_OK, intent);
                        Log.i("End:success:homeapi", String.valueOf(new Date().getTime() - lStartTime));

                        // The server message from the caller is shown only when a referral code
                        // was also supplied.
                        if (!mReferralCode.isEmpty() && !message.isEmpty()) {
                            Toast.makeText(OTPVerificationActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        Preferences.setWelcomePageSkipped(OTPVerificationActivity.this, true);
                        Preferences.setUserRegistered(OTPVerificationActivity.this, true);
                        // The new id is parsed as an int here; the Preferences writes complete
                        // before the refresh calls below, which read the user id from Preferences.
                        Preferences.setUserId(OTPVerificationActivity.this, Integer.parseInt(uid));
                        Preferences.setMobileNumber(OTPVerificationActivity.this, mMobileNumber);
                        Preferences.setEmailId(OTPVerificationActivity.this, mEmailId);

                        // Get Category Information
                        getUserPreferences();

                        Utils.getWalletDataFromServer(OTPVerificationActivity.this);
                        Utils.getReferralCodes(OTPVerificationActivity.this, isFromContentPage);
                        // Each main-screen and fragment call is wrapped on its own, so a failure
                        // in one still lets the rest run and the screen still finishes.
                        try{
                            DONApplication.getInstance().getMainActivity().checkUserAlreadyRewardedToday();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        DONApplication.getInstance().trackEvent(getString(R.string.login), "Success", "");
                        if (Preferences.isSessionTimeSpendAsGuest()) {
                            DONApplication.getInstance().getUserSession(OTPVerificationActivity.this).getTicketRewardFromServer();
                        }
                        try {
                            // A response without "userinfo" only skips the profile parsing; the
                            // login still completes.
                            JSONObject userInfoObj = response.getJSONObject("userinfo");
                            DataParser.parseUserInfo(OTPVerificationActivity.this, userInfoObj);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DONApplication.getInstance().notifyDrawerChanged();

                        try {
                            DONApplication.getInstance().getMyAppsFragment().reloadApps();

                            // Appsflyer
                            AppsFlyerLib.getInstance().setCustomerUserId("" + Preferences.getUserId(OTPVerificationActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Utils.getInviteData(MainActivity.inviteTextChangeDate);
                        try {
                            // Popups are shown only when the flow did not start from a content
                            // page and no contest popup is already shown.
                            if (isFromContentPage == false&& !MainActivity.isContestShown) {
                                DONApplication.getInstance().getMainActivity().showPopups();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            DONApplication.getInstance().getMainActivity().changeTimer(DONApplication.getInstance().getUserSession(OTPVerificationActivity.this).getTotalTime());
                            DONApplication.getInstance().getMainActivity().updateAppVersionOnServer();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                        DONApplication.getInstance().trackEvent("Login", "Success", "");
                        finish();

                    }
                    // Hides the spinner after both the wrong-code and the success branch.
                    mOtpProgressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Every transport or parse failure during verification shows an error and closes the
            // screen, so the user has to start over.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(OTPVerificationActivity.this, R.string.otp_could_not_send_went_wrong, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mOtpProgressBar.setVisibility(View.GONE);
                Toast.makeText(OTPVerificationActivity.this, R.string.otp_could_not_send_went_wrong, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(OTPVerificationActivity.this, R.string.otp_could_not_send_went_wrong, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }


    // Get Category Information
    private void getUserPreferences() {

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        final String url = "https://www.backend.example/api/getUserPrefrences.php";

        params.add("uid", "" + Preferences.getUserId(this));
        params.add("language", Preferences.getNewsLanguage());
        final String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }

        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String response_code = response.getString("response_code");
                    // Each category is read in its own try, so a missing "news" key still lets
                    // "offers" be stored, and the other way round.
                    if (response_code.equalsIgnoreCase("200")) {

                        JSONObject dataObj = response.getJSONObject("data");

                        if (dataObj != null && !dataObj.equals("null")) {

                            /* News Category*/
                            try {
                                String newsPref = dataObj.getString("news");
                                Preferences.setNewsCategories(OTPVerificationActivity.this, newsPref);
                                Preferences.setNewsCategorySelected(OTPVerificationActivity.this, true);
                                //Notify Categories Change News
                                DONApplication.getInstance().notifyCategoryChanged(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            /* Offers Category*/
                            try {
                                String couponPref = dataObj.getString("offers");
                                Preferences.setCouponsCategories(OTPVerificationActivity.this, couponPref);
                                Preferences.setCouponCategorySelected(OTPVerificationActivity.this, true);
                                //Notify Categories Change Offers
                                DONApplication.getInstance().notifyCategoryChanged(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed fetch is ignored; the stored categories stay unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * method is responsible for setting the OTP code.
     * @param pCode the OTP code to verify
     */
    void setOTPCodeToVerify(String pCode) {
        mOtpCodeEditTxt.setText(pCode);
        // the text watcher already verifies a complete four character code
        if (mOtpCodeEditTxt.getText().length() != 4 || !isOtpEmpty()) {
            verifyOTPCode();
        }
    }

    /**
     * super finishes the screen first; cancelling the countdown afterwards keeps its onFinish from
     * showing a toast or calling finish on a closed screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Only marks that a call went off-hook; the validation request itself waits for the next
     * onResume.
     */
    PhoneStateListener callStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == 2) { // OFFHOOK
                isNeedToMissCallServiceApi = true;
            }
        }
    };
}
