/*
 * Fills a RecyclerView with a mixed feed of news items, contests, session bonuses, referral
 * bonuses, offers and Facebook native ads, all held as NewsDetails entries in one list.
 * getItemViewType picks a row kind for each entry; onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills the row, branching on the entry's info_type. A tap on a
 * row opens NewsDetailActivity with an adjusted position plus ids and the tab's newsType and
 * categoryId, then logs an analytics event through DONApplication. A null entry in the list is
 * drawn as an indeterminate progress row. A static context is set by the constructor and read by
 * the margin helpers, the string lookups and the share text.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.alnonor.offers.activities.NewsDetailActivity;
import com.alnonor.offers.beans.NewsDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.AdChoicesView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsRecyclerListViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Tab kind, used both as the "news_type" extra and to choose the analytics labels in the news
	 * click handlers: 1, 2, 3 and 4 each log a different category or action, and any other value
	 * logs nothing there.
	 */
	int newsType = 2;
	/**
	 * Passed as the "category_id" extra on every row tap; stays empty until setCategoryId is
	 * called.
	 */
	String categoryId = "";
	String tabTitle = "";
	/**
	 * Language handed to Utils.getTimeAsAgo for the published-date text; nothing in this class
	 * changes it.
	 */
	String newsLanguage = "en";
	/**
	 * Backing list shared by reference with the caller; a null entry stands for the loading row
	 * and is counted by getItemCount.
	 */
	private ArrayList<NewsDetails> newsListDatas;
	/**
	 * Static so the static margin helpers can reach resources; each new adapter overwrites it for
	 * every instance.
	 */
	private static Context mContext;

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list are seen
	 * on the next bind.
	 */
	public NewsRecyclerListViewAdapter(Context context, ArrayList<NewsDetails> Items, int type, String tabTitle) {
		mContext = context;
		newsListDatas = Items;
		mContext = context;
		newsType = type;
		this.tabTitle = tabTitle;
	}

	/**
	 * Below API 21 gives the card explicit margins of 3dp on the left, top and right and 2dp at
	 * the bottom, using RelativeLayout params; from API 21 on the card keeps its layout params
	 * untouched.
	 */
	private static void setPaddindAndMarginForRelativeLayout(CardView mCardView){
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Converts dp to pixels rounded to the nearest whole pixel; at density 1.5, 3dp gives
		// (int)(4.5 + 0.5) = 5 and 2dp gives (int)(3.0 + 0.5) = 3.
		int padding_4dp = (int) (4.0F * scale + 0.5F);
		int padding_3dp = (int) (3.0F * scale + 0.5F);
		int padding_2dp = (int) (2.0F * scale + 0.5F);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (Build.VERSION.SDK_INT <21 ) {
			params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
			mCardView.setLayoutParams(params);
		}
	}

	/**
	 * Same margin rule as the RelativeLayout helper, but builds LinearLayout params for cards that
	 * BannerTypeViewHolder finds.
	 */
	private static void setPaddindAndMarginForLinearLayout(CardView mCardView){
		final float scale = mContext.getResources().getDisplayMetrics().density;
		int padding_4dp = (int) (4.0F * scale + 0.5F);
		int padding_3dp = (int) (3.0F * scale + 0.5F);
		int padding_2dp = (int) (2.0F * scale + 0.5F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		if (Build.VERSION.SDK_INT <21) {
			params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
			mCardView.setLayoutParams(params);
		}
	}

	/**
	 * Maps each view type from getItemViewType to a layout and holder; any type not listed,
	 * TYPE_PROG_VIEW included, gets the progress layout.
	 */
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_recycler_list_item, parent, false);
			holder = new IconTypeViewHolder(view);
        } else if (viewType == VIEW_TYPE2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_recycler_list_item_for_news_lts, parent, false);
			holder = new BannerTypeViewHolder(view);
        } else if (viewType == FACEBOOK_AD_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_layout_single_new, parent, false);
			holder = new FacebookAdsHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);

            return new ProgressViewHolder(v);
        }
        return holder;
    }

    /**
     * Fills a holder by its class; the banner holder then branches on the entry's info_type. The
     * position is captured by every click listener set here, so taps use the position at bind
     * time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof IconTypeViewHolder) {
			final IconTypeViewHolder icontypeholder = (IconTypeViewHolder) holder;
			// Html.fromHtml turns markup in the title into styled text instead of showing the
			// tags.
			icontypeholder.mTextViewTitle.setText(Html.fromHtml(newsListDatas.get(position).getTitle()));
			String viewCountTxt = "";
			// The count is parsed only when the views field is present and not the literal text
			// "null"; the text is still set but the view is hidden just below.
			if(newsListDatas.get(position).getViews()!=null && !newsListDatas.get(position).getViews().equalsIgnoreCase("null")) {
				int viewCount = Integer.parseInt(newsListDatas.get(position).getViews());
				// Chooses singular or plural wording: a value of "1" or "0" uses view_counts, "5"
				// uses views_counts.
				if (viewCount<=1)
					viewCountTxt = String.format(mContext.getString(R.string.view_counts), viewCount);
				else
					viewCountTxt = String.format(mContext.getString(R.string.views_counts), viewCount);
			}
			icontypeholder.mTextViewsCount.setText(viewCountTxt);
			icontypeholder.mTextViewsCount.setVisibility(View.GONE);

			icontypeholder.mTextViewDesc.setText(Html.fromHtml(newsListDatas.get(position).getDescription()));

			// Sends the whole list as a parcelable extra, unlike the banner rows, which hand it to
			// DONApplication instead.
			icontypeholder.mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					Intent mIntent = new Intent(context, NewsDetailActivity.class);
					mIntent.putParcelableArrayListExtra("news_list", newsListDatas);
					// The "position" extra subtracts one for each full group of five rows before
					// the tapped one; position 7 gives 7 - 7/5 = 6, position 12 gives 12 - 2 = 10.
					int newPosition = (position / 5);
					mIntent.putExtra("position", position - newPosition);
					mIntent.putExtra("news_type", newsType);
					mIntent.putExtra("category_id", categoryId);
					context.startActivity(mIntent);

					// newsType picks the analytics labels: 1 logs the title and the saved news
					// categories under "My News Tab", 2 logs under "Top News Tab", and 3 and 4 use
					// tabTitle, with 4 under the "State News Tab" category.
					if(newsType == 1){
						DONApplication.getInstance().trackEvent("News Tab","My News Tab",newsListDatas.get(position).getTitle());
						DONApplication.getInstance().trackEvent("News Tab","My News Tab","Set : "+ Preferences.getNewsCategories(mContext));
					}else if(newsType == 2){
						DONApplication.getInstance().trackEvent("News Tab","Top News Tab",newsListDatas.get(position).getTitle());
					} else if(newsType == 3){
						DONApplication.getInstance().trackEvent("News Tab",tabTitle+" Tab",newsListDatas.get(position).getTitle());
					} else if(newsType == 4){
						DONApplication.getInstance().trackEvent("State News Tab",tabTitle+" Tab",newsListDatas.get(position).getTitle());
					}
				}
			});
			// The icon is shown whole with FIT_CENTER; the 150x150 default image stands in while
			// loading and on a failed load.
			icontypeholder.mImageViewbanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = newsListDatas.get(position).getIcons();
			Glide.with(DONApplication.getInstance()).
					load(url)
					.animate(android.R.anim.fade_in)
					.error(R.drawable.default_image_150_150)
					.placeholder(R.drawable.default_image_150_150)
					.into(icontypeholder.mImageViewbanner);
			// Like and dislike are hidden on every icon row, leaving share as the only action.
			icontypeholder.mDisLikeBtn.setVisibility(View.GONE);
			icontypeholder.mLikeBtn.setVisibility(View.GONE);

			// The share text is built by getNewsShareText from the title and source URL, then a
			// "Share" event is logged with the title.
			icontypeholder.mShareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.openShareDialog(mContext,
							"Read this via DON",
							getNewsShareText(newsListDatas.get(position).getTitle(),
									newsListDatas.get(position).getNews_id(),
									newsListDatas.get(position).getSource_url()),
							null,
							false);
					DONApplication.getInstance().trackEvent("Share", "News", newsListDatas.get(position).getTitle());
				}
			});

		} else if (holder instanceof BannerTypeViewHolder) {

			final BannerTypeViewHolder bannerholder = (BannerTypeViewHolder) holder;

			// info_type is matched case-insensitively against "news", "contest", "session_bonus",
			// "referal_bonus" and "offer"; for any other value no branch runs and nothing in the
			// row is updated.
			if (newsListDatas.get(position).getInfo_type().equalsIgnoreCase("news")) {
				//holder condition for option of not load item image
				if ( !Preferences.getloadItemImageStatus(mContext) && !Utils.isWifiNetwork(mContext)) {
					// Text-only mode: when the image-loading preference is off and the device is
					// not on Wi-Fi, the plain card shows title, description, source, age and
					// source logo, and the image card is hidden.
					bannerholder.mCardViewNoImg.setVisibility(View.VISIBLE);
					bannerholder.mCardView.setVisibility(View.GONE);
					bannerholder.mTextViewNoImgTitle.setText(Html.fromHtml(newsListDatas.get(position).getTitle()));
					bannerholder.mTextViewNoImgDesc.setText(Html.fromHtml(newsListDatas.get(position).getDescription()));
					bannerholder.mTextViewNoImgSource.setText(Html.fromHtml(newsListDatas.get(position).getSource()));

					// Parses the item time to epoch milliseconds for the "ago" text.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					Date aDate;
					// Stays 0 when parsing fails, and that 0 is still passed on to getTimeAsAgo.
					long timeInMills = 0;
					try {
						aDate = sdf.parse(newsListDatas.get(position).getTime());
						timeInMills = aDate.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					bannerholder.mTextViewPublishedNoImgDate.setText(Utils.getTimeAsAgo(timeInMills, newsLanguage));
					Glide.with(DONApplication.getInstance()).load(newsListDatas.get(position).getSourceLogoUrl()).into(bannerholder.mImageViewNoImgLogo);


				}else{
					// Image mode restores the views that the other info_type branches hide, since
					// a recycled holder may still have them hidden.
					bannerholder.mCardView.setVisibility(View.VISIBLE);
					bannerholder.mCardViewNoImg.setVisibility(View.GONE);
					bannerholder.mShareBtn.setVisibility(View.VISIBLE);
					bannerholder.mImageViewLogo.setVisibility(View.VISIBLE);
					bannerholder.mTextViewTitle.setText(Html.fromHtml(newsListDatas.get(position).getTitle()));
					bannerholder.mImageViewbanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Glide.with(DONApplication.getInstance()).load(newsListDatas.get(position).getSourceLogoUrl()).into(bannerholder.mImageViewLogo);
					String viewCountTxt = "";
					// Besides the null and "null" checks, an empty string is skipped and a
					// non-numeric value is caught, both leaving the count text empty.
					if(newsListDatas.get(position).getViews()!=null && !newsListDatas.get(position).getViews().equalsIgnoreCase("null")) {
						try {
							if (!newsListDatas.get(position).getViews().isEmpty()) {
								int viewCount = Integer.parseInt(newsListDatas.get(position).getViews());
								if (viewCount<=1)
									viewCountTxt = String.format(mContext.getString(R.string.view_counts), viewCount);
								else
									viewCountTxt = String.format(mContext.getString(R.string.views_counts), viewCount);
							}

						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					bannerholder.mTextViewsCount.setText(viewCountTxt);
					bannerholder.mTextViewsCount.setVisibility(View.GONE);
					// The background banner fills the image with CENTER_CROP; the 300x200 default
					// image is shown while loading and on a failed load.
					Glide.with(DONApplication.getInstance()).
							load(newsListDatas.get(position).getBackgroundBanner())
							.animate(android.R.anim.fade_in)
							.error(R.drawable.default_image_300_200)
							.placeholder(R.drawable.default_image_300_200).into(bannerholder.mImageViewbanner);

					bannerholder.mDisLikeBtn.setVisibility(View.GONE);
					bannerholder.mLikeBtn.setVisibility(View.GONE);

					bannerholder.mShareBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.openShareDialog(mContext,
									"Read this via DON",
									getNewsShareText(newsListDatas.get(position).getTitle(),
											newsListDatas.get(position).getNews_id(),
											newsListDatas.get(position).getSource_url()),
									null,
									false);
							DONApplication.getInstance().trackEvent("Share", "News", newsListDatas.get(position).getTitle());
						}
					});
				}
				// Set outside the image/text-only branch, so both modes open the detail screen the
				// same way.
				bannerholder.mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Context context = v.getContext();
						Intent mIntent = new Intent(context, NewsDetailActivity.class);
						// The list goes to DONApplication rather than into the intent; the extras
						// carry only position, type, category and the item's id, source URL and
						// info_type.
						DONApplication.getInstance().setNewsList(newsListDatas);

						// Same offset as the icon rows: position 9 becomes 9 - 1 = 8.
						int newPosition = position / 5;
						mIntent.putExtra("position", position-newPosition);
						mIntent.putExtra("news_type", newsType);
						mIntent.putExtra("category_id", categoryId);
						mIntent.putExtra("content_id", newsListDatas.get(position).getNews_id());
						mIntent.putExtra("source_url", newsListDatas.get(position).getSource_url());
						mIntent.putExtra("info_type", newsListDatas.get(position).getInfo_type());
						context.startActivity(mIntent);
						if(newsType == 1){
							DONApplication.getInstance().trackEvent("News Tab","My News Tab",newsListDatas.get(position).getTitle());
							DONApplication.getInstance().trackEvent("News Tab","My News Tab","Set : "+ Preferences.getNewsCategories(mContext));
						}else if(newsType == 2){
							DONApplication.getInstance().trackEvent("News Tab","Top News Tab",newsListDatas.get(position).getTitle());
						} else if(newsType == 3){
							DONApplication.getInstance().trackEvent("News Tab",tabTitle+" Tab",newsListDatas.get(position).getTitle());
						} else if(newsType == 4){
							DONApplication.getInstance().trackEvent("State News Tab",tabTitle+" Tab",newsListDatas.get(position).getTitle());
						}
					}
				});
			}else if (newsListDatas.get(position).getInfo_type().equalsIgnoreCase("contest")) {
				// Contest, session bonus and referral rows never offer text-only mode, whatever
				// the network or preference.
				bannerholder.mCardView.setVisibility(View.VISIBLE);
				bannerholder.mCardViewNoImg.setVisibility(View.GONE);
				bannerholder.mImageViewLogo.setVisibility(View.GONE);
				bannerholder.mShareBtn.setVisibility(View.GONE);
				// Contest, session bonus and referral rows hide the source logo and share button.
				// They always show mCardView and hide mCardViewNoImg.
				bannerholder.mTextViewTitle.setText(Utils.replaceUniCode(newsListDatas.get(position).getQuestion()));
				// FIT_XY stretches the image to the view's bounds on these rows.
				bannerholder.mImageViewbanner.setScaleType(ImageView.ScaleType.FIT_XY);
				String imgUrl = newsListDatas.get(position).getContest_image();
				// A null, "null" or empty URL falls back to one of five bundled images instead of
				// loading.
				if (imgUrl!=null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
					Glide.with(DONApplication.getInstance()).
							load(imgUrl)
							.animate(android.R.anim.fade_in)
							.error(R.drawable.default_image_300_200)
							.placeholder(R.drawable.default_image_300_200)
							.into(bannerholder.mImageViewbanner);
				}
				else {
					// The fallback image cycles with the row position: position 7 gives 7 % 5 = 2,
					// so image_3.
					switch (position % 5) {
						case 0:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_1);
							break;
						case 1:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_2);
							break;
						case 2:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_3);
							break;
						case 3:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_4);
							break;
						case 4:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_5);
							break;
					}
				}
				// A contest tap sends the contest id as "content_id" and logs the question under
				// the offers tab's top-deals action.
				bannerholder.mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Context context = v.getContext();
						Intent mIntent = new Intent(context, NewsDetailActivity.class);
						DONApplication.getInstance().setNewsList(newsListDatas);
						int newPosition = position / 5;
						mIntent.putExtra("position", position-newPosition);
						mIntent.putExtra("content_id", newsListDatas.get(position).getContest_id());
						mIntent.putExtra("news_type", newsType);
						mIntent.putExtra("category_id", categoryId);
						context.startActivity(mIntent);
                        DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab",newsListDatas.get(position).getQuestion());
					}
				});
			}else if (newsListDatas.get(position).getInfo_type().equalsIgnoreCase("session_bonus")) {
				bannerholder.mCardView.setVisibility(View.VISIBLE);
				bannerholder.mCardViewNoImg.setVisibility(View.GONE);
				bannerholder.mImageViewLogo.setVisibility(View.GONE);
				bannerholder.mShareBtn.setVisibility(View.GONE);
				bannerholder.mTextViewTitle.setText(Utils.replaceUniCode(newsListDatas.get(position).getSession_title()));
				bannerholder.mImageViewbanner.setScaleType(ImageView.ScaleType.FIT_XY);
				// Same URL check and five-image fallback as the contest rows, using the session
				// bonus image.
				String imgUrl = newsListDatas.get(position).getImage();
				if (imgUrl!=null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
					Glide.with(DONApplication.getInstance()).
							load(imgUrl)
							.animate(android.R.anim.fade_in)
							.error(R.drawable.default_image_300_200)
							.placeholder(R.drawable.default_image_300_200)
							.into(bannerholder.mImageViewbanner);
				}
				else {
					switch (position % 5) {
						case 0:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_1);
							break;
						case 1:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_2);
							break;
						case 2:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_3);
							break;
						case 3:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_4);
							break;
						case 4:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_5);
							break;
					}
				}
				// Session bonus and referral taps both send getId() as "content_id"; only the
				// logged action and label differ.
				bannerholder.mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Context context = v.getContext();
						Intent mIntent = new Intent(context, NewsDetailActivity.class);
						DONApplication.getInstance().setNewsList(newsListDatas);
						int newPosition = position / 5;
						mIntent.putExtra("position", position-newPosition);
						mIntent.putExtra("news_type", newsType);
						mIntent.putExtra("category_id", categoryId);
						mIntent.putExtra("content_id", newsListDatas.get(position).getId());
						context.startActivity(mIntent);
						DONApplication.getInstance().trackEvent("Offers Tab", "Session Bonus",newsListDatas.get(position).getSession_title());
					}
				});
			}else if (newsListDatas.get(position).getInfo_type().equalsIgnoreCase("referal_bonus")) {
				bannerholder.mCardView.setVisibility(View.VISIBLE);
				bannerholder.mCardViewNoImg.setVisibility(View.GONE);
				bannerholder.mImageViewLogo.setVisibility(View.GONE);
				bannerholder.mShareBtn.setVisibility(View.GONE);
				// The title comes from the referral fields, passed through Utils.replaceUniCode
				// like the other non-news titles.
				bannerholder.mTextViewTitle.setText(Utils.replaceUniCode(newsListDatas.get(position).getRef_title()));
				bannerholder.mImageViewbanner.setScaleType(ImageView.ScaleType.FIT_XY);
				String imgUrl = newsListDatas.get(position).getRef_image();
				if (imgUrl!=null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
					Glide.with(DONApplication.getInstance()).
							load(imgUrl)
							.animate(android.R.anim.fade_in)
							.error(R.drawable.default_image_300_200)
							.placeholder(R.drawable.default_image_300_200)
							.into(bannerholder.mImageViewbanner);
				}
				else {
					switch (position % 5) {
						case 0:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_1);
							break;
						case 1:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_2);
							break;
						case 2:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_3);
							break;
						case 3:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_4);
							break;
						case 4:
							bannerholder.mImageViewbanner.setImageResource(R.drawable.image_5);
							break;
					}
				}
				bannerholder.mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Context context = v.getContext();
						Intent mIntent = new Intent(context, NewsDetailActivity.class);
						DONApplication.getInstance().setNewsList(newsListDatas);
						int newPosition = position / 5;
						mIntent.putExtra("position", position-newPosition);
						mIntent.putExtra("news_type", newsType);
						mIntent.putExtra("category_id", categoryId);
						mIntent.putExtra("content_id", newsListDatas.get(position).getId());
						context.startActivity(mIntent);
						DONApplication.getInstance().trackEvent("Offers Tab", "Invite Friends",newsListDatas.get(position).getRef_title());
					}
				});
			}else if (newsListDatas.get(position).getInfo_type().equalsIgnoreCase("offer")) {
				// Offers use the same text-only rule as news; here the source line becomes a
				// call-to-action label.
				if ( !Preferences.getloadItemImageStatus(mContext) && !Utils.isWifiNetwork(mContext) ) {
					bannerholder.mCardViewNoImg.setVisibility(View.VISIBLE);
					bannerholder.mCardView.setVisibility(View.GONE);
					bannerholder.mTextViewNoImgTitle.setText(Utils.replaceUniCode(newsListDatas.get(position).getOffer_name()));
					bannerholder.mTextViewNoImgDesc.setText(Html.fromHtml(newsListDatas.get(position).getOffer_description()));

					// Offer type "3" uses the item's button text, or register_now when that text
					// is blank after trimming; every other type shows install_now_text.
					if(newsListDatas.get(position).getOffer_type().equalsIgnoreCase("3")){
						String btnTxt = mContext.getString(R.string.register_now);
						if (!newsListDatas.get(position).getButton_text().trim().isEmpty()) {
							btnTxt = newsListDatas.get(position).getButton_text();
						}
						bannerholder.mTextViewNoImgSource.setText(btnTxt);
					}else {
						bannerholder.mTextViewNoImgSource.setText(R.string.install_now_text);
					}

					Glide.with(DONApplication.getInstance()).load(newsListDatas.get(position).getOffer_logo_url()).into(bannerholder.mImageViewNoImgLogo);
				}else{
					// In image mode the offer logo is shown but the share button stays hidden; the
					// banner uses the offer icon URL with the same fallback as the other rows.
					bannerholder.mCardView.setVisibility(View.VISIBLE);
					bannerholder.mCardViewNoImg.setVisibility(View.GONE);
					bannerholder.mImageViewLogo.setVisibility(View.VISIBLE);
					bannerholder.mShareBtn.setVisibility(View.GONE);
					Glide.with(DONApplication.getInstance()).load(newsListDatas.get(position).getOffer_logo_url()).into(bannerholder.mImageViewLogo);
					bannerholder.mTextViewTitle.setText(Utils.replaceUniCode(newsListDatas.get(position).getOffer_name()));
					bannerholder.mImageViewbanner.setScaleType(ImageView.ScaleType.FIT_XY);
					String imgUrl = newsListDatas.get(position).getOffer_icon_url();
					if (imgUrl!=null && !imgUrl.equalsIgnoreCase("null") && !imgUrl.isEmpty()) {
						Glide.with(DONApplication.getInstance()).
								load(imgUrl)
								.animate(android.R.anim.fade_in)
								.error(R.drawable.default_image_300_200)
								.placeholder(R.drawable.default_image_300_200)
								.into(bannerholder.mImageViewbanner);
					}
					else {
						switch (position % 5) {
							case 0:
								bannerholder.mImageViewbanner.setImageResource(R.drawable.image_1);
								break;
							case 1:
								bannerholder.mImageViewbanner.setImageResource(R.drawable.image_2);
								break;
							case 2:
								bannerholder.mImageViewbanner.setImageResource(R.drawable.image_3);
								break;
							case 3:
								bannerholder.mImageViewbanner.setImageResource(R.drawable.image_4);
								break;
							case 4:
								bannerholder.mImageViewbanner.setImageResource(R.drawable.image_5);
								break;
						}
					}
				}
				// Set for both offer modes; sends the offer id as "content_id" and logs the offer
				// name.
				bannerholder.mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Context context = v.getContext();
						Intent mIntent = new Intent(context, NewsDetailActivity.class);
						DONApplication.getInstance().setNewsList(newsListDatas);
						int newPosition = position / 5;
						mIntent.putExtra("position", position-newPosition);
						mIntent.putExtra("news_type", newsType);
						mIntent.putExtra("category_id", categoryId);
						mIntent.putExtra("content_id", newsListDatas.get(position).getOffer_id());
						context.startActivity(mIntent);
                        DONApplication.getInstance().trackEvent("Offers Tab", "Top Selling Deals Tab",newsListDatas.get(position).getOffer_name());
					}
				});
			}
		}else  if (holder instanceof FacebookAdsHolder) {
			// Ad text and images come from the entry's native ad; both images use the 300x200
			// default while loading and on a failed load.
			FacebookAdsHolder facebookAdsHolder = (FacebookAdsHolder) holder;
			facebookAdsHolder.mAdTitle.setText(newsListDatas.get(position).getNativeAd().getAdTitle());
			facebookAdsHolder.mAdDesc.setText(newsListDatas.get(position).getNativeAd().getAdSubtitle());
			facebookAdsHolder.mAdCallToAction.setText(newsListDatas.get(position).getNativeAd().getAdCallToAction());
			Glide.with(DONApplication.getInstance()).
					load(newsListDatas.get(position).getNativeAd().getAdCoverImage().getUrl())
					.animate(android.R.anim.fade_in)
					.error(R.drawable.default_image_300_200)
					.placeholder(R.drawable.default_image_300_200)
					.into(facebookAdsHolder.mAdImage);


			Glide.with(DONApplication.getInstance()).
					load(newsListDatas.get(position).getNativeAd().getAdIcon().getUrl())
					.animate(android.R.anim.fade_in)
					.error(R.drawable.default_image_300_200)
					.placeholder(R.drawable.default_image_300_200)
					.into(facebookAdsHolder.mAdIcon);

			// A new AdChoicesView is created on every bind of this holder, replacing the one added by the previous bind.
			View oldAdChoicesView = facebookAdsHolder.layout.findViewWithTag("ad_choices");
			if (oldAdChoicesView != null) {
				facebookAdsHolder.layout.removeView(oldAdChoicesView);
			}
			AdChoicesView adChoicesView = new AdChoicesView(mContext, newsListDatas.get(position).getNativeAd(), true);
			adChoicesView.setTag("ad_choices");
			facebookAdsHolder.layout.addView(adChoicesView);

			// Registers the whole row view with the ad, so a tap anywhere on it is handled by the
			// ad itself.
			newsListDatas.get(position).getNativeAd().registerViewForInteraction(facebookAdsHolder.mView);
		}
		else {

            // Reached for any holder that is not one of the three other kinds, which the cast
            // assumes is a ProgressViewHolder.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }

    }

	@Override
	public int getItemCount() {
			// Null loading entries are counted, so the progress row occupies a real position.
			return newsListDatas.size() ;
	}

	@Override
	public int getItemViewType(int position) {
		// Holds the entry's background banner URL, read only when the entry is not null.
		String iconUrl = "";
		if(newsListDatas.get(position)!=null)
			iconUrl = newsListDatas.get(position).getBackgroundBanner();
		// Tested in order: a Facebook native ad gives FACEBOOK_AD_VIEW; a non-empty banner gives
		// VIEW_TYPE2; a null entry gives TYPE_PROG_VIEW; every other entry also gives VIEW_TYPE2.
		return  newsListDatas.get(position)!= null && newsListDatas.get(position).isFacebookNativeAd() ? FACEBOOK_AD_VIEW :
				(iconUrl!=null && !iconUrl.isEmpty())? VIEW_TYPE2:
						(newsListDatas.get(position)==null)?TYPE_PROG_VIEW:VIEW_TYPE2 ;
	}

	/**
	 * View type ids shared by getItemViewType and onCreateViewHolder; the two must agree on these
	 * values.
	 */
	private static final int VIEW_TYPE1 = 0;

	private static final int VIEW_TYPE2 = 1;

	private static final int TYPE_PROG_VIEW = 2;
	private static final int FACEBOOK_AD_VIEW = 3;

	/**
	 * Sets the value sent as "category_id" on taps after this call; rows already bound read the
	 * field when tapped, so they also pick up the new value.
	 */
	public void setCategoryId(String newsCategoryId) {
		categoryId = newsCategoryId;
	}

	/**
	 * Holds the views of the icon row layout, looked up once per inflated row.
	 */
	class IconTypeViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
	    public final ImageView mImageViewbanner;
        public final ImageView mImageViewLogo;
        public final TextView mTextViewTitle;
        public final TextView mTextViewDesc;
        public final TextView mTextViewsCount;
        public final ImageView mLikeBtn;
        public final ImageView mDisLikeBtn;
        public final ImageView mShareBtn;

		public IconTypeViewHolder(View view) {
            super(view);
			mView = view;
            mImageViewbanner = (ImageView) view.findViewById(R.id.imageViewBanner);
			mImageViewLogo = (ImageView) view.findViewById(R.id.imageViewLogo);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mTextViewDesc = (TextView) view.findViewById(R.id.textViewDescreptions);
            mTextViewsCount = (TextView) view.findViewById(R.id.textviewViewsCount);
            mLikeBtn = (ImageView) view.findViewById(R.id.imageViewLike);
            mDisLikeBtn = (ImageView) view.findViewById(R.id.imageViewDisLike);
            mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);

			// Applies the pre-API-21 card margins once, when the holder is created, not on each
			// bind.
			setPaddindAndMarginForRelativeLayout((CardView) view.findViewById(R.id.cardView));
        }

    }

	/**
	 * Holds the views of both cards in the banner layout: the image card and the text-only card,
	 * which onBindViewHolder shows one at a time.
	 */
	class BannerTypeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
	    public final CardView mCardView;
        public final ImageView mImageViewbanner;
        public final ImageView mImageViewLogo;
        public final TextView mTextViewTitle;
        public final TextView mTextViewDesc;
        public final TextView mTextViewsCount;
        public final ImageView mLikeBtn;
        public final ImageView mDisLikeBtn;
        public final ImageView mShareBtn;

		/**
		 * Views of the text-only card, used when images are not loaded and for the offer
		 * call-to-action label.
		 */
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
            mImageViewbanner = (ImageView) view.findViewById(R.id.imageViewBanner);
            mImageViewLogo = (ImageView) view.findViewById(R.id.imageViewLogo);
            mTextViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            mTextViewDesc = (TextView) view.findViewById(R.id.textViewDescreptions);
            mTextViewsCount = (TextView) view.findViewById(R.id.textviewViewsCount);
            mLikeBtn = (ImageView) view.findViewById(R.id.imageViewLike);
            mDisLikeBtn = (ImageView) view.findViewById(R.id.imageViewDisLike);
            mShareBtn = (ImageView) view.findViewById(R.id.imageViewShare);

			mImageViewNoImgLogo = (ImageView) view.findViewById(R.id.imageView_no_img_Logo);
			mTextViewNoImgTitle = (TextView) view.findViewById(R.id.textView_no_img_Title);
			mTextViewNoImgDesc = (TextView) view.findViewById(R.id.textView_no_img_Desc);
			mTextViewNoImgSource = (TextView) view.findViewById(R.id.textView_no_img_Source);
			mTextViewPublishedNoImgDate = (TextView) view.findViewById(R.id.published_no_img_date);
			mCardViewNoImg = (CardView) view.findViewById(R.id.cardView_no_img);

			// Margins go on the image card only; the text-only card keeps its layout values.
			setPaddindAndMarginForLinearLayout((CardView) view.findViewById(R.id.cardView));
        }

    }

	/**
	 * Static, unlike the other holders, since it needs nothing from the adapter instance.
	 */
	public static class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public ProgressViewHolder(View v) {
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			
		}
	}

	/**
	 * Holds the native ad row's views; layout is the container that receives the AdChoices view on
	 * each bind.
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
			mAdCallToAction = (TextView) view.findViewById(R.id.txt_ad_call_to_action);
			layout = (RelativeLayout)view.findViewById(R.id.layout);
			setPaddindAndMarginForRelativeLayout((CardView) view.findViewById(R.id.cardView));
		}
	}
	/**
	 * Builds the share message: title, newline, source URL, blank line, then the news_share_via
	 * string directly followed by the short link from Preferences.
	 */
	private String getNewsShareText(String title, String newsId, String sourceUrl) {
		return title + "\n" +
				sourceUrl + "\n\n" +
				mContext.getString(R.string.news_share_via)+
				Preferences.getDonShortUrl();
	}
}
