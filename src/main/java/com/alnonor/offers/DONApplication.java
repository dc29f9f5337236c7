package com.alnonor.offers;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alnonor.offers.activities.DONActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.beans.CouponDetails;
import com.alnonor.offers.beans.LittleDetails;
import com.alnonor.offers.beans.NewsDetails;
import com.alnonor.offers.beans.ViralStory;
import com.alnonor.offers.beans.brand_offers.MainPojo;
import com.alnonor.offers.chat.Chat;
import com.alnonor.offers.database.DONDatabase;
import com.alnonor.offers.fragments.MyAppsFragment;
import com.alnonor.offers.fragments.MyWalletFragment;
import com.alnonor.offers.fragments.RedeemHistoryFragment;
import com.alnonor.offers.fragments.TicketHistoryFragment;
import com.alnonor.offers.interfaces.FilterFunFeed;
import com.alnonor.offers.interfaces.FollowUnfollowCountUpdate;
import com.alnonor.offers.interfaces.HideShowUIComponent;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.interfaces.ImageInterface;
import com.alnonor.offers.interfaces.ScrollToTop;
import com.alnonor.offers.interfaces.SetComment;
import com.alnonor.offers.interfaces.TryAgain;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.UserSession;
import com.alnonor.offers.utils.Utils;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appsflyer.AppsFlyerLib;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobvista.msdk.out.Campaign;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application: the database, the user session, the current activity, the listener lists
 * that screens use to tell each other about changes, the lists handed from list screens to detail
 * screens, and the ad configuration that the splash data sets.
 */
public class DONApplication extends Application {

    private static DONApplication instance;

    public static InterstitialAd mInterstitialGoogleAd;
    public static boolean isInterstitialFacebookAds, isInterstitialGoogleAds;
    public static String interstitialFacebookAdsCount = "";
    public static int adsCountShowForSession;
    public static int interstitialViewOnContentCount = 5;
    public static int interstitialViewOnInviteCount = -1;
    public static List<NativeAd> facebookNativeAdsList = new ArrayList<>();
    public static boolean isFBNativeAdsInListShow, isFBNativeAdsOnContentScreenShow;
    public static int[] nativeAdsPositionInList = {3, 5};
    public static List<Campaign> mvNativeVideosAdsList = new ArrayList<>();
    public static boolean isMVNativeVideoAdsInListShow;
    public static Map<Integer, NativeAd> adsHomeMap = new HashMap<>();
    public static Map<Integer, Object> adsMapNativeVideo = new HashMap<>();
    public static boolean isFirstNativeAdDisplayed;
    public static boolean isAppForContest, isIncentApp;
    public static String appInstalledPkgName = "", installedAppName = "";
    public static boolean isViralStoriesHit, isInviteFromRef, isLanguageDialogShow, isQuizScreen;
    public static boolean isTaboolaOdd, isVideoFullScreen;
    public static boolean isAppInBackground = true;
    public static String lastClickedTabTitle = "";
    public static String uploadedURI = "";
    public static String spamRefreshDate = "";
    public static int totalPages = 1;
    public static String LAST_CONTEST_ID = "";
    public static Map<String, String> mapViewImpression = new HashMap<>();

    private DONDatabase mDONDatabase;
    private UserSession mUserSession;
    private HttpProxyCacheServer mProxy;
    private DONActivity mDONActivity;
    private MainActivity mMainActivity;
    private MyAppsFragment mMyAppsFragment;
    private MyWalletFragment mMyWalletFragment;
    private RedeemHistoryFragment mRedeemHistoryFragment;
    private TicketHistoryFragment mTicketHistoryFragment;
    private AppnextAPI mAppnextAPI;

    private final List<ICategoryChange> mCategoryNotifiers = new ArrayList<>();
    private final List<TryAgain> mTryAgainNotifiers = new ArrayList<>();
    private final List<ImageInterface> mImageNotifiers = new ArrayList<>();
    private final List<SetComment> mPostCommentNotifiers = new ArrayList<>();
    private final List<FollowUnfollowCountUpdate> mFollowNotifiers = new ArrayList<>();
    private final List<FilterFunFeed> mFunFeedFilterNotifiers = new ArrayList<>();
    private final List<ScrollToTop> mScrollToTopNotifiers = new ArrayList<>();
    private final List<Chat> mChatNotifiers = new ArrayList<>();

    private final Map<String, String> mBrandUrls = new HashMap<>();
    private ArrayList<CouponDetails> mCouponList = new ArrayList<>();
    private ArrayList<CouponDetails> mBrandCouponList = new ArrayList<>();
    private ArrayList<CouponDetails> mViewAllCouponList = new ArrayList<>();
    private ArrayList<LittleDetails> mLittleList = new ArrayList<>();
    private List<NewsDetails> mNewsList = new ArrayList<>();
    private List<ViralStory> mViralStoriesList = new ArrayList<>();
    private List<MainPojo> mBrandOffersList = new ArrayList<>();

    public static DONApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Preferences reads every setting through getInstance(), so it is set before anything else.
        instance = this;
        super.onCreate();
        // The metrics and events libraries must be started before the screens report to them.
        YandexMetrica.activate(this, getString(R.string.metrica_api_key));
        FacebookSdk.sdkInitialize(this);
        setAppLanguage();
    }

    public DONDatabase getDONDatabase() {
        if (mDONDatabase == null) {
            mDONDatabase = new DONDatabase();
            mDONDatabase.openDatabase(this);
        }
        return mDONDatabase;
    }

    public UserSession getUserSession(Context context) {
        if (mUserSession == null) {
            mUserSession = new UserSession(context.getApplicationContext());
        }
        return mUserSession;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        DONApplication app = (DONApplication) context.getApplicationContext();
        if (app.mProxy == null) {
            app.mProxy = new HttpProxyCacheServer(app);
        }
        return app.mProxy;
    }

    public boolean isAppInBackground() {
        return isAppInBackground;
    }

    public void setIsAppInBackground(boolean inBackground) {
        isAppInBackground = inBackground;
    }

    public DONActivity getDONActivity() {
        return mDONActivity;
    }

    public void setDONActivity(DONActivity activity) {
        mDONActivity = activity;
    }

    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(MainActivity activity) {
        mMainActivity = activity;
    }

    /** Analytics: each event goes to the metrics library as its category, with action and label. */
    public void trackEvent(String category, String action, String label) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(String.valueOf(action), String.valueOf(label));
        YandexMetrica.reportEvent(String.valueOf(category), attributes);
    }

    public void trackUid() {
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(Preferences.getUserId(this)));
    }

    /** Shows the app in the chosen news language ("en", "hi", "ta", "be"). */
    public void setAppLanguage() {
        String language = Preferences.getNewsLanguage();
        Locale locale = new Locale(language.isEmpty() ? "en" : language.equals("be") ? "bn" : language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /** Sends the ids of the fun-feed posts seen since the last call to the view counter. */
    public static void hitForImpressionAPI() {
        if (mapViewImpression.isEmpty()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(Preferences.getUserId(instance)));
        params.put("content_ids", android.text.TextUtils.join(",", mapViewImpression.keySet()));
        mapViewImpression.clear();
        new AsyncHttpClient().post("http://fun.app-host.example/ugc//count/view/increase", params, new JsonHttpResponseHandler());
    }

    // Listeners for category and tab changes

    public void addNotifier(ICategoryChange notifier) {
        mCategoryNotifiers.add(notifier);
    }

    public void removeNotifier(ICategoryChange notifier) {
        mCategoryNotifiers.remove(notifier);
    }

    public void notifyCategoryChanged(boolean isNews) {
        for (ICategoryChange notifier : new ArrayList<>(mCategoryNotifiers)) {
            if (isNews) {
                notifier.reloadNews();
            } else {
                notifier.reloadCoupon();
            }
        }
    }

    public void notifyTabChanged(Utils.SelectedPageType pageType) {
        for (ICategoryChange notifier : new ArrayList<>(mCategoryNotifiers)) {
            notifier.refresh();
        }
    }

    public void notifyDataLoaded() {
        for (ICategoryChange notifier : new ArrayList<>(mCategoryNotifiers)) {
            notifier.refresh();
        }
    }

    public void addTryAgainNotifier(TryAgain notifier) {
        mTryAgainNotifiers.add(notifier);
    }

    public void removeTryAgainNotifier(TryAgain notifier) {
        mTryAgainNotifiers.remove(notifier);
    }

    public void notifyTryAgain() {
        for (TryAgain notifier : new ArrayList<>(mTryAgainNotifiers)) {
            notifier.notifyInternetConnected();
        }
    }

    /** After an hour in the background every list reloads when it is shown next. */
    public void notifyAppComesFromBackground() {
        for (TryAgain notifier : new ArrayList<>(mTryAgainNotifiers)) {
            notifier.setNeedToReload(true);
        }
    }

    public void notifyDrawerChanged() {
        if (mMainActivity != null) {
            mMainActivity.updateDrawer();
        }
    }

    public void notifyWalletChanged() {
        if (mMyWalletFragment != null) {
            mMyWalletFragment.walletChanged();
        }
    }

    // Listeners of the fun feed, its photos and comments

    public void addImageNotifier(ImageInterface notifier) {
        mImageNotifiers.add(notifier);
    }

    public void removeImageNotifier(ImageInterface notifier) {
        mImageNotifiers.remove(notifier);
    }

    /**
     * A tap on a post (in a feed, or on its zoomed photo) acts in the feed it belongs to: the one
     * on top, which registered last. Each feed's adapter keeps the position of its own tapped post.
     */
    private ImageInterface topImageNotifier() {
        return mImageNotifiers.isEmpty() ? null : mImageNotifiers.get(mImageNotifiers.size() - 1);
    }

    public void setting(boolean isSelfPost) {
        if (topImageNotifier() != null) topImageNotifier().setting(isSelfPost);
    }

    public void setLike(boolean isLike) {
        if (topImageNotifier() != null) topImageNotifier().like(isLike);
    }

    public void setLikeCountClick() {
        if (topImageNotifier() != null) topImageNotifier().likeCountClick();
    }

    public void comment() {
        if (topImageNotifier() != null) topImageNotifier().comment();
    }

    public void share(boolean isClickedFromImage, boolean isFunFeed) {
        if (topImageNotifier() != null) topImageNotifier().share(isClickedFromImage, isFunFeed);
    }

    public void addPostCommentNotifier(SetComment notifier) {
        mPostCommentNotifiers.add(notifier);
    }

    public void removePostCommentNotifier(SetComment notifier) {
        mPostCommentNotifiers.remove(notifier);
    }

    public void postCommentToServer(String type) {
        for (SetComment notifier : new ArrayList<>(mPostCommentNotifiers)) {
            notifier.sendCommentedTextToServer(type);
        }
    }

    public void showWinKeyboard(String type) {
        for (SetComment notifier : new ArrayList<>(mPostCommentNotifiers)) {
            notifier.showKeyboard(type);
        }
    }

    public void updateTotalCommentCount(String commentCount, String postId) {
        for (SetComment notifier : new ArrayList<>(mPostCommentNotifiers)) {
            notifier.updateCommentCount(commentCount, postId);
        }
    }

    public void updateTotalLikeCount(String likeCount, Object postId) {
        for (SetComment notifier : new ArrayList<>(mPostCommentNotifiers)) {
            notifier.updateLikeCount(likeCount, String.valueOf(postId));
        }
    }

    public void refreshUI() {
        for (SetComment notifier : new ArrayList<>(mPostCommentNotifiers)) {
            notifier.refreshWinUI();
        }
    }

    public void addFollowUnfollowCountNotifier(FollowUnfollowCountUpdate notifier) {
        mFollowNotifiers.add(notifier);
    }

    public void removeFollowUnfollowCountNotifier(FollowUnfollowCountUpdate notifier) {
        mFollowNotifiers.remove(notifier);
    }

    public void updateFollowersFollowingCount(Boolean isFollowIncreased, Boolean isFollowUpdated) {
        for (FollowUnfollowCountUpdate notifier : new ArrayList<>(mFollowNotifiers)) {
            notifier.updateFollowUnfollowCount(isFollowIncreased, isFollowUpdated);
        }
    }

    public void updateFollowUnfollowStatus(Boolean isFollow) {
        for (FollowUnfollowCountUpdate notifier : new ArrayList<>(mFollowNotifiers)) {
            notifier.updateFollowUnfollowStatus(isFollow);
        }
    }

    public void setFollowUnfollowStatusForLikeDetailPage(Boolean isFollow, int position) {
        for (FollowUnfollowCountUpdate notifier : new ArrayList<>(mFollowNotifiers)) {
            notifier.setFollowUnfollowStatusForLikePage(isFollow, position);
        }
    }

    public void updateTotalPostCount() {
        for (FollowUnfollowCountUpdate notifier : new ArrayList<>(mFollowNotifiers)) {
            notifier.updatePostCount();
        }
    }

    public void addFunFeedFilterNotifier(FilterFunFeed notifier) {
        mFunFeedFilterNotifiers.add(notifier);
    }

    public void removeFunFeedFilterNotifier(FilterFunFeed notifier) {
        mFunFeedFilterNotifiers.remove(notifier);
    }

    public void filterFunFeedContent(String uid) {
        for (FilterFunFeed notifier : new ArrayList<>(mFunFeedFilterNotifiers)) {
            notifier.filterFunFeed(uid);
        }
    }

    public void addScrollToTopNotifier(ScrollToTop notifier) {
        mScrollToTopNotifiers.add(notifier);
    }

    public void removeScrollToTopNotifier(ScrollToTop notifier) {
        mScrollToTopNotifiers.remove(notifier);
    }

    public void setScrollToTopItem() {
        for (ScrollToTop notifier : new ArrayList<>(mScrollToTopNotifiers)) {
            notifier.scrollToTopMostItem();
        }
    }

    public void hideShowNewFunFeedCountLayout(Boolean isVisible) {
        for (ScrollToTop notifier : new ArrayList<>(mScrollToTopNotifiers)) {
            notifier.hideShowFunNewFeedCountLayout(isVisible);
        }
    }

    public void addChatNotifier(Chat notifier) {
        mChatNotifiers.add(notifier);
    }

    public void removeChatNotifier(Chat notifier) {
        mChatNotifiers.remove(notifier);
    }

    public void markUnreadMsgsToRead(int position) {
        for (Chat notifier : new ArrayList<>(mChatNotifiers)) {
            notifier.markUnreadMsgToRead(position);
        }
    }

    public void updateLastSentMessageText(int position, String message) {
        for (Chat notifier : new ArrayList<>(mChatNotifiers)) {
            notifier.updateLastSentMessage(position, message);
        }
    }

    // The main screen's fun-feed buttons and timer (MainActivity is the HideShowUIComponent)

    private HideShowUIComponent mainUI() {
        return mMainActivity;
    }

    public void hideShowUgcFab(Boolean isShow) {
        if (mainUI() != null) mainUI().hideShowUgcFabButton(isShow);
    }

    public void initiateHashTagUploading() {
        if (mainUI() != null) mainUI().initiateHashTagUpload();
    }

    public void showHashTagFabOption() {
        if (mainUI() != null) mainUI().showHashTagOption();
    }

    public void hideShowFunFeedFilterView() {
        if (mainUI() != null) mainUI().hideShowFunFeedFilterLayout();
    }

    public void hideFunFeedFilterView() {
        if (mainUI() != null) mainUI().hideFunFeedFilterLayout();
    }

    public void shiftTimerView() {
        if (mainUI() != null) mainUI().shiftTimer();
    }

    // Fragments and SDK objects other screens reach

    public void setMyWalletFragment(MyWalletFragment fragment) {
        mMyWalletFragment = fragment;
    }

    public void setRedeemHistoryFragment(RedeemHistoryFragment fragment) {
        mRedeemHistoryFragment = fragment;
    }

    public RedeemHistoryFragment getRedeemHistoryFragment() {
        return mRedeemHistoryFragment;
    }

    public void setTicketHistoryFragment(TicketHistoryFragment fragment) {
        mTicketHistoryFragment = fragment;
    }

    public void setAppFragment(MyAppsFragment fragment) {
        mMyAppsFragment = fragment;
    }

    public MyAppsFragment getMyAppsFragment() {
        return mMyAppsFragment;
    }

    public void setAppnextAPI(AppnextAPI api) {
        mAppnextAPI = api;
    }

    public AppnextAPI getAppnextAPI() {
        return mAppnextAPI;
    }

    // Lists handed from list screens to detail screens

    public void addBrandUrl(String brand, String imageUrl) {
        mBrandUrls.put(brand, imageUrl);
    }

    public String getBrandImageUrl(String brand) {
        return mBrandUrls.containsKey(brand) ? mBrandUrls.get(brand) : "";
    }

    public void setCouponList(ArrayList<CouponDetails> list) {
        mCouponList = list;
    }

    public ArrayList<CouponDetails> getCouponList() {
        return mCouponList;
    }

    public void clearCouponList() {
        mCouponList = new ArrayList<>();
    }

    public void setBrandCouponList(ArrayList<CouponDetails> list) {
        mBrandCouponList = list;
    }

    public ArrayList<CouponDetails> getBrandCouponList() {
        return mBrandCouponList;
    }

    public void clearBrandCouponList() {
        mBrandCouponList = new ArrayList<>();
    }

    public void setViewAllCouponList(ArrayList<CouponDetails> list) {
        mViewAllCouponList = list;
    }

    public ArrayList<CouponDetails> getViewAllCouponList() {
        return mViewAllCouponList;
    }

    public void clearViewAllCouponList() {
        mViewAllCouponList = new ArrayList<>();
    }

    public void setLittleList(ArrayList<LittleDetails> list) {
        mLittleList = list;
    }

    public ArrayList<LittleDetails> getLittleList() {
        return mLittleList;
    }

    public void setNewsList(List<NewsDetails> list) {
        mNewsList = list;
    }

    public List<NewsDetails> getNewsList() {
        return mNewsList;
    }

    public void setViralStoriesList(List<ViralStory> list) {
        mViralStoriesList = list;
    }

    public List<ViralStory> getViralStoriesList() {
        return mViralStoriesList;
    }

    public void setBrandOffersList(List<MainPojo> list) {
        mBrandOffersList = list;
    }

    public List<MainPojo> getBrandOffersList() {
        return mBrandOffersList;
    }
}
