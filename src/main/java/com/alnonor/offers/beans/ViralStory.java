/*
 * Holds one feed card that can be a story with content pages, a referral entry, a bonus session, a
 * contest question, an offer or a Facebook native ad. Each kind is filled by its own constructor,
 * and every constructor except the ad and Parcel ones also stores the caller's info_type string.
 * Getters expose the fields, and only button_text has a setter. A Parcel carries just the story
 * fields and the content list: writeToParcel writes them, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. After a round trip every other kind's fields
 * are at their defaults.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class ViralStory implements Parcelable {
    /**
     * Story, source and button fields. isList is kept as text, not a boolean. No constructor fills
     * button_text, so it stays null until setButton_text is called.
     */
    String story_id, time, title, type, isList, category, sourceTitle, sourceUrl, button_text, sourceIcon;
    /**
     * count is set by the story and Parcel constructors, and isParticipated only by the contest
     * constructor; otherwise both stay 0.
     */
    int count, isParticipated;
    boolean exitFromWebOnThankyou, inApp;
    /**
     * Starts as an empty list, so getContent returns a non-null list for every kind except a story
     * built with a null list. The story constructor replaces it with the caller's own list
     * reference, not a copy.
     */
    List<ViralStoryContent> content = new ArrayList<>();
    String ref_amount_new_user, ref_amount_invitee, ref_image, ref_title, info_type, id;
    String bonus_amount, bonus_time, terms, image, Session_title;
    String question_type, contest_id, contest_type, participation_amount, winning_amount, no_winners, question;
    String right_answer, contest_image, contest_terms;
    /**
     * answerList and userGoalsList start empty the same way; the contest and offer constructors
     * replace them with the caller's list references.
     */
    List<Answer> answerList = new ArrayList<>();
    List<UserGoal> userGoalsList = new ArrayList<>();
    String offer_id, offer_name, offer_redirect_url, offer_icon_url, offer_user_income;
    String offer_description, offer_logo_url, offer_package, offer_type, thankYouPageContent;
    String offer_ua, offer_typage, thankYouMessage;
    /**
     * nativeAd is null and isFacebookNativeAd is false unless the instance comes from the native
     * ad constructor.
     */
    NativeAd nativeAd;
    boolean isFacebookNativeAd = false;


    public String getSourceTitle() {
        return sourceTitle;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    /**
     * Rebuilds a story from a Parcel. The reads must keep the exact order and types used by
     * writeToParcel, because Parcel values are positional and one mismatch shifts every later
     * field. content is filled in place: field initialisers run before this body, so it is already
     * an empty ArrayList when readTypedList uses it.
     */
    public ViralStory(Parcel in) {
        story_id = in.readString();
        time = in.readString();
        title = in.readString();
        type = in.readString();
        isList = in.readString();
        category = in.readString();
        count = in.readInt();
        sourceTitle = in.readString();
        sourceUrl = in.readString();
        sourceIcon = in.readString();

        in.readTypedList(content, ViralStoryContent.CREATOR);
    }

    /**
     * Wraps a native ad as a feed item. Only nativeAd and the flag are set, so info_type and all
     * text fields stay null and the three lists stay empty.
     */
    public ViralStory(NativeAd mNativeAd, boolean _isFacebookAd) {
        this.isFacebookNativeAd = _isFacebookAd;
        this.nativeAd = mNativeAd;

    }

    /**
     * Referral entry. It takes six Strings, which keeps its signature apart from the seven-String
     * bonus constructor below. The compiler cannot catch swapped arguments here, since all are
     * Strings.
     */
    public ViralStory(String ref_amount_new_user, String ref_amount_invitee, String ref_image, String ref_title, String info_type, String id) {
        this.ref_amount_new_user = ref_amount_new_user;
        this.ref_amount_invitee = ref_amount_invitee;
        this.ref_image = ref_image;
        this.ref_title = ref_title;
        this.info_type = info_type;
        this.id = id;
    }

    /**
     * Story card. Passing a null content list makes getContent return null. Later changes the
     * caller makes to the list show through getContent, because the reference is kept.
     */
    public ViralStory(String story_id, String time, String title, String type, String isList, String category, int count, List<ViralStoryContent> content, String _sourceTitle, String _sourceUrl, String sourceIcon,String info_type) {
        this.story_id = story_id;
        this.time = time;
        this.title = title;
        this.type = type;
        this.isList = isList;
        this.category = category;
        this.content = content;
        this.count = count;
        this.sourceTitle = _sourceTitle;
        this.sourceUrl = _sourceUrl;
        this.sourceIcon = sourceIcon;
        this.info_type =info_type;
    }

    /**
     * Bonus session. The session_title argument goes to the capitalised Session_title field, read
     * by getSession_title. The id field is shared with the referral kind.
     */
    public ViralStory(String bonus_amount, String bonus_time, String terms, String image, String session_title, String info_type, String id) {
        this.bonus_amount = bonus_amount;
        this.bonus_time = bonus_time;
        this.terms = terms;
        this.image = image;
        this.Session_title = session_title;
        this.info_type = info_type;
        this.id = id;

    }

    /**
     * Contest question. The answers list replaces the default answerList by reference, so a null
     * argument makes getAnswerList return null.
     */
    public ViralStory(String contest_id, String contest_type, String participation_amount, String winning_amount, String no_winners
            , String question, String right_answer, String contest_image, String contest_terms, int isParticipated, List<Answer> answers, String question_type, String info_type) {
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
        this.answerList = answers;
        this.info_type = info_type;
        this.question_type = question_type;

    }

    /**
     * Offer entry. exitFromWebOnThankyou and inApp are only set here and stay false for every
     * other kind. userGoalsList is held by reference, like the other lists.
     */
    public ViralStory(String offer_id, String offer_name, String offer_redirect_url, String offer_icon_url,
                      String offer_user_income, String offer_description, String offer_logo_url, String offer_package,
                      String offer_type, List<UserGoal> userGoalsList, String info_type, String offer_ua,
                      String offer_typage, boolean exitFromWebOnThankyou, boolean inApp, String thankYouPageContent,
                      String thankYouMessage) {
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
        this.exitFromWebOnThankyou = exitFromWebOnThankyou;
        this.inApp = inApp;
        this.thankYouPageContent = thankYouPageContent;
        this.thankYouMessage = thankYouMessage;


    }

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

    public String getId() {
        return id;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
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

    public int getCount() {
        return count;
    }

    public String getStory_id() {
        return story_id;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getIsList() {
        return isList;
    }

    public String getCategory() {
        return category;
    }

    public List<ViralStoryContent> getContent() {
        return content;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(story_id);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(isList);
        dest.writeString(category);
        dest.writeInt(count);
        dest.writeString(sourceTitle);
        dest.writeString(sourceUrl);
        dest.writeString(sourceIcon);
        dest.writeTypedList(content);
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR to unparcel instances.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<ViralStory> CREATOR = new Creator<ViralStory>() {

        @Override
        public ViralStory createFromParcel(Parcel source) {
            return new ViralStory(source);
        }

        @Override
        public ViralStory[] newArray(int size) {
            return new ViralStory[size];
        }
    };
}
