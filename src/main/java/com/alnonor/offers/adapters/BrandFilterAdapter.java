/*
 * Shows brands as a list of checkboxes and keeps each brand's selected state in the Brand objects
 * themselves rather than in the views. getView inflates a row only when no recycled view is passed
 * in, and attaches one click listener at that point. On every bind the checkbox is re-tagged with
 * the Brand at the current position, so a click updates whichever Brand the recycled row now
 * shows. resetMethod clears every selection and asks the list to redraw.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.alnonor.offers.R;
import com.alnonor.offers.beans.Brand;

import java.util.ArrayList;

public class BrandFilterAdapter extends ArrayAdapter<Brand> {
	
	/**
	 * The list passed to the ArrayAdapter superclass, so changes to its Brand objects appear on
	 * the next redraw.
	 */
	public ArrayList<Brand> mFilterBrandList;
	public Context mContext;
	boolean isFilterTypeCat = false;
	String selectedBrand = "";
	
	public BrandFilterAdapter(Context context, int textViewResourceId, ArrayList<Brand> fList) {
		super(context, textViewResourceId, fList);
		selectedBrand = selectedBrand;
		mContext =context;
		this.mFilterBrandList = fList;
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

			// Attached once per inflated row; it finds its Brand through the checkbox tag, not a
			// captured position, because the row is reused for other positions.
			holder.mCheckBox.setOnClickListener( new View.OnClickListener() {  
				public void onClick(View v) {  
					CheckBox cb = (CheckBox) v ;  
					Brand _state = (Brand) cb.getTag();
					
						_state.setBrandSelected(cb.isChecked());	
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Brand brandState = mFilterBrandList.get(position);
			holder.mCheckBox.setText(mFilterBrandList.get(position).getBrandName());
			// Restores the check mark from the model, since a recycled row would otherwise keep
			// the previous brand's state; setChecked does not fire the OnClickListener, so binding
			// never changes a Brand.
			holder.mCheckBox.setChecked(brandState.isBrandSelected());
		// Must run on every bind, or a click on a recycled row would change the brand it showed
		// earlier.
		holder.mCheckBox.setTag(brandState);

		return convertView;

	}
	
	public void changeFilterType(boolean isCat) {
		isFilterTypeCat = isCat;
		notifyDataSetChanged();
	}
	
	/**
	 * Sets every brand to unselected, so all checkboxes render unchecked on the redraw; an empty
	 * list leaves nothing to redraw.
	 */
	public void resetMethod() {
		
			for(Brand mFilter : mFilterBrandList) {
				mFilter.setBrandSelected(false);
				notifyDataSetChanged();
			}
	}
}
