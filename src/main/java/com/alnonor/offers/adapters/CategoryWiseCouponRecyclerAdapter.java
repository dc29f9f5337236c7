/*
 * Shows a category's coupons in a RecyclerView, one card per CouponDetails entry, and wires each
 * card's open, like, dislike and share actions. getItemViewType picks the row kind from the entry.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it by
 * checking the holder's class. Like state is read from and written to the application's database,
 * and card taps pass the whole list to the detail screen through the application object. The
 * static context set in the constructor is shared by every instance and is used by the static
 * margin helper and by the click handlers.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.ParticularCouponsAndDealsDetailActivity;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;

import java.util.ArrayList;

/**
 * This is an adapter for category wise coupons which having
 * banner type coupon's and icon type coupon's
 */
public class CategoryWiseCouponRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any code other
     * than 0 or 1 gets the progress row.
     */
    private static final int TYPE_BANNER_VIEW = 0;
    private static final int TYPE_IMAGE_VIEW = 1;
    private static final int TYPE_PROG_VIEW = 2;
    /**
     * Category id sent as the "cid" extra whenever a card opens the detail screen.
     */
    String strSelctedCategoryId;
    String strSelctedCategoryName;
    /**
     * Sentinel compared case-insensitively against hits, cover and logo strings; a match is
     * treated the same as null.
     */
    String nullString = "null";
    /**
     * The caller's list itself, not a copy. Null entries stand for loading rows and are counted
     * like any other entry.
     */
    private ArrayList<CouponDetails> mCouponsDataList;
    /**
     * Static, so each new adapter replaces it for all instances. setPaddindAndMargin reads it, so
     * a constructor must have run before any holder is created.
     */
    private static Context mContext;
    private Bitmap placeholderBanner;
    private Bitmap placeholderIcon;
    private Bitmap placeholderLogo;

    public CategoryWiseCouponRecyclerAdapter(Context context, ArrayList<CouponDetails> items, String cId, String cName) {
        mContext = context;
        mCouponsDataList = items;
        mContext = context;
        strSelctedCategoryId = cId;
        strSelctedCategoryName = cName;
    }

    /**
     * Converts dp to pixels as density times dp plus 0.5, truncated: at density 2.0, 3dp gives
     * (int)6.5 = 6px. Only below API 21 are margins applied, and there the card's layout params
     * are replaced by new wrap_content RelativeLayout params.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView adds the row itself. TYPE_IMAGE_VIEW
     * gets the icon layout, TYPE_BANNER_VIEW the banner layout, and every other code the progress
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_IMAGE_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.icon_recycler_list_item, parent, false);
            holder = new IconTypeViewHolder(view);
        } else if (viewType == TYPE_BANNER_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_recycler_list_item, parent, false);
            holder = new BannerTypeViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    /**
     * Branches on the holder's runtime class rather than on the view type. Every listener captures
     * position at bind time and calls mCouponsDataList.get(position) when clicked, so it acts on
     * whatever entry sits at that index at click time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof IconTypeViewHolder) {
            final IconTypeViewHolder iconHolder = (IconTypeViewHolder) holder;
            iconHolder.mTextViewTitle.setText(mCouponsDataList.get(position).getTitle());
            iconHolder.mTextViewDesc.setText(mCouponsDataList.get(position).getDescription());
            iconHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Glide loads through the application instance and shows the default image while
            // loading and on error.
            Glide
                    .with(DONApplication.getInstance())
                    .load(mCouponsDataList.get(position).getImageURL())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_150_150)
                    .placeholder(R.drawable.default_image_150_150)
                    .into(iconHolder.mImageView);

            final String couponId = mCouponsDataList.get(position).getId();

            // A stored dislike wins over a stored like because it is checked first. When neither
            // is set, both thumbs stay grey.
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

            int viewCount;
            String viewCountTxt = "";
            // Hits that are null or equal to the null text leave the count blank. Otherwise
            // parseInt runs, which throws NumberFormatException for non-numeric text. Counts of 0
            // or 1 use view_counts and larger ones use views_counts: "1" picks view_counts, and
            // "5" picks views_counts.
            if (mCouponsDataList.get(position).getHits() != null && !mCouponsDataList.get(position).getHits().equalsIgnoreCase(nullString)) {
                viewCount = Integer.parseInt(mCouponsDataList.get(position).getHits());

                if (viewCount <= 1)
                    viewCountTxt = String.format(mContext.getString(R.string.view_counts), viewCount);
                else
                    viewCountTxt = String.format(mContext.getString(R.string.views_counts), viewCount);
            }
            // Set even when empty so a recycled row does not keep the previous coupon's count.
            iconHolder.mTextViewHits.setText(viewCountTxt);

            iconHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ParticularCouponsAndDealsDetailActivity.class);
                    // The list goes through the application object, and only the category id and
                    // the index go in the intent.
                    DONApplication.getInstance().setBrandCouponList(mCouponsDataList);
                    intent.putExtra("cid", strSelctedCategoryId);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });

            iconHolder.mDisLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String couponId = mCouponsDataList.get(position).getId();
                    // Passes both thumb views to the dialog helper so it can restyle them; the
                    // icon branch passes false here and the banner branch passes true.
                    Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsDataList.get(position).getTitle(),
                            iconHolder.mLikeBtn, iconHolder.mDisLikeBtn, false);

                    // The dislike analytics label is the brand name and the website name joined by
                    // a slash.
                    DONApplication.getInstance().trackEvent(mContext.getString(R.string.dislike), "", mCouponsDataList.get(position).getBrand_name()+"/"+mCouponsDataList.get(position).getWebsiteName());

                }
            });

            iconHolder.mLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String couponId = mCouponsDataList.get(position).getId();
                    boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

                    // Tapping an already liked coupon does nothing. Otherwise markLikeOrDisLike
                    // gets +1 as the like argument, plus -1 as the dislike argument when the
                    // coupon was disliked. After that, the icons, the local like record under the
                    // current user id, a toast and an analytics event are updated.
                    if (!isLiked) {
                        boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                        if (isDisLiked) {
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "-1", "");
                        } else
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "", "");

                        iconHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                        iconHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_white_24dp);
                        DONApplication.getInstance().getDONDatabase().setCouponLiked(Preferences.getUserId(mContext), couponId);
                        Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();
                        DONApplication.getInstance().trackEvent("Like", "Offer", mCouponsDataList.get(position).getTitle());
                    }

                }
            });

            iconHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares text built by getCouponShareText from this entry's title and id, then
                    // logs a Share event.
                    Utils.openShareDialog(mContext, "Exiting Offer for you from OfferHub!", getCouponShareText(mCouponsDataList.get(position).getTitle(), mCouponsDataList.get(position).getId()),
                            null, false);
                    DONApplication.getInstance().trackEvent("Share", "Offer", mCouponsDataList.get(position).getTitle());
                }
            });

        } else if (holder instanceof BannerTypeViewHolder) {
            final BannerTypeViewHolder bannerHolder = (BannerTypeViewHolder) holder;
            bannerHolder.mTextViewTitle.setText(mCouponsDataList.get(position).getTitle());
            int viewCount;
            String viewCountTxt = "";
            if (mCouponsDataList.get(position).getHits() != null && !mCouponsDataList.get(position).getHits().equalsIgnoreCase(nullString)) {
                viewCount = Integer.parseInt(mCouponsDataList.get(position).getHits());

                if (viewCount <= 1)
                    viewCountTxt = String.format(mContext.getString(R.string.view_counts), viewCount);
                else
                    viewCountTxt = String.format(mContext.getString(R.string.views_counts), viewCount);
            }
            bannerHolder.mTextViewHits.setText(viewCountTxt);

            // FIT_XY stretches the cover to fill the banner, unlike the icon row's FIT_CENTER.
            bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            String imgUrl = mCouponsDataList.get(position).getCoverURL();
            // A cover counts as present only if it is non-null, not the null text and non-empty.
            // Tints are set in both branches so a recycled banner does not keep the other branch's
            // background.
            if (imgUrl != null && !imgUrl.equalsIgnoreCase(nullString) && !imgUrl.isEmpty()) {
                bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                Glide
                        .with(DONApplication.getInstance())
                        .load(mCouponsDataList.get(position).getCoverURL())
                        .animate(android.R.anim.fade_in)
                        .error(R.drawable.default_image_300_200)
                        .placeholder(R.drawable.default_image_300_200)
                        .into(bannerHolder.mImageView);
            } else {
                // no cover image: pick one of the bundled banners by position
                bannerHolder.topTintLayout.setBackgroundResource(R.color.tint);
                bannerHolder.bottomTintLayout.setBackgroundResource(R.color.tint);
                // Cycles through five bundled images by index: position 7 gives 7 % 5 = 2, which
                // shows image_3.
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
                    default:
                }
            }

            String logoUrl = mCouponsDataList.get(position).getLogo_url();
            // The logo is sized to 48dp and shown, or hidden with GONE so it takes no space. Both
            // branches set visibility because holders are reused, and requestLayout applies the
            // changed width and height.
            if (logoUrl != null && !logoUrl.equalsIgnoreCase(nullString) && !logoUrl.isEmpty()) {
                bannerHolder.mImageViewLogo.setVisibility(View.VISIBLE);
                bannerHolder.mImageViewLogo.getLayoutParams().width = Utils.dpToPx(48);
                bannerHolder.mImageViewLogo.getLayoutParams().height = Utils.dpToPx(48);
                bannerHolder.mImageViewLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                bannerHolder.mImageViewLogo.requestLayout();

                Glide
                        .with(DONApplication.getInstance())
                        .load(mCouponsDataList.get(position).getLogo_url())
                        .animate(android.R.anim.fade_in)
                        .error(R.drawable.ic_launcher)
                        .placeholder(R.drawable.ic_launcher)
                        .into(bannerHolder.mImageViewLogo);
            } else {
                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
            }

            final String couponId = mCouponsDataList.get(position).getId();

            boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
            boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

            // Same precedence as the icon row, but unselected thumbs use the white icons.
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
                    Intent intent = new Intent(context, ParticularCouponsAndDealsDetailActivity.class);
                    DONApplication.getInstance().setBrandCouponList(mCouponsDataList);
                    intent.putExtra("cid", strSelctedCategoryId);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });

            bannerHolder.mDisLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponId = mCouponsDataList.get(position).getId();
                    // Unlike the icon row, no analytics event is sent here.
                    Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsDataList.get(position).getTitle(),
                            bannerHolder.mLikeBtn, bannerHolder.mDisLikeBtn, true);
                }
            });

            bannerHolder.mLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String couponId = mCouponsDataList.get(position).getId();

                    boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);
                    // Same rule as the icon row's like button: no effect when the coupon is
                    // already liked.
                    if (!isLiked) {
                        boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                        if (isDisLiked) {
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "-1", "");
                        } else
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "", "");

                        bannerHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                        bannerHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_white_24dp);
                        DONApplication.getInstance().getDONDatabase().setCouponLiked(Preferences.getUserId(mContext), couponId);
                        Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();
                        DONApplication.getInstance().trackEvent("Like", "Offer", mCouponsDataList.get(position).getTitle());

                    }
                }
            });

            bannerHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This share button opens no share dialog. It opens the detail screen with
                    // isFromShare set to true, plus the same list, cid and position a card tap
                    // sends.
                    Intent intent = new Intent(mContext, ParticularCouponsAndDealsDetailActivity.class);

                    DONApplication.getInstance().setBrandCouponList(mCouponsDataList);
                    intent.putExtra("cid", strSelctedCategoryId);
                    intent.putExtra("position", position);
                    intent.putExtra("isFromShare", true);
                    mContext.startActivity(intent);
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Adds one to the hits of the first entry whose id equals cid, so "41" becomes "42". Null
     * entries are skipped, an entry with null or null-text hits is left unchanged, and the loop
     * stops at the first match either way. cid must be non-null because equals is called on it.
     * notifyDataSetChanged runs even when nothing matches and rebinds every row.
     */
    public void viewCountChanged(String cid) {
        for (CouponDetails details : mCouponsDataList) {
            if (details != null && cid.equals(details.getId())) {
                String count = details.getHits();
                if (count != null && !count.equalsIgnoreCase(nullString)) {
                    Integer viewCount = Integer.parseInt(count);
                    details.setHits(String.valueOf(viewCount + 1));
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Includes null loading entries, so each one produces a progress row.
        return mCouponsDataList.size();
    }

    /**
     * A null entry gives TYPE_PROG_VIEW. Every non-null entry gives TYPE_BANNER_VIEW whether or
     * not its cover URL is set, because both outcomes for a non-null entry return the banner code.
     */
    @Override
    public int getItemViewType(int position) {

        // a null entry stands for the loading row
        String bannerUrl = "";
        if (mCouponsDataList.get(position) != null)
            bannerUrl = mCouponsDataList.get(position).getCoverURL();

        return (bannerUrl != null && !bannerUrl.isEmpty()) ?
                TYPE_BANNER_VIEW :
                ((mCouponsDataList.get(position) == null) ? TYPE_PROG_VIEW : TYPE_BANNER_VIEW);

    }

    /**
     * Joins the title, a newline, the offer link ending in the id and a slash, a newline, the
     * localized coupon_share_text, and then the short URL from Preferences with no separator.
     */
    private String getCouponShareText(String str_title, String str_id) {
        return str_title + "\nhttps://www.offerhub.example/offers/" + str_id + "/" + "\n" + mContext.getString(R.string.coupon_share_text) + Preferences.getDonShortUrl();
    }

    /**
     * Looks up every child view once, when the holder is created, so binding does not search
     * again; it also applies the pre-21 card margins.
     */
    class BannerTypeViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView mImageView;
        public final TextView mTextViewTitle, mTextViewHits;
        public final ImageView mImageViewLogo;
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
            setPaddindAndMargin((CardView) view.findViewById(R.id.cardView));
        }
    }

    /**
     * Same lookups as the banner holder plus a description view, and without the two tint layouts.
     */
    class IconTypeViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView mImageView;
        public final ImageView mImageViewLogo;
        public final TextView mTextViewTitle, mTextViewDesc, mTextViewHits;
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
            setPaddindAndMargin((CardView) view.findViewById(R.id.cardView));
        }
    }

    /**
     * Static because it uses no adapter state; binding only sets its progress bar to
     * indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
