/*
 * Feeds a horizontal RecyclerView with viral-content sources, one card per ViralSource showing its
 * display text and image. onCreateViewHolder inflates horizontal_recycler_view_item, and
 * ViewHolder caches its views. onBindViewHolder fills them from the list entry at the same
 * position and attaches a click handler that opens ViralStorySourceActivity for that source and
 * records an analytics event. The list passed to the constructor is held by reference, and
 * getItemCount reports 0 while it is null or empty.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.ViralStorySourceActivity;
import com.alnonor.offers.beans.ViralSource;
import com.alnonor.offers.utils.Utils;

import java.util.ArrayList;

public class ViralSourceAdapter extends RecyclerView.Adapter<ViralSourceAdapter.ViewHolder> {
    Context mContext;
    private ArrayList<ViralSource> itemsList;
    public ViralSourceAdapter(Context context, ArrayList<ViralSource> itemsList) {
        this.mContext = context;
        this.itemsList = itemsList;
    }

    @Override
    public ViralSourceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_view_item, parent, false);
        ViralSourceAdapter.ViewHolder viewHolder = new ViralSourceAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViralSourceAdapter.ViewHolder Vholder, final int position) {
        // Binds nothing when the list is null or empty, matching the zero count that getItemCount
        // reports in those cases.
        if (itemsList != null && itemsList.size() > 0) {

            // The display text passes through Utils.replaceUniCode first and is then parsed as
            // HTML, so markup in getSourceShow is rendered rather than shown as literal tags.
            Vholder.textView.setText(Html.fromHtml(Utils.replaceUniCode(itemsList.get(position).getSourceShow())));
            String imageUrl = itemsList.get(position).getImageUrl();
            // Glide is tied to the application instance rather than mContext, the launcher icon
            // serves as both placeholder and error image, and dontAnimate turns off the transition
            // when the image arrives.
            Glide.with(DONApplication.getInstance()).load(imageUrl).error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).dontAnimate().into(Vholder.imageView);

            Vholder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so the listener can read it later. The outer try logs a
                    // failure to start the activity, and the inner try keeps a tracking failure
                    // from reaching it. Tracking runs only after startActivity returns normally.
                    try {
                        Intent intent = new Intent(mContext, ViralStorySourceActivity.class);
                        intent.putExtra("SOURCE", itemsList.get(position).getSource());
                        mContext.startActivity(intent);
                        try {
                            DONApplication.getInstance()
                                    .trackEvent("Viral Sources Carousel", itemsList.get(position).getSource(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Falls back to 0 for a null list, and any exception while reading the size is logged and
        // also yields 0.
        int size = 0;
        try {
            if (itemsList != null && itemsList.size() > 0) {
                size = itemsList.size();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView imageView;
        public TextView textView;
        public LinearLayout parent;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            textView = (TextView) v.findViewById(R.id.textview);
            imageView = (ImageView) v.findViewById(R.id.imageview);
            parent = (LinearLayout) v.findViewById(R.id.parent);
        }
    }
}
