/*
 * Shows a thank-you screen whose title and HTML message come from the launching intent. Two
 * optional actions are switched on by boolean extras: a rate prompt that opens the app's store
 * page, and a button that returns to MainActivity. onCreate wires the views and listeners, then
 * init sets up the toolbar and setPaddindAndMargin adjusts the card margins on older platforms.
 * The result is set to RESULT_OK up front, and the up button finishes with a slide-out animation.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.facebook.appevents.AppEventsLogger;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class PaytmThankyouActivity extends DONActivity {


    /**
     * Installs the layout's Toolbar as the action bar with a back icon. The title is wrapped in a
     * font tag so it takes the grey action-bar text color. It must run after setContentView,
     * because it looks up the toolbar view.
     */
    public void init(String title) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncating,
     * which rounds to the nearest pixel: at density 2.0, 8dp gives (int)16.5 = 16 px and 6dp gives
     * 12 px. The margins are only applied below API 21; on newer versions the card keeps its
     * existing layout params.
     */
    private void setPaddindAndMargin(CardView mCardView) {
        final float scale = PaytmThankyouActivity.this.getResources().getDisplayMetrics().density;
        int padding_8dp = (int) (8 * scale + 0.5f);
        int padding_6dp = (int) (6 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(padding_8dp, padding_6dp, padding_8dp, padding_8dp);
            mCardView.setLayoutParams(params);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_thankyou_activity);
        // Set here so that any finish delivers it.
        setResult(RESULT_OK);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);



        TextView thankYouTxt = (TextView) findViewById(R.id.thankYouTxt);
        TextView messageTxt = (TextView) findViewById(R.id.messageTxt);
        TextView downloadAppNow = (TextView) findViewById(R.id.downloadAppNow);
        TextView rate_our_app_txt1 = (TextView) findViewById(R.id.rate_our_app_txt1);
        TextView rate_our_app_txt2 = (TextView) findViewById(R.id.rate_our_app_txt2);

        // to hide and show the rate_our_app textview
        try{
            // The prompt shows only when the caller asks for it and the user has not rated yet; a
            // missing extra defaults to false, which hides it.
            boolean isRateUsLayoutShow = getIntent().getBooleanExtra("isRateUsLayoutShow",false);
            if(isRateUsLayoutShow && !Preferences.isRatedThisAppAlready()){
                rate_our_app_txt1.setVisibility(View.VISIBLE);
                rate_our_app_txt2.setVisibility(View.VISIBLE);
            }else{
                rate_our_app_txt1.setVisibility(View.GONE);
                rate_our_app_txt2.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // to open the app on play store
        rate_our_app_txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    String appPackageName = getPackageName();
                    // Builds the store URL from this app's own package name and opens it with
                    // ACTION_VIEW, so whichever app handles that link takes it.
                    final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                    final Intent in = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(in);
                    // Each analytics call sits in its own try, so a failure in one does not stop
                    // the others or the rated flag below. If startActivity itself throws, the
                    // outer catch skips all logging and the flag stays unset.
                    try
                    {
                        AppsFlyerLib.getInstance().trackEvent(PaytmThankyouActivity.this, "af_rate",null);
                        Map<String, Object> eventAttributes = new HashMap<String, Object>();
                        YandexMetrica.reportEvent("rate",eventAttributes);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        Bundle fb_params = new Bundle();
                        fb_params.putString("fb_uid", "UID: " + Preferences.getUserId(getApplication()));
                        AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                        logger.logEvent("fb_mobile_rate", fb_params);
                    }
                    catch (Exception e)
                    {

                    }
                    DONApplication.getInstance().trackEvent("Rate this app", "Clicked", "");
                    // Recording the rating makes the check in onCreate hide the prompt on later
                    // visits.
                    Preferences.setRatedThisAppAlready(true);


                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        String message = getIntent().getStringExtra("message");
        String thnkTitle = getIntent().getStringExtra("title");

        // The message extra is parsed as HTML so it can carry formatting, while the title is set
        // as plain text.
        messageTxt.setText(Html.fromHtml(message));
        thankYouTxt.setText(thnkTitle);


        try{
            // Same pattern as the rate prompt: visible only when the extra is true, and hidden if
            // reading it fails.
            boolean isAppDownloadButton = getIntent().getBooleanExtra("isAppDownloadButton",false);
            if(isAppDownloadButton){
                downloadAppNow.setVisibility(View.VISIBLE);
            }else{
                downloadAppNow.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            downloadAppNow.setVisibility(View.GONE);
        }

        downloadAppNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    Intent intent = new Intent(PaytmThankyouActivity.this, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                    // above it in the task. The select_app_tab extra set to true is passed for
                    // MainActivity to read.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("select_app_tab", true);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Runs after setContentView, because init and setPaddindAndMargin both look up views of
        // this layout.
        init(getString(R.string.my_wallet));

        setPaddindAndMargin((CardView) findViewById(R.id.paytmView));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        setResult(RESULT_OK);
    }

}
