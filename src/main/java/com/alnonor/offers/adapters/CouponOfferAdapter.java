/*
 * Shows coupon offers in a horizontal RecyclerView. Every item is read straight from the static
 * TopSellingDealsFragment.couponOffersList instead of from a list held by this adapter. Each card
 * shows the offer name, passed through Utils.replaceUniCode, and the offer icon, and a tap opens
 * AppsDetailActivityNew for that offer. Because the data is shared static state, whoever changes
 * that list has to notify this adapter, or the counts and positions will not match.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.AppsDetailActivityNew;
import com.alnonor.offers.fragments.TopSellingDealsFragment;
import com.alnonor.offers.utils.Utils;

public class CouponOfferAdapter extends RecyclerView.Adapter<CouponOfferAdapter.ViewHolder> {

    Context mContext;

    public CouponOfferAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_view_offer_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // getItemCount is 0 whenever the list is null or empty, so in that case no row is bound
        // and this guard is not reached.
        if (TopSellingDealsFragment.couponOffersList != null && TopSellingDealsFragment.couponOffersList.size() > 0) {
            holder.mTextViewTitle.setText(Utils.replaceUniCode(TopSellingDealsFragment.couponOffersList.get(position).getOffer_name()));
            // FIT_XY stretches the icon to fill the banner, ignoring its aspect ratio.
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imgUrl = TopSellingDealsFragment.couponOffersList.get(position).getOffer_icon_url();

            Glide.with(DONApplication.getInstance())
                    .load(imgUrl)
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(holder.mImageView);

            // The list is read again at click time, using the position captured at bind time.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext, AppsDetailActivityNew.class);
                    in.putExtra("isRetention", true);

                    // An offer_type of "3", compared ignoring case, sets isCPL true and incent
                    // false; every other type sets the reverse. isRetention is true in both cases.
                    if (TopSellingDealsFragment.couponOffersList.get(position).getOffer_type().equalsIgnoreCase("3")) {
                        in.putExtra("isCPL", true);
                        in.putExtra("incent", false);
                    } else {
                        in.putExtra("isCPL", false);
                        in.putExtra("incent", true);
                    }
                    in.putExtra("contentId", TopSellingDealsFragment.couponOffersList.get(position).getOffer_id());
                    mContext.startActivity(in);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count stays 0 for a null or empty list, and also when an exception is caught while
        // reading the list.
        int count = 0;
        try {
            if (TopSellingDealsFragment.couponOffersList != null && TopSellingDealsFragment.couponOffersList.size() > 0) {
                count = TopSellingDealsFragment.couponOffersList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public ImageView mImageView;
        public TextView mTextViewTitle;

        public ViewHolder(final View v) {
            super(v);
            mView = v;

            mImageView = (ImageView) v.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
        }

    }
}
