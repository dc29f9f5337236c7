package com.alnonor.offers.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.NewsDetailAdapter;
import com.alnonor.offers.beans.NewsDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

/**
 * Full-screen flip pager over news items. It pages through the list a news tab handed over (through
 * DONApplication.setNewsList or the "news_list" extra) and loads further pages from the endpoint
 * of that tab, chosen by news_type. Opened with a content_id and no position (a notification), it
 * loads that single item by id.
 */
public class NewsDetailActivity extends DONActivity implements NewsDetailAdapter.Callback, FlipView.OnFlipListener {
    static Toolbar toolbar;

    private NewsDetailAdapter mAdapter;
    ArrayList<NewsDetails> mNewsListData = new ArrayList<>();
    private FlipView mFlipView;
    ProgressBar mProgress;
    TextView noResultView;
    boolean isLoading = false;
    boolean hasMoreElements = true;
    /**
     * 1 = My News, 2 = Top News, 3 = category tab, 4 = state news; the same values the list
     * adapter is built with.
     */
    int newsType;
    String categoryId;

    /**
     * Called by the news pages while they scroll: up shows the toolbar, down hides it.
     */
    public static void hideAndShowtoolbar(boolean isShown) {
        if (toolbar != null) {
            toolbar.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.news);

        mProgress = (ProgressBar) findViewById(R.id.progress);
        noResultView = (TextView) findViewById(R.id.no_result_view);
        mFlipView = (FlipView) findViewById(R.id.flip_view);
        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);

        Intent i = getIntent();
        newsType = i.getIntExtra("news_type", 2);
        categoryId = i.getStringExtra("category_id");
        String contentId = i.getStringExtra("content_id");
        int position = i.getIntExtra("position", -1);
        if (position == -1 && contentId != null) {
            getNewsById(contentId);
            return;
        }
        List<NewsDetails> handedList = i.getParcelableArrayListExtra("news_list");
        if (handedList == null) {
            handedList = DONApplication.getInstance().getNewsList();
        }
        // The tab's list also holds its native ad rows and a null loading footer; the pages show
        // the items only.
        for (NewsDetails news : handedList) {
            if (news != null && !news.isFacebookNativeAd()) {
                mNewsListData.add(news);
            }
        }
        // A content_id that matches an item wins over the position.
        if (contentId != null) {
            for (int j = 0; j < mNewsListData.size(); j++) {
                if (contentId.equals(getContentId(mNewsListData.get(j)))) {
                    position = j;
                    break;
                }
            }
        }
        mAdapter = new NewsDetailAdapter(this, mNewsListData, Preferences.getNewsLanguage());
        mAdapter.setCallback(this);
        mFlipView.setAdapter(mAdapter);
        if (position > 0 && position < mNewsListData.size()) {
            mFlipView.flipTo(position);
        } else if (mNewsListData.isEmpty()) {
            // Only the loading footer is shown: fetch the tab's first page.
            getNewsData();
        }
        if (position >= 0 && position < mNewsListData.size()) {
            DONApplication.getInstance().trackEvent("News Detail Screen", mNewsListData.get(position).getTitle(), "");
        }
    }

    /**
     * The id a list row carries for its kind of item.
     */
    private String getContentId(NewsDetails news) {
        String infoType = news.getInfo_type();
        if ("news".equalsIgnoreCase(infoType)) {
            return news.getNews_id();
        } else if ("contest".equalsIgnoreCase(infoType)) {
            return news.getContest_id();
        } else if ("offer".equalsIgnoreCase(infoType)) {
            return news.getOffer_id();
        }
        return news.getId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onPageRequested(int page) {
        mFlipView.smoothFlipTo(page);
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        hideAndShowtoolbar(true);
        // The page past the last item is the loading footer: it asks for the next page.
        if (position >= mNewsListData.size() && !isLoading && hasMoreElements) {
            getNewsData();
        }
    }

    /**
     * Next page of the tab this screen was opened from, with the parameters that tab sends.
     */
    private void getNewsData() {
        isLoading = true;
        String api;
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("start", "" + mNewsListData.size());
        params.add("count", "" + Preferences.getListItemVisibleCount());
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (newsType == 4) {
            api = "https://news-service.example/api/getNewsByLocation.php";
            if (!location.isEmpty()) {
                params.add("city", location);
            }
            params.add("state", Preferences.getSavedStateName());
        } else {
            if (newsType == 1) {
                api = "https://www.newsapp.example/api/getMyNews.php";
                params.add("category_id", Preferences.getNewsCategories(this));
            } else if (newsType == 3) {
                api = "https://news.example/api/getNewsByCategoryV3.php";
                params.add("category_id", categoryId);
            } else {
                api = "https://api.newsfeed.example/api/getTopNewsV3.php";
            }
            if (!location.isEmpty()) {
                params.add("location", location);
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, api, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                response = decodeResponse(response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        hasMoreElements = false;
                        mAdapter.setHasMoreElement(false);
                        Toast.makeText(NewsDetailActivity.this, R.string.news_detail_no_more_news, Toast.LENGTH_SHORT).show();
                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        mNewsListData.addAll(DataParser.parseNewsDatas(response, Preferences.getNewsLanguage()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isLoading = false;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The next flip onto the footer retries the same offset.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isLoading = false;
            }
        });
    }

    /**
     * One item by id, for a notification. Paging stays off: there is no tab list to continue.
     */
    private void getNewsById(String contentId) {
        isLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        String api = "https://www.app-host.example/api/getNewsByIdV2.php";
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("id", contentId);
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, api, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                response = decodeResponse(response);
                mProgress.setVisibility(View.GONE);
                isLoading = false;
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        mNewsListData = DataParser.parseNewsDatas(response, Preferences.getNewsLanguage());
                        hasMoreElements = false;
                        mAdapter = new NewsDetailAdapter(NewsDetailActivity.this, mNewsListData, Preferences.getNewsLanguage());
                        mAdapter.setHasMoreElement(false);
                        mAdapter.setCallback(NewsDetailActivity.this);
                        mFlipView.setAdapter(mAdapter);
                        if (mNewsListData.size() <= 0) {
                            noResultView.setVisibility(View.VISIBLE);
                        } else {
                            noResultView.setVisibility(View.GONE);
                            DONApplication.getInstance().trackEvent("News Detail Screen", "Notification", mNewsListData.get(0).getTitle());
                        }
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mProgress.setVisibility(View.GONE);
                isLoading = false;
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mProgress.setVisibility(View.GONE);
                isLoading = false;
                finish();
            }
        });
    }

    /**
     * Hindi, Tamil and Bengali replies come URL-encoded, as the news tabs decode them; if decoding
     * fails the reply is used as it came.
     */
    private JSONObject decodeResponse(JSONObject response) {
        String lang = Preferences.getNewsLanguage();
        if (lang.equals("hi") || lang.equals("ta") || lang.equals("be")) {
            try {
                return new JSONObject(URLDecoder.decode(response.toString(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 191: a lead (CPL) offer page opened from an offer card came back. A reward is asked for
        // only when userIncome parses to a value above zero.
        if (requestCode == 191 && resultCode == RESULT_OK) {
            String userIncome = data.getStringExtra("userIncome");
            if (userIncome != null && !userIncome.isEmpty() && Integer.parseInt(userIncome) > 0) {
                rewardUserOnSuccessCPL(data.getStringExtra("offer_id"), data.getStringExtra("name"), userIncome, data.getStringExtra("ThankYouMessage"));
            }
        }
    }

    /*
    * Calling API to increase user wallet on success CPL
    * */
    void rewardUserOnSuccessCPL(final String offer_id, final String offer_name, final String offer_amount, final String ThankYouMessage) {
        RequestParams params = new RequestParams();
        params.put("uid", Preferences.getUserId(this));
        params.put("offer_id", offer_id);
        params.add("ver", "2");
        String token = Utils.getToken(this, "https://www.offers-portal.example/api/conversion_lead.php");
        params.add("token", token);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(null, "https://www.offers-portal.example/api/conversion_lead.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // 201: already credited. 200: credited, with popup, notification and a wallet
                    // refetch. 205: the session token is invalid.
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        new AlertDialog.Builder(NewsDetailActivity.this)
                                .setMessage(R.string.already_participated_in_cpl)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        DONApplication.getInstance().trackEvent("CPL", "Already availed", "");
                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        Utils.showCPLEarnedPopup(NewsDetailActivity.this, offer_name, offer_amount, ThankYouMessage);
                        Utils.createNotificationForCPL(NewsDetailActivity.this, offer_name, offer_amount);
                        Utils.getWalletDataFromServer(NewsDetailActivity.this);
                        DONApplication.getInstance().trackEvent("CPL", "Wallet Credit", "");
                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                        Utils.showReLoginDialog(NewsDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
