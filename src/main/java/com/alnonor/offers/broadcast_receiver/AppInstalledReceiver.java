/*
 * Reacts to a package broadcast by checking whether the installed package matches the offer app
 * saved in Preferences. On a match it records the install, works out which bonus it belongs to,
 * reports it to the server and to analytics, and notifies the user. onReceive sets the bonus flag
 * fields before the server call, and the async response handler reads them later in
 * showLocalNotification and then in sendAppConversionTrackBroadcast. That last method copies all
 * flags into an alarm that fires AppsConversionTrackReceiver 300 minutes later, so the two
 * receivers share state only through intent extras and Preferences.
 */
package com.alnonor.offers.broadcast_receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.SplashActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yandex.metrica.YandexMetrica;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInstalledReceiver extends BroadcastReceiver {

    /**
     * These flags live on the receiver instance and are read by the HTTP callbacks after onReceive
     * returns, so they must be set before rewardUserWithTickets is called.
     */
    boolean isDailyBonus = false;
    boolean isFirstTimeBonus = false;
    boolean isContest = false;
    boolean isIncentApp = false;
    boolean isToday = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        String withPrefix = null;
        String installApp;
        String applicationName;
        try {
            // A null data URI throws here, and the outer catch returns without doing anything.
            withPrefix = intent.getData().toString();
            // Keeps everything after the first colon, so "package:com.example.app" becomes
            // "com.example.app".
            installApp = withPrefix.substring(withPrefix.indexOf(":") + 1, withPrefix.length());

            // An empty saved package name skips everything. Otherwise the match is by containment,
            // so any installed package whose name includes the saved one passes.
            if (!Preferences.getInstallAppsPkgName().isEmpty() && installApp.contains(Preferences.getInstallAppsPkgName())) {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                // Throws NameNotFoundException if the package cannot be found, and the outer catch
                // turns that into a silent return.
                applicationName = (String) pm.getApplicationLabel(pm.getApplicationInfo(installApp, PackageManager.GET_META_DATA));


                Preferences.setIsAppInstalled(true);
                // The flag is read before it is set to true, so only the first matching install
                // counts as first-time. AppsConversionTrackReceiver clears the flag again when the
                // conversion is not tracked.
                isFirstTimeBonus=!Preferences.isFirstAppInstalled();
                Preferences.setIsFirstAppInstalled(true);

                // Daily bonus eligibility is consumed here, and AppsConversionTrackReceiver
                // restores it if the conversion check fails.
                isDailyBonus = Preferences.isAppInstalledForDailyBonus();
                Preferences.setAppInstalledForDailyBonus(false);
                isContest = DONApplication.isAppForContest;
                isIncentApp = DONApplication.isIncentApp;
                // The request is asynchronous, so the analytics calls below run before the server
                // answers.
                rewardUserWithTickets(context, installApp, applicationName);

                // Analytics failures are logged and do not stop the Facebook event further down.
                try {

                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_installed_app_name", applicationName);
                    eventValue.put("af_installed_app_package", installApp);
                    AppsFlyerLib.getInstance().trackEvent(context, "af_content_view", eventValue);

                    Map<String, Object> allDetails = new HashMap<>();
                    allDetails.put("installed_app_name", applicationName);
                    allDetails.put("installed_app_package", installApp);
                    YandexMetrica.reportEvent("content_view", allDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when the package matched and the label lookup succeeded, because every
        // other path returns earlier. Errors from the Facebook logger are ignored.
        try {
            Bundle params = new Bundle();
            params.putString("fb_installed_app_name", applicationName);
            params.putString("fb_installed_app_package", installApp);
            params.putString("fb_uid", "UID: " + Preferences.getUserId(context));
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_content_view", params);
        } catch (Exception e) {
        }


    }

    /**
     * Does nothing for unregistered users, so they get neither a notification nor a later
     * conversion check.
     */
    void rewardUserWithTickets(final Context context, final String data, final String appName) {
        if (!Preferences.isUserRegistered(context))
            return;

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();

        rp.add("uid", String.valueOf(Preferences.getUserId(context)));
        rp.add("package", data);
        rp.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // The location is sent only when one is known.
        if (!location.isEmpty()) {
            rp.add("location", location);
        }
        client.post(null, "https://www.offers-server.example/api/appInstallNotificationV2.php", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {


                    // The server's own response_code field decides success, not the HTTP status. A
                    // missing field throws JSONException, which is only logged, so no notification
                    // is shown and no conversion check is scheduled.
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        // showLocalNotification must run before the broadcast is scheduled,
                        // because it sets isToday, which sendAppConversionTrackBroadcast copies
                        // into the alarm.
                        showLocalNotification(context, true);
                        sendAppConversionTrackBroadcast(context, data, appName);
                    } else {
                        showLocalNotification(context, false);
                        sendAppConversionTrackBroadcast(context, data, appName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showLocalNotification(context, false);
                sendAppConversionTrackBroadcast(context, data, appName);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showLocalNotification(context, false);
                sendAppConversionTrackBroadcast(context, data, appName);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showLocalNotification(context, false);
                sendAppConversionTrackBroadcast(context, data, appName);
            }
        });
    }

    /**
     * Tells the user about a reward session bonus. The message uses the session amount and the
     * session time divided by 60, so a time of 1800 shows as 30.
     */
    public void createLoyaltyBonusNotification(Context context) {
        Log.i("showLocalNotification", "createLoyaltyBonusNotification");

        String message = String.format(context.getString(R.string.reward_success_notification_message), Preferences.getRewardSessionAmount(), Preferences.getRewardSessionTime() / 60);

        String title = context.getString(R.string.congratulations);
        DONApplication.getInstance().trackEvent("Local Notification", "Sent", message);

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("title", message);
        intent.putExtra("isLoaltyBonusNotification", "yes");
        int requestCode = (int) System.currentTimeMillis();

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);


        // Using the current time as the request code gives each call its own PendingIntent, so
        // extras from an earlier notification are not reused.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(bm)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{100, 100, 100, 100})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications in these receivers use id 0, so a new one replaces whichever is still
        // showing.
        notificationManager.notify(0, builder.build());
        try {
            // Lets the main screen refresh its rewarded-today state; if that call fails, the
            // exception is only logged.
            DONApplication.getInstance().getMainActivity().checkUserAlreadyRewardedToday();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the title and message for the install notification. A successful server hit gets the
     * ticket title and marks the intent so the splash screen can treat it as a ticket
     * notification. Otherwise the title names the app when its name is known.
     */
    void showLocalNotification(Context context, boolean isHitSuccess) {

        DONApplication.getInstance().trackEvent("Local Notifications", "Sent - App Installed", Preferences.getInstallAppName() + " installed");
        Log.i("showLocalNotification", Preferences.getInstallAppsPkgName());

        Intent intent = new Intent(context, SplashActivity.class);
        String message;
        String title;
        if (isHitSuccess) {
            title = context.getString(R.string.grab_a_ticket_title);
            intent.putExtra("isTicketNotification", "yes");
        } else {
            title = context.getString(R.string.app_downloaded_noti_title);
            if (!Preferences.getInstallAppName().isEmpty())
                title = String.format(context.getString(R.string.app_downloaded_noti_title_appname), Preferences.getInstallAppName());
        }


        message = context.getString(R.string.app_download_notification_msg);
        // Message priority is contest, then incentive app, then daily bonus, then first-time
        // bonus. With none of them set, the default download message stays.
        if (isContest) {

            // The contest counts as today only when a contest runs today and the user is neither
            // already eligible nor has already taken part today. The result goes into isToday for
            // the later conversion check.
            if (Preferences.isContestToday() && !Preferences.isEligibleForContest() && !Preferences.isParticipatedInContestToday()) {
                message = context.getString(R.string.app_download_notification_msg_contest);
                isToday = true;
            } else {
                message = context.getString(R.string.app_download_notification_msg_next_contest);
                isToday = false;
            }
            DONApplication.getInstance().trackEvent("Contest", "App Installed", Preferences.getInstallAppName());
        } else if (isIncentApp) {
            message = context.getString(R.string.app_install_msg_for_incent_app_noti);
            DONApplication.getInstance().trackEvent("Incent App", "App Installed", Preferences.getInstallAppName());

        } else if (isDailyBonus) {
            message = context.getString(R.string.app_download_notification_msg);
            DONApplication.getInstance().trackEvent("Daily Bonus", "App Installed", Preferences.getInstallAppName());

        } else if (isFirstTimeBonus) {
            message = context.getString(R.string.msg_after_app_downloaded_ref);
        }

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(bm)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{100, 100, 100, 100})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, builder.build());
    }

    /**
     * Schedules a one-shot alarm that delivers this install's flags to
     * AppsConversionTrackReceiver.
     */
    void sendAppConversionTrackBroadcast(Context context, String pkg, String appname) {
        // A random number from 0 to 99 serves as the PendingIntent request code and is also sent
        // as an extra. This lets the receiver rebuild the same PendingIntent to cancel or
        // reschedule the alarm.
        int requestNumber = new Random().nextInt(100);
        Intent intent = new Intent(context, AppsConversionTrackReceiver.class);
        intent.putExtra("packageName", pkg);
        intent.putExtra("request_number", requestNumber);
        intent.putExtra("isDailyBonus", isDailyBonus);
        intent.putExtra("isReferralBonus", isFirstTimeBonus);
        intent.putExtra("isContest", isContest);
        intent.putExtra("isIncentApp", isIncentApp);
        intent.putExtra("appName", appname);
        intent.putExtra("isToday", isToday);
        // The install time in milliseconds since the epoch. The receiver falls back to its own
        // current time if this extra is missing.
        intent.putExtra("install_time", new Date().getTime());

        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, requestNumber, intent, 0);
        Calendar calendar = Calendar.getInstance();
        // Check the conversion 300 minutes after the install
        calendar.add(Calendar.MINUTE, 300);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mAlarmSender);
    }

}
