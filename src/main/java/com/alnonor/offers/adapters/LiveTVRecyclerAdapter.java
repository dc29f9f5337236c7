/*
 * Feeds a RecyclerView for a live TV list in which each entry is a channel banner, a Facebook
 * native ad, a Mobvista native video ad, a header, or null for a loading footer. getItemViewType
 * classifies each entry, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder picks its work by holder class. The Context is kept in a static field set by
 * the constructor, and the card margin helper reads it, so an adapter must be built before its
 * holders are created. Each Mobvista media view that is created is added to mediaViewSet.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.VideoPlayActivity;
import com.alnonor.offers.beans.LiveTVContent;
import com.alnonor.offers.utils.ImageLoadTask;
import com.alnonor.offers.utils.StarLevelLayoutView;
import com.facebook.ads.AdChoicesView;
import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LiveTVRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. They must stay distinct, and any code that
     * onCreateViewHolder does not match gets the progress layout.
     */
    private static final int TV_VIEW = 1;
    private static final int FACEBOOK_AD_VIEW = 3;
    private static final int HEADER_VIEW = 4;
    private static final int MV_NATIVE_VIDEO_AD_VIEW = 5;

    private final static int TYPE_PROG_VIEW = 2;
    /**
     * Static, so all instances share it and it holds whichever Context the latest constructor
     * received.
     */
    private static Context mContext;
    private Bitmap placeholderBanner;
    private ArrayList<LiveTVContent> tvList;
    /**
     * Collects each MVMediaView created by an MVNativeVideoViewHolder.
     */
    private Set<com.mobvista.msdk.nativex.view.MVMediaView> mediaViewSet = new HashSet();

    public LiveTVRecyclerAdapter(Context context, ArrayList<LiveTVContent> mList) {
        mContext = context;
        tvList = mList;
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, 3dp gives (int) 6.5 = 6 px and 2dp
     * gives (int) 4.5 = 4 px. Margins are set only below API 21, which replaces the card's layout
     * params with WRAP_CONTENT RelativeLayout params.
     */
    private static void setPaddindAndMargin(CardView cardView) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            cardView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // TYPE_PROG_VIEW and any unknown type reach the final branch and get the progress layout.
        if (viewType == TV_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_recycler_list_item_for_tv, parent, false);
            viewHolder = new LiveTVRecyclerAdapter.BannerTypeViewHolder(view);
        } else if (viewType == FACEBOOK_AD_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_layout_single_new, parent, false);
            viewHolder = new LiveTVRecyclerAdapter.FacebookAdsHolder(view);
        } else if (viewType == MV_NATIVE_VIDEO_AD_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobvista_nativevideo_recycleview_mediaview_item, parent, false);
            viewHolder = new MVNativeVideoViewHolder(view);
        } else if (viewType == HEADER_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_list_header_layout_single, parent, false);
            viewHolder = new LiveTVRecyclerAdapter.HeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new LiveTVRecyclerAdapter.ProgressViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LiveTVRecyclerAdapter.BannerTypeViewHolder) {

            final LiveTVRecyclerAdapter.BannerTypeViewHolder bannerHolder = (LiveTVRecyclerAdapter.BannerTypeViewHolder) holder;

            // Html.fromHtml renders markup and entities in the channel name instead of showing
            // them literally.
            bannerHolder.mTextViewTitle.setText(Html.fromHtml(tvList.get(position).getContentName()));
            Glide.with(DONApplication.getInstance())
                    .load(tvList.get(position).getImageUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(bannerHolder.mImageViewbanner);

            // The share button is hidden in the holder constructor; a tap on it only records an
            // analytics event.
            bannerHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DONApplication.getInstance().trackEvent("Share", "LiveTV", tvList.get(position).getContentName());
                }
            });

            bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the player for this entry, passing its title, content URL and id, with
                    // isLiveTV set to true.
                    Intent i = new Intent(mContext, VideoPlayActivity.class);
                    i.putExtra("title", tvList.get(position).getContentName());
                    i.putExtra("contentUrl", tvList.get(position).getContentUrl());
                    i.putExtra("contentId", tvList.get(position).getContentId());
                    i.putExtra("isLiveTV", true);
                    mContext.startActivity(i);
                }
            });
        } else if (holder instanceof LiveTVRecyclerAdapter.FacebookAdsHolder) {
            FacebookAdsHolder adHolder = (FacebookAdsHolder) holder;

            // The ad text and both images come from the entry's Facebook native ad, with the
            // default image shown while loading and on error.
            adHolder.mAdTitle.setText(tvList.get(position).getNativeAd().getAdTitle());
            adHolder.mAdDesc.setText(tvList.get(position).getNativeAd().getAdSubtitle());
            adHolder.mAdCallToAction.setText(tvList.get(position).getNativeAd().getAdCallToAction());

            Glide.with(DONApplication.getInstance())
                    .load(tvList.get(position).getNativeAd().getAdCoverImage().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(adHolder.mAdImage);
            Glide.with(DONApplication.getInstance())
                    .load(tvList.get(position).getNativeAd().getAdIcon().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(adHolder.mAdIcon);

            // A new AdChoicesView is added on each bind of this holder, replacing any earlier one.
            for (int i = adHolder.layout.getChildCount() - 1; i >= 0; i--) {
                // Walking from the last child backwards keeps the indexes of children not yet
                // visited valid when one is removed.
                if (adHolder.layout.getChildAt(i) instanceof AdChoicesView) {
                    adHolder.layout.removeViewAt(i);
                }
            }
            AdChoicesView adChoicesView = new AdChoicesView(mContext, tvList.get(position).getNativeAd(), true);
            adHolder.layout.addView(adChoicesView);

            // Registers the whole item view, so taps anywhere on it go to the ad SDK.
            tvList.get(position).getNativeAd().registerViewForInteraction(adHolder.mView);
        } else if (holder instanceof MVNativeVideoViewHolder) {
            MVNativeVideoViewHolder adHolder = (MVNativeVideoViewHolder) holder;
            // The stored Mobvista ad is cast to Campaign; an entry holding any other type throws
            // ClassCastException here.
            Campaign object = (Campaign)tvList.get(position).getMvNativeVideoAd();
            Campaign cont = (Campaign)object;
            adHolder.bindView(cont);
        }else if (!(holder instanceof HeaderHolder)) {
            ((LiveTVRecyclerAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Checks in a fixed order: Facebook ad, Mobvista video ad, header, then null for the
        // progress footer, otherwise a TV banner. An entry flagged as both header and Facebook ad
        // becomes FACEBOOK_AD_VIEW. The null checks keep the flag calls from running on the footer
        // placeholder.
        return ((tvList.get(position) != null && tvList.get(position).isFacebookNativeAd()) ? FACEBOOK_AD_VIEW : (tvList.get(position) != null && tvList.get(position).isMVNativeVideoAd()) ? MV_NATIVE_VIDEO_AD_VIEW : (tvList.get(position) != null && tvList.get(position).isHeader()) ? HEADER_VIEW : (tvList.get(position) == null) ? TYPE_PROG_VIEW : TV_VIEW);
    }

    @Override
    public int getItemCount() {
        // Null footer entries count as items, so the progress row is part of the list itself.
        return tvList.size();
    }

    /**
     * Header rows carry no bound data, and onBindViewHolder leaves them untouched.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // progress_item's progressBar1 must exist, because binding sets it indeterminate
            // without a null check.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    class BannerTypeViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView mImageViewbanner;
        public final TextView mTextViewTitle;
        public final ImageView mShareBtn;

        public BannerTypeViewHolder(View view) {
            super(view);
            mView = view;
            mImageViewbanner = (ImageView) view.findViewById(R.id.imageViewBanner);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);

            // Live TV cards hide the share button, so its listener set in onBindViewHolder cannot
            // be reached through the card.
            mShareBtn.setVisibility(View.GONE);
            final CardView mCardView = (CardView) view.findViewById(R.id.cardView);
            setPaddindAndMargin(mCardView);
        }
    }

    class FacebookAdsHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView mAdImage, mAdIcon;
        public final TextView mAdTitle, mAdDesc, mAdCallToAction;
        public final RelativeLayout layout;

        public FacebookAdsHolder(View view) {
            super(view);
            mView = view;
            mAdImage = (ImageView) view.findViewById(R.id.ad_image);
            mAdIcon = (ImageView) view.findViewById(R.id.ad_image_icon);
            mAdTitle = (TextView) view.findViewById(R.id.ad_title);
            mAdDesc = (TextView) view.findViewById(R.id.ad_description);
            mAdCallToAction = (TextView) view.findViewById(R.id.txt_ad_call_to_action);

            // Container into which onBindViewHolder adds the AdChoicesView.
            layout = (RelativeLayout) view.findViewById(R.id.layout);

            final CardView mCardView = (CardView) view.findViewById(R.id.cardView);

            setPaddindAndMargin(mCardView);
        }
    }

    /**
     * Holds the views of a Mobvista native video ad item.
     */
    private class MVNativeVideoViewHolder extends RecyclerView.ViewHolder{
        private MVMediaView mMediaview ;
        private ImageView mIvIcon ;
        private TextView mTvAppName ;
        private TextView mTvCta ;
        private TextView mTvAppDesc ;
        private StarLevelLayoutView mStarLayout ;
        public MVNativeVideoViewHolder(View itemView) {
            super(itemView);
            mMediaview = (MVMediaView)itemView.findViewById(R.id.mobvista_mediaview);
            // Records each media view that is created in the set shared by the whole adapter.
            if (mediaViewSet != null) {
                mediaViewSet.add(mMediaview);
            }
            mIvIcon = (ImageView) itemView.findViewById(R.id.mobvista_feeds_icon);
            mTvAppName = (TextView) itemView.findViewById(R.id.mobvista_feeds_app_name);
            mTvCta = (TextView) itemView.findViewById(R.id.mobvista_feeds_tv_cta);
            mTvAppDesc = (TextView) itemView.findViewById(R.id.mobvista_feeds_app_desc);
            mStarLayout = (StarLevelLayoutView) itemView.findViewById(R.id.mobvista_feeds_star);
        }

        public void bindView(Campaign campaign) {
            mMediaview.setNativeAd(campaign);
            // The icon loads asynchronously through ImageLoadTask and is skipped when the URL is
            // null or empty.
            if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                new ImageLoadTask(campaign.getIconUrl()) {
                    @Override
                    public void onRecived(Drawable result) {
                        mIvIcon.setImageDrawable(result);
                    }
                }.execute();
            }
            String appName = campaign.getAppName();
            // Decodes only the &amp; entity, so "Tom &amp; Jerry" becomes "Tom & Jerry"; the app
            // name must be non-null here.
            appName = appName.replace("&amp;", "&");
            mTvAppName.setText(appName);
            // Concatenating with an empty string turns the description into text, so a null
            // description appears as "null".
            mTvAppDesc.setText(""+campaign.getAppDesc());
            mTvCta.setText(campaign.getAdCall());
            // The rating is truncated, not rounded: 4.7 becomes 4 stars.
            int rating = (int) campaign.getRating();
            mStarLayout.setRating(rating);
            // Registration goes through the static handle in MainActivity, which must be set
            // before any video ad row is bound.
            MainActivity.mNativeVideoHandle.registerView(itemView, campaign);
        }
    }
}
