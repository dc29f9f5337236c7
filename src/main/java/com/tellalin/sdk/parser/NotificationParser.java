package com.tellalin.sdk.parser;

import android.content.Context;

import com.tellalin.sdk.notification.NotificationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class NotificationParser {

    private NotificationParser() {
    }

    /**
     * The notifications server answers with a JSON array of notifications.
     */
    public static List<NotificationItem> parse(String response, Context context) throws JSONException {
        JSONArray list = new JSONArray(response);
        List<NotificationItem> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            NotificationItem item = new NotificationItem();
            item.setNotificationId(json.getString("notification_id"));
            item.setHeader(json.optString("header"));
            item.setBody(json.optString("body"));
            item.setImageUrl(json.optString("image_url"));
            item.setFrequency(json.optString("frequency"));
            item.setUpdateTime(json.optString("update_time", "0"));
            item.setUuid(json.optString("uuid"));
            item.setTimestamp(json.optString("timestamp"));
            items.add(item);
        }
        return items;
    }
}
