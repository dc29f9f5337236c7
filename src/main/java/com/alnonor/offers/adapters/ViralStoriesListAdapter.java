/*
 * Feeds a RecyclerView with mixed rows built from a list of ViralStory items. Stories, contests,
 * session bonuses, referral bonuses and offers share one banner layout, Facebook native ads get
 * their own row, and null entries show a loading spinner. getItemViewType picks the row kind from
 * each item, onCreateViewHolder inflates the matching layout, and onBindViewHolder splits banner
 * rows again on the item's info type. Banner rows can also host two horizontal carousels: one of
 * sources on row 0, and one of offers on the row held in galleryPosition, which moves from 1 to 2
 * once an ad row has been bound. Taps open ViralStoriesDetailActivity after handing the whole list
 * to the application object, and taps and shares are reported through DONApplication.trackEvent.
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

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.ViralStoriesDetailActivity;
import com.alnonor.offers.activities.ViralStorySourceActivity;
import com.alnonor.offers.beans.ViralStory;
import com.alnonor.offers.beans.ViralStoryContent;
import com.alnonor.offers.fragments.ViralStoriesFragment;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.AdChoicesView;

import java.util.ArrayList;

/**
 * Adapter over a caller-owned list in which each entry's content decides both the row layout and
 * the fields that are bound. Binding relies on shared state outside the adapter: the
 * DONApplication flags, the DataParser source lists, the ViralStoriesFragment offers list and the
 * language preference.
 */
public class ViralStoriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType chooses among these values. onCreateViewHolder inflates the banner or ad
     * layout only for TYPE_BANNER_VIEW or FACEBOOK_AD_VIEW, and any other value gets the progress
     * layout.
     */
    private static final int TYPE_PROG_VIEW  = 2, TYPE_BANNER_VIEW = 0, FACEBOOK_AD_VIEW  = 3;
    /**
     * Static, so each new adapter replaces the context for every instance. The static margin
     * helpers read screen density from it, which means an adapter must have been constructed
     * before any holder is created.
     */
    private static Context mContext;
    /**
     * The caller's list reference is kept as it is, so entries the caller later appends are read
     * from the same list. A null entry stands for the loading row, and its size is the item count.
     */
    private ArrayList<ViralStory> mCouponsDataList;
    /**
     * Written as a side effect of binding: set true when row 0 binds outside the isViralStoriesHit
     * mode, and set false when the offers carousel is filled.
     */
    private boolean isAppsOffersGalleryVisible;
    /**
     * Row that may show the offers carousel. It starts at 1 and is set to 2 the first time a
     * Facebook ad row is bound, and it never returns to 1 within this adapter's life.
     */
    private int galleryPosition = 1;

    public ViralStoriesListAdapter(Context context, ArrayList<ViralStory> data) {
        mContext = context;
        this.mCouponsDataList = data;
    }

    /**
     * Gives the card explicit margins below API 21 only: 3dp on the left, top and right, and 2dp
     * at the bottom. On newer releases the card keeps the layout params from its XML. The density
     * scale converts dp to whole pixels by adding 0.5 and truncating. At density 1.5, 3dp gives
     * 4.5 + 0.5 = 5px and 2dp gives 3.0 + 0.5 = 3px.
     */
    private static void setPaddindAndMarginForRelativeLayout(CardView mCardView){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int paddingLeft_4dp = (int) (4 * scale + 0.5f);
        int paddingTop_3dp = (int) (3 * scale + 0.5f);
        int paddingBottom_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The params are replaced only inside this check, so on API 21 and above the method
        // changes nothing.
        if(android.os.Build.VERSION.SDK_INT < 21) {
            params.setMargins(paddingTop_3dp, paddingTop_3dp, paddingTop_3dp,paddingBottom_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    /**
     * Same margins and API-level check as the RelativeLayout variant. It builds
     * LinearLayout.LayoutParams and is used for the banner row's card.
     */
    private static void setPaddindAndMarginForLinearLayout(CardView mCardView){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int paddingLeft_4dp = (int) (4 * scale + 0.5f);
        int paddingTop_3dp = (int) (3 * scale + 0.5f);
        int paddingBottom_2dp = (int) (2 * scale + 0.5f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(android.os.Build.VERSION.SDK_INT < 21) {
            params.setMargins(paddingTop_3dp, paddingTop_3dp, paddingTop_3dp,paddingBottom_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    /**
     * Maps view types to layouts. The banner type gets the news banner item, the ad type gets the
     * native ad item, and every other type gets the progress item. A null return is therefore not
     * possible.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType == TYPE_BANNER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_recycler_list_item_for_news_lts, parent, false);
            holder = new BannerTypeViewHolder(view);
        } else if(viewType == FACEBOOK_AD_VIEW){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_layout_single_new, parent, false);
            holder = new FacebookAdsHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    /**
     * Binds a row according to its holder class. For banner rows it first decides the visibility
     * of both carousels, then fills the card based on the item's info type. Every visibility and
     * listener is set on each bind because RecyclerView reuses holders between positions.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Banner rows set the visibility of both carousels before any content is bound. A holder
        // recycled from row 0 or from the gallery row would otherwise keep showing its carousel at
        // another position.
        if(holder instanceof BannerTypeViewHolder) {
            BannerTypeViewHolder bannerHolder = (BannerTypeViewHolder) holder;

            try {
                // The sources carousel appears only on row 0, and only when
                // DONApplication.isViralStoriesHit is false. The same flag later switches the
                // analytics labels used for taps and shares.
                if (position == 0 && !DONApplication.isViralStoriesHit) {
                    isAppsOffersGalleryVisible=true;
                    // The English source list serves the languages "", "en", "ta" and "be". With
                    // position fixed at 0, the check against list size just requires a non-empty
                    // list.
                    if (DataParser.viralSourceEnglishList != null && DataParser.viralSourceEnglishList.size() > 0 && position < DataParser.viralSourceEnglishList.size()
                            && (Preferences.getNewsLanguage().equals("") || Preferences.getNewsLanguage().equals("en") || Preferences.getNewsLanguage().equals("ta") || Preferences.getNewsLanguage().equals("be"))) {

                        // A new source adapter and horizontal LinearLayoutManager are created on
                        // every bind of row 0, so the carousel is rebuilt each time the row comes
                        // back on screen.
                        ViralSourceAdapter itemListDataAdapter = new ViralSourceAdapter(mContext, DataParser.viralSourceEnglishList);

                        bannerHolder.layout_source.setVisibility(View.VISIBLE);
                        bannerHolder.recycler_view_list.setHasFixedSize(true);
                        bannerHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        bannerHolder.recycler_view_list.setAdapter(itemListDataAdapter);
                    } else if (DataParser.viralSourceHindiList != null && DataParser.viralSourceHindiList.size() > 0 && position < DataParser.viralSourceHindiList.size()
                            && Preferences.getNewsLanguage().equals("hi")) {

                        ViralSourceAdapter itemListDataAdapter = new ViralSourceAdapter(mContext, DataParser.viralSourceHindiList);

                        bannerHolder.layout_source.setVisibility(View.VISIBLE);
                        bannerHolder.recycler_view_list.setHasFixedSize(true);
                        bannerHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        bannerHolder.recycler_view_list.setAdapter(itemListDataAdapter);
                    } else {
                        bannerHolder.layout_source.setVisibility(View.GONE);
                    }
                } else {
                    bannerHolder.layout_source.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                bannerHolder.layout_source.setVisibility(View.GONE);
                e.printStackTrace();
            }


            try {
                // The offers carousel follows galleryPosition. Before any ad row binds this is row
                // 1. After an ad row binds it is row 2, which keeps the carousel below an ad
                // placed early in the list.
                if (position == galleryPosition && !DONApplication.isViralStoriesHit) {

                    // The carousel shows only when the fragment's offers list is non-null and
                    // non-empty. ViralOfferAdapter receives only the context, not this list.
                    if(ViralStoriesFragment.viralStoriesOffersList != null && ViralStoriesFragment.viralStoriesOffersList.size() > 0) {
                        isAppsOffersGalleryVisible=false;
                        ViralOfferAdapter itemListDataAdapter = new ViralOfferAdapter(mContext);

                        bannerHolder.layout_source_offers.setVisibility(View.VISIBLE);
                        bannerHolder.recycler_view_list_offers.setHasFixedSize(true);
                        bannerHolder.recycler_view_list_offers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        bannerHolder.recycler_view_list_offers.setAdapter(itemListDataAdapter);
                    }else{
                        bannerHolder.layout_source_offers.setVisibility(View.GONE);
                    }
                }else {
                    bannerHolder.layout_source_offers.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                bannerHolder.layout_source_offers.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // Dispatch on info type, compared case-insensitively, across "story", "contest",
            // "session_bonus", "referal_bonus" and "offer". A value matching none of them sets no
            // row content or click listener in this bind. A null info type throws here, since the
            // call is outside any try block.
            if(mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("story")) {
                // Text-only mode is used when the user has turned image loading off and the device
                // is not on Wi-Fi. Image loading turned on, or a Wi-Fi connection, shows the image
                // card.
                if (!Preferences.getloadItemImageStatus(mContext) && !Utils.isWifiNetwork(mContext)){
                    bannerHolder.mCardViewNoImg.setVisibility(View.VISIBLE);
                    bannerHolder.mCardView.setVisibility(View.GONE);

                    // Hindi titles go through replaceUniCode, and all other languages go through
                    // replaceSpecialChar with "en". The result is then parsed as HTML.
                    if(Preferences.getNewsLanguage().equals("hi")) {
                        bannerHolder.mTextViewNoImgTitle.setText(Html.fromHtml(Utils.replaceUniCode(mCouponsDataList.get(position).getTitle())));
                    }else {
                        bannerHolder.mTextViewNoImgTitle.setText(Html.fromHtml(Utils.replaceSpecialChar(mCouponsDataList.get(position).getTitle(), "en")));
                    }


                    try {
                        // The description comes from the first content block's head when it isn't
                        // blank, or else from the second block's head. If both are blank or
                        // missing, the description text is not set in this bind. The catch covers
                        // a null head and a content entry that is not a ViralStoryContent.
                        if (mCouponsDataList.get(position).getContent() != null && mCouponsDataList.get(position).getContent().size() > 0 && !((ViralStoryContent) mCouponsDataList.get(position).getContent().get(0)).getHead().trim().isEmpty()) {
                            bannerHolder.mTextViewNoImgDesc.setText(Html.fromHtml(Utils.replaceUniCode(((ViralStoryContent) mCouponsDataList.get(position).getContent().get(0)).getHead())));
                        } else if(mCouponsDataList.get(position).getContent() != null && mCouponsDataList.get(position).getContent().size() > 1 && !((ViralStoryContent) mCouponsDataList.get(position).getContent().get(1)).getHead().trim().isEmpty()){
                            bannerHolder.mTextViewNoImgDesc.setText(Html.fromHtml(Utils.replaceUniCode(((ViralStoryContent) mCouponsDataList.get(position).getContent().get(1)).getHead())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The source title is HTML-parsed directly, without the Unicode or
                    // special-character replacement applied to the title.
                    bannerHolder.mTextViewNoImgSource.setText(Html.fromHtml(mCouponsDataList.get(position).getSourceTitle()));

                    String url = mCouponsDataList.get(position).getSourceIcon();
                    // A source icon URL counts as present only when it is non-null, non-empty and
                    // not the text "null" in any letter case. Otherwise the logo view is hidden
                    // rather than left showing a placeholder.
                    if (url != null && !url.equalsIgnoreCase("null") && !url.isEmpty()) {
                        bannerHolder.mImageViewNoImgLogo.setVisibility(View.VISIBLE);
                        Glide.with(DONApplication.getInstance())
                                .load(url)
                                .animate(android.R.anim.fade_in)
                                .error(R.drawable.ic_launcher)
                                .placeholder(R.drawable.ic_launcher)
                                .into(bannerHolder.mImageViewNoImgLogo);
                    } else {
                        bannerHolder.mImageViewNoImgLogo.setVisibility(View.GONE);
                    }
                } else {
                    // Image-card mode turns the logo and share button back on, because contest,
                    // bonus and offer rows hide them and holders are shared across every info
                    // type.
                    bannerHolder.mCardView.setVisibility(View.VISIBLE);
                    bannerHolder.mCardViewNoImg.setVisibility(View.GONE);

                    bannerHolder.mImageViewLogo.setVisibility(View.VISIBLE);
                    bannerHolder.mShareBtn.setVisibility(View.VISIBLE);

                    if(Preferences.getNewsLanguage().equals("hi")) {
                        bannerHolder.mTextViewTitle.setText(Html.fromHtml(Utils.replaceUniCode(mCouponsDataList.get(position).getTitle())));
                    }else {
                        bannerHolder.mTextViewTitle.setText(Html.fromHtml(Utils.replaceSpecialChar(mCouponsDataList.get(position).getTitle(), "en")));
                    }

                    // FIT_XY stretches the banner image to fill the view exactly, ignoring its
                    // aspect ratio.
                    bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    String url = mCouponsDataList.get(position).getSourceIcon();
                    if (url != null && !url.equalsIgnoreCase("null") && !url.isEmpty()) {
                        bannerHolder.mImageViewLogo.setVisibility(View.VISIBLE);
                        Glide.with(DONApplication.getInstance())
                                .load(url)
                                .animate(android.R.anim.fade_in)
                                .error(R.drawable.ic_launcher)
                                .placeholder(R.drawable.default_image_150_150)
                                .into(bannerHolder.mImageViewLogo);
                    } else {
                        bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                    }

                    // The banner image comes from the first content block, when there is one.
                    String imageUrl = (mCouponsDataList.get(position).getContent() != null && mCouponsDataList.get(position).getContent().size() > 0) ? ((ViralStoryContent) mCouponsDataList.get(position).getContent().get(0)).getImage() : null;
                    // When there is a banner image, gradient tint drawables go on the top and
                    // bottom overlays. Without one, the overlays get a flat tint colour and a
                    // bundled image is shown instead.
                    if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.isEmpty()) {
                        bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                        bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                        Glide.with(DONApplication.getInstance())
                                .load(imageUrl)
                                .animate(android.R.anim.fade_in)
                                .error(R.drawable.default_image_300_200)
                                .placeholder(R.drawable.default_image_300_200)
                                .into(bannerHolder.mImageView);

                    } else {
                        bannerHolder.topTintLayout.setBackgroundResource(R.color.tint);
                        bannerHolder.bottomTintLayout.setBackgroundResource(R.color.tint);
                        // The fallback picture rotates through five bundled images by position.
                        // Position 7 gives 7 % 5 = 2, so image_3, and position 10 gives 0, so
                        // image_1. The same rotation is repeated in each info-type branch below.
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

                    // The share listener reads the item at the position captured during this bind,
                    // at the moment of the click. It builds the message through
                    // getViralStoryShareText, then reports the event under "viralStory" or "Viral
                    // Sources Carousel" depending on isViralStoriesHit.
                    bannerHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Utils.openShareDialog(mContext, "Exiting Viral Story for you from DON!", getViralStoryShareText(mCouponsDataList.get(position).getTitle(), mCouponsDataList.get(position).getStory_id(), mCouponsDataList.get(position).getSourceUrl()), null, false);
                                if (!DONApplication.isViralStoriesHit) {
                                    DONApplication.getInstance().trackEvent("Share", "viralStory", mCouponsDataList.get(position).getTitle());
                                }else{
                                    DONApplication.getInstance().trackEvent("Share", "Viral Sources Carousel", mCouponsDataList.get(position).getTitle());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Story taps store the whole list on the application object before starting the
                // detail activity. The passed position then indexes into that same list. Extras
                // carry the story id, source URL and info type. The tracking category depends on
                // isViralStoriesHit: the carousel case uses ViralStorySourceActivity.source as the
                // action.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, ViralStoriesDetailActivity.class);
                            DONApplication.getInstance().setViralStoriesList(mCouponsDataList);
                            intent.putExtra("position", position);
                            intent.putExtra("content_id", mCouponsDataList.get(position).getStory_id());
                            intent.putExtra("source_url", mCouponsDataList.get(position).getSourceUrl());
                            intent.putExtra("info_type", mCouponsDataList.get(position).getInfo_type());

                            context.startActivity(intent);
                            String title = mCouponsDataList.get(position).getTitle();
                            String Ids = mCouponsDataList.get(position).getStory_id();
                            if (!DONApplication.isViralStoriesHit) {
                                DONApplication.getInstance().trackEvent("Social Tab", "Viral Stories Tab", title + "," + Ids);
                            }else{
                                DONApplication.getInstance().trackEvent("Viral Sources Carousel", ViralStorySourceActivity.source, title + "," + Ids);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }else if(mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("contest")) {
                // Contest rows always use the image card, with no logo, share button or hit count.
                // The title is the contest question, with Unicode replacement and without HTML
                // parsing.
                bannerHolder.mCardView.setVisibility(View.VISIBLE);
                bannerHolder.mCardViewNoImg.setVisibility(View.GONE);

                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                bannerHolder.mShareBtn.setVisibility(View.GONE);
                bannerHolder.mTextViewHits.setVisibility(View.GONE);

                bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getQuestion()));

                bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The banner image comes from the contest image URL, using the same present-URL
                // test as stories: non-null, non-empty and not "null".
                String url1 = mCouponsDataList.get(position).getContest_image();
                if (url1 != null && !url1.equalsIgnoreCase("null") && !url1.isEmpty()) {
                    bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    Glide.with(DONApplication.getInstance()).load(url1)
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

                // Contest taps pass the contest id as content_id together with the position, and
                // omit the source URL and info type extras that story taps send.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, ViralStoriesDetailActivity.class);
                            DONApplication.getInstance().setViralStoriesList(mCouponsDataList);
                            intent.putExtra("position", position);
                            intent.putExtra("content_id", mCouponsDataList.get(position).getContest_id());

                            context.startActivity(intent);
                            DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab", mCouponsDataList.get(position).getQuestion());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }else if(mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("session_bonus")) {
                // Session bonus rows follow the contest layout but take their title from the
                // session title and their banner image from the item's image URL.
                bannerHolder.mCardView.setVisibility(View.VISIBLE);
                bannerHolder.mCardViewNoImg.setVisibility(View.GONE);

                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                bannerHolder.mShareBtn.setVisibility(View.GONE);
                bannerHolder.mTextViewHits.setVisibility(View.GONE);

                bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getSession_title()));

                bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String url1 = mCouponsDataList.get(position).getImage();
                if (url1 != null && !url1.equalsIgnoreCase("null") && !url1.isEmpty()) {
                    bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    Glide.with(DONApplication.getInstance()).load(url1)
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

                // Session bonus taps pass the item's generic id as content_id and track under the
                // "Session Bonus" label.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, ViralStoriesDetailActivity.class);
                            DONApplication.getInstance().setViralStoriesList(mCouponsDataList);
                            intent.putExtra("content_id", mCouponsDataList.get(position).getId());
                            intent.putExtra("position", position);

                            context.startActivity(intent);
                            DONApplication.getInstance().trackEvent("Offers Tab", "Session Bonus", mCouponsDataList.get(position).getSession_title());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }else if(mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("referal_bonus")) {
                // Referral bonus rows take their title and image from the referral fields. They
                // otherwise match the contest and session bonus rows.
                bannerHolder.mCardView.setVisibility(View.VISIBLE);
                bannerHolder.mCardViewNoImg.setVisibility(View.GONE);

                bannerHolder.mImageViewLogo.setVisibility(View.GONE);
                bannerHolder.mShareBtn.setVisibility(View.GONE);
                bannerHolder.mTextViewHits.setVisibility(View.GONE);

                bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getRef_title()));

                bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String url1 = mCouponsDataList.get(position).getRef_image();
                if (url1 != null && !url1.equalsIgnoreCase("null") && !url1.isEmpty()) {
                    bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                    bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                    Glide.with(DONApplication.getInstance()).load(url1)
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

                // Referral taps pass the generic id as content_id and track under "Invite Friends"
                // with the referral title.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, ViralStoriesDetailActivity.class);
                            DONApplication.getInstance().setViralStoriesList(mCouponsDataList);
                            intent.putExtra("position", position);
                            intent.putExtra("content_id", mCouponsDataList.get(position).getId());

                            context.startActivity(intent);
                            DONApplication.getInstance().trackEvent("Offers Tab", "Invite Friends", mCouponsDataList.get(position).getRef_title());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }else if(mCouponsDataList.get(position).getInfo_type().equalsIgnoreCase("offer")) {

                // Offer rows use the same text-only test as stories: image loading off and no
                // Wi-Fi.
                if (!Preferences.getloadItemImageStatus(mContext) && !Utils.isWifiNetwork(mContext)){
                    bannerHolder.mCardViewNoImg.setVisibility(View.VISIBLE);
                    bannerHolder.mCardView.setVisibility(View.GONE);

                    bannerHolder.mTextViewNoImgTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getOffer_name()));
                    bannerHolder.mTextViewNoImgDesc.setText(Html.fromHtml(mCouponsDataList.get(position).getOffer_description()));

                    // Offer type "3" shows the item's button text when it isn't blank, and
                    // otherwise the register_now string. Every other offer type shows the install
                    // text. A null button text throws at trim here, since this code is not inside
                    // a try block.
                    if(mCouponsDataList.get(position).getOffer_type().equalsIgnoreCase("3")) {
                        String callToAction = mContext.getString(R.string.register_now);
                        if(!mCouponsDataList.get(position).getButton_text().trim().isEmpty()) {
                            callToAction = mCouponsDataList.get(position).getButton_text();
                        }

                        bannerHolder.mTextViewNoImgSource.setText(callToAction);
                    }else{
                        bannerHolder.mTextViewNoImgSource.setText(R.string.install_now_text);
                    }

                    // This logo load has no placeholder, error image or animation, unlike the
                    // source icon loads above.
                    Glide.with(DONApplication.getInstance())
                            .load(mCouponsDataList.get(position).getOffer_logo_url())
                            .into(bannerHolder.mImageViewNoImgLogo);
                } else {
                    bannerHolder.mCardView.setVisibility(View.VISIBLE);
                    bannerHolder.mCardViewNoImg.setVisibility(View.GONE);

                    // The offer logo is always shown and loaded, with no present-URL check. The
                    // share button and hit count are hidden.
                    bannerHolder.mImageViewLogo.setVisibility(View.VISIBLE);
                    bannerHolder.mShareBtn.setVisibility(View.GONE);
                    bannerHolder.mTextViewHits.setVisibility(View.GONE);

                    Glide.with(DONApplication.getInstance()).load(mCouponsDataList.get(position).getOffer_logo_url()).into(bannerHolder.mImageViewLogo);


                    bannerHolder.mTextViewTitle.setText(Utils.replaceUniCode(mCouponsDataList.get(position).getOffer_name()));

                    bannerHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The large banner image comes from the offer icon URL, while the small logo
                    // view uses the offer logo URL.
                    String url1 = mCouponsDataList.get(position).getOffer_icon_url();
                    if (url1 != null && !url1.equalsIgnoreCase("null") && !url1.isEmpty()) {
                        bannerHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
                        bannerHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                        Glide.with(DONApplication.getInstance()).load(url1)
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


                // Offer taps pass the offer id as content_id. The tracking call reads the session
                // title field of the offer item.
                bannerHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, ViralStoriesDetailActivity.class);
                            DONApplication.getInstance().setViralStoriesList(mCouponsDataList);
                            intent.putExtra("content_id", mCouponsDataList.get(position).getOffer_id());
                            intent.putExtra("position", position);

                            context.startActivity(intent);
                            DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab", mCouponsDataList.get(position).getSession_title());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

        } else if(holder instanceof FacebookAdsHolder) {
            // Ad rows take their title, subtitle, call-to-action text, cover image and icon from
            // the item's native ad object. Each access goes through getNativeAd, so the item must
            // carry a loaded ad whenever isFacebookNativeAd is true.
            FacebookAdsHolder adsHolder = (FacebookAdsHolder) holder;
            adsHolder.mAdTitle.setText(mCouponsDataList.get(position).getNativeAd().getAdTitle());
            adsHolder.mAdDesc.setText(mCouponsDataList.get(position).getNativeAd().getAdSubtitle());
            adsHolder.mAdCallToAction.setText(mCouponsDataList.get(position).getNativeAd().getAdCallToAction());

            Glide.with(DONApplication.getInstance())
                    .load(mCouponsDataList.get(position).getNativeAd().getAdCoverImage().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(adsHolder.mAdImage);

            Glide.with(DONApplication.getInstance())
                    .load(mCouponsDataList.get(position).getNativeAd().getAdIcon().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(adsHolder.mAdIcon);

            // The whole row is registered as the ad's clickable view, so the ad SDK handles taps
            // here rather than the adapter.
            mCouponsDataList.get(position).getNativeAd().registerViewForInteraction(adsHolder.mView);
            // The AdChoices badge is built for this ad and added to the row's layout on every
            // bind, replacing any earlier one.
            for (int i = adsHolder.layout.getChildCount() - 1; i >= 0; i--) {
                // Walking the children from last to first means that removeViewAt never shifts the
                // index of a child not yet checked.
                if (adsHolder.layout.getChildAt(i) instanceof AdChoicesView) {
                    adsHolder.layout.removeViewAt(i);
                }
            }
            AdChoicesView adChoicesView = new AdChoicesView(mContext, mCouponsDataList.get(position).getNativeAd(), true);
            adsHolder.layout.addView(adChoicesView);
            // After the first ad row binds, the offers carousel moves to row 2. If the ad sits at
            // row 1, the carousel appears on the next banner row, not on the ad.
            galleryPosition=2;

        }else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Counts every entry, including null loading rows and ad rows, because each one occupies a
     * position.
     */
    @Override
    public int getItemCount() {
        return mCouponsDataList.size();
    }

    public void viewCountChanged(String id) {
    }

    /**
     * Builds the share message as the title, a link, and then the localized "shared via" string
     * followed by the app's short URL. The app's own story link with the id is used only when the
     * web-link preference is on and the language is "en". Any other case uses the story's source
     * URL. If reading the preferences throws, the source-URL form is returned.
     */
    private String getViralStoryShareText(String title, String id, String sourceUrl) {
        try {
            if (Preferences.isDonWebLinkonViral() && Preferences.getNewsLanguage().equalsIgnoreCase("en")) {
                return title + "\nhttp://app.example/story/" + id + "\n\n" + mContext.getString(R.string.news_share_via) + Preferences.getDonShortUrl();
            } else {
                return title + "\n" + sourceUrl + "\n\n" + mContext.getString(R.string.news_share_via) + Preferences.getDonShortUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title + "\n" + sourceUrl + "\n\n" + mContext.getString(R.string.news_share_via) + Preferences.getDonShortUrl();
    }

    /**
     * A null entry becomes the progress row, and an entry flagged as a Facebook native ad becomes
     * the ad row. Every other entry is a banner row, whatever its info type.
     */
    @Override
    public int getItemViewType(int position) {
        return (mCouponsDataList.get(position) != null && mCouponsDataList.get(position).isFacebookNativeAd()) ? FACEBOOK_AD_VIEW
                : (mCouponsDataList.get(position) == null ? TYPE_PROG_VIEW : TYPE_BANNER_VIEW);
    }

    /**
     * Holds every view of the banner layout: the image card, the text-only card and both
     * carousels, one of which is shown per bind. The hit count is hidden once here, and the margin
     * helper is applied to the card.
     */
    class BannerTypeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CardView mCardView;
        public final ImageView mImageView;
        public final ImageView mImageViewLogo;
        public final TextView mTextViewTitle;
        public final TextView mTextViewHits;
        public final ImageView mLikeBtn;
        public final ImageView mDisLikeBtn;
        public final ImageView mShareBtn;
        public final RelativeLayout topTintLayout, bottomTintLayout;

        /**
         * The card and inner list for the sources carousel, shown only on row 0.
         */
        public final CardView layout_source;
        protected RecyclerView recycler_view_list;
        /**
         * The card and inner list for the offers carousel, shown only on row galleryPosition.
         */
        public final CardView layout_source_offers;
        protected RecyclerView recycler_view_list_offers;
        /**
         * The alternate text-only card, used when images are not being loaded.
         */
        public final CardView mCardViewNoImg;
        public final ImageView mImageViewNoImgLogo;
        public final TextView mTextViewNoImgTitle, mTextViewNoImgDesc, mTextViewNoImgSource, mTextViewPublishedNoImgDate;

        public BannerTypeViewHolder(View view) {
            super(view);
            mView = view;

            mCardView = view.findViewById(R.id.cardView);
            mImageView = view.findViewById(R.id.imageViewBanner);
            mImageViewLogo = view.findViewById(R.id.imageViewLogo);
            mTextViewTitle = view.findViewById(R.id.textViewTitle);
            mTextViewHits = view.findViewById(R.id.textviewViewsCount);
            mLikeBtn = view.findViewById(R.id.imageViewLike);
            mDisLikeBtn = view.findViewById(R.id.imageViewDisLike);
            mShareBtn = view.findViewById(R.id.imageViewShare);
            topTintLayout = view.findViewById(R.id.top_tint_layout);
            bottomTintLayout = view.findViewById(R.id.bottom_tint_layout);

            mTextViewHits.setVisibility(View.GONE);

            recycler_view_list = view.findViewById(R.id.recycler_view_list);
            layout_source = view.findViewById(R.id.recycler_view_list_layout);

            recycler_view_list_offers = view.findViewById(R.id.recycler_view_list_offers);
            layout_source_offers = view.findViewById(R.id.recycler_view_list_layout_offers);

            mImageViewNoImgLogo = view.findViewById(R.id.imageView_no_img_Logo);
            mTextViewNoImgTitle = view.findViewById(R.id.textView_no_img_Title);
            mTextViewNoImgDesc = view.findViewById(R.id.textView_no_img_Desc);
            mTextViewNoImgSource = view.findViewById(R.id.textView_no_img_Source);
            mTextViewPublishedNoImgDate = view.findViewById(R.id.published_no_img_date);
            mCardViewNoImg = view.findViewById(R.id.cardView_no_img);

            // Adjusts the card's margins through the static helper, which reads screen density
            // from the static mContext set by the adapter constructor.
            setPaddindAndMarginForLinearLayout((CardView) view.findViewById(R.id.cardView));
        }

    }

    /**
     * Row shown for null entries, holding only an indeterminate progress bar.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Views for a native ad row. The layout field is the container where onBindViewHolder swaps in
     * an AdChoices badge on each bind.
     */
    class FacebookAdsHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mAdImage;
        public final ImageView mAdIcon;
        public final TextView mAdTitle;
        public final TextView mAdDesc;
        public final TextView mAdCallToAction;
        public final RelativeLayout layout;

        public FacebookAdsHolder(View view) {
            super(view);
            mView = view;
            mAdImage = view.findViewById(R.id.ad_image);
            mAdIcon = view.findViewById(R.id.ad_image_icon);
            mAdTitle = view.findViewById(R.id.ad_title);
            mAdDesc = view.findViewById(R.id.ad_description);
            mAdCallToAction = view.findViewById(R.id.txt_ad_call_to_action);
            layout = view.findViewById(R.id.layout);
            // Uses the RelativeLayout variant of the margin helper for the ad card. Margins change
            // only below API 21.
            setPaddindAndMarginForRelativeLayout((CardView)view.findViewById(R.id.cardView));
        }
    }
}
