/*
 * Lists mobile operator names from the given list in a plain ListView-style adapter, one text row
 * per operator. It uses the same row layout as the circle list and reuses recycled rows, setting
 * the title each time getView runs.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnonor.offers.R;
import com.alnonor.offers.beans.Operator;

import java.util.List;

public class SelectOperatorListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Operator> opertorListItem;
	private LayoutInflater inflater;

	public SelectOperatorListAdapter(Context mContext, List<Operator> opertorListItem) {
		super();
		this.mContext = mContext;
		this.opertorListItem = opertorListItem;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return opertorListItem.size();
	}

	@Override
	public Object getItem(int location) {
		return opertorListItem.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not an id taken from the Operator.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when there is no view to recycle, and with a null parent, so the
		// root layout params from the XML are dropped.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.select_operator_list_item, null);

		TextView title = (TextView) convertView.findViewById(R.id.textViewTitle);
		// Each row shows getOperatorName, and toString() on a null name throws.
		title.setText(opertorListItem.get(position).getOperatorName().toString());
		return convertView;
	}
}
