/*
 * Turns a connectivity-change broadcast into reward requests and local notifications. When the
 * network is up and a reward is pending from offline app use, it picks either the ticket endpoint
 * or the daily-bonus endpoint based on the user id and a stored cutoff id, and posts a
 * notification for the outcome. Separately, on a Wi-Fi connection while the app is in the
 * background, it throttles by date and a stored show counter, then asks the server whether the
 * user was already rewarded today. The answer decides between a daily-bonus nudge and an invite
 * notification. The isLoading flag and mContext field tie the asynchronous callbacks back to this
 * receiver instance.
 */
package com.alnonor.offers.broadcast_receiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.SplashActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.RootUtil;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each notification built here is posted with id 0, so a new one replaces whichever of the four
 * kinds is currently showing.
 */
public class WiFiConnectedReceiver extends BroadcastReceiver {

    String TAG = getClass().getSimpleName();
    /**
     * Guards against firing a second reward request while one is in flight on this instance; it is
     * set before a request starts and cleared in every success, failure and unregistered branch of
     * the two reward methods.
     */
    boolean isLoading = false;
    /**
     * Refreshed on every broadcast so that checkSelectionBetweenTicketAndDailyBonus,
     * checkUserAlreadyRewardedToday and their HTTP callbacks, which take no context argument, use
     * the context of the latest broadcast.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // All three must hold: network available, a reward pending from offline use, and no
        // request already running; otherwise the reward part is skipped and only the Wi-Fi
        // notification logic below runs.
        if (Utils.isNetworkAvailable(context) && Preferences.getAppUsedFiveMinWithoutInternet() && !isLoading) {
            isLoading = true;
            try {
                // A cutoff of "0" sends every user down the ticket path without parsing the
                // cutoff.
                if (Preferences.getChoiceBeforeThisUID().equalsIgnoreCase("0")) {
                    //get ticket reward from server
                    getTicketRewardFromServer(context);
                } else {
                    // Users with an id above the cutoff get tickets; for example, with cutoff
                    // "5000", uid 5001 gets tickets while uid 4999 falls to the next branch and
                    // gets whichever reward they chose.
                    if (Preferences.getUserId(DONApplication.getInstance()) > Integer.parseInt(Preferences.getChoiceBeforeThisUID())) {
                        //get ticket reward from server
                        getTicketRewardFromServer(context);
                    } else if (Preferences.getUserId(DONApplication.getInstance()) <= Integer.parseInt(Preferences.getChoiceBeforeThisUID())) {
                        // older users get the reward they chose
                        checkSelectionBetweenTicketAndDailyBonus();
                    } else {
                        getTicketRewardFromServer(context);
                    }
                }
            } catch (NumberFormatException e) {
                // A cutoff that is not a number, such as an empty string, makes parseInt throw,
                // and the user is treated like a new user and gets tickets.
                getTicketRewardFromServer(context);
            }
        }

        // This block runs for every connectivity broadcast, whether or not a reward request was
        // started above.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network this returns null and nothing more happens for this
            // broadcast.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null) { // connected to the internet
                // connected to wifi
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
                    // Any exception in the date and counter logic is printed and swallowed, so a
                    // broken preference cannot crash the receiver.
                    try {
                        String getLoyaltyBonusMsgShowingDate = Preferences.getLoyaltyBonusMsgShowingDate();
                        // Dates are compared as day strings in the device's default time zone, for
                        // example "2020-01-31" against the stored last-shown day; a new day clears
                        // the shown-today flag below.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String currentDate = df.format(new Date());
                        if (!currentDate.equalsIgnoreCase(getLoyaltyBonusMsgShowingDate)) {
                            Preferences.setWiFiEnabledHasDisplayToday(false);
                        }
                        // The counter decides which days may show a notification: values 0, 1 and
                        // 2 pass, then every fifth value from 7 onward (7, 12, 17...), because 7 %
                        // 5 == 2.
                        int showCount = Preferences.getWifiNotiShowCount();
                        // Notifications are only considered while the app is in the background; in
                        // the foreground the counter and dates stay untouched.
                        if (DONApplication.isAppInBackground) {
                            // Days that fail this test still advance the counter once per new day
                            // in the else branch. For example, a count of 3 becomes 4, then 5, 6
                            // and 7 on the following days, and the notification shows again at 7.
                            if (currentDate != null && !Preferences.getWiFiEnabledHasDisplayToday()
                                    && (showCount < 3 || showCount % 5 == 2)) {
                                //check for user has been already rewarded today
                                if (Preferences.isUserRegistered(context)){
                                    // The server check is asynchronous; the counter, date and
                                    // shown-today flag below are updated at once, before its
                                    // answer arrives, so a failed check still counts as today's
                                    // showing.
                                    checkUserAlreadyRewardedToday(currentDate);
                                    showCount++;
                                    Preferences.setWifiNotiShowCount(showCount);
                                    Preferences.setLoyaltyBonusMsgShowingDate(currentDate);
                                    Preferences.setWiFiEnabledHasDisplayToday(true);
                                }
                            } else {
                                // Consumes one counter step per new day even though nothing is
                                // shown, which is what moves the count toward the next value that
                                // passes the test.
                                if (!currentDate.equalsIgnoreCase(getLoyaltyBonusMsgShowingDate)) {
                                    Preferences.setLoyaltyBonusMsgShowingDate(currentDate);
                                    showCount++;
                                    Preferences.setWifiNotiShowCount(showCount);
                                    Preferences.setWiFiEnabledHasDisplayToday(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Used only for users at or below the cutoff id. A stored choice of "dailyBonus" (any case)
     * requests the daily bonus, and any other value, including "ticket", requests tickets.
     */
    private void checkSelectionBetweenTicketAndDailyBonus() {
        if (Preferences.getUserChoice().equalsIgnoreCase("dailyBonus")){
            getDailyBonusRewardFromServer(mContext);
        } else if (Preferences.getUserChoice().equalsIgnoreCase("ticket")){
            getTicketRewardFromServer(mContext);
        } else {
            getTicketRewardFromServer(mContext);
        }
    }

    /**
     * Asks the server whether today's reward was already given. A positive answer or any request
     * failure shows the invite notification, and a negative answer shows the daily-bonus Wi-Fi
     * notification.
     */
    private void checkUserAlreadyRewardedToday(final String currentDate) {
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(mContext));

        // Mirrors the cutoff rules of onReceive: "1" asks the server to look at the daily bonus
        // for users at or below the cutoff, and "0" is used for a zero cutoff, a higher uid or a
        // cutoff that does not parse.
        try {
            if (Preferences.getChoiceBeforeThisUID().equalsIgnoreCase("0")) {
                params.add("checkDailyBonus", "0");
            } else {
                if (Preferences.getUserId(DONApplication.getInstance()) > Integer.parseInt(Preferences.getChoiceBeforeThisUID())) {
                    params.add("checkDailyBonus", "0");
                } else if (Preferences.getUserId(DONApplication.getInstance()) <= Integer.parseInt(Preferences.getChoiceBeforeThisUID())) {
                    params.add("checkDailyBonus", "1");
                } else {
                    params.add("checkDailyBonus", "0");
                }
            }
        } catch (NumberFormatException e) {
            params.add("checkDailyBonus", "0");
        }
        // Arguments are: no certificate-check bypass (false), HTTP port 80 and HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://www.rewards-api.example/api/isRewardedToday.php", params, new JsonHttpResponseHandler() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String code = response.getString("response_code");
                    // Any response_code other than "200" is ignored and no notification is shown.
                    if (code.equalsIgnoreCase("200")) {
                        boolean isRewardedToday = response.getBoolean("isRewardedToday");
                        if (isRewardedToday) {
                            // Records that today's daily bonus was given, then points the user to
                            // invites instead.
                            Preferences.setIsUserRewardedTodayByDailyBonus(true);
                            Log.i("loyalty bonus status", "User has already rewarded today");
                            createInviteNotification(mContext, currentDate);
                        } else {
                            Preferences.setIsUserRewardedTodayByDailyBonus(false);
                            //show notification
                            Preferences.setLoyaltyBonusMsgShowingDate(currentDate);
                            try {
                                createLocalNotificationToUseAppInWifi(mContext, currentDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // All three failure overloads (text, JSON object or JSON array error body) show the
            // invite notification, so a network error still yields a notification.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                createInviteNotification(mContext, currentDate);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                createInviteNotification(mContext, currentDate);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                createInviteNotification(mContext, currentDate);
            }
        });
    }

    /**
     * Builds the nudge telling the user how long to use the app on Wi-Fi to earn the daily bonus;
     * tapping it opens SplashActivity with earn_daily_noti set.
     */
    private void createLocalNotificationToUseAppInWifi(Context context, String currentDate) {
        try {
            DONApplication.getInstance().trackEvent("Connectivity on wifi Notification", "Daily Bonus", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The session time is divided by 60 for the message; for example, a stored 300 gives 5.
        String message = String.format(context.getString(R.string.wifi_daily_bonus_noti_msg), Preferences.getRewardSessionTime()/60);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("earn_daily_noti", true);
        String title = context.getString(R.string.get_ticket_today);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // The request code comes from the clock so that each notification gets its own
        // PendingIntent, with its own extras, instead of matching an earlier one that has the same
        // target activity.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setVibrate(new long[]{100L, 100L, 100L, 100L})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Locks on the given context only while the request is assembled; the HTTP call is
     * asynchronous, so its callbacks run after the lock is released.
     */
    public void getDailyBonusRewardFromServer(final Context context) {
        synchronized(context) {
            // Unregistered users get no request; isLoading is cleared in the else branch, and the
            // pending flag stays set so a later broadcast can retry.
            if (Preferences.isUserRegistered(context)) {
                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                RequestParams requestParams = new RequestParams();
                requestParams.add("uid", String.valueOf(Preferences.getUserId(context)));
                // Sends the date stored when the offline use was recorded, so the server credits
                // the day the use happened rather than the day of the broadcast.
                requestParams.add("date", Preferences.getAppUsedFiveMinWithoutInternetDate());
                requestParams.add("language",Preferences.getNewsLanguage());
                String location = Preferences.getLocation();
                // Location is sent only when non-empty.
                if(!location.isEmpty()){
                    requestParams.add("location",location);
                }
                // If token creation throws, the request is still sent, with ver but without a
                // token.
                try {
                    requestParams.add("ver", "2");
                    // The token is derived for this endpoint's address, so it must match the URL
                    // used in client.get below.
                    String token = Utils.getToken(context, "https://www.rewards-api.example/api/session_benefitV3.php");
                    requestParams.add("token",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    requestParams.add("app_pkg_name", DONApplication.getInstance().getApplicationContext().getPackageName());
                    requestParams.add("device_type", RootUtil.getDeviceType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                client.get(null, "https://www.rewards-api.example/api/session_benefitV3.php", requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // Cleared first, so a malformed response cannot leave the receiver blocked
                        // from retrying.
                        isLoading = false;

                        try
                        {
                            String responseCode = response.getString("response_code");
                            if (responseCode.equalsIgnoreCase("200")) {
                                try {
                                    boolean is_reward_received = response.getBoolean("get_benefit");
                                    // When get_benefit is false, nothing is shown, but the pending
                                    // flag is still cleared below, so the offline use is not
                                    // retried.
                                    if (is_reward_received){
                                        String benefit = response.getString("benefit");
                                        // The amount is stored as the server's string;
                                        // createLoyaltyBonusNotification parses it to an int. A
                                        // non-numeric value throws there, which skips the wallet
                                        // refresh and leaves the pending flag set.
                                        Preferences.setRewardSessionAmount(benefit);
                                        // An empty message selects the loyalty-bonus variant of
                                        // that notification.
                                        createLoyaltyBonusNotification(context, "");
                                        try {
                                            Utils.getWalletDataFromServer(context);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Clearing the flag and its date ends the pending reward, so
                                    // later broadcasts stop calling the server.
                                    Preferences.setAppUsedFiveMinWithoutInternet(false);
                                    Preferences.setAppUsedFiveMinWithoutInternetDate("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (responseCode.equalsIgnoreCase("205")) {
                                Preferences.setAppUsedFiveMinWithoutInternet(true);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // On failure, the reward stays pending and the guard is lifted, so the
                        // next broadcast retries.
                        Preferences.setAppUsedFiveMinWithoutInternet(true);
                        isLoading = false;
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Preferences.setAppUsedFiveMinWithoutInternet(true);
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Preferences.setAppUsedFiveMinWithoutInternet(true);
                        isLoading = false;
                    }

                });
            } else {
                isLoading = false;
            }
        }
    }

    /**
     * Same flow as getDailyBonusRewardFromServer, but the user id and token use the application
     * instance rather than the given context, reward_source is "session", and no date is sent.
     */
    public void getTicketRewardFromServer(final Context context) {
        synchronized(context) {
            if (Preferences.isUserRegistered(context)) {
                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                RequestParams requestParams = new RequestParams();
                requestParams.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
                requestParams.add("language",Preferences.getNewsLanguage());
                requestParams.add("reward_source", "session");
                String location = Preferences.getLocation();
                if(!location.isEmpty()){
                    requestParams.add("location",location);
                }
                try {
                    requestParams.add("ver", "2");
                    String token = Utils.getToken(DONApplication.getInstance(), "https://www.rewards-api.example/api/setUserRewardedTickets.php");
                    requestParams.add("token",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    requestParams.add("app_pkg_name", DONApplication.getInstance().getApplicationContext().getPackageName());
                    requestParams.add("device_type", RootUtil.getDeviceType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.get(null, "https://www.rewards-api.example/api/setUserRewardedTickets.php", requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        isLoading = false;
                        try
                        {
                            String responseCode = response.getString("response_code");
                            if (responseCode.equalsIgnoreCase("200")) {
                                try {
                                    // The ticket number is shown in the notification title as the
                                    // server returned it.
                                    String tickets_number = response.getString("tickets_number");
                                    // If building the notification throws, the pending flag and
                                    // date are not cleared, and a later broadcast requests again.
                                    createTicketRewardNotification(context, tickets_number);
                                    Preferences.setAppUsedFiveMinWithoutInternet(false);
                                    Preferences.setAppUsedFiveMinWithoutInternetDate("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (responseCode.equalsIgnoreCase("205")) {
                                // A "205" answer keeps the reward pending for a later broadcast,
                                // as in the daily-bonus flow.
                                Preferences.setAppUsedFiveMinWithoutInternet(true);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // Every failure overload restores the pending flag and clears isLoading,
                        // so a later connectivity change retries.
                        Preferences.setAppUsedFiveMinWithoutInternet(true);
                        isLoading = false;

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Preferences.setAppUsedFiveMinWithoutInternet(true);
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Preferences.setAppUsedFiveMinWithoutInternet(true);
                        isLoading = false;

                    }
                });
            } else {
                isLoading = false;
            }
        }
    }

    /**
     * Announces a granted reward using the stored amount and session minutes. A non-empty msg
     * replaces the body text and title and makes a tap open the Apps screen. An empty msg marks
     * the intent as a loyalty-bonus notification instead.
     */
    public void createLoyaltyBonusNotification(Context context, String msg) {
        // Integer.valueOf turns the stored amount string into a number for the format; for
        // example, "10" with a session time of 300 fills in 10 and 5.
        String message = String.format(context.getString(R.string.reward_success_notification_message), Integer.valueOf(Preferences.getRewardSessionAmount()), (Preferences.getRewardSessionTime()/60));

        String title = context.getString(R.string.congratulations);
        try {
            DONApplication.getInstance().trackEvent("Local Notification", "Sent", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, SplashActivity.class);
        // The title extra always carries the formatted reward text, even when msg replaces the
        // text shown in the notification.
        intent.putExtra("title",message);

        if (!msg.isEmpty()) {
            message = msg;
            title = context.getString(R.string.daily_bonus_app_install__noti_title);
            intent.putExtra("type","screen");
            intent.putExtra("screenName","Apps");
            intent.putExtra("isLocalNoti",true);
            intent.putExtra("isNotification",true);
        } else {
            intent.putExtra("isLoaltyBonusNotification", "yes");
        }

        int requestID = (int) System.currentTimeMillis();
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // Like the other builders, a clock-based request code keeps each PendingIntent and its
        // extras separate.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setVibrate(new long[]{100L, 100L, 100L, 100L})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Replaces any notification already shown under id 0.
        notificationManager.notify(0, notificationBuilder.build());
        try {
            // Asks the main activity to refresh its rewarded-today state. Any exception, such as
            // one thrown when no activity is available, is printed and ignored so that the
            // notification still stands.
            DONApplication.getInstance().getMainActivity().checkUserAlreadyRewardedToday();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Announces a ticket reward with the ticket number in the title and the session minutes in the
     * body; a tap opens SplashActivity flagged as a ticket notification.
     */
    public void createTicketRewardNotification(Context context, String ticket_number) {
        // For example, a ticket_number of "42" gives the title "Your ticket no.:42".
        String title = "Your ticket no.:"+ticket_number;
        String message = String.format(context.getString(R.string.ticket_success_notification_message), Preferences.getRewardSessionTime()/60);
        DONApplication.getInstance().trackEvent("Local Notification", "Sent", message);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("isTicketNotification", "yes");
        intent.putExtra("title",message);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setVibrate(new long[]{100L, 100L, 100L, 100L})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
        try {
            // Refreshes the main activity's rewarded-today state after the ticket is shown, with
            // failures printed and ignored.
            DONApplication.getInstance().getMainActivity().checkUserAlreadyRewardedToday();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the user was already rewarded today or when the rewarded-today check fails; the
     * referral bonus fills in both title and body, and a tap opens the Invite Friends screen.
     */
    private void createInviteNotification(Context context, String currentDate) {
        String message = String.format(context.getString(R.string.invite_notification_message), Preferences.getReferralBonus());
        String title = String.format(context.getString(R.string.invite_and_earn_10), Preferences.getReferralBonus());
        try {
            DONApplication.getInstance().trackEvent("Connectivity on wifi Notification", "Invite", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("title",title);
        // The type and screenName extras, together with the two notification flags, make the tap
        // open the named screen, the same way the app-install variant of the loyalty notification
        // opens Apps.
        intent.putExtra("type","screen");
        intent.putExtra("screenName","Invite Friends");
        intent.putExtra("isLocalNoti",true);
        intent.putExtra("isNotification",true);

        int requestID = (int) System.currentTimeMillis();
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setVibrate(new long[]{100L, 100L, 100L, 100L})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses id 0 like the others, so it replaces a reward or nudge notification that is still
        // showing.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
