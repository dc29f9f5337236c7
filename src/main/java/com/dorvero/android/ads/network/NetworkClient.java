package com.dorvero.android.ads.network;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.util.AsyncTask;
import com.dorvero.android.ads.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP client of the SDK: each RequestTask sends one request off the main thread and reports the
 * body and the response headers (looked up without regard to case) on it.
 */
public class NetworkClient {

    public interface ResponseListener {
        void onResponse(Object response, Map headers);
    }

    public interface ErrorListener {
        void onError(Object error);
    }

    public class RequestTask extends AsyncTask<String, Void, Object> {
        private final int method;
        private final String url;
        private final String body;
        private final ResponseListener listener;
        private final ErrorListener errorListener;
        private final Map<String, String> headers;
        private final int timeout;
        private final Context context;
        private Map<String, String> responseHeaders;

        /**
         * Method 0 is GET and 1 is POST; a body is sent form-encoded. A timeout of 0 means 20 s.
         */
        public RequestTask(int method, String url, String body, ResponseListener listener, ErrorListener errorListener,
                           Map<String, String> headers, int timeout, Context context) {
            this.method = method;
            this.url = url;
            this.body = body;
            this.listener = listener;
            this.errorListener = errorListener;
            this.headers = headers;
            this.timeout = timeout > 0 ? timeout : 20000;
            this.context = context;
        }

        public RequestTask(int method, String url, ResponseListener listener, ErrorListener errorListener,
                           Map<String, String> headers, int timeout, Context context) {
            this(method, url, null, listener, errorListener, headers, timeout, context);
        }

        @Override
        protected Object doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod(method == 1 ? "POST" : "GET");
                if (context != null) {
                    connection.setRequestProperty("User-Agent", NetUtils.getUserAgent(context));
                }
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty("ua".equals(header.getKey()) ? "User-Agent" : header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                int code = connection.getResponseCode();
                responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        responseHeaders.put(header.getKey(), header.getValue().get(0));
                    }
                }
                if (code >= 400) {
                    return new Exception("HTTP " + code + " from " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                }
            } catch (Exception e) {
                return e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof Exception) {
                Log.d("vmax", "Request failed: " + result);
                if (errorListener != null) {
                    errorListener.onError(result);
                }
            } else if (listener != null) {
                listener.onResponse(result, responseHeaders);
            }
        }
    }
}
