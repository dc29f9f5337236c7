/*
 * Shows filter categories as a list of checkboxes and keeps each category's selected state in the
 * FilterCategory objects themselves. A row is inflated and given its click listener only when no
 * recycled view is passed in. Each bind re-tags the checkbox with the category at the current
 * position, so the listener updates whichever category the row now shows. resetMethod unselects
 * every category and asks the list to redraw.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.alnonor.offers.R;
import com.alnonor.offers.beans.FilterCategory;

import java.util.ArrayList;

public class FilterAdapter extends ArrayAdapter<FilterCategory> {
	
	public ArrayList<FilterCategory> mFilterCatList;
	public Context mContext;
	boolean isFilterTypeCat = true;
	
	public FilterAdapter(Context context, int textViewResourceId, ArrayList<FilterCategory> fList) {
		super(context, textViewResourceId, fList);
		mContext =context;
		this.mFilterCatList = fList;
	}

	private class ViewHolder {
		CheckBox mCheckBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.filter_row_item_view, null);

			holder = new ViewHolder();
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);

			// Finds its category through the checkbox tag, because the row is reused for other
			// positions after this listener is attached.
			holder.mCheckBox.setOnClickListener( new View.OnClickListener() {  
				public void onClick(View v) {  
					CheckBox cb = (CheckBox) v ;  
					FilterCategory _state = (FilterCategory) cb.getTag();
					
						_state.setCatSelected(cb.isChecked());
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FilterCategory catState = mFilterCatList.get(position);
		holder.mCheckBox.setText(mFilterCatList.get(position).getCatName());
		// Restores the check mark from the model for recycled rows; setChecked does not trigger
		// the OnClickListener, so binding leaves categories unchanged.
		holder.mCheckBox.setChecked(catState.isCatSelected());
		// Must be refreshed on every bind, or clicks would change the category the row showed
		// before.
		holder.mCheckBox.setTag(catState);

		return convertView;

	}
	
	public void changeFilterType(boolean isCat) {
		isFilterTypeCat = isCat;
		notifyDataSetChanged();
	}
	
	/**
	 * Sets every category to unselected, so all checkboxes render unchecked after the redraw.
	 */
	public void resetMethod() {
		
			for(FilterCategory mCatState : mFilterCatList) {
				mCatState.setCatSelected(false);
				notifyDataSetChanged();
			}	
		
	}
}
