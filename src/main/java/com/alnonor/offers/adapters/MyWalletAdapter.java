/*
 * Renders the wallet screen as a single RecyclerView item: the current balance, a prepaid or
 * postpaid mobile recharge form, and two cards shown or hidden by preference flags. The ViewHolder
 * constructor looks up every widget and stores it in the enclosing adapter's fields, so
 * onBindViewHolder, the listeners and the public setters all work through that shared state rather
 * than through the holder. Operator and circle pickers are started for result, and
 * setSelectedOperator and setSelectedCircle record the ids that rechargePhone later sends. The
 * submit button runs checkValidation, and then, if a network is available, rechargePhone, which
 * sends an asynchronous GET and on success deducts the amount from the stored balance and clears
 * the form. An inner ArrayAdapter suggests numbers from earlier redemptions and refills the whole
 * form when one is tapped.
 */
package com.alnonor.offers.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MyWalletActivity;
import com.alnonor.offers.activities.PayTMActivity;
import com.alnonor.offers.activities.SelectCircleActivity;
import com.alnonor.offers.activities.SelectOperatorActivity;
import com.alnonor.offers.beans.MyWalletDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.RootUtil;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports exactly one item, so one ViewHolder serves the whole screen and the adapter itself keeps
 * the form state: the selected operator and circle ids, the prepaid flag, the recharge type label
 * and the balance read at bind time.
 */
public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.ViewHolder> {

    /**
     * Static, so the static setPaddindAndMargin can read resources; each new adapter overwrites
     * it. It is cast to Activity, AppCompatActivity and MyWalletActivity below, so those casts
     * only succeed when the context is a MyWalletActivity.
     */
    private static Context mContext;

    /**
     * These widget fields are assigned by the ViewHolder constructor, not here, and stay null
     * until onCreateViewHolder has run; the public setters depend on them.
     */
    public TextView textViewWalletBalance;
    public EditText editTextAmountPrepaid;
    public EditText editTextAmountPostpaid;
    public TextView textViewRechargeAmount;
    public Button buttonRecharge;
    RadioButton radioButtonPrepaid;
    RadioButton radioButtonPostpaid;
    RadioGroup radioGroupRechargeType;
    /**
     * Id of the checked recharge-type button, refreshed at bind time and on every check change.
     */
    int selectedId;
    /**
     * The currently checked recharge-type button; its label text becomes rechargeType.
     */
    RadioButton radioSexButton;
    /**
     * Written by rechargePhone just before sending and read again in the success callback to
     * compute the new balance, so it holds the amount of the most recent request.
     */
    String rechargeAmount;
    /**
     * Balance parsed at bind time; the success handler subtracts from this value rather than
     * re-reading the preference.
     */
    float walletBalance;
    public TextView minimumRechargeAmnt;
    RelativeLayout prepaidRechargeAmountSpinnerRL;
    RelativeLayout postpaidRechargeAmountSpinnerRL;
    public TextView textViewTransfer;
    public TextView textViewTransfer_hi;

    private RelativeLayout operatorRL;
    private RelativeLayout circleRL;

    AutoCompleteTextView mobileNo;
    TextView selectOperrator;
    ImageView imageViewSelector;
    TextView selectCircle;
    Spinner spinnerRechargeAmount;
    /**
     * Spinner labels; index 0 is always the select_amount placeholder in both build paths, so
     * option i of the preference list sits at position i + 1.
     */
    ArrayList<String> mRechargeList;
    /**
     * The checked button's displayed label; it is sent as paymethod and compared with the prepaid
     * and postpaid strings in checkValidation.
     */
    String rechargeType;
    /**
     * Chooses which amount field is validated and sent; starts true and is changed only by the
     * radio listener. The holder and the suggestion click handler also read it.
     */
    boolean isPrepaid = true;
    /**
     * Shown by rechargePhone and dismissed by the response callbacks.
     */
    ProgressDialog dialog;
    /**
     * Operator id sent as op; it is assigned only in setSelectedOperator.
     */
    String selectOperatorStr = "";
    /**
     * Circle id sent as circle for prepaid requests; set by setSelectedCircle or by tapping a
     * suggestion.
     */
    String selectedCircleStr = "";
    /**
     * Minimum wallet balance for postpaid bill payment. It starts at 100 and is replaced from
     * Preferences.getPostpaidLimit whenever an adapter is built; being static, it is shared by all
     * instances.
     */
    private static float  POSTPAID_RECHARGE_AMOUNT=100f;

    /**
     * Stores the context and reloads the postpaid limit; no views exist yet, they appear only when
     * the RecyclerView asks for a holder.
     */
    public MyWalletAdapter(Context context) {
        mContext = context;
        POSTPAID_RECHARGE_AMOUNT=Preferences.getPostpaidLimit();
    }

    /**
     * Converts dp to pixels with the display density and rounds half up: density 2.0 gives 8*2+0.5
     * = 16.5, cast to 16 px, and 6 dp becomes 12 px. Margins are applied only below API 21; the
     * payment card gets 8 dp at the sides and top and 6 dp at the bottom, the recharge card 8 dp
     * at the sides and bottom and none at the top. On API 21 and later the layout's own params
     * stay as they are.
     */
    private static void setPaddindAndMargin(CardView mCardView, boolean isPaytm) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_8dp = (int) (8 * scale + 0.5f);
        int padding_6dp = (int) (6 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);
        // New MATCH_PARENT by WRAP_CONTENT params replace the card's params outright rather than
        // adjusting them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT < 21) {
            if (isPaytm) {
                params.setMargins(padding_8dp, padding_8dp, padding_8dp, padding_6dp);
                mCardView.setLayoutParams(params);
            }else{
                params.setMargins(padding_8dp, 0, padding_8dp, padding_8dp);
                mCardView.setLayoutParams(params);
            }
        }
    }

    @Override
    public MyWalletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflates the single wallet layout, and the holder constructor wires the adapter's
        // fields. The activity window is also set to keep the soft keyboard hidden when the screen
        // opens; viewType is ignored because there is only one kind of row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_wallet_item_view, parent, false);
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return new ViewHolder(view);
    }

    /**
     * Does all listener wiring and spinner setup; with one item this normally runs once, and a
     * rebind repeats all of it, including a fresh spinner adapter.
     */
    @Override
    public void onBindViewHolder(final MyWalletAdapter.ViewHolder holder, int position) {
        // Reset to zero first, so an unparsable stored balance leaves 0 and shows the zero text.
        walletBalance = 0;
        try {
            walletBalance = Float.parseFloat(Preferences.getWalletBalance(mContext));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An exact zero shows a literal "0"; any other value shows the stored string unchanged, so
        // a stored "150.0" appears as "150.0" rather than "150".
        if (walletBalance == 0.0f) {
            textViewWalletBalance.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),"0"));
        }else {
            textViewWalletBalance.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),"" + Preferences.getWalletBalance(mContext)));
        }

        minimumRechargeAmnt.setText(String.format(mContext.getString(R.string.prepaid_minimu_amount), "" + Preferences.getRedeemLimit()));

        // Reads the initially checked button so that rechargeType is set before any change. This
        // relies on the layout checking one button, since with none the id is -1 and no view is
        // found.
        selectedId = radioGroupRechargeType
                .getCheckedRadioButtonId();
        // find the radiobutton by returned id
        radioSexButton = (RadioButton) holder.mView.findViewById(selectedId);
        rechargeType = radioSexButton.getText().toString();

        // Switching type resets the form for the new mode: it swaps the visible amount container,
        // relabels the submit button, hides the circle row, clears the operator and removes amount
        // errors.
        radioGroupRechargeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                    selectedId = radioGroupRechargeType.getCheckedRadioButtonId();
                    // find the radiobutton by returned id
                    radioSexButton = (RadioButton) holder.mView.findViewById(selectedId);
                    rechargeType = radioSexButton.getText().toString();
                    // Prepaid clears the circle label and both amount displays, because a circle
                    // has to be picked again after an operator is chosen.
                    if (radioSexButton.getId() == R.id.radioButtonPrepaid) {
                        isPrepaid = true;
                        prepaidRechargeAmountSpinnerRL.setVisibility(View.VISIBLE);
                        postpaidRechargeAmountSpinnerRL.setVisibility(View.GONE);
                        buttonRecharge.setText(R.string.proceed_to_recharge);

                        circleRL.setVisibility(View.GONE);
                        selectCircle.setText("");
                        selectOperrator.setText("");
                        editTextAmountPrepaid.setText("");
                        textViewRechargeAmount.setText("");
                        editTextAmountPostpaid.setError(null);
                        editTextAmountPrepaid.setError(null);
                        minimumRechargeAmnt.setText(String.format(mContext.getString(R.string.prepaid_minimu_amount), "" + Preferences.getRedeemLimit()));
                    } else if (radioSexButton.getId() == R.id.radioButtonPostpaid) {
                        // Postpaid labels the circle "All Circle"; rechargePhone sends "*" as
                        // circle for postpaid, so selectedCircleStr plays no part in that mode.
                        isPrepaid = false;

                        prepaidRechargeAmountSpinnerRL.setVisibility(View.GONE);
                        postpaidRechargeAmountSpinnerRL.setVisibility(View.VISIBLE);
                        buttonRecharge.setText(R.string.proceed_to_pay_bill);

                        circleRL.setVisibility(View.GONE);
                        selectCircle.setText("All Circle");
                        selectOperrator.setText("");
                        editTextAmountPostpaid.setText("");
                        editTextAmountPrepaid.setError(null);
                        editTextAmountPostpaid.setError(null);
                        // POSTPAID_RECHARGE_AMOUNT is concatenated as a float, so a limit of 100
                        // appears as "100.0".
                        minimumRechargeAmnt.setText(String.format(mContext.getString(R.string.postpaid_minimu_amount), "" + POSTPAID_RECHARGE_AMOUNT));
                    }

            }
        });

        // Opens the operator picker with a type extra; when postpaid is checked, the second
        // putExtra overwrites "prepaid". 111 is the request code, so the result arrives in the
        // hosting activity's onActivityResult under that code.
        operatorRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SelectOperatorActivity.class);
                intent.putExtra("type", "prepaid");
                if (radioGroupRechargeType.getCheckedRadioButtonId() == R.id.radioButtonPostpaid)
                    intent.putExtra("type", "postpaid");
                ((AppCompatActivity) mContext).startActivityForResult(intent, 111);
            }
        });

        // Validation runs before the network check, and a request goes out only when both pass;
        // otherwise nothing is sent.
        buttonRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        rechargePhone();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // NEXT and DONE only hide the keyboard, and returning true consumes the action, so focus
        // does not move to another field.
        mobileNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE ) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileNo.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // With auto-fill on, the stored number is shown and the key listener is removed, which
        // makes the field read-only; otherwise suggestions from past redemptions are offered.
        if (Preferences.isAutoFillNumber()) {
            mobileNo.setText(Preferences.getMobileNumber(mContext));
            mobileNo.setKeyListener(null);
        } else {
            // The initial suggestion list is built from the field's current text.
            // AutoCompleteTextView treats a threshold of 0 or less as 1, so filtering starts after
            // one character.
            List<MyWalletDetails.RedeemHistoryDetails> aList = Utils.getLastRedeemList(mobileNo.getText().toString());
            mobileNo.setThreshold(0);
            mobileNo.setAdapter(new AutoCompleteAdapter(mContext, R.layout.last_redeem_mobile_item, R.id.textViewMobile, aList));
            mobileNo.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable searchtxt) {

                    // Each edit rebuilds the list from the new text and installs a fresh adapter,
                    // so suggestions always come from the current input rather than the list built
                    // at bind time.
                    List<MyWalletDetails.RedeemHistoryDetails> aList = Utils.getLastRedeemList(mobileNo.getText().toString());
                    mobileNo.setAdapter(new AutoCompleteAdapter(mContext, R.layout.last_redeem_mobile_item, R.id.textViewMobile, aList));

                }

            });
        }

        // Same handling as the mobile field: NEXT and DONE hide the keyboard and are consumed, and
        // other actions pass through.
        editTextAmountPrepaid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextAmountPrepaid.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // Unlike the other fields, every editor action is consumed here and hides the keyboard,
        // not just NEXT and DONE.
        editTextAmountPostpaid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextAmountPostpaid.getWindowToken(), 0);
                    return true;
            }
        });

        // Spinner labels come from the comma-separated preference: the placeholder first, then
        // each option formatted through ruppes_symbol_text, so "10,50" gives the placeholder,
        // formatted 10 and formatted 50. The hard-coded 10 to 200 list is used only when split
        // yields no elements.
        mRechargeList = new ArrayList<String>();
        String[] rechargeAmtOptArray = Preferences.getRechargeAmtOpt().split(",");
        if (rechargeAmtOptArray != null && rechargeAmtOptArray.length > 0) {
            mRechargeList.add(mContext.getString(R.string.select_amount));
            for (int i = 0; i < rechargeAmtOptArray.length; i++) {
                mRechargeList.add(String.format(mContext.getString(R.string.ruppes_symbol_text), rechargeAmtOptArray[i]));
            }
        } else {
            mRechargeList.add(mContext.getString(R.string.select_amount));
            mRechargeList.add(String.format(mContext.getString(R.string.ruppes_symbol_text), "10"));
            mRechargeList.add(String.format(mContext.getString(R.string.ruppes_symbol_text), "20"));
            mRechargeList.add(String.format(mContext.getString(R.string.ruppes_symbol_text), "50"));
            mRechargeList.add(String.format(mContext.getString(R.string.ruppes_symbol_text), "100"));
            mRechargeList.add(String.format(mContext.getString(R.string.ruppes_symbol_text), "200"));
        }

        // Final so the three click listeners below can hand it the displayed amount before opening
        // the dropdown.
        final CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(mContext, mRechargeList);
        spinnerRechargeAmount.setAdapter(customAdapter);

        // The amount text, the arrow image and the prepaid amount field all open the spinner in
        // the same way, first telling the adapter which amount is currently shown.
        textViewRechargeAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAdapter.sendSelectedValue(textViewRechargeAmount.getText().toString());
                spinnerRechargeAmount.performClick();
            }
        });

        imageViewSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAdapter.sendSelectedValue(textViewRechargeAmount.getText().toString());
                spinnerRechargeAmount.performClick();
            }
        });

        // A tap on the prepaid field opens the spinner, so prepaid amounts are normally chosen
        // from the list, and the selection listener then writes the field.
        editTextAmountPrepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAdapter.sendSelectedValue(textViewRechargeAmount.getText().toString());
                spinnerRechargeAmount.performClick();
            }
        });
        // Attached after setAdapter; the spinner's initial selection of position 0 lands on the
        // placeholder and leaves the fields untouched.
        callSpinner();
    }

    /**
     * Maps the chosen label back to a number by removing the ruppes_symbol string and writes it to
     * the prepaid field, while the full label goes to the display text.
     */
    private void callSpinner(){
        spinnerRechargeAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String rAmnt = mRechargeList.get(position);

                // The placeholder is matched case-insensitively, so choosing it again keeps the
                // last amount in place.
                if (!rAmnt.equalsIgnoreCase(mContext.getString(R.string.select_amount))) {
                    String amnt = rAmnt.replace(mContext.getString(R.string.ruppes_symbol), "");
                    editTextAmountPrepaid.setText(amnt);
                    textViewRechargeAmount.setText(rAmnt);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The whole wallet screen is this single row.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Records the picked operator's name and id. For prepaid it clears any earlier circle and
     * shows the circle row, whose click opens the circle picker for this operator with request
     * code 222; for postpaid it only sets the "All Circle" label. Any exception is caught and
     * printed.
     */
    public void setSelectedOperator(String operatorName, final String operatorId) {
        try {
            selectOperrator.setText(operatorName);
            selectOperatorStr = operatorId;
            selectOperrator.setError(null);

            if (radioGroupRechargeType.getCheckedRadioButtonId() == R.id.radioButtonPrepaid) {
                selectCircle.setText("");
                circleRL.setVisibility(View.VISIBLE);
                // A new listener replaces the previous one on each call, so the circle picker
                // always receives the operator id captured here.
                circleRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, SelectCircleActivity.class);
                        intent.putExtra("type", "prepaid");
                        if (radioGroupRechargeType.getCheckedRadioButtonId() == R.id.radioButtonPostpaid)
                            intent.putExtra("type", "postpaid");
                        intent.putExtra("selected_operator_id", operatorId);
                        ((AppCompatActivity) mContext).startActivityForResult(intent, 222);
                    }
                });
            } else {
                selectCircle.setText("All Circle");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the circle id that prepaid requests send and clears any validation error on the
     * label.
     */
    public void setSelectedCircle(String circleName, String circleId) {
        selectedCircleStr = circleId;
        selectCircle.setText(circleName);
        selectCircle.setError(null);
    }

    /**
     * Clears the error markers on all five inputs and keeps their text.
     */
    public void removeErrors() {
        mobileNo.setError(null);
        selectOperrator.setError(null);
        selectCircle.setError(null);
        editTextAmountPrepaid.setError(null);
        editTextAmountPostpaid.setError(null);
    }

    /**
     * Builds the request from the form and sends it asynchronously. The progress dialog stays up
     * until a callback dismisses it; because it is cancelable, back closes it while the request
     * continues.
     */
    private void rechargePhone() {

        dialog = ProgressDialog.show(mContext, "",
                mContext.getString(R.string.wait), true);
        dialog.setCancelable(true);

        // The false flag leaves the library's SSL verification on, and 80 and 443 are the http and
        // https ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams requestParams = new RequestParams();
        requestParams.add("uid", "" + String.valueOf(Preferences.getUserId(mContext)));
        requestParams.add("ph_num", mobileNo.getText().toString());
        requestParams.add("language", Preferences.getNewsLanguage());
        // location is added only when non-empty, so the server receives no parameter at all rather
        // than a blank one.
        String location = Preferences.getLocation();
        if (!location.isEmpty())
            requestParams.add("location", location);
        // Postpaid sends the wildcard "*" as circle; prepaid sends the id set by setSelectedCircle
        // or by a suggestion.
        if (radioGroupRechargeType.getCheckedRadioButtonId() == R.id.radioButtonPostpaid) {
            requestParams.add("op", selectOperatorStr);
            requestParams.add("circle", "*");
        } else {
            requestParams.add("op", "" + selectOperatorStr);
            requestParams.add("circle", selectedCircleStr);
        }
        // The amount comes from the current mode's field and is kept in rechargeAmount for the
        // success handler.
        if (isPrepaid)
            rechargeAmount = editTextAmountPrepaid.getText().toString().trim();
        else
            rechargeAmount = editTextAmountPostpaid.getText().toString().trim();
        requestParams.add("amount", rechargeAmount);
        // paymethod is the checked button's displayed label, not a fixed code.
        requestParams.add("paymethod", rechargeType);
        requestParams.add("ver", "2");

        // Utils.getToken derives the token from the context and the same endpoint the request is
        // sent to.
        String token = Utils.getToken(mContext, "https://www.offers.example/api/recharge_request.php");
        requestParams.add("token", token);

        // Package name and device type are optional extras; if either step throws, the stack trace
        // is printed and whatever was not yet added is left out.
        try {
            requestParams.add("app_pkg_name", DONApplication.getInstance().getApplicationContext().getPackageName());
            requestParams.add("device_type", RootUtil.getDeviceType());
        }catch (Exception e){
            e.printStackTrace();
        }

        // A null context means this request is not tied to a context for later cancellation. The
        // handler was created on the UI thread inside the click listener, so its callbacks run
        // there and can touch views.
        client.get(null, "https://www.offers.example/api/recharge_request.php", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                try {

                    // response_code is read as a string and compared as text: "200" succeeds,
                    // "205" asks for a new login, and any other value shows the server message.
                    String responseCode = response.getString("response_code");
                    String responseMsg;

                    if (responseCode.equalsIgnoreCase("200")) {
                        responseMsg = response.getString("message");
                        // The new balance is the bind-time balance minus the sent amount: 150
                        // minus 50 gives 100.0, which is shown and stored as "100.0", while
                        // exactly zero is stored as "0".
                        float currentWalletBalance = walletBalance - Float.parseFloat(rechargeAmount);
                        if (currentWalletBalance == 0.0f) {
                            textViewWalletBalance.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),"0"));
                            Preferences.setWalletBalance(mContext, "0");
                        }else {
                            textViewWalletBalance.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),"" + currentWalletBalance));
                            Preferences.setWalletBalance(mContext, "" + currentWalletBalance);
                        }
                        // Clears the form after success; postpaid keeps "All Circle" as its label
                        // and prepaid clears it, and the circle row stays hidden until a new
                        // operator is picked.
                        editTextAmountPrepaid.setText("");
                        editTextAmountPostpaid.setText("");
                        textViewRechargeAmount.setText("");
                        mobileNo.setText("");
                        selectOperrator.setText("");
                        if (radioGroupRechargeType.getCheckedRadioButtonId() == R.id.radioButtonPostpaid)
                            selectCircle.setText("All Circle");
                        else
                            selectCircle.setText("");
                        circleRL.setVisibility(View.GONE);

                        ((MyWalletActivity) mContext).walletBalanceChanged();
                        ((MyWalletActivity) mContext).updateRedeemHistory();
                        // After the activity refreshes its balance and history, the
                        // application-wide wallet listeners are notified too.
                        DONApplication.getInstance().notifyWalletChanged();

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Not cancelable, so OK is the only way out, and OK also opens the rating
                        // prompt unless the app was already rated.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setCancelable(false);
                            builder.setMessage(responseMsg);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    if (!Preferences.isRatedThisAppAlready()) {
                                        Utils.rateOurApp(mContext, true);
                                    }
                                }
                            });
                            builder.show();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {

                        // On 205 only the re-login dialog is shown.
                        Utils.showReLoginDialog(mContext);

                    } else {
                        // Other codes show the server message in a cancelable dialog and then
                        // dismiss the progress dialog; the balance and form stay as they were.
                        responseMsg = response.getString("message");
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(responseMsg);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }

                } catch (JSONException e) {
                    // A response without response_code, or a success without message, ends here
                    // with a printed stack trace.
                    e.printStackTrace();
                }

            }

            // All three failure overloads, for a plain-text, JSON object or JSON array error body,
            // show the same long toast and dismiss the progress dialog; the form is left
            // unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.failed_to_successfully),
                        Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.failed_to_successfully),
                        Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, "" + mContext.getResources().getString(R.string.failed_to_successfully),
                        Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Looks up every widget and writes it into the enclosing adapter's fields, which is why it is
     * a non-static inner class. It also applies the language, mode and preference-driven card
     * visibility once, when it is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            textViewWalletBalance = (TextView) mView.findViewById(R.id.wallet_balance);
            editTextAmountPrepaid = (EditText) mView.findViewById(R.id.editTextAmountPrepaid);
            editTextAmountPostpaid = (EditText) mView.findViewById(R.id.editTextAmountPostpaid);
            spinnerRechargeAmount = (Spinner) mView.findViewById(R.id.spinnerRechargeAmount);
            textViewRechargeAmount = (TextView) mView.findViewById(R.id.textViewRechargeAmount);
            mobileNo = (AutoCompleteTextView) mView.findViewById(R.id.editTextPhoneNo);
            selectOperrator = (TextView) mView.findViewById(R.id.editTextOperator);
            selectCircle = (TextView) mView.findViewById(R.id.editTextCicle);
            imageViewSelector = (ImageView) mView.findViewById(R.id.imageViewSelector);
            circleRL = (RelativeLayout) mView.findViewById(R.id.circleRL);
            operatorRL = (RelativeLayout) mView.findViewById(R.id.operatorRL);

            prepaidRechargeAmountSpinnerRL = (RelativeLayout) mView.findViewById(R.id.prepaid_spinner_container);
            postpaidRechargeAmountSpinnerRL = (RelativeLayout) mView.findViewById(R.id.postpaid_spinner_container);

            textViewTransfer = (TextView) mView.findViewById(R.id.textViewTransfer);
            textViewTransfer_hi = (TextView) mView.findViewById(R.id.textViewTransfer_hi);
            // The "hi" language setting shows the alternate transfer text; any other value shows
            // the default one.
            if(Preferences.getNewsLanguage().equalsIgnoreCase("hi")){
                textViewTransfer.setVisibility(View.GONE);
                textViewTransfer_hi.setVisibility(View.VISIBLE);
            }else{
                textViewTransfer.setVisibility(View.VISIBLE);
                textViewTransfer_hi.setVisibility(View.GONE);
            }

            // isPrepaid is still true when the first holder is built, so the prepaid amount
            // controls show at first.
            if (isPrepaid) {
                prepaidRechargeAmountSpinnerRL.setVisibility(View.VISIBLE);
                postpaidRechargeAmountSpinnerRL.setVisibility(View.GONE);
            } else {
                prepaidRechargeAmountSpinnerRL.setVisibility(View.GONE);
                postpaidRechargeAmountSpinnerRL.setVisibility(View.VISIBLE);
            }

            buttonRecharge = (Button) mView.findViewById(R.id.buttonSubmit);
            minimumRechargeAmnt = (TextView) mView.findViewById(R.id.minimumRechargeAmnt);

            radioGroupRechargeType = (RadioGroup) mView.findViewById(R.id.radioGroup);
            radioButtonPrepaid = (RadioButton) mView.findViewById(R.id.radioButtonPrepaid);
            radioButtonPostpaid = (RadioButton) mView.findViewById(R.id.radioButtonPostpaid);

            // The payment card opens a separate activity with a plain startActivity and expects no
            // result.
            mView.findViewById(R.id.paytmView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, PayTMActivity.class));
                }
            });

            // Margins are set on both cards before visibility is decided, so a hidden card carries
            // them as well.
            setPaddindAndMargin((CardView)mView.findViewById(R.id.paytmView), true);
            setPaddindAndMargin((CardView)mView.findViewById(R.id.cardView), false);

            // Both cards follow preference flags read once, when the holder is built.
            if(Preferences.IsPayTMShow()){
                mView.findViewById(R.id.paytmView).setVisibility(View.VISIBLE);
            }else{
                mView.findViewById(R.id.paytmView).setVisibility(View.GONE);
            }

            if(Preferences.IsRechargeOptionShow()){
                mView.findViewById(R.id.cardView).setVisibility(View.VISIBLE);
            }else{
                mView.findViewById(R.id.cardView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Suggestion adapter for the mobile field, built from past redemptions. Rows show number,
     * operator and amount, and a tap refills the form; getView and filtering both read mList. Its
     * field textViewRechargeAmount shadows the outer field of the same name, so inside this class
     * that name means the row's amount view.
     */
    public class AutoCompleteAdapter extends ArrayAdapter<MyWalletDetails.RedeemHistoryDetails> {
        Context context;
        LayoutInflater mInflater;
        TextView textViewMobile;
        TextView textViewOperator;
        TextView textViewRechargeAmount;
        LinearLayout mainView;

        List<MyWalletDetails.RedeemHistoryDetails> mList;
        List<MyWalletDetails.RedeemHistoryDetails> suggestions;
        String mobileNoStr = "";

        /**
         * The row layout and text id go to ArrayAdapter, and the same list is kept as mList for
         * getView and filtering.
         */
        public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<MyWalletDetails.RedeemHistoryDetails> mList) {

            super(context, resource, textViewResourceId, mList);
            this.mList = mList;
            this.context = context;
            suggestions = new ArrayList<MyWalletDetails.RedeemHistoryDetails>();
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Reuses convertView when one is given and inflates the row otherwise; the view fields are
         * reassigned on each call, so they refer to the row drawn most recently.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.last_redeem_mobile_item, parent, false);
            }
            // A null entry returns the view without filling it.
            final MyWalletDetails.RedeemHistoryDetails redeemDetails = mList.get(position);
            if (redeemDetails != null) {
                textViewMobile = (TextView) view.findViewById(R.id.textViewMobile);
                textViewOperator = (TextView) view.findViewById(R.id.textViewOperator);
                textViewRechargeAmount = (TextView) view.findViewById(R.id.textViewRechargeAmount);
                mainView = (LinearLayout) view.findViewById(R.id.viewMain);
                // The number comes from getMobileNo; an empty number or operator leaves that text
                // view as it was.
                mobileNoStr = getMobileNo(position);
                if (!mobileNoStr.isEmpty())
                    textViewMobile.setText(mobileNoStr);
                final String opertrStr = mList.get(position).getOperator();
                if (!opertrStr.isEmpty())
                    textViewOperator.setText(opertrStr);
                // The operator id is looked up by name here so the click handler can pass it to
                // setSelectedOperator and use it for the circle lookup.
                final String operatorId = DataParser.getOperatorId(context, opertrStr);
                textViewRechargeAmount.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), mList.get(position).getRedeemAmount()));

                // A tap clears the amounts, operator and circle, then fills number, operator,
                // amount and, for prepaid, the circle from the stored redemption, and finally
                // closes the keyboard and the dropdown.
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editTextAmountPrepaid.setText("");
                        textViewRechargeAmount.setText("");
                        editTextAmountPostpaid.setText("");
                        selectOperrator.setText("");
                        selectCircle.setText("");
                        mobileNoStr = getMobileNo(position);
                        if (!mobileNoStr.isEmpty())
                            mobileNo.setText(mobileNoStr);
                        if (selectOperrator != null && !opertrStr.isEmpty()) {
                            selectOperrator.setText(opertrStr);
                            // For prepaid, setSelectedOperator blanks the circle and shows its
                            // row, which is why the circle is written only after this call.
                            setSelectedOperator(opertrStr, operatorId);
                        }
                        String amt = mList.get(position).getRedeemAmount();
                        // Prepaid amounts go through selectAmount so the spinner fills the field;
                        // postpaid writes the amount straight into its own field.
                        if (isPrepaid) {
                            selectAmount(amt);

                            if (selectCircle != null) {
                                selectCircle.setText(mList.get(position).getCircle());
                                selectedCircleStr = DataParser.getCircleId(context, operatorId, mList.get(position).getCircle());
                            }

                            // The circle row follows the operator, so a redemption with an empty
                            // operator leaves it hidden.
                            if (selectOperrator.getText().toString().isEmpty())
                                circleRL.setVisibility(View.GONE);
                            else
                                circleRL.setVisibility(View.VISIBLE);

                        } else
                            editTextAmountPostpaid.setText(amt);

                        // Closes the keyboard, moves the cursor to the end of the filled number
                        // and closes the dropdown.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextAmountPostpaid.getWindowToken(), 0);

                        mobileNo.setSelection(mobileNo.getText().length());
                        mobileNo.dismissDropDown();
                    }
                });
            }
            return view;
        }

        /**
         * Takes the second "|"-separated token of the redeem type, trimmed, so "A| 123 |B" gives
         * "123"; StringTokenizer skips empty tokens, so "A||123" also gives "123". With fewer than
         * two tokens it falls back to the redeem-on number, or "" when that is null or empty.
         */
        private String getMobileNo(int position) {
            String mNo = "";
            String redeemTypeStr = mList.get(position).getRedeemType();

            // the number is the second "|"-separated token of the redeem type
            StringTokenizer redeemType = new StringTokenizer(redeemTypeStr, "|");
            if (redeemType.countTokens() >= 2) {
                redeemType.nextToken();
                mNo = redeemType.nextToken().toString().trim();
            } else {
                if (mList.get(position).getRedeemOnNumber() != null && !mList.get(position).getRedeemOnNumber().isEmpty()) {
                    mNo = mList.get(position).getRedeemOnNumber();
                }
            }
            return mNo;
        }

        /**
         * Returns the custom filter so typing matches by number prefix instead of ArrayAdapter's
         * default toString matching.
         */
        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((MyWalletDetails.RedeemHistoryDetails)resultValue).getRedeemOnNumber();
            }

            // Case-insensitive prefix match on the redeem-on number, so "98" matches entries
            // beginning with 98; a null constraint gives empty results with count 0. Filter runs
            // this on a worker thread, and the single suggestions list is cleared and refilled on
            // each pass.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    suggestions.clear();
                    for (MyWalletDetails.RedeemHistoryDetails customer : mList) {
                        if (customer.getRedeemOnNumber().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(customer);
                            Log.i("suggestions", "" + customer.getRedeemOnNumber());
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            // When there are matches, the adapter's contents are replaced by them and observers
            // are notified; otherwise the data set is marked invalid.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<MyWalletDetails.RedeemHistoryDetails> filteredList = (ArrayList<MyWalletDetails.RedeemHistoryDetails>) results.values;
                if (results != null && results.count > 0) {
                    clear();
                    for (MyWalletDetails.RedeemHistoryDetails c : filteredList) {
                        add(c);
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Checks number, operator, circle and the amount field in that order and stops at the first
     * Validation call that fails. Only then come the balance and minimum rules, each reporting by
     * toast, with the first failure winning. Those rules pick prepaid or postpaid by rechargeType,
     * while the branch taken here follows isPrepaid.
     */
    public boolean checkValidation() {
        boolean ret = true;
        if (isPrepaid) {
            if (!Validation.isPhoneNumber(mobileNo, true, mContext))
                ret = false;
            else if (!Validation.hasSelectedOperator(selectOperrator, mContext))
                ret = false;
            else if (!Validation.hasSelectedCircle(selectCircle, mContext))
                ret = false;
            else if (!Validation.hasTruPrepaidRechargeAmount(editTextAmountPrepaid, textViewRechargeAmount, mContext))
                ret = false;
            else {

                // Balance rules use a fresh read of the stored balance: prepaid needs at least the
                // redeem limit and postpaid at least POSTPAID_RECHARGE_AMOUNT. With a limit of 50
                // and a balance of 40, the prepaid rule fails and the toast names 50.
                if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.prepaid)) && (getStoredWalletBalance() < (Float.parseFloat("" + Preferences.getRedeemLimit())))) {
                    ret = false;
                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.redeem_limit_error_msg), "" + Preferences.getRedeemLimit()), Toast.LENGTH_LONG).show();
                } else if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.postpaid)) && (getStoredWalletBalance() < POSTPAID_RECHARGE_AMOUNT)) {
                    ret = false;
                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.redeem_limit_error_msg), "" + POSTPAID_RECHARGE_AMOUNT), Toast.LENGTH_LONG).show();
                } else if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.prepaid)) && (Integer.parseInt(editTextAmountPrepaid.getText().toString().trim()) < 10)) {
                    // Amount minimums come next, 10 for prepaid and 100 for postpaid;
                    // Integer.parseInt expects a whole number here, so input like "10.5" throws
                    // rather than failing the check.
                    ret = false;
                    Toast.makeText(mContext, R.string.rechar_amount_error_msg, Toast.LENGTH_LONG).show();
                } else if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.postpaid)) && (Integer.parseInt(editTextAmountPrepaid.getText().toString().trim()) < 100)) {
                    ret = false;
                    Toast.makeText(mContext, R.string.rechar_amount_error_msg_for_postpaid, Toast.LENGTH_LONG).show();
                } else if (Float.parseFloat(editTextAmountPrepaid.getText().toString().trim()) > getStoredWalletBalance()) {
                    // Last, the amount may not exceed the stored balance: with a balance of 100,
                    // an amount of 120 fails and 100 passes, since only greater amounts are
                    // rejected.
                    ret = false;
                    Toast.makeText(mContext, String.format(mContext.getString(R.string.more_than_wallet_balance_error_msg), Preferences.getWalletBalance(mContext)), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Same order for postpaid, but the amount is checked with hasTruRechargeAmount on the
            // postpaid field, without the display text.
            if (!Validation.isPhoneNumber(mobileNo, true, mContext))
                ret = false;
            else if (!Validation.hasSelectedOperator(selectOperrator, mContext))
                ret = false;
            else if (!Validation.hasSelectedCircle(selectCircle, mContext))
                ret = false;
            else if (!Validation.hasTruRechargeAmount(editTextAmountPostpaid, mContext))
                ret = false;
            else {
                // The same balance and minimum rules follow, now reading editTextAmountPostpaid.
                if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.prepaid)) && (getStoredWalletBalance() < (Float.parseFloat("" + Preferences.getRedeemLimit())))) {
                    ret = false;
                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.redeem_limit_error_msg), "" + Preferences.getRedeemLimit()), Toast.LENGTH_LONG).show();
                } else if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.postpaid)) && (getStoredWalletBalance() < POSTPAID_RECHARGE_AMOUNT)) {
                    ret = false;
                    Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.redeem_limit_error_msg), "" + POSTPAID_RECHARGE_AMOUNT), Toast.LENGTH_LONG).show();
                } else if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.prepaid)) && (Integer.parseInt(editTextAmountPostpaid.getText().toString().trim()) < 10)) {
                    ret = false;
                    Toast.makeText(mContext, R.string.rechar_amount_error_msg, Toast.LENGTH_LONG).show();
                } else if (rechargeType.equalsIgnoreCase(mContext.getString(R.string.postpaid)) && (Integer.parseInt(editTextAmountPostpaid.getText().toString().trim()) < 100)) {
                    ret = false;
                    Toast.makeText(mContext, R.string.rechar_amount_error_msg_for_postpaid, Toast.LENGTH_LONG).show();
                } else if (Float.parseFloat(editTextAmountPostpaid.getText().toString().trim()) > getStoredWalletBalance()) {
                    ret = false;
                    Toast.makeText(mContext, String.format(mContext.getString(R.string.more_than_wallet_balance_error_msg), Preferences.getWalletBalance(mContext)), Toast.LENGTH_LONG).show();
                }
            }
        }
        return ret;
    }

    /**
     * Reads the balance afresh on each call and returns 0 when the stored text is not a number, so
     * the balance rules then fail instead of throwing.
     */
    private float getStoredWalletBalance() {
        try {
            return Float.parseFloat(Preferences.getWalletBalance(mContext));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Finds amt among the comma-separated options by case-insensitive text equality and selects
     * index + 1 to skip the placeholder, so options "10,20,50" with amt "50" select position 3,
     * and the spinner listener then fills the prepaid field. With no match, such as "55" or
     * "50.0", a toast is shown and the spinner is left as it was.
     */
    private void selectAmount(String amt) {
        int selectedPos = -1;
        String[] rechargeAmtOptArray = Preferences.getRechargeAmtOpt().split(",");
        if (rechargeAmtOptArray != null && rechargeAmtOptArray.length > 0) {
            for (int i = 0; i < rechargeAmtOptArray.length; i++) {
                if (rechargeAmtOptArray[i].equalsIgnoreCase(amt)) {
                    selectedPos = i;
                    break;
                }
            }
        }

        if (selectedPos == -1) {
            Toast.makeText(mContext, "Selected recharge amount option is not available right now.", Toast.LENGTH_LONG).show();
        } else {
            spinnerRechargeAmount.setSelection(selectedPos + 1);
        }
    }
}
