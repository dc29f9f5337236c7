package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.gcm.RegisterForGCM;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

/**
 * The launcher. Registers for push messages, fetches the app configuration once a day (kept in
 * Preferences), then opens MainActivity with every extra it was started with, so that a
 * notification's target is opened there.
 */
public class SplashActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new RegisterForGCM(this).sendRegistrationRequest();

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(Preferences.getLastSplashDataDate()) || !Utils.isNetworkAvailable(this)) {
            applySplashData(Preferences.getSplashData());
            openMainScreen();
            return;
        }
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("language", Preferences.getNewsLanguage());
        new AsyncHttpClient(true, 80, 443).get(null, "https://www.app-host.example/api/getSplashData.php", params,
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

    /** Sets the tabs, the quiz and video settings and the ad configuration from the splash data. */
    static void applySplashData(String splashData) {
        if (splashData.isEmpty()) {
            return;
        }
        try {
            JSONObject data = new JSONObject(splashData).getJSONObject("data");
            Preferences.setNewsTabPosition(data.optInt("news_tab_position", Preferences.getNewsTabPosition()));
            Preferences.setAppsTabPosition(data.optInt("apps_tab_position", Preferences.getAppsTabPosition()));
            Preferences.setViralStoriesTabPosition(data.optInt("viral_tab_position", Preferences.getViralStoriesTabPosition()));
            Preferences.setOffersTabPosition(data.optInt("offers_tab_position", Preferences.getOffersTabPosition()));
            Preferences.setDealsTabPosition(data.optInt("deals_tab_position", Preferences.getDealsTabPosition()));
            Preferences.setGameTabPosition(data.optInt("game_tab_position", Preferences.getGameTabPosition()));
            Preferences.setIsLittleShow(data.optBoolean("is_little_show", Preferences.isLittleShow()));
            Preferences.setIsGameShow(data.optBoolean("is_game_show", Preferences.isGameShow()));
            if (data.has("quiz_key")) {
                Preferences.setQuizKey(data.getString("quiz_key"));
            }
            if (data.has("video_domain")) {
                Preferences.setHellotvVideoDomain(data.getString("video_domain"));
            }
            DONApplication.isInterstitialGoogleAds = data.optBoolean("interstitial_google", false);
            DONApplication.isInterstitialFacebookAds = data.optBoolean("interstitial_facebook", false);
            DONApplication.interstitialFacebookAdsCount = data.optString("interstitial_facebook_count", "");
            DONApplication.interstitialViewOnContentCount = data.optInt("interstitial_on_content_count", DONApplication.interstitialViewOnContentCount);
            DONApplication.interstitialViewOnInviteCount = data.optInt("interstitial_on_invite_count", -1);
            DONApplication.spamRefreshDate = data.optString("spam_refresh_date", "");
            DONApplication.LAST_CONTEST_ID = data.optString("last_contest_id", "");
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
