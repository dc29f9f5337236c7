/*
 * Shows a list of banner cards, each with a title and an image, where tapping a card opens that
 * item's hit URL in a browser. The constructor stores the list and also writes the context into a
 * static field shared by all instances, which the margin helper and the click handler read.
 * onCreateViewHolder inflates a single layout, and the holder's constructor adjusts card margins
 * on devices older than Lollipop. onBindViewHolder sets the title, then either loads the remote
 * image with Glide or falls back to one of five bundled images chosen by position.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.Taboola;
import com.alnonor.offers.utils.Utils;

import java.util.ArrayList;

public class TaboolaRecyclerListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BANNER_VIEW = 0;
    /**
     * Static, so the most recently constructed adapter's context is the one every instance uses.
     * The static setPaddindAndMargin helper needs it from inside the holder constructor.
     */
    private static Context mContext;
    private ArrayList<Taboola> mTaboolaDataList;

    public TaboolaRecyclerListViewAdapter(Context context, ArrayList<Taboola> items) {
        mContext = context;
        this.mTaboolaDataList = items;
        this.mContext = context;
    }

    /**
     * Converts dp to pixels by multiplying by density and adding 0.5 before truncating, which
     * rounds to the nearest pixel. For example, at density 1.5, 3 dp gives (int) 5.0 = 5 and 2 dp
     * gives (int) 3.5 = 3. On Lollipop and later the card's layout params are left untouched.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);// This is your card view
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banner_recycler_list_item_taboola, parent, false);

        return new BannerTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BannerTypeViewHolder holderBanner = (BannerTypeViewHolder) holder;
        holderBanner.mTextViewTitle.setText(Utils.replaceUniCode(mTaboolaDataList.get(position).getName()));
        holderBanner.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String URl = mTaboolaDataList.get(position).getImageUrl();
        // The URL is treated as missing when it is null, empty, or the literal text "null" in any
        // case.
        if (URl != null && !URl.equalsIgnoreCase("null") && !URl.isEmpty()) {
            holderBanner.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
            // The same default image serves as the placeholder while loading and as the fallback
            // if the load fails.
            Glide.with(DONApplication.getInstance()).load(mTaboolaDataList.get(position).getImageUrl()).animate(android.R.anim.fade_in).error(R.drawable.default_image_300_200).placeholder(R.drawable.default_image_300_200).into(holderBanner.mImageView);
        } else {
            holderBanner.bottomTintLayout.setBackgroundResource(R.color.tint);
            // Cycles through five bundled images by position, so neighbouring image-less cards
            // differ. For example, position 7 gives 7 % 5 = 2, which selects image_3.
            switch (position % 5) {
                case 0:
                    holderBanner.mImageView.setImageResource(R.drawable.image_1);
                    break;
                case 1:
                    holderBanner.mImageView.setImageResource(R.drawable.image_2);
                    break;
                case 2:
                    holderBanner.mImageView.setImageResource(R.drawable.image_3);
                    break;
                case 3:
                    holderBanner.mImageView.setImageResource(R.drawable.image_4);
                    break;
                case 4:
                    holderBanner.mImageView.setImageResource(R.drawable.image_5);
                    break;
            }
        }

        // The listener captures the bind-time position and reads the list only when tapped, so it
        // opens whatever item is at that index at click time.
        holderBanner.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTaboolaDataList.get(position).getHitUrl()));
                mContext.startActivity(browserIntent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mTaboolaDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so onCreateViewHolder ignores its viewType argument.
        return TYPE_BANNER_VIEW;
    }

    /**
     * Looks up the child views once per inflated row and applies the pre-Lollipop card margins as
     * soon as the holder is created.
     */
    class BannerTypeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTextViewTitle;
        public final RelativeLayout bottomTintLayout;


        public BannerTypeViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            bottomTintLayout = (RelativeLayout) view.findViewById(R.id.bottom_tint_layout);
            CardView card = (CardView) view.findViewById(R.id.cardView);
            setPaddindAndMargin(card);
        }
    }
}
