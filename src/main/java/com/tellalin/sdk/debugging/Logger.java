package com.tellalin.sdk.debugging;

import android.util.Log;

/**
 * The SDK's log, tag "Tellalin". Debug and info lines are written only while debugging is on
 * (TellalinAds.Debugging.shouldDebug); errors always.
 */
public final class Logger {

    private static final String TAG = "Tellalin";
    private static volatile boolean debug = false;

    private Logger() {
    }

    public static void setDebug(boolean shouldDebug) {
        debug = shouldDebug;
    }

    public static void d(String message) {
        if (debug) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (debug) Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logTracker(String message) {
        if (debug) Log.d(TAG + "Tracker", message);
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void printStackTrace(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
