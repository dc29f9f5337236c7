/*
 * Serves pager fragments and tab titles from two maps keyed by an integer slot, and getCount is
 * simply the number of slots. Slots should run without gaps from 0, because getItem and
 * getPageTitle return null for a slot that was never added. replaceFragment puts a new fragment
 * into a slot, keeps its title and tells the pager the data has changed.
 */
package com.alnonor.offers.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentTitles = new ArrayList<>();
    /**
     * The two maps share keys: addFragment fills both, and replaceFragment updates only the
     * fragment map.
     */
    private final HashMap<Integer,Fragment> mFragMap = new HashMap<Integer,Fragment>();
    private final HashMap<Integer,String> mFragTitleMap = new HashMap<Integer,String>();

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adding again at an existing slot overwrites that slot's fragment and title without raising
     * the count.
     */
    public void addFragment(Fragment fragment, String title,int loc) {
        mFragMap.put(loc,fragment);
        mFragTitleMap.put(loc,title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragMap.get(position);
    }

    @Override
    public int getCount() {
        // Slots 0, 1 and 5 would give a count of 3, so the pager would never ask for slot 5 and
        // would get null for slot 2.
        return mFragMap.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragTitleMap.get(position);
    }

    public void replaceFragment(Fragment fragment, int position){
        mFragMap.put(position,fragment);
        notifyDataSetChanged();
    }
}
