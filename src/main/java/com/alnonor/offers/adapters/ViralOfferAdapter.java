/*
 * Shows viral-story offers as horizontal cards, reading them from the static list on
 * ViralStoriesFragment instead of holding its own data. The item count and the binding both check
 * that list for null or empty. A tap opens the app detail activity for that offer.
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
import com.alnonor.offers.fragments.ViralStoriesFragment;
import com.alnonor.offers.utils.Utils;

public class ViralOfferAdapter extends RecyclerView.Adapter<ViralOfferAdapter.ViewHolder> {
    Context mContext;

    public ViralOfferAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.horizontal_recycler_view_offer_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Binds only when the shared list has entries; otherwise the holder is left as it was.
        if (ViralStoriesFragment.viralStoriesOffersList != null && ViralStoriesFragment.viralStoriesOffersList.size() > 0) {
            holder.mTextViewTitle.setText(Utils.replaceUniCode(ViralStoriesFragment.viralStoriesOffersList.get(position).getOffer_name()));
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            String imgUrl = ViralStoriesFragment.viralStoriesOffersList.get(position).getOffer_icon_url();

            // Glide shows the 300x200 default both while loading and on failure, and fades the
            // loaded image in.
            Glide.with(DONApplication.getInstance()).load(imgUrl).animate(android.R.anim.fade_in).error(R.drawable.default_image_300_200).placeholder(R.drawable.default_image_300_200).into(holder.mImageView);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext, AppsDetailActivityNew.class);
                    in.putExtra("isRetention",true);
                    // Offer type "3" (any case) opens the detail with isCPL true and incent false,
                    // and any other type sets the reverse; isRetention is always true from this
                    // adapter. A non-null offer type is required here.
                    if (ViralStoriesFragment.viralStoriesOffersList.get(position).getOffer_type().equalsIgnoreCase("3")) {
                        in.putExtra("isCPL", true);
                        in.putExtra("incent", false);
                    } else {
                        in.putExtra("isCPL", false);
                        in.putExtra("incent", true);
                    }
                    in.putExtra("contentId", ViralStoriesFragment.viralStoriesOffersList.get(position).getOffer_id());
                    mContext.startActivity(in);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, and also if reading it throws, so the RecyclerView
        // then shows no cards.
        int size = 0;
        try {
            if (ViralStoriesFragment.viralStoriesOffersList != null && ViralStoriesFragment.viralStoriesOffersList.size() > 0)
                size = ViralStoriesFragment.viralStoriesOffersList.size();
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Holds the card root, which receives the click, together with its image and title views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public ImageView mImageView;
        public TextView mTextViewTitle;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            mImageView = (ImageView) v.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
        }
    }
}
