/*
 * Holds the app's network endpoints and a few counts as public static final constants, so request
 * code elsewhere can refer to each address by name. Most endpoints are a path joined onto one of
 * three private bases (URL, URL_UGC, URL_QUIZ), so editing a base moves every constant built on
 * it. The rest are full literals, and they stay put when a base changes. Every String here is a
 * compile-time constant, so the compiler copies its value into each class that reads it, and a
 * changed value only reaches classes that are recompiled.
 */
package com.alnonor.offers.utils;

/**
 * Only static members are declared, so callers read values as ApisNew.NAME and never need an
 * instance.
 */
public class ApisNew {

    /**
     * Base for the main API. It has no trailing slash, so each path joined to it begins with '/';
     * URL + "/api/feedback.php" gives the host followed by /api/feedback.php. Being private, it is
     * reachable from outside only through the constants derived from it.
     */
    private static final String URL = "https://www.app-host.example";
    /**
     * Base for the content, comment, follow, like and chat endpoints below; unlike URL it already
     * ends with '/' after the ugc segment.
     */
    private static final String URL_UGC = "http://fun.app-host.example/ugc/";
    /**
     * Base for the quiz endpoints; like URL it has no trailing slash, so URL_QUIZ + "/questions"
     * ends in /quiz/questions. GET_QUIZ_HOW_TO_PLAY_API and QUIZ_SOCKET_ADDRESS are not built from
     * it, so moving this base leaves them where they are.
     */
    private static final String URL_QUIZ = "http://fun.app-host.example/quiz";

    /**
     * Site addresses written out whole rather than built from URL; they end in '/', so a caller
     * appending a path should not begin it with another slash.
     */
    public static final String DON_WEBSITE_URL = "https://www.app-host.example/";
    public static final String DON_WEBSITE_URL_IN = "http://app-host-in.example/";
    /**
     * Literals without the www prefix that URL carries, so editing URL does not touch them.
     */
    public static final String TERMS_URL = "http://app-host.example/terms/";
    public static final String PRIVACY_URL = "http://app-host.example/privacy/";

    /**
     * A relative path with no scheme or host; it only becomes a usable address once a caller joins
     * it to some base, and nothing in this class does that.
     */
    public static final String VIDEO_FETCH_URL = "cdsapis/SubscriberApiSevice";
    /**
     * Identifier values rather than addresses; no base is prepended to them.
     */
    public static final String appNextPlacementId = "YOUR_APPNEXT_PLACEMENT_ID";
    public static final String appNextPlacementId_video = "YOUR_APPNEXT_VIDEO_PLACEMENT_ID";

    public static final String FEEDBACK_API = URL + "/api/feedback.php";
    public static final String FEEDBACK_URL = URL + "/api/getFeedbackQnA.php";
    public static final String FOLLOW_BRAND_API = URL + "/api/followBrand.php";
    public static final String GCM_REGISTRATION_API = URL + "/api/notification_gcm.php";
    public static final String REGISTER_OTP = URL + "/api/registerV2.php";
    public static final String VERIFY_OTP = URL + "/api/verify_reg.php";
    public static final String SEND_OTP = URL + "/api/send_otp.php";
    public static final String NOTIFICATION_PREFS_API = URL + "/api/setNotificationPrefrences.php";
    public static final String TOP_SELLING_DEALS_API_V3 = URL + "/api/getTopSellingDealsV3.php";
    /**
     * Sits among URL-based constants but is a full literal on a host without www, so it does not
     * follow changes to URL.
     */
    public static final String FAQ_URL = "http://app-host.example/faq/indexV2.html";
    public static final String GENERIC_API = URL + "/api/getImpValues.php";


    public static final String UNFOLLOW_BRAND_API = URL + "/api/unfollowBrand.php";
    public static final String RECHARGE_API = URL + "/api/recharge_request.php";
    public static final String UPDATE_APP_VERSION_API = URL + "/api/update_version_Details.php";
    public static final String REGISTER_CLICK_ID = URL + "/api/register_clickid.php";
    public static final String PAYTM_MESSAGE = URL + "/api/paytm_message.php";
    public static final String LIKE_OR_DISLIKE_API = URL + "/api/couponLikeDislike.php";
    public static final String SURVEY_BENEFIT_API = URL + "/api/survey_benefit.php";
    public static final String HOW_TO_PARTICIPATE_API = URL + "/api/contestGuide.php";
    public static final String OPERATOR_CIRCLE_API = URL + "/api/getMobileOperator.php";

    public static final String SEARCH_API = URL + "/api/searchCoupons.php";


    public static final String GET_USER_PREFERENCE_API = URL + "/api/getUserPrefrences.php";
    public static final String SET_USER_PREFERENCE_API = URL + "/api/setUserPreferences.php";
    public static final String HOW_TO_GRAB_MORE_TICKETS_API = URL + "/api/luckyDrawGuide.php";
    public static final String RETENTION_ELIGIBILITY_CHECK_URL = URL + "/api/retention_eligibility_check.php";
    public static final String USER_RETENTION_BENEFIT_URL = URL + "/api/user_retention_benefit.php";
    public static final String REWARD_API = URL + "/api/session_benefitV3.php";
    public static final String IS_REWARDED_TODAY_URL = URL + "/api/isRewardedToday.php";
    public static final String GET_SPLASH_DATA_API = URL + "/api/getSplashData.php";
    /**
     * Built on URL_UGC, so it goes to the content service even though its neighbours use URL.
     */
    public static final String FB_SHARE_SAVE_INFO_URL = URL_UGC + "/fbShare/save/info";
    /**
     * Spells out URL's host instead of concatenating URL, so it keeps its value if URL is edited.
     */
    public static final String FB_SHARE_IMAGE = "https://www.app-host.example/api/fbShareImage.php";
    public static final String GET_WALLET_DATA_API = URL + "/api/getWallet.php";
    public static final String GET_WALLET_HISTORY = URL + "/api/getWalletHistory.php";
    public static final String GET_FILTERED_EARNING_HISTORY = URL + "/api/getWalletHistoryFilter.php";
    public static final String GET_PENDING_BALANCE = URL + "/api/getUserPendingBalanceInfo.php";

    //for follow followers
    public static final String SET_COMMENT_URL = URL_UGC + "/setComment";
    /**
     * Comment, profile and follow endpoints; each is URL_UGC plus a path, so they all move
     * together with that base.
     */
    public static final String GET_COMMENT_URL = URL_UGC + "/getComment";
    public static final String DELETE_COMMENT_URL = URL_UGC + "/deleteComment";
    public static final String USER_HANDLER_PROFILE_URL = URL_UGC + "/getUserHandlerProfile";
    public static final String SET_UNFOLLOW_URL = URL_UGC + "/unfollow";
    public static final String GET_FOLLOWING_URL = URL_UGC + "/getFollowingV2";
    public static final String GET_FOLLOWERS_URL = URL_UGC + "/getFollowersV2";
    //news and jokes related endpoints
    public static final String GET_VIRAL_STORIES_API_V3 = URL + "/api/getViralStoriesV3.php";
    public static final String GET_TOP_NEWS_DATA_V3 = URL + "/api/getTopNewsV3.php";
    public static final String GET_NEWS_BY_LOCATION = URL + "/api/getNewsByLocation.php";
    public static final String GET_JOKES_API = URL + "/api/getJokes.php";
    /**
     * Full external site addresses with no base prefix, unrelated to the app's own hosts.
     */
    public static final String LIVE_CRICKET_UPDATES_URL = "http://www.cricbuzz.com/";
    public static final String MOVIE_REVIEWS_URL = "http://timesofindia.indiatimes.com/entertainment/hindi/movie-reviews";

    //Coupons releated endpoints

    public static final String GET_CATEGORY_WISE_COUPON_DATA = URL + "/api/getCouponsByCategory.php";
    public static final String GET_COUPON_BY_ID = URL + "/api/getCouponsById.php";
    public static final String INCREASE_COUPON_VIEW_COUNT = URL + "/api/couponsViewCounter.php";
    public static final String LIKE_OR_DISLIKE_SOCIAL_API = URL + "/api/jokeslikedislike.php";
    /**
     * Both hit the same script and differ only in the type value, and each already carries a query
     * string. A caller adding parameters must join them with '&': adding page=2 yields
     * getOffers.php?type=<type>&page=2, whereas a second '?' would fold the extra text into the
     * type value.
     */
    public static final String GET_FLIPKART_URL = URL + "/api/getOffers.php?type=fkart";
    public static final String GET_SNAPDEAL_URL = URL + "/api/getOffers.php?type=sdeal";

    //meme and app releated end points
    public static final String GET_VIRAL_STORY_BY_ID = URL + "/api/getViralStoriesById.php";
    public static final String GET_CATEGORY_WISE_NEWS_DATA_V3  = URL + "/api/getNewsByCategoryV3.php";
    public static final String GET_NEWS_BY_ID_V2 = URL + "/api/getNewsByIdV2.php";
    public static final String GET_NEWS = URL + "/api/getMyNews.php";
    public static final String GET_MEMES_DATA_API = URL + "/api/getMemes.php";
    public static final String GET_APPS_DATA = URL + "/api/getAppOffers.php";
    public static final String GET_APPS_BY_ID_V2 = URL + "/api/getAppOffersByIdV2.php";
    public static final String GET_CATEGORIES_API_V2 = URL + "/api/getAllCategoriesV2.php";

    //deal related endpoints
    public static final String GET_CITIES_API = "https://little.app-host.example/DonLittleIntegration/getCitys";
    /**
     * The deal endpoints share a host separate from URL and are written in full, so none of them
     * follow changes to URL.
     */
    public static final String DEALS_API = "https://little.app-host.example/DonLittleIntegration/littledon";
    public static final String GET_DEAL_BY_ID_API = "https://little.app-host.example/DonLittleIntegration/getDealById";
    public static final String GET_LITTLE_CITIES_API = "https://little.app-host.example/DonLittleIntegration/getAllCity";

    //social related endpoints
    public static final String GET_USER_HANDLER_NAME_URL = URL + "/api/getUserHandlerName.php";
    /**
     * Unlike GET_USER_HANDLER_NAME_URL just above, which is on URL, the social endpoints from here
     * on are built on URL_UGC.
     */
    public static final String GET_FUNNY_CONTENT_URL = URL_UGC + "/getFunnyContent";
    public static final String UPLOAD_FUNNY_CONTENT_URL = URL_UGC + "/uploadFunnyContentAPI";
    public static final String GET_TAG_URL = URL_UGC + "/tags";
    public static final String GET_SPAM_TYPE_URL = URL_UGC + "/spam/type";
    public static final String MISSED_CALL_VALIDATE_URL = URL_UGC + "/miss-call/_validate";
    public static final String GET_TOP_FOLLOWERS_LIST_URL = URL_UGC + "/top/followers/list";
    public static final String DELETE_CONTENT_URL = URL_UGC + "/deleteContent";
    public static final String SEARCH_USER_URL = URL_UGC + "/search/user";
    /**
     * Extends SEARCH_USER_URL's path with /v2; both stay defined, so callers pick the version by
     * which constant they read.
     */
    public static final String SEARCH_USER_V2 = URL_UGC + "/search/user/v2";
    /**
     * Liking and disliking use two separate paths under count/like, one increasing and one
     * decreasing, rather than one path with a flag.
     */
    public static final String SET_LIKE_URL = URL_UGC + "/count/like/increase";
    public static final String SET_DISLIKE_URL = URL_UGC + "/count/like/decrease";
    public static final String GET_LIKE_DETAIL_URL = URL_UGC + "/like/details";
    public static final String INCREASE_SHARE_COUNT_URL = URL_UGC + "/count/share";
    public static final String SET_FOLLOW_URL = URL_UGC + "/follow";
    public static final String REPORT_SPAM_URL = URL_UGC + "/reportSpam";
    public static final String DISCUSSION_BOX_URL = URL_UGC + "/discussion/box";
    public static final String SEND_DISCUSSION_URL = URL_UGC + "/discussion/send";
    public static final String DISCUSSION_AGREE_DISAGREE_URL = URL_UGC + "/discussion/action";

    //chat related endpoints
    public static final String CHAT_BOX_URL = URL_UGC + "/chat/box";
    public static final String ALLOW_CHAT_URL = URL_UGC + "/chat/allow";
    public static final String CHAT_WITH_NEAR_BY_PEOPLE_URL = URL_UGC + "/nearByFriends";
    public static final String CHAT_DELETE = URL_UGC + "/chat/delete";
    public static final String CHAT_HISTORY_URL = URL_UGC + "/chat/history";
    public static final String SEND_CHAT_URL = URL_UGC + "/chat/send";
    public static final String BLOCK_CHAT_URL = URL_UGC + "/chat/block";
    public static final String CHAT_NOTIFICATION_ON_OFF = URL_UGC + "/chat/notification";
    /**
     * Sits in the chat group but is built on URL, so it is served by the main API host rather than
     * the content service.
     */
    public static final String SET_USER_CONTACTS_URL = URL + "/api/setUserContacts.php";

    //contest ralted endpoints
    public static final String GET_CONTEST_API = URL + "/api/getContest.php";
    public static final String SUBMIT_CONTEST_API = URL + "/api/sendContestAnswerV2.php";
    public static final String HOW_TO_GRAB_TICKETS_API = URL + "/api/PlayNEarnGuide.php";
    public static final String GET_TICKET_PLAY_CREDIT_API = URL + "/api/TicketPlayCredit.php";
    public static final String GET_TICKET_PROCESS_API = URL + "/api/ProcessTickets.php";
    public static final String GET_TICKET_GAME_API = URL + "/api/TicketPlay.php";
    public static final String GET_USER_TICKETS_API_URL = URL + "/api/UserTicketCount.php";
    public static final String GET_WINNERS_LIST = URL + "/api/winnerList.php";
    public static final String GET_WINNERS_LIST_BY_DATE_URL = URL + "/api/winnerListByDate.php";
    public static final String GET_LUCKY_WINNERS_HISTORY = URL + "/api/luckyDrawList.php";
    public static final String GET_CONTEST_FOR_POP_API = URL + "/api/getContentforpop.php";
    public static final String SUBMIT_PROFILE_PIC = URL + "/api/updateUserImage.php";
    /**
     * This and GETLIVETV_STREAMING_URL_BY_ID_API hold the same literal with an explicit port, so
     * both names reach one address, yet editing one does not change the other.
     */
    public static final String GET_LIVE_TV_API = "http://tv-partner.example:9080/bsnl/donApi";
    /**
     * A full literal on an external recommendations service, independent of every base here.
     */
    public static final String GET_TABOOLA_URL = "http://api.taboola.com/1.2/json/YOUR_PUBLISHER_ID/recommendations.get";
    public static final String PAYTM_WALLET_TRANSFER_API = URL + "/api/paytm-transfer.php";
    public static final String GET_WINNERS_ANNOUNCEMENT_LIST = URL + "/api/contest_winner_annoucement.php";
    public static final String GET_CONTEST_HISTORY = URL + "/api/getWinnerList.php";
    public static final String GET_QUIZ_SINGLE_PLAYER_QUESTIONS_API = URL_QUIZ+"/questions";
    public static final String GET_QUIZ_SET_SINGLE_PLAYER_POINTS_API = URL_QUIZ+"/player/points";
    public static final String GET_QUIZ_NOTIFICATION_API = URL_QUIZ+"/notification/list";
    public static final String GET_QUIZ_USER_STATISTICS_API = URL_QUIZ+"/getUserStatistics";
    public static final String GET_QUIZ_INVITE_API = URL_QUIZ+"/invite";
    public static final String GET_QUIZ_USER_INFO_API = URL_QUIZ+"/user/info";
    public static final String GET_QUIZ_CATEGORY_AND_USER_DETAILS_API = URL_QUIZ+"/getCategoryAndUserDetails";
    public static final String GET_QUIZ_CHOOSE_CATEGORY_API = URL_QUIZ+"/chooseCategoryApi";
    /**
     * Host and port only, with no path, and not derived from URL_QUIZ; it names port 8080 instead
     * of the scheme default that URL_QUIZ relies on.
     */
    public static final String QUIZ_SOCKET_ADDRESS = "http://fun.app-host.example:8080";
    public static final String GET_QUIZ_SET_LANGUAGE_API = URL_QUIZ+"/setGameLanguage";
    public static final String GET_QUIZ_SET_MUSIC_API = URL_QUIZ+"/setGameMusic";
    /**
     * Built on URL, not URL_QUIZ, so this quiz rules endpoint is served by the main API host.
     */
    public static final String GET_QUIZ_HOW_TO_PLAY_API = URL+"/api/quizGameRules.php";
    public static final String GETLIVETV_STREAMING_URL_BY_ID_API = "http://tv-partner.example:9080/bsnl/donApi";
    public static final String VIDEO_WATCHING_AMOUNT_API = URL + "/api/videoview.php";
    public static final String SET_INSTALLED_PKG_DETAILS_URL = URL + "/api/setInstalledPackageDetails.php";
    public static final String SET_LATITUDE_AND_LONGITUDE_URL = URL + "/api/setLatAndLong.php";
    public static final String GET_REFERRAL_CODE_API = URL + "/api/getReferalCode.php";
    public static final String VALIDATE_REFERRAL_CODE_API = URL + "/api/validateRefCode.php";
    public static final String SET_USER_REWARDED_TICKETS_API = URL + "/api/setUserRewardedTickets.php";
    public static final String GET_INVITE_DATA_API = URL + "/api/invite_messagesV2.php";
    public static final String UPDATE_USER_DETAILS = URL + "/api/update_user_detailsV3.php";
    public static final String UPDATE_GEO_DETAILS = URL + "/api/updateGEODetailsV2.php";
    public static final String APP_INSTALL_NOTIFICATION_API = URL + "/api/appInstallNotificationV2.php";
    /**
     * Repeats URL's host as a literal rather than concatenating URL.
     */
    public static final String CONVERSION_TRACK_API = "https://www.app-host.example/api/app_conversion_details.php";
    /**
     * Plain int counts, not addresses; as compile-time constants their values are copied into
     * every reader.
     */
    public static final int FB_LIKE_POPUP_COUNT = 3;
    public static final int FB_LIKE_POPUP_COUNT_FOR_READING = 10;
    /**
     * Held as the String "10" rather than an int, so it can go straight into string request
     * parameters; a numeric comparison needs Integer.parseInt first.
     */
    public static final String ERNING_LOAD_COUNT = "10";
    public static final String IMPRESSION_COUNT = URL_UGC + "/count/view/increase";
    /**
     * External affiliate search endpoint written in full, using no base.
     */
    public static final String GET_FLIPKART_SEARCH_URL = "https://affiliate-api.flipkart.net/affiliate/search/json";
    /**
     * Ends with '/', so it reads as a prefix for a path the caller appends; it repeats URL's host
     * instead of referencing URL.
     */
    public static final String APP_NOT_TRACKED_REASON = "https://www.app-host.example/ConversionFailReason/";
    public static final String CPL_REWARD_API = URL+"/api/conversion_lead.php";
    public static final String GET_CPL_BY_ID = URL+"/api/getLeadOfferById.php";
    public static final String GET_WINNERS_BY_CONTEST_ID = URL +"/api/getWinnersByContest.php";

}
