package com.tellalin.sdk.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tellalin.sdk.debugging.Logger;

import java.util.Calendar;

/**
 * Sets and cancels the alarms that start NotificationService: a pull twice a day, and one alarm
 * per stored notification, whose request code is the notification id.
 */
public final class NotificationHelper {

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    private PendingIntent serviceIntent(String action, String notificationId, int requestCode) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(action);
        if (notificationId != null)
            intent.putExtra("NOTIFICATION_ID", notificationId);
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent scheduleIntent(String notificationId) {
        return serviceIntent("com.app.pokktsdk.SCHEDULE_NOTIFICATION", notificationId, Integer.parseInt(notificationId));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Pulls now and then twice a day.
     */
    public void init() {
        alarmManager().setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY,
                serviceIntent("com.app.pokktsdk.PULL_NOTIFICATION", null, 0));
    }

    /**
     * Shows the item at its timestamp, or now if that has passed or is not a number.
     */
    public void schedule(NotificationItem item) {
        long showAt = System.currentTimeMillis();
        try {
            showAt = Math.max(showAt, Long.parseLong(item.getTimestamp()));
        } catch (NumberFormatException e) {
            Logger.d("no valid time for notification " + item.getNotificationId() + ", showing now");
        }
        alarmManager().set(AlarmManager.RTC_WAKEUP, showAt, scheduleIntent(item.getNotificationId()));
    }

    /**
     * Shows the item again next month on the given day of the month (the last day of a shorter
     * month).
     */
    public void scheduleMonthly(NotificationItem item, String dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(dayOfMonth),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        alarmManager().set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), scheduleIntent(item.getNotificationId()));
    }

    /**
     * Cancels the alarm of the notification.
     */
    public void removeNotification(String notificationId) {
        alarmManager().cancel(scheduleIntent(notificationId));
    }

    /**
     * Takes the item's posted notification, if any, off the status bar; its alarm stays.
     */
    public void removeNotification(NotificationItem item) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(Integer.parseInt(item.getNotificationId()));
    }
}
