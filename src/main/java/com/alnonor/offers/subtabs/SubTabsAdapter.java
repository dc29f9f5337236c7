package com.alnonor.offers.subtabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the given tabs, in list order; page titles come from SubTabDetails.getTitle().
 */
public class SubTabsAdapter extends FragmentPagerAdapter {

    private ArrayList<SubTabDetails> items;

    public SubTabsAdapter(FragmentManager fm, ArrayList<SubTabDetails> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }

    String getTabId(int position) {
        return items.get(position).getId();
    }
}
