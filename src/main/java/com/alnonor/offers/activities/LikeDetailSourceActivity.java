package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.fragments.LikeDetailFragment;

/**
 * Who liked a fun-feed post: hosts a LikeDetailFragment for the "content_id" extra; "position" is
 * the post's place in the feed, handed on so follow changes can be reflected there.
 */
public class LikeDetailSourceActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        String content_id = "";
        String position = "";
        Intent intent = getIntent();
        if (intent != null) {
            content_id = intent.getStringExtra("content_id");
            position = intent.getStringExtra("position");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">"
                + getResources().getString(R.string.like_detail_title) + "</font>"));

        if (savedInstanceState == null) {
            LikeDetailFragment fragobj = new LikeDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("content_id", content_id);
            bundle.putString("position", position);
            fragobj.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragobj).commit();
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
