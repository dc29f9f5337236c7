/*
 * Supplies a spinner's rows from a raw List, showing each item's string form in a single TextView.
 * getView reuses convertView and keeps its TextView in the view's tag. Position 0 is drawn in the
 * hint colour and acts as the prompt, while every other position uses the normal text colour.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnonor.offers.R;

import java.util.List;

public class MySpinnerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    List countries;
    Context context;

    public MySpinnerAdapter(Context context, List courses) {
        mInflater = LayoutInflater.from(context);
        countries = courses;
        this.context = context;
    }

    public int getCount() {
        return countries.size();
    }

    public Object getItem(int position) {
        return countries.get(position);
    }

    /**
     * The row id is just the position, so ids are not stable if the list changes order.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListContent holder;
        View v = convertView;
        if (v == null) {
            // Inflated with a null parent only when there is no recycled view. The new holder is
            // stored in the tag so later calls can reuse it.
            v = mInflater.inflate(R.layout.my_spinner_item, null);
            holder = new ListContent();
            holder.name = (TextView) v.findViewById(R.id.spinnertext1);
            v.setTag(holder);
        } else {
            holder = (ListContent) v.getTag();
        }
        // setMinimumHeight takes pixels, so this is 60px whatever the screen density.
        v.setMinimumHeight(60);
        // Concatenating with an empty string turns the item into text, and a null entry shows as
        // the word null.
        holder.name.setText(String.format("%s", "" + countries.get(position)));

        // Both branches set a colour because a recycled view may still carry the colour from
        // another position.
        if(position == 0) {
            holder.name.setTextColor(context.getResources().getColor(R.color.hint_color));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        return v;
    }

    class ListContent {
        TextView name;
    }

}
