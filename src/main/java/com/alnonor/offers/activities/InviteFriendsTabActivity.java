package com.alnonor.offers.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.TabAdapter;
import com.alnonor.offers.fragments.InviteContactsFragment;
import com.alnonor.offers.fragments.InviteFriendsFragment;

/**
 * Invite friends, for users who granted contacts access: sharing the referral code and text
 * (InviteFriendsFragment) and inviting phone contacts (InviteContactsFragment). The
 * "TAB_POSITION" extra selects the tab.
 */
public class InviteFriendsTabActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends_tab);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + getString(R.string.invite) + "</font>"));

        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new InviteFriendsFragment(), getString(R.string.invite), 0);
        adapter.addFragment(new InviteContactsFragment(), getString(R.string.invite_contacts_tab), 1);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra("TAB_POSITION", 0));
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
