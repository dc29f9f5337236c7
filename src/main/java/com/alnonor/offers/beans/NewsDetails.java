/*
 * Holds one feed item that can be a news story, a bonus card, a contest question, an offer with
 * its user goals, a referral card or a Facebook native ad, all in one flat object. Each public
 * constructor fills only its own group of fields, and every other field keeps its default. Every
 * constructor except the ad one and the Parcel one also records info_type, which readers can use
 * to tell the kinds apart. Only the fourteen news fields go through writeToParcel and the Parcel
 * constructor, in the same order. An item rebuilt by CREATOR therefore carries none of the other
 * groups, not even info_type.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NewsDetails implements Parcelable {

    /**
     * News fields; together with the next line they are the only state written to and read from a
     * Parcel.
     */
    String title,description,icons,source,source_url,category,location,tags,time,views,backgroundBanner;
    String sourceLogoUrl,news_id,category_name;
    /**
     * Bonus-card fields; id is also set by the referral constructor, and Session_title is filled
     * from the lower-case session_title parameter.
     */
    String bonus_amount,bonus_time,terms,image,Session_title,info_type,id;
    String contest_id,contest_type,participation_amount,winning_amount,no_winners,question,right_answer,
    contest_image,contest_terms,question_type;
    /**
     * Starts as an empty list, so getAnswerList does not return null for non-contest items or
     * after unparceling. The contest constructor replaces it with the caller's own list, not a
     * copy, and a null argument replaces it with null.
     */
    List<Answer> answerList = new ArrayList<>();
    /**
     * Set only by the contest constructor; stays 0 for every other kind of item and after
     * unparceling.
     */
    int isParticipated;
    String offer_id,	offer_name,	offer_redirect_url,	offer_icon_url,offer_user_income,
            offer_description, offer_logo_url,	offer_package, offer_type,offer_ua,offer_typage;
    /**
     * Starts empty like answerList; the offer constructor swaps in the caller's list object
     * itself.
     */
    List<UserGoal> userGoalsList = new ArrayList<>();
    String ref_amount_new_user,ref_amount_invitee,ref_image,ref_title;
    NativeAd nativeAd;
    /**
     * Set only by the ad constructor; false for every other kind and for any instance rebuilt from
     * a Parcel.
     */
    boolean isFacebookNativeAd = false;
    boolean inApp;
    String thankYouPageContent;
    String thankYouMessage;
    /**
     * No constructor sets this and it is not parceled, so it is null until setButton_text is
     * called.
     */
    String button_text;

    /**
     * Set only by the offer constructor, as are inApp and the two thank-you strings above.
     */
    boolean exitFromWebOnThankyou;

    public String getThankYouPageContent() {
        return thankYouPageContent;
    }

    public String getThankYouMessage() {
        return thankYouMessage;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public boolean isExitFromWebOnThankyou() {
        return exitFromWebOnThankyou;
    }

    public boolean isInApp() {
        return inApp;
    }

    public String getId() {
        return id;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
    }

    public String getOffer_ua() {
        return offer_ua;
    }

    public String getOffer_typage() {
        return offer_typage;
    }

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

    public String getQuestion_type() {
        return question_type;
    }

    public String getParticipation_amount() {
        return participation_amount;
    }

    public String getWinning_amount() {
        return winning_amount;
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

    /**
     * Returns the stored list itself, so a caller that adds or removes answers changes this item.
     */
    public List<Answer> getAnswerList() {
        return answerList;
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

    public String getSourceLogoUrl() {
        return sourceLogoUrl;
    }

    public String getViews() {
        return views;
    }

    public String getBackgroundBanner() {
        return backgroundBanner;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcons() {
        return icons;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getCategory() {
        return category;
    }

    public String getLocation() {
        return location;
    }

    public String getTags() {
        return tags;
    }

    public String getTime() {
        return time;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    /**
     * News constructor. Its parameters do not follow the field order: news_id comes first and time
     * second, so call sites must match this signature rather than the field list.
     */
    public NewsDetails(String news_id, String time, String title, String description, String icons,
                       String source, String source_url, String category, String category_name,
                       String location, String tags, String views, String backgroundBanner,
                       String sourceLogoUrl,String info_type) {
        this.time=time;
        this.title=title;
        this.description=description;
        this.icons=icons;
        this.source=source;
        this.source_url=source_url;
        this.category=category;
        this.location=location;
        this.tags=tags;
        this.views=views;
        this.backgroundBanner=backgroundBanner;
        this.sourceLogoUrl=sourceLogoUrl;
        this.news_id=news_id;
        this.category_name=category_name;
        this.info_type=info_type;
    }

    /**
     * Bonus constructor with seven String parameters. The referral constructor takes six Strings,
     * and only the count decides which one a call binds to. Adding or removing a parameter on
     * either one can silently route calls to the other.
     */
    public NewsDetails(String bonus_amount, String bonus_time, String terms, String image,
                       String session_title, String info_type,String id) {
        this.bonus_amount=bonus_amount;
        this.bonus_time=bonus_time;
        this.terms=terms;
        this.image=image;
        this.Session_title=session_title;
        this.info_type=info_type;
        this.id=id;
    }

    /**
     * Contest constructor; question_type comes after answerList and before info_type, unlike the
     * field declarations.
     */
    public NewsDetails(String contest_id, String contest_type, String participation_amount,
                       String winning_amount, String no_winners, String question, String right_answer,
                       String contest_image, String contest_terms, int isParticipated,
                       List<Answer> answerList, String question_type, String info_type) {
        this.contest_id=contest_id;
        this.contest_type=contest_type;
        this.participation_amount=participation_amount;
        this.winning_amount=winning_amount;
        this.no_winners=no_winners;
        this.question=question;
        this.right_answer=right_answer;
        this.contest_image=contest_image;
        this.contest_terms=contest_terms;
        this.isParticipated=isParticipated;
        this.answerList=answerList;
        this.info_type=info_type;
        this.question_type=question_type;
    }

    /**
     * Offer constructor; it keeps the given userGoalsList object and sets the web and thank-you
     * flags and texts, which only this constructor touches.
     */
    public NewsDetails(String offer_id, String offer_name, String offer_redirect_url,
                       String offer_icon_url, String offer_user_income, String offer_description,
                       String offer_logo_url, String offer_package, String offer_type,
                       List<UserGoal> userGoalsList, String info_type, String offer_ua,
                       String offer_typage,boolean exitFromWebOnThankyou,boolean inApp,
                       String thankYouPageContent,String thankYouMessage) {
        this.offer_id=offer_id;
        this.offer_name=offer_name;
        this.offer_redirect_url=offer_redirect_url;
        this.offer_icon_url=offer_icon_url;
        this.offer_user_income=offer_user_income;
        this.offer_description=offer_description;
        this.offer_logo_url=offer_logo_url;
        this.offer_package=offer_package;
        this.offer_type=offer_type;
        this.userGoalsList=userGoalsList;
        this.info_type=info_type;
        this.offer_ua=offer_ua;
        this.offer_typage=offer_typage;
        this.exitFromWebOnThankyou=exitFromWebOnThankyou;
        this.inApp=inApp;
        this.thankYouPageContent=thankYouPageContent;
        this.thankYouMessage=thankYouMessage;
    }

    /**
     * Referral constructor; it shares id and info_type with the bonus constructor but fills only
     * the ref_ fields besides them.
     */
    public NewsDetails(String ref_amount_new_user, String ref_amount_invitee, String ref_image,
                       String ref_title, String info_type, String id) {
        this.ref_amount_new_user=ref_amount_new_user;
        this.ref_amount_invitee=ref_amount_invitee;
        this.ref_image=ref_image;
        this.ref_title=ref_title;
        this.info_type=info_type;
        this.id=id;
    }

    /**
     * Ad constructor; it leaves info_type null, so an ad item is recognised by isFacebookNativeAd
     * rather than by info_type.
     */
    public NewsDetails(NativeAd nativeAd, boolean isFacebookNativeAd) {
        this.isFacebookNativeAd=isFacebookNativeAd;
        this.nativeAd=nativeAd;
    }

    /**
     * Reads the news fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so reordering either side shifts each value into the wrong field. A null string
     * written on one side reads back as null.
     */
    public NewsDetails(Parcel in) {
        title = in.readString();
        description = in.readString();
        icons = in.readString();
        source = in.readString();
        source_url = in.readString();
        category = in.readString();
        location = in.readString();
        tags = in.readString();
        time = in.readString();
        views = in.readString();
        backgroundBanner = in.readString();
        sourceLogoUrl = in.readString();
        news_id = in.readString();
        category_name = in.readString();
    }

    /**
     * Android unparcels through this static CREATOR; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<NewsDetails> CREATOR = new Creator<NewsDetails>() {
        @Override
        public NewsDetails createFromParcel(Parcel in) {
            return new NewsDetails(in);
        }

        @Override
        public NewsDetails[] newArray(int size) {
            return new NewsDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Writes only the news fields and ignores the flags argument; the order must stay in step
        // with the Parcel constructor.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(icons);
        dest.writeString(source);
        dest.writeString(source_url);
        dest.writeString(category);
        dest.writeString(location);
        dest.writeString(tags);
        dest.writeString(time);
        dest.writeString(views);
        dest.writeString(backgroundBanner);
        dest.writeString(sourceLogoUrl);
        dest.writeString(news_id);
        dest.writeString(category_name);
    }
}
