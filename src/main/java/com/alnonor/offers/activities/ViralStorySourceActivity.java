package com.alnonor.offers.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.fragments.ViralStoriesFragment;

/**
 * The viral stories of one source (the "SOURCE" extra), picked in the sources carousel. While it
 * is open, DONApplication.isViralStoriesHit makes ViralStoriesFragment load at once and send
 * this source with its requests.
 */
public class ViralStorySourceActivity extends DONActivity {

    public static String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        source = getIntent().getStringExtra("SOURCE");
        if (source == null) {
            source = "";
        }
        DONApplication.isViralStoriesHit = true;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + source + "</font>"));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, new ViralStoriesFragment()).commit();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DONApplication.isViralStoriesHit = false;
    }
}
