package com.tellalin.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.AdManager;

public final class ResponseValidator {

    private ResponseValidator() {
    }

    /**
     * A usable answer: not null, not blank and not the text "null".
     */
    public static boolean isValid(String response) {
        return StringUtils.isNotEmpty(response) && !"null".equalsIgnoreCase(response.trim());
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * The SDK needs INTERNET and ACCESS_NETWORK_STATE.
     */
    public static boolean hasMandatoryPermissions(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * setTellalinConfig has given an app id, a security key and an activity.
     */
    public static boolean isConfigValid() {
        AdManager manager = AdManager.getInstance();
        return StringUtils.isNotEmpty(manager.getApplicationId()) && StringUtils.isNotEmpty(manager.getSecurityKey())
                && manager.getApplicationContext() != null;
    }
}
