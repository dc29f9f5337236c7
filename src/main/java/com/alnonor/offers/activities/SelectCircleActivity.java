/*
 * Shows the circles for one operator in a list sorted A-Z by name and returns the one tapped to
 * the calling screen. The operator id comes from the "selected_operator_id" extra and goes to
 * DataParser.getCircle. A tap puts the circle's name and id into a result intent with RESULT_OK
 * and closes the screen, while the toolbar's back arrow closes it with no result set.
 */
package com.alnonor.offers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.SelectCircleListAdapter;
import com.alnonor.offers.beans.Circle;
import com.alnonor.offers.utils.DataParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCircleActivity extends DONActivity {

	ListView listViewSelectOperator;

	List<Circle> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_operator_activity);

		listViewSelectOperator = (ListView) findViewById(R.id.listViewSelectOperator);

		list = new ArrayList<Circle>();

		getIntent().getStringExtra("type");
		String operatorId = getIntent().getStringExtra("selected_operator_id");
		list = DataParser.getCircle(SelectCircleActivity.this, operatorId);
		// An empty list triggers exactly one more identical load; a null list is not retried.
		if (list!=null && list.size() <= 0) {
			list = DataParser.getCircle(SelectCircleActivity.this, operatorId);
		}

//        Sorting A-Z using Lamda Expression
		Collections.sort(list, (o1, o2) -> {
			// String.compareTo orders by character code, so uppercase names sort before lowercase
			// ones, e.g. "Zeta" comes before "alpha".
			String name1 = o1.getCircleNaame();
			String name2 = o2.getCircleNaame();
//        ascending order
			return name1.compareTo(name2);
		});

		final SelectCircleListAdapter mAdapter = new SelectCircleListAdapter(SelectCircleActivity.this, list);
		listViewSelectOperator.setAdapter(mAdapter);
		listViewSelectOperator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedOperatorName = ((Circle) mAdapter.getItem(position)).getCircleNaame();
				int selectedOperatorId = ((Circle) mAdapter.getItem(position)).getCircleId();
				Intent intent = new Intent();
				intent.putExtra("CIRCLE_NAME", selectedOperatorName);
				// The int id is sent as a string, e.g. 7 becomes "7", so it must be read back as a
				// String extra.
				intent.putExtra("CIRCLE_ID", selectedOperatorId+"");
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		init(getResources().getString(R.string.operator_title));
	}

	public void init(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The title is wrapped in a font tag whose color attribute is the integer value of the
		// grey color resource, and Html.fromHtml turns that into styled text.
		getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
			// Finishing here without setResult hands the caller RESULT_CANCELED.
			case android.R.id.home:
				finish();
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}

}
