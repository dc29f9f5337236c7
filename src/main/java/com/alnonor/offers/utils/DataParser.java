/*
 * Converts JSON responses into bean objects and lists, and some of the results go into Preferences
 * and into shared static fields. Almost every method catches JSONException, prints the stack trace
 * and returns whatever it had built: an empty list, a list cut off at the first bad entry, or null
 * for single-object results. Callers therefore never see the exception. The coupon, news and
 * viral-story feeds use the same info_type dispatch, so one response array can mix articles,
 * contests, session bonuses, referral bonuses and offers as variants of a single bean type.
 * Several parsers also have side effects: they replace static lists here and in fragments, write
 * preferences, pass image URLs to Utils.preCacheImage, and move chat cursors in ChatActivity and
 * DiscussionActivity.
 */
package com.alnonor.offers.utils;

import android.content.Context;
import android.util.Log;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.beans.Answer;
import com.alnonor.offers.beans.AppsDetails;
import com.alnonor.offers.beans.Brand;
import com.alnonor.offers.beans.Category;
import com.alnonor.offers.beans.Circle;
import com.alnonor.offers.beans.Comment;
import com.alnonor.offers.beans.Contest;
import com.alnonor.offers.beans.ContestHistory;
import com.alnonor.offers.beans.ContestWinner;
import com.alnonor.offers.beans.ContestWinnersList;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.beans.FeedbackAnswers;
import com.alnonor.offers.beans.FeedbackOptions;
import com.alnonor.offers.beans.FeedbackQuestions;
import com.alnonor.offers.beans.FilterCategory;
import com.alnonor.offers.beans.FollowDetails;
import com.alnonor.offers.beans.FunnyContent;
import com.alnonor.offers.beans.JokesDetails;
import com.alnonor.offers.beans.LittleDetails;
import com.alnonor.offers.beans.LiveTVContent;
import com.alnonor.offers.beans.LuckyDrawWinnersDetails;
import com.alnonor.offers.beans.LuckyDrawWinnersHistory;
import com.alnonor.offers.beans.LuckyDrawWinnersList;
import com.alnonor.offers.beans.LuckyWinner;
import com.alnonor.offers.beans.Meme;
import com.alnonor.offers.beans.MyWalletDetails;
import com.alnonor.offers.beans.NewsDetails;
import com.alnonor.offers.beans.Operator;
import com.alnonor.offers.beans.PendingBalanceBean;
import com.alnonor.offers.beans.ReferredUserDetails;
import com.alnonor.offers.beans.RetentionGoals;
import com.alnonor.offers.beans.SpamTypes;
import com.alnonor.offers.beans.Taboola;
import com.alnonor.offers.beans.UserGoal;
import com.alnonor.offers.beans.UserProfileDetails;
import com.alnonor.offers.beans.ViralSource;
import com.alnonor.offers.beans.ViralStory;
import com.alnonor.offers.beans.ViralStoryContent;
import com.alnonor.offers.beans.WalletFilterHistory;
import com.alnonor.offers.beans.WinnerListDetails;
import com.alnonor.offers.beans.WinnersDetails;
import com.alnonor.offers.beans.brand_offers.ImageUrls;
import com.alnonor.offers.beans.brand_offers.MainPojo;
import com.alnonor.offers.beans.brand_offers.TicketHistoryDetails;
import com.alnonor.offers.chat.ChatActivity;
import com.alnonor.offers.chat.ChatBean;
import com.alnonor.offers.chat.DiscussionActivity;
import com.alnonor.offers.fragments.TopSellingDealsFragment;
import com.alnonor.offers.fragments.ViralStoriesFragment;
import com.alnonor.offers.preferences.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the class keeps no per-instance state. Results that outlive a call
 * are stored in public static fields, which any caller can read or reassign between parses.
 */
public class DataParser {

    /**
     * Every session-bonus entry built by the coupon, news and story parsers gets this value. The
     * field is public and not final, so an entry carries whatever value the field holds when it is
     * parsed.
     */
    public static String session_id = "session_id_1234567890";
    /**
     * Every referral-bonus entry built by the three feed parsers gets this value at parse time,
     * the same way session_id is used for session bonuses.
     */
    public static String invite_id = "invite_id_1234567890";

    /**
     * parseTaboolaDataStories fills these two lists. Each call assigns fresh empty lists before it
     * reads any JSON, so a failed parse leaves them empty instead of keeping the previous result.
     */
    public static ArrayList<Taboola> TaboolaListStories_odd, TaboolaListStories_even;
    /**
     * parseTaboolaDataNews fills these the same way: both lists are recreated at the start of
     * every call, then filled from the sponsored items.
     */
    public static ArrayList<Taboola> TaboolaListNews_odd, TaboolaListNews_even;

    /**
     * parseViralSourceData rebuilds these on every call. The English list comes from its first
     * argument and the Hindi list from its second. A null or empty argument leaves that list
     * empty, not unchanged.
     */
    public static ArrayList<ViralSource> viralSourceEnglishList, viralSourceHindiList;

    /**
     * parseFeedback fills these three lists. Each one is replaced only when its response array
     * exists and is non-empty. Otherwise it keeps its earlier contents, or stays null if this
     * class never assigned it.
     */
    public static ArrayList<FeedbackOptions> feedbackOptionsList;
    public static ArrayList<FeedbackQuestions> feedbackQuestionsList;
    public static ArrayList<FeedbackAnswers> feedbackAnswersList;

    /**
     * Returns the entries of the "data" array, parsed by parseCouponsDataArray. As a side effect
     * it rebuilds TopSellingDealsFragment.couponOffersList from the "offers" array. The two parts
     * sit in separate try blocks, so a missing "data" array still lets the offers load, and the
     * reverse also holds.
     */
    public static ArrayList<CouponDetails> parseCouponsAndDeals(JSONObject couponsJObj) {
        ArrayList<CouponDetails> couponListData = new ArrayList<CouponDetails>();
        try {
            // If "data" is absent, getJSONArray throws and the method keeps the empty list created
            // above.
            JSONArray dataJSONArray = couponsJObj.getJSONArray("data");
            couponListData = parseCouponsDataArray(dataJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray offersJSONArray = couponsJObj.getJSONArray("offers");
            // The fragment's list is replaced only when the response has a non-empty "offers"
            // array. If the array is absent or empty, the old list stays. The new list is assigned
            // before the loop, so a failure partway through leaves it holding only the offers
            // parsed before the bad one.
            if (offersJSONArray != null && offersJSONArray.length() > 0) {
                TopSellingDealsFragment.couponOffersList = new ArrayList<>();
                for (int i = 0; i < offersJSONArray.length(); i++) {
                    JSONObject jsonObject = offersJSONArray.getJSONObject(i);
                    // The default "offers" is used when an entry has no info_type key.
                    String info_type = "offers";
                    try{
                        info_type = jsonObject.getString("info_type");
                    }catch (JSONException  e){
                        e.printStackTrace();
                    }
                    // These nine keys are required. If any one is missing, the exception reaches
                    // the outer catch and ends the loop, and the offers already added stay in the
                    // list.
                    String offer_id = jsonObject.getString("offer_id");
                    String name = jsonObject.getString("name");
                    String redirect_url = jsonObject.getString("redirect_url");
                    String icon_url = jsonObject.getString("icon_url");
                    String user_income = jsonObject.getString("user_income");
                    String description = jsonObject.getString("description");
                    String logo_url = jsonObject.getString("logo_url");
                    String package_ = jsonObject.getString("package");
                    String type = jsonObject.getString("type");
                    String button_text = "";
                    String thankyoupagecontent = "";
                    String thankyoumessage = "";
                    // The three optional texts share one try block and are read in order. For
                    // example, if thankyoupagecontent is missing, button_text keeps the value just
                    // read and thankyoumessage stays empty, because the exception skips the
                    // remaining reads.
                    try{
                        button_text = jsonObject.getString("button_text");
                        thankyoupagecontent = jsonObject.getString("thankyoupagecontent");
                        thankyoumessage = jsonObject.getString("thankyoumessage");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    boolean InApp = false;
                    boolean exitFromWebOnThankyou = false;
                    String ua = "";
                    String typage = "";
                    // Only offers whose type is "3" (compared ignoring case) read the four extra
                    // keys. Here they are guarded: if InApp is missing after ua and typage were
                    // read, those two strings keep their values and both booleans stay false.
                    try{
                        if(type.equalsIgnoreCase("3")){
                            ua = jsonObject.getString("ua");
                            typage = jsonObject.getString("typage");
                            InApp = jsonObject.getBoolean("InApp");
                            exitFromWebOnThankyou = jsonObject.getBoolean("exitFromWebOnThankyou");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    List<UserGoal> userGoalsList = new ArrayList<>();
                    try {
                        // The goals array is optional. When it is absent, the offer gets an empty
                        // goal list. A bad goal ends the loop, and the goals before it are kept.
                        // The completed flag is read as a boolean and passed on as the text "true"
                        // or "false".
                        JSONArray goalsArray = jsonObject.getJSONArray("user_income_with_goals");
                        for (int j = 0; j < goalsArray.length(); j++) {
                            JSONObject goal = goalsArray.getJSONObject(j);
                            UserGoal userGoal = new UserGoal(goal.getString("terms"), goal.getInt("amount"), String.valueOf(goal.getBoolean("completed")));
                            userGoalsList.add(userGoal);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    CouponDetails cd = new CouponDetails(offer_id, name, redirect_url, icon_url, user_income, description, logo_url, package_, type, userGoalsList, info_type, ua, typage, exitFromWebOnThankyou, InApp, thankyoupagecontent, thankyoumessage);
                    // The button text goes in through the setter, after construction, because the
                    // seventeen-argument constructor has no parameter for it.
                    cd.setButton_text(button_text);
                    TopSellingDealsFragment.couponOffersList.add(cd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponListData;
    }

    /**
     * Dispatches each entry on info_type, which defaults to "coupons" when absent. Entries whose
     * type matches none of the five branches are skipped silently. The whole loop sits in one try
     * block, so the first missing required key in any entry ends the parse, and the method returns
     * only the entries before it.
     */
    public static ArrayList<CouponDetails> parseCouponsDataArray(JSONArray jArray) {
        ArrayList<CouponDetails> couponListData = new ArrayList<CouponDetails>();
        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject    = jArray.getJSONObject(i);
                String info_type = "coupons";
                try{
                    info_type = jsonObject.getString("info_type");
                }catch (JSONException  e){
                    e.printStackTrace();
                }
                if(info_type.equalsIgnoreCase("coupons")) {
                    // In the coupon branch, Title, Description, FullTerms, specifications and
                    // brand_name go through Utils.replaceRupeeSymbol, and discount goes through
                    // Utils.replaceDiscount. Every other field is passed as read. All thirty-two
                    // keys are required.
                    CouponDetails cd = new CouponDetails(jsonObject.getString("id"), jsonObject.getString("CouponCode"),
                            jsonObject.getString("CountSuccess"), jsonObject.getString("CountFail"), jsonObject.getString("Hits"), Utils.replaceRupeeSymbol(jsonObject.getString("Title")),
                            Utils.replaceRupeeSymbol(jsonObject.getString("Description")), jsonObject.getString("WebsiteID"), jsonObject.getString("Expiry"), jsonObject.getString("DateVerified"),
                            jsonObject.getString("IsOneTimeUse"), jsonObject.getString("IsDeal"), Utils.replaceRupeeSymbol(jsonObject.getString("FullTerms")), jsonObject.getString("DiscountByValue"), jsonObject.getString("URLKeyword"),
                            jsonObject.getString("WebsiteName"), jsonObject.getString("WebsiteTitle"), jsonObject.getString("LogoBackgroundColor"), jsonObject.getString("LandingPageURL"),
                            jsonObject.getString("CoverURL"), jsonObject.getString("ImageURL"), jsonObject.getString("DiscountByPercentage"),
                            jsonObject.getString("SmsText"), jsonObject.getString("Tags"), jsonObject.getString("Categories"), jsonObject.getString("AppOnly"),
                            Utils.replaceRupeeSymbol(jsonObject.getString("specifications")), jsonObject.getString("deal_start_time"), jsonObject.getString("logo_url"),
                            Utils.replaceRupeeSymbol(jsonObject.getString("brand_name")), jsonObject.getString("total_price"), Utils.replaceDiscount(jsonObject.getString("discount")), info_type);
                    couponListData.add(cd);
                }else if(info_type.equalsIgnoreCase("contest")){
                    String id = jsonObject.getString("id");
                    // Here the contest type is read from contest_type. Answer images are read only
                    // when it equals "image" (ignoring case); every other type gives each Answer
                    // an empty image string.
                    String type = jsonObject.getString("contest_type");
                    String participation_amount = jsonObject.getString("participation_amount");
                    String winning_amount = jsonObject.getString("winning_amount");
                    String no_winners = jsonObject.getString("no_winners");
                    String question = jsonObject.getString("question");
                    String right_answer = jsonObject.getString("right_answer");
                    String image = jsonObject.getString("image");
                    String contest_terms = jsonObject.getString("terms");
                    // isparticipated is read with getInt, which also accepts a numeric string such
                    // as "1". The answers array is required, and a missing one ends the whole
                    // parse.
                    int isParticipated = jsonObject.getInt("isparticipated");
                    String question_type = jsonObject.getString("question_type");


                    JSONArray answersArr = jsonObject.getJSONArray("answers");
                    List<Answer> answers = new ArrayList<>();
                    for(int j=0;j<answersArr.length();j++){
                        JSONObject ansObj = answersArr.getJSONObject(j);
                        String text = ansObj.getString("text");
                        String img = "";
                        if(type.equalsIgnoreCase("image")){
                            img = ansObj.getString("image");
                        }
                        Answer answer = new Answer(text,img);
                        answers.add(answer);
                    }

                    CouponDetails cd = new CouponDetails(id, type, participation_amount, winning_amount, no_winners, question,
                            right_answer, image,contest_terms,isParticipated,answers, question_type, info_type);
                    couponListData.add(cd);
                }else if(info_type.equalsIgnoreCase("session_bonus")){
                    String bonus_amount = jsonObject.getString("bonus_amount");
                    String bonus_time = jsonObject.getString("bonus_time");
                    String terms = jsonObject.getString("terms");
                    String image = jsonObject.getString("image");
                    String title = jsonObject.getString("title");
                    // Session-bonus entries carry the shared static session_id alongside the five
                    // fields from the response.
                    CouponDetails cd = new CouponDetails(bonus_amount, bonus_time, terms, image,title, info_type, session_id);
                    couponListData.add(cd);
                }else if(info_type.equalsIgnoreCase("referal_bonus")){
                    String amount_new_user = jsonObject.getString("amount_new_user");
                    String amount_invitee = jsonObject.getString("amount_invitee");
                    String image = jsonObject.getString("image");
                    String title = jsonObject.getString("title");
                    // Matches the info_type text "referal_bonus" ignoring case, and attaches the
                    // shared static invite_id.
                    CouponDetails cd = new CouponDetails(amount_new_user, amount_invitee, image, title, info_type, invite_id);
                    couponListData.add(cd);
                }else if(info_type.equalsIgnoreCase("offer")) {
                    String offer_id = jsonObject.getString("offer_id");
                    String name = jsonObject.getString("name");
                    String redirect_url = jsonObject.getString("redirect_url");
                    String icon_url = jsonObject.getString("icon_url");
                    String user_income = jsonObject.getString("user_income");
                    String description = jsonObject.getString("description");
                    String logo_url = jsonObject.getString("logo_url");
                    String package_ = jsonObject.getString("package");
                    String type = jsonObject.getString("type");
                    String button_text = "";
                    String thankyoupagecontent = "";
                    String thankyoumessage = "";
                    try{
                        button_text = jsonObject.getString("button_text");
                        thankyoupagecontent = jsonObject.getString("thankyoupagecontent");
                        thankyoumessage = jsonObject.getString("thankyoumessage");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    boolean InApp = false;
                    boolean exitFromWebOnThankyou = false;
                    String ua = "";
                    String typage = "";
                    // There is no try around these reads. An offer of type "3" that lacks ua,
                    // typage, InApp or exitFromWebOnThankyou throws to the outer catch and ends
                    // the parse of the whole data array.
                    if(type.equalsIgnoreCase("3")){
                        ua = jsonObject.getString("ua");
                        typage = jsonObject.getString("typage");
                        InApp = jsonObject.getBoolean("InApp");
                        exitFromWebOnThankyou = jsonObject.getBoolean("exitFromWebOnThankyou");
                    }
                    List<UserGoal> userGoalsList = new ArrayList<>();
                    try {
                        JSONArray goalsArray = jsonObject.getJSONArray("user_income_with_goals");
                        for (int j = 0; j < goalsArray.length(); j++) {
                            JSONObject goal = goalsArray.getJSONObject(j);
                            UserGoal userGoal = new UserGoal(goal.getString("terms"), goal.getInt("amount"), String.valueOf(goal.getBoolean("completed")));
                            userGoalsList.add(userGoal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CouponDetails cd = new CouponDetails(offer_id, name, redirect_url, icon_url, user_income,
                            description, logo_url, package_, type, userGoalsList, info_type, ua, typage, exitFromWebOnThankyou, InApp, thankyoupagecontent, thankyoumessage);
                    cd.setButton_text(button_text);
                    couponListData.add(cd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponListData;
    }

    /**
     * Collects the referred users first, in their own try block, so a missing array still lets the
     * balance figures load with an empty user list. The bean is created only after all eight
     * scalar keys are read, so any missing one makes the method return null.
     */
    public static PendingBalanceBean parsePendingBalanceHistory(JSONObject respJsonObj) {
        PendingBalanceBean pendingBalanceBean = null;
        List<ReferredUserDetails> referredUserDetails = new ArrayList<>();
        try {
            JSONArray jsonArrayReferredUser = respJsonObj.getJSONArray("referred_user_details");
            for (int i = 0; i < jsonArrayReferredUser.length(); i++) {
                JSONObject jObj = jsonArrayReferredUser.getJSONObject(i);
                String name = jObj.getString("name");
                String mobile = jObj.getString("mobile");
                String registration_time = jObj.getString("registration_time");
                ReferredUserDetails rud = new ReferredUserDetails(name, mobile, registration_time);
                referredUserDetails.add(rud);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The four bonus amounts and the user count must be integers (getInt also converts
            // numeric strings), and the three hold flags must be booleans. Any failure leaves
            // pendingBalanceBean null.
            int Referral_Bonus = respJsonObj.getInt("Referral_Bonus");
            int Extra_Welcome_Bonus = respJsonObj.getInt("Extra_Welcome_Bonus");
            int Daily_Bonus = respJsonObj.getInt("Daily_Bonus");
            int Contest_Bonus = respJsonObj.getInt("Contest_Bonus");

            boolean remaining_welcome_bonus = respJsonObj.getBoolean("remaining_welcome_bonus");
            boolean contest_participation_bonus_on_hold = respJsonObj.getBoolean("contest_participation_bonus_on_hold");
            boolean loyality_balance_on_hold = respJsonObj.getBoolean("loyality_balance_on_hold");
            int total_reffred_users_count = respJsonObj.getInt("total_reffred_users_count");

            pendingBalanceBean = new PendingBalanceBean(Referral_Bonus, Extra_Welcome_Bonus, Daily_Bonus, Contest_Bonus,
                    remaining_welcome_bonus, contest_participation_bonus_on_hold, loyality_balance_on_hold, total_reffred_users_count, referredUserDetails);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pendingBalanceBean;
    }

    /**
     * Thin wrapper over parseNewsDataArray. It returns an empty list when "data" is missing and
     * passes newsLanguage through unchanged.
     */
    public static ArrayList<NewsDetails> parseNewsDatas(JSONObject couponsJObj, String newsLanguage) {
        ArrayList<NewsDetails> newsListData = new ArrayList<NewsDetails>();
        try {
            JSONArray dataJSONArray = couponsJObj.getJSONArray("data");
            newsListData = parseNewsDataArray(dataJSONArray, newsLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsListData;
    }

    /**
     * Uses the same info_type dispatch as parseCouponsDataArray, with "news" as the default type.
     * Unknown types are skipped, and the first missing required key ends the loop, returning the
     * entries already built.
     */
    public static ArrayList<NewsDetails> parseNewsDataArray(JSONArray jArray, String newsLanguage) {
        ArrayList<NewsDetails> newsListData = new ArrayList<NewsDetails>();
        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                String info_type = "news";
                try{
                    info_type = jsonObject.getString("info_type");
                }catch (JSONException  e){
                    e.printStackTrace();
                }
                if(info_type.equalsIgnoreCase("news")) {
                    // The banner URL is rewritten before the bean is built. Text containing the
                    // exact HTML-escaped fragment height=480&amp;width=640&amp;resizemode=1 has it
                    // replaced, so "x?height=480&amp;width=640&amp;resizemode=1" becomes
                    // "x?height=195&width=350". Any other URL has every "w=450" changed to
                    // "w=350". A URL with neither fragment is left unchanged.
                    String bannerImageUrl = jsonObject.getString("background_banner");

                    // Request a smaller banner size
                    if(bannerImageUrl.contains("height=480&amp;width=640&amp;resizemode=1")){
                        bannerImageUrl = bannerImageUrl.replace("height=480&amp;width=640&amp;resizemode=1", "height=195&width=350");
                    }else {
                        bannerImageUrl = bannerImageUrl.replace("w=450","w=350");
                    }


                    String replacedString = jsonObject.getString("description");
                    // The title and description go through Utils.replaceSpecialChar with the
                    // requested language. The rewritten banner goes into the bean, and the other
                    // fields are stored as read.
                    NewsDetails cd = new NewsDetails(jsonObject.getString("news_id"), jsonObject.getString("time"), Utils.replaceSpecialChar(jsonObject.getString("title").toString(), newsLanguage), Utils.replaceSpecialChar(replacedString, newsLanguage),
                            jsonObject.getString("icons"), jsonObject.getString("source"), jsonObject.getString("source_url"), jsonObject.getString("category"), jsonObject.getString("category_name"),
                            jsonObject.getString("location"), jsonObject.getString("tags"), jsonObject.getString("view_count"), bannerImageUrl, jsonObject.getString("source_logo_url"), info_type);
                    // background_banner is read from the JSON again here, so Utils.preCacheImage
                    // receives the original URL rather than the rewritten one stored in the bean.
                    // Both calls run before the bean is added to the list.
                    Utils.preCacheImage(jsonObject.getString("background_banner"));
                    Utils.preCacheImage(jsonObject.getString("icons"));
                    newsListData.add(cd);
                }else if(info_type.equalsIgnoreCase("contest")){
                    String id = jsonObject.getString("id");
                    String type = jsonObject.getString("contest_type");
                    String participation_amount = jsonObject.getString("participation_amount");
                    String winning_amount = jsonObject.getString("winning_amount");
                    String no_winners = jsonObject.getString("no_winners");
                    String question = jsonObject.getString("question");
                    String right_answer = jsonObject.getString("right_answer");
                    String image = jsonObject.getString("image");
                    String contest_terms = jsonObject.getString("terms");
                    int isParticipated = jsonObject.getInt("isparticipated");
                    String question_type = jsonObject.getString("question_type");


                    JSONArray answersArr = jsonObject.getJSONArray("answers");
                    List<Answer> answers = new ArrayList<>();
                    for(int j=0;j<answersArr.length();j++){
                        JSONObject ansObj = answersArr.getJSONObject(j);
                        String text = ansObj.getString("text");
                        String img = "";
                        if(type.equalsIgnoreCase("image")){
                            img = ansObj.getString("image");
                        }
                        Answer answer = new Answer(text,img);
                        answers.add(answer);
                    }

                    NewsDetails cd = new NewsDetails(id, type, participation_amount, winning_amount, no_winners, question,
                            right_answer, image,contest_terms,isParticipated,answers, question_type, info_type);
                    newsListData.add(cd);
                }else if(info_type.equalsIgnoreCase("session_bonus")){
                    String bonus_amount = jsonObject.getString("bonus_amount");
                    String bonus_time = jsonObject.getString("bonus_time");
                    String terms = jsonObject.getString("terms");
                    String image = jsonObject.getString("image");
                    String title = jsonObject.getString("title");
                    NewsDetails cd = new NewsDetails(bonus_amount, bonus_time, terms, image,title, info_type, session_id);
                    newsListData.add(cd);
                }else if(info_type.equalsIgnoreCase("referal_bonus")){
                    String amount_new_user = jsonObject.getString("amount_new_user");
                    String amount_invitee = jsonObject.getString("amount_invitee");
                    String image = jsonObject.getString("image");
                    String title = jsonObject.getString("title");
                    NewsDetails cd = new NewsDetails(amount_new_user, amount_invitee, image, title, info_type, invite_id);
                    newsListData.add(cd);
                }else if(info_type.equalsIgnoreCase("offer")) {
                    String offer_id = jsonObject.getString("offer_id");
                    String name = jsonObject.getString("name");
                    String redirect_url = jsonObject.getString("redirect_url");
                    String icon_url = jsonObject.getString("icon_url");
                    String user_income = jsonObject.getString("user_income");
                    String description = jsonObject.getString("description");
                    String logo_url = jsonObject.getString("logo_url");
                    String package_ = jsonObject.getString("package");
                    String type = jsonObject.getString("type");
                    String button_text = "";
                    String thankyoupagecontent = "";
                    String thankyoumessage = "";
                    try{
                        button_text = jsonObject.getString("button_text");
                        thankyoupagecontent = jsonObject.getString("thankyoupagecontent");
                        thankyoumessage = jsonObject.getString("thankyoumessage");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    String ua = "";
                    String typage = "";
                    boolean InApp = false;
                    boolean exitFromWebOnThankyou = false;
                    if(type.equalsIgnoreCase("3")){
                        ua = jsonObject.getString("ua");
                        typage = jsonObject.getString("typage");
                        InApp = jsonObject.getBoolean("InApp");
                        exitFromWebOnThankyou = jsonObject.getBoolean("exitFromWebOnThankyou");
                    }

                    List<UserGoal> userGoalsList = new ArrayList<>();
                    try {
                        JSONArray goalsArray = jsonObject.getJSONArray("user_income_with_goals");
                        for (int j = 0; j < goalsArray.length(); j++) {
                            JSONObject goal = goalsArray.getJSONObject(j);
                            // The goal amount is read as text. An empty string skips that goal;
                            // anything else goes through Integer.parseInt, so "25" becomes 25. The
                            // completed flag becomes the text "true" or "false".
                            String goalIncome = goal.getString("amount");
                            if(goalIncome!=null && !goalIncome.isEmpty()) {
                                int amount = Integer.parseInt(goalIncome);
                                UserGoal userGoal = new UserGoal(goal.getString("terms"), amount, String.valueOf(goal.getBoolean("completed")));
                                userGoalsList.add(userGoal);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NewsDetails cd = new NewsDetails(offer_id, name, redirect_url, icon_url, user_income,
                            description, logo_url, package_, type, userGoalsList, info_type, ua, typage, exitFromWebOnThankyou, InApp, thankyoupagecontent, thankyoumessage);
                    cd.setButton_text(button_text);
                    newsListData.add(cd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsListData;
    }

    /**
     * Thin wrapper over parseAppsDataArray that returns an empty list when the response has no
     * "data" array.
     */
    public static ArrayList<AppsDetails> parseAppsDatas(JSONObject JsonObj) {
        ArrayList<AppsDetails> appsListData = new ArrayList<AppsDetails>();
        try {
            JSONArray dataJSONArray = JsonObj.getJSONArray("data");
            appsListData = parseAppsDataArray(dataJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appsListData;
    }

    /**
     * For each app entry, builds an install-goal list and a retention-goal list, then reads the
     * optional type fields, then the required fields at the constructor. A missing required key
     * ends the loop, returning only the earlier apps.
     */
    public static ArrayList<AppsDetails> parseAppsDataArray(JSONArray jArray) {
        ArrayList<AppsDetails> appsListData = new ArrayList<AppsDetails>();
        try {
            AppsDetails cd;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                List<UserGoal> userGoalsList = new ArrayList<>();
                try {
                    JSONArray goalsArray = jsonObject.getJSONArray("user_income_with_goals");
                    for (int j = 0; j < goalsArray.length(); j++) {
                        JSONObject goal = goalsArray.getJSONObject(j);
                        // Here completed is read as raw text and defaults to "" when missing,
                        // instead of going through getBoolean. A JSON true therefore arrives as
                        // "true", and any other value is passed on unchanged.
                        String completed = "";
                        try {
                            completed = goal.getString("completed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UserGoal userGoal = new UserGoal(goal.getString("terms"), goal.getInt("amount"), completed);
                        userGoalsList.add(userGoal);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                List<UserGoal> userRetentionGoalsList = new ArrayList<>();
                try {
                    JSONArray goalsArray = jsonObject.getJSONArray("retention_goals");
                    for (int j = 0; j < goalsArray.length(); j++) {
                        JSONObject goal = goalsArray.getJSONObject(j);
                        String completed = "";
                        try {
                            completed = goal.getString("completed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // days defaults to 0 when missing. Retention goals use the four-argument
                        // UserGoal constructor, which carries days; install goals above do not. A
                        // retention goal without terms or amount ends that list.
                        int days = 0;
                        try {
                            days = goal.getInt("days");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        UserGoal userRetentionGoal = new UserGoal(goal.getString("terms"), goal.getInt("amount"), days, completed);
                        userRetentionGoalsList.add(userRetentionGoal);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // The defaults are set inside the try before the reads. If type is missing, the
                // bean gets "" and "0". If type is present but is_retention_required is missing,
                // the bean keeps the type just read and "0".
                String type = null;
                String is_retention_required = null;
                try {
                    type = "";
                    is_retention_required = "0";

                    type = jsonObject.getString("type");
                    is_retention_required = jsonObject.getString("is_retention_required");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Fourteen keys are required here, among them offer_rating, status, banner_url,
                // headline and showDetailScreen. Any one missing throws to the outer catch and
                // drops this app and every app after it.
                cd = new AppsDetails(jsonObject.getString("offer_id"), jsonObject.getString("name"), jsonObject.getString("offer_rating"),
                        jsonObject.getString("redirect_url"), jsonObject.getString("icon_url"), jsonObject.getString("user_income"), userGoalsList,
                        userRetentionGoalsList, jsonObject.getString("description"), jsonObject.getString("status"), jsonObject.getString("banner_url"),
                        jsonObject.getString("logo_url"), jsonObject.getString("headline"), jsonObject.getString("package"), jsonObject.getString("showDetailScreen"),
                        type, is_retention_required);

                // Both images are passed to Utils.preCacheImage only after the bean is built, so
                // an app that fails construction triggers no caching.
                Utils.preCacheImage(jsonObject.getString("icon_url"));
                Utils.preCacheImage(jsonObject.getString("banner_url"));
                appsListData.add(cd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appsListData;
    }

    /**
     * Returns null when "data" is missing or when any of mobile, email_id, status, name, dob,
     * gender, location or image is missing. The wallet object is optional and does not affect the
     * result.
     */
    public static UserProfileDetails parseMyProfileData(JSONObject JsonObj) {
        UserProfileDetails cd = null;
        try {
            JSONObject jsonObj = JsonObj.getJSONObject("data");
            // Both wallet values default to "0" and stay that way when the nested "wallet" object
            // is absent.
            String wallet = "0", total_earning_m="0";
            try {
                JSONObject walletJsonObject = jsonObj.getJSONObject("wallet");
                wallet = walletJsonObject.getString("wallet_balance");
                total_earning_m = walletJsonObject.getString("total_earning");

                // Formatting runs only after both values are read. If total_earning is missing,
                // the exception skips it, so wallet keeps the raw text just read and
                // total_earning_m stays "0". Parseable text is rounded to two decimals in the
                // default locale, so "12.5" becomes "12.50"; unparseable text is kept as is.
                try {
                    float wBalanceF = Float.parseFloat(wallet);
                    wallet = String.format("%.2f", wBalanceF);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    float wTotalEarnF = Float.parseFloat(total_earning_m);
                    total_earning_m = String.format("%.2f", wTotalEarnF);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            cd = new UserProfileDetails(jsonObj.getString("mobile"), jsonObj.getString("email_id"), jsonObj.getString("status"), jsonObj.getString("name"),
                    jsonObj.getString("dob"), jsonObj.getString("gender"), jsonObj.getString("location"), wallet,total_earning_m, jsonObj.getString("image"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cd;
    }

    /**
     * Fetches all four language arrays before any loop runs. If any one of news, news_hi,
     * news_tamil or news_bengali is missing, the method returns an empty list. Categories are
     * appended in the order en, hi, ta, be, each tagged with that language code.
     */
    public static List<Category> parseCategoriesBoth(JSONObject jObj) {
        List<Category> list = new ArrayList<Category>();

        try {
            JSONArray jsonArrayEn = jObj.getJSONArray("news");
            JSONArray jsonArrayHi = jObj.getJSONArray("news_hi");
            JSONArray jsonArrayTa = jObj.getJSONArray("news_tamil");
            JSONArray jsonArrayBe = jObj.getJSONArray("news_bengali");

            // Each language loop has its own try block. A bad entry stops only that language,
            // keeps the categories already added, and the next language still runs.
            if(jsonArrayEn!=null && jsonArrayEn.length()>0) {
                try {
                    for (int i = 0; i < jsonArrayEn.length(); i++) {
                        JSONObject obj = jsonArrayEn.getJSONObject(i);
                        String catId = obj.getString("categoryID");
                        String catTitle = obj.getString("name");
                        String imageUrl = obj.getString("imageLink");
                        // Each category's image is registered with the application under its
                        // lowercased name, the Category is added, and the URL is passed to
                        // Utils.preCacheImage. The same three steps repeat for every language
                        // below.
                        DONApplication.getInstance().addBrandUrl(catTitle.toLowerCase(), imageUrl);
                        Category category = new Category(catId, catTitle, imageUrl, "en");
                        list.add(category);
                        Utils.preCacheImage(imageUrl);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            try {
                if (jsonArrayHi != null && jsonArrayHi.length() > 0) {
                    for (int i = 0; i < jsonArrayHi.length(); i++) {
                        JSONObject obj = jsonArrayHi.getJSONObject(i);
                        String catId = obj.getString("categoryID");
                        String catTitle = obj.getString("name");
                        String imageUrl = obj.getString("imageLink");
                        DONApplication.getInstance().addBrandUrl(catTitle.toLowerCase(), imageUrl);
                        Category category = new Category(catId, catTitle, imageUrl, "hi");
                        list.add(category);
                        Utils.preCacheImage(imageUrl);
                    }
                }
            }  catch (JSONException ex) {
                ex.printStackTrace();
            }


            try {
                if (jsonArrayTa != null && jsonArrayTa.length() > 0) {
                    for (int i = 0; i < jsonArrayTa.length(); i++) {
                        JSONObject obj = jsonArrayTa.getJSONObject(i);
                        String catId = obj.getString("categoryID");
                        String catTitle = obj.getString("name");
                        String imageUrl = obj.getString("imageLink");
                        DONApplication.getInstance().addBrandUrl(catTitle.toLowerCase(), imageUrl);
                        Category category = new Category(catId, catTitle, imageUrl, "ta");
                        list.add(category);
                        Utils.preCacheImage(imageUrl);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            try {
                if (jsonArrayBe != null && jsonArrayBe.length() > 0) {
                    for (int i = 0; i < jsonArrayBe.length(); i++) {
                        JSONObject obj = jsonArrayBe.getJSONObject(i);
                        String catId = obj.getString("categoryID");
                        String catTitle = obj.getString("name");
                        String imageUrl = obj.getString("imageLink");
                        DONApplication.getInstance().addBrandUrl(catTitle.toLowerCase(), imageUrl);
                        Category category = new Category(catId, catTitle, imageUrl, "be");
                        list.add(category);
                        Utils.preCacheImage(imageUrl);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Single-array version that uses the three-argument Category, so no language tag is set. It
     * registers and caches images the same way, and stops at the first malformed entry with the
     * categories before it.
     */
    public static List<Category> parseCategories(JSONArray jArray) {
        List<Category> list = new ArrayList<Category>();
        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                String catId = obj.getString("categoryID");
                String catTitle = obj.getString("name");
                String imageUrl = obj.getString("imageLink");
                DONApplication.getInstance().addBrandUrl(catTitle.toLowerCase(), imageUrl);
                Category category = new Category(catId, catTitle, imageUrl);
                list.add(category);
                Utils.preCacheImage(imageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Copies the server's profile fields into Preferences. All ten required reads happen before
     * any write, so a missing name, dob, gender, email, location, image, latitude, longitude,
     * handler_name or mood means nothing is stored at all. Only state and isAdult are optional.
     */
    public static void parseUserInfo(Context context, JSONObject jObj) {
        try {
            String name = jObj.getString("name");
            String DOB = jObj.getString("dob");
            String gender = jObj.getString("gender");
            String emailId = jObj.getString("email");
            String location = jObj.getString("location");
            String profileImageUrl = jObj.getString("image");
            String latitude = jObj.getString("latitude");
            String longitude = jObj.getString("longitude");
            String state = null;
            try{
                state = jObj.getString("state");
            }catch (JSONException e){
                e.printStackTrace();
            }
            String handlerName = jObj.getString("handler_name");
            String mood = jObj.getString("mood");
            // The adult flag is stored as the text of the integer, so 0 becomes "0".
            try{
                int isAdult = jObj.getInt("isAdult");
                Preferences.setUserAdult(context, String.valueOf(isAdult));
            }catch (JSONException e){
                e.printStackTrace();
                // Treat the user as adult when the flag is missing
                Preferences.setUserAdult(context, "1");
            }

            // With Android's org.json, a JSON null is read back by getString as the text "null".
            // Such values are skipped, so the stored preference keeps its earlier value. The null
            // check matters only for state, which stays null when its key is missing.
            if (location != null && !location.equalsIgnoreCase("null")) {
                Preferences.setLocation(context, location);
            }
            if (state != null && !state.equalsIgnoreCase("null")) {
                Preferences.setState(state);
            }
            // Coordinates are also skipped when they equal "0.000000" exactly. This is a text
            // comparison, so "0.0" or "0" would still be stored.
            if (latitude != null && !latitude.equalsIgnoreCase("null") && !latitude.equalsIgnoreCase("0.000000")) {
                Preferences.setLatitude(context, latitude);
            }
            if (longitude != null && !longitude.equalsIgnoreCase("null") && !longitude.equalsIgnoreCase("0.000000")) {
                Preferences.setLongitude(context, longitude);
            }
            if (profileImageUrl != null && !profileImageUrl.equalsIgnoreCase("null")) {
                Preferences.setProfileImageUrl(profileImageUrl);
            }
            if (name != null && !name.equalsIgnoreCase("null")) {
                Preferences.setUserName(context, name);
            }
            if (DOB != null && !DOB.equalsIgnoreCase("null")) {
                Preferences.setDateOfBirth(DOB);
            }
            if (gender != null && !gender.equalsIgnoreCase("null")) {
                Preferences.setGender(context, gender);
            }
            if (emailId != null && !emailId.equalsIgnoreCase("null")) {
                Preferences.setEmailId(context, emailId);
            }
            if (handlerName != null && !handlerName.equalsIgnoreCase("null")) {
                Preferences.setUserHandlerName(handlerName);
            }
            if (mood != null && !mood.equalsIgnoreCase("null")) {
                Preferences.setUserHandlerMood(mood);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the balance and the total earning in independent try blocks, so a missing
     * wallet_balance does not prevent total_earning from being stored.
     */
    public static void parseWalletData(Context context, JSONObject obj) {
        try {
            String walletBalance = obj.getString("wallet_balance");
            // The balance is written only for registered users. Registration is checked against
            // the application instance, not the passed context. Parseable values are stored with
            // two decimals, so "7" becomes "7.00"; unparseable text is stored as read.
            if(Preferences.isUserRegistered(DONApplication.getInstance())) {
                if (walletBalance!=null && !walletBalance.equalsIgnoreCase("null")) {
                    try {
                        float wBalanceF = Float.parseFloat(walletBalance);
                        walletBalance = String.format("%.2f", wBalanceF);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Preferences.setWalletBalance(context, walletBalance);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The total earning is stored as read, with no two-decimal formatting, and whether or
            // not the user is registered.
            String totalEarning = obj.getString("total_earning");
            if (totalEarning!=null && !totalEarning.equalsIgnoreCase("null")) {
                Preferences.setTotalEarning(context, totalEarning);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isEarning selects which history is filled; the other list stays empty. Returns null when
     * "data", wallet_balance, total_earning or last_withdrawl is missing, because the bean is
     * created only after all of them are read.
     */
    public static MyWalletDetails parseEarningHistory(JSONObject respJsonObj, boolean isEarning) {
        MyWalletDetails myWalletDetails = null;
        List<MyWalletDetails.EarningHistoryDetails> listEarningHistory = new ArrayList<MyWalletDetails.EarningHistoryDetails>();
        List<MyWalletDetails.RedeemHistoryDetails> listRedeemHistory = new ArrayList<MyWalletDetails.RedeemHistoryDetails>();
        try {
            String wBalance = null, wTotalEarn = null;
            JSONObject jsonObj = respJsonObj.getJSONObject("data");

            try {
                // Both arrays are fetched before the branch. If either is missing, both lists stay
                // empty, but the balances are still parsed because this inner try block is
                // separate.
                JSONArray jsonArrayEarning = jsonObj.getJSONArray("earning_history");
                JSONArray jsonArrayRedeem = jsonObj.getJSONArray("redeem_history");

                if(isEarning) {
                    for (int i = 0; i < jsonArrayEarning.length(); i++) {
                        JSONObject jObj = jsonArrayEarning.getJSONObject(i);
                        String earningFrom;

                        // Derives a display label. Matching ignores case, so "welcome bonus"
                        // becomes "Welcome Bonus", and "session" becomes "Loayalty Bonus". Any
                        // other detail text is trimmed and used as the label. The raw details
                        // value is still passed separately as the third argument.
                        if(jObj.getString("details").equalsIgnoreCase("Welcome Bonus")){
                            earningFrom = "Welcome Bonus";
                        }else if(jObj.getString("details").equalsIgnoreCase("Referal Bonus")){
                            earningFrom = "Referal Bonus";
                        }else if(jObj.getString("details").equalsIgnoreCase("session")){
                            earningFrom = "Loayalty Bonus";
                        }else{
                            earningFrom = jObj.getString("details").toString().trim();
                        }
                        // amount, time, details, icon_url and description are required. A missing
                        // key stops the earning loop, and the entries before it are kept.
                        MyWalletDetails.EarningHistoryDetails ehd = new MyWalletDetails.EarningHistoryDetails(jObj.getString("amount"), jObj.getString("time"), jObj.getString("details"), jObj.getString("icon_url"), earningFrom, jObj.getString("description"));
                        listEarningHistory.add(ehd);
                    }
                }else {
                    for (int i = 0; i < jsonArrayRedeem.length(); i++) {
                        JSONObject jObj = jsonArrayRedeem.getJSONObject(i);
                        // Redeem entries also need status, redeem_on, circle and operator. A
                        // missing key stops the loop with the earlier entries kept, and the
                        // balances are still read afterwards.
                        MyWalletDetails.RedeemHistoryDetails rhd = new MyWalletDetails.RedeemHistoryDetails(jObj.getString("amount"), jObj.getString("time"), jObj.getString("details"), jObj.getString("icon_url"), jObj.getString("status"), jObj.getString("redeem_on"), jObj.getString("circle"), jObj.getString("operator"));
                        listRedeemHistory.add(rhd);
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
            wBalance = jsonObj.getString("wallet_balance");
            wTotalEarn = jsonObj.getString("total_earning");

            try {
                float wBalanceF = Float.parseFloat(wBalance);
                wBalance = String.format("%.2f", wBalanceF);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                float wTotalEarnF = Float.parseFloat(wTotalEarn);
                wTotalEarn = String.format("%.2f", wTotalEarnF);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The fourth constructor argument is always the empty string here.
            myWalletDetails = new MyWalletDetails(wBalance, wTotalEarn, jsonObj.getString("last_withdrawl"), "", listEarningHistory, listRedeemHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myWalletDetails;
    }

    /**
     * Reads the ticket list from data.message. A missing object or key returns the tickets parsed
     * so far, which is an empty list when the path itself is absent.
     */
    public static List<TicketHistoryDetails> parseTicketHistoryDetails(JSONObject respJsonObj) {
        List<TicketHistoryDetails> finalList = new ArrayList<>();
        try {
            JSONArray jsonArray = respJsonObj.getJSONObject("data").getJSONArray("message");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                TicketHistoryDetails object = new TicketHistoryDetails(jObj.getString("reward_source"), jObj.getString("ticket_id"), jObj.getString("date"), jObj.getString("PlayFlag"));
                finalList.add(object);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return finalList;
    }

    /**
     * Returns the entries of "data", using the same info_type dispatch as the coupon and news
     * feeds with "story" as the default. As a side effect it rebuilds
     * ViralStoriesFragment.viralStoriesOffersList from "offers". The two parts are independent, so
     * either can fail without affecting the other.
     */
    public static List<ViralStory> parseViralStories(JSONObject jsonObject) {
        List<ViralStory> aList = new ArrayList<ViralStory>();
        try {
            JSONArray jArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                String info_type = "story";
                try{
                    info_type = obj.getString("info_type");
                }catch (JSONException  e){
                    e.printStackTrace();
                }
                if(info_type.equalsIgnoreCase("story")) {
                    String time = obj.getString("time");
                    String id = obj.getString("story_id");
                    String title = obj.getString("title");
                    String type = obj.getString("type");
                    String isList = obj.getString("isList");
                    String category = obj.getString("category");
                    String source = obj.getString("source");
                    String link = obj.getString("link");
                    String sourceLogoUrl = obj.getString("source_logo_url");
                    // count is read as an int, and any of the ten required story keys missing ends
                    // the data loop.
                    int count = obj.getInt("count");

                    List<ViralStoryContent> contents = new ArrayList<ViralStoryContent>();
                    // This block catches every Exception, so a malformed content item stops only
                    // the content list. The story itself is still built from the items read so
                    // far.
                    try {
                        JSONArray contentArray = obj.getJSONArray("content");
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject imgObj = contentArray.getJSONObject(j);
                            contents.add(new ViralStoryContent(imgObj.getString("head"), imgObj.getString("image")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Guarantees that every story has at least one content element. A story with
                    // no content gets a single element made of two empty strings.
                    if (contents.size() == 0) {
                        contents.add(new ViralStoryContent("", ""));
                    }
                    ViralStory vimg = new ViralStory(id, time, title, type, isList, category, count, contents, source, link, sourceLogoUrl, info_type);
                    aList.add(vimg);
                }else if(info_type.equalsIgnoreCase("contest")){
                    String id = obj.getString("id");
                    String type = obj.getString("contest_type");
                    String participation_amount = obj.getString("participation_amount");
                    String winning_amount = obj.getString("winning_amount");
                    String no_winners = obj.getString("no_winners");
                    String question = obj.getString("question");
                    String right_answer = obj.getString("right_answer");
                    String image = obj.getString("image");
                    String contest_terms = obj.getString("terms");
                    int isParticipated = obj.getInt("isparticipated");
                    String question_type = obj.getString("question_type");

                    JSONArray answersArr = obj.getJSONArray("answers");
                    List<Answer> answers = new ArrayList<>();
                    for(int j=0;j<answersArr.length();j++){
                        JSONObject ansObj = answersArr.getJSONObject(j);
                        String text = ansObj.getString("text");
                        String img = "";
                        if(type.equalsIgnoreCase("image")){
                            img = ansObj.getString("image");
                        }
                        Answer answer = new Answer(text,img);
                        answers.add(answer);
                    }

                    ViralStory cd = new ViralStory(id, type, participation_amount, winning_amount, no_winners, question,
                            right_answer, image,contest_terms,isParticipated,answers, question_type, info_type);
                    aList.add(cd);
                }else if(info_type.equalsIgnoreCase("session_bonus")){
                    String bonus_amount = obj.getString("bonus_amount");
                    String bonus_time = obj.getString("bonus_time");
                    String terms = obj.getString("terms");
                    String image = obj.getString("image");
                    String title = obj.getString("title");
                    ViralStory cd = new ViralStory(bonus_amount, bonus_time, terms, image,title, info_type, session_id);
                    aList.add(cd);
                }else if(info_type.equalsIgnoreCase("referal_bonus")){
                    String amount_new_user = obj.getString("amount_new_user");
                    String amount_invitee = obj.getString("amount_invitee");
                    String image = obj.getString("image");
                    String title = obj.getString("title");
                    ViralStory cd = new ViralStory(amount_new_user, amount_invitee, image, title, info_type, invite_id);
                    aList.add(cd);
                }else if(info_type.equalsIgnoreCase("offer")){
                    String offer_id = obj.getString("offer_id");
                    String name = obj.getString("name");
                    String redirect_url = obj.getString("redirect_url");
                    String icon_url = obj.getString("icon_url");
                    String user_income = obj.getString("user_income");
                    String description = obj.getString("description");
                    String logo_url = obj.getString("logo_url");
                    String package_ = obj.getString("package");
                    String type = obj.getString("type");
                    String button_text = "";
                    String thankyoupagecontent = "";
                    String thankyoumessage = "";
                    try{
                        button_text = obj.getString("button_text");
                        thankyoupagecontent = obj.getString("thankyoupagecontent");
                        thankyoumessage = obj.getString("thankyoumessage");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    String ua = "";
                    String typage = "";
                    boolean InApp = false;
                    boolean exitFromWebOnThankyou = false;
                    if(type.equalsIgnoreCase("3")){
                        ua = obj.getString("ua");
                        typage = obj.getString("typage");
                        InApp = obj.getBoolean("InApp");
                        exitFromWebOnThankyou = obj.getBoolean("exitFromWebOnThankyou");
                    }

                    List<UserGoal> userGoalsList = new ArrayList<>();
                    try {
                        JSONArray goalsArray = obj.getJSONArray("user_income_with_goals");
                        for (int j = 0; j < goalsArray.length(); j++) {
                            JSONObject goal = goalsArray.getJSONObject(j);
                            // In this offer branch, completed is kept as raw text with "" as
                            // default. The offers loop below reads it as a boolean instead.
                            String completed = "";
                            try{
                                completed = goal.getString("completed");
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            UserGoal userGoal = new UserGoal(goal.getString("terms"), goal.getInt("amount"), completed);
                            userGoalsList.add(userGoal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ViralStory cd = new ViralStory(offer_id, name, redirect_url, icon_url, user_income,
                            description, logo_url, package_, type, userGoalsList, info_type, ua, typage, exitFromWebOnThankyou, InApp, thankyoupagecontent, thankyoumessage);
                    cd.setButton_text(button_text);
                    aList.add(cd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jArray = jsonObject.getJSONArray("offers");
            // The fragment's offer list is replaced only when a non-empty "offers" array is
            // present. It is assigned before the loop, so a failure partway leaves it partially
            // filled.
            if (jArray != null && jArray.length() > 0) {
                ViralStoriesFragment.viralStoriesOffersList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    String info_type = "offer";
                    try{
                        info_type = obj.getString("info_type");
                    }catch (JSONException  e){
                        e.printStackTrace();
                    }
                    String offer_id = obj.getString("offer_id");
                    String name = obj.getString("name");
                    String redirect_url = obj.getString("redirect_url");
                    String icon_url = obj.getString("icon_url");
                    String user_income = obj.getString("user_income");
                    String description = obj.getString("description");
                    String logo_url = obj.getString("logo_url");
                    String package_ = obj.getString("package");
                    String type = obj.getString("type");
                    String button_text = "";
                    String thankyoupagecontent = "";
                    String thankyoumessage = "";
                    try{
                        button_text = obj.getString("button_text");
                        thankyoupagecontent = obj.getString("thankyoupagecontent");
                        thankyoumessage = obj.getString("thankyoumessage");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // ua and typage start as null but are set to "" at the top of the try, so they
                    // are never null when the bean is built. The type "3" extras are guarded:
                    // missing ones keep whatever was read before the exception.
                    String ua = null;
                    String typage = null;
                    boolean InApp = false;
                    boolean exitFromWebOnThankyou = false;
                    try{
                        ua = "";
                        typage = "";
                        if(type.equalsIgnoreCase("3")){
                            ua = obj.getString("ua");
                            typage = obj.getString("typage");
                            InApp = obj.getBoolean("InApp");
                            exitFromWebOnThankyou = obj.getBoolean("exitFromWebOnThankyou");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    List<UserGoal> userGoalsList = new ArrayList<>();
                    try {
                        JSONArray goalsArray = obj.getJSONArray("user_income_with_goals");
                        for (int j = 0; j < goalsArray.length(); j++) {
                            JSONObject goal = goalsArray.getJSONObject(j);
                            UserGoal userGoal = new UserGoal(goal.getString("terms"), goal.getInt("amount"), String.valueOf(goal.getBoolean("completed")));
                            userGoalsList.add(userGoal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ViralStory cd = new ViralStory(offer_id, name, redirect_url, icon_url, user_income, description, logo_url, package_, type, userGoalsList, info_type, ua, typage, exitFromWebOnThankyou, InApp, thankyoupagecontent, thankyoumessage);
                    cd.setButton_text(button_text);
                    ViralStoriesFragment.viralStoriesOffersList.add(cd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * Pairs the two arrays by index, bounded by the length of the name array. If the id array is
     * shorter, getString throws at the first missing index and the method returns the pairs before
     * it. Extra ids are ignored. Every entry gets the string "false" as its third argument.
     */
    public static ArrayList<FilterCategory> parseSearchFilterCategory(JSONObject couponsJObj) {
        ArrayList<FilterCategory> catNameArray = new ArrayList<FilterCategory>();
        try {
            JSONArray jArrayOfCatName = couponsJObj.getJSONArray("unique_catNames");
            JSONArray jArrayOfCatId = couponsJObj.getJSONArray("unique_catIds");

            for (int i = 0; i < jArrayOfCatName.length(); i++) {
                catNameArray.add(new FilterCategory(jArrayOfCatId.getString(i), jArrayOfCatName.getString(i), "false"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return catNameArray;
    }

    /**
     * Each brand name becomes a Brand with the string "false" as its second argument. The result
     * is empty when unique_brands is absent.
     */
    public static ArrayList<Brand> parseSearchFilterBrand(JSONObject couponsJObj) {
        ArrayList<Brand> catNameArray = new ArrayList<Brand>();
        try {
            JSONArray jArrayOfBrandName = couponsJObj.getJSONArray("unique_brands");
            for (int i = 0; i < jArrayOfBrandName.length(); i++) {
                catNameArray.add(new Brand(jArrayOfBrandName.getString(i), "false"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return catNameArray;
    }

    /**
     * Reads data.earning_history_contest into WalletFilterHistory entries with six required keys.
     * The four methods further down have the same shape and differ only in the array key they
     * read.
     */
    public static List<WalletFilterHistory> parseEarningHistoryFilterForContest(JSONObject respJsonObj) {
        List<WalletFilterHistory> finalList = new ArrayList<>();
        try {
            JSONArray jsonAppDownload = respJsonObj.getJSONObject("data").getJSONArray("earning_history_contest");

            for (int i = 0; i < jsonAppDownload.length(); i++) {
                JSONObject jObj = jsonAppDownload.getJSONObject(i);

                WalletFilterHistory rhd = new WalletFilterHistory(jObj.getString("amount"), jObj.getString("time"), jObj.getString("details"), jObj.getString("icon_url"), jObj.getString("status"), jObj.getString("description"));
                finalList.add(rhd);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return finalList;
    }

    /**
     * Handles options, questions and answers in sequence inside one try block. If "options" is
     * missing, questions and answers are not read at all and all three static lists keep their
     * previous values.
     */
    public static void parseFeedback(JSONObject jsonObj){
        try {
            JSONArray jsonArrayOptions = jsonObj.getJSONArray("options");
            if(jsonArrayOptions!=null && jsonArrayOptions.length()>0) {
                feedbackOptionsList = new ArrayList<>();
                for (int i = 0; i < jsonArrayOptions.length(); i++) {
                    JSONObject jObj = jsonArrayOptions.getJSONObject(i);
                    FeedbackOptions obj = new FeedbackOptions(jObj.getString("name"), jObj.getString("id"), jObj.getString("logo_url"), jObj.getString("is_answer"));
                    feedbackOptionsList.add(obj);
                }
            }
            // A missing "questions" array leaves the options already stored and skips the answers
            // step.
            JSONArray jsonArrayQuestions = jsonObj.getJSONArray("questions");
            if(jsonArrayQuestions!=null && jsonArrayQuestions.length()>0){
                feedbackQuestionsList = new ArrayList<>();
                for(int i=0; i<jsonArrayQuestions.length(); i++){
                    JSONObject jObj = jsonArrayQuestions.getJSONObject(i);
                    FeedbackQuestions obj = new FeedbackQuestions(jObj.getString("name"), jObj.getString("id"), jObj.getString("topId"), jObj.getString("is_answer"));
                    feedbackQuestionsList.add(obj);
                }
            }

            // Answers carry only a name and a topId.
            JSONArray jsonArrayAnswers = jsonObj.getJSONArray("answers");
            if(jsonArrayAnswers!=null && jsonArrayAnswers.length()>0){
                feedbackAnswersList = new ArrayList<>();
                for(int i=0; i<jsonArrayAnswers.length(); i++){
                    JSONObject jObj = jsonArrayAnswers.getJSONObject(i);
                    FeedbackAnswers obj = new FeedbackAnswers(jObj.getString("name"), jObj.getString("topId"));
                    feedbackAnswersList.add(obj);
                }
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads data.earning_history_app_download. A missing path gives an empty list, and a bad entry
     * cuts the list at that point.
     */
    public static List<WalletFilterHistory> parseEarningHistoryFilterAppDownload(JSONObject respJsonObj) {
        List<WalletFilterHistory> finalList = new ArrayList<>();
        try {
            JSONArray jsonAppDownload = respJsonObj.getJSONObject("data").getJSONArray("earning_history_app_download");

            for (int i = 0; i < jsonAppDownload.length(); i++) {
                JSONObject jObj = jsonAppDownload.getJSONObject(i);

                WalletFilterHistory rhd = new WalletFilterHistory(jObj.getString("amount"), jObj.getString("time"), jObj.getString("details"), jObj.getString("icon_url"), jObj.getString("status"), jObj.getString("description"));
                finalList.add(rhd);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return finalList;
    }

    /**
     * Reads data.earning_history_loyalty, with the same failure behaviour as the other history
     * filters.
     */
    public static List<WalletFilterHistory> parseEarningHistoryFilterLoyalty(JSONObject respJsonObj) {
        List<WalletFilterHistory> finalList = new ArrayList<>();
        try {
            JSONArray jsonLoyalty = respJsonObj.getJSONObject("data").getJSONArray("earning_history_loyalty");

            for (int i = 0; i < jsonLoyalty.length(); i++) {
                JSONObject jObj = jsonLoyalty.getJSONObject(i);

                WalletFilterHistory rhd = new WalletFilterHistory(jObj.getString("amount"), jObj.getString("time"), jObj.getString("details"), jObj.getString("icon_url"), jObj.getString("status"), jObj.getString("description"));
                finalList.add(rhd);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return finalList;
    }

    /**
     * Reads data.earning_history_referral, with the same six fields per entry.
     */
    public static List<WalletFilterHistory> parseEarningHistoryFilterRefferal(JSONObject respJsonObj) {
        List<WalletFilterHistory> finalList = new ArrayList<>();
        try {
            JSONArray jsonRefferal = respJsonObj.getJSONObject("data").getJSONArray("earning_history_referral");

            for (int i = 0; i < jsonRefferal.length(); i++) {
                JSONObject jObj = jsonRefferal.getJSONObject(i);

                WalletFilterHistory rhd = new WalletFilterHistory(jObj.getString("amount"), jObj.getString("time"), jObj.getString("details"), jObj.getString("icon_url"), jObj.getString("status"), jObj.getString("description"));
                finalList.add(rhd);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return finalList;
    }

    /**
     * Reads data.earning_history_video. The local variable name does not change which array is
     * read.
     */
    public static List<WalletFilterHistory> parseEarningHistoryFilterVideo(JSONObject respJsonObj) {
        List<WalletFilterHistory> finalList = new ArrayList<>();
        try {
            JSONArray jsonRefferal = respJsonObj.getJSONObject("data").getJSONArray("earning_history_video");

            for (int i = 0; i < jsonRefferal.length(); i++) {
                JSONObject jObj = jsonRefferal.getJSONObject(i);

                WalletFilterHistory rhd = new WalletFilterHistory(jObj.getString("amount"), jObj.getString("time"), jObj.getString("details"), jObj.getString("icon_url"), jObj.getString("status"), jObj.getString("description"));
                finalList.add(rhd);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return finalList;
    }

    /**
     * Builds the operator list from the operator-and-circle JSON text. The text cached in
     * Preferences is used when it is non-empty; otherwise the bundled asset file is read. Any
     * failure clears the cache, so the next call falls back to the asset.
     */
    public static List<Operator> getOperator(Context mContext, String prePaidOrPostpaid){
        List<Operator> operatorList = new ArrayList<>();
        try{
            String data = "";
            // If the context or its assets are null, data stays "". new JSONObject("") then
            // throws, which the outer catch handles, and an empty list is returned.
            if(!Preferences.getOperatorNcircle().isEmpty()){
                data = Preferences.getOperatorNcircle();
            }else {
                try {
                    if(mContext!=null && mContext.getAssets()!=null)
                    data = Utils.readOperatorCircleTextFile(mContext.getAssets().open("operator_n_circle_data.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonObj = new JSONObject(data);
            // Only "postpaid" (ignoring case) selects the postpaid array. Every other value,
            // including null-free typos, reads prepaid_operators.
            if(prePaidOrPostpaid.equalsIgnoreCase("postpaid")) {
                JSONArray jsonArray = jsonObj.getJSONArray("postpaid_operators");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    // The Id is stored as text and parsed with Integer.parseInt, so "12" becomes
                    // 12. Non-numeric text throws NumberFormatException, which the broad Exception
                    // catch below handles.
                    Operator rhd = new Operator(jObj.getString("Name"), Integer.parseInt(jObj.getString("Id")));
                    operatorList.add(rhd);
                }
            }else{
                JSONArray jsonArray = jsonObj.getJSONArray("prepaid_operators");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    Operator rhd = new Operator(jObj.getString("Name"), Integer.parseInt(jObj.getString("Id")));
                    operatorList.add(rhd);
                }
            }
        } catch (Exception je) {
            je.printStackTrace();
            // Runs on any exception, including a parse error in cached text. Clearing the cache
            // means the next call reads the asset file. Operators added before the failure are
            // still returned.
            Preferences.setOperatorNcircle("");
        }
        return operatorList;
    }

    /**
     * Always reads the asset file, ignores the cached text, and searches only prepaid_operators.
     * It returns the Id text of the first name that matches ignoring case, or "" when nothing
     * matches, when the context is null, or on any failure.
     */
    public static String getOperatorId(Context mContext, String operatorName){
        String operatorId = "";
        if(mContext!=null) {
            try {
                if(mContext.getAssets()!=null) {
                    String data = Utils.readOperatorCircleTextFile(mContext.getAssets().open("operator_n_circle_data.txt"));
                    JSONObject jsonObj = new JSONObject(data);
                    JSONArray jsonArray = jsonObj.getJSONArray("prepaid_operators");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        if (jObj.getString("Name").toString().equalsIgnoreCase(operatorName)) {
                            operatorId = jObj.getString("Id");
                            break;
                        }
                    }
                }
            } catch (Exception je) {
                je.printStackTrace();
            }
        }
        return operatorId;
    }

    /**
     * The "circles" object is keyed by operator id text, so an id returned by getOperatorId can be
     * used here directly. Returns the first circle Id whose name matches ignoring case, or "" when
     * nothing matches or the key is absent.
     */
    public static String getCircleId(Context mContext, String operatorId, String circleName){
        String circleId = "";
        if(mContext!=null) {
            try {
                if(mContext.getAssets()!=null) {
                    String data = Utils.readOperatorCircleTextFile(mContext.getAssets().open("operator_n_circle_data.txt"));
                    JSONObject jsonObj = new JSONObject(data);
                    JSONObject jsonObjOfId = jsonObj.getJSONObject("circles");
                    JSONArray jsonArray = jsonObjOfId.getJSONArray(operatorId);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        if (jObj.getString("Name").toString().equalsIgnoreCase(circleName)) {
                            circleId = jObj.getString("Id");
                            break;
                        }
                    }
                }
            } catch (Exception je) {
                je.printStackTrace();
            }
        }
        return circleId;
    }

    /**
     * Uses the same cache-then-asset source and the same cache-clearing fallback as getOperator.
     * id selects the array under "circles", and each Id is parsed to int.
     */
    public static List<Circle> getCircle(Context mContext, String id){
        List<Circle> circleList = new ArrayList<>();
        try{
            String data = "";
            if(!Preferences.getOperatorNcircle().isEmpty()){
                data = Preferences.getOperatorNcircle();
            }else {
                try {
                    if(mContext!=null && mContext.getAssets()!=null)
                    data = Utils.readOperatorCircleTextFile(mContext.getAssets().open("operator_n_circle_data.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonObj = new JSONObject(data);
            JSONObject jsonObjOfId = jsonObj.getJSONObject("circles");
            JSONArray jsonArray = jsonObjOfId.getJSONArray(id);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                Circle rhd = new Circle(jObj.getString("Name"), Integer.parseInt(jObj.getString("Id")));
                circleList.add(rhd);
            }
        } catch (Exception je) {
            je.printStackTrace();
            Preferences.setOperatorNcircle("");
        }
        return circleList;
    }


    /**
     * Each entry overwrites contest, so the Contest from the last entry of "data" is returned. The
     * result is null when the array is empty or the first entry fails. If a later entry fails, the
     * last successfully built contest is kept. This parser reads the key "type", where the feed
     * parsers read contest_type.
     */
    public static Contest parseContest(JSONObject jObj){
        Contest contest = null;
        try{
            JSONArray dataArray = jObj.getJSONArray("data");
            for(int i=0;i<dataArray.length();i++){
                JSONObject obj = dataArray.getJSONObject(i);
                String id = obj.getString("id");
                String type = obj.getString("type");
                String participation_amount = obj.getString("participation_amount");
                String winning_amount = obj.getString("winning_amount");
                String no_winners = obj.getString("no_winners");
                String question = obj.getString("question");
                String right_answer = obj.getString("right_answer");
                int isparticipated = obj.getInt("isparticipated");
                String contestType = obj.getString("question_type");

                JSONArray answersArr = obj.getJSONArray("answers");
                List<Answer> answers = new ArrayList<>();
                for(int j=0;j<answersArr.length();j++){
                    JSONObject ansObj = answersArr.getJSONObject(j);
                    String text = ansObj.getString("text");
                    String image = "";
                    // Answer images are read only for contests of type "image"; all others get an
                    // empty image string.
                    if(type.equalsIgnoreCase("image")){
                        image = ansObj.getString("image");
                    }
                    Answer answer = new Answer(text,image);
                    answers.add(answer);
                }

                contest = new Contest(id, type, participation_amount, winning_amount, no_winners, question, answers, right_answer, isparticipated, contestType);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return contest;
    }

    /**
     * Only the first element of lucky_winner_details is used, and its date is copied into every
     * amount group. An empty array makes getJSONObject(0) throw, so an empty list is returned.
     */
    public static List<LuckyDrawWinnersList> parseLuckyDrawWinnersList(JSONObject jsonObject){
        List<LuckyDrawWinnersList> list = new ArrayList<>();
        try{
            JSONArray dataArr1 = jsonObject.getJSONArray("lucky_winner_details");
            JSONObject jObj1 = dataArr1.getJSONObject(0);
            String date = jObj1.getString("date");
            JSONArray dataArr = jObj1.getJSONArray("message");
            for(int i=0;i<dataArr.length();i++){
                JSONObject jObj = dataArr.getJSONObject(i);
                String winner_amount_count = jObj.getString("winner_amount_count");
                String amount = jObj.getString("amount");
                List<LuckyWinner> winnerslist = new ArrayList<>();
                JSONArray winnersArr = jObj.getJSONArray("details");
                for(int j=0;j<winnersArr.length();j++){
                    JSONObject winnerObj = winnersArr.getJSONObject(j);
                    String name = winnerObj.getString("name");
                    String image = winnerObj.getString("image");
                    String amount1 = winnerObj.getString("amount");
                    String ticket_id = winnerObj.getString("ticket_id");
                    LuckyWinner details = new LuckyWinner(name,image,amount1,ticket_id);
                    winnerslist.add(details);
                }
                LuckyDrawWinnersList history = new LuckyDrawWinnersList(winner_amount_count,amount, date,winnerslist);
                list.add(history);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each element becomes one ContestWinnersList holding its participant count, id, day, winner
     * type and the winners from its "message" array. A bad winner ends the whole parse.
     */
    public static List<ContestWinnersList> parseContestWinnersList(JSONObject jsonObject){
        List<ContestWinnersList> list = new ArrayList<>();
        try{
            JSONArray dataArr = jsonObject.getJSONArray("contest_winner_details");
            for(int i=0;i<dataArr.length();i++){
                JSONObject jObj = dataArr.getJSONObject(i);
                String total_participants = jObj.getString("total_participants");
                String contest_id = jObj.getString("contest_id");
                String day_of_contest = jObj.getString("day_of_contest");
                String winner_type = jObj.getString("winner_type");

                List<ContestWinner> winnerslist = new ArrayList<>();
                JSONArray winnersArr = jObj.getJSONArray("message");
                for(int j=0;j<winnersArr.length();j++){
                    JSONObject winnerObj = winnersArr.getJSONObject(j);
                    String uid = winnerObj.getString("uid");
                    String wining_amount = winnerObj.getString("wining_amount");
                    String name = winnerObj.getString("name");
                    String image = winnerObj.getString("image");
                    String mobile = winnerObj.getString("mobile");
                    ContestWinner details = new ContestWinner(uid,wining_amount,name,image,mobile);
                    winnerslist.add(details);
                }
                ContestWinnersList history = new ContestWinnersList(total_participants,contest_id, day_of_contest,winner_type,winnerslist);
                list.add(history);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Groups winners by the date and count of each "message" element. Each winner needs name,
     * image, amount and ticket_id.
     */
    public static List<LuckyDrawWinnersHistory> parseLuckyDrawWinnersHistory(JSONObject jsonObject){
        List<LuckyDrawWinnersHistory> list = new ArrayList<>();
        try{
            JSONArray dataArr = jsonObject.getJSONArray("message");
            for(int i=0;i<dataArr.length();i++){
                JSONObject jObj = dataArr.getJSONObject(i);
                String date = jObj.getString("date");
                String count = jObj.getString("count");
                List<LuckyDrawWinnersDetails> winnerslist = new ArrayList<>();
                JSONArray winnersArr = jObj.getJSONArray("details");
                for(int j=0;j<winnersArr.length();j++){
                    JSONObject winnerObj = winnersArr.getJSONObject(j);
                    String name = winnerObj.getString("name");
                    String image = winnerObj.getString("image");
                    String amount = winnerObj.getString("amount");
                    String ticket_id = winnerObj.getString("ticket_id");
                    LuckyDrawWinnersDetails details = new LuckyDrawWinnersDetails(name,image,amount,ticket_id);
                    winnerslist.add(details);
                }
                LuckyDrawWinnersHistory history = new LuckyDrawWinnersHistory(date,count,winnerslist);
                list.add(history);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Flat list of winners from "message", with no grouping and no date.
     */
    public static List<WinnerListDetails> parseWinnersList(JSONObject jsonObject){
        List<WinnerListDetails> list = new ArrayList<>();
        try{
            JSONArray dataArr = jsonObject.getJSONArray("message");
            for(int i=0;i<dataArr.length();i++){
                JSONObject winnerObj = dataArr.getJSONObject(i);
                String name = winnerObj.getString("name");
                String image = winnerObj.getString("image");
                String amount = winnerObj.getString("amount");
                String ticket_id = winnerObj.getString("ticket_id");
                WinnerListDetails details = new WinnerListDetails(name,image,amount,ticket_id);
                list.add(details);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Winners are created with empty strings in the first argument and the last three arguments,
     * because this response carries no uid, contest id, day or participant count per winner.
     */
    public static List<ContestHistory> parseContestHistory(JSONObject jsonObject){
        List<ContestHistory> list = new ArrayList<>();
        try{
            JSONArray dataArr = jsonObject.getJSONArray("data");
            for(int i=0;i<dataArr.length();i++){
                JSONObject jObj = dataArr.getJSONObject(i);
                String id = jObj.getString("id");
                String question = jObj.getString("question");
                String answer= jObj.getString("answer");
                String contest_date = jObj.getString("contest_date");

                JSONArray winnersArr = jObj.getJSONArray("winners");
                List<WinnersDetails> winnerslist = new ArrayList<>();
                for(int j=0;j<winnersArr.length();j++){
                    JSONObject winnerObj = winnersArr.getJSONObject(j);
                    String name = winnerObj.getString("name");
                    String image = winnerObj.getString("image");
                    String wining_amount = winnerObj.getString("wining_amount");
                    String mobile = winnerObj.getString("mobile");
                    WinnersDetails details = new WinnersDetails("",image,name,wining_amount,mobile,"","","");
                    winnerslist.add(details);
                }
                ContestHistory history = new ContestHistory(id,question,answer, contest_date, winnerslist);
                list.add(history);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Wraps the single "data" object in a list, so the result has one element, or none when any
     * required key is missing.
     */
    public static List<ContestHistory> parseContestHistoryById(JSONObject jsonObject){
        List<ContestHistory> list = new ArrayList<>();
        try{
            JSONObject jObj = jsonObject.getJSONObject("data");
                String id = jObj.getString("id");
                String question = jObj.getString("question");
                String answer= jObj.getString("answer");
                String contest_date = jObj.getString("contest_date");
                JSONArray winnersArr = jObj.getJSONArray("winners");
                List<WinnersDetails> winnerslist = new ArrayList<>();
                for(int j=0;j<winnersArr.length();j++){
                    JSONObject winnerObj = winnersArr.getJSONObject(j);
                    String name = winnerObj.getString("name");
                    String image = winnerObj.getString("image");
                    String wining_amount = winnerObj.getString("wining_amount");
                    String mobile = winnerObj.getString("mobile");
                    WinnersDetails details = new WinnersDetails("",image,name,wining_amount,mobile,"","","");
                    winnerslist.add(details);
                }
                ContestHistory history = new ContestHistory(id,question,answer,contest_date,winnerslist);
                list.add(history);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The three top-level contest fields are read before the loop, so a missing one returns an
     * empty list. Each winner gets a copy of the contest id, the day and the participant count.
     */
    public static ArrayList<WinnersDetails> parseWinnersAnnouncement(JSONObject jsonObject){
        ArrayList<WinnersDetails> list = new ArrayList<>();
        try{
            JSONArray dataArr = jsonObject.getJSONArray("data");
            String contestId = jsonObject.getString("contest_id");
            String totalParticipants = jsonObject.getString("total_participants");
            String contest_day = jsonObject.getString("day_of_contest");

            for(int j=0;j<dataArr.length();j++){
                JSONObject winnerObj = dataArr.getJSONObject(j);
                String uid = winnerObj.getString("uid");
                String name = winnerObj.getString("name");
                String image = winnerObj.getString("image");
                String wining_amount = winnerObj.getString("wining_amount");
                String mobile = winnerObj.getString("mobile");
                WinnersDetails details = new WinnersDetails(uid,image,name,wining_amount,mobile,contestId,contest_day,totalParticipants);
                list.add(details);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each completed retention goal needs offer_id, name, icon, package, goal and amount; all are
     * kept as text.
     */
    public static ArrayList<RetentionGoals> parseRetentionGoals(JSONObject jsonObject){
        ArrayList<RetentionGoals> list = new ArrayList<>();
        try{
            JSONArray dataArr = jsonObject.getJSONArray("goals_completed");

            for(int j=0;j<dataArr.length();j++){
                JSONObject Obj = dataArr.getJSONObject(j);
                String offer_id = Obj.getString("offer_id");
                String name = Obj.getString("name");
                String icon = Obj.getString("icon");
                String package_name = Obj.getString("package");
                String goal = Obj.getString("goal");
                String amount = Obj.getString("amount");

                RetentionGoals details = new RetentionGoals(offer_id,name,icon,package_name,goal,amount);
                list.add(details);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<SpamTypes> parseSpamTypes(JSONObject jsonObject){
        ArrayList<SpamTypes> list = new ArrayList<>();
        try{
            JSONArray dataArr = jsonObject.getJSONArray("data");

            for(int j=0;j<dataArr.length();j++){
                JSONObject Obj = dataArr.getJSONObject(j);
                String spamTypeId = Obj.getString("spamTypeId");
                String image = Obj.getString("image");
                String spamType = Obj.getString("spamType");

                SpamTypes details = new SpamTypes(spamTypeId,image,spamType);
                list.add(details);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // This entry is appended after the try block, so it is added even when parsing fails. The
        // result therefore always ends with one SpamTypes of three empty strings: two parsed types
        // give a list of three, and a failed parse gives a list of one.
        SpamTypes details = new SpamTypes("","","");
        list.add(details);
        return list;
    }

    /**
     * Every meme is created with false as its last argument. A missing key or a non-boolean isGif
     * ends the loop.
     */
    public static List<Meme> parseMemesData(JSONObject jsonObject){
        List<Meme> list = new ArrayList<>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String id = jObj.getString("id");
                String title = jObj.getString("title");
                String content = jObj.getString("content");
                String likes = jObj.getString("likes");
                String dislikes = jObj.getString("dislikes");
                boolean isGif = jObj.getBoolean("isGif");
                list.add(new Meme(id, title, content, likes, dislikes, isGif, false));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * isWinningData selects winning_user_details or data. It is unboxed, so callers must pass a
     * non-null value. comment_count and share_count must be integers, and the three flags must be
     * booleans.
     */
    public static List<FunnyContent> parseFunnyContentData(JSONObject jsonObject, Boolean isWinningData){
        List<FunnyContent> list = new ArrayList<>();
        try{
            JSONArray jArray;
            if(isWinningData){
                jArray = jsonObject.getJSONArray("winning_user_details");
            }else{
                jArray = jsonObject.getJSONArray("data");
            }
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                int comment_count = jObj.getInt("comment_count");
                String userHandleImageURL = jObj.getString("userHandleImageURL");
                String like_count = jObj.getString("like_count");
                String totalNoOfFollowers = jObj.getString("totalNoOfFollowers");
                String title = jObj.getString("title");
                String mood_status = jObj.getString("mood_status");
                String tags = jObj.getString("tags");
                int share_count = jObj.getInt("share_count");
                String catId = jObj.getString("catId");
                String userHandleName = jObj.getString("userHandleName");
                String content_type = jObj.getString("content_type");
                String userHandler_uid = jObj.getString("userHandler_uid");
                String id = jObj.getString("id");
                String time = jObj.getString("time");
                String content_data = jObj.getString("content_data");
                String time_difference = jObj.getString("time_difference");
                boolean isGif = jObj.getBoolean("isGif");
                boolean isLiked = jObj.getBoolean("isLiked");
                boolean isBeingFollowed = jObj.getBoolean("isBeingFollowed");
                String view_count = jObj.getString("view_count");
                String thumbnail = jObj.getString("thumbnail");

                list.add(new FunnyContent(comment_count, userHandleImageURL, like_count, totalNoOfFollowers, title, mood_status, tags, share_count, catId, userHandleName, content_type, userHandler_uid, id, time, content_data, time_difference, isGif, isLiked, isBeingFollowed, view_count, thumbnail));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each joke needs id, title and content. The first bad entry ends the list.
     */
    public static List<JokesDetails> parseJokesData(JSONObject jsonObject){
        List<JokesDetails> jokesDetailsList = new ArrayList<JokesDetails>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String id = jObj.getString("id");
                String title = jObj.getString("title");
                String content = jObj.getString("content");
                jokesDetailsList.add(new JokesDetails(id, title, content));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return jokesDetailsList;
    }

    /**
     * Each entry needs isBeingFollowed as a boolean in addition to the four handle fields.
     */
    public static List<FollowDetails> parseFollowData(JSONObject jsonObject){
        List<FollowDetails> followDetailsList = new ArrayList<FollowDetails>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String userHandleName = jObj.getString("userHandleName");
                String totalNoOfFollowers = jObj.getString("totalNoOfFollowers");
                String userHandleImageURL = jObj.getString("userHandleImageURL");
                String userHandler_uid = jObj.getString("userHandler_uid");
                boolean isBeingFollowed = jObj.getBoolean("isBeingFollowed");
                followDetailsList.add(new FollowDetails(userHandleName, totalNoOfFollowers, userHandleImageURL, userHandler_uid, isBeingFollowed));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return followDetailsList;
    }

    /**
     * Reads the capitalised key "Data". Each deal needs nine text fields, starting with
     * sale_price.
     */
    public static ArrayList<LittleDetails> parseLittleData(JSONObject jsonObject){
        ArrayList<LittleDetails> LittleDetailsList = new ArrayList<LittleDetails>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("Data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String salePrice = jObj.getString("sale_price");
                String landingURL = jObj.getString("landingURL");
                String dealId = jObj.getString("dealId");
                String category = jObj.getString("category");
                String title = jObj.getString("title");
                String price = jObj.getString("price");
                String description = jObj.getString("description");
                String subtitle = jObj.getString("subtitle");
                String imageURL = jObj.getString("imageURL");
                LittleDetailsList.add(new LittleDetails(salePrice, landingURL, dealId, category, title, price, description, subtitle, imageURL));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return LittleDetailsList;
    }

    /**
     * Parses two comma-separated strings whose entries are split on "|". The outer try wraps both
     * halves, each half has its own try, and both lists are recreated first.
     */
    public static void parseViralSourceData(String sourceEnglish, String sourceHindi){
        try {
            viralSourceEnglishList = new ArrayList<ViralSource>();
            viralSourceHindiList = new ArrayList<ViralSource>();

            if(sourceEnglish!=null && !sourceEnglish.isEmpty()){
                try{
                    // English entries have two parts. "abc|u.png" gives source "abc", display text
                    // "abc" and image "u.png". An entry with no "|" throws
                    // ArrayIndexOutOfBoundsException, which ends only the English list and keeps
                    // the entries before it.
                    String[] arrayEnglish = sourceEnglish.split(",");
                    if (arrayEnglish != null && arrayEnglish.length > 0) {
                        for (int i = 0; i < arrayEnglish.length; i++) {
                            String[] array2 = arrayEnglish[i].split("\\|");
                            String source = array2[0];
                            String sourceShow = array2[0];
                            String imageUrl = array2[1];
                            viralSourceEnglishList.add(new ViralSource(source, sourceShow, imageUrl));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(sourceHindi!=null && !sourceHindi.isEmpty()){
                try{
                    // Hindi entries have three parts: "abc|xyz|u.png" gives source "abc", display
                    // text "xyz" and image "u.png". An entry with fewer parts ends the Hindi list
                    // at that point.
                    String[] arrayHindi = sourceHindi.split(",");
                    if (arrayHindi != null && arrayHindi.length > 0) {
                        for (int i = 0; i < arrayHindi.length; i++) {
                            String[] array2 = arrayHindi[i].split("\\|");
                            String source = array2[0];
                            String sourceShow = array2[1];
                            String imageUrl = array2[2];
                            viralSourceHindiList.add(new ViralSource(source, sourceShow, imageUrl));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void parseTaboolaDataStories(JSONObject jsonObject){
        TaboolaListStories_odd = new ArrayList<Taboola>();
        TaboolaListStories_even = new ArrayList<Taboola>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("list");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                // Only the first thumbnail's url is used. An item without a thumbnail array ends
                // the whole parse. Description, type and branding are always empty here.
                String imageUrl = jObj.getJSONArray("thumbnail").getJSONObject(0).getString("url");
                String description = "";
                String type = "";
                String name = jObj.getString("name");
                String branding = "";
                String origin = jObj.getString("origin");
                String hitUrl = jObj.getString("url");
                // Only items whose origin equals "sponsored" (ignoring case) are kept. The split
                // point is half the full array length, non-sponsored items included, using integer
                // division: with 5 items, indices 0 and 1 go to the first list and 2 to 4 to the
                // second.
                if(origin.equalsIgnoreCase("sponsored")) {
                    // First half of the list goes to one list, second half to the other
                    if (i < jArray.length() / 2) {
                        TaboolaListStories_odd.add(new Taboola(imageUrl, description, type, name, branding, origin, hitUrl));
                    } else {
                        TaboolaListStories_even.add(new Taboola(imageUrl, description, type, name, branding, origin, hitUrl));
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as parseTaboolaDataStories, writing into the news lists instead.
     */
    public static void parseTaboolaDataNews(JSONObject jsonObject){
        TaboolaListNews_odd = new ArrayList<Taboola>();
        TaboolaListNews_even = new ArrayList<Taboola>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("list");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String imageUrl = jObj.getJSONArray("thumbnail").getJSONObject(0).getString("url");
                String description = "";
                String type = "";
                String name = jObj.getString("name");
                String branding = "";
                String origin = jObj.getString("origin");
                String hitUrl = jObj.getString("url");
                // The split uses the full array length, so with 4 items the boundary is 2, whether
                // or not items 0 and 1 are sponsored.
                if(origin.equalsIgnoreCase("sponsored")) {
                    if (i < jArray.length() / 2) {
                        TaboolaListNews_odd.add(new Taboola(imageUrl, description, type, name, branding, origin, hitUrl));
                    } else {
                        TaboolaListNews_even.add(new Taboola(imageUrl, description, type, name, branding, origin, hitUrl));
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Every item is created with false as its last argument. contentId, contentName, contentUrl,
     * imageUrl, priority and status are all required.
     */
    public static List<LiveTVContent> parseLiveTVContent(JSONObject jsonObject){
        List<LiveTVContent> list = new ArrayList<>();
        try{
            JSONArray collectionContent = jsonObject.getJSONArray("collectionContent");
            for(int i=0; i<collectionContent.length(); i++) {
                JSONObject jObj = collectionContent.getJSONObject(i);

                String contentId = jObj.getString("contentId");
                String contentName = jObj.getString("contentName");
                String contentUrl = jObj.getString("contentUrl");
                String imageUrl = jObj.getString("imageUrl");
                String priority = jObj.getString("priority");
                String status = jObj.getString("status");
                list.add(new LiveTVContent(contentId, contentName, contentUrl, imageUrl, priority, status, false));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads dotdList and logs progress under the tag "brandOffersFragment". The fields are title,
     * description, url and availability, plus all image entries. The last two MainPojo arguments
     * are empty strings.
     */
    public static ArrayList<MainPojo> parseFlipkartDealsOfTheDay(JSONObject items) {
        Log.e("brandOffersFragment", "parseFlipkartDealsOfTheDay 1");
        ArrayList<MainPojo> offers = new ArrayList<>();
        try {
            Log.e("brandOffersFragment", "parseFlipkartDealsOfTheDay 2");
            JSONArray allItems = items.getJSONArray("dotdList");

            Log.e("brandOffersFragment", "parseFlipkartDealsOfTheDay 3 " + allItems.length());
            for (int i = 0; i < allItems.length(); i++) {
                JSONObject jsonObject = allItems.getJSONObject(i);
                JSONArray imageUrlsArr = jsonObject.getJSONArray("imageUrls");
                List<ImageUrls> imageUrls = new ArrayList<>();
                for(int j=0; j<imageUrlsArr.length(); j++){
                    JSONObject obj = imageUrlsArr.getJSONObject(j);
                    imageUrls.add(new ImageUrls(obj.getString("resolutionType"), obj.getString("url")));
                }

                // The id joins the current time in milliseconds with the index as text, so time
                // 1000 and index 12 give "100012".
                Long tsLong = System.currentTimeMillis();
                MainPojo offer = new MainPojo( "" + tsLong +i, jsonObject.getString("title"), jsonObject.getString("description"), imageUrls,
                        jsonObject.getString("url"), jsonObject.getString("availability"),"","");
                offers.add(offer);
            }
        } catch (JSONException e1) {
            Log.e("brandOffersFragment", "parseFlipkartDealsOfTheDay 5");
            e1.printStackTrace();
        }
        return offers;
    }

    /**
     * Reads productInfoList, where each element's data sits under
     * productBaseInfo.productAttributes. title, productDescription, productUrl and imageUrls are
     * required there.
     */
    public static ArrayList<MainPojo> parseSearchResult(JSONObject items) {
        Log.e("brandOffersFragment", "parseSearchResult 1");
        ArrayList<MainPojo> offers = new ArrayList<>();
        try {
            JSONArray productInfoList = items.getJSONArray("productInfoList");

            Log.e("brandOffersFragment", "parseSearchResult 2 " + productInfoList.length());
            for (int i = 0; i < productInfoList.length(); i++) {
                JSONObject productBaseInfo = productInfoList.getJSONObject(i).getJSONObject("productBaseInfo");
                JSONObject productAttributes = productBaseInfo.getJSONObject("productAttributes");
                Log.e("brandOffersFragment", "parseSearchResult 3 " + productAttributes);
                JSONObject imageUrlsArr = productAttributes.getJSONObject("imageUrls");
                List<ImageUrls> imageUrls = new ArrayList<>();

                // imageUrls here is an object, not an array. Each key becomes the resolution label
                // of an ImageUrls, and the order follows the object's key iteration.
                for (Iterator<String> iter = imageUrlsArr.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    imageUrls.add(new ImageUrls(key, imageUrlsArr.getString(key)));
                }

                String maximumRetailPrice = "";
                String sellingPrice = "";

                // The prices are optional and stay "" when absent. When present, each is a nested
                // object whose "amount" is read as text.
                if(productAttributes.has("maximumRetailPrice")){
                    JSONObject maximumRetailPriceObj = productAttributes.getJSONObject("maximumRetailPrice");
                    maximumRetailPrice = maximumRetailPriceObj.getString("amount");
                }
                if(productAttributes.has("sellingPrice")){
                    JSONObject sellingPriceObj = productAttributes.getJSONObject("sellingPrice");
                    sellingPrice = sellingPriceObj.getString("amount");
                }

                Log.e("brandOffersFragment", "parseSearchResult 4 " + productAttributes.getString("title"));

                // This id uses seconds rather than milliseconds, joined with the index: time 1700
                // and index 3 give "17003".
                Long tsLong = System.currentTimeMillis()/1000;
                MainPojo offer = new MainPojo(""+tsLong+i, productAttributes.getString("title"), productAttributes.getString("productDescription"), imageUrls,
                        productAttributes.getString("productUrl"), "", maximumRetailPrice, sellingPrice);

                offers.add(offer);

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.e("brandOffersFragment", "parseSearchResult 6 " + e1);
        }
        return offers;
    }


    /**
     * Reads "products", builds one offer per product from title, description, link, mrp and
     * offerPrice, then records the page count. The log text on the following lines repeats labels
     * from the other deal parsers.
     */
    public static ArrayList<MainPojo> parseSnapdealDealsOfTheDay(JSONObject items) {
        Log.e("brandOffersFragment", "parseSnapdealDealsOfTheDay 1");
        ArrayList<MainPojo> offers = new ArrayList<>();
        try {
            JSONArray products = items.getJSONArray("products");

            Log.e("brandOffersFragment", "parseFlipkartDealsOfTheDay 2 " + products.length());
            for (int i = 0; i < products.length(); i++) {
                JSONObject jsonObject = products.getJSONObject(i);

                List<ImageUrls> imageUrls = new ArrayList<>();
                // Each product has exactly one image, labelled "imageLink".
                imageUrls.add(new ImageUrls("imageLink", jsonObject.getString("imageLink")));

                Long tsLong = System.currentTimeMillis()/1000;
                MainPojo offer = new MainPojo(""+tsLong+i, jsonObject.getString("title"), jsonObject.getString("description"), imageUrls,
                jsonObject.getString("link"), "", jsonObject.getString("mrp"), jsonObject.getString("offerPrice"));
                offers.add(offer);

            }

            // total_pages is read only after every product has been added. If the key is missing,
            // the catch still returns the full offer list and DONApplication.totalPages keeps its
            // previous value.
            DONApplication.totalPages = (Integer) items.get("total_pages");
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.e("brandOffersFragment", "parseSearchResult 3 " + e1);
        }
        return offers;
    }

    /**
     * Each comment needs six text fields. The first incomplete entry ends the list.
     */
    public static ArrayList<Comment> parseCommentData(JSONObject comments){
        ArrayList<Comment> commentList = new ArrayList<>();
        try{
            JSONArray data = comments.getJSONArray("data");
            for(int i=0; i<data.length(); i++){
                JSONObject jsonObject = data.getJSONObject(i);
                commentList.add(new Comment(jsonObject.getString("userHandleImageURL"), jsonObject.getString("comment_time"), jsonObject.getString("userHandleName"),
                                            jsonObject.getString("userHandler_uid"), jsonObject.getString("commentId"), jsonObject.getString("comment")));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return commentList;
    }

    /**
     * Every entry is created with isBeingFollowed false, without reading it from the response.
     * parsePopularFollowersCarouselData, below, reads it.
     */
    public static ArrayList<FunnyContent> parseTopFollowersCarouselData(JSONObject jsonObject){
        ArrayList<FunnyContent> list = new ArrayList<>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String userHandleImageURL = jObj.getString("userHandleImageURL");
                String totalNoOfFollowers = jObj.getString("totalNoOfFollowers");
                String mood_status = jObj.getString("mood_status");
                String userHandleName = jObj.getString("userHandleName");
                String userHandler_uid = jObj.getString("userHandler_uid");
                boolean isBeingFollowed = false;
                list.add(new FunnyContent(userHandleImageURL, totalNoOfFollowers, mood_status, userHandleName, userHandler_uid, isBeingFollowed));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Same six-argument FunnyContent as the top-followers carousel, but isBeingFollowed comes from
     * the response and must be a boolean.
     */
    public static ArrayList<FunnyContent> parsePopularFollowersCarouselData(JSONObject jsonObject){
        ArrayList<FunnyContent> list = new ArrayList<>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String userHandleImageURL = jObj.getString("userHandleImageURL");
                String totalNoOfFollowers = jObj.getString("totalNoOfFollowers");
                String mood_status = jObj.getString("mood_status");
                String userHandleName = jObj.getString("userHandleName");
                String userHandler_uid = jObj.getString("userHandler_uid");
                boolean isBeingFollowed = jObj.getBoolean("isBeingFollowed");
                list.add(new FunnyContent(userHandleImageURL, totalNoOfFollowers, mood_status, userHandleName, userHandler_uid, isBeingFollowed));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return list;
    }

    public static List<FollowDetails> parseTopFollowersListData(JSONObject jsonObject){
        List<FollowDetails> list = new ArrayList<>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String userHandleImageURL = jObj.getString("userHandleImageURL");
                String totalNoOfFollowers = jObj.getString("totalNoOfFollowers");
                // The value is discarded, but the read still requires the key: an entry without
                // mood_status ends the list there.
                jObj.getString("mood_status");
                String userHandleName = jObj.getString("userHandleName");
                String userHandler_uid = jObj.getString("userHandler_uid");
                // The follow flag is always false for entries from this response.
                boolean isBeingFollowed = false;
                list.add(new FollowDetails(userHandleName, totalNoOfFollowers, userHandleImageURL, userHandler_uid, isBeingFollowed));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Converts chat messages into ChatBean objects and moves the chat cursor held in ChatActivity.
     * isFromTimer marks a polling call, and isFromLoadPreviousComment marks a call that loads
     * older history. Both are unboxed, so they must be non-null.
     */
    public static ArrayList<ChatBean> parseChatData(JSONObject chatResp, Boolean isFromTimer, Boolean isFromLoadPreviousComment){
        ArrayList<ChatBean> chatList = new ArrayList<>();
        try{
            JSONArray data = chatResp.getJSONArray("data");
            for(int i=0; i<data.length(); i++){
                JSONObject jsonObject = data.getJSONObject(i);
                // Polled messages sent by the current user are skipped
                if(!isFromTimer || !jsonObject.getString("sender_id").equals(Preferences.getUserId(DONApplication.getInstance())+"")){
                    chatList.add(new ChatBean(jsonObject.getString("chat_id"), jsonObject.getString("chat_time"), jsonObject.getString("chat_date"), jsonObject.getString("sender_id"),
                            jsonObject.getString("chat_message"), jsonObject.getString("receiver_id"), false));
                }
                // The cursor is taken from the last element even when the filter above skipped it,
                // so polling still moves forward past the user's own messages. Loading older
                // history leaves the cursor unchanged.
                if(i==data.length()-1 && !isFromLoadPreviousComment){
                    ChatActivity.lastChatId = jsonObject.getString("chat_id");
                }
            }
            // This line is reached only when every entry parses. After a JSONException the
            // in-process flag keeps its previous value.
            ChatActivity.isFetchChatInProcess = false;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return chatList;
    }

    /**
     * Same flow as parseChatData, but for discussion messages: the cursor and flag are in
     * DiscussionActivity, and user identity comes from userHandler_uid.
     */
    public static ArrayList<ChatBean> parseDiscussionData(JSONObject chatResp, Boolean isFromTimer, Boolean isFromLoadPreviousComment){
        ArrayList<ChatBean> chatList = new ArrayList<>();
        try{
            JSONArray data = chatResp.getJSONArray("data");
            for(int i=0; i<data.length(); i++){
                JSONObject jsonObject = data.getJSONObject(i);
                if(!isFromTimer || !jsonObject.getString("userHandler_uid").equals(Preferences.getUserId(DONApplication.getInstance())+"")){
                    // userHandler_uid is passed as sender, receiver and handle id. The agree and
                    // disagree flags must be booleans, and their counts are kept as text.
                    chatList.add(new ChatBean(jsonObject.getString("message_id"), jsonObject.getString("message_time"), jsonObject.getString("message_date"), jsonObject.getString("userHandler_uid"),
                            jsonObject.getString("message"), jsonObject.getString("userHandler_uid"), false,  jsonObject.getString("userHandleName"),
                            jsonObject.getString("userHandleImageURL"), jsonObject.getString("userHandler_uid"), jsonObject.getBoolean("isAgreedFlag"),
                            jsonObject.getBoolean("isDisagreedFlag"), jsonObject.getString("isAgreeCount"), jsonObject.getString("isDisagreeCount"), false));
                }
                // The cursor becomes the last element's message_id, unless older messages are
                // being loaded.
                if(i==data.length()-1 && !isFromLoadPreviousComment){
                    DiscussionActivity.lastMessageId = jsonObject.getString("message_id");
                }
            }
            DiscussionActivity.isFetchChatInProcess = false;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return chatList;
    }

    /**
     * Each conversation summary needs unread_msg_count and read_flag as integers. The first bad
     * entry ends the list.
     */
    public static ArrayList<ChatBean> parseChatHistoryData(JSONObject chatResp){
        ArrayList<ChatBean> chats = new ArrayList<>();
        try{
            JSONArray data = chatResp.getJSONArray("data");
            for(int i=0; i<data.length(); i++){
                JSONObject jsonObject = data.getJSONObject(i);
                chats.add(new ChatBean(jsonObject.getString("userHandleName"), jsonObject.getString("chat_time"), jsonObject.getString("userHandleImageURL"),
                        jsonObject.getString("sender_id"), jsonObject.getString("userHandler_uid"), jsonObject.getString("chat_time_slot"),
                        jsonObject.getInt("unread_msg_count"), jsonObject.getString("chat_message"), jsonObject.getInt("read_flag")));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return chats;
    }

    /**
     * Nearby users need isBeingFollowed as a boolean. distance and gender are kept as text.
     */
    public static ArrayList<ChatBean> parseChatWithNearByPeopleData(JSONObject chatResp){
        ArrayList<ChatBean> chats = new ArrayList<>();
        try{
            JSONArray data = chatResp.getJSONArray("data");
            for(int i=0; i<data.length(); i++){
                JSONObject jsonObject = data.getJSONObject(i);
                chats.add(new ChatBean(jsonObject.getString("mood_status"), jsonObject.getString("userHandleName"), jsonObject.getString("distance"),
                        jsonObject.getBoolean("isBeingFollowed"), jsonObject.getString("userHandleImageURL"), jsonObject.getString("userHandler_uid"),
                        jsonObject.getString("gender")));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return chats;
    }

    /**
     * Search results use the four-argument FollowDetails, so no follow flag is read.
     */
    public static List<FollowDetails> parseHandlerSearchData(JSONObject jsonObject){
        List<FollowDetails> followDetailsList = new ArrayList<FollowDetails>();
        try{
            JSONArray jArray = jsonObject.getJSONArray("data");
            for(int i=0; i<jArray.length(); i++){
                JSONObject jObj = jArray.getJSONObject(i);
                String userHandleName = jObj.getString("userHandleName");
                String totalNoOfFollowers = jObj.getString("totalNoOfFollowers");
                String userHandleImageURL = jObj.getString("userHandleImageURL");
                String userHandler_uid = jObj.getString("userHandler_uid");
                followDetailsList.add(new FollowDetails(userHandleName, totalNoOfFollowers, userHandleImageURL, userHandler_uid));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return followDetailsList;
    }
}
