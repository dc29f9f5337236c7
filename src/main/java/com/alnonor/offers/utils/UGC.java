package com.alnonor.offers.utils;

import android.util.Log;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Counters of a fun-feed post kept on the server: the user's like / unlike and the share count.
 * The feed updates its own counts at once; these calls only report the action.
 */
public class UGC {

    public static void setLike(String contentId) {
        sendCount("http://fun.app-host.example/ugc//count/like/increase", contentId);
    }

    public static void setDislike(String contentId) {
        sendCount("http://fun.app-host.example/ugc//count/like/decrease", contentId);
    }

    public static void increaseShareCount(String contentId) {
        sendCount("http://fun.app-host.example/ugc//count/share", contentId);
    }

    private static void sendCount(final String url, String contentId) {
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("content_id", contentId);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("UGC", url + " " + response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("UGC", url + " failed " + statusCode);
            }
        });
    }
}
