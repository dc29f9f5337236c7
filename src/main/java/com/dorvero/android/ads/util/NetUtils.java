package com.dorvero.android.ads.util;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    private static String userAgent;

    /**
     * The web view's user agent, so ad requests look like the ads they load; the system agent
     * where no web view is available.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }

    public static Map<String, String> getUserAgentHeader(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ua", getUserAgent(context));
        return headers;
    }
}
