package com.alnonor.offers.activities;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.fragments.BrandOffersFragment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.ApisNew;
import com.loopj.android.http.RequestParams;

/**
 * One partner's deals of the day (extra name: "Flipkart" or "Snapdeal") in a BrandOffersFragment.
 * On Flipkart, when the splash data allows it, the search box looks products up in Flipkart's
 * affiliate search; closing the search brings the deals back.
 */
public class BrandOffersActivity extends DONActivity implements SearchView.OnQueryTextListener {

    private BrandOffersFragment mFragment;
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_offers_activity);
        mName = getIntent().getStringExtra("name");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(mName);

        mFragment = new BrandOffersFragment();
        Bundle args = new Bundle();
        args.putString("name", mName);
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.brand_offers_container, mFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if ("Flipkart".equals(mName) && Preferences.isFlipkartSearchShow()) {
            getMenuInflater().inflate(R.menu.offers_search_menu, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            ((SearchView) searchItem.getActionView()).setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    BrandOffersFragment.populateList();
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        RequestParams params = new RequestParams();
        params.add("query", query.trim());
        mFragment.getSearchResult(ApisNew.GET_FLIPKART_SEARCH_URL, params, "Fk-Affiliate-Id", getString(R.string.flipkart_affiliate_id),
                "Fk-Affiliate-Token", Preferences.getFlipkartToken(), query.trim());
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
