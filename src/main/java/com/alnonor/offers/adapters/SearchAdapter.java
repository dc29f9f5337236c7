/*
 * Shows search-result coupons in a RecyclerView, with each null element in the list drawn as a
 * loading row. getItemViewType chooses the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills in the title, the image or a logo over a rotating background,
 * and a view-count label. Tapping a coupon stores the whole list in the application singleton and
 * opens the detail screen with the row position, the search text and the filter. viewCountChanged
 * raises one coupon's hit count and redraws the list.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.CouponsAndDealsDetailActivity;
import com.alnonor.offers.beans.CouponDetails;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder inflates a coupon row for every type other than TYPE_PROG_VIEW.
     */
    private static final int TYPE_BANNER_VIEW = 0;
    private static final int TYPE_IMAGE_VIEW = 1;
    private static final int TYPE_PROG_VIEW = 2;

    /**
     * The click listener reads these fields when the tap happens, not when the row is bound, so
     * later setter calls also reach rows already on screen.
     */
    String searchText = "";
    String filter = "";

    /**
     * The caller's list is kept by reference, so changes to it show here after a notify call; a
     * null element stands for a loading row.
     */
    private ArrayList<CouponDetails> mCouponsDataList;
    private Context mContext;

    public SearchAdapter(Context context, ArrayList<CouponDetails> items) {
        this.mCouponsDataList = items;
        mContext = context;
        mContext = context;
    }

    /**
     * Converts dp to pixels as dp * density + 0.5, truncated: at density 2.0, 3dp gives (int) 6.5
     * = 6 px and 2dp gives 4 px.
     */
    private void setPaddindAndMargin(CardView mCardView) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int margin_4dp = (int) (4 * scale + 0.5f);
        int margin_3dp = (int) (3 * scale + 0.5f);
        int margin_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are only set below API 21; from API 21 on, the card keeps the layout params it
        // was inflated with.
        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(margin_3dp, margin_3dp, margin_3dp, margin_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than TYPE_PROG_VIEW gets a coupon row, so the holder kind always matches
        // the cast in onBindViewHolder.
        if (type == TYPE_PROG_VIEW) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar_item, viewGroup, false);
            viewHolder = new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_list_item, viewGroup, false);
            viewHolder = new IconTypeViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows built for a null element hold a ProgressViewHolder, so only the loading spinner is
        // set up for them.
        if (holder instanceof IconTypeViewHolder) {
            final IconTypeViewHolder vh = (IconTypeViewHolder) holder;
            vh.mTextViewTitle.setText(mCouponsDataList.get(position).getTitle());
            // A null URL, the text "null" in any letter case, and an empty string all count as
            // having no image, so the logo branch is used.
            if (mCouponsDataList.get(position).getImageURL() != null && !mCouponsDataList.get(position).getImageURL().equalsIgnoreCase("null") && !mCouponsDataList.get(position).getImageURL().isEmpty()) {
                // Glide uses the application context and shows the default image if loading fails.
                Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getImageURL()).error(R.drawable.default_image_150_150).into(vh.mImageView);
                vh.mImageView.setBackgroundResource(android.R.color.transparent);
                vh.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            } else {
                // With no banner, the logo is centred unscaled over a coloured background, and the
                // launcher icon is shown if it fails to load.
                Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getLogo_url()).error(R.drawable.ic_launcher).into(vh.mImageView);
                vh.mImageView.setScaleType(ImageView.ScaleType.CENTER);
                // The five backgrounds repeat by position: position 7 gives 7 % 5 = 2, so image_3.
                // Positions are never negative, so default never runs.
                switch (position % 5) {
                    case 0:
                        vh.mImageView.setBackgroundResource(R.drawable.image_1);
                        break;
                    case 1:
                        vh.mImageView.setBackgroundResource(R.drawable.image_2);
                        break;
                    case 2:
                        vh.mImageView.setBackgroundResource(R.drawable.image_3);
                        break;
                    case 3:
                        vh.mImageView.setBackgroundResource(R.drawable.image_4);
                        break;
                    case 4:
                        vh.mImageView.setBackgroundResource(R.drawable.image_5);
                        break;
                    default:
                        break;
                }
            }

            String viewCountTxt = "";
            // A missing hit count leaves the label empty. Otherwise the text must be a decimal
            // integer, since Integer.parseInt throws on anything else.
            if (mCouponsDataList.get(position).getHits() != null && !mCouponsDataList.get(position).getHits().equalsIgnoreCase("null")) {
                int viewCount = Integer.parseInt(mCouponsDataList.get(position).getHits());
                // Counts of 1 or less use the singular string and larger counts use the plural: 1
                // gives view_counts, 5 gives views_counts.
                if (viewCount <= 1) {
                    viewCountTxt = String.format(mContext.getString(R.string.view_counts), viewCount);
                } else {
                    viewCountTxt = String.format(mContext.getString(R.string.views_counts), viewCount);
                }
            }
            vh.mTextViewHits.setText(viewCountTxt);
            // The listener keeps the position from bind time, which is updated only when the row
            // is bound again.
            vh.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                    // The detail screen gets the list through the application singleton and finds
                    // the tapped coupon by the "position" extra.
                    DONApplication.getInstance().setCouponList(mCouponsDataList);
                    intent.putExtra("position", position);
                    intent.putExtra("from_search_page", true);
                    intent.putExtra("searchText", searchText);
                    intent.putExtra("filter", filter);
                    context.startActivity(intent);
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mCouponsDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is shown as a loading row and every other element as a coupon row.
        return mCouponsDataList.get(position) == null ? TYPE_PROG_VIEW : TYPE_IMAGE_VIEW;
    }

    /**
     * Not static because its constructor calls setPaddindAndMargin, which reads the adapter's
     * mContext.
     */
    class IconTypeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTextViewTitle;
        public final TextView mTextViewHits;

        public IconTypeViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mTextViewHits = (TextView) view.findViewById(R.id.textviewViewsCount);
            CardView mCardView = (CardView) view.findViewById(R.id.cardView);
            setPaddindAndMargin(mCardView);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Scans for the first non-null coupon whose id equals cid and adds one to its hit count, so
     * "41" becomes "42". A count that is null or the text "null" is left alone. The whole list is
     * redrawn even when no coupon matches.
     */
    public void viewCountChanged(String cid) {
        for (CouponDetails cd : mCouponsDataList) {
            if (cd != null && cid.equals(cd.getId())) {
                String count = cd.getHits();
                if (count != null && !count.equalsIgnoreCase("null")) {
                    Integer viewCount = Integer.parseInt(count);
                    cd.setHits(String.valueOf(viewCount + 1));
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSearchText(String txt) {
        searchText = txt;
    }

}
