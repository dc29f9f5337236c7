package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.fragments.WinnersByDateFragment;

/**
 * The lucky draw winners of one date (and one prize amount): hosts a WinnersByDateFragment with
 * the "DATE" and "AMOUNT" extras as its arguments, under the "TITLE" extra.
 */
public class WinnersByDateActivity extends DONActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        ab.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + (title == null ? getString(R.string.winners) : title) + "</font>"));

        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("DATE", intent.getStringExtra("DATE"));
            bundle.putString("AMOUNT", intent.getStringExtra("AMOUNT"));
            WinnersByDateFragment fragment = new WinnersByDateFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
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
