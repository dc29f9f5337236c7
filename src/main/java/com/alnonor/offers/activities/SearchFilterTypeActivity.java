/*
 * Filter picker for choosing categories and brands from two lists passed in the intent, with one
 * ListView switched between a category adapter and a brand adapter. Incoming comma-separated
 * selections mark the matching items before display. The apply and reset buttons return new
 * comma-separated strings to the caller through setResult and then finish. Selection state is kept
 * on the FilterCategory and Brand items themselves, and the adapters are built from those same
 * lists.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.FilterAdapter;
import com.alnonor.offers.adapters.BrandFilterAdapter;
import com.alnonor.offers.beans.Brand;
import com.alnonor.offers.beans.FilterCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFilterTypeActivity extends DONActivity {

    ListView listView;
    FilterAdapter mFilterAdapter;
    BrandFilterAdapter mBrandFilterAdapter;
    Toolbar toolbar;
    public ArrayList<FilterCategory> mFilterCatList;
    public ArrayList<Brand> mFilterBrandList;
    Button buttonApply;
    Button buttonReset;

    TextView filterCategory;
    TextView  filterBrand;

    /**
     * Comma-separated selections as received from the caller; categories are matched by id and
     * brands by name.
     */
    String  selectedCat = "",selectedBrand = "";

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_type_activity);

        mFilterCatList = getIntent().getParcelableArrayListExtra("cat_list");

        mFilterBrandList = getIntent().getParcelableArrayListExtra("brand_list");

        selectedBrand = getIntent().getStringExtra("selectedBrand");

        selectedCat = getIntent().getStringExtra("selectedCat");

        // Every listed name is marked, so "A,B" selects the brands named A and B; matching is
        // exact and case-sensitive. The extras must be present, since a null string cannot be
        // split. An empty string splits into one empty entry and marks nothing unless an item's
        // name is empty.
        List<String> brands = Arrays.asList(selectedBrand.split(","));

        for (int i = 0; i < mFilterBrandList.size(); i++) {
            if (brands.contains(mFilterBrandList.get(i).getBrandName())){
                mFilterBrandList.get(i).setBrandSelected(true);
            }
        }

        List<String> cat = Arrays.asList(selectedCat.split(","));

        for (int i = 0; i < mFilterCatList.size(); i++) {
            if (cat.contains(mFilterCatList.get(i).getCategoryId())){
                mFilterCatList.get(i).setCatSelected(true);
            }
        }

        listView = (ListView) findViewById(R.id.listView1);

        // Both adapters are built now so the apply button can read both lists. The category
        // adapter is set last, so categories are shown first.
        mBrandFilterAdapter = new BrandFilterAdapter(this, R.layout.filter_row_item_view, mFilterBrandList);
        listView.setAdapter(mBrandFilterAdapter);

        mFilterAdapter = new FilterAdapter(this, R.layout.filter_row_item_view, mFilterCatList);
        listView.setAdapter(mFilterAdapter);

        buttonApply = (Button) findViewById(R.id.buttonApply);
        buttonReset = (Button) findViewById(R.id.buttonReset);

        filterCategory = (TextView) findViewById(R.id.categoryFilter);
        filterBrand = (TextView) findViewById(R.id.brandFilter);


        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String aSelectedCat = "";
                String aSelectedBrand = "";

                // Reads the selections back through the adapters' lists. Each selected item
                // appends a comma and its value, so ids 3 and 7 give ",3,7".
                ArrayList<FilterCategory> mFilterList = mFilterAdapter.mFilterCatList;
                for (int i = 0; i < mFilterList.size(); i++) {
                    FilterCategory filterItem = mFilterList.get(i);

                    if (filterItem.isCatSelected()) {

                        aSelectedCat +=  ","+filterItem.getCategoryId();

                    }
                }

                ArrayList<Brand> mFilterListBrand = mBrandFilterAdapter.mFilterBrandList;
                for (int i = 0; i < mFilterListBrand.size(); i++) {
                    Brand filterItem = mFilterListBrand.get(i);

                    if (filterItem.isBrandSelected()) {

                        aSelectedBrand +=  ","+filterItem.getBrandName();
                    }
                }

                // Dropping the single leading comma turns ",3,7" into "3,7"; with nothing selected
                // the string stays empty.
                if (aSelectedBrand.startsWith(",")){
                    aSelectedBrand=aSelectedBrand.substring(1,aSelectedBrand.length());
                }

                if (aSelectedCat.startsWith(",")){
                    aSelectedCat=aSelectedCat.substring(1,aSelectedCat.length());
                }




                Intent intent = new Intent();

                intent.putExtra("selectedBrand", aSelectedBrand);
                intent.putExtra("selectedCat", aSelectedCat);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                 // Clears the activity's copies and the adapters' selection state, then returns
                 // empty strings so the caller drops all filters.
                 selectedCat = "";
                 selectedBrand = "";


                mFilterAdapter.resetMethod();
                mBrandFilterAdapter.resetMethod();

                Intent intent = new Intent();

                intent.putExtra("selectedBrand", "");
                intent.putExtra("selectedCat", "");

                setResult(RESULT_OK, intent);
                finish();
            }
        });


        filterCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The active tab gets a white background, and the other tab gets the page
                // background color.
                filterCategory.setBackgroundColor(getResources().getColor(R.color.white));
                filterBrand.setBackgroundColor(getResources().getColor(R.color.background_color));

                // A fresh adapter over the same category list, so selections stored on the items
                // carry over between tab switches.
                mFilterAdapter = new FilterAdapter(SearchFilterTypeActivity.this, R.layout.filter_row_item_view, mFilterCatList);
                listView.setAdapter(mFilterAdapter);
                mFilterAdapter.changeFilterType(true);
            }
        });



        filterBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterCategory.setBackgroundColor(getResources().getColor(R.color.background_color));
                filterBrand.setBackgroundColor(getResources().getColor(R.color.white));

                mBrandFilterAdapter = new BrandFilterAdapter(SearchFilterTypeActivity.this, R.layout.filter_row_item_view, mFilterBrandList);
                listView.setAdapter(mBrandFilterAdapter);
                mFilterAdapter.changeFilterType(false);
            }
        });




        init(getResources().getString(R.string.filter));
    }

    /**
     * Uses the layout's own title TextView and blanks the action-bar title so the text does not
     * show twice. The close icon replaces the usual back arrow.
     */
    public void init(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        titleView.setText(title);

        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        actionBar.setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
