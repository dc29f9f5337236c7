/*
 * Lets the user move part of the stored wallet balance to the mobile number saved in preferences.
 * onCreate builds the amount list from a comma-separated preference, shows the balance and terms,
 * and wires the submit button. Submit runs checkValidation, then getMessage posts the amount and
 * shows the server's text in confirmToTransfer's dialog; confirming there calls
 * transferAmountInPayTmWallet, which posts the transfer, saves the remaining balance and opens a
 * result screen. The chosen amount lives in two shared fields, with and without the currency
 * symbol, and the symbol is stripped again before each use; both requests share one progress
 * dialog field.
 */
package com.alnonor.offers.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.Validation;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.RootUtil;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTMActivity extends DONActivity {
    /**
     * Shows the wallet balance formatted with the currency text, and after a successful transfer
     * it shows the remaining balance.
     */
    TextView textViewWalletBalance;
    TextView textViewTerms;
    AutoCompleteTextView mobileNo;
    Button buttonSubmit;
    Spinner spinnerRechargeAmount;
    /**
     * Raw list of display strings: the select-amount placeholder at index 0, followed by the
     * formatted amounts; the spinner's position indexes straight into it.
     */
    ArrayList mRechargeList;
    /**
     * Amount sent to the server; it is expected to be bare digits once the currency symbol has
     * been removed, and it stays empty until the spinner reports a choice.
     */
    String selectedRechargeAmount = "";
    /**
     * Spinner text exactly as displayed, symbol included; SpinnerAdapter compares rows against it
     * to pick the highlight colour.
     */
    String selectedRechargeAmountWithSymbol = "";
    /**
     * Progress dialog shared by getMessage and transferAmountInPayTmWallet; each call replaces it,
     * and the response handlers dismiss whichever one is current.
     */
    ProgressDialog dialog;
    /**
     * Installs the toolbar as the action bar with a back arrow and sets the title as an HTML font
     * tag so it shows in the grey title colour.
     */
    public void init(String title){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Set title
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with a slide-right exit animation, the mirror of the
        // slide-left entry played in onCreate; super is still called afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.paytm_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        textViewWalletBalance = (TextView) findViewById(R.id.wallet_balance);
        textViewTerms = (TextView) findViewById(R.id.paytmTermsTV);
        mobileNo = (AutoCompleteTextView) findViewById(R.id.editTextPhoneNo);
        buttonSubmit  = (Button) findViewById(R.id.buttonSubmit);

        spinnerRechargeAmount = (Spinner) findViewById(R.id.spinnerRechargeAmount);
        mRechargeList = new ArrayList();
        // For example, a preference of "10,50" gives three rows: the placeholder plus one
        // formatted entry for each amount. An empty preference splits into a single empty element,
        // which leaves the placeholder plus one entry with no amount.
        String rechargeAmt[] = Preferences.getPaytmTransferAmtOpt().split(",");
        if(rechargeAmt!=null && rechargeAmt.length>0){
            mRechargeList.add(getString(R.string.select_amount));
            for(int i=0;i<rechargeAmt.length;i++){
                mRechargeList.add(String.format(getString(R.string.ruppes_symbol_text),rechargeAmt[i]));
            }
        }else {
            // Fixed amounts 10, 20, 50, 100 and 200, used only when the split array fails the null
            // and length check.
            mRechargeList.add(getString(R.string.select_amount));
            mRechargeList.add(String.format(getString(R.string.ruppes_symbol_text),10));
            mRechargeList.add(String.format(getString(R.string.ruppes_symbol_text),20));
            mRechargeList.add(String.format(getString(R.string.ruppes_symbol_text),50));
            mRechargeList.add(String.format(getString(R.string.ruppes_symbol_text),100));
            mRechargeList.add(String.format(getString(R.string.ruppes_symbol_text),200));
        }

        textViewTerms.setText(Html.fromHtml(Preferences.getPayTMTransferFeeTerms()));
        mobileNo.setText(Preferences.getMobileNumber(this));
        // With no key listener the number cannot be typed into, so the transfer always goes to the
        // number stored in preferences.
        mobileNo.setKeyListener(null);

        String walletBal = Preferences.getWalletBalance(this);
        // The stored balance can be written as "0", "0.0" or "0.0f"; all three are shown as a
        // plain "0".
        if(walletBal.equalsIgnoreCase("0.0") || walletBal.equalsIgnoreCase("0") || walletBal.equalsIgnoreCase("0.0f")) {
            textViewWalletBalance.setText(String.format(getString(R.string.ruppes_symbol_text), "0"));
        }else {
            textViewWalletBalance.setText(String.format(getString(R.string.ruppes_symbol_text), walletBal));
        }
        SpinnerAdapter customAdapter = new SpinnerAdapter(this, mRechargeList);
        spinnerRechargeAmount.setAdapter(customAdapter);

        spinnerRechargeAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mRechargeList directly, so the list and the adapter must
                // stay in the same order.
                selectedRechargeAmountWithSymbol = (String) mRechargeList.get(position);
                // Choosing the placeholder leaves selectedRechargeAmount as it was;
                // SpinnerAdapter.getView may still copy the placeholder into it when it redraws
                // rows.
                if(!selectedRechargeAmountWithSymbol.equalsIgnoreCase(getString(R.string.select_amount))) {
                    selectedRechargeAmount = selectedRechargeAmountWithSymbol.replace(getString(R.string.ruppes_symbol), "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: local validation first, then the network check, and only
                // then the message request that leads to the confirmation dialog.
                if(checkValidation()) {
                    if (Utils.isNetworkAvailable(PayTMActivity.this)) {
                        getMessage();
                    } else {
                        Toast.makeText(PayTMActivity.this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        init(getString(R.string.my_wallet));
        // Keeps the keyboard from opening automatically, since the phone field is read-only.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * First of two requests: it sends only the user id and the amount, and a response_code of
     * "200" opens the confirmation dialog with the returned message. Any other code shows a toast,
     * and a JSONException is only printed after the progress dialog has already been dismissed.
     */
    private void getMessage() {
        dialog = ProgressDialog.show(PayTMActivity.this, "", getString(R.string.wait), true);
        dialog.setCancelable(true);

        // The amount may still hold the symbol, because SpinnerAdapter.getView copies the
        // displayed string back into this field.
        selectedRechargeAmount = selectedRechargeAmount.replace(getString(R.string.ruppes_symbol),"");
        RequestParams params = new RequestParams();
        params.put("uid",Preferences.getUserId(this));
        params.put("amount",selectedRechargeAmount);
        // Arguments: no fix for missing HTTP responses, HTTP port 80 and HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(null, "https://www.rewards.example/api/paytm_message.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The progress dialog is dismissed before the body is parsed, so a failed parse
                // still leaves the screen usable.
                if (dialog!= null) {
                    dialog.dismiss();
                }
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        String responseMsg = response.getString("message");
                         confirmToTransfer(responseMsg);
                    } else {
                        Toast.makeText(PayTMActivity.this, ""+getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(PayTMActivity.this, ""+getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(PayTMActivity.this, ""+getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(PayTMActivity.this, ""+getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Checks run in a fixed order and only the first failing one reports. An invalid phone fails
     * silently here and the Validation helper reports the error. A balance below the redeem limit
     * fails next; for example, a balance of 30 with a limit of 50 shows the redeem-limit toast.
     * Then an amount larger than the balance fails; for example, 200 against 100 shows the balance
     * error. An empty amount, or the placeholder, shows the select-amount toast. Float.parseFloat
     * throws NumberFormatException if the stored balance or the amount is not numeric.
     */
    public boolean checkValidation(){
        boolean ret = true;
        // The symbol is stripped first because the adapter may have written the symbol-bearing
        // text into this field.
        this.selectedRechargeAmount = selectedRechargeAmount.replace(getString(R.string.ruppes_symbol),"");
        if (!Validation.isPhoneNumberAutoCompleteTextview(this.mobileNo, true,this)){
            ret = false;
        }else if(Float.parseFloat(Preferences.getWalletBalance(this)) < Float.parseFloat(""+Preferences.getRedeemLimit())){
            Toast.makeText(PayTMActivity.this, String.format(getResources().getString(R.string.redeem_limit_error_msg),Preferences.getRedeemLimit()), Toast.LENGTH_LONG).show();
            return false;
        }else if (!selectedRechargeAmount.isEmpty() && !selectedRechargeAmount.equalsIgnoreCase(getString(R.string.select_amount))){
            if(Float.parseFloat(selectedRechargeAmount) > Float.parseFloat(Preferences.getWalletBalance(this))){
                Toast.makeText(PayTMActivity.this, String.format(getString(R.string.more_than_wallet_balance_error_msg),Preferences.getWalletBalance(this)), Toast.LENGTH_LONG).show();
                return false;
            }
        }else {
            ret = false;
            Toast.makeText(PayTMActivity.this, R.string.select_amount, Toast.LENGTH_LONG).show();
        }

        return ret;
    }

    /**
     * Shows the server's message and the target number in a full-screen translucent dialog. OK
     * dismisses it and starts the transfer; edit only dismisses it. Any exception while building
     * the dialog is logged and nothing is shown.
     */
    public void confirmToTransfer(String message){
        try {
            // This local dialog shadows the ProgressDialog field, so dismissing it here never
            // touches the progress dialog.
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);


            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount=0.8f;
            // Assigning the flags replaces the whole flag set on the attributes rather than adding
            // one flag to it; dimAmount 0.8 darkens the activity behind the dialog.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(lp);

            dialog.setContentView(R.layout.paytm_confirmation_dialog);

            dialog.setTitle(null);

            dialog.setCanceledOnTouchOutside(true);

            TextView mobileTxt = (TextView) dialog.findViewById(R.id.mobileNo);
            mobileTxt.setText(mobileNo.getText().toString().trim());

            TextView textViewTitle = (TextView) dialog.findViewById(R.id.title);
            // The message is rendered as HTML, so the server can format the confirmation text.
            textViewTitle.setText(Html.fromHtml(message));

            View textViewEditMobile = dialog.findViewById(R.id.txt_edit);
            View textViewOK = dialog.findViewById(R.id.txt_ok);

            textViewEditMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mobileNo.setFocusable(true);
                    dialog.dismiss();
                }
            });

            textViewOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the request starts, so OK cannot be pressed
                    // twice while the progress dialog is opening.
                    dialog.dismiss();
                    transferAmountInPayTmWallet();
                }
            });
            if(dialog!=null) {
                dialog.show();
            }
        }catch (Exception e){
            Log.e("Error",e.toString());
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter for the amount spinner over the same list object as mRechargeList. BaseAdapter's
     * drop-down view calls getView, so closed and open rows share one layout.
     */
    public class SpinnerAdapter extends BaseAdapter {

        Context context;
        ArrayList<String> arrayList;
        LayoutInflater inflter;

        public SpinnerAdapter(Context applicationContext, ArrayList<String> arrayList) {
            this.context = applicationContext;
            this.inflter = (LayoutInflater.from(applicationContext));
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return this.arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for every position, so callers read the text from mRechargeList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View superView;
            // Inflates a new row on every call without reusing the recycled view passed in.
            superView = inflter.inflate(R.layout.custom_spinner_item_view, null);
            TextView names = (TextView) superView.findViewById(R.id.textViewTitle);
            names.setGravity(Gravity.CENTER);
            names.setTextColor(ContextCompat.getColor(context,R.color.text_color_light_gray));

            // Copies the displayed selection, symbol included, into the field sent to the server;
            // this is why checkValidation and both requests strip the symbol again.
            selectedRechargeAmount = selectedRechargeAmountWithSymbol;
            // Before any selection every row stays light gray; afterwards the selected row turns
            // green and the others dark gray.
            if(!selectedRechargeAmount.isEmpty()) {
                if (this.arrayList.get(i).equalsIgnoreCase(selectedRechargeAmount)) {
                    names.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    names.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
                }
            }
            names.setText(this.arrayList.get(i));
            return superView;
        }
    }

    /**
     * Opens the amount drop-down by simulating a click on the spinner; any exception is only
     * printed.
     */
    public void openSpinner(View v){
        try {
            spinnerRechargeAmount.performClick();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Second request, sent only after the user confirms. It adds a token built from the endpoint
     * URL, the trimmed phone number, the package name and the device type. A "200" code stores the
     * new balance, notifies the application and opens the thank-you screen. A "205" code shows the
     * re-login dialog. Any other code opens the same screen titled sorry, with the server's
     * message.
     */
    void transferAmountInPayTmWallet(){
        dialog = ProgressDialog.show(PayTMActivity.this, "", getString(R.string.wait), true);
        dialog.setCancelable(true);

        selectedRechargeAmount = selectedRechargeAmount.replace(getString(R.string.ruppes_symbol),"");
        RequestParams params = new RequestParams();
        params.put("uid",Preferences.getUserId(this));
        params.put("token", Utils.getToken(this, "https://www.rewards.example/api/paytm-transfer.php"));
        params.put("ph_num",mobileNo.getText().toString().trim());
        params.put("amount",selectedRechargeAmount);
        // A failure while adding the package name or the device type is only printed, and the
        // request is still sent without those values.
        try {
            params.add("app_pkg_name", getApplicationContext().getPackageName());
            params.add("device_type", RootUtil.getDeviceType());
        }catch (Exception e){
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(null, "https://www.rewards.example/api/paytm-transfer.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        String responseMsg = response.getString("message");
                        String remaining_balance = response.getString("remaining_balance");
                        if(remaining_balance.equalsIgnoreCase("0")){
                            textViewWalletBalance.setText(String.format(getString(R.string.ruppes_symbol_text), "0"));
                            Preferences.setWalletBalance(PayTMActivity.this,"0");
                        }else {
                            try {
                                // Rounds the balance to two decimals; for example, "123.456"
                                // becomes "123.46". A non-numeric value is kept unchanged and is
                                // still saved and shown.
                                float wBalanceF = Float.parseFloat(remaining_balance);
                                remaining_balance = String.format("%.2f", wBalanceF);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            textViewWalletBalance.setText(String.format(getString(R.string.ruppes_symbol_text), remaining_balance));
                            Preferences.setWalletBalance(PayTMActivity.this, remaining_balance);
                        }
                        // Runs after the new balance has been saved, so other screens see the
                        // updated value when they react to the change.
                        DONApplication.getInstance().notifyWalletChanged();
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(PayTMActivity.this,PaytmThankyouActivity.class);
                        intent.putExtra("message",responseMsg);
                        intent.putExtra("title",getString(R.string.thank_you));
                        intent.putExtra("isRateUsLayoutShow",true);
                        startActivity(intent);
                        // Resets the spinner to the placeholder and clears the amount so the same
                        // transfer is not sent again by accident.
                        spinnerRechargeAmount.setSelection(0);
                        selectedRechargeAmount = "";
                    }else if (response.getString("response_code").equalsIgnoreCase("205")){
                        Utils.showReLoginDialog(PayTMActivity.this);
                    }else {
                        String responseMsg = response.getString("message");
                        if(dialog!=null){
                            dialog.dismiss();
                        }

                        boolean isAppDownloadButton = false;
                        try {
                            // If the showButton key is missing, getBoolean throws, the exception
                            // is caught and the download-button flag stays false.
                            isAppDownloadButton = response.getBoolean("showButton");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(PayTMActivity.this,PaytmThankyouActivity.class);
                        intent.putExtra("message",responseMsg);
                        intent.putExtra("title",getString(R.string.sorry));
                        intent.putExtra("isRateUsLayoutShow",false);
                        intent.putExtra("isAppDownloadButton", isAppDownloadButton);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(PayTMActivity.this, ""+getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(PayTMActivity.this, ""+getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(PayTMActivity.this, ""+getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }
}
