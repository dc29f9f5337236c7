package com.tellalin.app.pokktsdk.request;

import android.content.Context;

import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.Callbacks;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;
import com.tellalin.sdk.utils.SdkParams;

import org.json.JSONObject;

/**
 * Fetches the SDK config of the app on its own thread and stores it: the app key the trackers
 * send, whether to prefetch, the creative settings and the user's opt-out. The callback, if any,
 * is called on that thread.
 */
public final class ConfigRequest extends Thread {

    private final Context context;
    private final Callbacks.WithSuccessAndFailure<String, String> callback;

    public ConfigRequest(Context context, Callbacks.WithSuccessAndFailure<String, String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            StringBuilder url = new StringBuilder("https://vdo.tellalin.com/api/sdkConfig?");
            NetworkUtils.appendParam(url, "appId=", AdManager.getInstance().getApplicationId());
            url.append(SdkParams.buildSecuredParams(context, AdManager.getInstance().getSecurityKey(), false));
            String response = NetworkUtils.sendGetRequest(url.toString(), context);
            if (!ResponseValidator.isValid(response))
                throw new IllegalStateException("empty config response");

            JSONObject config = new JSONObject(response);
            TellalinStorage storage = TellalinStorage.getStore(context);
            storage.setAppKey(config.getString("appKey"));
            storage.setPrefetch(config.optBoolean("prefetch", false));
            storage.setCreativeSettings(config.optString("creativeSettings", "{}"));
            storage.setUserOptedOut(config.optBoolean("userOptedOut", false));
            Logger.d("config stored!");
            if (callback != null) callback.onSuccess(response);
        } catch (Exception e) {
            Logger.printStackTrace("config request failed!", e);
            if (callback != null) callback.onFailure("config request failed: " + e.getMessage());
        }
    }
}
