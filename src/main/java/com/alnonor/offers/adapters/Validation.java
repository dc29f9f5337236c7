package com.alnonor.offers.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;

import java.util.regex.Pattern;

public class Validation {

    // Regular Expression
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Exactly ten digits and nothing else, e.g. "9876543210".
     */
    private static final String PHONE_REGEX = "\\d{3}\\d{7}";
    // Error Messages
    private static final String REQUIRED_MSG = DONApplication.getInstance().getString(R.string.this_field_is_required);
    private static final String NOT_NULL_MSG = DONApplication.getInstance().getString(R.string.not_null_message);
    private static final String EMAIL_MSG = DONApplication.getInstance().getString(R.string.invalid_email);
    private static final String PHONE_MSG = DONApplication.getInstance().getString(R.string.require_ten_digit);
    private static final String UNSELECTED_OPERATOR_MSG = DONApplication.getInstance().getString(R.string.select_operator);
    private static final String UNSELECTED_CIRCLE_MSG = DONApplication.getInstance().getString(R.string.select_circle);
    public static final String ENTER_AMOUNT_MSG = DONApplication.getInstance().getString(R.string.enter_amount);
    private static final String inValidMoMsg = DONApplication.getInstance().getString(R.string.invalid_mobile_number);

    // check the given EditText is Email or not
    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
    }

    // check the given EditText is Phone Number or not
    public static boolean isPhoneNumber(EditText editText, boolean required, Context mContext) {
        return isValidPhoneNumber(editText, PHONE_REGEX, PHONE_MSG, required, mContext);
    }

    // check the given EditText is Phone Number or not
    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValidPhoneNumber(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    // call this method when you need to check phone number
    public static boolean isValidPhoneNumber(EditText editText, String regex, String errMsg, boolean required, Context context) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // text required and editText is blank, so return false
        if (!required || hasMobileNo(editText, context)) {
            // The leading-digit check runs before the pattern check, so a number starting with 0
            // to 6 gets the invalid-number message rather than the ten-digit one.
            if (required && !validNo(text)) {
                editText.setError(inValidMoMsg);
            } else if (required && !Pattern.matches(regex, text)) {
                editText.setError(errMsg);
            } else if (text.contains(" ")) {
                editText.setError(inValidMoMsg);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // call this method when you need to check phone number
    public static boolean isValidPhoneNumber(AutoCompleteTextView editText, String regex, String errMsg, boolean required, Context context, String num) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // text required and editText is blank, so return false
        if (!required || hasMobileNo(editText, context)) {
            if (required && !validNo(text)) {
                editText.setError(inValidMoMsg);
            } else if (required && !Pattern.matches(regex, text)) {
                editText.setError(errMsg);
            } else if (text.contains(" ")) {
                editText.setError(inValidMoMsg);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // call this method when you need to check phone number
    public static boolean isValidPhoneNumber(EditText editText, String regex, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // text required and editText is blank, so return false
        if (!required || hasText(editText)) {
            if (required && !validNo(text)) {
                editText.setError(inValidMoMsg);
            } else if (required && !Pattern.matches(regex, text)) {
                editText.setError(errMsg);
            } else if (text.contains(" ")) {
                editText.setError(inValidMoMsg);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Reports an empty field through a red hint instead of an error popup. The hint is only
     * visible while the field is empty.
     */
    private static boolean hasMobileNo(EditText editText, Context mContext) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        if (text.length() == 0) {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.red_button_color));
            editText.setHint("Please Enter Mobile No.");
        } else {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_color_light_gray));
            flag = true;
        }
        return flag;
    }

    // a mobile number must start with a digit of 7 or more
    private static boolean validNo(String number) {
        boolean flag = false;
        try {
            if (Integer.parseInt(String.valueOf(number.charAt(0))) >= 7) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // call this method when you need to check a percentage
    public static boolean isValidPercentage(EditText editText, String regex, String errMsg, boolean required) {
        // Not trimmed here, and no earlier error is cleared, unlike the other checks.
        String text = editText.getText().toString();
        boolean flag = false;
        // text required and editText is blank, so return false
        if (!required || hasText(editText)) {
            if (required && !Pattern.matches(regex, text)) {
                editText.setError(errMsg);
            } else if (text.length() == 0) {
                editText.setError(REQUIRED_MSG);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // call this method when you need to check email or phone number
    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // A field that is not required returns true whatever it holds, and the pattern is never
        // applied.
        if (!required || hasText(editText)) {
            if (required && !Pattern.matches(regex, text)) {
                editText.setError(errMsg);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // check the input field has any text or not
    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
        } else if (text.equalsIgnoreCase("NULL")) {
            editText.setError(NOT_NULL_MSG);
        } else {
            flag = true;
        }
        return flag;
    }

    // check the message field has any text or not
    public static boolean isMessage(final EditText etMessage, boolean required) {
        // The required flag is ignored. The field is always checked for text.
        return hasText(etMessage);
    }

    // check the input field holds a 4 digit OTP
    public static boolean hasOTPCode(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError("Enter OTP");
        } else if (text.length() != 4) {
            editText.setError("Enter 4 digit OTP");
        } else {
            flag = true;
        }
        return flag;
    }

    // check an operator has been selected
    public static boolean hasSelectedOperator(TextView editText, Context mContext) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.red_button_color));
            editText.setHint(DONApplication.getInstance().getString(R.string.please_select_operator));
        } else {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_color_light_gray));
            flag = true;
        }
        return flag;
    }

    // check the input field has any text or not
    public static boolean hasSelectedCircle(TextView editText, Context mContext) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.red_button_color));
            editText.setHint(DONApplication.getInstance().getString(R.string.please_select_circle));
        } else {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_color_light_gray));
            flag = true;
        }
        return flag;
    }


    // check the input field recharge amount
    public static boolean hasTruRechargeAmount(EditText editText, Context mContext) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        boolean flag = false;
        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.red_button_color));
            editText.setHint(DONApplication.getInstance().getString(R.string.please_select_amount));
        } else {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_color_light_gray));
            flag = true;
        }
        return flag;
    }

    // check the prepaid recharge amount
    public static boolean hasTruPrepaidRechargeAmount(EditText editText, TextView etCustomOperator, Context mContext) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        // Clears any earlier error on the second view as well, so a stale message does not stay on
        // it.
        etCustomOperator.setError(null);
        boolean flag = false;
        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.red_button_color));
            editText.setHint(DONApplication.getInstance().getString(R.string.please_select_amount));
            etCustomOperator.setHintTextColor(ContextCompat.getColor(mContext, R.color.red_button_color));
            etCustomOperator.setHint(DONApplication.getInstance().getString(R.string.please_select_amount));
        } else {
            editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_color_light_gray));
            etCustomOperator.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_color_light_gray));
            flag = true;
        }
        return flag;
    }

    public static boolean isPhoneNumberAutoCompleteTextview(AutoCompleteTextView edPhoneNumber, boolean required, Context mContext) {
        return isValidPhoneNumber(edPhoneNumber, PHONE_REGEX, PHONE_MSG, required, mContext, "");
    }

}
