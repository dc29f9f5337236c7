package com.alnonor.offers.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.icu.text.RelativeDateTimeFormatter;
import android.icu.util.ULocale;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.activities.SplashActivity;
import com.alnonor.offers.activities.TicketGameActivity;
import com.alnonor.offers.beans.ContactVO;
import com.alnonor.offers.beans.MyWalletDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.quiz.ChooseCategoryActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import cz.msebera.android.httpclient.Header;

/**
 * Static helpers shared by the screens: network state, device ids, the request token, the small
 * server calls that have no screen of their own (wallet, referral code, invite texts, likes, view
 * counts, click ids), the common dialogs and notifications, sharing, and text and time helpers.
 */
public class Utils {

    /** The coupon sub-tab that is showing; handed to DONApplication.notifyTabChanged. */
    public enum SelectedPageType {
        MyCouponsPage, TopSellingDealsPage
    }

    /** The last wallet history seen on the redeem screen; recent recharge numbers come from it. */
    private static MyWalletDetails myWalletDetails;
    private static Dialog reLoginDialog;

    // ---------------------------------------------------------------- network state

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Like isNetworkAvailable, but also true while the connection is still being set up. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---------------------------------------------------------------- ids and token

    /**
     * The request checksum sent as "token" (with ver=2): the lower-case hex MD5 of the user id
     * followed by the path of the URL, e.g. md5("17" + "/api/send_otp.php"). The host is left
     * out, so any host serving the same path accepts it.
     */
    public static String getToken(Context context, String url) {
        String text = Preferences.getUserId(context) + Uri.parse(url).getPath();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** ANDROID_ID, kept in preferences after the first read. */
    public static String getDeviceId(Context context) {
        String deviceId = Preferences.getDeviceId();
        if (deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                return "";
            }
            Preferences.setDeviceId(deviceId);
        }
        return deviceId;
    }

    /** The IMEI when READ_PHONE_STATE is granted and the system still hands it out, else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The first non-loopback address of this device, IPv4 or IPv6 as asked; "" if none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    String host = addr.getHostAddress();
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The Google advertising id kept in preferences. Callers run on the main thread, where the id
     * cannot be read, so an empty value starts a background read that stores it for later calls.
     */
    public static String getAndroidAdvertiserId(Context context) {
        String id = Preferences.getAdvertiserId();
        if (id.isEmpty()) {
            final Context appContext = context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                        if (info != null && info.getId() != null) {
                            Preferences.setAdvertiserId(info.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        return id;
    }

    /** A fresh id for one visit of the apps list: the time plus four random digits. */
    public static String getRandomClickId() {
        return System.currentTimeMillis() + String.format("%04d", new Random().nextInt(10000));
    }

    /** A fresh letters-and-digits id (16 characters) for the affiliate parameters of brand offers. */
    public static String getRandomClickIdNew() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- server calls

    /** uid, language and (when known) location, sent by nearly every request. */
    private static RequestParams commonParams(Context context) {
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(context)));
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        return params;
    }

    private static boolean isSuccess(JSONObject response) throws JSONException {
        return response.getString("response_code").equalsIgnoreCase("200");
    }

    /** Refreshes the stored wallet balance and total earning, then tells the wallet screens. */
    public static void getWalletDataFromServer(final Context context) {
        String url = ApisNew.GET_WALLET_DATA_API;
        RequestParams params = commonParams(context);
        params.add("ver", "2");
        params.add("token", getToken(context, url));
        new AsyncHttpClient(false, 80, 443).get(null, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        DataParser.parseWalletData(context, response);
                        DONApplication.getInstance().notifyWalletChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Fetches and stores the user's referral code and the two referral bonus amounts. */
    public static void getReferralCodes(Context context, final boolean isFromContentPage) {
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.GET_REFERRAL_CODE_API, commonParams(context), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        Preferences.setReferralCode(response.getString("code"));
                        Preferences.setReferralBonus(response.getString("referral_amount"));
                        Preferences.setReferredUserBonus(response.getString("referred_user_amount"));
                        DONApplication.getInstance().trackEvent("Referral Code", "Received",
                                isFromContentPage ? "Content Page" : "Registration");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the invite texts unless the server's change date is known and equals the stored
     * one, and stores them with the date the server gives.
     */
    public static void getInviteData(final String lastChangeDate) {
        if (lastChangeDate != null && !lastChangeDate.isEmpty() && lastChangeDate.equals(Preferences.getInviteLastFDataDate())) {
            return;
        }
        Context context = DONApplication.getInstance();
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.GET_INVITE_DATA_API, commonParams(context), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        JSONObject data = response.getJSONObject("data");
                        Preferences.setInviteScreenText(data.getString("InviteScreenText"));
                        Preferences.setInvitationText(data.getString("InvitationText"));
                        Preferences.setSubOfInvitation(data.getString("SubOfInvitation"));
                        Preferences.setInviteLastFDataDate(response.getString("date"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Sends the phone contacts read for inviting (MainActivity.contactVOList) to the server, once. */
    public static void setUserContacts(Context context) {
        if (Preferences.getContactsSentStatus() || MainActivity.contactVOList == null) {
            return;
        }
        JSONArray contacts = new JSONArray();
        try {
            for (ContactVO contact : MainActivity.contactVOList) {
                contacts.put(new JSONObject().put("name", contact.getContactName()).put("number", contact.getContactNumber()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = commonParams(context);
        params.add("contacts", contacts.toString());
        new AsyncHttpClient(false, 80, 443).post(null, ApisNew.SET_USER_CONTACTS_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Preferences.setContactsSentStatus(isSuccess(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tells the server that the user opened an already installed retention offer, so the day
     * counts toward its goals; a credited reward refreshes the wallet and shows the message.
     */
    public static void getUserRetentionBenefitFromServer(final Context context, String offerId) {
        String url = ApisNew.USER_RETENTION_BENEFIT_URL;
        RequestParams params = commonParams(context);
        params.add("offer_id", offerId);
        params.add("ver", "2");
        params.add("token", getToken(context, url));
        new AsyncHttpClient(false, 80, 443).get(null, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        getWalletDataFromServer(context);
                        String message = response.optString("message");
                        if (!message.isEmpty()) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers the click id of an AppNext install with the offer, tagged the same way as the
     * redirect URLs of the app's own offers (source=notification, isContestApp=true).
     */
    public static void appNextRegisterClickId(Context context, String clickId, String title, String pkg, boolean isIncent, boolean isContest) {
        RequestParams params = commonParams(context);
        params.add("click_id", clickId);
        params.add("app_name", title);
        params.add("package", pkg);
        if (isIncent) {
            params.add("source", "notification");
        }
        if (isContest) {
            params.add("isContestApp", "true");
        }
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.REGISTER_CLICK_ID, params, new JsonHttpResponseHandler());
    }

    /**
     * Sends a coupon vote. like and dislike are "+1", "-1" or "" (no change), so switching a vote
     * sends both; reason is the text given for a dislike.
     */
    public static void markLikeOrDisLike(Context context, String couponId, String like, String dislike, String reason) {
        RequestParams params = commonParams(context);
        params.add("coupon_id", couponId);
        params.add("like", like);
        params.add("dislike", dislike);
        params.add("reason", reason);
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.LIKE_OR_DISLIKE_API, params, new JsonHttpResponseHandler());
    }

    /** Sends a like on a joke or meme (type "joke" or "image", action "like"). */
    public static void markLikeOrDisLikeSocial(Context context, String id, String type, String action) {
        RequestParams params = commonParams(context);
        params.add("id", id);
        params.add("type", type);
        params.add("action", action);
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.LIKE_OR_DISLIKE_SOCIAL_API, params, new JsonHttpResponseHandler());
    }

    /** Counts one view of a coupon detail page. */
    public static void couponViewed(String couponId) {
        RequestParams params = commonParams(DONApplication.getInstance());
        params.add("coupon_id", couponId);
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.INCREASE_COUPON_VIEW_COUNT, params, new JsonHttpResponseHandler());
    }

    // ---------------------------------------------------------------- dialogs and popups

    /**
     * Asks why the user dislikes a coupon, then sends the dislike (taking back a like), stores it
     * and updates both buttons. isOnBanner: the buttons sit on a banner image, where the idle like
     * icon is the white one.
     */
    public static void showDialogForDisLikeReason(final Context context, final String couponId, String title,
                                                  final ImageView likeBtn, final ImageView dislikeBtn, final boolean isOnBanner) {
        if (DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId)) {
            return;
        }
        final EditText reasonText = new EditText(context);
        reasonText.setHint(R.string.dislike_reason_hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(reasonText)
                .setPositiveButton(R.string.dislike, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean wasLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                        markLikeOrDisLike(context, couponId, wasLiked ? "-1" : "", "+1", reasonText.getText().toString().trim());
                        DONApplication.getInstance().getDONDatabase().setCouponDisLiked(Preferences.getUserId(context), couponId);
                        likeBtn.setImageResource(isOnBanner ? R.drawable.ic_thumb_up_outline_white_24dp : R.drawable.ic_thumb_up_outline_grey600_24dp);
                        dislikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_black_24dp);
                        DONApplication.getInstance().trackEvent("Dislike", "Offer", couponId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Logs the user out after the server rejected the token (response 205): the registered flag
     * is cleared and the id falls back to the device's GCM id, as before registration; then a
     * dialog that only offers Login opens the registration screen. A dialog already showing is
     * left alone, so repeated 205 replies do not stack dialogs.
     */
    public static void showReLoginDialog(Context context) {
        if (reLoginDialog != null && reLoginDialog.isShowing()) {
            return;
        }
        Preferences.setUserRegistered(DONApplication.getInstance(), false);
        Preferences.setUserId(DONApplication.getInstance(), Preferences.getGcmUserId(DONApplication.getInstance()));
        try {
            DONApplication.getInstance().getMainActivity().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Context activity = context instanceof Activity ? context : DONApplication.getInstance().getDONActivity();
        if (activity == null) {
            return;
        }
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.download_app_to_get_loyality_bonus_further);
            ((TextView) dialog.findViewById(R.id.textView)).setText(R.string.relogin_msg);
            ((TextView) dialog.findViewById(R.id.textViewOk)).setText(R.string.login);
            dialog.findViewById(R.id.textViewCancel).setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.textViewOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RegistrationActivity.class);
                    intent.putExtra("fromWallet", true);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            });
            reLoginDialog = dialog;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Login prompt with Login (opens registration with the given extra) and Cancel. */
    private static void showLoginDialog(final Context context, String message, final String extra) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, RegistrationActivity.class);
                        if (extra != null) {
                            intent.putExtra(extra, true);
                        }
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Only registered users take part in a contest; registering from here marks it as such. */
    public static void showLoginDialogForContest(Context context) {
        showLoginDialog(context, context.getString(R.string.contest_login_warning_msg), "isFromContest");
    }

    public static void showLoginDialogForInvite(Context context) {
        showLoginDialog(context, String.format(context.getString(R.string.edit_preference_login_warning), context.getString(R.string.invite)), null);
    }

    public static void followLoginWarningDialog(Context context) {
        showLoginDialog(context, String.format(context.getString(R.string.edit_preference_login_warning), context.getString(R.string.txt_follow)), null);
    }

    /** Tells the user that a completed lead offer was credited. */
    public static void showCPLEarnedPopup(Context context, String name, String amount, String message) {
        if (message == null || message.isEmpty()) {
            message = String.format(context.getString(R.string.you_have_earned_am), amount);
        }
        new AlertDialog.Builder(context)
                .setTitle(name)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Posts a notification for a credited lead offer; tapping it opens the wallet. */
    public static void createNotificationForCPL(Context context, String name, String amount) {
        String message = Html.fromHtml(String.format(context.getString(R.string.you_have_earned_am), amount)).toString() + " - " + name;
        String title = context.getString(R.string.congratulations);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("title", message);
        intent.putExtra("isLoaltyBonusNotification", "yes");
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }

    /** The screen in front, or the given context when no DONActivity is showing. */
    private static Context frontContext(Context context) {
        Context front = DONApplication.getInstance().getDONActivity();
        return front != null ? front : context;
    }

    private static void showMessage(Context context, String title, String message) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the usage bonus just credited, on the screen in front: the server's message, or the
     * standard bonus text when it sent none.
     */
    public static void showYouEarnedTwoPopup(Context context, String msg) {
        Context front = frontContext(context);
        if (msg == null || msg.isEmpty()) {
            msg = String.format(front.getString(R.string.reward_success_notification_message),
                    Preferences.getRewardSessionAmount(), Preferences.getRewardSessionTime() / 60);
        }
        showMessage(front, front.getString(R.string.congratulations), msg);
    }

    /** Shows a ticket reward on the screen in front: msg1, the ticket number, msg2. */
    public static void showRewardedTicketPopup(String msg1, String ticketsNumber, String msg2) {
        Context front = frontContext(DONApplication.getInstance());
        showMessage(front, front.getString(R.string.congratulations), msg1 + "\n" + ticketsNumber + "\n" + msg2);
    }

    /**
     * Lets the user spend an unplayed ticket on the ticket game or on a quiz match paid with the
     * ticket.
     */
    public static void showChoiceBetweenGamesPopup(final Context context, final String ticketId) {
        String[] games = {context.getString(R.string.play_ticket_game), context.getString(R.string.play_quiz_with_ticket)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_game_title)
                .setItems(games, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(context, TicketGameActivity.class);
                            intent.putExtra(TicketGameActivity.TICKET_ID, ticketId);
                            context.startActivity(intent);
                        } else {
                            Preferences.setQuizByTicket(true);
                            Preferences.setQuizChargeType("ticket");
                            Preferences.setTicketIdAvailableForQuiz(ticketId);
                            context.startActivity(new Intent(context, ChooseCategoryActivity.class));
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows one interstitial from whichever enabled network has one loaded, as on the other
     * screens. Each shown ad advances the session ad count and restarts the content-view count.
     */
    public static void showInterstitialAds() {
        boolean facebookFirst = DONApplication.isInterstitialFacebookAds
                && (!DONApplication.isInterstitialGoogleAds
                || DONApplication.interstitialFacebookAdsCount.contains(String.valueOf(DONApplication.adsCountShowForSession)));
        boolean facebookLoaded = DONApplication.isInterstitialFacebookAds
                && MainActivity.mInterstitialFacebookAd != null && MainActivity.mInterstitialFacebookAd.isAdLoaded();
        boolean googleLoaded = DONApplication.isInterstitialGoogleAds
                && DONApplication.mInterstitialGoogleAd != null && DONApplication.mInterstitialGoogleAd.isLoaded();
        if (facebookLoaded && (facebookFirst || !googleLoaded)) {
            MainActivity.mInterstitialFacebookAd.show();
        } else if (googleLoaded) {
            DONApplication.mInterstitialGoogleAd.show();
        } else {
            if (DONApplication.isInterstitialFacebookAds && MainActivity.mInterstitialFacebookAd != null) {
                MainActivity.mInterstitialFacebookAd.loadAd();
            }
            return;
        }
        DONApplication.adsCountShowForSession++;
        Preferences.setInterstitialViewOnContentCount(0);
    }

    /**
     * Counts offer likes; every FB_LIKE_POPUP_COUNT-th like asks the user to like the app's
     * Facebook page, until the user has liked it or declined.
     */
    public static void likeDONFbPageForOfferLike(final Context context) {
        int count = Preferences.getOfferLikedCount() + 1;
        Preferences.setOfferLikedCount(count);
        if (Preferences.isFBPageLiked() || !Preferences.getFBPageShowAgain() || count % ApisNew.FB_LIKE_POPUP_COUNT != 0) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.like_fb_page_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.setFBPageLiked(true);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fb_page_url))));
                        DONApplication.getInstance().trackEvent("FB Page", "Like", "Offer Like");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.setFBPageShowAgain(false);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the app's store page and remembers that the user rated. askFirst: ask with a dialog
     * first (the calling screen stays open); otherwise the store opens at once, for callers that
     * are closing.
     */
    public static void rateOurApp(final Context context, boolean askFirst) {
        if (!askFirst) {
            openStorePage(context);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.rate_app_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static void openStorePage(Context context) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Preferences.setRatedThisAppAlready(true);
            DONApplication.getInstance().trackEvent("Rate App", "Store Opened", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lollipop and later draw small icons as a white silhouette, so they get their own icon. */
    public static int getNotificationIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_stat_notification : R.drawable.ic_launcher;
    }

    // ---------------------------------------------------------------- sharing and files

    /** Asks for storage access; the result comes back to the activity under requestCode. */
    public static void requestPermission(Context context, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /** The view as drawn now, at its laid-out size. */
    public static Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/Don (the app's own pictures folder when that one
     * cannot be made) and returns the file, or null if writing failed.
     */
    public static File saveBitmap(Bitmap bitmap, String fileName, Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Don");
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void startShare(Context context, String subject, String body, File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, body);
        if (file != null && file.exists()) {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            share.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(share, context.getString(R.string.share));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Opens the system share sheet with the subject and text, and the image file when there is
     * one. countShare: the share is counted in preferences (the coupon detail screens).
     */
    public static void openShareDialog(Context context, String subject, String body, File file, boolean countShare) {
        startShare(context, subject, body, file);
        if (countShare) {
            Preferences.setShareCount(Preferences.getShareCount() + 1);
        }
    }

    /**
     * Shares a Fun post with the "install DON" line. When the image could not be saved, its
     * address goes into the text instead.
     */
    public static void openShareDialogForFun(Context context, String subject, String body, File file, String imageUrl) {
        String text = body;
        if ((file == null || !file.exists()) && imageUrl != null && !imageUrl.isEmpty()) {
            text = text + "\n" + imageUrl;
        }
        text = text + "\n\nFor more entertainment, install DON : " + Preferences.getDonShortUrl();
        startShare(context, subject, text, file);
    }

    /** The file path behind a picked content Uri (a file Uri gives its own path). */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readOperatorCircleTextFile(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = inputStream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    /** Loads an image into Glide's disk cache so the list shows it at once later. */
    public static void preCacheImage(final String url) {
        if (url == null || url.isEmpty() || url.equalsIgnoreCase("null")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(DONApplication.getInstance()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Frees the decoded images (GIF frames above all) Glide keeps in memory. */
    public static void clearGifCache() {
        try {
            Glide.get(DONApplication.getInstance()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- wallet history

    public static void setMyWalletDetails(MyWalletDetails details) {
        myWalletDetails = details;
    }

    /**
     * Earlier recharges (one per number, newest first as the server sends them) whose number
     * starts with the text typed so far; empty when the redeem history has not been loaded.
     */
    public static List<MyWalletDetails.RedeemHistoryDetails> getLastRedeemList(String mobile) {
        List<MyWalletDetails.RedeemHistoryDetails> list = new ArrayList<>();
        if (myWalletDetails == null || myWalletDetails.getListRedeemHistory() == null) {
            return list;
        }
        Set<String> numbers = new HashSet<>();
        for (MyWalletDetails.RedeemHistoryDetails details : myWalletDetails.getListRedeemHistory()) {
            String number = details.getRedeemOnNumber();
            if (number != null && !number.isEmpty() && !number.equalsIgnoreCase("null")
                    && number.startsWith(mobile) && numbers.add(number)) {
                list.add(details);
            }
        }
        return list;
    }

    /** Analytics label for a news preference change: the language and the saved category ids. */
    public static String getNewsCategoryName() {
        return Preferences.getNewsLanguage() + ":" + Preferences.getNewsCategories(DONApplication.getInstance());
    }

    // ---------------------------------------------------------------- text, time, sizes

    /** Turns literal "\\uXXXX" escapes that the server leaves in titles into their characters. */
    public static String replaceUniCode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the text as it is
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /** Writes "Rs.", "Rs" and "INR" amounts with the rupee sign. */
    public static String replaceRupeeSymbol(String text) {
        if (text == null || text.equalsIgnoreCase("null")) {
            return "";
        }
        return text.replaceAll("(?i)\\b(Rs\\.?|INR)\\s*(?=\\d)", "\u20B9");
    }

    /** The discount badge text: "null" becomes empty and a zero fraction (".00") is dropped. */
    public static String replaceDiscount(String discount) {
        if (discount == null || discount.equalsIgnoreCase("null")) {
            return "";
        }
        return discount.replaceAll("\\.0+(?!\\d)", "").trim();
    }

    /**
     * Cleans news text: HTML entities the feeds leave in; for English also the typographic quotes
     * and dashes, which some fonts lack.
     */
    public static String replaceSpecialChar(String text, String language) {
        if (text == null) {
            return "";
        }
        text = text.replace("&nbsp;", " ").replace("&amp;", "&").replace("&quot;", "\"")
                .replace("&#039;", "'").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">");
        if ("en".equalsIgnoreCase(language)) {
            text = text.replace('\u2018', '\'').replace('\u2019', '\'').replace('\u201C', '"')
                    .replace('\u201D', '"').replace('\u2013', '-').replace('\u2014', '-');
        }
        return text;
    }

    /**
     * "5 minutes ago" style text in the news language (en, hi, ta, te, be = Bengali) where the
     * platform can format it; older systems use the device language.
     */
    public static String getTimeAsAgo(long timeInMillis, String language) {
        long now = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return DateUtils.getRelativeTimeSpanString(timeInMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        String lang = "be".equalsIgnoreCase(language) ? "bn" : (language == null || language.isEmpty() ? "en" : language);
        RelativeDateTimeFormatter formatter = RelativeDateTimeFormatter.getInstance(new ULocale(lang));
        long minutes = Math.max(0, now - timeInMillis) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 1) {
            return formatter.format(RelativeDateTimeFormatter.Direction.PLAIN, RelativeDateTimeFormatter.AbsoluteUnit.NOW);
        } else if (minutes < 60) {
            return formatter.format(minutes, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MINUTES);
        } else if (minutes < 24 * 60) {
            return formatter.format(minutes / 60, RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.HOURS);
        }
        return formatter.format(minutes / (24 * 60), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.DAYS);
    }

    /**
     * How long ago a video was created, from its "yyyy-MM-dd HH:mm:ss" date (or milliseconds);
     * "" when the date cannot be read.
     */
    public static String getDateDifference(String createDate) {
        if (createDate == null || createDate.isEmpty()) {
            return "";
        }
        try {
            long time = createDate.matches("\\d+") ? Long.parseLong(createDate)
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createDate).getTime();
            return getTimeAsAgo(time, Preferences.getNewsLanguage());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
