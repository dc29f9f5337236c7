/*
 * Shows a scrolling list of brand offers in a RecyclerView, where each list entry becomes one of
 * three row kinds: an offer card, a Facebook native ad, or a loading spinner for a null entry.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it from the same list position. Tapping an offer card hands the whole
 * list to the application instance, opens BrandOffersDetailActivity at that position, and then
 * records an analytics event. The context is kept in a static field that the card holders read
 * while setting their margins.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.BrandOffersDetailActivity;
import com.alnonor.offers.beans.brand_offers.ImageUrls;
import com.alnonor.offers.beans.brand_offers.MainPojo;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.AdChoicesView;

import java.util.ArrayList;
import java.util.List;

public class BrandOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; their values
     * only need to differ from one another.
     */
    private final static int INFO_VIEW = 0;
    private final static int FACEBOOK_AD_VIEW = 1;
    private final static int TYPE_PROG_VIEW = 2;
    /**
     * Static, so it is shared by every adapter instance and holds the context of the most recently
     * constructed one; setPaddindAndMargin reads it.
     */
    private static Context mContext;
    /**
     * Source label passed to the detail screen and used as the analytics action for taps that are
     * not Flipkart search results.
     */
    String mFrom = "";
    String clickId = "";
    boolean isFlipkartSearch = false;
    /**
     * The same list object the caller passed in, so the caller's later changes show up in
     * getItemCount and binding; null entries stand for the loading row.
     */
    private ArrayList<MainPojo> mCouponsDataList;

    public BrandOffersAdapter(Context context, ArrayList<MainPojo> items, String from, String clickId, boolean isFlipkartSearch) {
        mCouponsDataList = items;
        mContext = context;
        mFrom = from;
        this.isFlipkartSearch = isFlipkartSearch;
        this.clickId = clickId;
    }

    private static void setPaddindAndMargin(CardView mCardView) {
        // Converts dp to pixels with rounding: at density 2.0, 3dp gives (int)(6 + 0.5) = 6 px and
        // 2dp gives 4 px.
        float scale = mContext.getResources().getDisplayMetrics().density;
        int dpAsPixels_4dp = (int) (4 * scale + 0.5f);
        int dpAsPixels_3dp = (int) (3 * scale + 0.5f);
        int dpAsPixels_2dp = (int) (2 * scale + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pre-Lollipop CardViews need explicit margins
        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(dpAsPixels_3dp, dpAsPixels_3dp, dpAsPixels_3dp, dpAsPixels_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerViewHolder = null;
        if (viewType == FACEBOOK_AD_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_layout_single_new, parent, false);
            recyclerViewHolder = new FacebookAdsHolder(v);
        } else if (viewType == INFO_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_recycler_list_item, parent, false);
            recyclerViewHolder = new IconTypeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            recyclerViewHolder = new ProgressViewHolder(v);
        }
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType
        // for this same position.
        if (holder instanceof IconTypeViewHolder) {
            final IconTypeViewHolder iconHolder = (IconTypeViewHolder) holder;
            // Any exception thrown while filling the card is caught and dropped, so the click
            // listener below is still attached even when an item lacks data.
            try {
                MainPojo singleItem = mCouponsDataList.get(position);
                List<ImageUrls> imageUrl = singleItem.getImageUrls();
                Log.e("myimage", "image array " + imageUrl.size());
                // This raw title is replaced further down by the version passed through
                // Utils.replaceUniCode.
                iconHolder.mTextViewTitle.setText(mCouponsDataList.get(position).getTitle());
                // The image is loaded only when the user setting allows item images or the device
                // is on Wi-Fi; otherwise the whole image area is hidden.
                if (Preferences.getloadItemImageStatus(mContext) || Utils.isWifiNetwork(mContext)) {
                    iconHolder.mImageLayout.setVisibility(View.VISIBLE);
                    iconHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    String url = "";
                    // A single image, or any Flipkart search result, uses the first URL. Otherwise
                    // the second is used. An empty list leaves no URL, so the error image is shown.
                    if (imageUrl.isEmpty()) {
                        url = null;
                    } else if (imageUrl.size() == 1 || isFlipkartSearch) {
                        url = imageUrl.get(0).getUrl();
                    } else {
                        url = imageUrl.get(1).getUrl();
                    }
                    // Glide shows the default image while loading and again on error, which is
                    // what a null URL ends in.
                    Glide.with(DONApplication.getInstance()).load(url).animate(android.R.anim.fade_in).
                            error(R.drawable.default_image_150_150).placeholder(R.drawable.default_image_150_150).into(iconHolder.mImageView);
                } else {
                    iconHolder.mImageLayout.setVisibility(View.GONE);
                }
                iconHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getTitle()));
                iconHolder.mTextViewDesc.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getDescription()));

            } catch (Exception ex) {

            }
            // The listener keeps this bind's position but reads mCouponsDataList, mFrom, clickId
            // and isFlipkartSearch from the adapter when tapped, so setClickId also affects cards
            // already on screen.
            iconHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("mViewClicked", "mViewClicked");
                    try {
                        Log.e("mViewClicked", "try");
                        Context context = view.getContext();
                        Intent intent = new Intent(context, BrandOffersDetailActivity.class);
                        // The detail screen gets the list through the application instance rather
                        // than the intent, and the position extra indexes into that list.
                        DONApplication.getInstance().setBrandOffersList(mCouponsDataList);
                        intent.putExtra("content_id", mCouponsDataList.get(position).getContentId());
                        intent.putExtra("position", position);
                        intent.putExtra("from", mFrom);
                        intent.putExtra("click_id", clickId);
                        intent.putExtra("isFlipkartSearch", isFlipkartSearch);
                        context.startActivity(intent);
                        // Tracking runs after the activity has been started and has its own catch,
                        // so a tracking failure does not stop the navigation.
                        if (isFlipkartSearch) {
                            try {
                                DONApplication.getInstance().trackEvent("Offers Tab", "Flipkart Search", mCouponsDataList.get(position).getTitle());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            try {
                                DONApplication.getInstance().trackEvent("Offers Tab", mFrom, mCouponsDataList.get(position).getTitle());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("mViewClicked", "catch " + e);
                        e.printStackTrace();
                    }
                }
            });
        } else if (holder instanceof FacebookAdsHolder) {
            FacebookAdsHolder holder1 = (FacebookAdsHolder) holder;
            holder1.mAdTitle.setText(mCouponsDataList.get(position).getNativeAd().getAdTitle());
            holder1.mAdDesc.setText(mCouponsDataList.get(position).getNativeAd().getAdSubtitle());
            holder1.mAdCallToAction.setText(mCouponsDataList.get(position).getNativeAd().getAdCallToAction());
            Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getNativeAd().getAdCoverImage().getUrl())
                    .animate(android.R.anim.fade_in).error(R.drawable.default_image_300_200).placeholder(R.drawable.default_image_300_200).into(holder1.mAdImage);
            Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getNativeAd().getAdIcon().getUrl())
                    .animate(android.R.anim.fade_in).error(R.drawable.default_image_300_200).placeholder(R.drawable.default_image_300_200).into(holder1.mAdIcon);
            // A recycled ad holder may still carry the AdChoicesView from its previous ad.
            // Children are scanned from the end so that removing one does not shift the indexes
            // still to be checked.
            for (int i = holder1.layout.getChildCount() - 1; i >= 0; i--) {
                if (holder1.layout.getChildAt(i) instanceof AdChoicesView) {
                    holder1.layout.removeViewAt(i);
                }
            }
            AdChoicesView adChoicesView = new AdChoicesView(mContext, mCouponsDataList.get(position).getNativeAd(), true);
            holder1.layout.addView(adChoicesView);
            // Registers the whole row as the clickable area for this native ad.
            mCouponsDataList.get(position).getNativeAd().registerViewForInteraction(holder1.mView);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts null loading entries too, since each one becomes a row.
        return mCouponsDataList.size();
    }

    /**
     * Changes the click id sent with later taps, including taps on rows already bound.
     */
    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null ad item gives FACEBOOK_AD_VIEW, a null entry gives TYPE_PROG_VIEW, and any
        // other item gives INFO_VIEW. The null check comes first, so isFacebookNativeAd is never
        // called on null.
        return mCouponsDataList.get(position) != null && mCouponsDataList.get(position).isFacebookNativeAd() ? FACEBOOK_AD_VIEW : mCouponsDataList.get(position) == null ? TYPE_PROG_VIEW : INFO_VIEW;
    }

    /**
     * Holds the views of one offer card. Building it applies the pre-Lollipop card margins, which
     * needs the static context already set by the adapter constructor.
     */
    class IconTypeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTextViewTitle;
        public final TextView mTextViewDesc;
        public final RelativeLayout mImageLayout;


        public IconTypeViewHolder(View view) {
            super(view);
            mView = view;
            mImageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            mImageView = (ImageView) view.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mTextViewDesc = (TextView) view.findViewById(R.id.textViewDescreptions);
            CardView mCardView = (CardView) view.findViewById(R.id.cardView);
            setPaddindAndMargin(mCardView);
        }
    }

    /**
     * Holds the views of one native ad row; layout is the container that receives the
     * AdChoicesView during binding.
     */
    class FacebookAdsHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAdTitle;
        public final TextView mAdDesc;
        public final TextView mAdCallToAction;
        public final ImageView mAdImage;
        public final RelativeLayout layout;
        public final ImageView mAdIcon;

        public FacebookAdsHolder(View view) {
            super(view);
            mView = view;
            mAdImage = (ImageView) view.findViewById(R.id.ad_image);
            mAdIcon = (ImageView) view.findViewById(R.id.ad_image_icon);
            mAdTitle = (TextView) view.findViewById(R.id.ad_title);
            mAdDesc = (TextView) view.findViewById(R.id.ad_description);
            mAdCallToAction = (TextView) view.findViewById(R.id.txt_ad_call_to_action);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            CardView mCardView = (CardView) view.findViewById(R.id.cardView);
            setPaddindAndMargin(mCardView);
        }
    }

    /**
     * Holder for the loading row; it keeps only the progress bar that binding sets to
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
