package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.utils.ResponseValidator;

import org.json.JSONObject;

/**
 * Asks the ad server for the access key of the app; dataParam is the query ("appId=…" and the
 * secured SDK params). The answer is {"accessKey": "…"}.
 */
public final class AccessKeyRequest extends NetworkTask {

    public interface AccessKeyListener<T> {
        void onSuccess(T accessKey);

        void onFailure(String message);
    }

    private final String dataParam;
    private final AccessKeyListener<String> listener;

    public AccessKeyRequest(Context context, String dataParam, AccessKeyListener<String> listener) {
        super(context);
        this.dataParam = dataParam;
        this.listener = listener;
    }

    @Override
    protected String buildUrl() {
        return "https://vdo.tellalin.com/api/accessKey?" + dataParam;
    }

    @Override
    protected Object toResult(String response) {
        try {
            return new JSONObject(response).getString("accessKey");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object accessKey) {
        if (ResponseValidator.isValid((String) accessKey))
            listener.onSuccess((String) accessKey);
        else
            listener.onFailure("no access-key in the response!");
    }
}
