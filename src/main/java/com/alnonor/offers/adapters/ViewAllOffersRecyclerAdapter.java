/*
 * Binds a list of coupon records to RecyclerView rows, using a banner layout, an icon layout or a
 * spinner layout depending on the view type. For each bound row it reads the coupon's fields and
 * fetches its like and dislike state from the application database. It then loads images through
 * Glide and attaches click handlers. Row taps and the banner share button store the whole list on
 * the application object, then start the detail activity with the row index and the search
 * keyword. viewCountChanged changes a coupon's hit count in that same list and redraws every row.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.ViewAllOffersDetailActivity;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewAllOffersRecyclerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than 1 or 0 gets the progress layout.
     */
    private static final int TYPE_IMAGE_VIEW = 1;
    private static final int TYPE_BANNER_VIEW = 0;
    private static final int TYPE_PROG_VIEW = 2;
    private Context mContext;
    private ArrayList<CouponDetails> mCouponsDataList;
    /**
     * Search keyword passed to the detail activity on every row tap and banner share; nothing here
     * checks it, so it may be null.
     */
    String keyword;

    public ViewAllOffersRecyclerAdapter(Context context,
                                        ArrayList<CouponDetails> items,String keyword) {
        mContext = context;
        // Only the reference is stored, so later changes to the caller's list, and the hit updates
        // made by viewCountChanged, are visible on both sides.
        mCouponsDataList = items;
        mContext = context;
        this.keyword=keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_IMAGE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_recycler_list_item, parent, false);
            holder = new IconTypeViewHolder(view);
        } else if (viewType == TYPE_BANNER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_recycler_list_item_lts, parent, false);
            holder = new BannerTypeViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            holder = new ProgressViewHolder(v);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof IconTypeViewHolder) {
            final IconTypeViewHolder iconHolder = ((IconTypeViewHolder) holder);
            iconHolder.mTextViewTitle.setText(mCouponsDataList.get(position).getTitle());
            iconHolder.mTextViewDesc.setText(mCouponsDataList.get(position).getDescription());
            iconHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Missing or failing image URLs fall back to the 150x150 default drawable through
            // error().
            Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getImageURL()).error(R.drawable.default_image_150_150).into(iconHolder.mImageView);

            String couponId = mCouponsDataList.get(position).getId();
            // Dislike is tested before like, so if the database reports both flags the row shows
            // the disliked state.
            boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
            boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

            if (isDisLiked) {
                iconHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
                iconHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_black_24dp);
            } else if (isLiked) {
                iconHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                iconHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
            } else {
                iconHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
                iconHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
            }

            String viewCountTxt = "";
            // Hits arrive as a string; null and the literal text "null" both leave the label
            // empty. Otherwise a count of 0 or 1 uses the singular string and anything higher uses
            // the plural, e.g. "1" gives view_counts and "12" gives views_counts.
            if (mCouponsDataList.get(position).getHits() != null && !mCouponsDataList.get(position).getHits().equalsIgnoreCase("null")) {
                int viewCount = Integer.parseInt(mCouponsDataList.get(position).getHits());

                if (viewCount <= 1) {
                    viewCountTxt = String.format(mContext.getString(R.string.view_counts), viewCount);
                } else {
                    viewCountTxt = String.format(mContext.getString(R.string.views_counts), viewCount);
                }

            }
            iconHolder.mTextViewHits.setText(viewCountTxt);
            // The listener keeps the position from this bind call and uses it as the index when
            // tapped. The full list goes through the application object, so the intent only
            // carries the index and the keyword.
            iconHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ViewAllOffersDetailActivity.class);
                    DONApplication.getInstance().setViewAllCouponList(mCouponsDataList);
                    intent.putExtra("position", position);
                    intent.putExtra("keyword", keyword);
                    context.startActivity(intent);
                }
            });

            // Like Dislike implements

            iconHolder.mDisLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponId = mCouponsDataList.get(position).getId();
                    // All dislike handling, including icon changes, is left to the Utils dialog,
                    // which receives both button views; the last flag is false here and true in
                    // the banner branch.
                    Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsDataList.get(position).getTitle(), iconHolder.mLikeBtn, iconHolder.mDisLikeBtn, false);
                }
            });


            iconHolder.mLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if the coupon is already liked. Otherwise it reports +1 like,
                    // plus -1 dislike in the same call if the coupon was disliked. It then swaps
                    // the icons, records the like locally under the current user id and shows a
                    // toast.
                    String couponId = mCouponsDataList.get(position).getId();
                    boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                    if (!isLiked) {
                        boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                        if (isDisLiked) {
                            // If dislike already pressed revert that and add this like
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "-1", "");
                        } else {
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "", "");
                        }

                        iconHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                        iconHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                        DONApplication.getInstance().getDONDatabase().setCouponLiked(Preferences.getUserId(mContext), couponId);
                        Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();


                    }

                }
            });
            iconHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the text from getCouponShareText and logs an analytics event labelled
                    // brand/website, e.g. brand "X" on site "Y" gives "X/Y".
                    Utils.openShareDialog(mContext, "Exiting Offer for you from DON!", getCouponShareText(mCouponsDataList.get(position).getTitle(), mCouponsDataList.get(position).getId()), null, false);

                    DONApplication.getInstance().trackEvent(mContext.getString(R.string.share), mContext.getString(R.string.share_type), mCouponsDataList.get(position).getBrand_name() + "/" + mCouponsDataList.get(position).getWebsiteName());
                }
            });

        } else if (holder instanceof BannerTypeViewHolder) {
            final BannerTypeViewHolder bannerHolder = ((BannerTypeViewHolder) holder);
            bannerHolder.mTextViewTitle.setText(mCouponsDataList.get(position).getTitle());
            String viewCountTxt = "";
            if (mCouponsDataList.get(position).getHits() != null && !mCouponsDataList.get(position).getHits().equalsIgnoreCase("null")) {
                int viewCount = Integer.parseInt(mCouponsDataList.get(position).getHits());

                if (viewCount <= 1) {
                    viewCountTxt = String.format(mContext.getString(R.string.view_counts), viewCount);
                } else {
                    viewCountTxt = String.format(mContext.getString(R.string.views_counts), viewCount);
                }
            }
            bannerHolder.mTextViewHits.setText(viewCountTxt);

            // FIT_XY stretches the cover to fill the banner, unlike the FIT_CENTER used for icon
            // rows.
            bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            String imgUrl = mCouponsDataList.get(position).getCoverURL();
            // A cover URL that is null, "null" or empty gets flat tint backgrounds and one of five
            // bundled images chosen by position % 5. For example, position 7 gives 2 and so
            // image_3, so neighbouring rows differ. Both branches set the tint backgrounds so that
            // a reused holder never keeps the other style.
            if (imgUrl == null || imgUrl.equalsIgnoreCase("null") || imgUrl.isEmpty()) {
                bannerHolder.topTintLayout.setBackgroundResource(R.color.tint);
                bannerHolder.bottomTintLayout.setBackgroundResource(R.color.tint);

                switch (position % 5) {
                    case 0:
                        bannerHolder.mImageView.setImageResource(R.drawable.image_1);
                        break;
                    case 1:
                        bannerHolder.mImageView.setImageResource(R.drawable.image_2);
                        break;
                    case 2:
                        bannerHolder.mImageView.setImageResource(R.drawable.image_3);
                        break;
                    case 3:
                        bannerHolder.mImageView.setImageResource(R.drawable.image_4);
                        break;
                    case 4:
                        bannerHolder.mImageView.setImageResource(R.drawable.image_5);
                        break;
                }
            } else {
                // With a real cover the gradient tint drawables go behind the top and bottom
                // overlays, and load errors show the 300x200 default.
                bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getCoverURL()).error(R.drawable.default_image_300_200).into(bannerHolder.mImageView);
            }
            String logoUrl = mCouponsDataList.get(position).getLogo_url();
            // The logo is hidden for missing URLs. Otherwise it is set VISIBLE again, which undoes
            // a GONE left from a reused holder, and forced to a 48dp square. requestLayout is
            // needed because writing the layout params fields directly does not start a new layout
            // pass.
            if (logoUrl == null || logoUrl.equalsIgnoreCase("null") || logoUrl.isEmpty()) {
                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
            } else {
                bannerHolder.mImageViewLogo.setVisibility(View.VISIBLE);
                bannerHolder.mImageViewLogo.getLayoutParams().width = Utils.dpToPx(48);
                bannerHolder.mImageViewLogo.getLayoutParams().height = Utils.dpToPx(48);
                bannerHolder.mImageViewLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                bannerHolder.mImageViewLogo.requestLayout();
                Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getLogo_url()).into(bannerHolder.mImageViewLogo);
            }

            String couponId = mCouponsDataList.get(position).getId();
            boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
            boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

            // Same precedence as the icon branch, with white outlines instead of grey for the
            // inactive buttons.
            if (isDisLiked) {
                bannerHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_white_24dp);
                bannerHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_black_24dp);
            } else if (isLiked) {
                bannerHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                bannerHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_white_24dp);
            } else {
                bannerHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_white_24dp);
                bannerHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_white_24dp);
            }
            bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ViewAllOffersDetailActivity.class);
                    DONApplication.getInstance().setViewAllCouponList(mCouponsDataList);
                    intent.putExtra("position", position);
                    intent.putExtra("keyword", keyword);
                    context.startActivity(intent);

                }
            });
            // Like Dislike implements

            bannerHolder.mDisLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponId = mCouponsDataList.get(position).getId();
                    Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsDataList.get(position).getTitle(), bannerHolder.mLikeBtn, bannerHolder.mDisLikeBtn, true);
                }
            });


            // Same flow as the icon row's like handler, except that the dislike icon resets to
            // white instead of grey.
            bannerHolder.mLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponId = mCouponsDataList.get(position).getId();
                    boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                    if (!isLiked) {
                        boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                        if (isDisLiked) {
                            // If dislike already pressed revert that and add this like
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "-1", "");
                        } else {
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "", "");
                        }

                        bannerHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                        bannerHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_white_24dp);
                        DONApplication.getInstance().getDONDatabase().setCouponLiked(Preferences.getUserId(mContext), couponId);
                        Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();


                    }

                }
            });
            bannerHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the detail activity flagged as coming from share
                    Intent intent = new Intent(mContext, ViewAllOffersDetailActivity.class);
                    // Unlike the icon row, no share dialog opens from the adapter. The list is
                    // stored on the application object first, as for a row tap.
                    DONApplication.getInstance().setViewAllCouponList(mCouponsDataList);
                    intent.putExtra("position", position);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("isFromShare", true);
                    mContext.startActivity(intent);
                }
            });

        } else {
            ProgressViewHolder pholder = (ProgressViewHolder) holder;
            // Reached for a null list entry; the bar only needs to spin without a known end.
            pholder.progressBar.setIndeterminate(true);
        }

    }

    /**
     * Finds the first coupon whose id equals cid and adds one to its hit string, e.g. "41" becomes
     * "42"; hits that are null or "null" stay unchanged. The loop stops at the first match, so
     * later duplicates are untouched. Any exception, such as from a non-numeric hit string or a
     * null cid, is printed and swallowed, and all rows are redrawn in every case.
     */
    public void viewCountChanged(String cid) {
        try {
            for (CouponDetails couponDetail :
                    mCouponsDataList) {
                if (cid.equals(couponDetail.getId())) {
                    String hitsCount = couponDetail.getHits();
                    if (hitsCount != null && !hitsCount.equalsIgnoreCase("null")) {
                        Integer count = Integer.parseInt(hitsCount);
                        couponDetail.setHits(String.valueOf(++count));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, since they become progress rows.
        return mCouponsDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        String bannerUrl = "";
        if (mCouponsDataList.get(position) != null) {
            bannerUrl = mCouponsDataList.get(position).getCoverURL();
        }

        return (bannerUrl != null && !bannerUrl.isEmpty()) ? TYPE_BANNER_VIEW :
                (mCouponsDataList.get(position) == null) ? TYPE_PROG_VIEW : TYPE_BANNER_VIEW;
    }


    /**
     * Looks up the icon row's child views once per holder, so binding does not repeat
     * findViewById.
     */
    class IconTypeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final ImageView mImageViewLogo;
        public final TextView mTextViewTitle;
        public final TextView mTextViewDesc;
        public final TextView mTextViewHits;
        public final ImageView mLikeBtn;
        public final ImageView mDisLikeBtn;
        public final ImageView mShareBtn;


        public IconTypeViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.imageViewBanner);
            mImageViewLogo = (ImageView) view.findViewById(R.id.imageViewLogo);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mTextViewDesc = (TextView) view.findViewById(R.id.textViewDescreptions);
            mTextViewHits = (TextView) view.findViewById(R.id.textviewViewsCount);
            mLikeBtn = (ImageView) view.findViewById(R.id.imageViewLike);
            mDisLikeBtn = (ImageView) view.findViewById(R.id.imageViewDisLike);
            mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);


        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTextViewTitle.getText();
        }

    }

    /**
     * Same lookups as the icon holder without the description, plus the two tint overlays whose
     * backgrounds change with the cover state.
     */
    class BannerTypeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final ImageView mImageViewLogo;
        public final TextView mTextViewTitle;
        public final TextView mTextViewHits;
        public final ImageView mLikeBtn;
        public final ImageView mDisLikeBtn;
        public final ImageView mShareBtn;
        public final RelativeLayout topTintLayout;
        public final RelativeLayout bottomTintLayout;

        public BannerTypeViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.imageViewBanner);
            mImageViewLogo = (ImageView) view.findViewById(R.id.imageViewLogo);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mTextViewHits = (TextView) view.findViewById(R.id.textviewViewsCount);
            mLikeBtn = (ImageView) view.findViewById(R.id.imageViewLike);
            mDisLikeBtn = (ImageView) view.findViewById(R.id.imageViewDisLike);
            mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);

            topTintLayout = (RelativeLayout) view.findViewById(R.id.top_tint_layout);
            bottomTintLayout = (RelativeLayout) view.findViewById(R.id.bottom_tint_layout);

        }

    }

    /**
     * Declared static, so unlike the two inner holder classes it holds no reference to the
     * adapter.
     */
    public static class ProgressViewHolder
            extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Joins the title, a newline, an offer web link ending in the coupon id and a slash, another
     * newline, then the localized share text followed directly by the app's short URL from
     * preferences.
     */
    private String getCouponShareText(String title, String id) {
        return title + "\nhttps://www.shop-deals.example/offers/" + id + "/\n" + mContext.getString(R.string.coupon_share_text) + Preferences.getDonShortUrl();
    }

}
