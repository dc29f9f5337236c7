package com.alnonor.offers.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.TabAdapter;
import com.alnonor.offers.fragments.HowToGrabMoreTicketFragment;
import com.alnonor.offers.fragments.HowToParticipateFragment;
import com.alnonor.offers.fragments.TicketWinnerWallFragment;
import com.alnonor.offers.fragments.WinnerWallFragment;

/**
 * The contest's rules and its winners wall, in two tabs. Opened from a contest screen
 * ("isFromContest"=true) it shows the rules; otherwise the winners wall. With "isLuckyDraw"=true
 * the same two tabs are the lucky draw's: how to grab more tickets, and the lucky draw winners.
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
        boolean isLuckyDraw = getIntent().getBooleanExtra("isLuckyDraw", false);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + getString(isLuckyDraw ? R.string.lucky_draw : R.string.contest_title) + "</font>"));

        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        if (isLuckyDraw) {
            adapter.addFragment(new HowToGrabMoreTicketFragment(), getString(R.string.how_to_grab_more_tickets), 0);
            adapter.addFragment(new TicketWinnerWallFragment(), getString(R.string.winners_wall), 1);
        } else {
            adapter.addFragment(new HowToParticipateFragment(), getString(R.string.how_to_participate), 0);
            adapter.addFragment(new WinnerWallFragment(), getString(R.string.winners_wall), 1);
        }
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
