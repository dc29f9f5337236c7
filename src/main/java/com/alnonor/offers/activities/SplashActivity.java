package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;

import com.alnonor.offers.R;
import com.alnonor.offers.gcm.RegisterForGCM;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

/**
 * The launcher. Registers for push messages, fetches the important values on each start and the
 * app configuration once a day (both kept in Preferences), then opens MainActivity with every
 * extra it was started with, so that a notification's target is opened there.
 */
public class SplashActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new RegisterForGCM(this).sendRegistrationRequest();

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("language", Preferences.getNewsLanguage());
        // The important values (limits, timers, referral amounts) on every start, in the splash data's form.
        new AsyncHttpClient(false, 80, 443).get(null, "https://www.app-host.example/api/getImpValues.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if ("200".equals(response.optString("response_code"))) {
                            applySplashData(response.toString());
                        }
                    }
                });

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(Preferences.getLastSplashDataDate()) || !Utils.isNetworkAvailable(this)) {
            applySplashData(Preferences.getSplashData());
            openMainScreen();
            return;
        }
        new AsyncHttpClient(false, 80, 443).get(null, "https://www.app-host.example/api/getSplashData.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if ("200".equals(response.optString("response_code"))) {
                            Preferences.setSplashData(response.toString());
                            Preferences.setLastSplashDataDate(today);
                        }
                        applySplashData(Preferences.getSplashData());
                        openMainScreen();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        applySplashData(Preferences.getSplashData());
                        openMainScreen();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        applySplashData(Preferences.getSplashData());
                        openMainScreen();
                    }
                });
    }

    /**
     * The splash data holds settings keyed by the names of their Preferences setters ("IsGameShow"
     * is stored by setIsGameShow): each one the data names is stored.
     */
    static void applySplashData(String splashData) {
        if (splashData.isEmpty()) {
            return;
        }
        try {
            JSONObject data = new JSONObject(splashData).getJSONObject("data");
            for (Method setter : Preferences.class.getMethods()) {
                String key = setter.getName().substring(3);
                if (!setter.getName().startsWith("set") || !data.has(key) || setter.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = setter.getParameterTypes()[0];
                setter.invoke(null, type == int.class ? data.getInt(key) : type == boolean.class ? data.getBoolean(key)
                        : type == float.class ? (float) data.getDouble(key) : data.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainScreen() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
