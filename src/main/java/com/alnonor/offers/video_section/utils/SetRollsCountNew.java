package com.alnonor.offers.video_section.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.preferences.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the videos played in the Videos tab to the video service: AssetVideoItem appends each
 * played video's class id to Preferences' rolls count (comma separated); this task posts them one
 * by one and removes the ids the service has answered for, so each play is counted once. Ids not
 * sent because the network failed stay for the next run.
 */
public class SetRollsCountNew extends AsyncTask<Void, Void, Integer> {

    @Override
    protected Integer doInBackground(Void... params) {
        String rolls = Preferences.getRollsCount(DONApplication.getInstance());
        if (rolls.isEmpty()) {
            return 0;
        }
        int handled = 0;
        for (String classId : rolls.split(",")) {
            try {
                JSONObject response = post("action=setRollsCount&classId=" + URLEncoder.encode(classId, "UTF-8"));
                // errorCode means the service refused this id (e.g. the video is gone): it is not sent again
                Log.i("SetRollsCountNew", classId + ": " + response);
            } catch (IOException | JSONException e) {
                Log.e("SetRollsCountNew", "rolls not sent: " + e);
                break;
            }
            handled++;
        }
        return handled;
    }

    private JSONObject post(String body) throws IOException, JSONException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(Preferences.getHellotvVideoDomain() + "cdsapis/SubscriberApiSevice").openConnection();
        try {
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = urlConnection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (urlConnection.getResponseCode() != 200) {
                throw new IOException("HTTP " + urlConnection.getResponseCode());
            }
            InputStream in = urlConnection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                response.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(response.toString("UTF-8"));
        } finally {
            urlConnection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Integer handled) {
        super.onPostExecute(handled);
        if (handled > 0) {
            // ids are only ever appended, so the handled ones are still the first ones
            List<String> rolls = new ArrayList<>(Arrays.asList(Preferences.getRollsCount(DONApplication.getInstance()).split(",")));
            rolls = rolls.subList(Math.min(handled, rolls.size()), rolls.size());
            Preferences.setRollsCount(DONApplication.getInstance(), TextUtils.join(",", rolls));
        }
    }
}
