/*
 * Backs a ListView-style widget with one row per retention goal, showing its name, a description
 * built from the retention_app_desc_text format resource with the goal's amount, and its icon
 * loaded into a circular image by Glide. Rows are reused through the convertView argument, with
 * each row's view references cached in a ViewHolder kept in the view's tag.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.RetentionGoals;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RetentionGoalsAdapter extends BaseAdapter {
    Bitmap placeholder;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<RetentionGoals> retentionGoalsList;

    public RetentionGoalsAdapter(Context context, ArrayList<RetentionGoals> mRetentionGoalsList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        retentionGoalsList = mRetentionGoalsList;
    }

    @Override
    public int getCount() {
        return retentionGoalsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, boxed as an Integer, not the RetentionGoals object at that
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        final ViewHolder mVHolder;

        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a new row is inflated.
        if (view != null) {
            mVHolder = (ViewHolder) view.getTag();
        } else {
            view = mLayoutInflater.inflate(R.layout.retention_goals_item, viewGroup, false);
            mVHolder = new ViewHolder();
            mVHolder.app_name = (TextView) view.findViewById(R.id.app_name);
            mVHolder.app_desc = (TextView) view.findViewById(R.id.app_desc);
            mVHolder.app_open_button = (TextView) view.findViewById(R.id.app_open_button);
            mVHolder.app_image= (CircleImageView) view.findViewById(R.id.app_image);
            view.setTag(mVHolder);
        }

        mVHolder.app_name.setText(retentionGoalsList.get(index).getName());
        String desc_text=String.format(mContext.getString(R.string.retention_app_desc_text),retentionGoalsList.get(index).getAmount());
        mVHolder.app_desc.setText(desc_text);

        // Loading through the application instance ties the image request to the application
        // rather than to an activity or fragment lifecycle.
        Glide.with(DONApplication.getInstance()).load(retentionGoalsList.get(index).getIcon())
                .error(0)
                .into(mVHolder.app_image);
        return view;
    }

    /**
     * Caches a row's views so getView does not repeat findViewById on recycled rows.
     */
    static class ViewHolder {
        CircleImageView app_image;
        TextView app_name, app_desc, app_open_button;
    }

}
