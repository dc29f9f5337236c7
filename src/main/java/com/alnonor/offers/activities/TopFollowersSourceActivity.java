/*
 * Shows the top-followers list on its own screen by hosting a TopFollowersFragment. onCreate reads
 * the "isTopWeeklyFollowers" extra, which is true when absent. The flag picks one of two taglines
 * held statically on UgcFragment for the grey action-bar title. The same flag is then handed to
 * the fragment through its arguments Bundle.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.fragments.TopFollowersFragment;
import com.alnonor.offers.fragments.UgcFragment;

public class TopFollowersSourceActivity extends DONActivity {

    private static Toolbar toolbar;
    private Boolean isTopWeeklyFollowers = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);

        ab.setDisplayHomeAsUpEnabled(true);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A launch without this extra keeps the field's default of true and so shows the
                // weekly view.
                isTopWeeklyFollowers = intent.getBooleanExtra("isTopWeeklyFollowers", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The taglines are read from static fields at this moment, so the title shows whatever
        // UgcFragment holds when the screen is created.
        if (isTopWeeklyFollowers) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + UgcFragment.topWeeklyFollowersCarouselTagline + "</font>"));
        } else {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + UgcFragment.topDailyEngagementFollowersCarouselTagline + "</font>"));

        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTopWeeklyFollowers", isTopWeeklyFollowers);

        TopFollowersFragment fragobj = new TopFollowersFragment();
        fragobj.setArguments(bundle);

        // On recreation the fragment manager restores the earlier fragment with its arguments.
        // Adding only on a first launch keeps a second copy out of frame_layout.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragobj).commit();
        }
    }


    /**
     * method when option(menu item) is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The slide-right pair mirrors the slide-left pair set in onCreate, so leaving
                // animates opposite to entering.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
