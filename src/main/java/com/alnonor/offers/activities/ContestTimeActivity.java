package com.alnonor.offers.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.TabAdapter;
import com.alnonor.offers.fragments.HowToParticipateFragment;
import com.alnonor.offers.fragments.WinnerWallFragment;

/**
 * The contest's rules and its winners wall, in two tabs. Opened from a contest screen
 * ("isFromContest"=true) it shows the rules; otherwise the winners wall.
 */
public class ContestTimeActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_time);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + getString(R.string.contest_title) + "</font>"));

        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new HowToParticipateFragment(), getString(R.string.how_to_participate), 0);
        adapter.addFragment(new WinnerWallFragment(), getString(R.string.winners_wall), 1);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getBooleanExtra("isFromContest", false) ? 0 : 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
