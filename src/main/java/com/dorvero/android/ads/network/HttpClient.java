package com.dorvero.android.ads.network;

import android.content.Context;

import java.util.Map;

/**
 * NetworkClient for plain GET lookups, with success and error callbacks.
 */
public class HttpClient extends NetworkClient {

    public interface SuccessListener {
        void onSuccess(Object response, Map headers);
    }

    public interface ErrorListener {
        void onError(Object error);
    }

    public class RequestTask extends NetworkClient.RequestTask {
        public RequestTask(int method, String url, SuccessListener success, ErrorListener error,
                           Map<String, String> headers, int timeout, Context context) {
            super(method, url, success::onSuccess, error::onError, headers, timeout, context);
        }
    }
}
