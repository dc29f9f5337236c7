/*
 * Shows a single-choice list of spam types read from the static FunnyContentAdapter.spamTypesList.
 * The chosen index lives in the static selectedPosition, which the constructor resets to -1.
 * Tapping a row or its radio button stores that row's position and redraws the list, so exactly
 * one row shows the filled drawable. Other code can read selectedPosition to learn the chosen
 * type.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnonor.offers.R;

public class SpamTypesAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mVHolder;
    /**
     * -1 means nothing is chosen. Being static, it is shared by all instances and reset whenever a
     * new adapter is built.
     */
    public static int selectedPosition = -1;
    Bitmap placeholder;


    public SpamTypesAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        selectedPosition = -1;
    }


    @Override
    public int getCount() {
        // A null or empty shared list gives 0 rows.
        return FunnyContentAdapter.spamTypesList != null && FunnyContentAdapter.spamTypesList.size() > 0 ? FunnyContentAdapter.spamTypesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the spam type at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated every time; the recycled view is not reused.
        view = mLayoutInflater.inflate(R.layout.spam_type_item, viewGroup, false);
        ViewHolder mVHolder = new ViewHolder();

        mVHolder.app_name = (TextView) view.findViewById(R.id.app_name);

        view.setTag(mVHolder);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        RadioButton r = (RadioButton) view.findViewById(R.id.radiobutton);
        // Only the row matching selectedPosition gets the filled drawable and all others get the
        // unfilled one, so one choice is shown.
        if (position == selectedPosition) {
            r.setButtonDrawable(R.drawable.spam_filled);
        } else {
            r.setButtonDrawable(R.drawable.spam_unfilled);
        }
        // Both the row and the radio button carry the position as a tag, so each click handler
        // reads the index from the view it was given.
        layout.setTag(position);
        r.setTag(position);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (Integer) view.getTag();
                notifyDataSetChanged();
            }
        });
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (Integer) view.getTag();
                notifyDataSetChanged();
            }
        });
        // The label comes from the shared list at the same position that getCount counted.
        mVHolder.app_name.setText(FunnyContentAdapter.spamTypesList.get(position).getSpamType());


        return view;
    }

    static class ViewHolder {
        TextView app_name;
    }
}
