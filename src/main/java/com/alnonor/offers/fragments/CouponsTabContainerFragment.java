/*
 * Hosts a ViewPager of sub-tabs that holds one tab, the deals-of-the-day TopSellingDealsFragment,
 * with the tab strip hidden. onCreateView only builds the tab list and wires the page listener.
 * The pager gets its adapter only when loadCoupons is called, so that call must come after
 * onCreateView. Page changes tell DONApplication which page type is showing and reload the deals
 * fragment when it is flagged. reloadTopSellingDeals and adLoaded reach the deals fragment of the
 * current page from outside.
 */
package com.alnonor.offers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.subtabs.SubTabDetails;
import com.alnonor.offers.subtabs.SubTabLayout;
import com.alnonor.offers.subtabs.SubTabsAdapter;
import com.alnonor.offers.utils.Utils;

import java.util.ArrayList;

public class CouponsTabContainerFragment extends Fragment {

    private ViewPager viewPager;
    private SubTabLayout slidingTabLayout;
    private ArrayList<SubTabDetails> items;
    /**
     * Set once loadCoupons runs, so callers can tell the pager already has its adapter.
     */
    public boolean isLoadDataCalled = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate tab layout
        View view = inflater.inflate(R.layout.sub_tab_container_fragment, container, false);
        //Initialize a new list to hold tab details
        items = new ArrayList<SubTabDetails>();
        TopSellingDealsFragment topSellingDealsFragment = new TopSellingDealsFragment();
        // onPageSelected matches this title to pick the page type it reports.
        SubTabDetails topSellingDealsTab = new SubTabDetails(getString(R.string.deals_of_the_day), "1003", topSellingDealsFragment);
        items.add(topSellingDealsTab);

        //Initialize the TabLayout and ViewPager
        slidingTabLayout = (SubTabLayout) view.findViewById(R.id.subTabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        slidingTabLayout.setVisibility(View.GONE);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // My-coupons is reported only when the title matches and a coupon category was
                // already chosen. Every other page, including one with an unmatched title, reports
                // TopSellingDealsPage.
                if (items.get(position).getTitle().equalsIgnoreCase(getActivity().getString(R.string.my_coupons)) && (Preferences.isCouponCategoryAlreadySelected(DONApplication.getInstance()))) {
                    DONApplication.getInstance().notifyTabChanged(Utils.SelectedPageType.MyCouponsPage);
                } else {
                    if (items.get(position).getTitle().equalsIgnoreCase(getActivity().getString(R.string.deals_of_the_day))) {
                        DONApplication.getInstance().notifyTabChanged(Utils.SelectedPageType.TopSellingDealsPage);
                    } else {
                        DONApplication.getInstance().notifyTabChanged(Utils.SelectedPageType.TopSellingDealsPage);
                    }
                }

                SubTabDetails tab = items.get(position);
                // The deals fragment reloads on selection only when its needToReload flag is set.
                if (tab.getFragment() instanceof TopSellingDealsFragment) {
                    TopSellingDealsFragment tFrag = (TopSellingDealsFragment) tab.getFragment();
                    if (tFrag.needToReload) {
                        tFrag.reloadTopDeals();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

    public void loadCoupons() {
        try {
            isLoadDataCalled = true;
            // Builds the adapter from the tab list made in onCreateView and attaches the hidden
            // tab strip to the pager.
            SubTabsAdapter subTabsAdapter = new SubTabsAdapter(getChildFragmentManager(), items);
            viewPager.setAdapter(subTabsAdapter);
            slidingTabLayout.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadTopSellingDeals() {
        if (viewPager != null) {
            int tabPos = viewPager.getCurrentItem();
            // Only page 0 is checked, and it is cast without a type test because the list built in
            // onCreateView puts the deals fragment there.
            if (tabPos == 0) {
                SubTabDetails tab = items.get(tabPos);
                TopSellingDealsFragment tFrag = (TopSellingDealsFragment) tab.getFragment();
                if (tFrag.needToReload) {
                    tFrag.reloadTopDeals();
                }
            }
        }
    }


    /**
     * Hands a loaded ad to the current page when it is the deals fragment. Any exception,
     * including an index outside items, is caught.
     */
    public void adLoaded() {
        try {
            if (viewPager != null) {
                int pos = viewPager.getCurrentItem();
                SubTabDetails tab = items.get(pos);
                if (tab.getFragment() instanceof TopSellingDealsFragment) {
                    TopSellingDealsFragment frag = (TopSellingDealsFragment) tab.getFragment();
                    frag.loadFacebookNativeAds();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setNotificationCatIdAndName() {
        viewPager.setCurrentItem(1);
    }

}
