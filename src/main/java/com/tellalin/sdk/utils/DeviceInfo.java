package com.tellalin.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device values sent with requests, read once per refresh.
 */
public final class DeviceInfo {

    private static String osId;

    private DeviceInfo() {
    }

    public static synchronized void refresh(Context context) {
        osId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (osId == null) osId = "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's Android id (one per app signing key from Android 8).
     */
    public static synchronized String getOsId(Context context) {
        if (osId == null) refresh(context);
        return osId;
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
