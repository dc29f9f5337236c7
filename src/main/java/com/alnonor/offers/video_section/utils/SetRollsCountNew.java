package com.alnonor.offers.video_section.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.preferences.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Reports the videos played in the Videos tab to the video service: the class ids that
 * AssetVideoItem collects in Preferences' rolls count (comma separated) are posted, and once the
 * service has counted them they are removed from the preference, so each play is counted once.
 */
public class SetRollsCountNew extends AsyncTask<Void, Void, Boolean> {

    private String sentRolls = "";

    @Override
    protected Boolean doInBackground(Void... params) {
        sentRolls = Preferences.getRollsCount(DONApplication.getInstance());
        if (sentRolls.isEmpty()) {
            return false;
        }
        HttpURLConnection urlConnection = null;
        try {
            String body = "action=setRollsCount"
                    + "&classIds=" + URLEncoder.encode(sentRolls, "UTF-8")
                    + "&uid=" + Preferences.getUserId(DONApplication.getInstance());
            urlConnection = (HttpURLConnection) new URL(Preferences.getHellotvVideoDomain() + "cdsapis/SubscriberApiSevice").openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = urlConnection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (urlConnection.getResponseCode() != 200) {
                return false;
            }
            InputStream in = urlConnection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                response.write(buf, 0, n);
            }
            in.close();
            // the service sets errorCode only when the request failed
            return !new JSONObject(response.toString("UTF-8")).has("errorCode");
        } catch (Exception e) {
            Log.e("SetRollsCountNew", "rolls not sent: " + e);
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean isSent) {
        super.onPostExecute(isSent);
        if (isSent) {
            // ids played while this request ran were appended after the sent ones and are kept
            String rolls = Preferences.getRollsCount(DONApplication.getInstance());
            String rest = rolls.startsWith(sentRolls) ? rolls.substring(sentRolls.length()) : rolls;
            if (rest.startsWith(",")) {
                rest = rest.substring(1);
            }
            Preferences.setRollsCount(DONApplication.getInstance(), rest);
        }
    }
}
