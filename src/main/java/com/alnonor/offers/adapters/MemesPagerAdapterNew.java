/*
 * Feeds a scrolling list of memes that also carries inline Facebook native ads and a loading
 * spinner. getItemViewType picks the row kind per position. A null entry becomes the spinner, an
 * entry flagged as a native ad becomes an ad card, and anything else becomes a meme card. Meme
 * rows load a still image or a GIF through Glide and show the liked state stored in the app
 * database. They also handle like and share taps. Ad rows fill their text and images from the
 * entry's NativeAd and attach a fresh AdChoicesView. They then register the row so the ad SDK
 * handles its interactions.
 */
package com.alnonor.offers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.alnonor.offers.beans.Meme;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.AdChoicesView;
import com.felipecsl.gifimageview.library.GifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class MemesPagerAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE2 = 0;
    private List<Meme> memesList;
    private static final int TYPE_PROG_VIEW = 1;
    private static final int FACEBOOK_AD_VIEW = 2;
    /**
     * Static, so it is shared across instances. A share tap sets it to the tapped meme's content
     * URL.
     */
    protected static String shareUrl;
    /**
     * Shared by every instance and set by each constructor. It is used for card margins, view
     * creation and the like call.
     */
    private static Context mContext;
    /**
     * Holds the screen width in pixels, read from the display metrics in the constructor.
     */
    int widthDevice = 0;
    DisplayMetrics metrics;

    public MemesPagerAdapterNew(Context context, List<Meme> items) {
        memesList = items;
        mContext = context;

        // The context must be an Activity, because the cast to Activity that reads the window's
        // display metrics throws ClassCastException for any other context.
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthDevice = metrics.widthPixels;
    }

    /**
     * Below API 21 the card gets MATCH_PARENT by WRAP_CONTENT params with 3dp left, top and right
     * margins and a 2dp bottom margin. Pixel values use density times dp plus 0.5, truncated. From
     * Lollipop on, nothing changes.
     */
    private static void setPaddindAndMargin(CardView mCardView) {

        final float scale = mContext.getResources().getDisplayMetrics().density;

        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);

            mCardView.setLayoutParams(params);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // The three branches match the codes getItemViewType returns: 1 for the spinner, 2 for an
        // ad card, and anything else for a meme card.
        if (viewType == TYPE_PROG_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        } else if (viewType == FACEBOOK_AD_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ads_layout_single_new, parent, false);

            vh = new FacebookAdsHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.memes_single_item, parent, false);

            vh = new ItemViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holderItem = (ItemViewHolder) viewHolder;

            final String imageUrl = memesList.get(position).getContent();

            // Both views get their visibility set on every bind because a recycled holder may have
            // last shown the other kind. For GIFs the default image is set first, so the previous
            // row's picture is not visible while Glide loads.
            if (!memesList.get(position).isGif()) {
                holderItem.imageView.setVisibility(View.VISIBLE);
                holderItem.mBannerImageGif.setVisibility(View.GONE);

                Glide.with(DONApplication.getInstance())
                        .load(imageUrl)
                        .into(holderItem.imageView);
            } else {
                holderItem.imageView.setVisibility(View.GONE);
                holderItem.mBannerImageGif.setVisibility(View.VISIBLE);
                holderItem.mBannerImageGif.setImageResource(R.drawable.default_image_300_200);

                Glide.with(DONApplication.getInstance())
                        .load(imageUrl)
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.default_image_300_200)
                        .error(R.drawable.default_image_300_200)
                        .into(holderItem.mBannerImageGif);
            }

            final String memesId = memesList.get(position).getId();
            // The liked flag is read once at bind time and captured as final. The click handler
            // uses this snapshot, and the icon reflects it until the row is bound again.
            final boolean isLiked = DONApplication.getInstance().getDONDatabase().isMemesLiked(memesId);

            if (isLiked) {
                holderItem.imageViewLike.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
            } else {
                holderItem.imageViewLike.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
            }

            holderItem.imageViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only when the snapshot says not liked does a tap switch the icon and report
                    // a like of type image through Utils. It also records the like locally under
                    // the current user id. The analytics event fires on every tap either way.
                    if (!isLiked) {
                        holderItem.imageViewLike.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);

                        Utils.markLikeOrDisLikeSocial(mContext, memesList.get(position).getId(), "image",
                                "like");

                        DONApplication.getInstance()
                                .getDONDatabase()
                                .setMemesLiked(Preferences.getUserId(mContext), memesId);
                    }

                    DONApplication.getInstance().trackEvent("Like", "Memes", memesList.get(position).getContent());
                }
            });

            holderItem.imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A share tap only records the URL in the static shareUrl and logs an event;
                    // this listener starts no share action itself.
                    shareUrl = imageUrl;

                    DONApplication.getInstance().trackEvent("Share", "Memes", memesList.get(position).getContent());
                }
            });

        } else if (viewHolder instanceof FacebookAdsHolder) {

            FacebookAdsHolder holderFb = (FacebookAdsHolder) viewHolder;

            holderFb.mAdTitle.setText(memesList.get(position).getNativeAd().getAdTitle());
            holderFb.mAdDesc.setText(memesList.get(position).getNativeAd().getAdSubtitle());
            holderFb.mAdCallToAction.setText(memesList.get(position).getNativeAd().getAdCallToAction());

            Glide.with(DONApplication.getInstance())
                    .load(memesList.get(position).getNativeAd().getAdCoverImage().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(holderFb.mAdImage);

            Glide.with(DONApplication.getInstance())
                    .load(memesList.get(position).getNativeAd().getAdIcon().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(holderFb.mAdIcon);

            // A recycled ad holder may still hold the AdChoicesView from its previous ad. Removing
            // it before adding the new one keeps just one badge in the layout.
            if (holderFb.adChoicesView != null) {
                holderFb.layout.removeView(holderFb.adChoicesView);
            }
            AdChoicesView adChoicesView = new AdChoicesView(mContext, memesList.get(position).getNativeAd(), true);
            holderFb.layout.addView(adChoicesView);
            holderFb.adChoicesView = adChoicesView;

            // Registers the whole row view, so taps anywhere on the card go to the native ad.
            memesList.get(position).getNativeAd().registerViewForInteraction(holderFb.mView);

        } else {
            ProgressViewHolder progressHolder =
                    (ProgressViewHolder) viewHolder;
            progressHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its adapter. It caches the
     * ad card's image, icon, texts and container, and it keeps the current AdChoicesView so the
     * next bind can remove it.
     */
    class FacebookAdsHolder extends RecyclerView.ViewHolder {

        public final ImageView mAdImage, mAdIcon;
        public final TextView mAdTitle, mAdDesc, mAdCallToAction;

        public final RelativeLayout layout;
        public final View mView;
        AdChoicesView adChoicesView;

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
     * Writes the bitmap as a PNG into the public Downloads directory, with a name made unique by
     * the current time in milliseconds. mkdirs creates the directory if it is missing. PNG is
     * lossless, so the quality of 90 has no effect. Any exception is printed and swallowed. The
     * method returns the File object, which is null only if it failed before the File was built.
     */
    public static File getLocalBitmapUri(Bitmap bmp) {
        File file = null;
        try {
            file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "DON_memes" + System.currentTimeMillis() + ".png");

            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    @Override
    public int getItemCount() {
        return memesList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The null check must come first, since calling isFacebookNativeAd on a null entry would
        // throw. For example, null gives 1, an ad entry gives 2, and a normal meme gives 0.
        if (memesList.get(position) != null &&
                memesList.get(position).isFacebookNativeAd()) {

            return FACEBOOK_AD_VIEW;

        } else if (memesList.get(position) == null) {
            return TYPE_PROG_VIEW;
        } else {
            return VIEW_TYPE2;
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
     * The itemView field hides the ViewHolder field of the same name, but both refer to the same
     * inflated row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        TextView title;
        ImageView imageView, imageViewLike, imageViewShare;
        GifImageView mBannerImageGif;
        LinearLayout playIcon;
        ProgressBar gifProgress;

        public ItemViewHolder(View view) {
            super(view);
            itemView = view;

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageViewLike = (ImageView) itemView.findViewById(R.id.imageViewLike);
            imageViewShare = (ImageView) itemView.findViewById(R.id.imageViewShare);
            title = (TextView) itemView.findViewById(R.id.title);
            mBannerImageGif = (GifImageView) itemView.findViewById(R.id.banner_image_gif);

            CardView mCardView = (CardView) view.findViewById(R.id.cardView);

            // Applies the pre-Lollipop card margins once per holder rather than on every bind.
            setPaddindAndMargin(mCardView);
        }
    }
}
