package com.tellalin.app.pokktsdk.util;

import android.content.ContentValues;
import android.content.Context;

import com.tellalin.app.pokktsdk.enums.DownloadType;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.net.SendNetworkTrackerTask;
import com.tellalin.sdk.net.SendTrackerTask;
import com.tellalin.sdk.notification.NotificationHelper;
import com.tellalin.sdk.notification.NotificationItem;
import com.tellalin.sdk.session.SessionEvent;
import com.tellalin.sdk.session.SessionManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Reports what the SDK did (network event counts, finished downloads) and stores and schedules
 * pulled notifications.
 */
public final class AdEventTracker {

    private AdEventTracker() {
    }

    /**
     * Sends the network events counted in this session. Events that fail to send are counted
     * again for the next flush.
     */
    public static void flushEvents(Context context) {
        final List<SessionEvent> events = SessionManager.takeEvents();
        if (events.isEmpty()) return;
        new SendNetworkTrackerTask(context, events, new SendNetworkTrackerTask.NetworkResultDelegate() {
            @Override
            public void onSuccess(Void response) {
                Logger.d("network events sent: " + events.size());
            }

            @Override
            public void onFailure(String message) {
                Logger.d(message + " keeping " + events.size() + " events for the next flush");
                SessionManager.addEvents(events);
            }
        }).send();
    }

    public static void trackDownload(Context context, String offerId, String pendingCount, String url, String savedPath,
                                     DownloadType type) throws Exception {
        String trackerUrl = "https://vdo.tellalin.com/api/downloadTracker/track?offer_id=" + offerId
                + "&pending_count=" + pendingCount + "&download_type=" + type.name()
                + "&size=" + new File(savedPath).length() + "&url=" + URLEncoder.encode(url, "UTF-8")
                + "&appId=" + AdManager.getInstance().getApplicationId();
        new SendTrackerTask(context, trackerUrl, offerId).send();
    }

    public static void scheduleNotification(Context context, NotificationItem item) {
        scheduleNotification(context, item, null);
    }

    /**
     * Stores the item (with the path of its downloaded image, if given) and sets its alarm.
     */
    public static void scheduleNotification(Context context, NotificationItem item, String imageLocalPath) {
        if (imageLocalPath != null)
            item.setImageLocalPath(imageLocalPath);
        ContentValues values = new ContentValues();
        values.put("notification_id", item.getNotificationId());
        values.put("header", item.getHeader());
        values.put("body", item.getBody());
        values.put("image_url", item.getImageUrl());
        values.put("image_local_path", item.getImageLocalPath());
        values.put("frequency", item.getFrequency());
        values.put("update_time", item.getUpdateTime());
        values.put("uuid", item.getUuid());
        values.put("timestamp", item.getTimestamp());
        TellalinDatabase db = new TellalinDatabase(context);
        try {
            db.open();
            db.replace("tbl_notification", values);
        } finally {
            db.close();
        }
        new NotificationHelper(context).schedule(item);
    }
}
