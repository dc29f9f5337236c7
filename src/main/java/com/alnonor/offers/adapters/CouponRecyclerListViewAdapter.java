/*
 * Feeds a RecyclerView of coupon-style entries and picks one of four layouts per item: a banner
 * card, an icon card, a Facebook native ad card, or a progress spinner for null entries.
 * getItemViewType decides the type from each CouponDetails, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it, branching on the item's info_type for
 * banner cards. Listeners that open details store the whole list in DONApplication and start
 * CouponsAndDealsDetailActivity with the tapped position, while like and dislike buttons read and
 * write like state through DONApplication's database and Utils. A static context set by the
 * constructor is shared by the binding code and the static margin helpers, and viewCountChanged
 * lets callers bump a coupon's hits and redraw the list.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.CouponsAndDealsDetailActivity;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.fragments.TopSellingDealsFragment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.AdChoicesView;

import java.util.ArrayList;

/**
 * Adapter over a list it does not copy: the constructor keeps the caller's ArrayList, so entries
 * the caller adds or removes show up here once a notify method runs, and getItemCount reports that
 * same list's size.
 */
public class CouponRecyclerListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static margin helpers can reach resources without an instance; each
     * construction overwrites it, so every instance and every holder uses the context passed to
     * the most recent constructor.
     */
    private static Context mContext;
    /**
     * Entries may be null; a null entry is rendered as the loading spinner row by getItemViewType
     * and onCreateViewHolder.
     */
    private ArrayList<CouponDetails> mCouponsDataList;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code not
     * matched there falls through to the progress holder.
     */
    private static final int TYPE_BANNER_VIEW = 0;
    private static final int TYPE_IMAGE_VIEW = 1;
    private static final int TYPE_PROG_VIEW = 2;
    private static final int FACEBOOK_AD_VIEW = 3;

    /**
     * Must run before any holder is built, because the holder constructors call the static helpers
     * that read mContext.
     */
    public CouponRecyclerListViewAdapter(Context context, ArrayList<CouponDetails> items) {
        mContext = context;
        mCouponsDataList = items;
        mContext = context;
    }

    /**
     * Converts dp to pixels with density and adds 0.5 before truncating so the result rounds to
     * nearest; at density 1.5, 3dp gives 4.5 + 0.5 = 5 px and 2dp gives 3.0 + 0.5 = 3.5, truncated
     * to 3 px.
     */
    private static void setPaddindAndMarginForRelativeLayout(CardView mCardView) {

        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        // Only below Lollipop are margins applied, 3dp left, top and right and 2dp bottom, and the
        // card's layout params replaced with wrap-content ones; on Lollipop and later the card
        // keeps the params from its XML.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);
        }

    }

    /**
     * Same margin rule as the RelativeLayout helper, but builds LinearLayout.LayoutParams; the
     * banner holder uses this one while the icon and ad holders use the RelativeLayout version.
     */
    private static void setPaddindAndMarginForLinearLayout(CardView mCardView) {

        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_IMAGE_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_recycler_list_item, parent, false);
            holder = new IconTypeViewHolder(view);
        } else if (viewType == TYPE_BANNER_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_recycler_list_item_lts, parent, false);
            holder = new BannerTypeViewHolder(view);
        } else if (viewType == FACEBOOK_AD_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_layout_single_new, parent, false);
            holder = new FacebookAdsHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof IconTypeViewHolder) {
            final IconTypeViewHolder iconHolder = (IconTypeViewHolder) holder;
            iconHolder.mTextViewTitle.setText(mCouponsDataList.get(position).getTitle());
            iconHolder.mTextViewDesc.setText(mCouponsDataList.get(position).getDescription());

            // Icon cards letterbox the thumbnail with FIT_CENTER, and Glide shows the 150x150
            // default image both while loading and when the load fails.
            iconHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(DONApplication.getInstance())
                    .load(mCouponsDataList.get(position).getImageURL())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_150_150)
                    .placeholder(R.drawable.default_image_150_150)
                    .into(iconHolder.mImageView);

            // Like state comes from the local database; dislike is checked first, so if both flags
            // were set the dislike icons win.
            String couponId = mCouponsDataList.get(position).getId();
            boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
            boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

            // The active choice shows the black outline and the other the grey600 one; with
            // neither recorded both are grey.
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

            // View Count
            String viewCountTxt = "";
            // A missing hits value, either Java null or the text "null", leaves the count label
            // empty; parseInt throws on any other non-numeric text and nothing in this method
            // catches it.
            if (mCouponsDataList.get(position).getHits() != null && !mCouponsDataList.get(position).getHits().equalsIgnoreCase("null")) {
                int viewCount = Integer.parseInt(mCouponsDataList.get(position).getHits());
                // Counts of 0 or 1 use the singular view_counts format and larger counts the
                // plural one; for hits "25" the label is views_counts filled with "25".
                if (viewCount <= 1) {
                    viewCountTxt = String.format(mContext.getString(R.string.view_counts), "" + viewCount);
                } else {
                    viewCountTxt = String.format(mContext.getString(R.string.views_counts), "" + viewCount);
                }
            }

            iconHolder.mTextViewHits.setText(viewCountTxt);

            // Hands the full list to DONApplication so the detail screen can page through it,
            // passing only the index in the intent, then logs the tap with the item's title.
            iconHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                    DONApplication mDonApplication = DONApplication.getInstance();
                    mDonApplication.setCouponList(mCouponsDataList);
                    intent.putExtra("position", position);
                    context.startActivity(intent);

                    DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab", mCouponsDataList.get(position).getTitle());
                }
            });

            // Dislike is handled by a Utils dialog that also receives both buttons so it can
            // update their icons; the last argument is false here and true for banner cards.
            iconHolder.mDisLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String couponId = mCouponsDataList.get(position).getId();
                    Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsDataList.get(position).getTitle(),
                            iconHolder.mLikeBtn, iconHolder.mDisLikeBtn, false);
                }
            });

            // Like is one-way here: tapping an already liked coupon does nothing, and there is no
            // path from this button back to neutral.
            iconHolder.mLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String couponId = mCouponsDataList.get(position).getId();
                    boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

                    if (!isLiked) {
                        boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                        // When the coupon was disliked, the call sends "-1" in the dislike slot
                        // alongside "+1" for like so both tallies move together; otherwise the
                        // dislike slot is empty.
                        if (isDisLiked) {
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "-1", "");
                        } else {
                            Utils.markLikeOrDisLike(mContext, couponId, "+1", "", "");
                        }
                        iconHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                        iconHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_grey600_24dp);
                        // The like is stored under the current user id from Preferences, so the
                        // next bind of this row reads it back as liked.
                        DONApplication.getInstance().getDONDatabase().
                                setCouponLiked(Preferences.getUserId(mContext), couponId);
                        Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();

                        DONApplication.getInstance().trackEvent("Like", "Offer",
                                mCouponsDataList.get(position).getTitle());
                    }
                }
            });

            // Builds the share text from the title and id and opens the share dialog from Utils,
            // then logs the share.
            iconHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String shareText = getCouponShareText(mCouponsDataList.get(position).getTitle(),
                            mCouponsDataList.get(position).getId());
                    Utils.openShareDialog(mContext, "Exiting Offer for you from DON!", shareText, null, false);

                    DONApplication.getInstance().trackEvent("Share", "Offer",
                            mCouponsDataList.get(position).getTitle());
                }
            });
        } else if (holder instanceof BannerTypeViewHolder) {
            // Banner holders are recycled across positions and info types, so each branch below
            // sets visibility on every view it relies on instead of trusting the inflated
            // defaults.
            final BannerTypeViewHolder bannerHolder = (BannerTypeViewHolder) holder;

            //Offers of the day Source Wise starts here
            try {
                // Only the first row carries the horizontal offers-of-the-day strip; its header is
                // shown at position 0 even when the strip list is empty or missing, and both are
                // hidden on every other row.
                if (position == 0) {
                    if (TopSellingDealsFragment.couponOffersList != null && TopSellingDealsFragment.couponOffersList.size() > 0) {
                        // The inner adapter gets only the context, not
                        // TopSellingDealsFragment.couponOffersList, which this code only checks
                        // for being non-empty before showing the strip.
                        CouponOfferAdapter itemListDataAdapter = new CouponOfferAdapter(mContext);
                        bannerHolder.layout_source_offers.setVisibility(View.VISIBLE);
                        bannerHolder.mOffersOfTheDayText.setVisibility(View.VISIBLE);
                        bannerHolder.recycler_view_list_offers.setHasFixedSize(true);
                        bannerHolder.recycler_view_list_offers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        bannerHolder.recycler_view_list_offers.setAdapter(itemListDataAdapter);
                    } else {
                        bannerHolder.layout_source_offers.setVisibility(View.GONE);
                        bannerHolder.mOffersOfTheDayText.setVisibility(View.VISIBLE);
                    }

                } else {
                    bannerHolder.layout_source_offers.setVisibility(View.GONE);
                    bannerHolder.mOffersOfTheDayText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception while setting up the strip hides the strip but keeps the header
                // visible, matching the empty-list case, and binding carries on with the card
                // below.
                bannerHolder.layout_source_offers.setVisibility(View.GONE);
                bannerHolder.mOffersOfTheDayText.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            //Offers of the day Source Wise Ends here
            if (mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("coupons")) {
                // Text-only mode: when the load-item-images preference is off and the device is
                // not on Wi-Fi, the no-image card replaces the picture card and only the small
                // logo is fetched.
                if (!Preferences.getloadItemImageStatus(mContext) && !Utils.isWifiNetwork(mContext)) {
                    bannerHolder.mCardViewNoImg.setVisibility(View.VISIBLE);
                    bannerHolder.mCardView.setVisibility(View.GONE);
                    bannerHolder.mTextViewNoImgTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getTitle()));
                    bannerHolder.mTextViewNoImgDesc.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getTitle()));
                    // The website name goes through Html.fromHtml so entities and markup in it
                    // render instead of appearing as raw text.
                    bannerHolder.mTextViewNoImgSource.setText(Html.fromHtml(mCouponsDataList.get(position).getWebsiteName()));
                    Glide.with(DONApplication.getInstance())
                            .load(mCouponsDataList.get(position).getLogo_url())
                            .into(bannerHolder.mImageViewNoImgLogo);
                } else {
                    // Coupons in picture mode show every extra control, logo, share and hit count,
                    // because other info types hide them and a recycled holder may arrive with
                    // them gone.
                    bannerHolder.mCardView.setVisibility(View.VISIBLE);
                    bannerHolder.mCardViewNoImg.setVisibility(View.GONE);
                    bannerHolder.mImageViewLogo.setVisibility(View.VISIBLE);
                    bannerHolder.mShareBtn.setVisibility(View.VISIBLE);
                    bannerHolder.mTextViewHits.setVisibility(View.VISIBLE);


                    bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getTitle()));

                    // View Count
                    String viewCountTxt = "";
                    if (mCouponsDataList.get(position).getHits() != null && !mCouponsDataList.get(position).getHits().equalsIgnoreCase("null")) {
                        int viewCount = Integer.parseInt(mCouponsDataList.get(position).getHits());
                        if (viewCount <= 1) {
                            viewCountTxt = String.format(mContext.getString(R.string.view_counts), "" + viewCount);
                        } else {
                            viewCountTxt = String.format(mContext.getString(R.string.views_counts), "" + viewCount);
                        }
                    }
                    bannerHolder.mTextViewHits.setText(viewCountTxt);

                    // FIT_XY stretches the cover to fill the banner bounds exactly, so wider or
                    // taller images are distorted rather than cropped.
                    bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    String imgUrl = mCouponsDataList.get(position).getCoverURL();
                    // A cover URL counts as present only when it is not null, not the text "null"
                    // and not empty; the gradient tint drawables are used only with a real
                    // picture.
                    if (imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
                        bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                        bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                        Glide.with(DONApplication.getInstance())
                                .load(mCouponsDataList.get(position).getCoverURL())
                                .animate(android.R.anim.fade_in)
                                .error(R.drawable.default_image_300_200)
                                .placeholder(R.drawable.default_image_300_200)
                                .into(bannerHolder.mImageView);
                    } else {
                        // Without a cover the tint bars become a flat tint colour and a bundled
                        // placeholder is picked by position modulo 5, so position 7 gives 7 % 5 =
                        // 2 and shows image_3; neighbouring rows never share a placeholder.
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
                    }

                    // The logo follows the same present-or-missing test as the cover; a missing
                    // logo is hidden outright rather than left blank.
                    String logoUrl = mCouponsDataList.get(position).getLogo_url();
                    if (logoUrl == null || logoUrl.equalsIgnoreCase("null") || logoUrl.isEmpty()) {
                        bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                    } else {
                        // Sets the logo size to 48dp in pixels by mutating the existing layout
                        // params, which is why requestLayout follows: without it the new size
                        // would not be measured until some other layout pass.
                        bannerHolder.mImageViewLogo.getLayoutParams().width = Utils.dpToPx(48);
                        bannerHolder.mImageViewLogo.getLayoutParams().height = Utils.dpToPx(48);
                        bannerHolder.mImageViewLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        bannerHolder.mImageViewLogo.requestLayout();
                        Glide.with(DONApplication.getInstance())
                                .load(mCouponsDataList.get(position).getLogo_url())
                                .into(bannerHolder.mImageViewLogo);
                    }

                    String couponId = mCouponsDataList.get(position).getId();
                    boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                    boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

                    // Banner cards use white outlines for the inactive thumb instead of grey600,
                    // since they sit on top of the picture.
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

                    // Same dislike flow as the icon card, passing true as the final flag to the
                    // Utils dialog.
                    bannerHolder.mDisLikeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final String couponId = mCouponsDataList.get(position).getId();
                            Utils.showDialogForDisLikeReason(mContext, couponId, mCouponsDataList.get(position).getTitle(),
                                    bannerHolder.mLikeBtn, bannerHolder.mDisLikeBtn, true);
                        }
                    });

                    // Same one-way like flow as the icon card, differing only in the white
                    // inactive dislike icon it restores.
                    bannerHolder.mLikeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String couponId = mCouponsDataList.get(position).getId();
                            boolean isLiked = DONApplication.getInstance().getDONDatabase().isCouponLiked(couponId);

                            if (!isLiked) {
                                boolean isDisLiked = DONApplication.getInstance().getDONDatabase().isCouponDisLiked(couponId);
                                if (isDisLiked) {
                                    Utils.markLikeOrDisLike(mContext, couponId, "+1", "-1", "");
                                } else {
                                    Utils.markLikeOrDisLike(mContext, couponId, "+1", "", "");
                                }
                                bannerHolder.mLikeBtn.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
                                bannerHolder.mDisLikeBtn.setImageResource(R.drawable.ic_thumb_down_outline_white_24dp);
                                DONApplication.getInstance().getDONDatabase().
                                        setCouponLiked(Preferences.getUserId(mContext), couponId);
                                Toast.makeText(mContext, R.string.liked, Toast.LENGTH_SHORT).show();

                                DONApplication.getInstance().trackEvent("Like", "Offer",
                                        mCouponsDataList.get(position).getTitle());
                            }
                        }
                    });

                    // On banner coupons the share button does not open a share dialog; it opens
                    // the detail screen with the coupon id and an isFromShare flag set to true.
                    bannerHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                            DONApplication mDonApplication = DONApplication.getInstance();
                            mDonApplication.setCouponList(mCouponsDataList);
                            intent.putExtra("content_id", mCouponsDataList.get(position).getId());
                            intent.putExtra("position", position);
                            intent.putExtra("isFromShare", true);
                            context.startActivity(intent);
                        }
                    });
                }
                // Attached after the picture or text-only branch, so tapping either card opens the
                // detail screen with the coupon id and list index.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                        DONApplication mDonApplication = DONApplication.getInstance();
                        mDonApplication.setCouponList(mCouponsDataList);
                        intent.putExtra("content_id", mCouponsDataList.get(position).getId());
                        intent.putExtra("position", position);
                        context.startActivity(intent);

                        DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab", mCouponsDataList.get(position).getTitle());
                    }
                });
            } else if (mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("contest")) {
                // Contests reuse the picture card but hide the logo, share button and hit count,
                // and show the question text as the title.
                bannerHolder.mCardView.setVisibility(View.VISIBLE);
                bannerHolder.mCardViewNoImg.setVisibility(View.GONE);
                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                bannerHolder.mShareBtn.setVisibility(View.GONE);
                bannerHolder.mTextViewHits.setVisibility(View.GONE);

                bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getQuestion()));

                bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String imgUrl = mCouponsDataList.get(position).getContest_image();
                if (imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
                    bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    Glide.with(DONApplication.getInstance())
                            .load(imgUrl)
                            .animate(android.R.anim.fade_in)
                            .error(R.drawable.default_image_300_200)
                            .placeholder(R.drawable.default_image_300_200)
                            .into(bannerHolder.mImageView);
                } else {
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
                }

                // Contests pass their contest id as content_id, not the item id that the other
                // types send.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                        DONApplication mDonApplication = DONApplication.getInstance();
                        mDonApplication.setCouponList(mCouponsDataList);
                        intent.putExtra("content_id", mCouponsDataList.get(position).getContest_id());
                        intent.putExtra("position", position);
                        context.startActivity(intent);

                        DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab", mCouponsDataList.get(position).getQuestion());
                    }
                });
            } else if (mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("session_bonus")) {
                // Session bonuses use the same picture card layout as contests, with the session
                // title and image fields.
                bannerHolder.mCardView.setVisibility(View.VISIBLE);
                bannerHolder.mCardViewNoImg.setVisibility(View.GONE);
                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                bannerHolder.mShareBtn.setVisibility(View.GONE);
                bannerHolder.mTextViewHits.setVisibility(View.GONE);

                bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getSession_title()));

                bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String imgUrl = mCouponsDataList.get(position).getImage();
                if (imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
                    bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    Glide.with(DONApplication.getInstance())
                            .load(imgUrl)
                            .animate(android.R.anim.fade_in)
                            .error(R.drawable.default_image_300_200)
                            .placeholder(R.drawable.default_image_300_200)
                            .into(bannerHolder.mImageView);
                } else {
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
                }

                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                        DONApplication mDonApplication = DONApplication.getInstance();
                        mDonApplication.setCouponList(mCouponsDataList);
                        intent.putExtra("content_id", mCouponsDataList.get(position).getId());
                        intent.putExtra("position", position);
                        context.startActivity(intent);

                        // Logged under a separate "Session Bonus" label, unlike the coupon and
                        // contest taps.
                        DONApplication.getInstance().trackEvent("Offers Tab", "Session Bonus", mCouponsDataList.get(position).getSession_title());
                    }
                });
            } else if (mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("referal_bonus")) {
                // Referral bonuses follow the same layout as session bonuses, using the referral
                // title and image fields and logging under "Invite Friends".
                bannerHolder.mCardView.setVisibility(View.VISIBLE);
                bannerHolder.mCardViewNoImg.setVisibility(View.GONE);
                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                bannerHolder.mShareBtn.setVisibility(View.GONE);
                bannerHolder.mTextViewHits.setVisibility(View.GONE);

                bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getRef_title()));

                bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String imgUrl = mCouponsDataList.get(position).getRef_image();
                if (imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
                    bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    Glide.with(DONApplication.getInstance())
                            .load(imgUrl)
                            .animate(android.R.anim.fade_in)
                            .error(R.drawable.default_image_300_200)
                            .placeholder(R.drawable.default_image_300_200)
                            .into(bannerHolder.mImageView);
                } else {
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
                }

                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                        DONApplication mDonApplication = DONApplication.getInstance();
                        mDonApplication.setCouponList(mCouponsDataList);
                        intent.putExtra("content_id", mCouponsDataList.get(position).getId());
                        intent.putExtra("position", position);
                        context.startActivity(intent);

                        DONApplication.getInstance().trackEvent("Offers Tab", "Invite Friends", mCouponsDataList.get(position).getRef_title());
                    }
                });
            } else if (mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("offer")) {
                // Offers honour the same image preference and Wi-Fi test as coupons; in text-only
                // mode the description is rendered from HTML.
                if (!Preferences.getloadItemImageStatus(mContext) && !Utils.isWifiNetwork(mContext)) {
                    bannerHolder.mCardViewNoImg.setVisibility(View.VISIBLE);
                    bannerHolder.mCardView.setVisibility(View.GONE);
                    bannerHolder.mTextViewNoImgTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getOffer_name()));
                    bannerHolder.mTextViewNoImgDesc.setText(Html.fromHtml(mCouponsDataList.get(position).getOffer_description()));
                    // Offer type "3" shows the item's own button text, falling back to the
                    // register_now string when that text is blank after trimming; every other
                    // offer type shows the install-now text.
                    if (mCouponsDataList.get(position).getOffer_type().equalsIgnoreCase("3")) {
                        String btnTxt = mContext.getString(R.string.register_now);
                        if (!mCouponsDataList.get(position).getButton_text().trim().isEmpty())
                            btnTxt = mCouponsDataList.get(position).getButton_text();

                        bannerHolder.mTextViewNoImgSource.setText(btnTxt);
                    } else {
                        bannerHolder.mTextViewNoImgSource.setText(R.string.install_now_text);
                    }

                    Glide.with(DONApplication.getInstance())
                            .load(mCouponsDataList.get(position).getOffer_logo_url())
                            .into(bannerHolder.mImageViewNoImgLogo);
                } else {
                    // In picture mode offers show the logo but hide share and hit count, and take
                    // the banner image from the offer icon URL.
                    bannerHolder.mCardView.setVisibility(View.VISIBLE);
                    bannerHolder.mCardViewNoImg.setVisibility(View.GONE);
                    bannerHolder.mImageViewLogo.setVisibility(View.VISIBLE);
                    bannerHolder.mShareBtn.setVisibility(View.GONE);
                    bannerHolder.mTextViewHits.setVisibility(View.GONE);

                    Glide.with(DONApplication.getInstance())
                            .load(mCouponsDataList.get(position).getOffer_logo_url())
                            .into(bannerHolder.mImageViewLogo);

                    bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getOffer_name()));

                    bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    String imgUrl = mCouponsDataList.get(position).getOffer_icon_url();
                    if (imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
                        bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                        bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                        Glide.with(DONApplication.getInstance())
                                .load(imgUrl)
                                .animate(android.R.anim.fade_in)
                                .error(R.drawable.default_image_300_200)
                                .placeholder(R.drawable.default_image_300_200)
                                .into(bannerHolder.mImageView);
                    } else {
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
                    }
                }

                // Set outside the picture or text-only branch, so both offer cards open the detail
                // screen with the offer id as content_id.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, CouponsAndDealsDetailActivity.class);
                        DONApplication mDonApplication = DONApplication.getInstance();
                        mDonApplication.setCouponList(mCouponsDataList);
                        intent.putExtra("position", position);
                        intent.putExtra("content_id", mCouponsDataList.get(position).getOffer_id());
                        context.startActivity(intent);

                        DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab", mCouponsDataList.get(position).getSession_title());
                    }
                });
            }
        } else if (holder instanceof FacebookAdsHolder) {
            // Ad rows read everything from the NativeAd held by the list entry: title, subtitle,
            // call-to-action text, cover image and icon.
            FacebookAdsHolder mFacebookAdsHolder = (FacebookAdsHolder) holder;
            mFacebookAdsHolder.mAdTitle.setText(mCouponsDataList.get(position).getNativeAd().getAdTitle());
            mFacebookAdsHolder.mAdDesc.setText(mCouponsDataList.get(position).getNativeAd().getAdSubtitle());
            mFacebookAdsHolder.mAdCallToAction.setText(mCouponsDataList.get(position).getNativeAd().getAdCallToAction());

            Glide.with(DONApplication.getInstance())
                    .load(mCouponsDataList.get(position).getNativeAd().getAdCoverImage().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(mFacebookAdsHolder.mAdImage);

            Glide.with(DONApplication.getInstance())
                    .load(mCouponsDataList.get(position).getNativeAd().getAdIcon().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(mFacebookAdsHolder.mAdIcon);

            // A new AdChoicesView replaces the previous one in the ad layout on every bind of this holder.
            View oldAdChoicesView = mFacebookAdsHolder.layout.findViewWithTag("adChoicesView");
            if (oldAdChoicesView != null) {
                mFacebookAdsHolder.layout.removeView(oldAdChoicesView);
            }
            AdChoicesView adChoicesView = new AdChoicesView(mContext, mCouponsDataList.get(position).getNativeAd(), true);
            // This tag is the key findViewWithTag uses on the next bind of this holder; changing
            // one string without the other would leave older AdChoices views stacked in the
            // layout.
            adChoicesView.setTag("adChoicesView");
            mFacebookAdsHolder.layout.addView(adChoicesView);

            // Registers the whole row view with the native ad so taps anywhere on it are handled
            // by the ads library.
            mCouponsDataList.get(position).getNativeAd().registerViewForInteraction(mFacebookAdsHolder.mView);
        } else {
            // Every holder that is not one of the three classes above is treated as a progress row
            // and its spinner is set to indeterminate.
            RecyclerView.ViewHolder progressHolder = (ProgressViewHolder) holder;
            ((ProgressViewHolder) progressHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts null placeholder entries too, since each of them is shown as a spinner row.
        return mCouponsDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        String bannerUrl = "";

        if (mCouponsDataList.get(position) != null) {
            bannerUrl = mCouponsDataList.get(position).getCoverURL();
        }
        return mCouponsDataList.get(position) != null && mCouponsDataList.get(position).isFacebookNativeAd() ?
                FACEBOOK_AD_VIEW
                : bannerUrl != null && !bannerUrl.isEmpty() ? TYPE_BANNER_VIEW : mCouponsDataList.get(position) == null ? TYPE_PROG_VIEW : TYPE_BANNER_VIEW;
    }

    /**
     * Binds the views of icon_recycler_list_item by id once at creation so onBindViewHolder only
     * sets data, then applies the pre-Lollipop card margins.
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

            setPaddindAndMarginForRelativeLayout((CardView) view.findViewById(R.id.cardView));
        }
    }

    /**
     * Holds both the picture card and the text-only card plus the offers-of-the-day strip, so one
     * inflated layout can show any info type by toggling visibility.
     */
    class BannerTypeViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final CardView mCardView;
        public final ImageView mImageView;
        public final ImageView mImageViewLogo;
        public final TextView mTextViewTitle;
        public final TextView mOffersOfTheDayText;
        public final TextView mTextViewHits;
        public final ImageView mLikeBtn;
        public final ImageView mDisLikeBtn;
        public final ImageView mShareBtn;
        public final RelativeLayout topTintLayout;
        public final RelativeLayout bottomTintLayout;
        protected RecyclerView recycler_view_list_offers;
        public final CardView layout_source_offers;
        public final ImageView mImageViewNoImgLogo;
        public final TextView mTextViewNoImgTitle;
        public final TextView mTextViewNoImgDesc;
        public final TextView mTextViewNoImgSource;
        public final TextView mTextViewPublishedNoImgDate;
        public final CardView mCardViewNoImg;

        public BannerTypeViewHolder(View view) {
            super(view);
            mView = view;
            mCardView = (CardView) view.findViewById(R.id.cardView);
            mImageView = (ImageView) view.findViewById(R.id.imageViewBanner);
            mImageViewLogo = (ImageView) view.findViewById(R.id.imageViewLogo);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mOffersOfTheDayText = (TextView) view.findViewById(R.id.offers_of_the_day_text);
            mTextViewHits = (TextView) view.findViewById(R.id.textviewViewsCount);
            mLikeBtn = (ImageView) view.findViewById(R.id.imageViewLike);
            mDisLikeBtn = (ImageView) view.findViewById(R.id.imageViewDisLike);
            mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);
            topTintLayout = (RelativeLayout) view.findViewById(R.id.top_tint_layout);
            bottomTintLayout = (RelativeLayout) view.findViewById(R.id.bottom_tint_layout);
            recycler_view_list_offers = (RecyclerView) view.findViewById(R.id.recycler_view_list_offers);
            layout_source_offers = (CardView) view.findViewById(R.id.recycler_view_list_layout_offers);

            mImageViewNoImgLogo = (ImageView) view.findViewById(R.id.imageView_no_img_Logo);
            mTextViewNoImgTitle = (TextView) view.findViewById(R.id.textView_no_img_Title);
            mTextViewNoImgDesc = (TextView) view.findViewById(R.id.textView_no_img_Desc);
            mTextViewNoImgSource = (TextView) view.findViewById(R.id.textView_no_img_Source);
            mTextViewPublishedNoImgDate = (TextView) view.findViewById(R.id.published_no_img_date);
            mCardViewNoImg = (CardView) view.findViewById(R.id.cardView_no_img);

            // Applies the LinearLayout variant of the card margins to the picture card only; the
            // text-only card keeps its XML params.
            setPaddindAndMarginForLinearLayout((CardView) view.findViewById(R.id.cardView));
        }
    }

    /**
     * Layout for a native ad row; the layout field is the container that receives the AdChoices
     * view during binding.
     */
    class FacebookAdsHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final RelativeLayout layout;
        public final ImageView mAdImage;
        public final ImageView mAdIcon;
        public final TextView mAdTitle;
        public final TextView mAdDesc;
        public final TextView mAdCallToAction;

        public FacebookAdsHolder(View view) {
            super(view);

            mView = view;
            mAdImage = (ImageView) view.findViewById(R.id.ad_image);
            mAdIcon = (ImageView) view.findViewById(R.id.ad_image_icon);
            mAdTitle = (TextView) view.findViewById(R.id.ad_title);
            mAdDesc = (TextView) view.findViewById(R.id.ad_description);
            mAdCallToAction = (TextView) view.findViewById(R.id.txt_ad_call_to_action);
            layout = (RelativeLayout) view.findViewById(R.id.layout);

            setPaddindAndMarginForRelativeLayout((CardView) view.findViewById(R.id.cardView));
        }
    }

    /**
     * Static because it touches no adapter state; it only exposes the spinner from
     * progressbar_item.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Increments the view count of the coupon with the given id.
     */
    public void viewCountChanged(String cid) {
        // Walks the list until the first entry whose id equals cid, skipping null placeholders;
        // for hits "9" the entry ends with "10".
        try {
            for (CouponDetails detail : mCouponsDataList) {
                if (detail != null && cid.equals(detail.getId())) {
                    String count = detail.getHits();
                    // A hits value that is null or the text "null" is left unchanged, and a
                    // non-numeric one is caught below, so the list is redrawn in every case.
                    if (count != null && !count.equalsIgnoreCase("null")) {
                        Integer viewCount = Integer.parseInt(count);
                        detail.setHits(String.valueOf(viewCount + 1));
                    }
                    // Stops after the first match, so when ids repeat only the earliest entry is
                    // incremented.
                    break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Redraws the whole list instead of one row, so the new count shows even though the
        // matching index was not tracked.
        notifyDataSetChanged();
    }

    /**
     * Builds the text used when sharing a coupon.
     */
    private String getCouponShareText(String title, String id) {
        // Produces three lines: the title, a link built from the coupon id with a trailing slash,
        // then the coupon_share_text string followed by the short URL from Preferences.
        return (title + "\n"
                + "https://www.offers.example/offers/" + id + "/" + "\n"
                + mContext.getString(R.string.coupon_share_text) + Preferences.getDonShortUrl());
    }

}
