package com.alnonor.offers.subtabs;

import android.support.v4.app.Fragment;

/**
 * One sub-tab: the title shown in the strip, an id ("1000" My News, "1007" Fun, or a category id)
 * and the fragment shown as its page.
 */
public class SubTabDetails {

    String title, id;
    Fragment fragment;

    public SubTabDetails(String title, String id, Fragment fragment) {
        this.title = title;
        this.id = id;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
