/*
 * Binds a list of JokesDetails to a RecyclerView that mixes three kinds of row: a null entry
 * becomes a loading spinner, an entry flagged as a Facebook native ad becomes an ad card, and any
 * other entry becomes a joke card. getItemViewType picks the kind for each position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it. The
 * constructor stores its context in a static field that every instance shares, and
 * setPaddindAndMargin reads that field while holders are built, so an adapter must exist before
 * any of its holders. Joke rows read and write like state through the application's database and
 * report likes and shares as tracked events.
 */
package com.alnonor.offers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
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
import com.alnonor.offers.beans.JokesDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.AdChoicesView;

import java.util.List;

/**
 * JokesAdapter is used to show set jokes item view
 */
public class JokesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The items to display in your RecyclerView
    private List<JokesDetails> jokesList;
    private static final int FACEBOOK_AD_VIEW = 2;
    private static final int TYPE_PROG_VIEW = 1;
    private static final int VIEW_TYPE2 = 0;
    /**
     * Because this is static, each new adapter replaces the context of any earlier instance, and
     * every click listener and the margin helper use whichever context was stored last.
     */
    private static Context mContext;

    public JokesAdapter(Context context, List<JokesDetails> items) {
        jokesList = items;
        mContext = context;

    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncating, which rounds to the nearest pixel: at density 1.5, 3 dp gives (int)(4.5 + 0.5) =
     * 5 px and 2 dp gives (int)(3.0 + 0.5) = 3 px. Margins are set only below Lollipop; on newer
     * versions the card keeps the layout params it was inflated with.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        // calculate margin
        int dp4 = (int) ((4 * mContext.getResources().getDisplayMetrics().density) + 0.5f);
        int dp3 = (int) ((3 * mContext.getResources().getDisplayMetrics().density) + 0.5f);
        int dp2 = (int) ((2 * mContext.getResources().getDisplayMetrics().density) + 0.5f);
        // margin for the CardView on pre-Lollipop devices
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rlp.setMargins(dp3, dp3, dp3, dp2);
            mCardView.setLayoutParams(rlp);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than the progress and ad constants falls through to the joke layout,
        // so VIEW_TYPE2 needs no branch of its own.
        if (viewType == TYPE_PROG_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            holder = new JokesAdapter.ProgressViewHolder(v);
        } else if (viewType == FACEBOOK_AD_VIEW) {
            View facebookContentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ads_layout_single_new, parent, false);
            holder = new FacebookAdsHolder(facebookContentView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jokes_list_item_view, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class was chosen by onCreateViewHolder from getItemViewType, so the joke
        // and ad branches can rely on a non-null entry at this position.
        if (holder instanceof ItemViewHolder) {
            final JokesAdapter.ItemViewHolder holderItem = (JokesAdapter.ItemViewHolder) holder;
            final String jokeTitle = jokesList.get(position).getJokeTitle();
            final String jokeContent = jokesList.get(position).getJokeContent();
            // Joke content is stored as HTML and rendered here as styled text.
            holderItem.contentTextView.setText(Html.fromHtml(jokeContent));

            holderItem.imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openShareDialog(mContext,
                            String.valueOf(Html.fromHtml(jokeTitle)),
                            String.valueOf(Html.fromHtml(jokeContent)), null, false);

                }
            });


            // Liked state comes from the application database, keyed by joke id, and is read once
            // per bind, so the icon and the click handler below both see the value from this bind.
            final String jokeId = jokesList.get(position).getJokeId();
            final boolean isLiked = DONApplication.getInstance()
                    .getDONDatabase().isJokeLiked(jokeId);
            if (isLiked) {
                holderItem.imageViewLike.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);
            } else {
                holderItem.imageViewLike.setImageResource(R.drawable.ic_thumb_up_outline_grey600_24dp);
            }

            holderItem.imageViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an unliked joke turns the icon black at once, reports the like
                    // through Utils with the type "joke", and stores it locally under the current
                    // user id. Tapping an already liked joke only records the tracking event.
                    if (!isLiked) {
                        holderItem.imageViewLike.setImageResource(R.drawable.ic_thumb_up_outline_black_24dp);

                        Utils.markLikeOrDisLikeSocial(mContext, jokesList.get(position).getJokeId(), "joke", "like");
                        DONApplication.getInstance().getDONDatabase()
                                .setJokesLiked(Preferences.getUserId(mContext), jokeId);

                    }

                    DONApplication.getInstance().trackEvent("Like", "Jokes", jokesList.get(position).getJokeContent());
                }
            });

            View mView = holderItem.mView;
            // A view keeps a single click listener, so this one takes the place of the share
            // listener set above. It shares with the jokes string as the title and the joke text
            // as the body, then records a Share event.
            holderItem.imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openShareDialog(mContext, mContext.getString(R.string.jokes), String.valueOf(Html.fromHtml(jokeContent)), null, false);
                    DONApplication.getInstance().trackEvent("Share", "Jokes", jokesList.get(position).getJokeContent());
                }
            });
            // one of 12 background images per joke
            switch (position % 12) {
                // Cycles through twelve backgrounds by position: position 25 gives 25 % 12 = 1,
                // which selects image_22. For non-negative positions the remainder is always 0 to
                // 11, so the default case never runs.
                case 0:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_111);
                    break;
                case 1:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_22);
                    break;
                case 2:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_33);
                    break;
                case 3:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_44);
                    break;
                case 4:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_55);
                    break;
                case 5:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_6);
                    break;
                case 6:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_7);
                    break;
                case 7:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_8);
                    break;
                case 8:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_9);
                    break;
                case 9:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_10);
                    break;
                case 10:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_11);
                    break;
                case 11:
                    holderItem.mainLL.setBackgroundResource(R.drawable.image_12);
                    break;

                default:
                    break;
            }
        } else if (holder instanceof FacebookAdsHolder) {
            FacebookAdsHolder holderFb = (FacebookAdsHolder) holder;
            // The ad row reads all its text and images from the NativeAd stored in the entry. The
            // cover image and the icon load through Glide with a fade-in and show the default
            // image both while loading and on error.
            holderFb.mAdTitle.setText(jokesList.get(position).getNativeAd().getAdTitle());
            holderFb.mAdDesc.setText(jokesList.get(position).getNativeAd().getAdSubtitle());
            holderFb.mAdCallToAction.setText(jokesList.get(position).getNativeAd().getAdCallToAction());
            Glide.with(DONApplication.getInstance())
                    .load(jokesList.get(position).getNativeAd().getAdCoverImage().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)

                    .into(holderFb.mAdImage);
            Glide.with(DONApplication.getInstance())
                    .load(jokesList.get(position).getNativeAd().getAdIcon().getUrl())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.default_image_300_200)
                    .placeholder(R.drawable.default_image_300_200)
                    .into(holderFb.mAdIcon);

            // Add the AdChoices icon
            for (int i = holderFb.layout.getChildCount() - 1; i >= 0; i--) {
                // Holders are recycled, so an AdChoicesView added by an earlier bind may still be
                // in the layout. Walking the children from the end removes each one without
                // shifting the indexes not yet visited, so exactly one remains after the add
                // below.
                if (holderFb.layout.getChildAt(i) instanceof AdChoicesView) {
                    holderFb.layout.removeViewAt(i);
                }
            }
            // A fresh AdChoicesView is built for this entry's ad on every bind, and the whole card
            // root is then registered with the ad, so taps anywhere on the card count as ad
            // interaction.
            AdChoicesView adChoicesView = new AdChoicesView(mContext, jokesList.get(position).getNativeAd(), true);
            holderFb.layout.addView(adChoicesView);

            // Register the whole ad view for interaction
            jokesList.get(position).getNativeAd().registerViewForInteraction(holderFb.mView);
        } else {

            JokesAdapter.ProgressViewHolder holderProg =
                    (JokesAdapter.ProgressViewHolder) holder;
            holderProg.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null spinner entries and ad entries count as rows too, so every adapter position indexes
        // jokesList directly.
        return jokesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null test runs before isFacebookNativeAd, so a null entry is never dereferenced:
        // null gives TYPE_PROG_VIEW, a non-null ad entry gives FACEBOOK_AD_VIEW, and anything else
        // gives VIEW_TYPE2.
        return (jokesList.get(position) != null && jokesList.get(position).isFacebookNativeAd() ? FACEBOOK_AD_VIEW : ((jokesList.get(position) == null) ? TYPE_PROG_VIEW : VIEW_TYPE2));
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * ItemViewHolder to set data and managing views
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView mTitleTextView;
        TextView contentTextView;
        ImageView imageViewShare, imageViewLike;
        LinearLayout mainLL;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
            contentTextView = (TextView) mView.findViewById(R.id.contentTextView);
            imageViewShare = (ImageView) mView.findViewById(R.id.imageViewShare);
            imageViewLike = (ImageView) mView.findViewById(R.id.imageViewLike);
            mainLL = (LinearLayout) view.findViewById(R.id.mainLL);
            // Card margins are applied when the holder is created rather than at bind time, since
            // they depend only on platform version and density. This relies on the shared static
            // context having been set already.
            setPaddindAndMargin((CardView) view.findViewById(R.id.cardView));
        }
    }

    /**
     * Being an inner class, each ad holder belongs to the enclosing adapter instance; layout is
     * the RelativeLayout that receives the AdChoicesView on each bind.
     */
    class FacebookAdsHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mAdImage, mAdIcon;
        public final TextView mAdTitle;
        public final TextView mAdDesc;
        public final TextView mAdCallToAction;
        public final RelativeLayout layout;

        public FacebookAdsHolder(View view) {
            super(view);
            mView = view;
            mAdImage = (ImageView) view.findViewById(R.id.ad_image);
            mAdIcon = (ImageView) view.findViewById(R.id.ad_image_icon);
            mAdTitle = (TextView) view.findViewById(R.id.ad_title);
            mAdDesc = (TextView) view.findViewById(R.id.ad_description);
            mAdCallToAction = (TextView) view.findViewById(R.id.txt_ad_call_to_action);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            setPaddindAndMargin((CardView) view.findViewById(R.id.cardView));

        }
    }

}
