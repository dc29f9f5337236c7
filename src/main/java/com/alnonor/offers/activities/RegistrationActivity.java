/*
 * Collects a mobile number, an email and an optional eight-character referral code, checks them
 * locally and against the server, then requests an OTP and hands off to OTPVerificationActivity.
 * onCreate wires every listener and prefills the email from a device account or from stored
 * preferences. The send button runs checkValidation, then a confirmation dialog, then send();
 * send() relies on isWrongPromoCode, which validateReferralCode sets, before it calls
 * sendRequestForOTP. The OTP screen reports back through onActivityResult under request code 1,
 * which may start profile creation under request code 2. The skip and back paths record that the
 * welcome page was skipped and may ask the main activity to show its popups.
 */
package com.alnonor.offers.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.Validation;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends DONActivity {
    EditText mMobileEditTxt;
    EditText mPromoCodeEditText;
    ImageView mValidPromoCode;
    ProgressDialog dialogRegister;
    ProgressDialog progressDialog;
    /**
     * Letters and digits only. The star also admits an empty string, but the watcher applies this
     * pattern only to input that is exactly 8 characters long.
     */
    String pattern = "^[a-zA-Z0-9]*$";
    /**
     * Starts true, so a non-empty code blocks sending until validateReferralCode sees
     * response_code "200". It keeps the last server verdict until another 8-character code is
     * checked.
     */
    boolean isWrongPromoCode=true;
    /**
     * Set true just before the OTP request and cleared whenever the OTP screen returns under
     * otpRequestCode.
     */
    boolean sendClicked=false;
    /**
     * Taken from the "first_ref_user" extra of a successful OTP result; it decides whether the
     * referral bonus dialog is shown.
     */
    boolean isRefUser=false;
    EditText emailTextView;
    /**
     * User id stored before this registration starts. It is read in onCreate, before
     * sendRequestForOTP overwrites the stored id, and is passed on as "pre_uid".
     */
    int mPreUid;
    ImageView checkboxImg;
    /**
     * Request code for the OTP screen. onActivityResult matches on it, and on 2 for profile
     * creation.
     */
    private static final int otpRequestCode =1;
    /**
     * When true, skipping leaves the result at its default instead of RESULT_OK.
     */
    boolean isFromWallet=false;
    boolean isFromContest=false; //to check if OTP process is initiated from Contest page.
    boolean isFromContentPage=false;
    /**
     * Request code for the permission batch in askPermissionForAndroidM.
     * onRequestPermissionsResult swallows it.
     */
    static final int REQUEST_PERMISSIONS = 123;

    private boolean isEmpty(EditText etText) {
        // Trims first, so a field holding only spaces counts as empty.
        if(etText.getText().toString().trim().length()==0) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the email prefill when the field is still empty, for example after the user
        // grants GET_ACCOUNTS in the dialog raised from onCreate. With no matching account,
        // accounts[0] throws, the exception is caught, and the field stays editable.
        if(isEmpty(emailTextView)){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
                try {
                    emailTextView.setText(accounts[0].name);
                    emailTextView.setEnabled(false);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Runs on every resume, so the offline warning shows again each time the screen returns to
        // the front.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Slide-in animation. The exit paths use the matching slide_right pair.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        dialogRegister = new ProgressDialog(RegistrationActivity.this);
        isFromWallet=getIntent().getBooleanExtra("fromWallet",false);
        isFromContest=getIntent().getBooleanExtra("isFromContest",false);
        isFromContentPage=getIntent().getBooleanExtra("isFromContentPage",false);
        mMobileEditTxt = (EditText) findViewById(R.id.mobile_no_editTxt);
        mPromoCodeEditText = (EditText) findViewById(R.id.promo_referral_code);
        // Bounces focus through the mobile field and back so the promo field's focus listener
        // fires again and clears its hint, even when the field already had focus.
        mPromoCodeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMobileEditTxt.requestFocusFromTouch();
                mPromoCodeEditText.requestFocusFromTouch();
            }
        });

        // Hide the mobile hint while focused, restore it when left empty
        mMobileEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    mMobileEditTxt.setHint("");
                }
                else{
                    if(mMobileEditTxt.getText().toString().isEmpty()){
                        mMobileEditTxt.setHint(R.string.mobile_edit_hint);
                    }
                }
            }

        });

        // Hide the promo code hint while focused, restore it when left empty
        mPromoCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    mPromoCodeEditText.setHint("");
                }
                else{
                    if(mPromoCodeEditText.getText().toString().isEmpty()){
                        mPromoCodeEditText.setHint(R.string.promo_referral_code_hint_txt);
                    }
                }
            }
        });

        emailTextView = (EditText) findViewById(R.id.email_Txt);
        Button sendBtn = (Button) findViewById(R.id.enter_btn);
        mValidPromoCode = (ImageView) findViewById(R.id.check_mark);
        TextView skipBtn = (TextView) findViewById(R.id.textView_skip);
        TextView text_i = (TextView) findViewById(R.id.text_i);
        TextView text_agree_to = (TextView) findViewById(R.id.text_agree_to);
        TextView txt_accept_terms = (TextView) findViewById(R.id.txt_accept_terms);
        txt_accept_terms.setPaintFlags(skipBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipBtn.setPaintFlags(skipBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mMobileEditTxt.requestFocus();
        TextView aPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy_txt);
        aPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());// without LinkMovementMethod, link can not click
        CharSequence text = aPrivacyPolicy.getText();
        // Rebuilds the policy text so that each URLSpan becomes a LinkClicked span over the same
        // range. The span's URL is only a key such as "privacy_policy", which LinkClicked maps to
        // an in-app page. clearSpans drops the copied URLSpans so they cannot also react to the
        // tap.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) aPrivacyPolicy.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                LinkClicked click = new LinkClicked(this, url.getURL());
                style.setSpan(click, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            aPrivacyPolicy.setText(style);
        }

        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }

        // "hi" splits the consent sentence across two views, text_i and text_agree_to. Any other
        // language uses one combined string and hides the second view.
        if (Preferences.getNewsLanguage().equalsIgnoreCase("hi")) {
            text_i.setText(getResources().getString(R.string.i_txt));
            text_agree_to.setText(getResources().getString(R.string.agree_to));
            text_agree_to.setVisibility(View.VISIBLE);
        } else {
            text_i.setText(getResources().getString(R.string.i_agree_to_txt));
            text_agree_to.setVisibility(View.GONE);
        }

        // The permission request is asynchronous, so the account read below usually runs before
        // the user answers. onResume covers the case where access is granted later.
        askPermissionForAndroidM();
        try {
            Account[] accounts = AccountManager.get(RegistrationActivity.this).getAccountsByType("com.google");
            // With no stored email, the first device account fills the field. Otherwise the stored
            // email is used. Either way the field is locked, and the outer try catches any failure
            // from the account lookup.
            if (Preferences.getEmailId(RegistrationActivity.this).equalsIgnoreCase("")) {
                try {
                    emailTextView.setText(accounts[0].name);
                    emailTextView.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!Preferences.getEmailId(RegistrationActivity.this).isEmpty()) {
                emailTextView.setText(Preferences.getEmailId(RegistrationActivity.this));
                emailTextView.setEnabled(false);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog opens only when the local checks pass. The network
                // request waits for the user to confirm the number there.
                if(checkValidation()) {
                    verificationDialog();
                }
            }
        });
        skipBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once this flag is set, onBackPressed finishes the screen instead of sending the
                // task to the background.
                Preferences.setWelcomePageSkipped(RegistrationActivity.this, true);
                // From the wallet, the result stays at the default cancel, so the caller can tell
                // skipping apart from registering.
                if (!isFromWallet) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                try {
                    // The main activity's popups are requested only when this screen was not
                    // opened from a content page and no contest is showing. Failures, such as the
                    // main activity not being available, are caught so skipping still completes.
                    if(!isFromContentPage) {
                        if (!MainActivity.isContestShown) {
                            DONApplication.getInstance().getMainActivity().showPopups();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                DONApplication.isLanguageDialogShow = true;
            }
        });

        mPromoCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit clears a previous "invalid code" error before the new text is checked.
                mPromoCodeEditText.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Checks run only at exactly 8 characters. "AB12CD34" triggers a server check and
                // hides the keyboard, while "AB12-D34" fails the pattern and shows the error at
                // once. Any other length does nothing, so isWrongPromoCode keeps its last value.
                if(s.length()==8) {
                    if(s.toString().matches(pattern)){
                        validateReferralCode(s.toString());
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mPromoCodeEditText.getWindowToken(), 0);
                    }
                    else{
                        mPromoCodeEditText.setError(getString(R.string.invalid_code));
                        mValidPromoCode.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Must be read before any OTP request, because a successful request stores the new uid
        // through Preferences.setUserId.
        mPreUid = Preferences.getUserId(RegistrationActivity.this);

        checkboxImg= (ImageView) findViewById(R.id.loginCheckBox);
        checkboxImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state lives in the view tag: "login_square_box" means unchecked.
                // Any other tag, including none (which String.valueOf turns into "null"), counts
                // as checked, so a tap switches it to unchecked.
                if(String.valueOf(v.getTag()).equals("login_square_box")){
                    checkboxImg.setImageResource(R.drawable.ic_check_box_white);
                    checkboxImg.setTag("login_check_box");
                }
                else{
                    checkboxImg.setImageResource(R.drawable.login_square_box);
                    checkboxImg.setTag("login_square_box");
                }

            }
        });
        txt_accept_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in the in-app web view with the same extras that the
                // "terms_and_conditions" branch of LinkClicked uses.
                Intent intent=new Intent(RegistrationActivity.this, WebViewShoppingActivity.class);
                intent.putExtra("is_from_reg_page", true);
                intent.putExtra("title", getString(R.string.terms_and_conditions));
                intent.putExtra("url", "http://offers.example/terms/");
                startActivity(intent);
            }
        });
    }

    /**
     * Called only from the confirm button of verificationDialog, after checkValidation has passed.
     */
    void send(){
        if (Utils.isNetworkAvailable(this)) {
            String promo_code=mPromoCodeEditText.getText().toString();
            // An empty code goes straight to the OTP request, and sendRequestForOTP then leaves
            // out ref_code.
            if(promo_code.trim().isEmpty()){
                sendClicked=true;
                sendRequestForOTP(mMobileEditTxt.getText().toString().trim(), emailTextView.getText().toString().trim(), mPromoCodeEditText.getText().toString().trim());
            }
            else if(!promo_code.trim().isEmpty() && isWrongPromoCode==false) {
                sendClicked=true;
                sendRequestForOTP(mMobileEditTxt.getText().toString().trim(), emailTextView.getText().toString().trim(), mPromoCodeEditText.getText().toString().trim());
            }
            else if(promo_code.trim().isEmpty() || isWrongPromoCode==true){
                mPromoCodeEditText.setError(getString(R.string.invalid_code));
                mValidPromoCode.setVisibility(View.GONE);
            }
        }else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the entered number for a last check. OK dismisses the dialog and calls send(), while
     * Edit returns focus to the number field. Touching outside does not close the dialog, so one
     * of the two buttons must be pressed.
     */
    void verificationDialog(){
        try {
            final Dialog dialog = new Dialog(RegistrationActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.number_verification_dialog);
            TextView mobileTxt = (TextView) dialog
                    .findViewById(R.id.textView2);
            mobileTxt.setText(mMobileEditTxt.getText().toString());
            dialog.setTitle(null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.findViewById(R.id.textViewOk).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    send();

                }
            });
            dialog.findViewById(R.id.textViewEdit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mMobileEditTxt.requestFocus();
                }
            });
            dialog.show();
        } catch (Exception E) {
            E.printStackTrace();
        }
    }
    /**
     * Replaces the progressDialog field on every call. Each callback in sendRequestForOTP
     * dismisses whatever dialog that field holds at the time.
     */
    void showOTPProgressDialog() {
        try {
            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setMessage(getString(R.string.wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that the mobile number and email are valid and that the terms are accepted.
     *
     * @return boolean value
     */
    public boolean checkValidation() {
        // Both field checks always run, because the second does not depend on the first. The terms
        // checkbox is checked only when both fields are valid, and an unchecked box shows a toast.
        boolean ret = true;
        if (!Validation.isPhoneNumber(mMobileEditTxt, true)) ret = false;
        if (!Validation.isEmailAddress(emailTextView, true)) ret = false;
        if (ret) if(String.valueOf(checkboxImg.getTag()).equalsIgnoreCase("login_square_box")){
            ret=false;
            Toast.makeText(this, R.string.accept_terms_and_condition_txt, Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the OTP screen clears sendClicked, whatever the result code.
        if (requestCode == otpRequestCode) {
            sendClicked=false;
        }
        if (requestCode == otpRequestCode && resultCode == RESULT_OK) {
            isRefUser=data.getBooleanExtra("first_ref_user",false);

            // Without a stored user name, profile creation starts and this screen finishes with
            // OK. The method carries on below, so the referral dialog and the feed filter still
            // run.
            if(Preferences.getUserName(this).isEmpty()){
                Intent intent = new Intent(this, CreateProfileActivity.class);
                intent.putExtra("isFromRegistration",true);
                intent.putExtra("TITLE",getString(R.string.create_profile));
                startActivityForResult(intent,2);
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }

            // The bonus dialog is built on the main activity, because this activity is about to
            // finish.
            if(isRefUser){
                downloadAppToGetLoyalityBonusFurther();
            }

            try {
                // Passes the new stored user id to the application's feed filter. Failures are
                // caught so the screen still finishes.
                DONApplication.getInstance().filterFunFeedContent(String.valueOf(Preferences.getUserId(RegistrationActivity.this)));
            } catch (Exception e){
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            finish();
        }
        else if(requestCode== 2 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    public void downloadAppToGetLoyalityBonusFurther(){
        try {
            // Uses the main activity as the dialog's context so the dialog can outlive this
            // finishing screen. An unavailable main activity is caught by the outer try.
            final Activity act = DONApplication.getInstance().getMainActivity();
            final Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.download_app_to_get_loyality_bonus_further);
            TextView txt = (TextView) dialog.findViewById(R.id.textView);
            txt.setText(Preferences.getFirstTimeRefMessage());
            dialog.setTitle(null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.findViewById(R.id.textViewOk).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting switches the main activity to its app tab and sets isInviteFromRef
                    // for code that runs later. Cancel only closes the dialog.
                    MainActivity.selectAppTab();
                    DONApplication.isInviteFromRef = true;
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.textViewCancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Called on the main activity before the dialog is shown.
            DONApplication.getInstance().getMainActivity().checkLanguageDialogOpened();
            dialog.show();
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Results for this screen's own request are ignored here. onResume re-checks
            // GET_ACCOUNTS on its own. Any other request code goes to the superclass.
            case REQUEST_PERMISSIONS: {
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a skip, back finishes the screen and may trigger popups as the skip button does.
        // Before a skip, the whole task goes to the background rather than leaving this screen.
        if(Preferences.getWelcomePageSkipped(RegistrationActivity.this)){
            finish();
            try {
                if(!isFromContentPage) {
                    if (!MainActivity.isContestShown) {
                        DONApplication.getInstance().getMainActivity().showPopups();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }else{
            moveTaskToBack(true);
        }
    }

    /**
     * Maps the key stored in a URLSpan to an in-app web page. Only "terms_and_conditions" and
     * "privacy_policy" open a page, and any other key does nothing. It holds the activity context
     * it was given.
     */
    private static class LinkClicked extends ClickableSpan {
        String mUrl;
        Context mContext;
        LinkClicked(Context context, String url) {
            mUrl = url;
            mContext = context;
        }
        @Override
        public void onClick(View widget) {
            if(mUrl.equals("terms_and_conditions")){
                Intent intent=new Intent(mContext, WebViewShoppingActivity.class);
                intent.putExtra("is_from_reg_page", true);
                intent.putExtra("title", mContext.getString(R.string.terms_and_conditions));
                intent.putExtra("url", "http://offers.example/terms/");
                mContext.startActivity(intent);
            }
            else if(mUrl.equals("privacy_policy")){
                Intent intent=new Intent(mContext, WebViewShoppingActivity.class);
                intent.putExtra("is_from_reg_page", true);
                intent.putExtra("title", mContext.getString(R.string.privacy_policy));
                intent.putExtra("url", "http://offers.example/privacy/");
                mContext.startActivity(intent);
            }

        }
    }


    /**
     * Runs when an 8-character code passes the pattern. It sends a GET with the code, the language
     * and, when one is stored, the location. A cancelable progress dialog shows while the request
     * runs.
     */
    void validateReferralCode(String code) {
        try {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            final ProgressDialog dialog = new ProgressDialog(RegistrationActivity.this);
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.validating));
            dialog.setCancelable(true);
            dialog.show();

            String url = "https://www.offers.example/api/validateRefCode.php";
            RequestParams params = new RequestParams();
            params.add("ref_code", code);
            params.add("language", Preferences.getNewsLanguage());
            String location=Preferences.getLocation();
            if(!location.isEmpty()) params.add("location", location);
            // The handler is created on the UI thread, so its callbacks run there and may change
            // views directly.
            client.get(null, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // response_code is compared as a string. "200" accepts the code and shows
                        // the check mark, and any other value marks the code wrong and sets the
                        // field error.
                        if (response.getString("response_code").equalsIgnoreCase("200")) {
                            isWrongPromoCode = false;
                            mValidPromoCode.setVisibility(View.VISIBLE);
                            Toast.makeText(RegistrationActivity.this, R.string.referral_code_applied, Toast.LENGTH_LONG).show();
                        } else {
                            isWrongPromoCode = true;
                            mValidPromoCode.setVisibility(View.GONE);
                            mPromoCodeEditText.setError(getString(R.string.invalid_code));
                        }
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The two onFailure overloads cover an error body that parsed as a JSON object and
                // one that arrived as plain text. Both close the dialog and show a generic error,
                // and neither changes isWrongPromoCode.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(RegistrationActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(RegistrationActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    void sendRequestForOTP(final String mobile, final String email, final String referralCode){
        showOTPProgressDialog();
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        if (!mobile.isEmpty()) {
            String url = "https://www.offers.example/api/registerV2.php";
            RequestParams params = new RequestParams();
            params.add("ph_num", mobile);
            params.add("email", email);
            // Before registration the uid parameter comes from getGcmUserId. After it, the stored
            // user id is used instead.
            if (!Preferences.isUserRegistered(this)) {
                params.add("uid", "" + Preferences.getGcmUserId(this));
            } else {
                params.add("uid", "" + Preferences.getUserId(this));
            }
            // ref_code is sent only when non-empty. send() guarantees that a non-empty code was
            // accepted by the server.
            if(!referralCode.trim().isEmpty()) {
                params.add("ref_code",referralCode);
            }
            params.add("device_id", Utils.getDeviceId(this));
            params.add("country", "IN");
            params.add("location", Preferences.getLocation());
            params.add("ip", Utils.getIPAddress(true));
            params.add("device_brand", android.os.Build.BRAND);
            params.add("device_model", android.os.Build.MODEL);
            params.add("device_imei", Utils.getDeviceIMEI(this));
            params.add("device_os_ver", android.os.Build.VERSION.RELEASE);
            params.add("language", Preferences.getNewsLanguage());
            // Start time for the elapsed-millisecond values written by the Log.i calls below.
            final long lStartTime = new Date().getTime();
            // Timeout of 30000 ms, which is 30 seconds.
            client.setTimeout(30000);
            client.get(null, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        String status = response.getString("response_code");
                        Log.i("End:success:homeapi1", String.valueOf(new Date().getTime() - lStartTime));
                        if (status.equalsIgnoreCase("200")) {
                            Log.i("End:success:homeapi2", String.valueOf(new Date().getTime() - lStartTime));
                            String uid = response.getString("uid");
                            // referal_message and isNewRegistrationOnNewDevice are optional. A
                            // missing key throws JSONException, which is caught so the defaults ""
                            // and "false" remain.
                            String message="";
                            try{
                                message = response.getString("referal_message");
                            }catch (JSONException je){
                                je.printStackTrace();
                            }
                            // The new uid is stored as an int before the OTP screen opens, which
                            // is why mPreUid had to be read back in onCreate.
                            Preferences.setUserId(RegistrationActivity.this, Integer.parseInt(uid));
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String isNewRegistrationOnNewDevice="false";
                            try{
                                isNewRegistrationOnNewDevice = response.getString("isNewRegistrationOnNewDevice");
                            }catch (JSONException je){
                                je.printStackTrace();
                            }

                            Intent in;
                            in = new Intent(RegistrationActivity.this, OTPVerificationActivity.class);
                            in.putExtra("mobileNo", mMobileEditTxt.getText().toString());
                            in.putExtra("emailId", emailTextView.getText().toString());
                            in.putExtra("referralCode", mPromoCodeEditText.getText().toString());
                            in.putExtra("pre_uid",mPreUid);
                            in.putExtra("uid", uid);
                            in.putExtra("message", message);
                            in.putExtra("isFromContest",isFromContest);
                            in.putExtra("isFromContentPage",isFromContentPage);
                            in.putExtra("isNewRegistrationOnNewDevice",isNewRegistrationOnNewDevice);
                            startActivityForResult(in, otpRequestCode );

                        }else{
                            Log.i("End:success:homeapi3", String.valueOf(new Date().getTime() - lStartTime));
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            Toast.makeText(RegistrationActivity.this,R.string.otp_could_not_send,Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    throwable.printStackTrace();
                    Toast.makeText(RegistrationActivity.this,R.string.otp_could_not_send_went_wrong,Toast.LENGTH_LONG).show();
                }

                // Handles an error body that parsed as a JSON array, the same way as the
                // JSON-object failure.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    throwable.printStackTrace();
                    Toast.makeText(RegistrationActivity.this,R.string.otp_could_not_send_went_wrong,Toast.LENGTH_LONG).show();
                }
                // Handles a plain-text error body. Only status 201 is also recorded as a
                // failed-login event, with the raw response text.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(RegistrationActivity.this,R.string.otp_could_not_send_went_wrong,Toast.LENGTH_LONG).show();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    throwable.printStackTrace();
                    if (statusCode == 201)
                        DONApplication.getInstance().trackEvent(getString(R.string.login), "Failed", responseString);
                }
            });
        }
    }
    /**
     * Only on API 23 and above. Each permission in the list that is not yet granted is added to
     * one batch, and that batch is requested once under REQUEST_PERMISSIONS. If everything is
     * already granted, nothing is requested.
     */
    void askPermissionForAndroidM(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            String accountsPermission = Manifest.permission.GET_ACCOUNTS;
            String phonePermission = Manifest.permission.READ_PHONE_STATE;
            int hasAccountsPermission = checkSelfPermission(accountsPermission);
            int hasPhonePermission = checkSelfPermission(phonePermission);
            String recSmsPermission = Manifest.permission.RECEIVE_SMS;
            int hasRecSmsPermission = checkSelfPermission(recSmsPermission);
            String readSmsPermission = Manifest.permission.READ_SMS;
            int hasReadSmsPermission = checkSelfPermission(readSmsPermission);
            String internetPermission = Manifest.permission.ACCESS_NETWORK_STATE;
            int hasInternetPermission = checkSelfPermission(internetPermission);
            String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
            int hasLocationPermission = checkSelfPermission(locationPermission);
            String coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
            int hasCoarseLocationPermission = checkSelfPermission(coarseLocationPermission);
            String readContactPermission=Manifest.permission.READ_CONTACTS;
            int hasReadContactPermission = checkSelfPermission(readContactPermission);
            String phoneCallPermission=Manifest.permission.CALL_PHONE;
            int hasPhoneCallPermission=checkSelfPermission(phoneCallPermission);

            List<String> permissions = new ArrayList<>();

            if (hasAccountsPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(accountsPermission);
             }
            if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(phonePermission);
            }

            if (hasRecSmsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(recSmsPermission);
            }

            if (hasReadSmsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(readSmsPermission);
            }

            if (hasInternetPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(internetPermission);
            }

            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(locationPermission);
            }

            if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(coarseLocationPermission);
            }

            if (hasPhoneCallPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(phoneCallPermission);
            }

            if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("hasPermission","hasReadContactPermission");
                permissions.add(readContactPermission);
            }

            if (!permissions.isEmpty()) {
                String[] params = permissions.toArray(new String[permissions.size()]);
                requestPermissions(params, REQUEST_PERMISSIONS);
            }
        }
    }
}
