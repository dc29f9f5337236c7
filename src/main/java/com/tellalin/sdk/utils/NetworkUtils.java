package com.tellalin.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.net.RequestMethodType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the SDK's requests and helpers to build their queries.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static void appendParam(StringBuilder params, String key, String value) {
        params.append(key).append(value != null ? value : "");
    }

    public static void appendEncodedParam(StringBuilder params, String key, String value) {
        params.append(key).append(value != null ? Uri.encode(value) : "");
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * GET url + params, or POST params as a form body to url. Gives the body of a 2xx answer;
     * anything else, and no connection, is a TellalinException.
     */
    public static String sendRequest(String url, String params, RequestMethodType method, Context context)
            throws TellalinException {
        if (!ResponseValidator.hasInternetConnection(context))
            throw new TellalinException("no internet connection available!");
        HttpURLConnection connection = null;
        try {
            String target = method == RequestMethodType.GET && params != null ? url + params : url;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == RequestMethodType.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write((params != null ? params : "").getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2)
                throw new TellalinException("HTTP " + code + " from " + url);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (TellalinException e) {
            throw e;
        } catch (Exception e) {
            throw new TellalinException("request to " + url + " failed: " + e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static String sendGetRequest(String url, Context context) throws TellalinException {
        return sendRequest(url, null, RequestMethodType.GET, context);
    }

    /**
     * Like sendGetRequest, but a failure is logged and gives null.
     */
    public static String fetchUrl(String url, Context context) {
        try {
            return sendGetRequest(url, context);
        } catch (TellalinException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
