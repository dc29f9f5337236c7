/*
 * One record built by whichever constructor matches its kind: a coupon or deal, a referral card, a
 * contest question, a bonus session, an app offer, or a wrapper around a Facebook NativeAd. Each
 * constructor fills only its own group of fields and leaves the rest null, false, zero or at their
 * initial empty collections. info_type, set by every constructor except the native-ad and Parcel
 * ones, records the kind. Only the coupon strings and the specifications map go into and come back
 * out of a Parcel, in a fixed order both sides share.
 */
package com.alnonor.offers.beans;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ParcelCreator")
public class CouponDetails implements Parcelable {

	/**
	 * id is set by the coupon, referral and session constructors; contest and offer items get
	 * contest_id or offer_id instead, and native-ad items have neither.
	 */
	String id;
	String couponCode;
	String countSuccess;
	String countFail;
	String hits;
	String title;
	String description;
	String websiteID;
	String expiry;
	String dateVerified;
	/**
	 * Flags such as isOneTimeUse, isDeal and appOnly are held as strings exactly as passed in, so
	 * callers compare text rather than test booleans.
	 */
	String isOneTimeUse;
	String isDeal;
	String fullTerms;
	String discountByValue;
	String urlKeyword;
	String websiteName;
	String websiteTitle;
	String logoBackgroundColor;
	String landingPageURL;
	String coverURL;

	String imageURL;
	String discountByPercentage;
	String smsText;
	String tags;
	String categories;
	String appOnly;
	String button_text;

	String sourceLogoUrl;

	/**
	 * Set only by the native-ad constructor together with isFacebookNativeAd; other constructors
	 * leave it null and the flag false, so the flag tells which kind of item this is before
	 * nativeAd is touched.
	 */
	NativeAd nativeAd;

	String specifications;
	String deal_start_time;
	String logo_url;
	String brand_name;

	String discount;

	String total_price;

	/* Referral fields */
	String ref_amount_new_user;
	String ref_amount_invitee;
	String ref_image;
	String ref_title;
	String info_type;

	boolean isFacebookNativeAd = false;
	String offer_id;
	String offer_name;
	String offer_redirect_url;
	String offer_icon_url;
	String offer_user_income;
	String offer_description;
	String offer_logo_url;

	String offer_package;
	String offer_type;
	/**
	 * Starts as an empty list and is replaced by the offer constructor's argument reference, so a
	 * null argument makes getUserGoalsList return null.
	 */
	List<UserGoal> userGoalsList = new ArrayList<UserGoal>();
	String offer_ua;
	String offer_typage;

	/**
	 * Both are set only by the offer constructor, exitFromWebOnThankyou from its isPopup argument;
	 * every other item keeps false.
	 */
	boolean inApp;
	boolean exitFromWebOnThankyou;

	/**
	 * No constructor except the Parcel one adds entries; the others leave it empty, and callers
	 * fill it through getSpecificationsMap.
	 */
	Map<String, String> mSpecificationsMap = new HashMap<String, String>();
	List<Answer> answerList = new ArrayList<Answer>();

	/**
	 * Only the ad and its flag are stored, so every string getter, info_type included, returns
	 * null for these items.
	 */
	public CouponDetails(NativeAd nativeAd, boolean isFacebookNativeAd) {
		this.isFacebookNativeAd = isFacebookNativeAd;
		this.nativeAd = nativeAd;
	}

	/** A coupon or deal as DataParser.parseCouponsDataArray reads it, in the order of its arguments. */
	public CouponDetails(String id, String couponCode, String countSuccess, String countFail,
			String hits, String title, String description, String websiteID, String expiry,
			String dateVerified, String isOneTimeUse, String isDeal, String fullTerms,
			String discountByValue, String urlKeyword, String websiteName, String websiteTitle,
			String logoBackgroundColor, String landingPageURL, String coverURL, String imageURL,
			String discountByPercentage, String smsText, String tags, String categories, String appOnly,
			String specifications, String deal_start_time, String logo_url, String brand_name,
			String total_price, String discount, String info_type) {
		this.id = id;
		this.couponCode = couponCode;
		this.countSuccess = countSuccess;
		this.countFail = countFail;
		this.hits = hits;
		this.title = title;
		this.description = description;
		this.websiteID = websiteID;
		this.expiry = expiry;
		this.dateVerified = dateVerified;
		this.isOneTimeUse = isOneTimeUse;
		this.isDeal = isDeal;
		this.fullTerms = fullTerms;
		this.discountByValue = discountByValue;
		this.urlKeyword = urlKeyword;
		this.websiteName = websiteName;
		this.websiteTitle = websiteTitle;
		this.logoBackgroundColor = logoBackgroundColor;
		this.landingPageURL = landingPageURL;
		this.coverURL = coverURL;
		this.imageURL = imageURL;
		this.discountByPercentage = discountByPercentage;
		this.smsText = smsText;
		this.tags = tags;
		this.categories = categories;
		this.appOnly = appOnly;
		this.specifications = specifications;
		this.deal_start_time = deal_start_time;
		this.logo_url = logo_url;
		this.brand_name = brand_name;
		this.total_price = total_price;
		this.discount = discount;
		this.info_type = info_type;
	}

	/* Contest fields */
	String contest_id;
	String contest_type;
	String participation_amount;
	String winning_amount;
	String no_winners;
	String question;
	/**
	 * A primitive int, so items from other constructors report 0 rather than null.
	 */
	int isParticipated;
	String right_answer;
	String contest_image;
	String contest_terms;
	/**
	 * The two thank-you texts sit with the contest fields but are filled only by the offer
	 * constructor.
	 */
	String thankYouMessage;
	String thankYouPageContent;

	/**
	 * Referral card with six string parameters, while the session constructor takes seven;
	 * all-string overloads are chosen by argument count alone, so changing a count can send
	 * existing calls to another constructor.
	 */
	public CouponDetails(String ref_amount_new_user, String ref_amount_invitee,
			String ref_image, String ref_title, String info_type, String id) {
		this.ref_amount_new_user = ref_amount_new_user;
		this.ref_amount_invitee = ref_amount_invitee;
		this.ref_image = ref_image;
		this.ref_title = ref_title;
		this.info_type = info_type;
		this.id = id;
	}

	/* Session fields */
	String bonus_amount;
	String bonus_time;
	String terms;
	String image;
	String Session_title;

	String question_type;

	/**
	 * Contest item: id is not set here, only contest_id, and answerList takes the caller's
	 * reference as is, so a null argument makes getAnswerList return null.
	 */
	public CouponDetails(String contest_id, String contest_type,
			String participation_amount, String winning_amount,
			String no_winners, String question, String right_answer,
			String contest_image, String contest_terms, int isParticipated,
			List<Answer> answerList, String question_type, String info_type) {

		this.contest_id = contest_id;
		this.contest_type = contest_type;
		this.participation_amount = participation_amount;
		this.winning_amount = winning_amount;
		this.no_winners = no_winners;
		this.question = question;
		this.right_answer = right_answer;
		this.contest_image = contest_image;
		this.contest_terms = contest_terms;
		this.isParticipated = isParticipated;
		this.answerList = answerList;
		this.info_type = info_type;
		this.question_type = question_type;

	}

	public CouponDetails(String bonus_amount, String bonus_time, String terms,
			String image, String Session_title, String info_type, String id) {

		// Session item: fills bonus, terms, image, title, info_type and id, and nothing from the
		// coupon, contest or offer groups.
		this.bonus_amount = bonus_amount;
		this.bonus_time = bonus_time;
		this.terms = terms;
		this.image = image;
		this.Session_title = Session_title;
		this.info_type = info_type;
		this.id = id;
	}

	public CouponDetails(String offer_id, String offer_name,
			String offer_redirect_url, String offer_icon_url,
			String offer_user_income, String offer_description,
			String offer_logo_url, String offer_package, String offer_type,
			List<UserGoal> userGoalsList, String info_type, String offer_ua,
			String offer_typage, boolean isPopup, boolean inApp,
			String thankyouContent, String thankYouMessage) {

		// Offer item: besides the offer fields it sets the goal list reference, both flags and
		// both thank-you texts.
		this.offer_id = offer_id;
		this.offer_name = offer_name;
		this.offer_redirect_url = offer_redirect_url;
		this.offer_icon_url = offer_icon_url;
		this.offer_user_income = offer_user_income;
		this.offer_description = offer_description;
		this.offer_logo_url = offer_logo_url;
		this.offer_package = offer_package;
		this.offer_type = offer_type;
		this.userGoalsList = userGoalsList;
		this.info_type = info_type;
		this.offer_ua = offer_ua;
		this.offer_typage = offer_typage;
		// isPopup is kept under another name and read back through isExitFromWebOnThankyou.
		this.exitFromWebOnThankyou = isPopup;
		this.inApp = inApp;
		this.thankYouPageContent = thankyouContent;
		this.thankYouMessage = thankYouMessage;

	}

	

	
	public String getThankYouPageContent() {
		return thankYouPageContent;
	}

	public String getThankYouMessage() {
		return thankYouMessage;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public boolean isFacebookNativeAd() {
		return isFacebookNativeAd;
	}
	
	public String getButton_text() {
		return button_text;
	}

	/**
	 * button_text is set only here; no constructor fills it and writeToParcel does not carry it,
	 * so a parcelled copy comes back without it.
	 */
	public void setButton_text(String button_text) {
		this.button_text = button_text;
	}

	public boolean isExitFromWebOnThankyou() {
		return exitFromWebOnThankyou;
	}

	public boolean isInApp() {
		return inApp;
	}

	public String getOffer_ua() {
		return offer_ua;
	}

	public String getOffer_typage() {
		return offer_typage;
	}

	public String getRef_amount_new_user() {
		return ref_amount_new_user;
	}

	public String getRef_amount_invitee() {
		return ref_amount_invitee;
	}

	public String getRef_image() {
		return ref_image;
	}

	public String getRef_title() {
		return ref_title;
	}

	public String getOffer_id() {
		return offer_id;
	}

	public String getOffer_name() {
		return offer_name;
	}

	public String getOffer_redirect_url() {

		return offer_redirect_url;

	}

	public String getOffer_icon_url() {
		return offer_icon_url;
	}

	public String getOffer_user_income() {
		return offer_user_income;
	}

	public String getOffer_description() {
		return offer_description;
	}

	public String getOffer_logo_url() {
		return offer_logo_url;
	}

	public String getOffer_package() {
		return offer_package;
	}

	public String getOffer_type() {
		return offer_type;
	}

	public List<UserGoal> getUserGoalsList() {
		return userGoalsList;
	}

	public String getQuestion_type() {
		return question_type;
	}

	/**
	 * Null for native-ad items and for items rebuilt from a Parcel, since neither path sets
	 * info_type.
	 */
	public String getInfo_type() {
		return info_type;
	}

	public String getBonus_amount() {
		return bonus_amount;
	}

	public String getBonus_time() {
		return bonus_time;
	}

	public String getTerms() {
		return terms;
	}

	public String getImage() {
		return image;
	}

	public String getSession_title() {
		return Session_title;
	}

	public String getContest_id() {
		return contest_id;
	}

	public String getContest_type() {
		return contest_type;
	}

	public String getWinning_amount() {
		return winning_amount;
	}

	public String getParticipation_amount() {
		return participation_amount;
	}

	public String getNo_winners() {
		return no_winners;
	}

	public String getQuestion() {
		return question;
	}

	public String getRight_answer() {
		return right_answer;
	}

	public String getContest_image() {
		return contest_image;
	}

	public String getContest_terms() {
		return contest_terms;
	}

	public int getIsParticipated() {
		return isParticipated;
	}

	public List<Answer> getAnswerList() {
		return answerList;
	}

	public String getDiscount() {
		return discount;
	}

	/**
	 * Returns the map itself, not a copy, so entries put through it are what writeToParcel sends.
	 */
	public Map<String, String> getSpecificationsMap() {
		return mSpecificationsMap;
	}

	public String getAppOnly() {
		return appOnly;
	}

	public String getCategories() {
		return categories;
	}

	public String getId() {
		return id;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getCountSuccess() {
		return countSuccess;
	}

	/**
	 * countSuccess and hits are both written to the Parcel, so values set through these setters
	 * survive a round trip.
	 */
	public void setCountSuccess(String countSuccess) {
		this.countSuccess = countSuccess;
	}

	public String getCountFail() {
		return countFail;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getWebsiteID() {
		return websiteID;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getDateVerified() {
		return dateVerified;
	}

	public String getIsOneTimeUse() {
		return isOneTimeUse;
	}

	public String getIsDeal() {
		return isDeal;
	}

	public String getFullTerms() {
		return fullTerms;
	}

	public String getDiscountByValue() {
		return discountByValue;
	}

	public String getUrlKeyword() {
		return urlKeyword;
	}

	public String getWebsiteName() {
		return websiteName;
	}

	public String getWebsiteTitle() {
		return websiteTitle;
	}

	public String getLogoBackgroundColor() {
		return logoBackgroundColor;
	}

	public String getLandingPageURL() {
		return landingPageURL;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getDiscountByPercentage() {
		return discountByPercentage;
	}

	public String getSmsText() {
		return smsText;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * No constructor sets sourceLogoUrl; it only gets a value from the Parcel constructor and is
	 * null otherwise.
	 */
	public String getSourceLogoUrl() {
		return sourceLogoUrl;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getDeal_start_time() {
		return deal_start_time;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getTotal_price() {
		return total_price;
	}

	/**
	 * 0 says the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding a field to one side without the same
	 * spot on the other shifts every later string into the wrong field. Fields never written, such
	 * as info_type, the offer, contest, referral and session groups, the lists and nativeAd, come
	 * back at their initial values.
	 */
	public CouponDetails(Parcel in) {
		id = in.readString();
		couponCode = in.readString();
		countSuccess = in.readString();
		countFail = in.readString();
		hits = in.readString();
		title = in.readString();
		description = in.readString();
		websiteID = in.readString();
		expiry = in.readString();
		dateVerified = in.readString();
		isOneTimeUse = in.readString();
		isDeal = in.readString();
		fullTerms = in.readString();
		discountByValue = in.readString();
		urlKeyword = in.readString();
		websiteName = in.readString();
		websiteTitle = in.readString();
		logoBackgroundColor = in.readString();
		landingPageURL = in.readString();
		coverURL = in.readString();
		imageURL = in.readString();
		discountByPercentage = in.readString();
		smsText = in.readString();
		tags = in.readString();
		categories = in.readString();
		appOnly = in.readString();
		sourceLogoUrl = in.readString();
		specifications = in.readString();
		deal_start_time = in.readString();
		logo_url = in.readString();
		brand_name = in.readString();
		total_price = in.readString();
		discount = in.readString();

		// specifications map: entry count followed by key/value pairs
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readString();
			String value = in.readString();
			// If a key repeats, put keeps the last value read.
			mSpecificationsMap.put(key, value);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(couponCode);
		dest.writeString(countSuccess);
		dest.writeString(countFail);
		dest.writeString(hits);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(websiteID);
		dest.writeString(expiry);
		dest.writeString(dateVerified);
		dest.writeString(isOneTimeUse);
		dest.writeString(isDeal);
		dest.writeString(fullTerms);
		dest.writeString(discountByValue);
		dest.writeString(urlKeyword);
		dest.writeString(websiteName);
		dest.writeString(websiteTitle);
		dest.writeString(logoBackgroundColor);
		dest.writeString(landingPageURL);
		dest.writeString(coverURL);
		dest.writeString(imageURL);
		dest.writeString(discountByPercentage);
		dest.writeString(smsText);
		dest.writeString(tags);
		dest.writeString(categories);
		dest.writeString(appOnly);
		dest.writeString(sourceLogoUrl);
		dest.writeString(specifications);
		dest.writeString(deal_start_time);
		dest.writeString(logo_url);
		dest.writeString(brand_name);
		dest.writeString(total_price);
		dest.writeString(discount);

		// Example: a map holding color=red and size=M writes 2, then its two key and value pairs
		// in HashMap iteration order; the reader puts them back by key, so that order does not
		// matter.
		dest.writeInt(mSpecificationsMap.size());

		for (Map.Entry<String, String> entry : mSpecificationsMap.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	/**
	 * Parcel calls createFromParcel to rebuild one item through the Parcel constructor, and
	 * newArray when it needs a typed array.
	 */
	public static final Parcelable.Creator<CouponDetails> CREATOR = new Parcelable.Creator<CouponDetails>() {
		public CouponDetails createFromParcel(Parcel in) {
			return new CouponDetails(in);
		}

		public CouponDetails[] newArray(int size) {
			return new CouponDetails[size];
		}
	};
}
