/*
 * Lists the operators for the "type" extra, loaded through DataParser.getOperator and sorted A-Z
 * by name, and hands the tapped operator back to the caller. It uses the same layout, list id and
 * title string as the circle picker. A tap stores the operator's name and id under "OPERATOR_NAME"
 * and "OPERATOR_ID", sets RESULT_OK and finishes; the toolbar's back arrow finishes with no
 * result.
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
import com.alnonor.offers.adapters.SelectOperatorListAdapter;
import com.alnonor.offers.beans.Operator;
import com.alnonor.offers.utils.DataParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectOperatorActivity extends DONActivity {
	
	ListView listViewSelectOperator;
	
	List<Operator> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_operator_activity);
		
		listViewSelectOperator = (ListView) findViewById(R.id.listViewSelectOperator);
		
		// Replaced right away by the parsed list below.
		list = new ArrayList<Operator>();
		
		String type = getIntent().getStringExtra("type");
		list = DataParser.getOperator(SelectOperatorActivity.this, type);
		// An empty result gets one more identical load; a null result is left as it is.
		if (list!=null && list.size() <= 0) {
			list = DataParser.getOperator(SelectOperatorActivity.this, type);
		}

//        Sorting A-Z using Lamda Expression
		Collections.sort(list, (o1, o2) -> {
			// Case-sensitive comparison: names starting with uppercase letters come before those
			// starting with lowercase letters.
			String name1 = o1.getOperatorName();
			String name2 = o2.getOperatorName();
//        ascending order
			return name1.compareTo(name2);
		});

		final SelectOperatorListAdapter mAdapter = new SelectOperatorListAdapter(SelectOperatorActivity.this, list);
		listViewSelectOperator.setAdapter(mAdapter);
		listViewSelectOperator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  String selectedOperatorName = ((Operator) mAdapter.getItem(position)).getOperatorName();
				  int selectedOperatorId = ((Operator) mAdapter.getItem(position)).getOperatorId();
				  Intent intent = new Intent();
				  intent.putExtra("OPERATOR_NAME", selectedOperatorName);
				  // The int id is concatenated with an empty string, e.g. 12 becomes "12", so the
				  // caller gets a String extra.
				  intent.putExtra("OPERATOR_ID", selectedOperatorId+"");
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
		// The font tag's color is the integer value of the grey color resource, rendered by
		// Html.fromHtml.
		getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		// No setResult is called on this path, so the caller receives RESULT_CANCELED.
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
