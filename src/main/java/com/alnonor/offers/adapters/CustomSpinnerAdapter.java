/*
 * Shows a list of strings as spinner rows and highlights the value last given to sendSelectedValue
 * in green, with the other rows in dark gray. Only getCount and getView read the list, and every
 * getView call inflates a new row.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnonor.offers.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> arrayList;
    LayoutInflater inflter;
    /**
     * Empty until sendSelectedValue is called; while it is empty, getView leaves the layout's
     * default text color unchanged.
     */
    String selectedAmnt = "";

    public CustomSpinnerAdapter(Context applicationContext, ArrayList<String> arrayList) {
        this.context = applicationContext;
        this.inflter = (LayoutInflater.from(applicationContext));
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is replaced by a new inflation each time, so no row is reused.
        view = inflter.inflate(R.layout.custom_spinner_item_view, null);
        TextView names = (TextView) view.findViewById(R.id.textViewTitle);
        if (!selectedAmnt.isEmpty()) {
            Log.i("selectedAmnt", selectedAmnt);
            // Matching ignores case; for example, with "100" selected, the rows "100" and "200"
            // turn green and dark gray.
            if (arrayList.get(i).equalsIgnoreCase(selectedAmnt)) {
                names.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                names.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
            }
        }
        names.setText(arrayList.get(i));
        return view;
    }

    /**
     * Only stores the value. Rows that are already drawn keep their color until getView is called
     * for them again.
     */
    public void sendSelectedValue(String selectedAmnt) {
        this.selectedAmnt = selectedAmnt;
    }
}
