/*
 * Builds the pages of a swipeable content list from a list of NewsDetails, picking a layout for
 * each item by its info_type: referral invite, quiz contest, session bonus, app offer or news
 * article, plus a trailing loading footer while hasMoreElement is true. Each page sets up its own
 * click listeners, which start activities, open URLs or show login dialogs, and most bindings also
 * report an analytics event through DONApplication. Contest pages share the fields
 * selectedAnsPosition, isCorrectAnswer, answer and progressDialog with submitContest, which sends
 * the pick with AsyncHttpClient and chooses a result screen from the response_code. News pages add
 * a random Facebook native ad, a sponsored list taken from DataParser, and a scroll listener that
 * shows or hides the NewsDetailActivity toolbar through the shared towardsTop and towardsBottom
 * flags.
 */
package com.alnonor.offers.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.AlreadyParticipatedActivity;
import com.alnonor.offers.activities.CPLWebviewActivity;
import com.alnonor.offers.activities.ContestNotEligibleActivity;
import com.alnonor.offers.activities.ContestThankYouActivity;
import com.alnonor.offers.activities.InviteFriendsActivity;
import com.alnonor.offers.activities.InviteFriendsTabActivity;
import com.alnonor.offers.activities.NewsDetailActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.activities.WebViewShoppingActivity;
import com.alnonor.offers.beans.NewsDetails;
import com.alnonor.offers.beans.UserGoal;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.CustomProgressDialog;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yandex.metrica.YandexMetrica;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every info_type branch of getView inflates a new view and does not reuse convertView, so
 * listeners, ad views and goal rows from an earlier bind are not carried over to a new page.
 */
public class NewsDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<NewsDetails> mNewsList;
	/**
	 * Language code passed to the constructor; getView compares it with "be", "ta" and "hi" to
	 * pick the read-more string, uses English for any other code, and passes it to
	 * Utils.getTimeAsAgo for the date text.
	 */
	private String newsLanguage = "en";
	private Callback callback;
	/**
	 * When true, getCount reports one extra row at the end and getView fills that row with the
	 * loading footer; setHasMoreElement changes it.
	 */
	boolean hasMoreElement = true;
	LayoutInflater mInflater;
	/**
	 * Maps a news page position to its image layout; binding the same position again replaces the
	 * entry, and only news pages add entries.
	 */
	HashMap<Integer, RelativeLayout> mImageViewMap = new HashMap<Integer, RelativeLayout>();
	Typeface mTypeFace;
	/**
	 * Created by the first submitContest call and reused by later calls; the success callback and
	 * all three failure callbacks dismiss it.
	 */
	ProgressDialog progressDialog;
	/**
	 * One-based option picked on a contest page (1 to 3), or -1 before any pick; it is a single
	 * field for the whole adapter, so submitContest reads whatever pick was made last, on any
	 * contest page.
	 */
	int selectedAnsPosition = -1;
	/**
	 * Set by submitContest before the request is sent and read in its success callback to fill the
	 * thank-you intent.
	 */
	boolean isCorrectAnswer = false;
	String answer = "";
	/**
	 * Filled once from DONApplication.facebookNativeAdsList in the constructor; addAll copies the
	 * references, so ads added to the global list later are not seen by this adapter.
	 */
	List<NativeAd> mAdList = new ArrayList<NativeAd>();
	/**
	 * Latches for the news scroll listener that record the last toolbar change, so each direction
	 * change calls hideAndShowtoolbar only once; all news pages share them.
	 */
	public Boolean  towardsTop = false;
	public Boolean  towardsBottom = false;
    float initialY;

	/**
	 * Hold the views of the most recently bound news page; each news bind overwrites them.
	 */
	LinearLayout layout_bottom_ads;
	RecyclerView recyclerview_bottom_ads;

	/**
	 * Uses the system display density with no context and truncates the result; for example 8 dp
	 * at density 2.0 gives 16 px, and 7 dp at density 1.5 gives 10.5, which becomes 10.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * The context inflates layouts, loads resources, shows toasts and starts activities; the
	 * in-app offer path casts it to AppCompatActivity, so it must be an activity for that path.
	 */
	public NewsDetailAdapter(Context context, List<NewsDetails> newsList,
			   String lang) {
		inflater = LayoutInflater.from(context);
		mNewsList = newsList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		newsLanguage = lang;
		// The ad list is a snapshot taken at construction time, and getView picks from this copy.
		mAdList.addAll(DONApplication.facebookNativeAdsList);
	}

	/**
	 * Reports one content view with the same text to three analytics SDKs: AppsFlyer
	 * "af_content_view" with af_param_1, Yandex Metrica "content_view" with param_1, and Facebook
	 * "fb_mobile_content_view" with the text and "UID: " plus the user id.
	 */
	void trackAppsFlyerInAppEvent(String txt) {
		try {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_param_1", txt);
			AppsFlyerLib.getInstance().trackEvent(mContext,
					"af_content_view", eventValue);
			Map<String, Object> eventAttributes = new HashMap<String, Object>();
			eventAttributes.put("param_1", txt);
			YandexMetrica.reportEvent("content_view", eventAttributes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Separate try block, so the Facebook event is still logged when the AppsFlyer or Yandex
		// call throws; failures here are dropped without logging.
		try {
			Bundle params = new Bundle();
			params.putString("fb_description", txt);
			params.putString("fb_uid", "UID: " + Preferences.getUserId(mContext));
			AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_content_view", params);
		} catch (Exception e) {
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// One extra row is counted for the loading footer when hasMoreElement is set; for example
		// 10 items give 11 rows, and position 10 is the footer.
		return hasMoreElement ? mNewsList.size() + 1 : mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the NewsDetails at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves, so an id stays stable only while items are not
		// inserted or removed ahead of a position.
		return true;
	}

	/**
	 * Picks the layout from info_type, compared case-insensitively; if none of the five cases
	 * matches, the convertView that was passed in is returned unchanged.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Extra trailing row shows the "loading more" footer
		if (position >= mNewsList.size() && hasMoreElement) {
			// Footer row for position == size while more pages are expected; it needs no data from
			// mNewsList.
			convertView = inflater.inflate(R.layout.loading_more_content, parent, false);

		} else if (mNewsList.get(position).getInfo_type().equalsIgnoreCase("referal_bonus")) {
			// Referral page: the title and message are formatted from the bonus amounts in
			// Preferences, not from the item; only the banner image comes from the item.
			convertView = inflater.inflate(R.layout.referral_info_page, parent, false);
			ImageView banner_image = (ImageView) convertView.findViewById(R.id.banner_image);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView description_text = (TextView) convertView.findViewById(R.id.description_text);
			RelativeLayout bottomBar = (RelativeLayout) convertView.findViewById(R.id.bottomBar);
			// The refer_and_earn string takes the referral bonus as its format argument, and
			// invite_and_earn_msg takes the referral bonus and then the referred user's bonus, in
			// that order.
			title.setText(String.format(mContext.getString(R.string.refer_and_earn), Preferences.getReferralBonus()));
			String msg = String.format(mContext.getString(R.string.invite_and_earn_msg), Preferences.getReferralBonus(), Preferences.getReferredUserBonus());
			description_text.setText(msg);
			Glide.with(DONApplication.getInstance()).load(mNewsList.get(position).getRef_image())
					.error(R.drawable.default_image_300_200).into(banner_image);

			bottomBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (Preferences.isUserRegistered(mContext)) {
							try {
								// Runtime permissions exist only from Android M. There, the
								// tab-based invite screen opens only when READ_CONTACTS is already
								// granted, and InviteFriendsActivity opens otherwise. Below M,
								// permissions are granted at install time, so the tab screen
								// always opens.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS)
											== PackageManager.PERMISSION_GRANTED) {
										mContext.startActivity(new Intent(mContext, InviteFriendsTabActivity.class));
									} else {
										mContext.startActivity(new Intent(mContext, InviteFriendsActivity.class));
									}
								} else {
									mContext.startActivity(new Intent(mContext, InviteFriendsTabActivity.class));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Logged after the start attempt, even if starting the activity threw
							// and the error was caught above.
							DONApplication.getInstance().trackEvent("Invite Friends", "Top News", "Go to Invite page");
						}
						else{
							Utils.showLoginDialogForInvite(mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Logged at bind time, so it fires each time this page is bound, not only when it is
			// clicked.
			DONApplication.getInstance().trackEvent("Invite Friends", "Top News", "");
		}
		else if (mNewsList.get(position).getInfo_type().equalsIgnoreCase("contest")) {
			// Contest page: shows a banner, a headline with the participation and winning amounts,
			// the question, optional terms and three options, laid out either as text or as
			// images.
			convertView = inflater.inflate(R.layout.contest_detail_page, parent, false);
			ImageView banner_image = (ImageView) convertView.findViewById(R.id.banner_image);
			ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
			TextView headLine = (TextView) convertView.findViewById(R.id.headLine);
			TextView textViewQuestion = (TextView) convertView.findViewById(R.id.textViewQuestion);
			TextView terms_and_condition = (TextView) convertView.findViewById(R.id.terms_and_condition);
			CardView terms_card = (CardView) convertView.findViewById(R.id.terms_card);
			LinearLayout imageTypeOptionLL = (LinearLayout) convertView.findViewById(R.id.imageTypeOptionLL);
			LinearLayout textTypeOptionLL = (LinearLayout) convertView.findViewById(R.id.textTypeOptionLL);
			CircleImageView imageViewUser1 = (CircleImageView) convertView.findViewById(R.id.imageViewUser1);
			CircleImageView imageViewUser2 = (CircleImageView) convertView.findViewById(R.id.imageViewUser2);
			CircleImageView imageViewUser3 = (CircleImageView) convertView.findViewById(R.id.imageViewUser3);
			final ImageView imageViewRadio1 = (ImageView) convertView.findViewById(R.id.imageViewRadio1);
			final ImageView imageViewRadio2 = (ImageView) convertView.findViewById(R.id.imageViewRadio2);
			final	ImageView imageViewRadio3 = (ImageView) convertView.findViewById(R.id.imageViewRadio3);
			TextView textViewOption1 = (TextView) convertView.findViewById(R.id.textViewOption1);
			TextView textViewOption2 = (TextView) convertView.findViewById(R.id.textViewOption2);
			TextView textViewOption3 = (TextView) convertView.findViewById(R.id.textViewOption3);
			TextView textViewOptionTextType1 = (TextView) convertView.findViewById(R.id.textViewOptionTextType1);
			TextView textViewOptionTextType2 = (TextView) convertView.findViewById(R.id.textViewOptionTextType2);
			TextView textViewOptionTextType3 = (TextView) convertView.findViewById(R.id.textViewOptionTextType3);
			final ImageView imageViewRadioTextType1 = (ImageView) convertView.findViewById(R.id.imageViewRadioTextType1);
			final ImageView imageViewRadioTextType2 = (ImageView) convertView.findViewById(R.id.imageViewRadioTextType2);
			final ImageView imageViewRadioTextType3 = (ImageView) convertView.findViewById(R.id.imageViewRadioTextType3);
			RelativeLayout submit = (RelativeLayout) convertView.findViewById(R.id.bottomBar);
			TextView textViewSubmit = (TextView) convertView.findViewById(R.id.textViewSubmit);
			LinearLayout optionTextTypeLL1 = (LinearLayout) convertView.findViewById(R.id.optionTextTypeLL1);
			LinearLayout optionTextTypeLL2 = (LinearLayout) convertView.findViewById(R.id.optionTextTypeLL2);
			LinearLayout optionTextTypeLL3 = (LinearLayout) convertView.findViewById(R.id.optionTextTypeLL3);
			LinearLayout option1 = (LinearLayout) convertView.findViewById(R.id.option1);
			LinearLayout option2 = (LinearLayout) convertView.findViewById(R.id.option2);
			LinearLayout option3 = (LinearLayout) convertView.findViewById(R.id.option3);

			Glide.with(DONApplication.getInstance()).load(mNewsList.get(position).getContest_image())
					.error(R.drawable.default_image_300_200).into(banner_image);

			// The claim_your_amount string takes the participation amount as its format argument.
			textViewSubmit.setText(String.format(mContext.getString(R.string.claim_your_amount),
				mNewsList.get(position).getParticipation_amount()));

			// The formatted string goes through Html.fromHtml, so markup in the
			// participate_get_message resource is rendered; its arguments are the participation
			// amount, the number of winners and the winning amount.
			headLine.setText(Html.fromHtml(String.format(mContext.getString(R.string.participate_get_message),
				mNewsList.get(position).getParticipation_amount(),mNewsList.get(position).getNo_winners(),
				mNewsList.get(position).getWinning_amount())));

			textViewQuestion.setText(mNewsList.get(position).getQuestion());

			// The terms card is shown only when the item has non-empty terms, which may contain
			// HTML.
			if (!mNewsList.get(position).getContest_terms().isEmpty()) {
				terms_and_condition.setText(Html.fromHtml(mNewsList.get(position).getContest_terms()));
				terms_card.setVisibility(View.VISIBLE);
			} else {
				terms_card.setVisibility(View.GONE);
			}

			// Text contests show the text option list and hide the image option list. A
			// contest_type other than "text" or "image" changes neither list and leaves both as
			// the layout defines them.
			if (mNewsList.get(position).getContest_type().equalsIgnoreCase("text")) {
				imageTypeOptionLL.setVisibility(View.GONE);
				textTypeOptionLL.setVisibility(View.VISIBLE);

				// Reads answers 0 to 2; with fewer than three answers, get throws
				// IndexOutOfBoundsException at the first missing one, which is logged, and the
				// remaining options keep their layout text.
				try {
					textViewOptionTextType1.setText(mNewsList.get(position).getAnswerList().get(0).getText());
					textViewOptionTextType2.setText(mNewsList.get(position).getAnswerList().get(1).getText());
					textViewOptionTextType3.setText(mNewsList.get(position).getAnswerList().get(2).getText());
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				optionTextTypeLL1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageViewRadioTextType1.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
						imageViewRadioTextType2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadioTextType3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						// The stored value is one-based, so option 1 maps to answer index 0;
						// submitContest compares it with the numeric right answer in the same
						// one-based form.
						selectedAnsPosition = 1;
					}
				});

				optionTextTypeLL2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageViewRadioTextType1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadioTextType2.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
						imageViewRadioTextType3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						selectedAnsPosition = 2;

					}
				});

				optionTextTypeLL3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageViewRadioTextType1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadioTextType2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadioTextType3.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
						selectedAnsPosition = 3;

					}
				});

				DONApplication.getInstance().trackEvent("Text Contest Content - Top News", "", "");

			} else if (mNewsList.get(position).getContest_type().equalsIgnoreCase("image")) {
				// Image contests load each answer's image into a round view with a fade-in and
				// fall back to the user drawable, then set each option's caption.
				DONApplication.getInstance().trackEvent("Image Contest Content - Top News", "", "");
				imageTypeOptionLL.setVisibility(View.VISIBLE);
				textTypeOptionLL.setVisibility(View.GONE);

				try {
					Glide.with(DONApplication.getInstance()).load(
							mNewsList.get(position).getAnswerList().get(0).getImage())
							.animate(android.R.anim.fade_in)
							.error(R.drawable.user)
							.into(imageViewUser1);
					Glide.with(DONApplication.getInstance()).load(
							mNewsList.get(position).getAnswerList().get(1).getImage())
							.animate(android.R.anim.fade_in)
							.error(R.drawable.user)
							.into(imageViewUser2);
					Glide.with(DONApplication.getInstance()).load(
							mNewsList.get(position).getAnswerList().get(2).getImage())
							.animate(android.R.anim.fade_in)
							.error(R.drawable.user)
							.into(imageViewUser3);

					// FIT_CENTER keeps the whole answer image visible inside the round frame.
					imageViewUser1.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageViewUser2.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageViewUser3.setScaleType(ImageView.ScaleType.FIT_CENTER);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				try {
					textViewOption1.setText(mNewsList.get(position).getAnswerList().get(0).getText());
					textViewOption2.setText(mNewsList.get(position).getAnswerList().get(1).getText());
					textViewOption3.setText(mNewsList.get(position).getAnswerList().get(2).getText());
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				option1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageViewRadio1.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
						imageViewRadio2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadio3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						selectedAnsPosition = 1;
					}
				});

				option2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageViewRadio1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadio2.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
						imageViewRadio3.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						selectedAnsPosition = 2;

					}
				});

				option3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageViewRadio1.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadio2.setImageResource(R.drawable.ic_radiobox_unmarked_grey600_24dp);
						imageViewRadio3.setImageResource(R.drawable.ic_radiobox_marked_black_24dp);
						selectedAnsPosition = 3;

					}
				});

			}

			// Submit requires a registered user and a pick; unregistered users get the contest
			// login dialog instead, and only Resources.NotFoundException is caught here.
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (Preferences.isUserRegistered(mContext)) {
							// -1 means no option has been tapped since the adapter was created.
							if (selectedAnsPosition == -1) {
								Toast.makeText(mContext, R.string.please_select_one_option, Toast.LENGTH_LONG).show();
							} else {
								try {
									submitContest(position);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							Utils.showLoginDialogForContest(mContext);
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
			});

		}
		else if (mNewsList.get(position).getInfo_type().equalsIgnoreCase("session_bonus")) {
			// Session bonus page: the title, the HTML terms and the image all come from the item,
			// and the event is logged at bind time.
			convertView = inflater.inflate(R.layout.session_info_page, parent, false);
			ImageView banner_image = (ImageView) convertView.findViewById(R.id.banner_image);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView description_text = (TextView) convertView.findViewById(R.id.description_text);
			title.setText(mNewsList.get(position).getSession_title());
			// Terms are stored as HTML and rendered with Html.fromHtml.
			description_text.setText(Html.fromHtml(mNewsList.get(position).getTerms()));
			Glide.with(DONApplication.getInstance()).load(mNewsList.get(position).getImage())
					.error(R.drawable.default_image_300_200).into(banner_image);
			DONApplication.getInstance().trackEvent("Daily Bonus", "Top News", "");
		}
		else if (mNewsList.get(position).getInfo_type().equalsIgnoreCase("offer") ) {
			// Offer page: shows banner, logo, name, income and per-goal terms, plus an install or
			// register button whose action depends on offer_type.
			convertView = inflater.inflate(R.layout.apps_detail_item, parent, false);
			ImageView bannerImage = (ImageView) convertView.findViewById(R.id.banner_image);
			ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
			TextView appName = (TextView) convertView.findViewById(R.id.appName);
			TextView headLine = (TextView) convertView.findViewById(R.id.headLine);
			TextView view = (TextView) convertView.findViewById(R.id.downloadAndEarn);
			TextView downloadAndEarnValue = (TextView) convertView.findViewById(R.id.downloadAndEarnValue);
			TextView appDescriptions = (TextView) convertView.findViewById(R.id.appDescription);
            RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			LinearLayout containerLL = (LinearLayout) convertView.findViewById(R.id.user_goals_container);
			ScrollView scrollView = (ScrollView) convertView.findViewById(R.id.scrollview);
			RelativeLayout installNow = (RelativeLayout) convertView.findViewById(R.id.bottomBar);
			final RelativeLayout appProgress = (RelativeLayout) convertView.findViewById(R.id.app_progress);
			TextView installButtonTxt = (TextView) convertView.findViewById(R.id.installNow);
			LinearLayout ratingbar_layout = (LinearLayout) convertView.findViewById(R.id.ratingbar_layout);
            // In a RatingBar's LayerDrawable the layers are background, secondary progress and
            // progress, so layer 2 is the filled stars; SRC_ATOP tints only the star shapes.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.parseColor("#ffc926"), PorterDuff.Mode.SRC_ATOP);

			String bannerUrl = mNewsList.get(position).getOffer_icon_url();
			String logoUrl = mNewsList.get(position).getOffer_logo_url();
			String name = mNewsList.get(position).getOffer_name();
			String description = mNewsList.get(position).getOffer_description();
			String userIncome = mNewsList.get(position).getOffer_user_income();
			List<UserGoal> userGoalsList = mNewsList.get(position).getUserGoalsList();
			// A missing banner URL, one holding the text "null", or an empty one falls back to the
			// logo URL; the error drawable covers failed loads in either case.
			if (bannerUrl != null && !bannerUrl.equalsIgnoreCase("null") && !bannerUrl.isEmpty()) {
				Glide.with(DONApplication.getInstance()).load(bannerUrl)
						.error(R.drawable.default_image_300_200).into(bannerImage);
			} else {
				Glide.with(DONApplication.getInstance()).load(logoUrl)
						.error(R.drawable.default_image_300_200).into(bannerImage);
			}

			// Background behind the banner cycles through five drawables by position; for example
			// position 7 gives 7 % 5 = 2, which is image_3.
			switch (position % 5) {
				case 0:
					bannerImage.setBackgroundResource(R.drawable.image_1);
					break;
				case 1:
					bannerImage.setBackgroundResource(R.drawable.image_2);

					break;
				case 2:
					bannerImage.setBackgroundResource(R.drawable.image_3);

					break;
				case 3:
					bannerImage.setBackgroundResource(R.drawable.image_4);
					break;
				case 4:
					bannerImage.setBackgroundResource(R.drawable.image_5);
					break;
			}


            Glide.with(DONApplication.getInstance()).load(logoUrl)
                    .into(logo);
            appName.setText(name);
			appDescriptions.setText(description);
			// Prefixes the income with the currency symbol string resource, for example symbol +
			// "50".
			downloadAndEarnValue.setText(new StringBuilder().append(mContext.getResources().getString(R.string.ruppes_symbol)).append("").append(userIncome).toString());
			headLine.setText(name);
			ratingBar.setVisibility(View.GONE);

			// Adds one row per user goal to containerLL; the page is freshly inflated, so rows are
			// not duplicated on a rebind.
			if (userGoalsList.size()>0){
				for (UserGoal userGoal: userGoalsList){
					View userInView = mInflater.inflate(
							R.layout.app_terms_condns_benefits_row, null);
					RelativeLayout user_income = (RelativeLayout) userInView.findViewById(R.id.user_income);
					TextView userEarnPoint = (TextView) userInView.findViewById(R.id.downloadAndEarnValue);
					LinearLayout goals = (LinearLayout) userInView.findViewById(R.id.user_goals_view);
					userEarnPoint.setText(String.format(mContext.getResources().getString(R.string.ruppes_symbol_text),userGoal.getAmount()));
					// For offer_type "1" the per-goal income is always hidden; for other types it
					// shows only when the goal amount is above zero.
					if (mNewsList.get(position).getOffer_type().equalsIgnoreCase("1")){
						user_income.setVisibility(View.GONE);
					} else {
						if (userGoal.getAmount()>0){
							user_income.setVisibility(View.VISIBLE);
						} else {
							user_income.setVisibility(View.GONE);
						}
					}

					// Goal terms are separated by "|"
					StringTokenizer st = new StringTokenizer(userGoal.getTerms(), "|");
					// StringTokenizer skips empty tokens, so "A||B|" gives two TextViews, A and B,
					// and a null terms string would throw here.
					while (st.hasMoreTokens()) {
						String singleTerm = st.nextToken();
						TextView goal = new TextView(mContext);
						goal.setTextColor(mContext.getResources().getColor(R.color.text_color_light_gray));
						LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								// setMargins takes raw pixels, so these margins are not scaled by
								// density.
								prams.setMargins(5, 10, 5, 10);

								goal.setLayoutParams(prams);

								goals.addView(goal);
								goal.setText(Html.fromHtml(singleTerm));
					}

					containerLL.addView(userInView);
				}

			}
			// Setting a listener, even an empty one, makes the overlay clickable, so taps on it
			// are consumed instead of reaching the views beneath.
			appProgress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// offer_type "3" is a registration offer: the button shows the item's button_text if
			// it is not blank, otherwise register_now, and the rating row is hidden.
			if (mNewsList.get(position).getOffer_type().equalsIgnoreCase("3")){
				String btnTxt = mContext.getString(R.string.register_now);
				if (!mNewsList.get(position).getButton_text().trim().isEmpty()){
					btnTxt =mNewsList.get(position).getButton_text();
				}
				installButtonTxt.setText(btnTxt);
				ratingbar_layout.setVisibility(View.GONE);
				DONApplication.getInstance().trackEvent("CPL", "Top News", "");
			}
			else{
				installButtonTxt.setText(R.string.install_now_text);
				ratingbar_layout.setVisibility(View.VISIBLE);
				// Any offer type other than "2" or "3" is reported as a non-incent app.
				if (mNewsList.get(position).getOffer_type().equalsIgnoreCase("2"))
				DONApplication.getInstance().trackEvent("Incent App", "Top News", "");
				else {
					DONApplication.getInstance().trackEvent("Non Incent App", "Top News", "");
				}
			}

			// Install or register click for registered users; unregistered users get a login
			// warning whose message depends on whether the offer type is "3".
			installNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (Preferences.isUserRegistered(mContext)) {
							// The package and name are stored both in DONApplication statics and
							// in Preferences, so other parts of the app can tell which offer was
							// started.
							DONApplication.appInstalledPkgName = mNewsList.get(position).getOffer_package();
							DONApplication.installedAppName = mNewsList.get(position).getOffer_name();
							Preferences.setInstallAppsPkgName(mNewsList.get(position).getOffer_package());
							Preferences.setInstallAppName(mNewsList.get(position).getOffer_name());
							// Hides the progress overlay before leaving the page.
							appProgress.setVisibility(View.GONE);
							String redirectUrl = mNewsList.get(position).getOffer_redirect_url();
							if (mNewsList.get(position).getOffer_type().equalsIgnoreCase("3")){
								if (mNewsList.get(position).isInApp()){
									// In-app registration offers open CPLWebviewActivity with the
									// offer's user agent, URLs, amount and thank-you settings, and
									// it is started for a result with request code 191. The
									// AppCompatActivity cast throws if the context is not one, and
									// that is caught by the outer catch.
									Intent intent = new Intent(mContext, CPLWebviewActivity.class);
									intent.putExtra("user_agent", mNewsList.get(position).getOffer_ua());
									intent.putExtra("redirectUrl", mNewsList.get(position).getOffer_redirect_url());
									intent.putExtra("targetUrl", mNewsList.get(position).getOffer_typage());
									intent.putExtra("name", mNewsList.get(position).getOffer_name());
									intent.putExtra("amount", mNewsList.get(position).getOffer_user_income());
									intent.putExtra("offer_id", mNewsList.get(position).getOffer_id());
									intent.putExtra("exitFromWebOnThankyou", mNewsList.get(position).isExitFromWebOnThankyou());
									intent.putExtra("ThankYouPageContent", mNewsList.get(position).getThankYouPageContent());
									intent.putExtra("ThankYouMessage", mNewsList.get(position).getThankYouMessage());

									((AppCompatActivity) mContext).startActivityForResult(intent, 191);
								} else {
									try {
										// "&uid=" is appended directly, which assumes the redirect
										// URL already has a query string; the result is opened
										// with ACTION_VIEW.
										Uri uri = Uri.parse(mNewsList.get(position).getOffer_redirect_url() + "&uid=" + Preferences.getUserId(mContext));
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										mContext.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
                                DONApplication.getInstance().trackEvent("CPL", "Top News", "Click on Register");


                            } else {
                                // offer_type "2" also sets DONApplication.isIncentApp before the
                                // browser opens.
                                if (mNewsList.get(position).getOffer_type().equalsIgnoreCase("2")){
                                    DONApplication.isIncentApp = true;
                                    DONApplication.getInstance().trackEvent("Incent App", "Top News", "Clicked");
                                } else {
                                    DONApplication.getInstance().trackEvent("Non Incent App", "Top News", "Clicked");
                                }
                                // Adds the user id and then the advertiser id as query parameters,
                                // for example url + "&uid=42&google_id=<id>".
                                redirectUrl += "&uid=" + Preferences.getUserId(mContext);
                                Uri uri = Uri.parse(redirectUrl + "&google_id=" + Utils.getAndroidAdvertiserId(mContext));
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(intent);
							}
						} else {
							// The registration-offer wording is used only for type "3"; all other
							// types share the generic app login message.
							if (mNewsList.get(position).getOffer_type().equalsIgnoreCase("3")){
								loginWarningDialog(mContext, mContext.getString(R.string.app_login_warning_msg_cpl));
							} else {
								loginWarningDialog(mContext, mContext.getString(R.string.app_login_warning_msg));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
		else if (mNewsList.get(position).getInfo_type().equalsIgnoreCase("news")) {

			// News page: fills a ViewHolder with the article fields, the native ad slot and the
			// sponsored list, and attaches the read-more and scroll listeners.
			final ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_detail_page, parent, false);
			holder.bannerImage = (ImageView) convertView.findViewById(R.id.banner_image);
			holder.sourceLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.sourceName = (TextView) convertView.findViewById(R.id.source_name);
			holder.headline = (TextView) convertView.findViewById(R.id.news_headline);
			holder.publishedDate = (TextView) convertView.findViewById(R.id.published_date);
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
			holder.description = (TextView) convertView.findViewById(R.id.description_text);
			holder.readCompleteNews = (TextView) convertView.findViewById(R.id.read_complete_news);
			holder.mScrollView = (NestedScrollView) convertView.findViewById(R.id.scrollview);

			holder.shareBtn = (ImageView) convertView.findViewById(R.id.share_btn);
			// The share button is always hidden on this page; sharing goes through shareData
			// instead.
			holder.shareBtn.setVisibility(View.GONE);

			/** Facebook NativeAds **/
			holder.description1 = (TextView) convertView.findViewById(R.id.description_text1);
			holder.adImage = (ImageView) convertView.findViewById(R.id.ad_image);
			holder.mAdIcon = (ImageView) convertView.findViewById(R.id.ad_image_icon);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			LinearLayout adLayout = (LinearLayout) convertView.findViewById(R.id.ad_layout);
			TextView adTitle = (TextView) convertView.findViewById(R.id.ad_title);
			TextView adDes = (TextView) convertView.findViewById(R.id.ad_description);
			TextView mAdCallToAction = (TextView) convertView.findViewById(R.id.txt_ad_call_to_action);

			mNewsList.get(position).getNews_id();
			mNewsList.get(position).getSource_url();

			TextView txt_Ad_top_right_corner = (TextView) convertView.findViewById(R.id.txt_Ad_top_right_corner);
			TextView txt_Ad_bottom_right_corner = (TextView) convertView.findViewById(R.id.txt_Ad_bottom_right_corner);
			layout_bottom_ads = (LinearLayout) convertView.findViewById(R.id.layout_bottom_ads);

	       // The sponsored section appears only when Preferences enables it and both DataParser
	       // lists are non-null and non-empty; in every other case the container is hidden.
	       if (Preferences.isTaboolaAdsShow()) {

                 recyclerview_bottom_ads = (RecyclerView) convertView.findViewById(R.id.recyclerview_bottom_ads);
                 recyclerview_bottom_ads.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
                 txt_Ad_top_right_corner.setVisibility(View.VISIBLE);
                 txt_Ad_bottom_right_corner.setText("by Taboola");

		           if (DataParser.TaboolaListNews_odd!=null && DataParser.TaboolaListNews_odd.size() > 0 && DataParser.TaboolaListNews_even!=null && DataParser.TaboolaListNews_even.size() > 0) {

                        layout_bottom_ads.setVisibility(View.VISIBLE);
                        final DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                        // Each sponsored row is given 220 dp, rounded to pixels; at density 3.0
                        // that is 220 * 3 + 0.5 = 660.5, which becomes 660 px, so four rows make
                        // the list 2640 px tall.
                        int px = (int) (220 * displayMetrics.density + 0.5);

                        // Alternate between the odd and even Taboola lists on each page
                        if (DONApplication.isTaboolaOdd) {

                            // DONApplication.isTaboolaOdd is flipped on each news bind that
                            // reaches here, so successive news pages alternate between the odd and
                            // even lists app-wide.
                            DONApplication.isTaboolaOdd = false;
                            int px1 = DataParser.TaboolaListNews_odd.size() * px;
                            LinearLayout.LayoutParams   lLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px1);
                            recyclerview_bottom_ads.setLayoutParams(lLParams);
                            recyclerview_bottom_ads.setAdapter(new TaboolaRecyclerListViewAdapter(mContext, DataParser.TaboolaListNews_odd));
                            // The list is given its full height and nested scrolling is turned
                            // off, so it scrolls as part of the page's NestedScrollView and not on
                            // its own.
                            recyclerview_bottom_ads.setNestedScrollingEnabled(false);

                        } else {
                            DONApplication.isTaboolaOdd = true;
                            int px1 = DataParser.TaboolaListNews_even.size() * px;
                            LinearLayout.LayoutParams   lLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px1);
                            recyclerview_bottom_ads.setLayoutParams(lLParams);
                            recyclerview_bottom_ads.setAdapter(new TaboolaRecyclerListViewAdapter(mContext, DataParser.TaboolaListNews_even));
                            recyclerview_bottom_ads.setNestedScrollingEnabled(false);
                        }
                    }

                   else{
                       layout_bottom_ads.setVisibility(View.GONE);
                   }
              }
		    else {
			      layout_bottom_ads.setVisibility(View.GONE);
			}

            // The holder is stored as the view's tag.
            convertView.setTag(holder);

            // Records the image layout for this position, replacing any entry from an earlier bind
            // of the same position.
            mImageViewMap.put(position, holder.imageLayout);

            // A null background banner, or one holding the text "null", falls back to the item's
            // icons URL.
            if (mNewsList.get(position).getBackgroundBanner() != null && !mNewsList.get(position).getBackgroundBanner()
                    .equalsIgnoreCase("null")) {

                Glide.with(DONApplication.getInstance()).load(mNewsList.get(position).getBackgroundBanner())
                        .error(R.drawable.default_image_300_200).into(holder.bannerImage);
            } else {

                Glide.with(DONApplication.getInstance()).load(mNewsList.get(position).getIcons())
                        .error(R.drawable.default_image_300_200).into(holder.bannerImage);
            }

            // Without a usable source logo the logo view is hidden rather than left empty.
            if (mNewsList.get(position).getSourceLogoUrl() != null && !mNewsList.get(position).getSourceLogoUrl()
                    .equalsIgnoreCase("null")) {

                Glide.with(DONApplication.getInstance()).load(mNewsList.get(position).getSourceLogoUrl())
                        .into(holder.sourceLogo);
            } else {

                holder.sourceLogo.setVisibility(View.GONE);
            }

            holder.headline.setText(Html.fromHtml(mNewsList.get(position).getTitle()));
            holder.sourceName.setText(mNewsList.get(position).getSource());

            // Publish time is expected as "yyyy-MM-dd HH:mm:ss" in the device time zone; on a
            // ParseException the time stays 0 and is passed to getTimeAsAgo as it is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long timeInMills = 0;
            try {
                timeInMills = sdf.parse(mNewsList.get(position).getTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.publishedDate.setText(Utils.getTimeAsAgo(timeInMills, newsLanguage));

            String desStr = mNewsList.get(position).getDescription();

            // Split the description after the second paragraph
            String str1 = desStr;
            String str2 = "";
            try {

                // Cuts at the second "</p>": for "<p>a</p><p>b</p><p>c</p>" the second one is at
                // index 12, so str1 is "<p>a</p><p>b" and str2 starts 4 characters later, giving
                // "<p>c</p>". With fewer than two "</p>", indexOf returns -1, substring throws,
                // str1 stays the whole text and str2 stays empty.
                str1 = desStr.substring(0, desStr.indexOf("</p>", desStr.indexOf("</p>") + 1));
                str2 = desStr.substring(desStr.indexOf("</p>", desStr.indexOf("</p>") + 1) + 4, desStr.length());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Doubling each line break leaves a blank line between the lines once the HTML is
            // rendered.
            holder.description.setText(Html.fromHtml(str1.replace("<br/>", "<br/><br/>")));
            // LinkMovementMethod makes links in the description clickable.
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());

            // The second text view below the ad slot is shown only when the split left text after
            // the second paragraph.
            if (!str2.isEmpty()) {

                holder.description1.setText(Html.fromHtml(str2.replace("<br/>", "<br/><br/>")));
                holder.description1.setVisibility(View.VISIBLE);
            } else {

                holder.description1.setVisibility(View.GONE);
            }


            try {

				// A native ad is shown only when the snapshot list is non-empty and the global
				// content-screen flag is on.
				if (mAdList.size() > 0 && DONApplication.isFBNativeAdsOnContentScreenShow) {

					try {

						Random rand = new Random();
						// nextInt(size) returns 0 to size - 1, so any ad in the snapshot can be
						// chosen, and the same ad may appear on several pages.
						int num = rand.nextInt(mAdList.size());

						// Set the Text.
						adTitle.setText(mAdList.get(num).getAdTitle());
						adDes.setText(mAdList.get(num).getAdSubtitle());
						mAdCallToAction.setText(mAdList.get(num).getAdCallToAction());

						Glide.with(DONApplication.getInstance()).load(mAdList.get(num).getAdCoverImage().getUrl())
								.animate(android.R.anim.fade_in)
								.error(R.drawable.default_image_300_200)
								.placeholder(R.drawable.default_image_300_200)
								.into(holder.adImage);

						Glide.with(DONApplication.getInstance()).load(mAdList.get(num).getAdIcon().getUrl())
								.animate(android.R.anim.fade_in)
								.error(R.drawable.default_image_300_200)
								.placeholder(R.drawable.default_image_300_200)
								.into(holder.mAdIcon);

						// The AdChoicesView is added to holder.layout on this freshly inflated
						// page, so each bind adds a single one.
						AdChoicesView adChoicesView = new AdChoicesView(mContext, mAdList.get(num), true);
						holder.layout.addView(adChoicesView);
						// Registers the whole ad layout for Facebook impression and click handling
						// of the chosen ad.
						mAdList.get(num).registerViewForInteraction(adLayout);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The ad layout is made visible even if filling it threw above, in which case
					// it keeps whatever the layout held.
					adLayout.setVisibility(View.VISIBLE);
				}
				else {
					adLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

            // Picks a read-more string by language code, with English for any code other than
            // "be", "ta" or "hi"; the source name is the format argument.
            if (newsLanguage.equals("be")) {
                holder.readCompleteNews.setText(String.format(mContext.getString(R.string.read_more_news_be), mNewsList.get(position).getSource()));
            } else if (newsLanguage.equals("ta")) {
                holder.readCompleteNews.setText(String.format(mContext.getString(R.string.read_more_news_ta), mNewsList.get(position).getSource()));
            } else if (newsLanguage.equals("hi")) {
                holder.readCompleteNews.setText(String.format(mContext.getString(R.string.read_more_news_hi), mNewsList.get(position).getSource()));
            } else {
                holder.readCompleteNews.setText(String.format(mContext.getString(R.string.read_more_news_en), mNewsList.get(position).getSource()));
            }

            // Opens the full article in WebViewShoppingActivity with the source URL and title,
            // then logs the title and source joined by a comma.
            holder.readCompleteNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mContext, WebViewShoppingActivity.class);
                        intent.putExtra("url", mNewsList.get(position).getSource_url());
                        intent.putExtra("title", mNewsList.get(position).getTitle());
                        mContext.startActivity(intent);

                        DONApplication.getInstance().trackEvent("News Detail Screen", "Read More", mNewsList.get(position).getTitle() + ","
                                + mNewsList.get(position).getSource());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // nested scroll listener here
            holder.mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                // Scrolling up shows the toolbar once until the direction changes. Scrolling down
                // hides it only past 50 px, so small downward scrolls near the top keep it
                // visible; for example 30 to 40 does nothing, while 100 to 120 hides it and sets
                // towardsBottom.
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    if(!towardsTop && (scrollY < oldScrollY))
                    {
                        Log.e( "onScrollChange" , "inside if onScrollChange");
                        NewsDetailActivity.hideAndShowtoolbar(true);
                        towardsTop = true;
                        towardsBottom = false;
                    }
                    if(!towardsBottom && (scrollY > oldScrollY))
                    {
                        Log.e( "onScrollChange" , "inside if2 onScrollChange");
                        if(scrollY > 50) {
                            NewsDetailActivity.hideAndShowtoolbar(false);
                            towardsTop = false;
                            towardsBottom = true;
                        }
                    }
                }
            });

		}

		return convertView;
	}

	/**
	 * Groups the news page's views; getView stores it with setTag.
	 */
	static class ViewHolder {
		ImageView bannerImage;
		ImageView sourceLogo;
		TextView sourceName;
		TextView headline;
		TextView publishedDate;
		TextView description, description1;
		TextView readCompleteNews;
		RelativeLayout imageLayout;
        NestedScrollView mScrollView;
        ImageView shareBtn;
		ImageView adImage;
		RelativeLayout layout;
		ImageView mAdIcon;
	}

	/**
	 * Each new Item takes the next value of the static counter as its id, starting at 0.
	 */
	static class Item {

		static long id = 0;

		/**
		 * The shared counter is read and incremented without synchronization, so ids are distinct
		 * only when Items are created on one thread.
		 */
		long mId = id++;

		public Item() {
		}

		long getId() {
			return mId;
		}
	}

	/**
	 * Listener for a page number, stored by setCallback.
	 */
	public interface Callback {

		void onPageRequested(int page);
	}

	/**
	 * Builds the share text as the title, a line break, the source URL, a blank line, then the
	 * news_share_via string followed by Preferences.getDonShortUrl(); the id argument does not
	 * appear in the text.
	 */
	private String getNewsShareText(String txt, String id, String sourceUrl) {

		if (newsLanguage.equals("hi")) {
		}
		return txt + "\n" + sourceUrl + "\n\n" + mContext.getString(R.string.news_share_via) + Preferences.getDonShortUrl();
	}

	/**
	 * getCount reads this flag on each call, so the footer row appears or disappears the next time
	 * the list asks for its count.
	 */
	public void setHasMoreElement(boolean hasMoreElement) {
		this.hasMoreElement = hasMoreElement;
	}


	/**
	 * Sends the contest pick for the item at position and, on response, opens the thank-you,
	 * not-eligible or already-participated screen, or the re-login dialog, depending on
	 * response_code.
	 */
	void submitContest(final int position) {
		try {
			// The dialog is created once and then shown again on later submits; any failure is
			// only logged, and the request is still sent.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createProgressDialog(mContext);
				progressDialog.show();
			} else {
				progressDialog.show();
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e);
		}
		try {
			// Looks up the text of the right answer, which is one-based; for example right_answer
			// "2" reads answer index 1. A non-numeric or out-of-range value is logged, and answer
			// keeps its previous value.
			answer = mNewsList.get(position).getAnswerList().get(Integer.parseInt(mNewsList.get(position).getRight_answer()) - 1).getText();
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(mContext));
		params.add("contest_id", mNewsList.get(position).getContest_id());
		// Question type "1" is correct only when the pick equals the numeric right answer. Type
		// "2" always counts as correct whatever was picked, and any other type is false. A
		// non-numeric right answer counts as no match.
		boolean rightAnswerMatches = false;
		try {
			rightAnswerMatches = selectedAnsPosition == Integer.parseInt(mNewsList.get(position).getRight_answer());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// For example, right_answer "2" with pick 2 and question_type "1" counts as correct, while
		// pick 3 does not.
		if (rightAnswerMatches &&
				mNewsList.get(position).getQuestion_type().equalsIgnoreCase("1")) {
			isCorrectAnswer = true;
		} else if (mNewsList.get(position).getQuestion_type().equalsIgnoreCase("2")) {
			isCorrectAnswer = true;
		} else {
			isCorrectAnswer = false;
		}
		// Sends the user's pick under this key, not the right answer.
		params.add("CorrectAnswerPosition", "" + selectedAnsPosition);

		params.add("language", Preferences.getNewsLanguage());

		// The location is added only when Preferences holds a non-empty one.
		String location = Preferences.getLocation();

		if (!location.isEmpty()) {
			params.add("location", location);
		}

		params.add("ver", "2");

		// The request token is derived from the endpoint URL by Utils.getToken and sent with the
		// other parameters.
		String token = Utils.getToken(mContext, "https://www.contest-service.example/api/sendContestAnswerV2.php");
		params.add("token", token);

		// Ports 80 and 443 are the standard HTTP and HTTPS ports.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		// A GET with no context; the handler's callbacks dismiss the progress dialog and then act
		// on the JSON response.
		client.get(null, "https://www.contest-service.example/api/sendContestAnswerV2.php", params, new JsonHttpResponseHandler() {
			@SuppressLint("LongLogTag")
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				try {
					// "200" means the answer was accepted: eligibility and today's participation
					// are saved to Preferences, the thank-you screen opens, and a correct or wrong
					// result is logged by contest type.
					if (response.getString("response_code").equalsIgnoreCase("200")) {
						boolean isEligibleForContest = response.getBoolean("isEligibleForContest");
						Preferences.setIsEligibleForContest(isEligibleForContest);
						Preferences.setIsParticipatedInContestToday(true);
						String message = "";
						if (!isEligibleForContest) {
							try {
								response.getString("message_s");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Clears the app-wide contest flag after a successful submission.
						DONApplication.isAppForContest = false;

						String msgText = response.getString("message");
						String buttonText = response.getString("buttonText");

						// Passes the locally computed correctness and answer text together with
						// the server's message and button text; the contestType extra carries
						// question_type, not contest_type.
						Intent intent = new Intent(mContext, ContestThankYouActivity.class);
						intent.putExtra("isCorrectAnswer", isCorrectAnswer);
						intent.putExtra("isEligibleForContest", isEligibleForContest);
						intent.putExtra("answer", answer);
						intent.putExtra("message", message);
						intent.putExtra("isFromDetail", true);
						intent.putExtra("msgText", msgText);
						intent.putExtra("buttonText", buttonText);
						intent.putExtra("participation_amount", mNewsList.get(position).getParticipation_amount());
						intent.putExtra("contestType", mNewsList.get(position).getQuestion_type());
						mContext.startActivity(intent);

						// Only "image" and "text" contest types are logged here; other types send
						// no submit event.
						if (mNewsList.get(position).getContest_type().equalsIgnoreCase("image")) {

							if (isCorrectAnswer) {
								DONApplication.getInstance().trackEvent("Image Contest Content - Top News", "Submit", "Success with Correct QuizAnswer");
							} else {
								DONApplication.getInstance().trackEvent("Image Contest Content - Top News", "Submit", "Success with Wrong QuizAnswer");
							}
						} else if (mNewsList.get(position).getContest_type().equalsIgnoreCase("text")) {

							if (isCorrectAnswer) {
								DONApplication.getInstance().trackEvent("Text Contest Content - Top News", "Submit", "Success with Correct QuizAnswer");
							} else {
								DONApplication.getInstance().trackEvent("Text Contest Content - Top News", "Submit", "Success with Wrong QuizAnswer");
							}
						}

					} else if (response.getString("response_code").equalsIgnoreCase("201")) {
						// "201" defaults eligibility to true when the field is missing, so a
						// response without it leads to the already-participated screen.
						boolean isEligibleForContest = true;
						try {
							isEligibleForContest = response.getBoolean("isEligibleForContest");
							Preferences.setIsEligibleForContest(isEligibleForContest);
							Preferences.setIsParticipatedInContestToday(true);
							if (!isEligibleForContest) {
								response.getString("message_s");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String message = response.getString("message");

						// Not eligible opens ContestNotEligibleActivity; otherwise the user has
						// already taken part today and AlreadyParticipatedActivity opens. Both
						// receive the server message.
						if (!isEligibleForContest) {

							Intent intent = new Intent(mContext, ContestNotEligibleActivity.class);
							intent.putExtra("message", message);
							intent.putExtra("isFromDetail", true);
							mContext.startActivity(intent);

							if (mNewsList.get(position).getContest_type().equalsIgnoreCase("image")) {
								DONApplication.getInstance().trackEvent("Image Contest Content - Top News", "Submit", "Need to Download app to Participate");
							} else {
								DONApplication.getInstance().trackEvent("Text Contest Content - Top News", "Submit", "Need to Download app to Participate");
							}
						} else {

							Intent intent = new Intent(mContext, AlreadyParticipatedActivity.class);
							intent.putExtra("message", message);
							mContext.startActivity(intent);

							if (mNewsList.get(position).getContest_type().equalsIgnoreCase("image")) {
								DONApplication.getInstance().trackEvent("Image Contest Content - Top News", "Submit", "Already Participated in Today's Contest");
							} else {
								DONApplication.getInstance().trackEvent("Text Contest Content - Top News", "Submit", "Already Participated in Today's Contest");
							}
						}
					} else if (response.getString("response_code").equalsIgnoreCase("205")) {
						// "205" asks the user to log in again; any other code leaves the screen as
						// it is after the dialog is dismissed.
						Utils.showReLoginDialog(mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The JSON-object error, string-body and JSON-array error overloads each dismiss the
			// dialog and show the same failed_to_submit toast, so every failure path the handler
			// reports is covered.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.failed_to_submit, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.failed_to_submit, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.failed_to_submit, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shows a two-button dialog: login opens RegistrationActivity, cancel only dismisses; any
	 * error while building or showing it is logged.
	 */
	void loginWarningDialog(final Context context, String msg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context, RegistrationActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An out-of-range position is caught and only logged.
	 */
	public void shareData(int _position) {
		// Shares the item's title, source URL and short link through Utils.openShareDialog, then
		// logs a share event with the title.
		try {
			Utils.openShareDialog(mContext, "Read this via DON", getNewsShareText(mNewsList.get(_position).getTitle(),
					mNewsList.get(_position).getNews_id(), mNewsList.get(_position).getSource_url()), null, false);
			DONApplication.getInstance().trackEvent("Share", "News", mNewsList.get(_position).getTitle());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
