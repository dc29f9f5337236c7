package com.alnonor.offers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.fragments.UgcFragment;

/**
 * The fun-feed posts that carry one tag (the "TAG" extra, e.g. "#holi"), shown by a UgcFragment.
 */
public class FunnyContentByTagsActivity extends DONActivity {

    private static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        mContext = this;
        String tag = getIntent().getStringExtra("TAG");
        if (tag == null) {
            tag = "";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + tag + "</font>"));

        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG", tag);
            UgcFragment ugcFragment = new UgcFragment();
            ugcFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, ugcFragment).commit();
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

    /** Closes the open tag page, so a tag tapped inside it opens in a fresh one. */
    public static void finishPage() {
        try {
            mContext.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
