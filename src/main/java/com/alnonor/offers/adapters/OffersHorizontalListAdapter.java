package com.alnonor.offers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.SingleItemModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Horizontal carousel of the offers tab: one card per item, its name under its image.
 */
public class OffersHorizontalListAdapter extends RecyclerView.Adapter<OffersHorizontalListAdapter.ViewHolder> {

    Context mContext;
    ArrayList<SingleItemModel> itemsList;

    public OffersHorizontalListAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.mContext = context;
        this.itemsList = itemsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_view_offer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SingleItemModel item = itemsList.get(position);
        holder.mTextViewTitle.setText(item.getName());
        Glide.with(DONApplication.getInstance())
                .load(item.getUrl())
                .error(R.drawable.default_image_300_200)
                .placeholder(R.drawable.default_image_300_200)
                .into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return itemsList == null ? 0 : itemsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTextViewTitle;

        public ViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
        }
    }
}
