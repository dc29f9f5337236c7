/*
 * Runs when the alarm scheduled after an offer app install fires, and asks the server whether a
 * conversion was recorded for that package. onReceive copies the intent extras into fields and
 * cancels the matching alarm. It then either calls the server or, with no network, reschedules
 * itself 30 minutes later; every failed request reschedules it the same way. When the server's
 * list lacks the package, or its response_code is not 200, showLocalNotification tells the user
 * the bonus could not be credited. It also restores the Preferences flags that
 * AppInstalledReceiver consumed, so the bonus can be earned again.
 */
package com.alnonor.offers.broadcast_receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.SplashActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsConversionTrackReceiver extends BroadcastReceiver {

    /**
     * Filled from the extras on each onReceive and read by the async callbacks, so they hold the
     * values of the alarm being processed.
     */
    long time;
    String installedAppsPkgName, savedPkg, appName;
    int intentReqCount;
    boolean isDailyBonus = false;
    boolean isReferralBonus = false;
    boolean isContest = false;
    boolean isToday = false;
    boolean isIncentApp = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        installedAppsPkgName = intent.getStringExtra("packageName");
        // The request code the alarm was created with. cancelTimer and restartTimer rely on it to
        // address the same PendingIntent.
        intentReqCount = intent.getIntExtra("request_number", 0);
        appName = intent.getStringExtra("appName");
        // Defaults to the current time when the extra is absent, which happens after restartTimer
        // because it does not re-send install_time.
        time = intent.getLongExtra("install_time", new Date().getTime());
        isDailyBonus = intent.getBooleanExtra("isDailyBonus", false);
        isReferralBonus = intent.getBooleanExtra("isReferralBonus", false);
        isContest = intent.getBooleanExtra("isContest", false);
        isToday = intent.getBooleanExtra("isToday", false);
        isIncentApp = intent.getBooleanExtra("isIncentApp", false);

        Log.i("conversion", "method called for " + appName);
        cancelTimer(context);
        if (Utils.isNetworkAvailable(context)) {
            checkConversionTracked(context);
        } else {
            restartTimer(context);
        }

    }

    /**
     * PendingIntent matching ignores extras, so this bare intent with the same component and
     * request code identifies the alarm that was scheduled with full extras.
     */
    void cancelTimer(Context context) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AppsConversionTrackReceiver.class);

        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, intentReqCount, intent, 0);
        mAlarmManager.cancel(mAlarmSender);

    }

    /**
     * Reschedules the check 30 minutes out under the same request code. There is no retry limit:
     * each failure or missing network schedules another check.
     */
    void restartTimer(Context context) {
        Intent intent = new Intent(context, AppsConversionTrackReceiver.class);
        intent.putExtra("packageName", installedAppsPkgName);
        intent.putExtra("request_number", intentReqCount);
        intent.putExtra("appName", appName);
        intent.putExtra("isDailyBonus", isDailyBonus);
        intent.putExtra("isContest", isContest);
        intent.putExtra("isIncentApp", isIncentApp);
        intent.putExtra("isReferralBonus", isReferralBonus);
        intent.putExtra("isToday", isToday);
        Log.i("conversion", "restartTimer for " + appName);
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, intentReqCount, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 30);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mAlarmSender);
    }

    void checkConversionTracked(final Context context) {
        RequestParams rp = new RequestParams();

        rp.add("uid", "" + Preferences.getUserId(context));
        rp.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            rp.add("location", location);
        }

        // Keeps the broadcast, and so the process, alive until the answer or failure is handled.
        final PendingResult pendingResult = goAsync();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, "https://www.offers-server.example/api/app_conversion_details.php", rp, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                pendingResult.finish();
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {


                    // A response_code other than 200 falls through to the not-tracked notification
                    // below this block.
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        boolean isConverted = false;
                        // This local appName holds the last scanned entry's name and is used only
                        // in the log lines. The notification uses the appName field taken from the
                        // intent.
                        String appName = "";
                        JSONArray jArry = response.getJSONArray("conversions");
                        for (int i = 0; i < jArry.length(); i++) {
                            JSONObject jObj = jArry.getJSONObject(i);
                            String pkg = jObj.getString("package");
                            String date = jObj.getString("time");
                            appName = jObj.getString("App_name");

                            SimpleDateFormat sdf;
                            Date timeStamp;

                            sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                            // A time that does not parse throws, and the generic catch only logs
                            // it, so the scan stops with no notification.
                            timeStamp = sdf.parse(date);
                            Date insTime = new Date(time);

                            // Package names are compared ignoring case, and the first match ends
                            // the scan.
                            if (installedAppsPkgName.equalsIgnoreCase(pkg)) {
                                isConverted = true;
                                Log.i("conversion", "tracked for " + appName);
                                break;
                            }
                        }
                        if (!isConverted) {
                            Log.i("conversion", "not tracked for " + appName);
                            showLocalNotification(context);
                        }
                        // Returning here keeps a 200 response from reaching the non-200 path
                        // below.
                        return;
                    }
                    Log.i("conversion", "not tracked for " + appName);
                    showLocalNotification(context);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                restartTimer(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                restartTimer(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                restartTimer(context);
            }
        });
    }

    /**
     * Tells the user the bonus could not be credited and undoes what AppInstalledReceiver
     * consumed. Nothing is shown when the app name is empty.
     */
    void showLocalNotification(Context context) {
        // Cleared even when no notification is shown.
        Preferences.setIsAppInstalled(false);
        if (!appName.isEmpty()) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra("appName", appName);
            intent.putExtra("isConversionNotTracked", true);
            String message;
            String title = context.getString(R.string.unable_to_credit_bonus);

            DONApplication.getInstance().trackEvent("Local Notifications", "Sent - App Conversion", "Conversion not tracked for " + appName);


            // When none of the flags is set, the message is the daily bonus text.
            message = String.format(context.getString(R.string.msg_for_app_not_converted_daily_bonus), appName);
            // Uses the same priority as AppInstalledReceiver: contest, incentive app, daily bonus,
            // then referral.
            if (isContest) {
                // isToday chooses between today's contest text and the next contest text.
                if (isToday)
                    message = String.format(context.getString(R.string.msg_for_app_not_converted_cntx_today), appName);
                else
                    message = String.format(context.getString(R.string.msg_for_app_not_converted_cntx_next), appName);
            } else if (isIncentApp) {
                message = String.format(context.getString(R.string.app_install_msg_for_incent_app_noti_fail), appName);
            } else if (isDailyBonus) {
                // Restores the daily bonus eligibility that AppInstalledReceiver cleared at
                // install time.
                Preferences.setAppInstalledForDailyBonus(true);
                message = String.format(context.getString(R.string.msg_for_app_not_converted_daily_bonus), appName);

            } else if (isReferralBonus) {
                // Resets the first-install flag, so the next matching install counts as first-time
                // again.
                Preferences.setIsFirstAppInstalled(false);
                message = String.format(context.getString(R.string.msg_for_app_not_converted_ref_bonus), appName);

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
            // Id 0 replaces any notification these receivers are still showing.
            notificationManager.notify(0, builder.build());

        }
    }


}
