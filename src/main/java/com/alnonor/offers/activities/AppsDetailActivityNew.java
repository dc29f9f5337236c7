package com.alnonor.offers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.AppsRecyclerGridViewAdapter;
import com.alnonor.offers.beans.AppsDetails;
import com.alnonor.offers.beans.CPLData;
import com.alnonor.offers.beans.UserGoal;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yandex.metrica.YandexMetrica;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsDetailActivityNew extends DONActivity {

    ImageView bannerImage, logo;
    TextView appName, headLine, downloadAndEarn, downloadAndEarnValue, appDescriptions, installButtonTxt;
    RatingBar ratingBar;

    String AppsTab = "Apps Tab";

    List<AppsDetails> mAppsListData;
    List<UserGoal> userGoalsList, userRetentionGoalsList;
    int position;
    String clickId;
    LayoutInflater mInflater;
    LinearLayout containerLL, ratingbar_layout;
    ScrollView mScrollView;
    RelativeLayout installNow, appProgress;
    float initialY;
    boolean isFromNotification = false;
    boolean isIncentApp = false;
    boolean isPlaystoreOpened = false;
    boolean isForContest = false;

    boolean isCPL = false;
    boolean isFromRetention = false;
    String bannerUrl = "";
    String iconUrl = "";
    String logoUrl = "";
    String name = "";
    String description = "";
    String userIncome = "";
    String storeRating = "";

    static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_details_activity_new);

        mInflater = LayoutInflater.from(this);

        init(getResources().getString(R.string.apps_title));

        bannerImage = (ImageView) findViewById(R.id.banner_image);
        logo = (ImageView) findViewById(R.id.logo);
        appName = (TextView) findViewById(R.id.appName);
        headLine = (TextView) findViewById(R.id.headLine);
        downloadAndEarn = (TextView) findViewById(R.id.downloadAndEarn);
        downloadAndEarnValue = (TextView) findViewById(R.id.downloadAndEarnValue);
        appDescriptions = (TextView) findViewById(R.id.appDescription);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        containerLL = (LinearLayout) findViewById(R.id.user_goals_container);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        installNow = (RelativeLayout) findViewById(R.id.bottomBar);
        appProgress = (RelativeLayout) findViewById(R.id.app_progress);
        installButtonTxt = (TextView) findViewById(R.id.installNow);
        ratingbar_layout = (LinearLayout) findViewById(R.id.ratingbar_layout);


        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#ffc926"), PorterDuff.Mode.SRC_ATOP);

        Intent i = null;
        try {

            i = getIntent();

            isFromNotification = i.getBooleanExtra("isNotification", false);
            isFromRetention = i.getBooleanExtra("isRetention", false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFromRetention) {

            mScrollView.setVisibility(View.GONE);
            installNow.setVisibility(View.GONE);

            String contentId = i.getStringExtra("contentId");
            isIncentApp = i.getBooleanExtra("incent", false);

            isCPL = i.getBooleanExtra("isCPL", false);
            if (isCPL) {
                this.setTitle(R.string.earn);
                getCPLById(contentId);
            } else {
                getAppsById(contentId);
            }
        } else if (isFromNotification) {

            mScrollView.setVisibility(View.GONE);
            installNow.setVisibility(View.GONE);

            String contentId = i.getStringExtra("contentId");
            isIncentApp = i.getBooleanExtra("incent", false);

            isCPL = i.getBooleanExtra("isCPL", false);
            if (isCPL) {
                this.setTitle(R.string.earn);
                getCPLById(contentId);
            } else {
                getAppsById(contentId);
            }
        } else {

            mAppsListData = i.getParcelableArrayListExtra("apps_list");
            position = i.getIntExtra("position", -1);
            clickId = i.getStringExtra("click_id");

            isForContest = i.getBooleanExtra("isForContest", false);

            try {
                setValues();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        initialY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        float finalY = event.getY();

                        int measuredH = mScrollView.getMeasuredHeight();
                        int scrollViewContentHeight = mScrollView.getChildAt(0).getHeight();

                        int va = measuredH - scrollViewContentHeight;

                        // Only toggle the toolbar when the content is taller than the view
                        if (va <= -60) {

                            if (initialY < finalY) {
                                hideAndShowtoolbar(true);
                            }

                            if (initialY > finalY) {
                                hideAndShowtoolbar(false);
                            }
                        }
                        break;
                }

                return false;
            }
        });
    }

    private void setValues() {
        bannerUrl = mAppsListData.get(position).getBannerUri();
        iconUrl = mAppsListData.get(position).getIconsUrl();
        logoUrl = mAppsListData.get(position).getLogoUrl();
        name = mAppsListData.get(position).getName();
        description = mAppsListData.get(position).getDescription();
        userIncome = mAppsListData.get(position).getUserIncome();
        storeRating = mAppsListData.get(position).getOfferRating();
        userGoalsList = mAppsListData.get(position).getUserGoalsList();
        try {
            userRetentionGoalsList = mAppsListData.get(position).getUserRetentionGoalsList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bannerUrl == null || bannerUrl.equalsIgnoreCase("null") || bannerUrl.isEmpty()) {

            Glide.with(DONApplication.getInstance())
                    .load(iconUrl)
                    .error(R.drawable.default_image_300_200)
                    .into(bannerImage);

        } else {

            Glide.with(DONApplication.getInstance())
                    .load(bannerUrl)
                    .error(R.drawable.default_image_300_200)
                    .into(bannerImage);
        }

        switch (position % 5) {
            case 0:
                bannerImage.setBackgroundResource(R.drawable.image_1);
                break;
            case 1:
                bannerImage.setBackgroundResource(R.drawable.image_2);
                break;
            case 2:
                bannerImage.setBackgroundResource(R.drawable.image_3);
                break;
            case 3:
                bannerImage.setBackgroundResource(R.drawable.image_4);
                break;
            case 4:
                bannerImage.setBackgroundResource(R.drawable.image_5);
                break;
        }

        Glide.with(DONApplication.getInstance())
                .load(logoUrl)
                .into(logo);

        appName.setText(name);
        appDescriptions.setText(description);
        downloadAndEarnValue.setText(getResources().getString(R.string.ruppes_symbol) + userIncome);

        headLine.setText(name);

        float ratingValue = 0;

        if (storeRating != null && !storeRating.isEmpty() && !storeRating.equalsIgnoreCase("null")) {
            ratingValue = Float.parseFloat(storeRating);
        }

        ratingBar.setRating(ratingValue);

        int i = 1;
        if (userGoalsList.size() > 0) {

            for (UserGoal userGoal : userGoalsList) {

                View userInView = mInflater.inflate(R.layout.app_terms_condns_benefits_row, null);

                LinearLayout goals = (LinearLayout) userInView.findViewById(R.id.user_goals_view);

                try {
                    RelativeLayout step_layout = (RelativeLayout) userInView.findViewById(R.id.step_layout);
                    TextView step = (TextView) userInView.findViewById(R.id.step);
                    TextView reward_amount = (TextView) userInView.findViewById(R.id.reward_amount);

                    if (isIncentApp) {

                        step_layout.setVisibility(View.VISIBLE);
                        step.setVisibility(View.VISIBLE);
                        reward_amount.setVisibility(View.VISIBLE);

                        if (userGoalsList != null && userGoalsList.size() == 1
                                && userRetentionGoalsList != null && userRetentionGoalsList.size() == 0) {

                            step.setText(getResources().getString(R.string.earn_dot));
                        } else {

                            step.setText(getResources().getString(R.string.step) + " " + i + ":");
                            i++;
                        }
                        reward_amount.setText(String.format(getResources().getString(R.string.ruppes_symbol_text),
                                "" + userGoal.getAmount()));

                        if (userGoal.getAmount() > 0) {
                            reward_amount.setVisibility(View.VISIBLE);
                        } else {
                            reward_amount.setVisibility(View.GONE);
                        }

                        if (userGoal.getCompleted().equalsIgnoreCase("true")) {
                            step.setTextColor(ContextCompat.getColor(this, R.color.completed_step_color));
                            reward_amount.setBackgroundResource(R.drawable.completed_retention_reward_corner);
                        }
                    } else {
                        step_layout.setVisibility(View.GONE);
                        step.setVisibility(View.GONE);
                        reward_amount.setVisibility(View.GONE);
                    }
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }


                StringTokenizer st = new StringTokenizer(userGoal.getTerms(), "|");
                while (st.hasMoreTokens()) {

                    String singleTerm = st.nextToken();
                    TextView goal = new TextView(this);
                    goal.setTextColor(ContextCompat.getColor(this, R.color.uncompleted_text_color));

                    LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    prams.setMargins(5, 10, 5, 10);

                    goal.setLayoutParams(prams);
                    goals.addView(goal);

                    goal.setText(Html.fromHtml(singleTerm));
                    goals.setBackgroundColor(ContextCompat.getColor(this, R.color.uncompleted_backgroung_color));

                    if (userGoal.getCompleted().equalsIgnoreCase("true")) {

                        goal.setTextColor(ContextCompat.getColor(this, R.color.completed_text_color));
                        goals.setBackgroundColor(ContextCompat.getColor(this, R.color.completed_backgroung_color));
                    }
                }
                containerLL.addView(userInView);
            }
        }

        if (mAppsListData.get(position).getIs_retention_required() != null
                && mAppsListData.get(position).getIs_retention_required().equalsIgnoreCase("1")) {
            if (userRetentionGoalsList != null && userRetentionGoalsList.size() > 0) {

                for (UserGoal userGoal : userRetentionGoalsList) {

                    View userInView = mInflater.inflate(R.layout.app_terms_condns_benefits_row, null);

                    LinearLayout goals = (LinearLayout) userInView.findViewById(R.id.user_goals_view);

                    try {

                        RelativeLayout step_layout = (RelativeLayout) userInView.findViewById(R.id.step_layout);
                        TextView step = (TextView) userInView.findViewById(R.id.step);
                        TextView reward_amount = (TextView) userInView.findViewById(R.id.reward_amount);

                        if (isIncentApp) {

                            step_layout.setVisibility(View.VISIBLE);
                            step.setVisibility(View.VISIBLE);
                            reward_amount.setVisibility(View.VISIBLE);

                            step.setText(getResources().getString(R.string.step) + " " + i + ":");
                            i++;
                            reward_amount.setText(String.format(getResources().getString(R.string.ruppes_symbol_text), "" + userGoal.getAmount()));

                            if (userGoal.getAmount() > 0) {
                                reward_amount.setVisibility(View.VISIBLE);
                            } else {
                                reward_amount.setVisibility(View.GONE);
                            }

                            if (userGoal.getCompleted().equalsIgnoreCase("true")) {

                                step.setTextColor(ContextCompat.getColor(this, R.color.completed_step_color));
                                reward_amount.setBackgroundResource(R.drawable.completed_retention_reward_corner);
                            }

                        } else {
                            step_layout.setVisibility(View.GONE);
                            step.setVisibility(View.GONE);
                            reward_amount.setVisibility(View.GONE);
                        }

                    }
                    catch (Resources.NotFoundException e)
                    {
                        e.printStackTrace();
                    }


                    StringTokenizer st = new StringTokenizer(userGoal.getTerms(), "|");
                    while (st.hasMoreTokens()) {

                        String singleTerm = st.nextToken();
                        TextView goal = new TextView(this);
                        goal.setTextColor(ContextCompat.getColor(this, R.color.uncompleted_text_color));

                        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        prams.setMargins(5, 10, 5, 10);

                        goal.setLayoutParams(prams);
                        goals.addView(goal);

                        goal.setText(Html.fromHtml(singleTerm));
                        goals.setBackgroundColor(ContextCompat.getColor(this, R.color.uncompleted_backgroung_color));

                        if (userGoal.getCompleted().equalsIgnoreCase("true")) {

                            goal.setTextColor(ContextCompat.getColor(this, R.color.completed_text_color));
                            goals.setBackgroundColor(ContextCompat.getColor(this, R.color.completed_backgroung_color));
                        }
                    }

                    containerLL.addView(userInView);
                }
            }
        }

        trackAppsFlyerInAppEvent("App-viewed-" + mAppsListData.get(position).getName());

        if (userGoalsList.size() > 0 && userGoalsList.get(0).getCompleted().equalsIgnoreCase("true")) {
            String packageName = mAppsListData.get(position).getPackageName();

            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {

                installButtonTxt.setText(getResources().getString(R.string.install_now_text));
            } else {
                installButtonTxt.setText(getResources().getString(R.string.txt_open_now));
            }
        }
        installNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Preferences.isUserRegistered(AppsDetailActivityNew.this)) {

                    if (userGoalsList.size() > 0 && userGoalsList.get(0).getCompleted().equalsIgnoreCase("true")) {
                        String packageName = mAppsListData.get(position).getPackageName();

                        Intent intentAvailable = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intentAvailable == null) {


                            isPlaystoreOpened = true;

                            DONApplication.appInstalledPkgName = mAppsListData.get(position).getPackageName();
                            DONApplication.installedAppName = mAppsListData.get(position).getName();
                            Preferences.setInstallAppsPkgName(mAppsListData.get(position).getPackageName());
                            Preferences.setInstallAppName(mAppsListData.get(position).getName());

                            appProgress.setVisibility(View.GONE);


                            try {


                                String redirectUrl = mAppsListData.get(position).getRedirectUrl();

                                if (isIncentApp)
                                {
                                    redirectUrl = redirectUrl + "&source=notification";
                                }

                                if (AppsRecyclerGridViewAdapter.isDownloadAppForContest || isForContest) {
                                    redirectUrl = redirectUrl + "&isContestApp=true";
                                }

                                redirectUrl = redirectUrl + "&google_id" + "=" + Utils.getAndroidAdvertiserId(AppsDetailActivityNew.this);

                                DONApplication.isAppForContest = isForContest;
                                AppsRecyclerGridViewAdapter.isDownloadAppForContest = false;


                                Uri uri = Uri.parse(redirectUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                trackAppsFlyerInAppEvent("Install-app-" + mAppsListData.get(position).getName());

                                isIncentApp = false;

                                DONApplication.getInstance().trackEvent(AppsTab, "Install Clicked", mAppsListData.get(position).getName());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            startActivity(intentAvailable);
                            Utils.getUserRetentionBenefitFromServer(AppsDetailActivityNew.this, mAppsListData.get(position).getOfferId());
                        }


                    } else {
                        isPlaystoreOpened = true;

                        DONApplication.appInstalledPkgName = mAppsListData.get(position).getPackageName();
                        DONApplication.installedAppName = mAppsListData.get(position).getName();
                        Preferences.setInstallAppsPkgName(mAppsListData.get(position).getPackageName());
                        Preferences.setInstallAppName(mAppsListData.get(position).getName());

                        appProgress.setVisibility(View.GONE);


                        try {


                            String redirectUrl = mAppsListData.get(position).getRedirectUrl();

                            if (isIncentApp)
                            {
                                redirectUrl = redirectUrl + "&source=notification";
                            }

                            if (AppsRecyclerGridViewAdapter.isDownloadAppForContest || isForContest) {
                                redirectUrl = redirectUrl + "&isContestApp=true";
                            }

                            redirectUrl = redirectUrl + "&google_id" + "=" + Utils.getAndroidAdvertiserId(AppsDetailActivityNew.this);

                            DONApplication.isAppForContest = isForContest;
                            AppsRecyclerGridViewAdapter.isDownloadAppForContest = false;


                            Uri uri = Uri.parse(redirectUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            trackAppsFlyerInAppEvent("Install-app-" + mAppsListData.get(position).getName());

                            isIncentApp = false;

                            DONApplication.getInstance().trackEvent(AppsTab, "Install Clicked", mAppsListData.get(position).getName());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    isPlaystoreOpened = false;

                    loginWarningDialog(AppsDetailActivityNew.this);
                }


            }
        });
        mScrollView.setVisibility(View.VISIBLE);
        installNow.setVisibility(View.VISIBLE);
    }

    public static void hideAndShowtoolbar(boolean isToolbarHidden) {

        if (toolbar != null) {

            if (!isToolbarHidden) {
                toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
                toolbar.setVisibility(View.GONE);
            } else {

                toolbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    void trackAppsFlyerInAppEvent(String txt) {

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_param_1", txt);
            AppsFlyerLib.getInstance().trackEvent(this, "af_content_view", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Facebook InApp Event Track
        try {
            Bundle params = new Bundle();
            params.putString("fb_description", txt);
            params.putString("fb_uid", "UID: " + Preferences.getUserId(this));

            AppEventsLogger.newLogger(getApplication()).logEvent(
                    "fb_mobile_content_view",
                    params);
        } catch (Exception e) {
        }

        // Yandex InApp Event Track
        try {
            Map<String, Object> eventAttributes = new HashMap<String, Object>();
            eventAttributes.put("param_1", txt);
            YandexMetrica.reportEvent("content_view", eventAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loginWarningDialog(final Context context) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.app_login_warning_msg);
            builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, RegistrationActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isPlaystoreOpened) {
            MainActivity.reloadApps();
        }
    }

    public void init(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                if (isPlaystoreOpened) {
                    MainActivity.reloadApps();
                }
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void getAppsById(String appId) {

        appProgress.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("id", appId);
        params.add("language", Preferences.getNewsLanguage());

        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        new Date().getTime();

        if (toolbar != null)
            toolbar.setBackgroundResource(R.color.colorPrimary);


        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://www.offers-backend.example/api/getAppOffersByIdV2.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("201")) {

                        finish();

                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {

                        if (toolbar != null)
                            toolbar.setBackgroundResource(R.drawable.top_tint_for_toolbar);

                        mAppsListData = DataParser.parseAppsDatas(response);

                        try {
                            setValues();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    Log.e("error", "" + e);
                }

                appProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                appProgress.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                appProgress.setVisibility(View.GONE);
                finish();
            }
        });
    }

    public void getCPLById(String appId) {

        if (toolbar != null)
            toolbar.setBackgroundResource(R.color.colorPrimary);

        appProgress.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("id", appId);
        params.add("language", Preferences.getNewsLanguage());

        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }


        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://www.offers-backend.example/api/getLeadOfferById.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("201")) {

                        finish();

                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {

                        if (toolbar != null)
                            toolbar.setBackgroundResource(R.drawable.top_tint_for_toolbar);

                        JSONObject jsonObject = response.getJSONObject("data");

                        String offer_id = jsonObject.getString("offer_id");
                        String name = jsonObject.getString("name");
                        String redirect_url = jsonObject.getString("redirect_url");
                        String icon_url = jsonObject.getString("icon_url");
                        String user_income = jsonObject.getString("user_income");
                        String description = jsonObject.getString("description");
                        String logo_url = jsonObject.getString("logo_url");
                        String clickText = jsonObject.getString("button_text");
                        String ua = jsonObject.getString("ua");
                        String typage = jsonObject.getString("typage");
                        String headline = jsonObject.getString("headline");
                        String aPackage = jsonObject.getString("package");
                        String offer_rating = jsonObject.getString("offer_rating");
                        String status = jsonObject.getString("status");
                        String thankyoupagecontent = "";
                        String thankyoumessage = "";
                        boolean inApp = false;
                        boolean exitFromWebOnThankyou = false;

                        try {
                            thankyoupagecontent = jsonObject.getString("thankyoupagecontent");
                            thankyoumessage = jsonObject.getString("thankyoumessage");
                            inApp = jsonObject.getBoolean("InApp");
                            exitFromWebOnThankyou = jsonObject.getBoolean("exitFromWebOnThankyou");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String isToShowDetailScreen = "";
                        try {
                            isToShowDetailScreen = jsonObject.getString("showDetailScreen");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        List<UserGoal> userGoalsList = new ArrayList<>();

                        try {
                            JSONArray goalsArray = jsonObject.getJSONArray("user_income_with_goals");

                            for (int j = 0; j < goalsArray.length(); j++) {

                                JSONObject goal = goalsArray.getJSONObject(j);

                                String completed = "";

                                try {
                                    completed = goal.getString("completed");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String amount = goal.getString("amount");

                                if (amount != null && !amount.isEmpty()) {
                                    int am = Integer.parseInt(amount);
                                    userGoalsList.add(new UserGoal(goal.getString("terms"), am, completed));
                                }
                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        CPLData cpl = new CPLData(offer_id, name, offer_rating, icon_url, user_income, description, status, redirect_url, bannerUrl, aPackage, logo_url, headline, isToShowDetailScreen, typage, ua, userGoalsList, exitFromWebOnThankyou, inApp, thankyoupagecontent, thankyoumessage);

                        cpl.setClickText(clickText);
                        setValuesForCPL(cpl);
                    }

                } catch (JSONException e) {
                    Log.e("error", "" + e);
                }

                appProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                appProgress.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                appProgress.setVisibility(View.GONE);
                finish();
            }
        });
    }

    private void setValuesForCPL(final CPLData cpl) {

        ratingbar_layout.setVisibility(View.GONE);

        bannerUrl = cpl.getBannerUri();
        logoUrl = cpl.getIconsUrl();
        name = cpl.getName();
        description = cpl.getDescription();
        userIncome = cpl.getUserIncome();
        storeRating = cpl.getOfferRating();
        userGoalsList = cpl.getUserGoalsList();

        if (bannerUrl == null || bannerUrl.equalsIgnoreCase("null") || bannerUrl.isEmpty()) {

            Glide.with(DONApplication.getInstance())
                    .load(logoUrl)
                    .error(R.drawable.default_image_300_200)
                    .into(bannerImage);

        } else {

            Glide.with(DONApplication.getInstance())
                    .load(bannerUrl)
                    .error(R.drawable.default_image_300_200)
                    .into(bannerImage);
        }

        switch (position % 5) {
            case 0:
                bannerImage.setBackgroundResource(R.drawable.image_1);
                break;
            case 1:
                bannerImage.setBackgroundResource(R.drawable.image_2);
                break;
            case 2:
                bannerImage.setBackgroundResource(R.drawable.image_3);
                break;
            case 3:
                bannerImage.setBackgroundResource(R.drawable.image_4);
                break;
            case 4:
                bannerImage.setBackgroundResource(R.drawable.image_5);
                break;
        }

        Glide.with(DONApplication.getInstance())
                .load(logoUrl)
                .into(logo);

        appName.setText(name);
        appDescriptions.setText(description);
        downloadAndEarnValue.setText(getResources().getString(R.string.ruppes_symbol) + userIncome);

        headLine.setText(name);

        if (cpl.getClickText().toString().isEmpty())
            installButtonTxt.setText("REGISTER NOW");
        else
            installButtonTxt.setText(cpl.getClickText());

        float ratingValue = 0;

        if (storeRating != null && !storeRating.isEmpty() && !storeRating.equalsIgnoreCase("null")) {
            ratingValue = Float.parseFloat(storeRating);
        }

        ratingBar.setRating(ratingValue);

        int i = 1;

        if (userGoalsList.size() > 0) {

            for (UserGoal userGoal : userGoalsList) {

                View userInView = mInflater.inflate(R.layout.app_terms_condns_benefits_row, null);

                LinearLayout goals = (LinearLayout) userInView.findViewById(R.id.user_goals_view);

                try {
                    RelativeLayout step_layout = (RelativeLayout) userInView.findViewById(R.id.step_layout);
                    TextView step = (TextView) userInView.findViewById(R.id.step);
                    TextView reward_amount = (TextView) userInView.findViewById(R.id.reward_amount);

                    if (isCPL) {

                        step_layout.setVisibility(View.VISIBLE);
                        step.setVisibility(View.VISIBLE);
                        reward_amount.setVisibility(View.VISIBLE);

                        if (userGoalsList != null && userGoalsList.size() == 1
                                && userRetentionGoalsList != null && userRetentionGoalsList.size() == 0) {

                            step.setText(getResources().getString(R.string.earn_dot));
                        } else {

                            step.setText(getResources().getString(R.string.step) + " " + i + ":");
                            i++;
                        }
                        reward_amount.setText(String.format(getResources().getString(R.string.ruppes_symbol_text), "" + userGoal.getAmount()));

                        if (userGoal.getAmount() > 0) {
                            reward_amount.setVisibility(View.VISIBLE);
                        } else {
                            reward_amount.setVisibility(View.GONE);
                        }

                        if (userGoal.getCompleted().equalsIgnoreCase("true")) {

                            step.setTextColor(ContextCompat.getColor(this, R.color.completed_step_color));
                            reward_amount.setBackgroundResource(R.drawable.completed_retention_reward_corner);
                        }

                    } else {
                        step_layout.setVisibility(View.GONE);
                        step.setVisibility(View.GONE);
                        reward_amount.setVisibility(View.GONE);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }


                StringTokenizer st = new StringTokenizer(userGoal.getTerms(), "|");
                while (st.hasMoreTokens()) {

                    String singleTerm = st.nextToken();
                    TextView goal = new TextView(this);
                    goal.setTextColor(ContextCompat.getColor(this, R.color.uncompleted_text_color));

                    LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    goal.setLayoutParams(prams);
                    goals.addView(goal);

                    goal.setText(Html.fromHtml(singleTerm));

                }
                containerLL.addView(userInView);
            }
        }


        trackAppsFlyerInAppEvent("App-viewed-" + cpl.getName());

        installNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Preferences.isUserRegistered(AppsDetailActivityNew.this)) {

                    if (cpl.isInApp()) {
                        Intent intent = new Intent(AppsDetailActivityNew.this, CPLWebviewActivity.class);
                        intent.putExtra("user_agent", cpl.getUserAgent());
                        intent.putExtra("redirectUrl", cpl.getRedirectUrl());
                        intent.putExtra("targetUrl", cpl.getTypage());
                        intent.putExtra("name", cpl.getName());
                        intent.putExtra("amount", cpl.getUserIncome());
                        intent.putExtra("offer_id", cpl.getOfferId());
                        intent.putExtra("exitFromWebOnThankyou", cpl.isExitFromWebOnThankyou());
                        intent.putExtra("ThankYouPageContent", cpl.getThankYouPageContent());
                        intent.putExtra("ThankYouMessage", cpl.getThankYouMessage());
                        startActivityForResult(intent, 191);
                    } else {

                        try {


                            String redirectUrl = cpl.getRedirectUrl() + "&uid=" + Preferences.getUserId(AppsDetailActivityNew.this);

                            Uri uri = Uri.parse(redirectUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    DONApplication.getInstance().trackEvent(AppsTab, "Register Clicked", cpl.getName());
                } else {
                    loginWarningDialog(AppsDetailActivityNew.this, getString(R.string.app_login_warning_msg_cpl));
                }
            }
        });
        mScrollView.setVisibility(View.VISIBLE);
        installNow.setVisibility(View.VISIBLE);
    }

    void loginWarningDialog(final Context context, String msg) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, RegistrationActivity.class);
                    intent.putExtra("isFromContentPage", true);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 191 && resultCode == Activity.RESULT_OK) {

            String offer_id = data.getStringExtra("offer_id");
            String offer_name = data.getStringExtra("name");
            String offer_amount = data.getStringExtra("userIncome");
            String thankYouMessage = data.getStringExtra("ThankYouMessage");

            if (offer_amount != null && !offer_amount.isEmpty()) {
                if (Integer.parseInt(offer_amount) > 0) {
                    rewardUserOnSuccessCPL(offer_id, offer_name, offer_amount, thankYouMessage);
                }
            }

        }
    }

    void rewardUserOnSuccessCPL(final String offer_id, final String offer_name, final String offer_amount, final String thankYouMessage) {

        RequestParams params = new RequestParams();
        params.put("uid", Preferences.getUserId(this));
        params.put("offer_id", offer_id);
        params.add("ver", "2");
        String token = Utils.getToken(this, "https://www.offers-backend.example/api/conversion_lead.php");
        params.add("token", token);


        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://www.offers-backend.example/api/conversion_lead.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("201")) {

                        new AlertDialog.Builder(AppsDetailActivityNew.this)
                                .setMessage(R.string.already_participated_in_cpl)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                        DONApplication.getInstance().trackEvent("CPL", "Already availed", "");

                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {

                        Utils.showCPLEarnedPopup(AppsDetailActivityNew.this, offer_name, offer_amount, thankYouMessage);
                        Utils.createNotificationForCPL(AppsDetailActivityNew.this, offer_name, offer_amount);
                        Utils.getWalletDataFromServer(AppsDetailActivityNew.this);

                        DONApplication.getInstance().trackEvent("CPL", "Wallet Credit", "");
                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {

                        Utils.showReLoginDialog(AppsDetailActivityNew.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
