package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.TaboolaRecyclerListViewAdapter;
import com.alnonor.offers.beans.Taboola;
import com.alnonor.offers.beans.ViralStory;
import com.alnonor.offers.beans.ViralStoryContent;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.ApisNew;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe pages over the viral stories of the list that was opened (DONApplication's viral stories
 * list; "content_id" / "position" pick the first page). Opened from a notification
 * ("isNotification", "contentId") it loads that one story by its id. Under each story, when the
 * splash data turns them on, recommendation cards: pages alternate between the two halves.
 */
public class ViralStoriesDetailActivity extends DONActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private TextView noResultView;
    private final List<ViralStory> stories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viral_stories_detail);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viral_pager);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noResultView = (TextView) findViewById(R.id.no_result_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(stories.get(position));
            }
        });

        Intent intent = getIntent();
        if (intent.getBooleanExtra("isNotification", false)) {
            getViralStoryById(intent.getStringExtra("contentId"));
        } else {
            showStories(DONApplication.getInstance().getViralStoriesList(), intent.getStringExtra("content_id"), intent.getIntExtra("position", 0));
        }
    }

    /** Pages over the real stories of the list (ads, cards and the loading row are left out). */
    private void showStories(List<ViralStory> list, String contentId, int position) {
        stories.clear();
        int page = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ViralStory story = list.get(i);
                if (story == null || !"story".equalsIgnoreCase(story.getInfo_type())) {
                    continue;
                }
                if ((contentId != null && contentId.equals(story.getStory_id())) || (contentId == null && i == position)) {
                    page = stories.size();
                }
                stories.add(story);
            }
        }
        if (stories.isEmpty()) {
            noResultView.setVisibility(View.VISIBLE);
            return;
        }
        noResultView.setVisibility(View.GONE);
        viewPager.setAdapter(new StoryPagerAdapter());
        viewPager.setCurrentItem(page);
        setTitle(stories.get(page));
        DONApplication.getInstance().trackEvent("Viral Story Detail", stories.get(page).getTitle(), stories.get(page).getStory_id());
        if (Preferences.isTaboolaAdsShow()) {
            getRecommendations(stories.get(page).getStory_id());
        }
    }

    private void getRecommendations(String storyId) {
        RequestParams params = new RequestParams();
        params.add("app.type", "mobile");
        params.add("rec.count", Preferences.getTaboolaAdsCount());
        params.add("source.type", "text");
        params.add("source.id", storyId);
        new AsyncHttpClient(false, 80, 443).get(null, ApisNew.GET_TABOOLA_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DataParser.parseTaboolaDataStories(response);
                viewPager.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void setTitle(ViralStory story) {
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + story.getSourceTitle() + "</font>"));
    }

    private void getViralStoryById(final String storyId) {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("id", storyId);
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://www.app-host.example/api/getViralStoriesById.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressBar.setVisibility(View.GONE);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        showStories(DataParser.parseViralStories(response), storyId, 0);
                    } else {
                        noResultView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noResultView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressBar.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
            }
        });
    }

    /** One page: title, source and time, then each part of the story (heading and picture). */
    private class StoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return stories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ViralStory story = stories.get(position);
            View page = LayoutInflater.from(ViralStoriesDetailActivity.this).inflate(R.layout.viral_story_detail_page, container, false);
            ((TextView) page.findViewById(R.id.story_title)).setText(Html.fromHtml(Utils.replaceUniCode(story.getTitle())));
            ((TextView) page.findViewById(R.id.story_source)).setText(story.getSourceTitle() + "  " + story.getTime());
            LinearLayout contentLayout = (LinearLayout) page.findViewById(R.id.story_content);
            for (ViralStoryContent content : story.getContent()) {
                if (!content.getHead().isEmpty()) {
                    TextView head = new TextView(ViralStoriesDetailActivity.this);
                    head.setText(Html.fromHtml(Utils.replaceUniCode(content.getHead())));
                    head.setPadding(0, 16, 0, 8);
                    contentLayout.addView(head);
                }
                if (!content.getImage().isEmpty()) {
                    ImageView image = new ImageView(ViralStoriesDetailActivity.this);
                    image.setAdjustViewBounds(true);
                    contentLayout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Glide.with(DONApplication.getInstance()).load(content.getImage())
                            .placeholder(R.drawable.default_image_300_200)
                            .error(R.drawable.default_image_300_200)
                            .into(image);
                }
            }
            page.findViewById(R.id.story_read_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViralStoriesDetailActivity.this, WebViewShoppingActivity.class);
                    intent.putExtra("url", story.getSourceUrl());
                    intent.putExtra("title", story.getSourceTitle());
                    startActivity(intent);
                }
            });
            ArrayList<Taboola> cards = position % 2 == 0 ? DataParser.TaboolaListStories_odd : DataParser.TaboolaListStories_even;
            if (Preferences.isTaboolaAdsShow() && cards != null) {
                RecyclerView cardsView = (RecyclerView) page.findViewById(R.id.recyclerview_bottom_ads);
                cardsView.setLayoutManager(new WrapContentLinearLayoutManager(ViralStoriesDetailActivity.this));
                cardsView.setNestedScrollingEnabled(false);
                cardsView.setAdapter(new TaboolaRecyclerListViewAdapter(ViralStoriesDetailActivity.this, cards));
            }
            container.addView(page);
            return page;
        }

        /** Every page is made again once the recommendation cards arrive. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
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
}
