/*
 * Settings screen with one master notification switch and three category switches (news, viral
 * stories, offers), each backed by a flag in Preferences. Each switch's listener writes its flag
 * and keeps the master and categories consistent. While it updates the other switches, it detaches
 * their listeners so they don't fire in a cascade. Every change then schedules
 * saveNotificationPrefs, which ten seconds later reads the stored flags, logs an analytics event
 * and sends them all to the server in one GET request.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationSettingActivity extends DONActivity {

    /**
     * The master switch and the three category switches, bound in onCreate before any listener
     * uses them.
     */
    SwitchCompat notificationSwitch,newsSwich,viralStorySwich,offersSwich;
    /**
     * Each is set from the isChecked value its listener last received; the switches themselves are
     * restored from Preferences, not from these fields.
     */
    boolean isNotificationChecked = true,isNewsChecked = false,isViralChecked = false,isOfferChecked = false;
    /**
     * Kept in fields so each listener can reattach the others after temporarily clearing them.
     */
    CompoundButton.OnCheckedChangeListener mListener,mNewsListener,mViralListener,mOfferListener;
    boolean isLoading = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        switch (item.getItemId()) {

            // The toolbar's back arrow closes the screen with the same slide-right animation used
            // by onBackPressed.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with a custom back icon, and wraps the title
     * in a font tag so Html.fromHtml renders it in the grey action bar text color.
     */
    public void init(String title) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the back press finishes the activity so the exit slides right, mirroring
        // the slide-left entry set in onCreate.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_setting_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);


        notificationSwitch = (SwitchCompat)findViewById(R.id.notification_selector);
        newsSwich = (SwitchCompat)findViewById(R.id.news_notification_selector);
        viralStorySwich = (SwitchCompat)findViewById(R.id.viral_stories_notification_selector);
        offersSwich = (SwitchCompat)findViewById(R.id.offers_notification_selector);
        init(getString(R.string.notification_settings));


         // Master switch: pushes its new state onto all three categories and all four stored
         // flags, then schedules one upload. For example, turning it off unchecks news, viral and
         // offers and stores false for every flag.
         mListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                Log.i("sss",isChecked+ " notification_selector");
                // The category listeners are cleared first so the setChecked calls below don't run
                // them; otherwise each would recompute the master state and schedule its own
                // upload.
                newsSwich.setOnCheckedChangeListener(null);
                viralStorySwich.setOnCheckedChangeListener(null);
                offersSwich.setOnCheckedChangeListener(null);

                offersSwich.setChecked(isChecked);
                newsSwich.setChecked(isChecked);
                viralStorySwich.setChecked(isChecked);
                isNotificationChecked = isChecked;

                Preferences.setNotificationSetting(isChecked);
                Preferences.setNewsNotificationSetting(isChecked);
                Preferences.setOffersNotificationSetting(isChecked);
                Preferences.setViralstoryNotificationSetting(isChecked);


                newsSwich.setOnCheckedChangeListener(mNewsListener);
                viralStorySwich.setOnCheckedChangeListener(mViralListener);
                offersSwich.setOnCheckedChangeListener(mOfferListener);

                saveNotificationPrefs();

            }
        };

        // News switch: stores its flag, then derives the master switch from the three category
        // flags.
        mNewsListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                viralStorySwich.setOnCheckedChangeListener(null);
                offersSwich.setOnCheckedChangeListener(null);
                // The master listener is also cleared, because notificationSwitch.setChecked below
                // would otherwise run mListener and overwrite every category with the master's
                // value.
                notificationSwitch.setOnCheckedChangeListener(null);
                Log.i("sss",isChecked+ " news_notification_selector");

                isNewsChecked = isChecked;
                Preferences.setNewsNotificationSetting(isChecked);

                // Any category on turns the master on. For example, news turned off while offers
                // is still on leaves the master on.
                if(Preferences.getNewsNotificationSetting() || Preferences.getOffersNotificationSetting() || Preferences.getViralstoryNotificationSetting() || isChecked){
                    notificationSwitch.setChecked(true);
                    Preferences.setNotificationSetting(true);
                }

                // Only when all three category flags are false is the master turned off, e.g. news
                // turned off while viral and offers are already off.
                if(!Preferences.getNewsNotificationSetting() && !Preferences.getViralstoryNotificationSetting() && !Preferences.getOffersNotificationSetting()){
                    notificationSwitch.setChecked(false);
                    Preferences.setNotificationSetting(false);
                }

                viralStorySwich.setOnCheckedChangeListener(mViralListener);
                offersSwich.setOnCheckedChangeListener(mOfferListener);
                notificationSwitch.setOnCheckedChangeListener(mListener);

                saveNotificationPrefs();

            }
        };

        // Viral stories switch: same steps as the news listener, applied to the viral flag.
        mViralListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                newsSwich.setOnCheckedChangeListener(null);
                offersSwich.setOnCheckedChangeListener(null);
                notificationSwitch.setOnCheckedChangeListener(null);
                Log.i("sss",isChecked+ " viral_stories_notification_selector");


                isViralChecked = isChecked;
                Preferences.setViralstoryNotificationSetting(isChecked);


                if(Preferences.getNewsNotificationSetting() || Preferences.getOffersNotificationSetting() || Preferences.getViralstoryNotificationSetting() || isChecked){
                    notificationSwitch.setChecked(true);
                    Preferences.setNotificationSetting(true);
                }

                if(!Preferences.getNewsNotificationSetting() && !Preferences.getViralstoryNotificationSetting() && !Preferences.getOffersNotificationSetting()){
                    notificationSwitch.setChecked(false);
                    Preferences.setNotificationSetting(false);
                }

                newsSwich.setOnCheckedChangeListener(mNewsListener);
                offersSwich.setOnCheckedChangeListener(mOfferListener);
                notificationSwitch.setOnCheckedChangeListener(mListener);

                saveNotificationPrefs();


            }
        };

        // Offers switch: same steps as the news listener, applied to the offers flag.
        mOfferListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                newsSwich.setOnCheckedChangeListener(null);
                viralStorySwich.setOnCheckedChangeListener(null);
                notificationSwitch.setOnCheckedChangeListener(null);

                isOfferChecked = isChecked;
                Log.i("sss",isChecked+ " offers_notification_selector");
                Preferences.setOffersNotificationSetting(isChecked);


                if(Preferences.getNewsNotificationSetting() || Preferences.getOffersNotificationSetting() || Preferences.getViralstoryNotificationSetting() || isChecked){
                    notificationSwitch.setChecked(true);
                    Preferences.setNotificationSetting(true);
                }

                if(!Preferences.getNewsNotificationSetting() && !Preferences.getViralstoryNotificationSetting() && !Preferences.getOffersNotificationSetting()){
                    notificationSwitch.setChecked(false);
                    Preferences.setNotificationSetting(false);
                }

                newsSwich.setOnCheckedChangeListener(mNewsListener);
                viralStorySwich.setOnCheckedChangeListener(mViralListener);
                notificationSwitch.setOnCheckedChangeListener(mListener);

                saveNotificationPrefs();

            }
        };



        // Switch states are restored from Preferences before any listener is attached, so
        // restoring them triggers no cascade and no upload.
        if(Preferences.getNotificationSetting())
            notificationSwitch.setChecked(true);
        else
            notificationSwitch.setChecked(false);

        if(Preferences.getNewsNotificationSetting())
            newsSwich.setChecked(true);
        else
            newsSwich.setChecked(false);

        if(Preferences.getViralstoryNotificationSetting())
            viralStorySwich.setChecked(true);
        else
            viralStorySwich.setChecked(false);

        if(Preferences.getOffersNotificationSetting())
            offersSwich.setChecked(true);
        else
            offersSwich.setChecked(false);

        // Listeners are attached only after the restored states are in place.
        notificationSwitch.setOnCheckedChangeListener(mListener);
        newsSwich.setOnCheckedChangeListener(mNewsListener);
        viralStorySwich.setOnCheckedChangeListener(mViralListener);
        offersSwich.setOnCheckedChangeListener(mOfferListener);
        init(getString(R.string.notification_settings));
    }

    /**
     * Schedules an upload of the current notification flags to the server together with analytics
     * events.
     */
    @SuppressLint("LongLogTag")
    private void saveNotificationPrefs() {

        // The Handler posts to the thread that calls this method, and each call posts its own
        // Runnable with nothing cancelled. Three toggles within ten seconds therefore send three
        // requests. Each reads Preferences when it runs, so all of them carry the latest state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // gaNotifPrefs starts empty and collects the enabled categories; the four flags
                // are always assigned below as "1" or "0".
                String all, coupons, viral, news,gaNotifPrefs = "";

                if (Preferences.getNotificationSetting()){
                    all = "1";
                }
                else {
                    all = "0";
                    // An OFF event is tracked only when the master flag is off; the ON event is
                    // tracked further down.
                    DONApplication.getInstance().trackEvent("Notification On/Off Status", "OFF", "");
                }

                if (Preferences.getOffersNotificationSetting()){
                    coupons = "1";
                    // Each enabled category appends its label followed by a trailing comma.
                    gaNotifPrefs = gaNotifPrefs + " Offer ,";
                }
                else
                    coupons = "0";

                if (Preferences.getViralstoryNotificationSetting()){
                    viral = "1";
                    gaNotifPrefs = gaNotifPrefs + " Viral story ,";
                }
                else
                    viral = "0";

                if (Preferences.getNewsNotificationSetting()){
                    news = "1";
                    gaNotifPrefs = gaNotifPrefs + " News ,";
                }
                else
                    news = "0";

                if(all.equalsIgnoreCase("1")){
                    // Removes the final comma before tracking ON. For example, offers and news
                    // enabled give " Offer , News ," and this becomes " Offer , News ".
                    gaNotifPrefs = gaNotifPrefs.substring(0,gaNotifPrefs.length() - 1);
                    DONApplication.getInstance().trackEvent("Notification On/Off Status", "ON", gaNotifPrefs);
                }

                // The request carries the user id, the four flags, the news language and, when it
                // is not empty, the stored location.
                RequestParams params = new RequestParams();
                params.add("uid", String.valueOf(Preferences.getUserId(NotificationSettingActivity.this)));
                params.add("all", all);
                params.add("news", news);
                params.add("coupons", coupons);
                params.add("viral", viral);
                params.add("language",Preferences.getNewsLanguage());
                String location = Preferences.getLocation();
                if(!location.isEmpty())
                    params.add("location", location);

                // Uses the library's constructor with HTTP port 80 and HTTPS port 443, without its
                // no-HTTP-response workaround.
                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                // Both connection and response timeouts are set to 30 seconds.
                client.setTimeout(30 * 1000); // 30 seconds

                // The response body is not used on success. On failure the stack trace is printed
                // and nothing is retried or rolled back, so the local Preferences keep the new
                // values whether or not the server accepts them.
                client.get(null, "https://www.offers.example/api/setNotificationPrefrences.php",params, new JsonHttpResponseHandler() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        throwable.printStackTrace();
                    }

                    // Covers failures where the body could not be parsed as JSON, passing the raw
                    // response string.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        }, 10000);
    }
}
