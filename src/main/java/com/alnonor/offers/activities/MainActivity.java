package com.alnonor.offers.activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.TabAdapter;
import com.alnonor.offers.beans.ContactVO;
import com.alnonor.offers.beans.Contest;
import com.alnonor.offers.beans.FunnyContent;
import com.alnonor.offers.beans.WinnersDetails;
import com.alnonor.offers.broadcast_receiver.WiFiConnectedReceiver;
import com.alnonor.offers.chat.ChatActivity;
import com.alnonor.offers.chat.ChatHistoryActivity;
import com.alnonor.offers.chat.DiscussionActivity;
import com.alnonor.offers.fragments.CouponsTabContainerFragment;
import com.alnonor.offers.fragments.LittleDealsFragment;
import com.alnonor.offers.fragments.MyAppsFragment;
import com.alnonor.offers.fragments.NewsTabContainerfragmentNew;
import com.alnonor.offers.fragments.SocialContainerFragment;
import com.alnonor.offers.fragments.UgcFragment;
import com.alnonor.offers.interfaces.HideShowUIComponent;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.quiz.GameFragment;
import com.alnonor.offers.quiz.QuizPlayActivity;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.facebook.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobvista.msdk.out.MvNativeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

/**
 * The main screen: one tab per section, each a container fragment placed at the position the
 * splash data gives it, loaded when its tab is first shown. It sits below RegistrationActivity
 * until the user registers or skips, and opens the screens that notifications name.
 */
public class MainActivity extends DONActivity implements HideShowUIComponent {

    public static InterstitialAd mInterstitialFacebookAd;
    public static MvNativeHandler mNativeVideoHandle;
    public static Activity activity;
    public static boolean mFullScreen, isAutoPlay = true, isContestShown, isGetIncent;
    public static ArrayList<ContactVO> contactVOList;
    public static String currentHashTag = "";
    public static List<FunnyContent> hashTagWinnerList = new ArrayList<>();
    public static List<FunnyContent> singlefunnyContentList = new ArrayList<>();
    public static String inviteTextChangeDate = "";
    public static boolean isFromVideoUploaded;
    public static String uploadedContentId = "";

    private static final int EDIT_NEWS_CATEGORIES = 102;
    private static MainActivity instance;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private TabAdapter mTabAdapter;
    private FloatingActionButton mFab, mUgcFab;
    private View mFunFeedOptions, mFunFeedFilterLayout;
    private TextView mHashTagView;
    private TextView mTimerView;
    private boolean mPopupsShown;
    private AlertDialog mLanguageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        activity = this;
        DONApplication.getInstance().setMainActivity(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mTimerView = (TextView) findViewById(R.id.timer_txt);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, EditSelectedNewsCategoryActivity.class), EDIT_NEWS_CATEGORIES);
            }
        });

        // The fun feed's buttons: upload, the running hashtag campaign, and the feed filter.
        mUgcFab = (FloatingActionButton) findViewById(R.id.fab_upload_fun);
        mUgcFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UploadFunnyContentActivity.class));
            }
        });
        mFunFeedOptions = findViewById(R.id.fun_feed_options_layout);
        mHashTagView = (TextView) findViewById(R.id.hashtag_upload_txt);
        mHashTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiateHashTagUpload();
            }
        });
        findViewById(R.id.fun_feed_filter_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowFunFeedFilterLayout();
            }
        });
        mFunFeedFilterLayout = findViewById(R.id.fun_feed_filter_layout);
        SwitchCompat filterSwitch = (SwitchCompat) findViewById(R.id.fun_feed_filter_switch);
        filterSwitch.setChecked(Preferences.getFunFeedFilterSwitchStatus().equals("true"));
        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setFunFeedFilterSwitchStatus(String.valueOf(isChecked));
                hideFunFeedFilterLayout();
                DONApplication.getInstance().filterFunFeedContent(String.valueOf(Preferences.getUserId(MainActivity.this)));
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabAdapter = new TabAdapter(getSupportFragmentManager());
        mTabAdapter.addFragment(new SocialContainerFragment(), getString(R.string.social), Preferences.getViralStoriesTabPosition());
        mTabAdapter.addFragment(new MyAppsFragment(), getString(R.string.apps_title), Preferences.getAppsTabPosition());
        mTabAdapter.addFragment(new NewsTabContainerfragmentNew(), getString(R.string.news), Preferences.getNewsTabPosition());
        mTabAdapter.addFragment(new CouponsTabContainerFragment(), getString(R.string.offers), Preferences.getOffersTabPosition());
        if (Preferences.isLittleShow()) {
            mTabAdapter.addFragment(new LittleDealsFragment(), getString(R.string.deals_title), Preferences.getDealsTabPosition());
        }
        if (Preferences.isGameShow()) {
            mTabAdapter.addFragment(new GameFragment(), getString(R.string.game), Preferences.getGameTabPosition());
        }
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.setOffscreenPageLimit(mTabAdapter.getCount());
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadTab(position);
                supportInvalidateOptionsMenu();
            }
        });
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                loadTab(mViewPager.getCurrentItem());
            }
        });

        if (!Preferences.isUserRegistered(this) && !Preferences.getWelcomePageSkipped(this)) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else {
            showPopups();
        }
        handleExtras(getIntent());
        if (Preferences.isUserRegistered(this)) {
            Utils.getInviteData(inviteTextChangeDate);
        }
    }

    /** Back on the tabs after a registration or skip (DONApplication.isLanguageDialogShow): the languages are offered. */
    @Override
    protected void onResume() {
        super.onResume();
        if (DONApplication.isLanguageDialogShow) {
            checkLanguageDialogOpened();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DONApplication.getInstance().getMainActivity() == this) {
            DONApplication.getInstance().setMainActivity(null);
            instance = null;
        }
    }

    /** Saved news categories (in the same language) reload the user's own news. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_NEWS_CATEGORIES && resultCode == RESULT_OK) {
            DONApplication.getInstance().notifyCategoryChanged(true);
        }
    }

    /** Opens what a restart or a notification (its extras forwarded by SplashActivity) names. */
    private void handleExtras(Intent intent) {
        if (intent.getBooleanExtra("select_app_tab", false) || "Apps".equals(intent.getStringExtra("screenName"))) {
            selectAppTab();
        } else if (intent.getBooleanExtra("goToParticularTab", false)) {
            mViewPager.setCurrentItem(Preferences.getNewsTabPosition());
        } else if (intent.getBooleanExtra("IS_FROM_VIDEO_UPLOADED", false)) {
            // The upload's notification: the fun feed opens at the uploaded post.
            isFromVideoUploaded = true;
            uploadedContentId = intent.getStringExtra("UPLOADED_CONTENT_ID");
            mViewPager.setCurrentItem(Preferences.getViralStoriesTabPosition());
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    SocialContainerFragment.selectTab(getString(R.string.fun));
                }
            });
        }
        if (intent.getStringExtra("continous_win_count") != null) {
            Preferences.setQuizUserContinousWinCount(intent.getStringExtra("continous_win_count"));
        }
        Intent screen = notificationScreen(intent);
        if (screen != null) {
            startActivity(screen);
        }
    }

    private Intent notificationScreen(Intent extras) {
        String type = String.valueOf(extras.getStringExtra("type"));
        String contentId = extras.getStringExtra("contentId");
        if ("yes".equals(extras.getStringExtra("isTicketNotification")) || "yes".equals(extras.getStringExtra("isLoaltyBonusNotification"))) {
            return new Intent(this, MyWalletActivity.class).putExtras(extras);
        } else if (extras.getBooleanExtra("isConversionNotTracked", false)) {
            return new Intent(this, DialogActivity.class);
        } else if ("Invite Friends".equals(extras.getStringExtra("screenName"))) {
            return new Intent(this, InviteFriendsTabActivity.class);
        } else if (extras.getStringExtra("senderUID") != null) {
            return new Intent(this, ChatActivity.class).putExtra("userHandlerUid", extras.getStringExtra("senderUID"))
                    .putExtra("userHandleName", extras.getStringExtra("senderName"))
                    .putExtra("userHandleImageURL", extras.getStringExtra("imageUrl")).putExtra("isFromNotification", true);
        } else if (extras.getStringExtra("topic_id") != null) {
            return new Intent(this, DiscussionActivity.class).putExtra(DiscussionActivity.TOPIC_ID, extras.getStringExtra("topic_id"))
                    .putExtra(DiscussionActivity.TOPIC_NAME, extras.getStringExtra("title"))
                    .putExtra(DiscussionActivity.MESSAGE_ID, extras.getStringExtra("message_id"));
        } else if (extras.getStringExtra("followerUid") != null) {
            return new Intent(this, HandlerProfileActivity.class).putExtra("UID", extras.getStringExtra("followerUid"));
        } else if (extras.getStringExtra("quizCategoryId") != null) {
            return new Intent(this, QuizPlayActivity.class).putExtra("CATEGORY_ID", extras.getStringExtra("quizCategoryId"))
                    .putExtra("CATEGORY_NAME", extras.getStringExtra("quizCategoryNameEn"))
                    .putExtra("CATEGORY_IMAGE_URL", extras.getStringExtra("quizCategoryImage"))
                    .putExtra("SELECTED_OPPONENT_ID", extras.getStringExtra("quizSenderUid"))
                    .putExtra("QUIZ_NOTIFICATION_ID", extras.getStringExtra("quizInvitationId"))
                    .putExtra("IS_FROM_NOTIFICATION", true);
        } else if (extras.getBooleanExtra("IS_FROM_VIDEO_UPLOADED", false)) {
            isFromVideoUploaded = true;
            uploadedContentId = extras.getStringExtra("UPLOADED_CONTENT_ID");
            mViewPager.setCurrentItem(Preferences.getViralStoriesTabPosition());
        } else if (contentId != null && extras.getBooleanExtra("isNotification", false)) {
            Class<?> detail = type.equals("app") || type.equals("cpl") ? AppsDetailActivityNew.class
                    : type.equals("little") ? LittleDealsDetailActivity.class
                    : type.equals("news") ? NewsDetailActivity.class
                    : type.equals("viral") ? ViralStoriesDetailActivity.class : CouponsAndDealsDetailActivity.class;
            return new Intent(this, detail).putExtra("isNotification", true).putExtra("contentId", contentId)
                    .putExtra("content_id", contentId).putExtra("isCPL", type.equals("cpl"))
                    .putExtra("incent", extras.getBooleanExtra("incent", false));
        }
        return null;
    }

    /** A container fragment fetches its content the first time its tab is shown. */
    private void loadTab(int position) {
        Fragment fragment = mTabAdapter.getItem(position);
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        mFab.hide();
        hideShowUgcFabButton(fragment instanceof SocialContainerFragment && SocialContainerFragment.isUGCTabOpened());
        if (fragment instanceof NewsTabContainerfragmentNew) {
            NewsTabContainerfragmentNew news = (NewsTabContainerfragmentNew) fragment;
            if (!news.isLoadDataCalled) news.loadNewsContents();
            else news.tabChanged();
        } else if (fragment instanceof MyAppsFragment) {
            MyAppsFragment apps = (MyAppsFragment) fragment;
            if (!apps.isLoadDataCalled || apps.needToReload) apps.loadMyApps();
        } else if (fragment instanceof SocialContainerFragment) {
            ((SocialContainerFragment) fragment).loadSocialData();
        } else if (fragment instanceof CouponsTabContainerFragment) {
            CouponsTabContainerFragment coupons = (CouponsTabContainerFragment) fragment;
            if (!coupons.isLoadDataCalled) coupons.loadCoupons();
        } else if (fragment instanceof LittleDealsFragment) {
            LittleDealsFragment deals = (LittleDealsFragment) fragment;
            if (!deals.isLoadDataCalled) deals.loadDeals();
        }
    }

    public static void selectAppTab() {
        if (instance != null) {
            instance.mViewPager.setCurrentItem(Preferences.getAppsTabPosition());
        }
    }

    public static void reloadApps() {
        if (DONApplication.getInstance().getMyAppsFragment() != null) {
            DONApplication.getInstance().getMyAppsFragment().reloadApps();
        }
    }

    public static void hideTitleBar() {
        if (instance != null) {
            instance.mToolbar.setVisibility(View.GONE);
            instance.findViewById(R.id.tabs).setVisibility(View.GONE);
        }
    }

    public static void showTitleBar() {
        if (instance != null) {
            instance.mToolbar.setVisibility(View.VISIBLE);
            instance.findViewById(R.id.tabs).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The news tab's button: on the user's own news tab it opens the category choice; it is
     * hidden while no category is chosen (the tab then shows its own picker).
     */
    public void showFabButton(String tabId, String title, boolean isServerCategory, boolean show) {
        if (show && !isServerCategory) {
            mFab.show();
        } else {
            mFab.hide();
        }
    }

    /** Shows the day's usage time, counted by UserSession. */
    public void changeTimer(long totalTimeMs) {
        long seconds = totalTimeMs / 1000;
        mTimerView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /** The options menu follows the stored profile. */
    public void updateDrawer() {
        supportInvalidateOptionsMenu();
    }

    /**
     * The popups, once a start: the day's next popup in turn (Preferences' popup order, set back
     * each day by UserSession): today's contest question first, which moves the order on when it
     * is done with, then one a start of those the splash data names; and over it, the winners.
     */
    public void showPopups() {
        if (mPopupsShown) {
            return;
        }
        mPopupsShown = true;
        final RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("language", Preferences.getNewsLanguage());
        if (!Preferences.getLocation().isEmpty()) params.add("location", Preferences.getLocation());
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Today's contest question until it is done with (taken part in, or none today), then the splash data's.
        if (Preferences.getPopupOrderNumber() > 0) {
            showSplashPopup();
            showWinners(client, params);
        } else if (isContestShown) {
            showWinners(client, params);
        } else client.get(null, "https://www.app-host.example/api/getContest.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Contest contest = DataParser.parseContest(response);
                Preferences.setIsContestToday(contest != null);
                if (isFinishing()) return;
                if (contest == null || contest.getIsParticipated() != 0) {
                    Preferences.setPopupOrderNumber(1);
                    showSplashPopup();
                    return;
                }
                isContestShown = true;
                Preferences.setContest_show_count(Preferences.getContest_show_count() + 1);
                startActivity(new Intent(MainActivity.this, "image".equalsIgnoreCase(contest.getType()) ? ContestTypeImageActivity.class : ContestTypeTextActivity.class).putExtra("contest", contest));
            }

            @Override
            public void onFinish() {
                // the winners come once the contest's answer is in, so they lie over its popup, whichever the server answers first
                showWinners(client, params);
            }
        });
    }

    /** Once a day the last contest's winners: the user's own win; the first time, with the lucky draw winners; else the announcement. */
    private void showWinners(final AsyncHttpClient client, final RequestParams params) {
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!today.equals(Preferences.getWinnerDialogShowDate())) {
            client.get(null, "https://www.app-host.example/api/contest_winner_annoucement.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    ArrayList<WinnersDetails> winners = DataParser.parseWinnersAnnouncement(response);
                    if (winners.isEmpty() || isFinishing()) return;
                    Preferences.setWinnerDialogShowDate(today);
                    DONApplication.LAST_CONTEST_ID = winners.get(0).getContestId();
                    final Intent intent = new Intent(MainActivity.this, WinnersActivity.class).putParcelableArrayListExtra("winners_list", winners);
                    for (WinnersDetails winner : winners) {
                        if (winner.getWinnersUid().equals("" + Preferences.getUserId(MainActivity.this))) {
                            startActivity(new Intent(MainActivity.this, WinnersActivitySingle.class).putExtra("USER_NAME", winner.getWinnersName())
                                    .putExtra("IMAGE_URL", winner.getWinnersImage()).putExtra("WINNING_AMOUNT", winner.getWining_amount()));
                            return;
                        }
                    }
                    if (DONApplication.LAST_CONTEST_ID.equals(Preferences.getLastContestId())) {
                        startActivity(intent);
                        return;
                    }
                    client.get(null, "https://www.app-host.example/api/winnerList.php", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            WinnersActivityMultiple.contestWinnersList = DataParser.parseContestWinnersList(response);
                            WinnersActivityMultiple.luckyDrawWinnersList = DataParser.parseLuckyDrawWinnersList(response);
                            if (isFinishing()) return;
                            startActivity(WinnersActivityMultiple.contestWinnersList.isEmpty() ? intent : new Intent(MainActivity.this, WinnersActivityMultiple.class));
                        }
                    });
                }
            });
        }
    }

    /** The popup of the splash data whose turn it is: an interstitial, a picture to download, then a lead offer's banner. */
    private void showSplashPopup() {
        String[] order = {"interstitial", "download", "cpl"};
        try {
            JSONObject popups = new JSONObject(Preferences.getSplashData()).getJSONObject("data").optJSONObject("popups");
            for (int i = Preferences.getPopupOrderNumber() - 1; popups != null && i < order.length; i++) {
                JSONObject popup = popups.optJSONObject(order[i]);
                if (popup == null) {
                    continue;
                }
                Preferences.setPopupOrderNumber(i + 2);
                if (i == 0) {
                    startActivity(new Intent(this, InterstitialActivity.class).putExtra("redirectUrl", popup.optString("redirectUrl"))
                            .putExtra("imageUrl", popup.optString("imageUrl")).putExtra("inApp", popup.optString("inApp")));
                } else if (i == 1) {
                    startActivity(new Intent(this, DownloadActivity.class).putExtra("url", popup.optString("url")));
                } else {
                    startActivity(new Intent(this, CplPopupActivity.class).putExtra("id", popup.optString("id"))
                            .putExtra("imageUrl", popup.optString("imageUrl")));
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the user was rewarded today, which decides the usage bonus and its reminders:
     * for the daily bonus when the user may choose it (uid at or below the cutoff), else for the
     * ticket.
     */
    public void checkUserAlreadyRewardedToday() {
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        boolean mayChooseDailyBonus;
        try {
            mayChooseDailyBonus = !Preferences.getChoiceBeforeThisUID().equals("0")
                    && Preferences.getUserId(this) <= Integer.parseInt(Preferences.getChoiceBeforeThisUID());
        } catch (NumberFormatException e) {
            mayChooseDailyBonus = false;
        }
        params.add("checkDailyBonus", mayChooseDailyBonus ? "1" : "0");
        new AsyncHttpClient(false, 80, 443).get(null, "https://www.app-host.example/api/isRewardedToday.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if ("200".equals(response.optString("response_code"))) {
                            Preferences.setIsUserRewardedTodayByDailyBonus(response.optBoolean("isRewardedToday"));
                        }
                    }
                });
    }

    public void updateAppVersionOnServer() {
        if (Preferences.getUserId(this) <= 0) {
            return;
        }
        final String appVersion;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("app_ver", appVersion);
        new AsyncHttpClient(false, 80, 443).get(null, "https://www.app-host.example/api/update_version_Details.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if ("200".equals(response.optString("response_code"))) {
                            Preferences.setCurrentAppVersion(appVersion);
                        }
                    }
                });
    }

    /** Reloads each tab that has loaded, e.g. once the device has its user id. */
    public void reloadAppData() {
        for (int i = 0; i < mTabAdapter.getCount(); i++) {
            Fragment fragment = mTabAdapter.getItem(i);
            if (fragment instanceof NewsTabContainerfragmentNew && ((NewsTabContainerfragmentNew) fragment).isLoadDataCalled) {
                ((NewsTabContainerfragmentNew) fragment).reloadNewsData();
            } else if (fragment instanceof MyAppsFragment && ((MyAppsFragment) fragment).isLoadDataCalled) {
                ((MyAppsFragment) fragment).reloadApps();
            } else if (fragment instanceof SocialContainerFragment && ((SocialContainerFragment) fragment).isLoadDataCalled) {
                ((SocialContainerFragment) fragment).reloadSocialData();
            } else if (fragment instanceof CouponsTabContainerFragment && ((CouponsTabContainerFragment) fragment).isLoadDataCalled) {
                ((CouponsTabContainerFragment) fragment).reloadTopSellingDeals();
            }
        }
    }

    /** Offers the content languages once, when none is chosen yet. */
    public void checkLanguageDialogOpened() {
        if (!Preferences.getNewsLanguage().isEmpty() || mLanguageDialog != null && mLanguageDialog.isShowing()) {
            return;
        }
        DONApplication.isLanguageDialogShow = false;
        final String[] names = {getString(R.string.language_en), getString(R.string.language_hi),
                getString(R.string.language_ta), getString(R.string.language_be)};
        final String[] codes = {"en", "hi", "ta", "be"};
        mLanguageDialog = new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.setNewsLanguage(codes[which]);
                DONApplication.getInstance().setAppLanguage();
                DONApplication.getInstance().notifyCategoryChanged(true);
            }
        }).show();
    }

    public void createLoyaltyBonusNotification() {
        new WiFiConnectedReceiver().createLoyaltyBonusNotification(this, "");
    }

    public void createTicketRewardNotification(String ticketsNumber) {
        new WiFiConnectedReceiver().createTicketRewardNotification(this, ticketsNumber);
    }

    /** Tells a guest who used the app long enough that registering would have earned the bonus. */
    public void createLocalNotificationForMissingReward() {
        String message = String.format(getString(R.string.reward_missing_message), Preferences.getRewardSessionAmount());
        Intent intent = new Intent(this, SplashActivity.class).putExtra("title", message);
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(getString(R.string.register_now))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());
    }

    /** Once today's usage bonus is earned, the timer shows the reward message instead of the time. */
    public void userRewardedChangeDialogMsg() {
        mTimerView.setText(Preferences.getRewardDisplayMessage());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The Offers tab's search opens the coupon search screen, which holds the search box.
        if (mTabAdapter.getItem(mViewPager.getCurrentItem()) instanceof CouponsTabContainerFragment) {
            getMenuInflater().inflate(R.menu.offers_search_menu, menu);
            menu.findItem(R.id.action_search).setActionView(null);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** The screens that no tab opens. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen = item.getItemId() == R.id.menu_wallet ? MyWalletActivity.class
                : item.getItemId() == R.id.menu_watch_earn ? EarningFromVideoActivity.class
                : item.getItemId() == R.id.menu_invite ? (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED ? InviteFriendsTabActivity.class : InviteFriendsActivity.class)
                : item.getItemId() == R.id.menu_chats ? ChatHistoryActivity.class
                : item.getItemId() == R.id.menu_notification_settings ? NotificationSettingActivity.class
                : item.getItemId() == R.id.menu_feedback ? FeedbackOptionsActivity.class
                : item.getItemId() == R.id.action_search ? SearchCouponsActivity.class
                : item.getItemId() == R.id.menu_flipkart || item.getItemId() == R.id.menu_snapdeal ? BrandOffersActivity.class
                : item.getItemId() == R.id.menu_contest || item.getItemId() == R.id.menu_lucky_draw ? ContestTimeActivity.class : null;
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(this, screen);
        if (screen == BrandOffersActivity.class) {
            intent.putExtra("name", item.getItemId() == R.id.menu_flipkart ? "Flipkart" : "Snapdeal");
        }
        startActivity(intent.putExtra("isLuckyDraw", item.getItemId() == R.id.menu_lucky_draw));
        return true;
    }

    /** Back to browsing with the device's id, as before registration; the re-login dialog follows. */
    public void logout() {
        Preferences.setUserRegistered(this, false);
        Preferences.setUserId(this, Preferences.getGcmUserId(this));
        Preferences.clearUserPreferences();
        updateDrawer();
    }

    /** The upload button and the fun feed's options show while the fun tab is open. */
    @Override
    public void hideShowUgcFabButton(Boolean isShow) {
        if (isShow && mTabAdapter.getItem(mViewPager.getCurrentItem()) instanceof SocialContainerFragment) {
            mUgcFab.show();
            mFunFeedOptions.setVisibility(View.VISIBLE);
            if (UgcFragment.event_hash_flag) showHashTagOption();
        } else {
            mUgcFab.hide();
            mFunFeedOptions.setVisibility(View.GONE);
            hideFunFeedFilterLayout();
        }
    }

    /** A post for the running hashtag campaign (MainActivity.currentHashTag). */
    @Override
    public void initiateHashTagUpload() {
        startActivity(new Intent(this, UploadFunnyContentActivity.class).putExtra("isHashTagUpload", true));
    }

    @Override
    public void showHashTagOption() {
        mHashTagView.setText(currentHashTag);
        mHashTagView.setVisibility(currentHashTag.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideShowFunFeedFilterLayout() {
        mFunFeedFilterLayout.setVisibility(mFunFeedFilterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideFunFeedFilterLayout() {
        mFunFeedFilterLayout.setVisibility(View.GONE);
    }

    @Override
    public void shiftTimer() {
        mTimerView.bringToFront();
    }
}
