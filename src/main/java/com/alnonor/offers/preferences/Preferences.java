/*
 * Stores the app's settings, flags, counters, cached server texts and user profile values in
 * Android SharedPreferences, with one static getter and one static setter per value. The values
 * are spread over many small private preferences files, each named by a constant declared at the
 * top or by a string literal, and each value sits under a key that often differs from its file
 * name, so a getter and its setter meet only while both use the same two strings. Every write goes
 * through commit(), which blocks the calling thread until the change reaches storage. Getters
 * return a fixed default when the key was never written. Two helpers turn comma-separated category
 * strings into de-duplicated lists, and clearUserPreferences empties the two category files.
 */
package com.alnonor.offers.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alnonor.offers.DONApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state: every member is static, and each call opens its file again by name.
 * getSharedPreferences caches one instance per name within the process, so these repeated lookups
 * do not reread storage after the first load.
 */
public class Preferences {

    /**
     * File names passed to getSharedPreferences. A getter finds what its setter wrote only when
     * both use the same constant here and the same key literal in their bodies, so renaming either
     * string orphans values already stored on devices.
     */
    private static final String NEWS_OVERLAY_STATUS = "news_overlay_seen_status";
    private static final String HOME_OVERLAY_STATUS = "home_overlay_seen_status";
    private static final String APPS_OVERLAY_STATUS = "apps_overlay_seen_status";
    private static final String COUPON_OVERLAY_STATUS = "coupon_overlay_seen_status";
    private static final String IS_USER_REGISTERED_PREFERENCE = "is_user_registered";
    /**
     * Names the file that getWelcomePageSkipped and setWelcomePageSkipped share for the
     * isWelcomePageSkippedNew key.
     */
    private static final String USER_REGISTRATION_STATUS = "registn_status";
    private static final String IS_WELCOME_ACTIVITY_OPENED = "is_before_activity_opened";
    private static final String USER_ID_PREFERENCE = "user_id";
    private static final String IS_COUPON_CATEGORY_SELCTED = "is_coupon_category_selected";
    private static final String MOBILE_NUMBER_PREFERENCE = "mobile_number";
    private static final String WALLET_BALANCE_PREFERENCE = "wallet_balance";
    private static final String TOTAL_EARNING_PREFERENCE = "total_earning";
    private static final String NEWS_CATEGORIES_PREFERENCE = "news_categories";
    private static final String IS_NEWS_CATEGORY_SELECTED_PREFERENCE = "is_news_categories_selected";
    private static final String COUPONS_CATEGORY_ID_PREFERENCE = "coupons_categories_id";
    private static final String GCM_TOKEN_PREFERENCE = "gcm_token";
    private static final String GCM_USER_ID_PREFERENCE = "gcm_user_id";
    private static final String REDEEM_LIMIT_PREFERENCE = "minimum_redeem_limit";
    private static final String REFERRAL_CODE_PREFERENCE = "referral_code";
    private static final String REFERRAL_AMOUNT_PREFERENCE = "referral_amount_pref";
    private static final String REFERRED_USER_AMOUNT_PREFERENCE = "referred_user_amount_pref";
    private static final String USER_NAME = "user_name";
    private static final String USER_SESSION_PREFERENCE = "user_session";
    /**
     * Serves as both the file name and the key in getRewardSessionTime and setRewardSessionTime,
     * so changing this text moves both at once and the old stored value is no longer read.
     */
    private static final String SESSION_TIME_PREFERENCE = "reward_session_time";
    /**
     * Like SESSION_TIME_PREFERENCE, doubles as file name and key for the reward session amount
     * pair.
     */
    private static final String SESSION_AMOUNT_PREFERENCE = "reward_session_amount";
    private static final String NEWS_TAB_ID_AND_TITLE = "news_tab_id_and_title";
    private static final String IS_FROM_SHORTCUT_APP = "is_from_shortcut_app";
    private static final String NEWS_LANGUAGE = "news_language";
    private static final String FIRST_APP_INSTALL_MSG_PREFERENCE = "first_app_install_msg_pref";
    private static final String GENDER = "gender";
    private static final String USER_SESSION_DATE = "user_session_date";
    private static final String EMAIL_ID_PREFERENCE = "email_id";
    private static final String SESSION_DISPLAY_MSG_PREFERENCE = "session_reward_display_msg";
    private static final String OTP_TIMER_COUNT = "otp_timer_count";
    private static final String LIST_ITEM_VISIBLE_COUNT = "list_item_visible_count";
    private static final String SESSION_TIME_SPEND_AS_GUEST = "session_time_spend_as_guest";
    private static final String IS_APP_INSTALLED = "is_app_installed";
    private static final String IS_FIRST_APP_INSTALLED = "first_app_installed";
    private static final String APP_GOTO_BACKGROUND_TIME_PREFERENCE = "app_go_to_background_time";
    /**
     * getState and setState use this text as both the file name and the key, so the stored entry
     * is the key State inside the file State.
     */
    private static final String STATE_VALUE = "State";
    private static final String DOB = "dob";
    private static final String IS_USER_REWARDED_TODAY_BY_DAILY_BONUS = "user_rewarded_today_by_daily_bonus";

    private static final String IS_APP_INSTALLED_FOR_DAILY_BONUS = "is_app_installed_for_daily_bonus";

    private static final String INSTALLED_PACKAGES = "installed_packages_names";
    private static final String APP_OPENED_COUNT = "app_opened_count";
    private static final String CONTACTS_SENT_TO_SERVER = "contacts_sent_to_server";
    private static final String APP_DETAILS_SEND_DATE = "app_details_send_date";

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    private static final String UPDATE_DENIAL_DATE = "update_denial_date";

    private static final String STATE_NEWS_TAB_STATUS = "state_news_tab_status";

    private static final String STATE_NAME = "state_name";

    private static final String TEXT_TAGS = "text_tags";
    private static final String IMAGE_TAGS = "image_tags";
    private static final String TAG_FETCHED_DATE = "tag_fetched_date";

    private static final String FUN_FEED_FILTER_SWITCH_STATUS = "fun_feed_filter_switch_status";

    private static final String STORAGE_PERMISSION_STATUS = "storage_permission_status";
    private static final String VIDEO_SECTION = "video_section";
    /**
     * Begins with a lower-case l; getloadItemImageStatus and setLoadItemImageStatus both open the
     * file through this constant.
     */
    private static final String lOAD_ITEM_IMAGE = "load_item_image";

    /**
     * Reads through the supplied context, while the setter goes through
     * DONApplication.getInstance(); both open the file by the same name. Returns false until true
     * has been stored, and a null context throws NullPointerException before any lookup.
     */
    public static boolean isNewsOverlaySeenAlready(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEWS_OVERLAY_STATUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("news_overlay_seen", false);
    }

    /**
     * Overwrites the news_overlay_seen key. commit() blocks until the write reaches storage, so
     * the value survives even if the process dies right after this call returns.
     */
    public static void setNewsOverlaySeenStatus(Context context, boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_OVERLAY_STATUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("news_overlay_seen", isRegistered);
        editor.commit();
    }

    /**
     * Returns false on a fresh install or after data is cleared, so the coupon overlay counts as
     * unseen until setCouponOverlaySeenStatus stores true.
     */
    public static boolean isCouponOverlaySeenAlready(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(COUPON_OVERLAY_STATUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("coupon_overlay_seen", false);
    }

    public static void setCouponOverlaySeenStatus(Context context, boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(COUPON_OVERLAY_STATUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("coupon_overlay_seen", isRegistered);
        editor.commit();
    }

    /**
     * False until setUserRegistered stores true. A fresh install or cleared app data therefore
     * reads as unregistered, whatever the server knows about the user.
     */
    public static boolean isUserRegistered(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_USER_REGISTERED_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("userRegistered", false);
    }

    /**
     * Writes the userRegistered key that isUserRegistered reads. Callers that also store an id,
     * name or number do so in separate files with separate commits, so these values are not
     * updated together.
     */
    public static void setUserRegistered(Context context, boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_USER_REGISTERED_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("userRegistered", isRegistered);
        editor.commit();
    }

    /**
     * Stored as an int under uid. getUserId returns -1 when nothing was stored, so -1 is the only
     * value that signals a missing id; storing -1 here makes a real id indistinguishable from
     * none.
     */
    public static void setUserId(Context context, int userId) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_ID_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("uid", userId);
        editor.commit();
    }

    /**
     * Returns the uid int, or -1 when setUserId was never called or the data was cleared.
     */
    public static int getUserId(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_ID_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("uid", -1);
    }

    /**
     * Editor.putString treats a null value like remove(), so passing null deletes the number and
     * getMobileNumber falls back to the empty string.
     */
    public static void setMobileNumber(Context context, String mobileNumber) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(MOBILE_NUMBER_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mobile_no", mobileNumber);
        editor.commit();
    }

    /**
     * Returns the empty string both for a number that was never set and for one removed by storing
     * null, so callers cannot tell the two apart.
     */
    public static String getMobileNumber(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(MOBILE_NUMBER_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("mobile_no", "");
    }

    /**
     * File and key share the text user_name, the file coming from the USER_NAME constant. An empty
     * result from getUserName means unset or removed.
     */
    public static void setUserName(Context context, String userName) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_name", userName);
        editor.commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("user_name", "");
    }


    /**
     * Uses the literal user_adult as both file name and key instead of a constant, so the getter
     * and setter must keep the same spelling in all four places.
     */
    public static void setUserAdult(Context context, String adult) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("user_adult", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_adult", adult);
        editor.commit();
    }

    /**
     * Defaults to "1" rather than empty, so a user who never set the value reads as "1". Storing
     * null removes the key and brings "1" back.
     */
    public static String getUserAdult(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("user_adult", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("user_adult", "1");
    }

    /**
     * File loc holds the key location. The setter takes a Context while getLocation takes none,
     * but both reach the same file through DONApplication.getInstance().
     */
    public static void setLocation(Context context, String location) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("loc", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("location", location);
        editor.commit();
    }

    /**
     * Returns the stored string as given to setLocation, or empty when none was stored.
     */
    public static String getLocation() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("loc", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("location", "");
    }


    /**
     * STATE_VALUE serves as both the file name and the key, so the put and the get both use the
     * text State.
     */
    public static void setState(String state) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STATE_VALUE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STATE_VALUE, state);
        editor.commit();
    }

    /**
     * Empty when no state was saved. This is a different file from STATE_NAME, so
     * getSavedStateName and getState can hold different values.
     */
    public static String getState() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STATE_VALUE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(STATE_VALUE, "");
    }


    /**
     * Coordinates are kept as strings exactly as passed, with no parsing or range check. Callers
     * must convert them, for example with Double.parseDouble, and handle the empty default, which
     * would throw NumberFormatException there.
     */
    public static void setLatitude(Context context, String latitude) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(LATITUDE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("latitude", latitude);
        editor.commit();
    }

    /**
     * Returns the latitude text, or empty when nothing was stored.
     */
    public static String getLatitude() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(LATITUDE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("latitude", "");
    }

    /**
     * Mirrors setLatitude in its own file. Latitude and longitude are written by separate commits,
     * so the pair is not updated as one unit.
     */
    public static void setLongitude(Context context, String longitude) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(LONGITUDE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("longitude", longitude);
        editor.commit();
    }

    /**
     * Returns the longitude text, or the empty string when setLongitude never ran.
     */
    public static String getlongitude() {

        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(LONGITUDE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("longitude", "");
    }
    /**
     * Stores the value under op_circle in the operator file. The value is an opaque string; no
     * splitting or checking happens here.
     */
    public static void setOperatorNcircle(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("operator", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("op_circle", value);
        editor.commit();
    }

    /**
     * Returns op_circle from the operator file, empty when unset.
     */
    public static String getOperatorNcircle() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("operator", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("op_circle", "");
    }

    /**
     * Keeps the date as whatever string the caller passes, and getOperatorUpdatedDate returns it
     * unchanged, so callers comparing dates must write and read it in the same format.
     */
    public static void setOperatorUpdatedDate(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("operator_updated", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("operator_updated_date", value);
        editor.commit();
    }

    public static String getOperatorUpdatedDate() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("operator_updated", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("operator_updated_date", "");
    }

    /**
     * Gender is stored as free text; getGender returns the empty string when it was never set or
     * was removed by storing null.
     */
    public static void setGender(Context context, String gender) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(GENDER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gender", gender);
        editor.commit();
    }

    public static String getGender(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(GENDER, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("gender", "");
    }

    /**
     * Stores the address under email_id in the EMAIL_ID_PREFERENCE file. No format check is made,
     * and null removes it so getEmailId returns empty.
     */
    public static void setEmailId(Context context, String emailId) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(EMAIL_ID_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email_id", emailId);
        editor.commit();
    }

    public static String getEmailId(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(EMAIL_ID_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("email_id", "");
    }

    /**
     * Returns the raw comma-separated id string that getUserCouponsCategoriesList splits. Empty
     * means no categories are stored, including right after clearUserPreferences.
     */
    public static String getCouponsCategories(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(COUPONS_CATEGORY_ID_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("coupon_category_id", "");
    }

    /**
     * Replaces the whole string on each call, so adding one id means reading the current string,
     * joining the new id with a comma and writing it all back.
     */
    public static void setCouponsCategories(Context context, String categoryId) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(COUPONS_CATEGORY_ID_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("coupon_category_id", categoryId);
        editor.commit();
    }

    /**
     * Flag kept in its own file, apart from the category ids. clearUserPreferences empties the id
     * file but leaves this flag as it was.
     */
    public static boolean isCouponCategoryAlreadySelected(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_COUPON_CATEGORY_SELCTED, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isCategoryAlreadySelected", false);
    }

    /**
     * Writes the isCategoryAlreadySelected key read by isCouponCategoryAlreadySelected.
     */
    public static void setCouponCategorySelected(Context context, boolean isCategoryAlreadySelected) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_COUPON_CATEGORY_SELCTED, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isCategoryAlreadySelected", isCategoryAlreadySelected);
        editor.commit();
    }

    /**
     * News counterpart of isCouponCategoryAlreadySelected; false until setNewsCategorySelected
     * stores true.
     */
    public static boolean isNewsCategoryAlreadySelected(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_NEWS_CATEGORY_SELECTED_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isNewsCategoryAlreadySelected", false);
    }

    public static void setNewsCategorySelected(Context context, boolean isCategoryAlreadySelected) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_NEWS_CATEGORY_SELECTED_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isNewsCategoryAlreadySelected", isCategoryAlreadySelected);
        editor.commit();
    }

    /**
     * Empties the news-category and coupon-category files with two separate commits. Afterwards
     * getNewsCategories and getCouponsCategories return empty strings and both list helpers return
     * empty lists, while every other stored value, including the two selected flags, stays as it
     * was.
     */
    public static void clearUserPreferences() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_CATEGORIES_PREFERENCE, Activity.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
        SharedPreferences couponCatSharedPreferences = DONApplication.getInstance().getSharedPreferences(COUPONS_CATEGORY_ID_PREFERENCE, Activity.MODE_PRIVATE);
        couponCatSharedPreferences.edit().clear().commit();
    }

    /**
     * Raw string under news_categories; empty when unset or cleared by clearUserPreferences.
     */
    public static String getNewsCategories(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_CATEGORIES_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("news_categories", "");
    }

    /**
     * Replaces the whole string. getUserNewsCategoriesList splits it on commas without trimming,
     * so ids should be joined with bare commas and no spaces.
     */
    public static void setNewsCategories(Context context, String newsCategories) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_CATEGORIES_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("news_categories", newsCategories);
        editor.commit();
    }

    /**
     * Splits on commas and keeps only the first occurrence of each id in its original order. For
     * example, "3,5,3,,7," splits into 3, 5, 3, "", 7, because String.split drops only trailing
     * empty pieces, and the result is [3, 5, "", 7].
     */
    public static List<String> getUserNewsCategoriesList(Context context) {
        String newsCategories = getNewsCategories(context);
        List<String> categoriesList = new ArrayList<>();
        // This guard is needed because "".split(",") returns one empty element, which would
        // otherwise put "" into the list when nothing is stored.
        if (!newsCategories.isEmpty()) {
            String[] split = newsCategories.split(",");
            // Arrays.asList only wraps the array as a fixed-size view. The result is built in a
            // fresh ArrayList, so callers may add to or remove from it.
            List<String> arrayList =
                    Arrays.asList(split);
            for (String categoryId : arrayList) {
                // List.contains compares exactly and scans the whole list on each call, so " 5"
                // and "5" count as different ids, and the cost grows with the square of the number
                // of ids.
                if (!categoriesList.contains(categoryId)) categoriesList.add(categoryId);
            }
        }
        return categoriesList;
    }

    /**
     * Applies the same split and de-duplication as getUserNewsCategoriesList to the coupon string;
     * for example, "12,12,4" yields [12, 4] and an empty string yields an empty list.
     */
    public static List<String> getUserCouponsCategoriesList(Context context) {
        String couponsCategories = getCouponsCategories(context);
        List<String> couponCategoriesList = new ArrayList<>();
        // Skips splitting when nothing is stored, for the same reason as the news variant:
        // splitting "" would yield a single empty id.
        if (!couponsCategories.isEmpty()) {
            String[] split = couponsCategories.split(",");
            List<String> arrayList =
                    Arrays.asList(split);
            for (String categoryId : arrayList) {
                if (!couponCategoriesList.contains(categoryId))
                    couponCategoriesList.add(categoryId);
            }
        }
        return couponCategoriesList;
    }

    /**
     * The balance is stored as text under wallet_amount. getWalletBalance returns "0" when unset,
     * so callers that parse it get zero instead of a NumberFormatException on empty input.
     */
    public static void setWalletBalance(Context context, String walletBalance) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(WALLET_BALANCE_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wallet_amount", walletBalance);
        editor.commit();
    }

    /**
     * Total earning lives in a separate file from the wallet balance, and each is committed on its
     * own, so updating both takes two calls.
     */
    public static void setTotalEarning(Context context, String totalEarning) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(TOTAL_EARNING_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("earn_amount", totalEarning);
        editor.commit();
    }

    /**
     * Reads through the passed context rather than DONApplication.getInstance() as the setter
     * does, opening the same named file. A null context throws NullPointerException; with nothing
     * stored it returns "0".
     */
    public static String getWalletBalance(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WALLET_BALANCE_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("wallet_amount", "0");
    }

    /**
     * Returns earn_amount as text, "0" when never stored.
     */
    public static String getTotalEarning(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(TOTAL_EARNING_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("earn_amount", "0");
    }

    /**
     * Empty string means no token has been stored yet, or it was removed by storing null.
     */
    public static String getGCMToken() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(GCM_TOKEN_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("gcm_token", "");
    }

    /**
     * Overwrites any previous token; passing null removes the key so getGCMToken returns empty
     * again.
     */
    public static void setGCMToken(String gcmToken) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(GCM_TOKEN_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gcm_token", gcmToken);
        editor.commit();
    }

    /**
     * The key is simply code inside the referral-code file; returns empty until setReferralCode
     * runs.
     */
    public static String getReferralCode() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REFERRAL_CODE_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("code", "");
    }

    public static void setReferralCode(String code) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REFERRAL_CODE_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("code", code);
        editor.commit();
    }

    /**
     * Amount stored as text with default "10"; callers must parse it before doing arithmetic.
     */
    public static String getReferralBonus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REFERRAL_AMOUNT_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("referral_amount", "10");
    }

    /**
     * Stores the string passed as code under referral_amount, where getReferralBonus reads it
     * back.
     */
    public static void setReferralBonus(String code) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REFERRAL_AMOUNT_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("referral_amount", code);
        editor.commit();
    }

    /**
     * Returns referred_user_amount as text, "15" when nothing has been stored.
     */
    public static String getReferredUserBonus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REFERRED_USER_AMOUNT_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("referred_user_amount", "15");
    }

    /**
     * Stores the string passed as code under referred_user_amount; null removes it and restores
     * the "15" default.
     */
    public static void setReferredUserBonus(String code) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REFERRED_USER_AMOUNT_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("referred_user_amount", code);
        editor.commit();
    }


    /**
     * Counter defaulting to 0. Changing it takes a read here followed by
     * setInterstitialViewOnContentCount, because no method in this class increments in place.
     */
    public static int getInterstitialViewOnContentCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Interstitial_View_Count", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("InterstitialViewCount", 0);
    }

    /**
     * Overwrites the InterstitialViewCount int with the given value; it is not added to the old
     * one.
     */
    public static void setInterstitialViewOnContentCount(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Interstitial_View_Count", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("InterstitialViewCount", count);
        editor.commit();
    }

    /**
     * Returns the redeem_limit int, 30 until setRedeemLimit stores another value.
     */
    public static int getRedeemLimit() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REDEEM_LIMIT_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("redeem_limit", 30);
    }

    public static void setRedeemLimit(int limit) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(REDEEM_LIMIT_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("redeem_limit", limit);
        editor.commit();
    }

    /**
     * Kept apart from setUserId in its own file. getGcmUserId defaults to 1, not to -1 as
     * getUserId does, so the two missing-value checks differ.
     */
    public static void setGcmUserId(Context context, int userId) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(GCM_USER_ID_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("gcm_uid", userId);
        editor.commit();
    }

    /**
     * Returns gcm_uid, or 1 when nothing is stored.
     */
    public static int getGcmUserId(Context context) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(GCM_USER_ID_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("gcm_uid", 1);
    }

    /**
     * Long under the key time, 0 until first stored. Note that getUserSessionDate and this value
     * live in different files and are committed separately.
     */
    public static long getUserSessionTotalTime() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_SESSION_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getLong("time", 0l);
    }

    /**
     * Replaces the stored total; any accumulation must be done by the caller before passing the
     * new value.
     */
    public static void setUserSessionTotalTime(long time) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_SESSION_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("time", time);
        editor.commit();
    }

    /**
     * Stored as a string but returned as an int through Integer.parseInt: when unset, "300" gives
     * 300; after setRewardSessionTime("600") it gives 600; a stored "" or "5 min" throws
     * NumberFormatException here, not in the setter.
     */
    public static int getRewardSessionTime() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_TIME_PREFERENCE, Activity.MODE_PRIVATE);
        String time = sharedPreferences.getString(SESSION_TIME_PREFERENCE, "300");
        return Integer.parseInt(time);
    }

    /**
     * Takes a String, so no validation happens on write; a bad value only fails later in
     * getRewardSessionTime. Passing null removes the key and brings back the 300 default.
     */
    public static void setRewardSessionTime(String rewardSessionTime) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_TIME_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_TIME_PREFERENCE, rewardSessionTime);
        editor.commit();
    }

    /**
     * Same string-to-int scheme as getRewardSessionTime with default "2": unset returns 2, and a
     * stored "abc" throws NumberFormatException.
     */
    public static int getRewardSessionAmount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_AMOUNT_PREFERENCE, Activity.MODE_PRIVATE);
        String amount = sharedPreferences.getString(SESSION_AMOUNT_PREFERENCE, "2");
        return Integer.parseInt(amount);
    }

    /**
     * Stores the amount text unchecked; null removes it and restores the default of 2.
     */
    public static void setRewardSessionAmount(String rewardSessionAmount) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_AMOUNT_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_AMOUNT_PREFERENCE, rewardSessionAmount);
        editor.commit();
    }

    /**
     * Defaults to " / " (space, slash, space), so a caller splitting on "/" with nothing stored
     * gets two one-space parts rather than an empty array or an exception.
     */
    public static String getNewsTabIdAndTitle() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_TAB_ID_AND_TITLE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("tabIdAndTitle", " / ");
    }

    /**
     * Stores the combined id-and-title string verbatim; neither method splits or checks it.
     */
    public static void setNewsTabIdAndTitle(String tabIdAndTitle) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_TAB_ID_AND_TITLE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tabIdAndTitle", tabIdAndTitle);
        editor.commit();
    }

    /**
     * False until fromShortCutApp(true) has been called.
     */
    public static boolean isFromShortCutApp() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_FROM_SHORTCUT_APP, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("fromShortCutApp", false);
    }

    /**
     * Writes the fromShortCutApp key that isFromShortCutApp reads; the flag stays set across
     * restarts until it is written false.
     */
    public static void fromShortCutApp(boolean flag) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_FROM_SHORTCUT_APP, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("fromShortCutApp", flag);
        editor.commit();
    }

    /**
     * Empty string when no news language was chosen.
     */
    public static String getNewsLanguage() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_LANGUAGE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("language", "");
    }

    public static void setNewsLanguage(String language) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(NEWS_LANGUAGE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("language", language);
        editor.commit();
    }


    /**
     * Message text kept in the SESSION_DISPLAY_MSG_PREFERENCE file under reward_msg;
     * getRewardDisplayMessage returns empty until set.
     */
    public static void setRewardDisplayMessage(String reward_msg) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_DISPLAY_MSG_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("reward_msg", reward_msg);
        editor.commit();
    }


    public static String getRewardDisplayMessage() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_DISPLAY_MSG_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("reward_msg", "");
    }

    /**
     * Boolean under session_time_as_guest; isSessionTimeSpendAsGuest returns false until true is
     * stored.
     */
    public static void setSessionTimeSpendAsGuest(boolean flag) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_TIME_SPEND_AS_GUEST, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("session_time_as_guest", flag);
        editor.commit();
    }

    public static boolean isSessionTimeSpendAsGuest() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(SESSION_TIME_SPEND_AS_GUEST, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("session_time_as_guest", false);
    }

    /**
     * Stores the int read by getListItemVisibleCount, which defaults to 7 when never stored.
     */
    public static void setListItemVisibleCount(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(LIST_ITEM_VISIBLE_COUNT, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("list_visible_item_count", count);
        editor.commit();
    }

    public static int getListItemVisibleCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(LIST_ITEM_VISIBLE_COUNT, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("list_visible_item_count", 7);
    }

    /**
     * Stores the int read by getOTPTimerCount, which defaults to 300 when never stored.
     */
    public static void setOTPTimerCount(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(OTP_TIMER_COUNT, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("otp_timer_count", count);
        editor.commit();
    }

    public static int getOTPTimerCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(OTP_TIMER_COUNT, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("otp_timer_count", 300);
    }


    /**
     * Separate from setIsFirstAppInstalled, which uses another file and whose getter defaults to
     * true, whereas isAppInstalled defaults to false.
     */
    public static void setIsAppInstalled(boolean isAppInstalled) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_APP_INSTALLED, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_app_installed", isAppInstalled);
        editor.commit();
    }

    public static boolean isAppInstalled() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_APP_INSTALLED, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_app_installed", false);
    }

    /**
     * Keeps the date as the caller's string. getUserSessionDate returns empty until set, so
     * comparing it with today's string reports a mismatch on first run.
     */
    public static void setUserSessionDate(String sessionDate) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_SESSION_DATE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("session_date", sessionDate);
        editor.commit();
    }

    public static String getUserSessionDate() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_SESSION_DATE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("session_date", "");
    }

    /**
     * Uses file Contest_id_key and key contest_id; getLastContestId returns empty when no id has
     * been recorded.
     */
    public static void setLastContestId(String id) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Contest_id_key", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("contest_id", id);
        editor.commit();
    }

    public static String getLastContestId() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Contest_id_key", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("contest_id", "");
    }


    /**
     * Paired with getFirstAppInstallMessage, which appears further down in the class, after the
     * notification switches.
     */
    public static void setFirstAppInstallMessage(String msg) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(FIRST_APP_INSTALL_MSG_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("first_app_install_msg", msg);
        editor.commit();
    }
    /**
     * Master switch read by getNotificationSetting with default true, so notifications count as
     * enabled until a caller stores false.
     */
    public static void setNotificationSetting(boolean status)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NotificationSetting1", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("NotificationSetting", status);
        editor.commit();
    }
    public static boolean getNotificationSetting()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NotificationSetting1", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("NotificationSetting",true);
    }


    /**
     * News switch, default true. It is stored independently of the master switch, so enabling or
     * disabling one never changes the other.
     */
    public static void setNewsNotificationSetting(boolean status)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewsNotificationSetting1", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("NewsNotificationSetting", status);
        editor.commit();
    }
    public static boolean getNewsNotificationSetting()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewsNotificationSetting1", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("NewsNotificationSetting",true);
    }


    /**
     * Offers switch in its own file, default true, independent of the master and news switches.
     */
    public static void setOffersNotificationSetting(boolean status)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("OffersNotificationSetting1", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("OffersNotificationSetting", status);
        editor.commit();
    }
    public static boolean getOffersNotificationSetting()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("OffersNotificationSetting1", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("OffersNotificationSetting",true);
    }


    /**
     * Viral story switch in its own file, default true.
     */
    public static void setViralstoryNotificationSetting(boolean status)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralstoryNotificationSetting1", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ViralstoryNotificationSetting", status);
        editor.commit();
    }
    public static boolean getViralstoryNotificationSetting()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralstoryNotificationSetting1", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ViralstoryNotificationSetting",true);
    }
    /**
     * Returns the message stored by setFirstAppInstallMessage, or empty.
     */
    public static String getFirstAppInstallMessage() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(FIRST_APP_INSTALL_MSG_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("first_app_install_msg", "");
    }

    /**
     * isFirstAppInstalled reads true until this method stores false, which is the reverse default
     * of isAppInstalled.
     */
    public static void setIsFirstAppInstalled(boolean isAppInstalled) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_FIRST_APP_INSTALLED, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_first_app_installed", isAppInstalled);
        editor.commit();
    }

    public static boolean isFirstAppInstalled() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_FIRST_APP_INSTALLED, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_first_app_installed", true);
    }

    /**
     * Saves the time as a long under goto_background_time; the value is whatever the caller
     * passes, with no conversion.
     */
    public static void setAppGoToBackgroundTime(long goToBackgroundTimeMillis) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(APP_GOTO_BACKGROUND_TIME_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("goto_background_time", goToBackgroundTimeMillis);
        editor.commit();
    }

    /**
     * Default is the current time from new Date().getTime(), evaluated on each call, so with
     * nothing stored, now minus this value is near 0 rather than the whole epoch offset. Example:
     * a stored 1000 with a current time of 61000 gives 60000 ms elapsed.
     */
    public static long getAppGoToBackgroundTime() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(APP_GOTO_BACKGROUND_TIME_PREFERENCE, Activity.MODE_PRIVATE);
        return sharedPreferences.getLong("goto_background_time", new Date().getTime());
    }

    /**
     * Plain flag under user_rewarded_today. Nothing in this class resets it when the day changes,
     * so a caller must write false again to make it read as not rewarded.
     */
    public static void setIsUserRewardedTodayByDailyBonus(boolean isUserRewarded) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_USER_REWARDED_TODAY_BY_DAILY_BONUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("user_rewarded_today", isUserRewarded);
        editor.commit();
    }

    public static boolean isUserRewardedTodayByDailyBonus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_USER_REWARDED_TODAY_BY_DAILY_BONUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("user_rewarded_today", false);
    }

    /**
     * Stores the whole package list as one string in whatever format the caller uses;
     * getInstallAppsPkgName returns it unchanged, or empty.
     */
    public static void setInstallAppsPkgName(String packages) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(INSTALLED_PACKAGES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("installed_pkg", packages);
        editor.commit();
    }

    public static String getInstallAppsPkgName() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(INSTALLED_PACKAGES, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("installed_pkg", "");
    }


    /**
     * Literal file app_name with key appname; a null value removes the key so the getter returns
     * empty.
     */
    public static void setInstallAppName(String packages) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_name", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appname", packages);
        editor.commit();
    }

    public static String getInstallAppName() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_name", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("appname", "");
    }


    /**
     * Boolean under is_app_installed_for_daily, read by isAppInstalledForDailyBonus with default
     * false.
     */
    public static void setAppInstalledForDailyBonus(boolean status) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_APP_INSTALLED_FOR_DAILY_BONUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_app_installed_for_daily", status);
        editor.commit();
    }

    public static boolean isAppInstalledForDailyBonus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IS_APP_INSTALLED_FOR_DAILY_BONUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_app_installed_for_daily", false);

    }

    /**
     * File and key share the text SystemPermissionAccepted; isSystemPermissionAccepted returns
     * false until true is stored.
     */
    public static void setSystemPermissionAccepted(boolean status) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SystemPermissionAccepted", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SystemPermissionAccepted", status);
        editor.commit();
    }
    public static boolean isSystemPermissionAccepted() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SystemPermissionAccepted", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("SystemPermissionAccepted", false);

    }


    /**
     * Flag in file FiveMinutesCompleted; isFiveMinutesCompleted returns false until true is
     * stored.
     */
    public static void setFiveMinutesCompleted(boolean status) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FiveMinutesCompleted", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FiveMinutesCompleted", status);
        editor.commit();
    }
    public static boolean isFiveMinutesCompleted() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FiveMinutesCompleted", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("FiveMinutesCompleted", false);

    }  public static String getExitMsgAfterFiveMin() {
        // File and key share the text ExitMsgAfterFiveMin; returns empty until
        // setExitMsgAfterFiveMin runs.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ExitMsgAfterFiveMin", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("ExitMsgAfterFiveMin", "");

    }
    public static void setExitMsgAfterFiveMin(String packages) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ExitMsgAfterFiveMin", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ExitMsgAfterFiveMin", packages);
        editor.commit();
    }

    /**
     * Returns the postpaid_limit int, 100 when nothing has been stored.
     */
    public static int getPostpaidLimit() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("postpaid_limit", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("postpaid_limit", 100);
    }

    public static void setPostpaidLimit(int limit) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("postpaid_limit", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("postpaid_limit", limit);
        editor.commit();
    }

    /**
     * isWelcomePageVisible returns true until this stores false, so a fresh install treats the
     * welcome page as visible.
     */
    public static void setWelcomePageVisible(boolean status)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomePageVisible", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("WelcomePageVisible", status);
        editor.commit();
    }
    public static boolean isWelcomePageVisible()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomePageVisible", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("WelcomePageVisible",true);
    }

    /**
     * Reads isWelcomePageSkippedNew from the USER_REGISTRATION_STATUS file; false until
     * setWelcomePageSkipped stores true.
     */
    public static boolean getWelcomePageSkipped(Context context)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_REGISTRATION_STATUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isWelcomePageSkippedNew",false);
    }

    /**
     * Writes the isWelcomePageSkippedNew key in the same file that getWelcomePageSkipped reads.
     */
    public static void setWelcomePageSkipped(Context context,boolean skipped)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(USER_REGISTRATION_STATUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isWelcomePageSkippedNew", skipped);
        editor.commit();
    }

    /**
     * Key setOfferLikedCount in file offer_count; the count is replaced, not added to, and
     * getOfferLikedCount returns 0 when unset.
     */
    public static void setOfferLikedCount(int count)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("offer_count", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("setOfferLikedCount", count);
        editor.commit();
    }
    public static int getOfferLikedCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("offer_count", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("setOfferLikedCount",0);
    }

    /**
     * Stores the URL text under ProfileImageUrl; getProfileImageUrl returns empty until set, and
     * null removes it.
     */
    public static void setProfileImageUrl(String imgUrl) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("profile_image", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ProfileImageUrl", imgUrl);
        editor.commit();
    }

    public static String getProfileImageUrl()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("profile_image", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("ProfileImageUrl","");
    }

    /**
     * Stores shareCount as given; getShareCount returns 0 when nothing has been stored.
     */
    public static void setShareCount(int count)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("share_count", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("shareCount", count);
        editor.commit();
    }
    public static int getShareCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("share_count", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("shareCount",0);
    }

    /**
     * Stores NewsAndStoryReadCount in file news_story_count; getNewsAndStoryReadCount defaults to
     * 0.
     */
    public static void setNewsAndStoryReadCount(int count)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("news_story_count", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("NewsAndStoryReadCount", count);
        editor.commit();
    }
    public static int getNewsAndStoryReadCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("news_story_count", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("NewsAndStoryReadCount",0);
    }

    /**
     * The key isTakenLoyaltyBonusToday holds a date string, not a boolean;
     * getLoyaltyBonusMsgShowingDate returns empty until set, so any date comparison fails on first
     * run.
     */
    public static void setLoyaltyBonusMsgShowingDate(String msgDate)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("loyalty_bonus_date", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isTakenLoyaltyBonusToday", msgDate);
        editor.commit();
    }
    public static String getLoyaltyBonusMsgShowingDate()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("loyalty_bonus_date", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("isTakenLoyaltyBonusToday","");
    }
// fb page liked
    public static void setFBPageLiked(boolean isLiked)
    {
        // Flag under FBPageLiked; isFBPageLiked returns false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("fb_page_liked", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FBPageLiked", isLiked);
        editor.commit();
    }
    public static boolean isFBPageLiked()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("fb_page_liked", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("FBPageLiked",false);
    }

    public static void setFBPageShowAgain(boolean isLiked)
    {
        // getFBPageShowAgain returns true until this stores false.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("fb_page_show_again", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FBPageShowAgain", isLiked);
        editor.commit();
    }
    public static boolean getFBPageShowAgain()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("fb_page_show_again", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("FBPageShowAgain",true);
    }
//check if app used for five minutes only with no internet
    public static void setAppUsedFiveMinWithoutInternet(boolean isUsed)
    {
        // Pairs with setAppUsedFiveMinWithoutInternetDate, which is kept in another file, so the
        // flag and its date are committed by separate calls.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_used_five_minute_without_internet", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AppUsedFiveMinWithoutInternet", isUsed);
        editor.commit();
    }
    public static boolean getAppUsedFiveMinWithoutInternet()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_used_five_minute_without_internet", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AppUsedFiveMinWithoutInternet",false);
    }

    public static void setAppUsedFiveMinWithoutInternetDate(String date)
    {
        // Stores the date text read by getAppUsedFiveMinWithoutInternetDate, empty when unset.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_used_five_minute_without_internet_date", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AppUsedFiveMinWithoutInternetDate", date);
        editor.commit();
    }
    public static String getAppUsedFiveMinWithoutInternetDate()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_used_five_minute_without_internet_date", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("AppUsedFiveMinWithoutInternetDate","");
    }

    public static void setHideTimerIfUsedWithNoInternet(boolean isUsed)
    {
        // File name getHideTimerIfUsedWithNoInternet with key HideTimerIfNoInternet; the getter
        // below uses the same two strings and defaults to false.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("getHideTimerIfUsedWithNoInternet", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HideTimerIfNoInternet", isUsed);
        editor.commit();
    }
    public static boolean getHideTimerIfUsedWithNoInternet()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("getHideTimerIfUsedWithNoInternet", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("HideTimerIfNoInternet",false);
    }

    /**
     * Flag under WiFiEnabledHasDisplayToday, default false. Nothing here clears it on a new day;
     * callers must write false themselves.
     */
    public static void setWiFiEnabledHasDisplayToday(boolean isWiFiEnabled) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WiFiEnabledHasDisplayToday", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("WiFiEnabledHasDisplayToday", isWiFiEnabled);
        editor.commit();
    }
    public static boolean getWiFiEnabledHasDisplayToday() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WiFiEnabledHasDisplayToday", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("WiFiEnabledHasDisplayToday",false);
    }

    /**
     * Key eligibleForContest in file isEligibleForContest; isEligibleForContest returns true until
     * false is stored.
     */
    public static void setIsEligibleForContest(boolean isEligibleForContest) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isEligibleForContest", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("eligibleForContest", isEligibleForContest);
        editor.commit();
    }
    public static boolean isEligibleForContest() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isEligibleForContest", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("eligibleForContest",true);
    }
    /**
     * isContestToday returns true until this stores false.
     */
    public static void setIsContestToday(boolean isContestToday) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsContestToday", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsContestToday", isContestToday);
        editor.commit();
    }
    public static boolean isContestToday() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsContestToday", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsContestToday",true);
    }
    /**
     * isParticipatedInContestToday returns false until this stores true.
     */
    public static void setIsParticipatedInContestToday(boolean isParticipatedInContestToday) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsParticipatedInContestToday", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsParticipatedInContestToday", isParticipatedInContestToday);
        editor.commit();
    }
    public static boolean isParticipatedInContestToday() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsParticipatedInContestToday", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsParticipatedInContestToday",false);
    }
   // app open count in a day
    public static void setAppOpenCountInADay(int openCount) {
        // Int default 0 in file app_open_count_in_single_day. This is separate from
        // getAppOpenedCount, which keeps a string in APP_OPENED_COUNT.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_open_count_in_single_day", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("AppOpenCountInADay", openCount);
        editor.commit();
    }
    public static int getAppOpenCountInADay() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("app_open_count_in_single_day", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("AppOpenCountInADay",0);
    }

    //Splash Data shared preference handling

    public static void setSplashData(String splashData) {
        // Stores the splash payload as one string; getSplashData returns empty until set.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SplashData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SplashData", splashData);
        editor.commit();
    }
    public static String getSplashData() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SplashData", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("SplashData","");
    }
    public static void setLastSplashDataDate(String date)
    {
        // Date text for the last splash data, kept in its own file and committed separately from
        // the data itself.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LastSplashDataDate", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LastSplashDataDate", date);
        editor.commit();
    }
    public static String getLastSplashDataDate()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LastSplashDataDate", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("LastSplashDataDate","");
    }
    // wifi notification show count

    public static void setWifiNotiShowCount(int showCount) {
        // Counter under WifiNotiShowCount, replaced on each call; getWifiNotiShowCount defaults to
        // 0.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WifiNotiShowCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("WifiNotiShowCount", showCount);
        editor.commit();
    }
    public static int getWifiNotiShowCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WifiNotiShowCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("WifiNotiShowCount",0);
    }

    //contest max show count
    public static void setContest_max_show_count(int count) {
        // Both the maximum and the current contest show counts default to 0 and live in separate
        // files.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Contest_max_show_count", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Contest_max_show_count", count);
        editor.commit();
    }
    public static int getContest_max_show_count() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Contest_max_show_count", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("Contest_max_show_count",0);
    }

    /**
     * Stores Contest_show_count; each call overwrites the previous value.
     */
    public static void setContest_show_count(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Contest_show_count", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Contest_show_count", count);
        editor.commit();
    }
    public static int getContest_show_count() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Contest_show_count", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("Contest_show_count",0);
    }


    /**
     * Stores the device id string under device_id; getDeviceId returns empty until set.
     */
    public static void setDeviceId(String data) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("device_id", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device_id", data);
        editor.commit();
    }



    public static String getDeviceId() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("device_id", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("device_id","");
    }

    // rate this app
    public static boolean isRatedThisAppAlready() {
        // Returns false until setRatedThisAppAlready stores true.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("rate_this_app", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isRatedThisAppAlready", false);
    }

    public static void setRatedThisAppAlready(boolean rateApp) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("rate_this_app", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isRatedThisAppAlready", rateApp);
        editor.commit();
    }

    //Invite screen InterstitialOnInviteCount

    public static void setInterstitialOnInviteCount(int count) {
        // Counter for the invite screen, default 0, replaced rather than incremented on each call.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialOnInviteCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("InterstitialOnInviteCount", count);
        editor.commit();
    }
    public static int getInterstitialOnInviteCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialOnInviteCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("InterstitialOnInviteCount",0);
    }


    //Wallet screen InterstitialOnWalletCount

    public static void setInterstitialOnWalletCount(int count) {
        // Counter for the wallet screen, default 0, stored apart from the invite-screen counter.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialOnWalletCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("InterstitialOnWalletCount", count);
        editor.commit();
    }
    public static int getInterstitialOnWalletCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialOnWalletCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("InterstitialOnWalletCount",0);
    }

    /**
     * Defaults to true, so the first-time case holds until setAdShowedFirstTime stores false.
     */
    public static boolean isAdShowedFirstTime() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdShowedFirstTime", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AdShowedFirstTime", true);
    }

    public static void setAdShowedFirstTime(boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdShowedFirstTime", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AdShowedFirstTime", isRegistered);
        editor.commit();
    }


    /**
     * Defaults to false until setAdShowedAverageTime stores true.
     */
    public static boolean isAdShowedAverageTime() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdShowedAverageTime", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AdShowedAverageTime", false);
    }

    public static void setAdShowedAverageTime(boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdShowedAverageTime", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AdShowedAverageTime", isRegistered);
        editor.commit();
    }
    /**
     * Tab position defaults are: viral stories 0, apps 1, news 2, deals 4, and 3 for offers, game
     * and new offers alike. Each position lives in its own file, so setting one never shifts
     * another.
     */
    public static void setNewsTabPosition(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewsTabPosition", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("NewsTabPosition", count);
        editor.commit();
    }
    /**
     * Returns NewsTabPosition, 2 when nothing has been stored.
     */
    public static int getNewsTabPosition() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewsTabPosition", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("NewsTabPosition",2);
    }
    /**
     * Stores AppsTabPosition; getAppsTabPosition defaults to 1.
     */
    public static void setAppsTabPosition(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppsTabPosition", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("AppsTabPosition", count);
        editor.commit();
    }
    public static int getAppsTabPosition() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppsTabPosition", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("AppsTabPosition",1);
    }
    /**
     * Stores ViralStoriesTabPosition; getViralStoriesTabPosition defaults to 0.
     */
    public static void setViralStoriesTabPosition(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralStoriesTabPosition", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ViralStoriesTabPosition", count);
        editor.commit();
    }
    public static int getViralStoriesTabPosition() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralStoriesTabPosition", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("ViralStoriesTabPosition",0);
    }

/**
 * Stores OffersTabPosition; getOffersTabPosition defaults to 3.
 */
public static void setOffersTabPosition(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("OffersTabPosition", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("OffersTabPosition", count);
        editor.commit();
    }
    public static int getOffersTabPosition() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("OffersTabPosition", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("OffersTabPosition",3);
    }

    /**
     * Stores DealsTabPosition; getDealsTabPosition defaults to 4.
     */
    public static void setDealsTabPosition(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DealsTabPosition", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("DealsTabPosition", count);
        editor.commit();
    }
    public static int getDealsTabPosition() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DealsTabPosition", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("DealsTabPosition",4);
    }
    /**
     * Stores GameTabPosition; getGameTabPosition defaults to 3, the same default as the two offers
     * positions.
     */
    public static void setGameTabPosition(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GameTabPosition", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("GameTabPosition", count);
        editor.commit();
    }
    public static int getGameTabPosition() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GameTabPosition", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("GameTabPosition",3);
    }

    /**
     * Stores OffersNewTabPosition, separate from OffersTabPosition; the getter defaults to 3.
     */
    public static void setOffersNewTabPosition(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("OffersNewTabPosition", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("OffersNewTabPosition", count);
        editor.commit();
    }
    public static int getOffersNewTabPosition() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("OffersNewTabPosition", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("OffersNewTabPosition",3);
    }

    //LittleShow
    public static void setIsLittleShow(boolean isValid)
    {
        // File and key share the text IsLittleShow; isLittleShow returns false until true is
        // stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsLittleShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsLittleShow", isValid);
        editor.commit();
    }
    public static boolean isLittleShow()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsLittleShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsLittleShow",false);
    }

    //IsGameShow
    public static void setIsGameShow(boolean isValid)
    {
        // isGameShow returns false until this stores true.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsGameShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsGameShow", isValid);
        editor.commit();
    }
    public static boolean isGameShow()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsGameShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsGameShow",false);
    }

    //RadiusForLittle
    public static void setRadiusForLittle(int radius)
    {
        // Stores the int read by getRadiusForLittle, which defaults to 10.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("RadiusForLittle", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("RadiusForLittle", radius);
        editor.commit();
    }
    public static int getRadiusForLittle()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("RadiusForLittle", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("RadiusForLittle",10);
    }

    //IsPayTMShow
    public static void setIsPayTMShow(boolean isPayTMShow)
    {
        // Flag under IsPayTMShow; the getter returns false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsPayTMShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsPayTMShow", isPayTMShow);
        editor.commit();
    }
    public static boolean IsPayTMShow()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsPayTMShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsPayTMShow",false);
    }

    //IsRechargeOptionShow
    public static void setIsRechargeOptionShow(boolean isRechargeOptionShow)
    {
        // Flag under IsRechargeOptionShow; the getter returns false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsRechargeOptionShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsRechargeOptionShow", isRechargeOptionShow);
        editor.commit();
    }
    public static boolean IsRechargeOptionShow()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsRechargeOptionShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsRechargeOptionShow",false);
    }

    //RechargeAmtOpt
    public static void setRechargeAmtOpt(String rechargeAmtOpt)
    {
        // Stores the option string as passed; getRechargeAmtOpt returns empty until set and does
        // no parsing.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("RechargeAmtOpt", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RechargeAmtOpt", rechargeAmtOpt);
        editor.commit();
    }
    public static String getRechargeAmtOpt()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("RechargeAmtOpt", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("RechargeAmtOpt","");
    }

    //PaytmTransferAmtOpt
    public static void setPaytmTransferAmtOpt(String paytmTransferAmtOpt)
    {
        // Stores the option string as passed; getPaytmTransferAmtOpt returns empty until set.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("PaytmTransferAmtOpt", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PaytmTransferAmtOpt", paytmTransferAmtOpt);
        editor.commit();
    }
    public static String getPaytmTransferAmtOpt()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("PaytmTransferAmtOpt", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("PaytmTransferAmtOpt","");
    }

    //is AppNext advertisement enable
    public static void setIsAppNextFetch(boolean isAppNextFetch)
    {
        // Flag under IsAppNextFetch; the getter returns false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsAppNextFetch", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsAppNextFetch", isAppNextFetch);
        editor.commit();
    }
    public static boolean IsAppNextFetch()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsAppNextFetch", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsAppNextFetch",false);
    }

    //is Minimum Apps count From AppNext
    public static void setAppNextMinAppsCount(int count)
    {
        // File AppNext_MinApps_Count with key AppNextMinAppsCount; the getter defaults to 10.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNext_MinApps_Count", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("AppNextMinAppsCount", count);
        editor.commit();
    }
    public static int getAppNextMinAppsCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNext_MinApps_Count", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("AppNextMinAppsCount",10);
    }

    //isAppNext Minimum price of Apps
    public static void setAppNextMinAppPrice(float count)
    {
        // Stored with putFloat, so the value has float precision; for example 0.2f is held as
        // about 0.20000000298, and comparisons against a double 0.2 are not exact.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNext_MinApps_Price", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("AppNextMinAppPrice", count);
        editor.commit();
    }
    public static float getAppNextMinAppPrice()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNext_MinApps_Price", Activity.MODE_PRIVATE);
        // Default 0.20f is returned as a float when nothing was stored.
        return sharedPreferences.getFloat("AppNextMinAppPrice",0.20f);
    }

    //NewUsageBonusText
    public static void setNewUsageBonusText(String text)
    {
        // Stores the bonus text; getNewUsageBonusText returns empty until set.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewUsageBonusText", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NewUsageBonusText", text);
        editor.commit();
    }
    public static String getNewUsageBonusText()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewUsageBonusText", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("NewUsageBonusText","");
    }

    //AppNextRateValidation
    public static boolean isAppNextRateValidation() {
        // File AppNextRateValidation with key isAppNextRateValidation; false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNextRateValidation", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAppNextRateValidation", false);
    }

    public static void setAppNextRateValidation(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNextRateValidation", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAppNextRateValidation", isValid);
        editor.commit();
    }
    /**
     * Returns false until setPopularBrandSectionShow stores true.
     */
    public static boolean isPopularBrandSectionShow() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("PopularBrandSectionShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("PopularBrandSectionShow", false);
    }

    public static void setPopularBrandSectionShow(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("PopularBrandSectionShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PopularBrandSectionShow", isValid);
        editor.commit();
    }

    /**
     * Returns false until setFlipkartSearchShow stores true.
     */
    public static boolean isFlipkartSearchShow() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FlipkartSearchShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("FlipkartSearchShow", false);
    }

    public static void setFlipkartSearchShow(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FlipkartSearchShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FlipkartSearchShow", isValid);
        editor.commit();
    }

    /**
     * Returns false until setDonWebLinkonViral stores true.
     */
    public static boolean isDonWebLinkonViral() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DonWebLinkonViral", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("DonWebLinkonViral", false);
    }

    public static void setDonWebLinkonViral(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DonWebLinkonViral", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("DonWebLinkonViral", isValid);
        editor.commit();
    }
//AppNextSortingValidation
    public static boolean isAppNextSortingValidation() {
        // File AppNextSortingValidation with key isAppNextSortingValidation; false until true is
        // stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNextSortingValidation", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAppNextSortingValidation", false);
    }

    public static void setAppNextSortingValidation(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AppNextSortingValidation", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAppNextSortingValidation", isValid);
        editor.commit();
    }

    /**
     * File isAutoFillNumber with key autofill_number; returns true until false is stored.
     */
    public static boolean isAutoFillNumber() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isAutoFillNumber", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("autofill_number",true);
    }

    public static void setAutoFillNumber(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isAutoFillNumber", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("autofill_number", isValid);
        editor.commit();
    }

    //Business Banner
    public static boolean isBusinessBannerShow() {
        // This banner has two flags: BusinessBannerShow defaults to false, while
        // BusinessBannerShowByUser defaults to true; each is stored and committed separately.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("BusinessBannerShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("BusinessBannerShow", false);
    }

    public static void setBusinessBannerShow(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("BusinessBannerShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("BusinessBannerShow", isValid);
        editor.commit();
    }
    /**
     * Defaults to true, unlike isBusinessBannerShow, so it reads as enabled until false is stored.
     */
    public static boolean isBusinessBannerShowByUser() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("BusinessBannerShowByUser", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("BusinessBannerShowByUser", true);
    }
    public static void setBusinessBannerShowByUser(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("BusinessBannerShowByUser", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("BusinessBannerShowByUser", isValid);
        editor.commit();
    }
    /**
     * Click and image URLs live in separate files and are committed by separate calls, so a reader
     * may briefly see a new image with the old click URL.
     */
    public static void setBusinessBannerClickURL(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("businessBannerClickURL", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("businessBannerClickURL", value);
        editor.commit();
    }
    /**
     * Returns the image URL text, or empty when none is stored.
     */
    public static String getBusinessBannerImageURL() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("businessBannerImageURL", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("businessBannerImageURL", "");
    }

    public static void setBusinessBannerImageURL(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("businessBannerImageURL", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("businessBannerImageURL", value);
        editor.commit();
    }

    /**
     * Returns the click URL text, or empty when none is stored.
     */
    public static String getBusinessBannerClickURL() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("businessBannerClickURL", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("businessBannerClickURL", "");
    }

    //Viral Banner
    public static boolean isViralBannerShow() {
        // Viral banner counterpart of the business banner: this flag defaults to false, while
        // isViralBannerShowByUser defaults to true.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralBannerShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ViralBannerShow", false);
    }

    public static void setViralBannerShow(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralBannerShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ViralBannerShow", isValid);
        editor.commit();
    }
    /**
     * Defaults to true until setViralBannerShowByUser stores false.
     */
    public static boolean isViralBannerShowByUser() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralBannerShowByUser", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ViralBannerShowByUser", true);
    }
    public static void setViralBannerShowByUser(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralBannerShowByUser", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ViralBannerShowByUser", isValid);
        editor.commit();
    }
    /**
     * Returns viralBannerClickURL, empty when unset.
     */
    public static String getViralBannerClickURL() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("viralBannerClickURL", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("viralBannerClickURL", "");
    }

    public static void setViralBannerClickURL(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("viralBannerClickURL", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("viralBannerClickURL", value);
        editor.commit();
    }

    /**
     * Returns viralBannerImageURL, empty when unset; stored apart from the click URL.
     */
    public static String getViralBannerImageURL() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("viralBannerImageURL", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("viralBannerImageURL", "");
    }

    public static void setViralBannerImageURL(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("viralBannerImageURL", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("viralBannerImageURL", value);
        editor.commit();
    }

    /**
     * Type string for the viral banner, empty until setViralBannerType runs.
     */
    public static String getViralBannerType() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralBannerType", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("ViralBannerType", "");
    }

    public static void setViralBannerType(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ViralBannerType", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ViralBannerType", value);
        editor.commit();
    }

    //InterstitialShowOnPageScroll
    public static boolean isInterstitialShowOnPageScroll() {
        // Four separate interstitial-on-scroll flags follow (general, viral stories, memes,
        // jokes), each in its own file and each false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScroll", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("InterstitialShowOnPageScroll", false);
    }

    public static void setInterstitialShowOnPageScroll(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScroll", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("InterstitialShowOnPageScroll", isValid);
        editor.commit();
    }

    /**
     * Viral stories variant; false by default and independent of the general flag.
     */
    public static boolean isInterstitialShowOnPageScrollOfViralStories() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScrollOfViralStories", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("InterstitialShowOnPageScrollOfViralStories", false);
    }

    public static void setInterstitialShowOnPageScrollOfViralStories(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScrollOfViralStories", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("InterstitialShowOnPageScrollOfViralStories", isValid);
        editor.commit();
    }

    /**
     * Memes variant; false by default.
     */
    public static boolean isInterstitialShowOnPageScrollOfMemes() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScrollOfMemes", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("InterstitialShowOnPageScrollOfMemes", false);
    }

    public static void setInterstitialShowOnPageScrollOfMemes(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScrollOfMemes", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("InterstitialShowOnPageScrollOfMemes", isValid);
        editor.commit();
    }

    /**
     * Jokes variant; false by default.
     */
    public static boolean isInterstitialShowOnPageScrollOfJokes() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScrollOfJokes", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("InterstitialShowOnPageScrollOfJokes", false);
    }

    public static void setInterstitialShowOnPageScrollOfJokes(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InterstitialShowOnPageScrollOfJokes", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("InterstitialShowOnPageScrollOfJokes", isValid);
        editor.commit();
    }

    /**
     * Returns PopupOrderNumber from file Popup_Order_Number, 0 when never stored.
     */
    public static int getPopupOrderNumber() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Popup_Order_Number", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("PopupOrderNumber", 0);
    }

    public static void setPopupOrderNumber(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Popup_Order_Number", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PopupOrderNumber", count);
        editor.commit();
    }

    /**
     * File isPrerollVideoAdEnable with key PrerollVideoAdEnable; returns true until false is
     * stored.
     */
    public static boolean isPrerollVideoAdEnable() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isPrerollVideoAdEnable", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("PrerollVideoAdEnable", true);

    }

    public static void setPrerollVideoAdEnable(boolean isValid) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isPrerollVideoAdEnable", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("PrerollVideoAdEnable", isValid);
        editor.commit();
    }

    /**
     * File google_adTag with key adTag; getAdTag returns empty until set.
     */
    public static void setAdTag(String adTagUrl) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("google_adTag", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("adTag", adTagUrl);
        editor.commit();
    }
    public static String getAdTag()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("google_adTag", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("adTag","");
    }

    /**
     * Kept in file google_earning_video_adTag, separate from setEarnVideoAdTag, which uses file
     * setEarnVideoAdTag.
     */
    public static void setEarningVideoAdTag(String adTagUrl) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("google_earning_video_adTag", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("earning_video_adTag", adTagUrl);
        editor.commit();
    }
    public static String getEarningVideoAdTag()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("google_earning_video_adTag", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("earning_video_adTag","");
    }

    /**
     * Stores the version text as given; getCurrentAppVersion returns empty until set, so comparing
     * it with the running version reports a difference on first run.
     */
    public static void setCurrentAppVersion(String version) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Current_App_Version", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CurrentAppVersion", version);
        editor.commit();
    }
    public static String getCurrentAppVersion()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("Current_App_Version", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("CurrentAppVersion","");
    }

    /**
     * File isNewAppOpened with key NewAppOpened; returns true until false is stored.
     */
    public static boolean isNewAppOpenedFirstTime()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isNewAppOpened", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("NewAppOpened", true);
    }
    public static void setNewAppOpenedFirstTime(boolean isValid)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isNewAppOpened", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("NewAppOpened", isValid);
        editor.commit();
    }


    /**
     * Stores the id string under AdvertiserId; getAdvertiserId returns empty until set.
     */
    public static void setAdvertiserId(String advertiserId) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdvertiserId", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AdvertiserId", advertiserId);
        editor.commit();
    }
    public static String getAdvertiserId()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdvertiserId", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("AdvertiserId","");
    }
    /********************************************************************
     * <h2>setSocialEnabledTabs(String version)</h2>
     * <p>set tab names where social link sharing enabled</p>
     ********************************************************************/
    public static void setSocialEnabledTabs(String version) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SocialEnabledTabs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SocialEnabledTabs", version);
        editor.commit();
    }
    /********************************************************************
     * <h2>getSocialEnabledTabs()</h2>
     * <p>get tab names where social link sharing enabled</p>
     ********************************************************************/
    public static String getSocialEnabledTabs()
    {
        // Default "Viral,Fun" names two tabs joined by a bare comma; the value is returned
        // unsplit, so callers do the splitting.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SocialEnabledTabs", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("SocialEnabledTabs","Viral,Fun");
    }

    /********************************************************************
     * <h2>getGoogleAdTimeout()</h2>
     * <p>To get form local shared preference the value of google ad timeout</p>
     ********************************************************************/
    public static int getGoogleAdTimeout() {
        // Returns the GoogleAdTimeout int, 8000 when nothing has been stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GoogleAdTimeout", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("GoogleAdTimeout",8000);
    }

    /********************************************************************
     * <h2>setGoogleAdTimeout</h2>
     * <p>To set on local shared preference the value of google ad timeout</p>
     ********************************************************************/
    public static void setGoogleAdTimeout(int count) {
            // Overwrites GoogleAdTimeout with the given int; storing 0 or a negative number is not
            // rejected.
            SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GoogleAdTimeout", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("GoogleAdTimeout", count);
            editor.commit();
    }
    /********************************************************************
     * <h2>setFirstTimeRefMessage</h2>
     * <p>To set on local shared preference the value of FirstTimeRefMessage</p>
     ********************************************************************/
    public static void setFirstTimeRefMessage(String version) {
        // Stores the text in FirstTimeRefMessage; null removes it, so getFirstTimeRefMessage falls
        // back to its built-in sentence.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FirstTimeRefMessage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FirstTimeRefMessage", version);
        editor.commit();
    }
    /********************************************************************
     * <h2>getFirstTimeRefMessage</h2>
     * <p>To get from local shared preference the value of FirstTimeRefMessage</p>
     ********************************************************************/
    public static String getFirstTimeRefMessage()
    {
        // Falls back to a fixed English sentence built into the code, not to the empty string,
        // until setFirstTimeRefMessage stores other text.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FirstTimeRefMessage", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FirstTimeRefMessage","Almost there. Install a new app, register & use it to earn your referral bonus.");

    }

    /**
     * File setEarnAmtFromVideoView with key EarnAmtFromVideoView; getEarnAmtFromVideoView returns
     * empty until set.
     */
    public static void setEarnAmtFromVideoView(String version) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setEarnAmtFromVideoView", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("EarnAmtFromVideoView", version);
        editor.commit();
    }
    public static String getEarnAmtFromVideoView()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setEarnAmtFromVideoView", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("EarnAmtFromVideoView","");
    }

    /**
     * File setEarnVideoAdTag with key EarnVideoAdTag, which is separate from the earning-video ad
     * tag stored by setEarningVideoAdTag.
     */
    public static void setEarnVideoAdTag(String adTagUrl) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setEarnVideoAdTag", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("EarnVideoAdTag", adTagUrl);
        editor.commit();
    }
    public static String getEarnVideoAdTag()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setEarnVideoAdTag", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("EarnVideoAdTag","");
    }
    /**
     * File setEarnVideoOptionShow with key EarnVideoOptionShow; false until true is stored.
     */
    public static boolean isEarnVideoOptionShow() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setEarnVideoOptionShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("EarnVideoOptionShow", false);
    }

    public static void setEarnVideoOptionShow(boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setEarnVideoOptionShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("EarnVideoOptionShow", isRegistered);
        editor.commit();
    }
    /**
     * Flag under VmaxShow; false until setVmaxShow stores true.
     */
    public static boolean isVmaxShow() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("VmaxShow", false);
    }

    public static void setVmaxShow(boolean value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("VmaxShow", value);
        editor.commit();
    }
    /**
     * Stores the currency label; getVmaxCurrency returns "Paisa" when nothing has been stored.
     */
    public static void setVmaxCurrency(String currency) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxCurrency", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("VmaxCurrency", currency);
        editor.commit();
    }
    public static String getVmaxCurrency()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxCurrency", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("VmaxCurrency","Paisa");

    }
    /**
     * Stores the message text; getVmaxMsg returns empty until set.
     */
    public static void setVmaxMsg(String msg) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxMsg", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("VmaxMsg", msg);
        editor.commit();
    }
    public static String getVmaxMsg()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxMsg", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("VmaxMsg","");

    }

    /**
     * Counter under VmaxShowMsgCount, replaced on each call; the getter defaults to 0.
     */
    public static void setVmaxShowMsgCount(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxShowMsgCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("VmaxShowMsgCount", count);
        editor.commit();
    }
    public static int getVmaxShowMsgCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxShowMsgCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("VmaxShowMsgCount",0);
    }
    /**
     * Counter under VmaxDialogShowCount, separate from the message count; the getter defaults to
     * 0.
     */
    public static void setVmaxDialogShowCount(int count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxDialogShowCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("VmaxDialogShowCount", count);
        editor.commit();
    }
    public static int getVmaxDialogShowCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxDialogShowCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("VmaxDialogShowCount",0);
    }
/*------------------------------------------------------------------Setting for Taboola Ads ---------------------------------------------------------------------------------------------*/
    /*******************************************************************************
     * <h2>isTaboolaAdsShow</h2>
     * <p>Whether Taboola Ads display on app or not</p>
     * ***************************************************************************/
    public static boolean isTaboolaAdsShow() {
        // File and key share the text TaboolaAdsShow; false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TaboolaAdsShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("TaboolaAdsShow", false);
    }

    public static void setTaboolaAdsShow(boolean value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TaboolaAdsShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("TaboolaAdsShow", value);
        editor.commit();
    }
/******************************************************************************
* To set Taboola Ads count
* ****************************************************************************/
    public static void setTaboolaAdsCount(String  value) {
        // The count is stored as a String; the getter returns empty when unset, and
        // Integer.parseInt("") would throw NumberFormatException, so callers must check for empty
        // before parsing.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TaboolaAdsCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TaboolaAdsCount", value);
        editor.commit();
    }
/**********************************************************************************
* To get Taboola Ads count
* *******************************************************************************/
    public static String  getTaboolaAdsCount() {
        // Returns the count text, or empty when nothing has been stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TaboolaAdsCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("TaboolaAdsCount","");
    }

    /**
     * Stored in file setDateOfBirth under key DateOfBirth, as the caller's string; getDateOfBirth
     * returns empty until set.
     */
    public static void setDateOfBirth(String dob)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setDateOfBirth", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("DateOfBirth",dob );
        editor.commit();
    }
    public static String getDateOfBirth()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("setDateOfBirth", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("DateOfBirth","");
    }

/**
 * Stores the reminder text; getFirstTimeRefReminderMessage returns empty until set, unlike
 * getFirstTimeRefMessage, which has built-in text.
 */
public static void setFirstTimeRefReminderMessage(String msg)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FirstTimeRefReminderMessage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FirstTimeRefReminderMessage",msg );
        editor.commit();
    }
    public static String getFirstTimeRefReminderMessage()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FirstTimeRefReminderMessage", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FirstTimeRefReminderMessage","");
    }
    /**
     * Stores server text that replaces the built-in default of getWelcomeUsageBonusText; null
     * removes it and restores that default.
     */
    public static void setWelcomeUsageBonusText(String welcomeUsageBonusText)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomeUsageBonusText", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WelcomeUsageBonusText",welcomeUsageBonusText );
        editor.commit();
    }
    public static String getWelcomeUsageBonusText()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomeUsageBonusText", Activity.MODE_PRIVATE);
        // The built-in default contains a \n, so in a multi-line view it shows a short first line
        // followed by the rest.
        return sharedPreferences.getString("WelcomeUsageBonusText","Register Now\nBrowse for 5 minutes every day & Get Usage Bonus of ₹2");
    }
    /**
     * Stores the invite-friend text; the getter's built-in default also contains one \n line
     * break.
     */
    public static void setWelcomeInviteFriendText(String welcomeInviteFriendText)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomeInviteFriendText", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WelcomeInviteFriendText",welcomeInviteFriendText );
        editor.commit();
    }
    public static String getWelcomeInviteFriendText()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomeInviteFriendText", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("WelcomeInviteFriendText","Invite friend and Earn ₹10\nFOR EVERY NEW FRIEND WHO INSTALLS DON THROUGH YOUR REFERAL CODE & INSTALLS ONE MORE APP VIA DON");
    }
    /**
     * Stores the contest text; the getter's built-in default holds two \n breaks, giving three
     * lines.
     */
    public static void setWelcomeContestText(String welcomeContestText)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomeContestText", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WelcomeContestText",welcomeContestText );
        editor.commit();
    }
    public static String getWelcomeContestText()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WelcomeContestText", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("WelcomeContestText","QuizAnswer 1 simple question\nEvery Wednesday & Saturday & Get ₹2\n5 Lucky Winners get ₹50");
    }
    /**
     * Stores InviteScreenText; getInviteScreenText returns empty until set.
     */
    public static void setInviteScreenText(String inviteText)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InviteScreenText", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("InviteScreenText",inviteText );
        editor.commit();
    }
    public static String getInviteScreenText()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InviteScreenText", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("InviteScreenText","");
    }
    /**
     * Stores InvitationText; getInvitationText returns empty until set.
     */
    public static void setInvitationText(String invitationText)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InvitationText", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("InvitationText",invitationText );
        editor.commit();
    }
    public static String getInvitationText()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InvitationText", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("InvitationText","");
    }
    /**
     * Stores the invitation subject; getSubOfInvitation falls back to a built-in sentence until
     * set.
     */
    public static void setSubOfInvitation(String invitationText)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SubOfInvitation", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SubOfInvitation",invitationText );
        editor.commit();
    }
    public static String getSubOfInvitation()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SubOfInvitation", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("SubOfInvitation","You are invited to use DON & earn referral BONUS!");
    }
    /**
     * Stores the date text in InviteLastFDataDate; getInviteLastFDataDate returns empty until set.
     */
    public static void setInviteLastFDataDate(String arrayDate)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InviteLastFDataDate", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("InviteLastFDataDate",arrayDate );
        editor.commit();
    }
    public static String getInviteLastFDataDate()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InviteLastFDataDate", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("InviteLastFDataDate","");
    }

    /**
     * Date text for the last city-list update, kept apart from the list that setLittleCities
     * stores.
     */
    public static void setLittleCitiesUpdatedDate(String littleCitiesUpdatedDate)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LittleCitiesUpdatedDate", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LittleCitiesUpdatedDate",littleCitiesUpdatedDate );
        editor.commit();
    }
    public static String getLittleCitiesUpdatedDate()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LittleCitiesUpdatedDate", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("LittleCitiesUpdatedDate","");
    }

    /**
     * Stores the city list as one string in the caller's format; getLittleCities returns empty
     * until set.
     */
    public static void setLittleCities(String littleCities)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LittleCities", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LittleCities",littleCities );
        editor.commit();
    }
    public static String getLittleCities()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LittleCities", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("LittleCities","");
    }

    /**
     * IsLittleDealsForUsers returns true until this stores false.
     */
    public static void setLittleDealsForUsers(boolean isLittleDealsForUsers)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LittleDealsForUsers", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("LittleDealsForUsers",isLittleDealsForUsers );
        editor.commit();
    }

    public static boolean IsLittleDealsForUsers()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("LittleDealsForUsers", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("LittleDealsForUsers",true);
    }
    /**
     * File and key share the text isAppNextVideoAdEnable; false until true is stored.
     */
    public static boolean isAppNextVideoAdEnable() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isAppNextVideoAdEnable", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAppNextVideoAdEnable", false);
    }

    public static void setAppNextVideoAdEnable(boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isAppNextVideoAdEnable", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAppNextVideoAdEnable", isRegistered);
        editor.commit();
    }

    /**
     * This method is used for to setting the message string of PayTm Transfer Terms
     * @param payTMTransferFeeTerms
     */
    public static void setPayTMTransferFeeTerms(String payTMTransferFeeTerms)
    {
        // Stores the terms text in payTMTransferFeeTerms; null removes it and the getter returns
        // empty again.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("payTMTransferFeeTerms", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("payTMTransferFeeTerms",payTMTransferFeeTerms );
        editor.commit();
    }
    /**
     * This method is used for getting the message string of PayTm Transfer Terms
     */
    public static String getPayTMTransferFeeTerms()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("payTMTransferFeeTerms", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("payTMTransferFeeTerms","");
    }

    /**
     * Stores EnglishSource; getEnglishSource returns empty until set.
     */
    public static void setEnglishSource(String englishSource)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("EnglishSource", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("EnglishSource",englishSource );
        editor.commit();
    }
    public static String getEnglishSource()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("EnglishSource", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("EnglishSource","");
    }

    /**
     * Stores HindiSource; getHindiSource returns empty until set.
     */
    public static void setHindiSource(String hindiSource)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("HindiSource", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("HindiSource",hindiSource );
        editor.commit();
    }
    public static String getHindiSource()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("HindiSource", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("HindiSource","");
    }

    /**
     * Stores the supported language list in the caller's format, replacing the getter's default.
     */
    public static void setSupportedContentLanguage(String supportedLanguage)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SupportedContentLanguage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SupportedContentLanguage",supportedLanguage );
        editor.commit();
    }
    public static String getSupportedContentLanguage()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SupportedContentLanguage", Activity.MODE_PRIVATE);
        // Default "English, Hindi" has a space after the comma, so splitting on "," gives
        // "English" and " Hindi" unless each part is trimmed.
        return sharedPreferences.getString("SupportedContentLanguage","English, Hindi");
    }
    /*
     * Get and set the boolean setting in shared preference whether item images are loaded
     * */

    public static boolean getloadItemImageStatus(Context context) {
        // Reads through the supplied context while the setter uses DONApplication.getInstance();
        // both open the lOAD_ITEM_IMAGE file. Returns true when nothing has been stored, and a
        // null context throws NullPointerException.
        SharedPreferences sharedPreferences = context.getSharedPreferences(lOAD_ITEM_IMAGE, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isloadItemImage", true);
    }

    /**
     * Writes the isloadItemImage key read by getloadItemImageStatus.
     */
    public static void setLoadItemImageStatus(boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(lOAD_ITEM_IMAGE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isloadItemImage", isRegistered);
        editor.commit();
    }


    /**
     * Returns the date text from update_denial_date, empty when no denial was recorded.
     */
    public static String getUpdateDenialDate() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(UPDATE_DENIAL_DATE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("update_denial_date", "");
    }

    public static void setUpdateDenialDate(String date) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(UPDATE_DENIAL_DATE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("update_denial_date", date);
        editor.commit();
    }
    /**
     * The count is kept as a String with default "0". To increment it, parse, add and store back:
     * "0" becomes 0, then 1, stored as "1". A non-numeric stored value throws
     * NumberFormatException in the caller's parse.
     */
    public static String getAppOpenedCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(APP_OPENED_COUNT, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("app_opened_count", "0");
    }
    /**
     * Stores the count text as passed; no numeric check happens here.
     */
    public static void setAppOpenedCount(String count) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(APP_OPENED_COUNT, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("app_opened_count", count);
        editor.commit();
    }


    /**
     * Key isContactsSentToServer; returns false until setContactsSentStatus stores true.
     */
    public static boolean getContactsSentStatus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(CONTACTS_SENT_TO_SERVER, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isContactsSentToServer", false);
    }
    public static void setContactsSentStatus(boolean status)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(CONTACTS_SENT_TO_SERVER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isContactsSentToServer", status);
        editor.commit();
    }


    /**
     * Key app_detail_send_date in the APP_DETAILS_SEND_DATE file; empty until set.
     */
    public static String getAppDetailsSendDate() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(APP_DETAILS_SEND_DATE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("app_detail_send_date", "");
    }
    public static void setAppDetailsSendDate(String date) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(APP_DETAILS_SEND_DATE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("app_detail_send_date", date);
        editor.commit();
    }

    /*
     * Getting the date on which the retention app show Dialog
     * */


    public static String getRetentionAppsShowDialogDate() {
        // The getter's name ends in Date while the setter's does not, but both use file and key
        // RetentionAppsShowDialog; returns empty until set.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("RetentionAppsShowDialog", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("RetentionAppsShowDialog", "");
    }
/*
 * Setting the date on which the retention app show Dialog
 * */
    public static void setRetentionAppsShowDialog(String date) {
        // Stores the date text; a later call overwrites it.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("RetentionAppsShowDialog", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RetentionAppsShowDialog", date);
        editor.commit();
    }


    public static void setFbInterstitialId(String id)
    {
        // Stores the id under FbInterstitialId; getFbInterstitialId returns a fixed built-in
        // string when nothing is stored, so it is never empty unless "" is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FbInterstitialId", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FbInterstitialId",id );
        editor.commit();
    }
    public static String getFbInterstitialId()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FbInterstitialId", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FbInterstitialId","YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    /**
     * Stores the id under FbNativeId; getFbNativeId falls back to a fixed built-in string.
     */
    public static void setFbNativeId(String id)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FbNativeId", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FbNativeId",id );
        editor.commit();
    }
    public static String getFbNativeId()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FbNativeId", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FbNativeId","YOUR_FB_NATIVE_PLACEMENT_ID");
    }

    /**
     * Stores the id under GoogleInterstitialId; getGoogleInterstitialId falls back to a fixed
     * built-in string.
     */
    public static void setGoogleInterstitialId(String id)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GoogleInterstitialId", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GoogleInterstitialId",id );
        editor.commit();
    }
    public static String getGoogleInterstitialId()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GoogleInterstitialId", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("GoogleInterstitialId","YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
    }





    /**
     * Key isShowStateNewTab in the STATE_NEWS_TAB_STATUS file; false until true is stored.
     */
    public static boolean getStateNewsTabStatus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STATE_NEWS_TAB_STATUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isShowStateNewTab", false);
    }
    public static void setStateNewsTabStatus(boolean status)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STATE_NEWS_TAB_STATUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShowStateNewTab", status);
        editor.commit();
    }


    /**
     * Reads saved_state_name from the STATE_NAME file, which is separate from the State file read
     * by getState.
     */
    public static String getSavedStateName() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STATE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("saved_state_name", "");
    }
    /**
     * Writes saved_state_name; getState is not affected.
     */
    public static void setStateName(String _stateName) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STATE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("saved_state_name", _stateName);
        editor.commit();
    }


    /**
     * Returns the text_tag string from the TEXT_TAGS file, empty until set.
     */
    public static String getTextTags() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(TEXT_TAGS, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("text_tag", "");
    }


    /**
     * Stores the text tags as one string in the caller's format.
     */
    public static void setTextTags(String tag) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(TEXT_TAGS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("text_tag", tag);
        editor.commit();
    }


    /**
     * Returns image_tag from the IMAGE_TAGS file, kept apart from the text tags.
     */
    public static String getImageTags() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IMAGE_TAGS, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("image_tag", "");
    }

    public static void setImageTags(String tag) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(IMAGE_TAGS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("image_tag", tag);
        editor.commit();
    }


    /**
     * Returns tag_fetch_date, empty until set, so a comparison with today's date reports a
     * mismatch on first run.
     */
    public static String getTagFetchedDate() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(TAG_FETCHED_DATE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("tag_fetch_date", "");    }

    public static void setTagFetchedDate(String date) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(TAG_FETCHED_DATE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tag_fetch_date", date);
        editor.commit();
    }

    /**
     * Stores UserHandlerName; getUserHandlerName returns empty until set. This is separate from
     * getQuizUserHandlerName.
     */
    public static void setUserHandlerName(String name)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserHandlerName", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserHandlerName",name);
        editor.commit();
    }
    public static String getUserHandlerName()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserHandlerName", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("UserHandlerName","");
    }

    /**
     * Stores UserHandlerMood; getUserHandlerMood returns empty until set.
     */
    public static void setUserHandlerMood(String mood)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserHandlerMood", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserHandlerMood",mood);
        editor.commit();
    }
    public static String getUserHandlerMood()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserHandlerMood", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("UserHandlerMood","");
    }
    /**
     * Stores the short URL text; getDonShortUrl falls back to a built-in URL string when nothing
     * is stored.
     */
    public static void setDonShortUrl(String url)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DonShortUrl", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("DonShortUrl",url);
        editor.commit();
    }
    public static String getDonShortUrl()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DonShortUrl", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("DonShortUrl","https://goo.gl/LCBgZM");
    }
    /**
     * Stores the refresh date text; getSpamRefreshDate returns empty until set.
     */
    public static void setSpamRefreshDate(String date)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SpamRefreshDate", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SpamRefreshDate",date);
        editor.commit();
    }
    public static String getSpamRefreshDate()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SpamRefreshDate", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("SpamRefreshDate","");
    }


    /**
     * Stores the spam options as one string, separate from the refresh date above.
     */
    public static void setSpamOptionsList(String spamOptions)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SpamOptionsList", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SpamOptionsList",spamOptions );
        editor.commit();
    }
    public static String getSpamOptionsList()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("SpamOptionsList", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("SpamOptionsList","");
    }




    /**
     * The switch state is kept as a String under funFeedFilterSwitchStatus, not as a boolean;
     * empty means never set.
     */
    public static String getFunFeedFilterSwitchStatus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(FUN_FEED_FILTER_SWITCH_STATUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("funFeedFilterSwitchStatus", "");    }

    public static void setFunFeedFilterSwitchStatus(String status) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(FUN_FEED_FILTER_SWITCH_STATUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("funFeedFilterSwitchStatus", status);
        editor.commit();
    }



    /**
     * Key permissionSetToNeverAskAgain in the STORAGE_PERMISSION_STATUS file; false until true is
     * stored.
     */
    public static boolean getStoragePermisionStatus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STORAGE_PERMISSION_STATUS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("permissionSetToNeverAskAgain", false); }

    public static void setStoragePermisionStatus(boolean status) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(STORAGE_PERMISSION_STATUS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("permissionSetToNeverAskAgain", status);
        editor.commit();
    }

    /*
    * Setting ChoiceBeforeThisUID
    * */

    public static void setChoiceBeforeThisUID(String uid)
    {
        // Stores the uid text; getChoiceBeforeThisUID returns a fixed built-in numeric string when
        // nothing is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ChoiceBeforeThisUID", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ChoiceBeforeThisUID",uid);
        editor.commit();
    }
    public static String getChoiceBeforeThisUID()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ChoiceBeforeThisUID", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("ChoiceBeforeThisUID","6558733");
    }

/*
* Setting tickets text and reasons text for which tickets get earned
* */

    public static void setTicketsText(String strTicketsText) {
        // Stores the tickets text; getTicketsText returns "100" when nothing is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ticketsText", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ticketsText", strTicketsText);
        editor.commit();
    }

    public static String getTicketsText() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ticketsText", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("ticketsText", "100");    }

    public static void setTicketReasons(String strReasons) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ticketReasons", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ticketReasons", strReasons);
        editor.commit();
    }

    /**
     * Default is four comma-separated labels with no spaces after the commas, returned unsplit.
     */
    public static String getTicketReasons()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("ticketReasons", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("ticketReasons", "DOWNLOAD APP,5 MIN USAGE,SHARE ON FB,REFER FRIEND");
    }


    /*
    * Time intervals for search and notification
    * */
    public static void setTimeIntervalForSearch(int strTimeIntervalForSearch) {
        // Stores the int read by getTimeIntervalForSearch, which defaults to 30000.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TimeIntervalForSearch", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("TimeIntervalForSearch", strTimeIntervalForSearch);
        editor.commit();
    }

    public static int getTimeIntervalForSearch() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TimeIntervalForSearch", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("TimeIntervalForSearch", 30000);
    }
    /**
     * Stores the int read by getTimeIntervalForNotification, which defaults to 60000.
     */
    public static void setTimeIntervalForNotification(int strTimeIntervalForNotification) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TimeIntervalForNotification", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("TimeIntervalForNotification", strTimeIntervalForNotification);
        editor.commit();
    }

    public static int getTimeIntervalForNotification() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TimeIntervalForNotification", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("TimeIntervalForNotification", 60000);
    }
    /*
    * Display More Details for Old User
    * */
    public static String getDisplayDetailsOldUser()
    {
        // Returns DisplayDetailsOldUser as text, "100" when nothing is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DisplayDetailsOldUser", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("DisplayDetailsOldUser", "100");    }

    public static void setDisplayDetailsOldUser(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("DisplayDetailsOldUser", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("DisplayDetailsOldUser", value);
        editor.commit();
    }
    /**
     * Returns the token text from FlipkartToken, empty until set.
     */
    public static String getFlipkartToken()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FlipkartToken", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FlipkartToken", "");    }
    public static void setFlipkartToken(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FlipkartToken", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FlipkartToken", value);
        editor.commit();
    }

    /**
     * Writes through the supplied context into the VIDEO_SECTION file; a null context throws
     * NullPointerException before anything is written.
     */
    public static void setRollsCount(Context context,String rollsCount) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(VIDEO_SECTION, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("rolls_count", rollsCount);
        editor.commit(); }

    /**
     * Reads rolls_count through the supplied context; empty when unset.
     */
    public static String getRollsCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(VIDEO_SECTION,
                Activity.MODE_PRIVATE);
        return sharedPreferences.getString("rolls_count","");
    }

    /**
     * Returns the date text from WinnerDialogShowDate, empty until set.
     */
    public static String getWinnerDialogShowDate() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WinnerDialogShowDate", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("WinnerDialogShowDate", "");
    }

    /*
    * Setting the date on which the winner dialog show
    * */
    public static void setWinnerDialogShowDate(String date) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("WinnerDialogShowDate", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WinnerDialogShowDate", date);
        editor.commit();
    }


    /**
     * Defaults to "ticket" when no choice has been stored; setUserChoice(null) removes the key and
     * brings that default back.
     */
    public static String getUserChoice() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserChoice", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("UserChoice", "ticket");
    }
    /*
    * Setting User Choice value
    * */
    public static void setUserChoice(String choice) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserChoice", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserChoice", choice);
        editor.commit();
    }

    /**
     * Returns the stored domain, or a built-in URL string when nothing has been stored.
     */
    public static String getHellotvVideoDomain() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("HellotvVideoDomain", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("HellotvVideoDomain", "http://cds.vuroll.com:3030/");
    }
    /*
    * Setting Hellotv video domain
    * */
    public static void setHellotvVideoDomain(String choice) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("HellotvVideoDomain", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("HellotvVideoDomain", choice);
        editor.commit();
    }

    /**
     * Kept apart from getStoragePermisionStatus in its own file; false until true is stored.
     */
    public static boolean getFacebookStoragePermisionStatus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FacebookStoragePermisionStatus", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("FacebookStoragePermisionStatus", false); }

    public static void setFacebookStoragePermisionStatus(boolean status) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FacebookStoragePermisionStatus", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FacebookStoragePermisionStatus", status);
        editor.commit();
    }


    /**
     * isIsFirstTimeUser returns true until this stores false.
     */
    public static void setIsFirstTimeUser(boolean value)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsFirstTimeUser", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsFirstTimeUser",value );
        editor.commit();
    }
    public static boolean isIsFirstTimeUser()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsFirstTimeUser", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsFirstTimeUser",true);
    }


    /**
     * isMultipleNotificationShow returns false until this stores true.
     */
    public static void setMultipleNotificationShow(boolean value)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MultipleNotificationShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("MultipleNotificationShow",value );
        editor.commit();
    }
    public static boolean isMultipleNotificationShow()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MultipleNotificationShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("MultipleNotificationShow",false);
    }

    /*
    * User Rewarded Today By VMAX ITems
    * */
    public static void setIsUserRewardedTodayByVMAX(boolean value)
    {
        // Flag under UserRewardedTodayByVMAX, default false. Nothing here resets it when the day
        // changes.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserRewardedTodayByVMAX", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("UserRewardedTodayByVMAX",value );
        editor.commit();
    }
    public static boolean isUserRewardedTodayByVMAX()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("UserRewardedTodayByVMAX", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("UserRewardedTodayByVMAX",false);
    }



    /*
        VMAX Video Watch and Earn Pages
    */
    public static void setVmaxVideoCount(int count)
    {
        // Stores VmaxVideoCount; the getter defaults to 0. It is independent of VmaxVideoWatched,
        // which lives in another file.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxVideoCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("VmaxVideoCount",count );
        editor.commit();
    }
    public static int getVmaxVideoCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxVideoCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("VmaxVideoCount",0);
    }

    /**
     * Stores VmaxVideoWatched; the getter defaults to 0, and each call replaces the previous
     * value.
     */
    public static void setVmaxVideoWatched(int count)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxVideoWatched", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("VmaxVideoWatched",count );
        editor.commit();
    }
    public static int getVmaxVideoWatched()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxVideoWatched", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("VmaxVideoWatched",0);
    }


    /**
     * isNeedToMakeMissedCall returns false until this stores true.
     */
    public static void setIsNeedToMakeMissedCall(boolean value)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsNeedToMakeMissedCall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsNeedToMakeMissedCall",value );
        editor.commit();
    }
    public static boolean isNeedToMakeMissedCall()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("IsNeedToMakeMissedCall", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsNeedToMakeMissedCall",false);
    }

    /**
     * Returns the stored number text, or a fixed built-in string when none has been stored.
     */
    public static String getMissedCallNumber()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MissedCallNumber", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("MissedCallNumber","07900000000");
    }
    public static void setMissedCallNumber(String missedCallNumber) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MissedCallNumber", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("MissedCallNumber",missedCallNumber );
        editor.commit();
    }


    /**
     * Stores the attempt count; getMissedCallAttemptCount defaults to 7.
     */
    public static void setMissedCallAttemptCount(int count)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MissedCallAttemptCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("MissedCallAttemptCount",count );
        editor.commit();
    }
    public static int getMissedCallAttemptCount()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MissedCallAttemptCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("MissedCallAttemptCount",7);
    }

    /**
     * Stores the interval int; getMissedCallTimerInterval defaults to 2.
     */
    public static void setMissedCallTimerInterval(int count)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MissedCallTimerInterval", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("MissedCallTimerInterval",count );
        editor.commit();
    }
    public static int getMissedCallTimerInterval()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MissedCallTimerInterval", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("MissedCallTimerInterval",2);
    }


    /**
     * Returns false until setIsSurvey stores true.
     */
    public static boolean isSurvey()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isSurvey", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isSurvey",false);
    }
    public static void setIsSurvey(boolean isSurvey)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("isSurvey", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isSurvey",isSurvey );
        editor.commit();
    }
    /**
     * Stores memberID; getMemberID returns a fixed built-in string when nothing has been stored.
     */
    public static void setMemberID(String memberID)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("memberID", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("memberID", memberID);
        editor.commit();
    }

    public static String getMemberID()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("memberID", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("memberID", "ABCD1234");
    }

    /**
     * Stores surveyAppKey; getSurveyAppKey returns a fixed built-in string when nothing has been
     * stored.
     */
    public static void setSurveyAppKey(String surveyAppKey)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("surveyAppKey", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("surveyAppKey", surveyAppKey);
        editor.commit();
    }

    public static String getSurveyAppKey()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("surveyAppKey", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("surveyAppKey", "YOUR_SURVEY_APP_KEY");
    }



    /**
     * Stores EventTagCurrent; getEventTagCurrent returns empty until set.
     */
    public static void setEventTagCurrent(String eventTagCurrent) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("EventTagCurrent", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("EventTagCurrent",eventTagCurrent );
        editor.commit();
    }
    public static String getEventTagCurrent()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("EventTagCurrent", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("EventTagCurrent","");
    }




    /**
     * Is new Event Start i.e it is change from existing
     * */
    public static boolean isNewHashTagEvent()
    {
        // Returns true until setNewHashTagEvent stores false.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewHashTagEvent", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("NewHashTagEvent",true);
    }
    /**
     * Is new Event Start i.e it is change from existing set value
     * */
    public static void setNewHashTagEvent(boolean isNewHashTagEvent) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("NewHashTagEvent", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("NewHashTagEvent",isNewHashTagEvent );
        editor.commit();
    }


    /**
     * Whether the hash tag winner dialog is to be shown
     * */
    public static boolean isHashTagWinnerShow()
    {
        // Returns true until setHashTagWinnerShowStatus stores false.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("HashTagWinner", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("HashTagWinner",true);
    }
    /**
     * Sets whether the hash tag winner dialog is to be shown
     * */
    public static void setHashTagWinnerShowStatus(boolean showHashTagWinner) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("HashTagWinner", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HashTagWinner",showHashTagWinner );
        editor.commit();
    }

/*Mob Vista SDK for show video Ad*/
    public static boolean isMobVistaEnable() {
        // File and key share the text MobVistaEnable; false until true is stored.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MobVistaEnable", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("MobVistaEnable", false);
    }

    public static void setMobVistaEnable(boolean isRegistered) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("MobVistaEnable", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("MobVistaEnable", isRegistered);
        editor.commit();
    }




    /**
     * Returns the stored spot id, or a fixed built-in string when none has been stored.
     */
    public static String getVmaxAdSpotId()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxAdSpotId", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("VmaxAdSpotId", "YOUR_VMAX_AD_SPOT_ID");
    }

    public static void setVmaxAdSpotId(String adSpotId) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VmaxAdSpotId", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("VmaxAdSpotId", adSpotId);
        editor.commit();
    }

/* *****Impression IDs Preference*****/

    public static String getImpressionIds()
    {
        // Returns all impression ids as one string, empty until set; splitting is left to callers.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("impressionIds", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("impressionIds", "");
    }

    /**
     * Replaces the whole id string; adding ids means reading, joining and writing back.
     */
    public static void setImpressionIds(String impressionIds) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("impressionIds", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("impressionIds", impressionIds);
        editor.commit();
    }

    /**
     * Returns true until setInviteWelcomeScreenShow stores false.
     */
    public static boolean isInviteWelcomeScreenShow()
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InviteWelcomeScreenShow", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("InviteWelcomeScreenShow",true);
    }

    public static void setInviteWelcomeScreenShow(boolean key)
    {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("InviteWelcomeScreenShow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("InviteWelcomeScreenShow", key);
        editor.commit();
    }

/* *****Ticket Game Chances Preference*****/
    public static void setTicketGameChances(int strHomeTicketGameChances) {
        // Stores TicketGameChances; getTicketGameChances defaults to 3.
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TicketGameChances", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("TicketGameChances", strHomeTicketGameChances);
        editor.commit(); }

    public static int getTicketGameChances() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences
                ("TicketGameChances",
                        Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("TicketGameChances", 3);
    }
    /**
     * Stores TicketGameChancesDone in another file; its getter defaults to 1, so a fresh install
     * reads the pair as 1 done and 3 chances.
     */
    public static void setTicketGameChancesDone(int strTicketGameChancesDone) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TicketGameChancesDone", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("TicketGameChancesDone", strTicketGameChancesDone);
        editor.commit(); }

    public static int getTicketGameChancesDone() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences
                ("TicketGameChancesDone",
                        Activity.MODE_PRIVATE);
        return sharedPreferences.getInt("TicketGameChancesDone", 1);
    }

    /**
     * Returns QuizKey, empty until set.
     */
    public static String getQuizKey() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizKey", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizKey", "");
    }
    public static void setQuizKey(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizKey", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizKey", value);
        editor.commit();
    }

    /**
     * Returns the amount as text, "1" when nothing has been stored.
     */
    public static String getQuizAmount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizAmount", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizAmount", "1");
    }
    public static void setQuizAmount(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizAmount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizAmount", value);
        editor.commit();
    }


    /**
     * Default "5,5" holds two comma-separated values, returned unsplit.
     */
    public static String getQuizWinValues() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizWinValues", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizWinValues", "5,5");
    }
    public static void setQuizWinValues(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizWinValues", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizWinValues", value);
        editor.commit();
    }

    /**
     * Returns GuessEarnPrize as text, "1" when nothing has been stored.
     */
    public static String getGuessEarnPrize() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GuessEarnPrize", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("GuessEarnPrize", "1");
    }
    public static void setGuessEarnPrize(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("GuessEarnPrize", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GuessEarnPrize", value);
        editor.commit();
    }


    /**
     * Returns the ticket id text, empty when none is available or stored.
     */
    public static String getTicketIdAvailableForQuiz() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TicketIdAvailableForQuiz", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("TicketIdAvailableForQuiz", "");
    }
    public static void setTicketIdAvailableForQuiz(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("TicketIdAvailableForQuiz", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TicketIdAvailableForQuiz", value);
        editor.commit();
    }

    /**
     * Returns true until setQuizByTicket stores false.
     */
    public static boolean isQuizByTicket() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizByTicket", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("QuizByTicket", true);
    }
    public static void setQuizByTicket(boolean value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizByTicket", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("QuizByTicket", value);
        editor.commit();
    }


    /**
     * Returns QuizChargeType, empty until set.
     */
    public static String getQuizChargeType() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizChargeType", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizChargeType", "");
    }
    public static void setQuizChargeType(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizChargeType", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizChargeType", value);
        editor.commit();
    }


    /**
     * Defaults to lower-case "english", so callers comparing with other language labels must match
     * that case.
     */
    public static String getQuizLanguage() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizLanguage", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizLanguage", "english");
    }
    public static void setQuizLanguage(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizLanguage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizLanguage", value);
        editor.commit();
    }

    /**
     * Returns true until setQuizMusicOn stores false. This is separate from getQuizUserMusicFlag,
     * a string in another file.
     */
    public static boolean isQuizMusicOn() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizMusicOn", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("QuizMusicOn", true);
    }
    public static void setQuizMusicOn(boolean value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizMusicOn", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("QuizMusicOn", value);
        editor.commit();
    }

    /**
     * Each quiz-user field below is a string in its own file and is committed separately, so
     * saving a full profile takes one setter call per field.
     */
    public static String getQuizUserCountry() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserCountry", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserCountry", "");
    }
    public static void setQuizUserCountry(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserCountry", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserCountry", value);
        editor.commit();
    }
    /**
     * Returns the handler image text, empty until set.
     */
    public static String getQuizUserHandlerImage() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserHandlerImage", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserHandlerImage", "");
    }
    public static void setQuizUserHandlerImage(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserHandlerImage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserHandlerImage", value);
        editor.commit();
    }


    /**
     * Returns QuizUserId as text, empty until set; it is separate from the int uid read by
     * getUserId.
     */
    public static String getQuizUserId() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserId", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserId", "");
    }
    public static void setQuizUserId(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserId", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserId", value);
        editor.commit();
    }

    /**
     * Returns QuizUserLevel as text, empty until set.
     */
    public static String getQuizUserLevel() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserLevel", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserLevel", "");
    }
    public static void setQuizUserLevel(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserLevel", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserLevel", value);
        editor.commit();
    }


    /**
     * Returns QuizUserHandlerName, empty until set; it is separate from getUserHandlerName.
     */
    public static String getQuizUserHandlerName() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserHandlerName", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserHandlerName", "");
    }
    public static void setQuizUserHandlerName(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserHandlerName", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserHandlerName", value);
        editor.commit();
    }


    /**
     * Returns QuizUserLanguage, empty until set; this differs from getQuizLanguage, which defaults
     * to "english".
     */
    public static String getQuizUserLanguage() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserLanguage", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserLanguage", "");
    }
    public static void setQuizUserLanguage(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserLanguage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserLanguage", value);
        editor.commit();
    }

    /**
     * Returns QuizUserLastMatchStatus, empty until set.
     */
    public static String getQuizUserLastMatchStatus() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserLastMatchStatus", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserLastMatchStatus", "");
    }
    public static void setQuizUserLastMatchStatus(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserLastMatchStatus", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserLastMatchStatus", value);
        editor.commit();
    }

    /**
     * The win count is kept as a String with default "0", so it must be parsed before any
     * arithmetic.
     */
    public static String getQuizUserContinousWinCount() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserContinousWinCount", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserContinousWinCount", "0");
    }
    public static void setQuizUserContinousWinCount(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserContinousWinCount", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserContinousWinCount", value);
        editor.commit();
    }


    /**
     * Returns QuizUserNotificationMsg, empty until set.
     */
    public static String getQuizUserNotificationMsg() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserNotificationMsg", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserNotificationMsg", "");
    }
    public static void setQuizUserNotificationMsg(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserNotificationMsg", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserNotificationMsg", value);
        editor.commit();
    }



    /**
     * Returns QuizUserCountryFlag, empty until set.
     */
    public static String getQuizUserCountryFlag() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserCountryFlag", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserCountryFlag", "");
    }
    public static void setQuizUserCountryFlag(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserCountryFlag", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserCountryFlag", value);
        editor.commit();
    }

    /**
     * Returns the music flag as a string, empty until set; it is unrelated to the boolean from
     * isQuizMusicOn.
     */
    public static String getQuizUserMusicFlag() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserMusicFlag", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("QuizUserMusicFlag", "");
    }
    public static void setQuizUserMusicFlag(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("QuizUserMusicFlag", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QuizUserMusicFlag", value);
        editor.commit();
    }

    /**
     * Returns true until setFunVideoEnable stores false.
     */
    public static boolean IsFunVideoEnable() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(
                "FunVideoEnable", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("FunVideoEnable", true);
    }

    public static void setFunVideoEnable(boolean value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FunVideoEnable", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FunVideoEnable", value);
        editor.commit();
    }

    /**
     * Returns the size as text, "20480" when nothing has been stored, so callers must parse it.
     */
    public static String getFunVideoSupportingSize() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(
                "FunVideoSupportingSize", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FunVideoSupportingSize", "20480");
    }

    public static void setFunVideoSupportingSize(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FunVideoSupportingSize", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FunVideoSupportingSize", value);
        editor.commit();
    }

    /**
     * Default lists seven formats separated by a comma and a space, so each part needs trimming
     * after a split on ",".
     */
    public static String getFunVideoSupportingFormats() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(
                "FunVideoSupportingFormats", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FunVideoSupportingFormats", "mp4, avi, 3gp, mkv, mpeg, mpg, flv");
    }

    public static void setFunVideoSupportingFormats(String value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("FunVideoSupportingFormats", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FunVideoSupportingFormats", value);
        editor.commit();
    }

    /**
     * Returns true until setVoiceEnableOnFunVideo stores false.
     */
    public static boolean IsVoiceEnableOnFunVideo() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences(
                "VoiceEnableOnFunVideo", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("VoiceEnableOnFunVideo", true);
    }

    public static void setVoiceEnableOnFunVideo(boolean value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("VoiceEnableOnFunVideo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("VoiceEnableOnFunVideo", value);
        editor.commit();
    }

    /**
     * Returns true until setAdsShownInQuizSinglePlayer stores false.
     */
    public static boolean IsAdsShownInQuizSinglePlayer() {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdsShownInQuizSinglePlayer", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AdsShownInQuizSinglePlayer", true);
    }
    public static void setAdsShownInQuizSinglePlayer(boolean value) {
        SharedPreferences sharedPreferences = DONApplication.getInstance().getSharedPreferences("AdsShownInQuizSinglePlayer", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AdsShownInQuizSinglePlayer", value);
        editor.commit();
    }
}
