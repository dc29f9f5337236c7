/*
 * Fires a third-party tracker URL with a GET request and, when that fails, reports the URL to a
 * fallback tracking endpoint. sendData calls buildUrl, which trims the URL and fills the session
 * id macro, then sends the result. On an invalid response or an exception, sendData calls
 * sendFailedTracker, which wraps the URL into the fallback address through buildTrackerUrl and
 * sends that. runInBackground and doInBackground both go through sendData, and onPostExecute logs
 * the outcome.
 */
package com.tellalin.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.session.SessionManager;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.ResponseValidator;

import java.net.URLEncoder;
import java.util.UUID;

public final class SendTrackerTask extends NetworkTask {
    /**
     * Url to be sent.
     */
    private String trackerUrl;

    /**
     * Sent unencoded as offer_id when the fallback URL is built.
     */
    private String offerId;

    public SendTrackerTask(Context context, String trackerUrl, String offerId) {
        super(context);

        this.trackerUrl = trackerUrl;
        this.offerId = offerId;
    }

    /**
     * Only TellalinException is caught here. Any other exception propagates to the caller, including
     * from within sendData's catch block.
     */
    private void sendFailedTracker(String trackerUrl) {
        try {
            String url = buildTrackerUrl(trackerUrl);
            NetworkUtils.sendGetRequest(url, context);
        } catch (TellalinException e) {
            Logger.printStackTrace("SendFailedTracker failed with ", e);
        }

    }

    /**
     * Returns "" when trackerUrl fails ResponseValidator or any step throws; otherwise it returns
     * the full fallback address.
     */
    private String buildTrackerUrl(String trackerUrl) {
        if (!ResponseValidator.isValid(trackerUrl))
            return "";
        StringBuilder paramString = new StringBuilder();

        paramString.append("https://vdo.tellalin.com/api/urlTracker/track");
        try {
            // The original URL is URL-encoded so its own "?" and "&" stay inside the url parameter
            // instead of splitting the fallback query.
            paramString.append("?url=").append(URLEncoder.encode(trackerUrl, "UTF-8"));
            paramString.append("&offer_id=").append(offerId);

            paramString.append("&appId=").append(AdManager.getInstance().getApplicationId());
            // appId is appended raw, while the app key is URL-encoded.
            paramString.append("&key=").append(URLEncoder.encode(TellalinStorage.getStore(context).getAppKey(), "UTF-8"));

            if (!TextUtils.isEmpty(paramString.toString())) {
                Logger.logTracker("Calling SendTrackerTask Failed request type " + " with url " + paramString.toString());
                return paramString.toString();
            }
        } catch (Exception e) {
            Logger.printStackTrace("SendTrackerTask Failed Tracker send " + " Failed !", e);
        }
        return "";
    }

    @Override
    protected Object toResult(String response) {
        return parseResult(response);
    }

    @Override
    protected Object runInBackground(Void... params) {
        return sendData(params);
    }

    @Override
    protected String buildUrl() {
        // trackerUrl must be non-null because trim() runs outside the try. The result is stored
        // back, so a later call sees the already trimmed and macro-filled URL.
        trackerUrl = trackerUrl.trim();

        try {
            if (trackerUrl.contains("[TELLALIN_SESSION_ID]")) {
                UUID sessionId = SessionManager.getSessionId();
                // With no current session the macro becomes an empty string, so
                // "sid=[TELLALIN_SESSION_ID]" becomes "sid=".
                String sid = (sessionId != null) ? sessionId.toString() : "";
                trackerUrl = trackerUrl.replace("[TELLALIN_SESSION_ID]", sid);
            }
        } catch (Exception e) {
            // If substitution throws, the fallback address from buildTrackerUrl is returned
            // instead of the tracker URL itself.
            return buildTrackerUrl(trackerUrl);
        }

        Logger.d("Sending Tracker = " + trackerUrl);

        return trackerUrl;
    }

    protected String parseResult(String response) {
        return response;
    }

    protected String sendData(Void... params) {
        // Only a response that passes ResponseValidator is returned; otherwise this stays null and
        // onPostExecute logs a failure.
        String response = null;

        String simpleName = getClass().getSimpleName();
        Logger.d("executing " + simpleName + "...");

        // Declared outside the try so the catch can still pass the built URL to sendFailedTracker;
        // it is null if buildUrl threw.
        String url = null;

        try {
            url = buildUrl();

            String result = NetworkUtils.sendGetRequest(url, context);

            Logger.d(simpleName + ", response: " + result);
            if (!ResponseValidator.isValid(result))
                sendFailedTracker(url);
            else
                response = parseResult(result);
        } catch (Exception e) {
            sendFailedTracker(url);
            Logger.printStackTrace("failed to execute " + simpleName + "!", e);
        }

        return response;
    }

    protected void logResult(String response) {
        if (ResponseValidator.isValid(response)) {
            Logger.i("successfully sent tracker!");
        } else {
            Logger.i("failed to send tracker!");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendData((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        logResult((String) result);
    }
}
