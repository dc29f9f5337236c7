/*
 * Binds a list of LittleDetails items to RecyclerView rows of three kinds: banner deal cards,
 * native ad cards and a loading spinner row. getItemViewType picks the kind for each entry: a null
 * entry is a spinner, an item flagged as a native ad is an ad card, and anything else is a banner
 * card. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it.
 * The list given to the constructor is held by reference, so callers that change it must notify
 * the adapter. The context sits in a static field that the margin helpers and the bind code share
 * across all adapter instances.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.LittleDealsDetailActivity;
import com.alnonor.offers.beans.LittleDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.AdChoicesView;

import java.util.ArrayList;

public class DealsRecyclerListViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<LittleDetails> mLittleDataList;
	/**
	 * Static, so each constructor call overwrites it for every instance. The static margin helpers
	 * read it, so a holder can only be built after some adapter has been constructed.
	 */
	private static Context mContext;
	/**
	 * onCreateViewHolder inflates a layout for codes 0, 1 and 3; any other code falls through to
	 * the progress layout.
	 */
	private static final int TYPE_BANNER_VIEW = 0;
	private static final int TYPE_IMAGE_VIEW = 1;
	private static final int TYPE_PROG_VIEW = 2;
	private static final int FACEBOOK_AD_VIEW = 3;

	public DealsRecyclerListViewAdapter(Context context,
			ArrayList<LittleDetails> items) {
		mContext = context;
		mLittleDataList = items;
		this.mContext = context;
	}

	/**
	 * Converts dp to pixels by screen density, rounding with +0.5. For example, at density 1.5,
	 * 3dp gives (int)(4.5 + 0.5) = 5px. Only below API 21 does it replace the card's params with
	 * wrap-content RelativeLayout params that carry 3dp top and side margins and a 2dp bottom
	 * margin; on API 21 and above the card is left as inflated.
	 */
	private static void setPaddindAndMarginForRelativeLayout(CardView mCardView) {
		/* Margin And padding */
		final float scale = mContext.getResources().getDisplayMetrics().density;
		int padding_4dp = (int) (4 * scale + 0.5f);
		int padding_3dp = (int) (3 * scale + 0.5f);
		int padding_2dp = (int) (2 * scale + 0.5f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (Build.VERSION.SDK_INT < 21) {
			params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
			mCardView.setLayoutParams(params);

		}
		/* Margin And padding */
	}

	/**
	 * Same computation as the RelativeLayout variant, but it builds LinearLayout params.
	 * BannerTypeViewHolder uses this one, while the icon and ad holders use the RelativeLayout
	 * one.
	 */
	private static void setPaddindAndMarginForLinearLayout(CardView mCardView) {
		/* Margin And padding */
		final float scale = mContext.getResources().getDisplayMetrics().density;
		int padding_4dp = (int) (4 * scale + 0.5f);
		int padding_3dp = (int) (3 * scale + 0.5f);
		int padding_2dp = (int) (2 * scale + 0.5f);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (Build.VERSION.SDK_INT < 21) {

			params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
			mCardView.setLayoutParams(params);

		}
		/* Margin And padding */
	}

	/**
	 * A banner row holds two alternative cards: the image card (mCardView with the banner, tints
	 * and share button) and a text-only card (mCardViewNoImg). onBindViewHolder shows one of them
	 * and hides the other.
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
		public final RelativeLayout topTintLayout;
		public final RelativeLayout bottomTintLayout;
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
			mTextViewHits = (TextView) view.findViewById(R.id.textviewViewsCount);
			mLikeBtn = (ImageView) view.findViewById(R.id.imageViewLike);
			mDisLikeBtn = (ImageView) view.findViewById(R.id.imageViewDisLike);
			mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);

			topTintLayout = (RelativeLayout) view.findViewById(R.id
					.top_tint_layout);
			bottomTintLayout = (RelativeLayout) view.findViewById(R.id
					.bottom_tint_layout);

			mImageViewNoImgLogo = (ImageView) view.findViewById(R.id
					.imageView_no_img_Logo);
			mTextViewNoImgTitle = (TextView) view.findViewById(R.id
					.textView_no_img_Title);
			mTextViewNoImgDesc = (TextView) view.findViewById(R.id
					.textView_no_img_Desc);
			mTextViewNoImgSource = (TextView) view.findViewById(R.id.textView_no_img_Source);
			mTextViewPublishedNoImgDate = (TextView) view.findViewById(R.id.published_no_img_date);
			mCardViewNoImg = (CardView) view.findViewById(R.id
					.cardView_no_img);

			// Looks up the same cardView id again, so the margin helper acts on mCardView.
			CardView card = (CardView) view.findViewById(R.id.cardView);
			setPaddindAndMarginForLinearLayout(card);
		}
	}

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
			mTextViewDesc = (TextView) view
					.findViewById(R.id.textViewDescreptions);
			mTextViewHits = (TextView) view.findViewById(R.id.textviewViewsCount);
			mLikeBtn = (ImageView) view.findViewById(R.id.imageViewLike);
			mDisLikeBtn = (ImageView) view.findViewById(R.id.imageViewDisLike);
			mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);
			CardView card = (CardView) view.findViewById(R.id.cardView);
			setPaddindAndMarginForRelativeLayout(card);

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
	 * Holds the native ad card. layout is the container into which onBindViewHolder inserts the
	 * AdChoicesView.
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
			mAdImage = (ImageView) view.findViewById(R.id.ad_image);
			mAdIcon = (ImageView) view.findViewById(R.id.ad_image_icon);
			mAdTitle = (TextView) view.findViewById(R.id.ad_title);
			mAdDesc = (TextView) view.findViewById(R.id.ad_description);
			mAdCallToAction = (TextView) view
					.findViewById(R.id.txt_ad_call_to_action);
			layout = (RelativeLayout) view.findViewById(R.id.layout);

			CardView card = (CardView) view.findViewById(R.id.cardView);
			setPaddindAndMarginForRelativeLayout(card);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int type) {

		RecyclerView.ViewHolder viewHolder;

		if (type == TYPE_IMAGE_VIEW) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.icon_recycler_list_item, viewGroup, false);
			viewHolder = new IconTypeViewHolder(view);
		} else if (type == TYPE_BANNER_VIEW){
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.banner_recycler_list_item_lts, viewGroup, false);
			viewHolder = new BannerTypeViewHolder(view);
		} else if (type == FACEBOOK_AD_VIEW) {

			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ads_layout_single_new, viewGroup, false);

			viewHolder = new FacebookAdsHolder(view);
		}else {

			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.progressbar_item, viewGroup, false);
			viewHolder = new ProgressViewHolder(v);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {

		// Dispatches on the holder's class, not on the view type code. A holder that is neither a
		// banner nor an ad holder is cast to ProgressViewHolder.
		if (viewHolder instanceof BannerTypeViewHolder) {
			BannerTypeViewHolder bannerTypeViewHolder = (BannerTypeViewHolder) viewHolder;

			// The text-only card is used only when the stored image-loading preference is off and
			// the device is not on Wi-Fi; if either condition fails, the image card is shown.
			if(!Preferences.getloadItemImageStatus(mContext)&& !Utils.isWifiNetwork(mContext)){

				bannerTypeViewHolder.mCardViewNoImg.setVisibility(View.VISIBLE);
				bannerTypeViewHolder.mCardView.setVisibility(View.GONE);

				bannerTypeViewHolder.mTextViewNoImgTitle.setText(Utils.replaceUniCode(mLittleDataList.get(position).getTitle()));
		bannerTypeViewHolder.mTextViewNoImgDesc.setText(Utils.replaceUniCode(mLittleDataList.get(position).getSubtitle()));
		// Title-cases the category word by word, so "home appliances" becomes "Home Appliances". A
		// null category throws, and so does an empty word from two adjacent spaces (its char array
		// has no index 0); in both cases the catch shows the raw category text instead.
		try{	String source = mLittleDataList.get(position).getCategory();
		StringBuffer res = new StringBuffer();
		String[] strArr = source.split(" ");
		for (String str : strArr) {
		char[] stringArray = str.trim().toCharArray();
		stringArray[0] = Character.toUpperCase(stringArray[0]);
		str = new String(stringArray);

		res.append(str).append(" ");
		}
		bannerTypeViewHolder.mTextViewNoImgSource.setText(res.toString().trim());
	} catch (Exception e) {
		e.printStackTrace();
		bannerTypeViewHolder.mTextViewNoImgSource.setText(mLittleDataList.get(position).getCategory());
	}

	}
	else {

							// Visibility is reset on every bind because holders are recycled
							// between rows that may have taken the text-only branch.
							bannerTypeViewHolder.mCardView.setVisibility(View.VISIBLE);
							bannerTypeViewHolder.mCardViewNoImg.setVisibility(View.GONE);
							bannerTypeViewHolder.mImageViewLogo.setVisibility(View.VISIBLE);
							bannerTypeViewHolder.mShareBtn.setVisibility(View.VISIBLE);
							bannerTypeViewHolder.mTextViewHits.setVisibility(View.VISIBLE);
							bannerTypeViewHolder.mTextViewTitle.setText(Utils.replaceUniCode(mLittleDataList.get(position).getTitle()));

							bannerTypeViewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
							String imgUrl = mLittleDataList.get(position).getImageURL();
							// A URL counts as present only if it is non-null, non-empty and not
							// the literal text "null" (compared ignoring case).
							if (imgUrl != null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
								bannerTypeViewHolder.topTintLayout.setBackgroundResource(R.drawable.top_tint);
								bannerTypeViewHolder.bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
								// Glide loads asynchronously into the recycled ImageView and shows
								// the default image while loading and when the load fails.
								Glide.with(DONApplication.getInstance())
										.load(mLittleDataList.get(position).getImageURL())

										.animate(android.R.anim.fade_in)
										.error(R.drawable.default_image_300_200)
										.placeholder(R.drawable.default_image_300_200)
										.into(bannerTypeViewHolder.mImageView);
							} else {
								bannerTypeViewHolder.topTintLayout.setBackgroundResource(R.color.tint);
								bannerTypeViewHolder.bottomTintLayout.setBackgroundResource(R.color.tint);
								// With no URL, a bundled image is chosen by position modulo 5 so
								// that neighbouring rows differ. For example, position 7 gives 7 %
								// 5 = 2 and image_3; non-negative positions never reach the
								// default case.
								switch (position % 5) {
									case 0:
										bannerTypeViewHolder.mImageView.setImageResource(R.drawable.image_1);
										break;

									case 1:
										bannerTypeViewHolder.mImageView.setImageResource(R.drawable.image_2);
										break;

									case 2:
										bannerTypeViewHolder.mImageView.setImageResource(R.drawable.image_3);
										break;
									case 3:
										bannerTypeViewHolder.mImageView.setImageResource(R.drawable.image_4);
										break;
									case 4:
										bannerTypeViewHolder.mImageView.setImageResource(R.drawable.image_5);
										break;
									default:
										break;
								}
							}
							// The share listener is attached only in the image branch. It shares
							// the landing URL built by getLittleShareText and logs an analytics
							// event keyed by the deal's title and id.
							bannerTypeViewHolder.mShareBtn
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											Utils.openShareDialog(mContext,
													"Exiting Deal for you from DON!",
													getLittleShareText(mLittleDataList.get(position)
															.getLandingURL()), null, false);
											DONApplication
													.getInstance()
													.trackEvent(
															"Little Deals Tab",
															"Share",
															mLittleDataList.get(position).getTitle() + ", "
																	+ mLittleDataList.get(position).getDealId());

										}
									});
			}


			// The row click covers both cards. The whole list is stored on the application object
			// before the detail activity starts, and the activity receives the deal id and the
			// list position. Any exception thrown here is printed and the click has no further
			// effect.
			bannerTypeViewHolder.mView
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								Context context = v.getContext();
								Intent intent = new Intent(context,
										LittleDealsDetailActivity.class);

								DONApplication.getInstance().setLittleList(mLittleDataList);

								intent.putExtra("deal_id", mLittleDataList.get(position)
										.getDealId());
								intent.putExtra("position", position);
								context.startActivity(intent);
								DONApplication
										.getInstance()
										.trackEvent(
												"Little Deals Tab",
												"View Content",
												mLittleDataList.get(position).getTitle() + ", "
														+ mLittleDataList.get(position).getDealId());

							} catch (Exception e) {

								e.printStackTrace();

							}
						}
					});

		} else if (viewHolder instanceof FacebookAdsHolder) {

			FacebookAdsHolder facebookAdsHolder = (FacebookAdsHolder) viewHolder;

			// Reads the text and image URLs from the item's native ad object. Nothing in this
			// branch catches a failure, so the ad and both of its images must be non-null.
			facebookAdsHolder.mAdTitle.setText(mLittleDataList.get(position).getNativeAd().getAdTitle());
			facebookAdsHolder.mAdDesc.setText(mLittleDataList.get(position).getNativeAd().getAdSubtitle());
			facebookAdsHolder.mAdCallToAction.setText(mLittleDataList.get(position).getNativeAd().getAdCallToAction());
			Glide.with(DONApplication.getInstance())
					.load(mLittleDataList.get(position).getNativeAd().getAdCoverImage().getUrl())

					.animate(android.R.anim.fade_in)
					.error(R.drawable.default_image_300_200)
					.placeholder(R.drawable.default_image_300_200)
					.into(facebookAdsHolder.mAdImage);

			Glide.with(DONApplication.getInstance())
					.load(mLittleDataList.get(position).getNativeAd().getAdIcon().getUrl())

					.animate(android.R.anim.fade_in)
					.error(R.drawable.default_image_300_200)
					.placeholder(R.drawable.default_image_300_200)
					.into(facebookAdsHolder.mAdIcon);
			// A new AdChoicesView is added to the row's layout on every bind, replacing any earlier one.
			for (int i = facebookAdsHolder.layout.getChildCount() - 1; i >= 0; i--) {
				// Iterates backwards so that removing a child does not shift the indices still to
				// be visited.
				if (facebookAdsHolder.layout.getChildAt(i) instanceof AdChoicesView) {
					facebookAdsHolder.layout.removeViewAt(i);
				}
			}
			AdChoicesView adChoicesView = new AdChoicesView(mContext, mLittleDataList.get(position).getNativeAd(), true);
			facebookAdsHolder.layout.addView(adChoicesView);

			// Runs after the views are filled and hands the whole row view to the native ad, so
			// taps on the row are handled by the ad SDK.
			mLittleDataList.get(position).getNativeAd().registerViewForInteraction(facebookAdsHolder.mView);
		}else {
			((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
		}
	}

	@Override
	public int getItemCount() {
		// Null entries are counted too, since each one becomes a progress row.
		return mLittleDataList.size();
	}

	@Override
	public int getItemViewType(int position) {

		// Starts as an empty string so that a null item skips the banner test and reaches the null
		// check. Traced: null gives TYPE_PROG_VIEW, an ad item gives FACEBOOK_AD_VIEW, and a
		// non-ad item gives TYPE_BANNER_VIEW whether or not it has an image URL.
		String bannerUrl = "";
		if (mLittleDataList.get(position) != null)
			bannerUrl = mLittleDataList.get(position).getImageURL();

		return mLittleDataList.get(position) != null
				&& mLittleDataList.get(position).isFacebookNativeAd() ? FACEBOOK_AD_VIEW
				: ((bannerUrl != null && !bannerUrl.isEmpty()) ? TYPE_BANNER_VIEW
				: ((mLittleDataList.get(position) == null ? TYPE_PROG_VIEW
				: TYPE_BANNER_VIEW)));
	}

	/**
	 * Builds the share body from the landing URL with the utm_source parameter appended after "&",
	 * then a newline, the localized share text and the short URL from Preferences.
	 */
	private String getLittleShareText(String url) {

		String shareBody = url + "&utm_source=don" + "\n"
				+ mContext.getString(R.string.deal_share_text)
				+ Preferences.getDonShortUrl();
		return shareBody;

	}
}
