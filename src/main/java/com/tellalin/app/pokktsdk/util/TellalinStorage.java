package com.tellalin.app.pokktsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's persistent values, in the SharedPreferences file "tellalin_storage". One instance per
 * application context.
 */
public final class TellalinStorage {

    private static TellalinStorage store;

    private final Context context;
    private final SharedPreferences preferences;

    private TellalinStorage(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("tellalin_storage", Context.MODE_PRIVATE);
    }

    public static synchronized TellalinStorage getStore(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (store == null || store.context != appContext)
            store = new TellalinStorage(appContext);
        return store;
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getAccessKey() {
        return preferences.getString("access_key", "");
    }

    public void setAccessKey(String accessKey) {
        put("access_key", accessKey);
    }

    public void setConfigRequestTime(long time) {
        preferences.edit().putLong("config_request_time", time).apply();
    }

    /**
     * The values below come from the SDK config (ConfigRequest).
     */
    public String getAppKey() {
        return preferences.getString("app_key", "");
    }

    public void setAppKey(String appKey) {
        put("app_key", appKey);
    }

    public boolean shouldPrefetch() {
        return preferences.getBoolean("prefetch", false);
    }

    public void setPrefetch(boolean prefetch) {
        preferences.edit().putBoolean("prefetch", prefetch).apply();
    }

    public String getCreativeSettings() {
        return preferences.getString("creative_settings", "{}");
    }

    public void setCreativeSettings(String settings) {
        put("creative_settings", settings);
    }

    public boolean isUserOptedOut() {
        return preferences.getBoolean("user_opted_out", false);
    }

    public void setUserOptedOut(boolean optedOut) {
        preferences.edit().putBoolean("user_opted_out", optedOut).apply();
    }

    /**
     * A random id made on first use and kept for the life of the app's data.
     */
    public synchronized String getAdId() {
        String adId = preferences.getString("ad_id", "");
        if (adId.isEmpty()) {
            adId = UUID.randomUUID().toString();
            preferences.edit().putString("ad_id", adId).commit();
        }
        return adId;
    }

    /**
     * Downloaded campaigns, as "offerId|networkName|url" entries; the prefetch walks them.
     */
    public Set<String> getDownloadedCampaigns() {
        return new HashSet<>(preferences.getStringSet("downloaded_campaigns", new HashSet<String>()));
    }

    public synchronized void addDownloadedCampaign(String offerId, String networkName, String url) {
        Set<String> campaigns = getDownloadedCampaigns();
        removeEntry(campaigns, offerId);
        campaigns.add(offerId + "|" + networkName + "|" + url);
        preferences.edit().putStringSet("downloaded_campaigns", campaigns).commit();
    }

    public synchronized void removeDownloadedCampaign(String offerId) {
        Set<String> campaigns = getDownloadedCampaigns();
        removeEntry(campaigns, offerId);
        preferences.edit().putStringSet("downloaded_campaigns", campaigns).commit();
    }

    private static void removeEntry(Set<String> campaigns, String offerId) {
        for (String entry : new HashSet<>(campaigns)) {
            if (entry.startsWith(offerId + "|"))
                campaigns.remove(entry);
        }
    }

    public int getPendingCount() {
        return getDownloadedCampaigns().size();
    }

    /**
     * Counters of the notification rate limit.
     */
    public int getStoredDay() {
        return preferences.getInt("stored_day", -1);
    }

    public void setStoredDay(int day) {
        put("stored_day", day);
    }

    public int getDailyCount() {
        return preferences.getInt("daily_count", 0);
    }

    public void setDailyCount(int count) {
        put("daily_count", count);
    }

    public int getStoredHour() {
        return preferences.getInt("stored_hour", -1);
    }

    public void setStoredHour(int hour) {
        put("stored_hour", hour);
    }

    public int getHourlyCount() {
        return preferences.getInt("hourly_count", 0);
    }

    public void setHourlyCount(int count) {
        put("hourly_count", count);
    }
}
