/*
 * Hosts a swipeable strip of news sub-tabs and builds it from a category list fetched for the
 * current news language. loadNewsContents checks connectivity and calls getCategories, whose
 * success callback parses the categories and an optional state tab name, then handleTabsNow builds
 * the tab list and attaches it to the pager and tab strip. Selecting a page lazily loads or
 * reloads that tab's fragment, records an analytics event and updates the main activity's floating
 * button. The static items list and arr array are shared with the static scrollToTopNewsContent.
 * Registration with the application's notifier lists in onCreateView is undone in onDestroy.
 */
package com.alnonor.offers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.beans.Category;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.interfaces.TryAgain;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.subtabs.SubTabDetails;
import com.alnonor.offers.subtabs.SubTabLayout;
import com.alnonor.offers.subtabs.SubTabsAdapter;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both notifier interfaces so the application object can call back here when
 * connectivity returns, the news language changes or the try-again button is pressed.
 */
public class NewsTabContainerfragmentNew extends Fragment implements ICategoryChange,
        TryAgain {
    /**
     * One entry per category tab, holding its title and fragment; scrollToTopNewsContent looks
     * fragments up here by tab title.
     */
    public static JSONArray arr = new JSONArray();
    /**
     * Set by setNotificationCatIdAndName; an empty nCatId means no notification asked for a
     * particular tab.
     */
    String nCatName = "";
    String nCatId = "";
    /**
     * Index of the last selected page, kept across instance state and used by reloadNews and
     * tabChanged to refresh the floating button.
     */
    int mPosition =0;
    /**
     * Set as soon as loadNewsContents runs, even when the device is offline and nothing is
     * fetched.
     */
    public boolean isLoadDataCalled = false;
    private TextView mTryAgainBtn;
    private LinearLayout mNoInternetView;
    private LinearLayout mainView;
    ProgressBar mProgressBar;
    /**
     * Filled by handleResp; the state tab is added only when both tabName and stateNAme are
     * non-empty.
     */
    private String tabName = "";
    private String stateNAme = "";
    List<Category> mCategoriesList;
    private SubTabLayout slidingTabLayout;
    private ViewPager viewPager;
    SubTabsAdapter mSubTabsAdapter;
    /**
     * Tabs in page order, so a list index equals a pager position; static so
     * scrollToTopNewsContent can read it without an instance.
     */
    private static ArrayList<SubTabDetails> items;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_tab_container_fragment_new, container, false);
        DONApplication.getInstance().addNotifier(this);
        DONApplication.getInstance().addTryAgainNotifier(this);
        mNoInternetView = (LinearLayout) view.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) view.findViewById(R.id.try_again_btn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mainView = (LinearLayout) view.findViewById(R.id.main_container_view);
        slidingTabLayout = (SubTabLayout) view.findViewById(R.id.subTabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // A low limit while no tabs exist; handleTabsNow raises it to the tab count once the tabs
        // are built.
        viewPager.setOffscreenPageLimit(2);
        // A fresh list for each new view, so notifyInternetConnected sees zero tabs and fetches
        // again.
        items = new ArrayList<>();
        mNoInternetView.setVisibility(View.GONE);
        // The spinner stays visible until a fetch succeeds; getCategories hides it only on
        // success.
        mProgressBar.setVisibility(View.VISIBLE);
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts through the application rather than fetching directly, so every
                // registered try-again listener reacts.
                DONApplication.getInstance().notifyTryAgain();
            }
        });
        return view;
    }

    // The response holds "stateName,tabName"
    private void handleResp(String resp) {
        // Parsed only while the state news tab is enabled in preferences; otherwise both fields
        // keep their previous values. Example: "Kerala,Kerala News" gives stateNAme "Kerala" and
        // tabName "Kerala News". Text without a comma changes nothing, and any pieces after the
        // second are ignored.
        if (Preferences.getStateNewsTabStatus()) {
            if (resp.contains(",")) {
                tabName = resp.split(",")[1];
                stateNAme = resp.split(",")[0];
            }
        }
    }

    void getCategories() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The tab area is hidden while loading so an earlier tab strip is not shown alongside the
        // spinner.
        mainView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        // Concatenating with an empty string turns the user id into text for the request
        // parameters.
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // Location is sent only when preferences hold one; an empty value leaves the parameter
        // out.
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        // The port arguments are the standard HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, "https://www.newsapp.example/api/getAllCategoriesV2.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // The response can arrive after the fragment has left its activity;
                        // getString and the child fragment manager used later need it attached, so
                        // late replies are dropped.
                        if (isAdded()) {
                            mProgressBar.setVisibility(View.GONE);
                            mainView.setVisibility(View.VISIBLE);
                            try {
                                // The status is compared as text, ignoring case. Any other code
                                // leaves mCategoriesList unchanged, which is still null on a first
                                // load, so handleTabsNow then builds nothing.
                                if (response.getString("response_code").equalsIgnoreCase(
                                        "200")) {
                                    JSONObject jObj = response
                                            .getJSONObject("data");
                                    JSONArray jsonArray;
                                    // The language picks both the category array and the state tab
                                    // key: "hi" uses news_hi and tabname_hi, "ta" news_tamil and
                                    // tabname_ta, "be" news_bengali and tabname_be, anything else
                                    // news and tabname_en.
                                    String newsLanguage = Preferences.getNewsLanguage();
                                    if (newsLanguage.equals("hi")) {
                                        jsonArray = jObj.getJSONArray("news_hi");
                                        // A missing or unreadable tab name key is caught here, so
                                        // only the state tab is skipped and the categories are
                                        // still parsed.
                                        try {
                                            if (!response.getString("tabname_hi").equals("")) {
                                                handleResp(response.getString("tabname_hi"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (newsLanguage.equals("ta")) {
                                        jsonArray = jObj.getJSONArray("news_tamil");
                                        try {
                                            if (!response.getString("tabname_ta").equals("")) {
                                                handleResp(response.getString("tabname_ta"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (newsLanguage.equals("be")) {
                                        jsonArray = jObj.getJSONArray("news_bengali");
                                        try {
                                            if (!response.getString("tabname_be").equals("")) {
                                                handleResp(response.getString("tabname_be"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        jsonArray = jObj.getJSONArray("news");
                                        try {
                                            if (!response.getString("tabname_en").equals("")) {
                                                handleResp(response.getString("tabname_en"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Assigned only after the language array was read; an error
                                    // before this line keeps the previous list.
                                    mCategoriesList = DataParser.parseCategories(jsonArray);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a parse error; handleTabsNow returns early itself
                            // while mCategoriesList is null.
                            handleTabsNow();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        // A failure with either a JSON or a plain-text body shows the retry view.
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        mNoInternetView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void loadNewsContents() {
        try {
            isLoadDataCalled = true;
            // Offline, only the retry view is shown; pressing it or a later connectivity notice
            // starts the fetch.
            if (Utils.isNetworkAvailable(getActivity())) {
                mNoInternetView.setVisibility(View.GONE);
                getCategories();
            } else {
                mNoInternetView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleTabsNow() {
        // Needs parsed categories and an attached activity, because getString and the child
        // fragment manager are used below.
        if (mCategoriesList != null && getActivity() != null) {
            NewsFragment newsfRAG = new NewsFragment();
            TopNewsFragment topNewsFrag = new TopNewsFragment();
            String language = Preferences.getNewsLanguage();
            StateNewsFragment cityNewsFrag = new StateNewsFragment();
            SubTabDetails s;
            SubTabDetails s1;
            // The language picks only the localized titles. The fixed ids "1000" for My News and
            // "1001" for Top News are what setFabButton and the opening tab choice test for, and
            // they keep those tabs at positions 0 and 1.
            if (language.equals("be")) {
                s = new SubTabDetails(getString(R.string.my_news_be), "1000", newsfRAG);
                s1 = new SubTabDetails(getString(R.string.top_news_be), "1001", topNewsFrag);
                items.add(s);
                items.add(s1);
            } else if (language.equals("ta")) {
                s = new SubTabDetails(getString(R.string.my_news_ta), "1000", newsfRAG);
                s1 = new SubTabDetails(getString(R.string.top_news_ta), "1001", topNewsFrag);
                items.add(s);
                items.add(s1);
            } else if (language.equals("hi")) {
                s = new SubTabDetails(getString(R.string.my_news_hi), "1000", newsfRAG);
                s1 = new SubTabDetails(getString(R.string.top_news_hi), "1001", topNewsFrag);
                items.add(s);
                items.add(s1);
            } else {
                s = new SubTabDetails(getString(R.string.my_news_en), "1000", newsfRAG);
                s1 = new SubTabDetails(getString(R.string.top_news_en), "1001", topNewsFrag);
                SubTabDetails s2 = new SubTabDetails(getString(R.string.city_news), "1002", cityNewsFrag);
                items.add(s);
                items.add(s1);
            }
            // The state tab takes id "1002" and sits right after the two fixed tabs. With it and
            // three categories the order is 0 My News, 1 Top News, 2 state, 3 to 5 categories;
            // without it the categories start at 2.
            if (!tabName.equals("") && !stateNAme.equals("")) {
                SubTabDetails j1 = new SubTabDetails(tabName, "1002", cityNewsFrag);
                Preferences.setStateName(stateNAme);
                items.add(j1);
            }
            // Each category becomes its own CategoryWiseNewsFragment whose arguments carry the
            // category id and title; the category id doubles as the tab id, and the same fragment
            // is also recorded in arr under its title.
            for (int i = 0; i < mCategoriesList.size(); i++) {
                final CategoryWiseNewsFragment fragmentNext = new CategoryWiseNewsFragment(i);
                Bundle bundle = new Bundle();
                bundle.putString("catId", mCategoriesList.get(i).getCategoryId());
                bundle.putString("cat_title", mCategoriesList.get(i).getTitle());
                fragmentNext.setArguments(bundle);
                SubTabDetails ss = new SubTabDetails(mCategoriesList.get(i).getTitle(), mCategoriesList.get(i).getCategoryId(), fragmentNext);
                items.add(ss);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("title", mCategoriesList.get(i).getTitle());
                    obj.put("fragment", fragmentNext);
                    arr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Tabs are built from the child fragment manager because these pages are nested inside
            // this fragment; the tab strip is wired to the pager only after the adapter is set.
            mSubTabsAdapter = new SubTabsAdapter(getChildFragmentManager(), items);
            viewPager.setAdapter(mSubTabsAdapter);
            slidingTabLayout.setViewPager(viewPager);
            slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Stored first so reloadNews, tabChanged and saved state see the new page
                        // even if a later step throws.
                        mPosition = position;
                        SubTabDetails tab = items.get(position);
                        if (tab.getFragment() instanceof CategoryWiseNewsFragment) {
                            CategoryWiseNewsFragment frag = (CategoryWiseNewsFragment) tab.getFragment();
                            DONApplication.getInstance().trackEvent("News Tab", items.get(position).getTitle() + " Tab", "");
                            // A category tab fetches its data on its first visit and afterwards
                            // only reloads when it has flagged that it needs to.
                            if (!frag.isLoadDataCalled) {
                                frag.loadData();
                            } else if (frag.needToReload) {
                                frag.reloadNewsData();
                            }
                            DONApplication.getInstance().shiftTimerView();
                        } else if (tab.getFragment() instanceof NewsFragment) {
                            NewsFragment frag = (NewsFragment) tab.getFragment();
                            DONApplication.getInstance().trackEvent("News Tab", items.get(position).getTitle() + " Tab", "");
                            if (frag.needToReload) {
                                frag.reloadMyNews();
                            }
                            DONApplication.getInstance().shiftTimerView();
                        } else if (tab.getFragment() instanceof TopNewsFragment) {
                            TopNewsFragment frag = (TopNewsFragment) tab.getFragment();
                            DONApplication.getInstance().trackEvent("News Tab", items.get(position).getTitle() + " Tab", "");
                            if (frag.needToReload) {
                                frag.reloadTopNews();
                            }
                            DONApplication.getInstance().shiftTimerView();
                        } else if (tab.getFragment() instanceof StateNewsFragment) {
                            StateNewsFragment frag = (StateNewsFragment) tab.getFragment();
                            DONApplication.getInstance().trackEvent("State News Tab", items.get(position).getTitle() + " Tab", "");
                            if (frag.needToReload) {
                                frag.reloadStateNews();
                            }
                            DONApplication.getInstance().shiftTimerView();
                        }
                        // Updates the floating button for every kind of tab after any reload has
                        // started.
                        setFabButton(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Until the user has chosen news categories the pager opens on Top News at index 1;
            // otherwise it stays on index 0 and shows the button for that tab.
            if (!Preferences.isNewsCategoryAlreadySelected(getActivity())) {
                // scrollToTopNewsContent compares this title against a tab title to detect a
                // second tap on the same tab.
                DONApplication.lastClickedTabTitle = "Top News";
                viewPager.setCurrentItem(1);
            } else {
                DONApplication.lastClickedTabTitle = "My News";
                if (items.get(0).getId().equals("1000") && !Preferences.isNewsCategoryAlreadySelected(getActivity())) {
                    DONApplication.getInstance().getMainActivity().showFabButton(items.get(0).getId(), items.get(0).getTitle(), false, false);
                } else {
                    DONApplication.getInstance().getMainActivity().showFabButton(items.get(0).getId(), items.get(0).getTitle(), false, true);
                }
            }
            // Runs after the adapter is attached so a notification target can be matched against
            // the finished tab list.
            setNotificationScreen();
            // Keeps every tab's page alive, so methods called on the fragments stored in items
            // reach live pages.
            viewPager.setOffscreenPageLimit(items.size());
        }
    }

    @Override
    public void notifyInternetConnected() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNoInternetView.setVisibility(View.GONE);
            // Fetches only while no tabs exist, so a reconnect after a successful load does not
            // request the categories again.
            if (items.size() <= 0) {
                getCategories();
            }
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void newsLanguageChanged() {
        // Refetches on every language change, since the category array and tab titles both depend
        // on the language.
        getCategories();
    }

    @Override
    public void reloadNews() {
        // Only refreshes the floating button for the remembered page; the page content is not
        // reloaded here.
        setFabButton(mPosition);
    }

    @Override
    public void reloadCoupon() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setNeedToReload(boolean flag) {
    }

    @Override
    public void viewIncreased(String cid) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the application from calling back into a destroyed fragment.
        DONApplication.getInstance().removeTryAgainNotifier(this);
        DONApplication.getInstance().removeNotifier(this);
    }


    public void setNotificationCatIdAndName(String title, String id) {
        try {
            nCatName = title;
            nCatId = id;
            // "LiveTV", in any case, is replaced by the localized live TV label and id "1002", so
            // setNotificationScreen selects whichever tab holds that id. If getActivity is null
            // the lookup throws before nCatId is reassigned, so the passed id is kept.
            if (title.equalsIgnoreCase("LiveTV")) {
                nCatName = getActivity().getString(R.string.live_tv);
                nCatId = "1002";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Switches to the tab requested by a notification, if any
    private void setNotificationScreen() {
        // Runs 100 ms later on the calling thread's looper, after handleTabsNow has attached the
        // adapter.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!nCatId.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        // The first tab whose id matches is selected and the search stops; no
                        // match leaves the page as it is.
                        if (nCatId.equals(items.get(i).getId())) {
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }
            }
        }, 100);
    }


    public void setFabButton(int position) {
        if (items != null && items.size() >= position) {
            if (items.size() > 0) {
                // Ids outside the three fixed ones belong to category tabs and show the button
                // with both flags true.
                if (!items.get(position).getId().equals("1000") && !items.get(position).getId().equals("1001") && !items.get(position).getId().equals("1002")) {
                    DONApplication.getInstance().getMainActivity().showFabButton(items.get(position).getId(), items.get(position).getTitle(), true, true);
                } else if (items.get(position).getId().equals("1000") && !Preferences.isNewsCategoryAlreadySelected(getActivity())) {
                    DONApplication.getInstance().getMainActivity().showFabButton(items.get(position).getId(), items.get(position).getTitle(), false, false);
                } else {
                    DONApplication.getInstance().getMainActivity().showFabButton(items.get(position).getId(), items.get(position).getTitle(), false, true);
                }
                // Stored as "id/title", for example "1001/Top News".
                Preferences.setNewsTabIdAndTitle(items.get(position).getId() + "/" + items.get(position).getTitle());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the position is restored; the tabs themselves are rebuilt by a new fetch.
            mPosition = savedInstanceState.getInt("position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mPosition);
    }

    public void tabChanged() {
        setFabButton(mPosition);
    }

    public void adLoaded() {
        try {
            if (viewPager != null) {
                // Loads native ads into the neighbouring fixed tab: from Top News into the
                // fragment at index 0, from My News into the one at index 1. This depends on My
                // News and Top News keeping positions 0 and 1.
                int pos = viewPager.getCurrentItem();
                SubTabDetails tab = items.get(pos);
                if (tab.getFragment() instanceof TopNewsFragment) {
                    TopNewsFragment fragment = (TopNewsFragment) tab.getFragment();
                    try {
                        NewsFragment nfrag = (NewsFragment) items.get(0).getFragment();
                        nfrag.loadFacebookNativeAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (tab.getFragment() instanceof NewsFragment) {
                    NewsFragment fragment = (NewsFragment) tab.getFragment();
                    try {
                        TopNewsFragment nfrag = (TopNewsFragment) items.get(1).getFragment();
                        nfrag.loadFacebookNativeAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadNewsData() {
        try {
            if (viewPager != null) {
                // Reloads only the page now showing, and only when its fragment has flagged a
                // reload.
                int pos = viewPager.getCurrentItem();
                SubTabDetails tab = items.get(pos);
                if (tab.getFragment() instanceof CategoryWiseNewsFragment) {
                    CategoryWiseNewsFragment frag = (CategoryWiseNewsFragment) tab.getFragment();
                    if (frag.needToReload) {
                        frag.reloadNewsData();
                    }
                } else if (tab.getFragment() instanceof NewsFragment) {
                    NewsFragment frag = (NewsFragment) tab.getFragment();
                    if (frag.needToReload) {
                        frag.reloadMyNews();
                    }
                } else if (tab.getFragment() instanceof TopNewsFragment) {
                    TopNewsFragment frag = (TopNewsFragment) tab.getFragment();
                    if (frag.needToReload) {
                        frag.reloadTopNews();
                    }
                } else if (tab.getFragment() instanceof LiveTVListFragment) {
                    LiveTVListFragment frag = (LiveTVListFragment) tab.getFragment();
                    if (frag.needToReload) {
                        frag.reloadTVList();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as an empty tab list, relaunches MainActivity with CLEAR_TOP
            // and NEW_TASK, so activities above it are cleared.
            e.printStackTrace();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Scrolls a tab's list to the top only on a repeated tap. The first tap on "Sports" only
     * records the title; a second tap on the same index finds the title equal and scrolls that
     * tab. The title is recorded after every call.
     */
    public static void scrollToTopNewsContent(int _position) {
        try {
            SubTabDetails tab = items.get(_position);
            Log.e("scrollToTopNewsContent", "title " + tab.getTitle() + " " + DONApplication.lastClickedTabTitle);
            if (DONApplication.lastClickedTabTitle.equals(tab.getTitle())) {
                if (tab.getFragment() instanceof CategoryWiseNewsFragment) {
                    // Every arr entry with a matching title is scrolled, so a duplicate title
                    // affects each such category fragment.
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            if (arr.getJSONObject(i).getString("title").equals(tab.getTitle())) {
                                CategoryWiseNewsFragment frag = (CategoryWiseNewsFragment) arr.getJSONObject(i).get("fragment");
                                // A missing "recyclerView" key throws JSONException, which is
                                // caught per entry so the remaining entries are still checked.
                                frag.scrollRecyclerViewToTop((RecyclerView) arr.getJSONObject(i).get("recyclerView"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (tab.getFragment() instanceof TopNewsFragment) {
                    Log.e("scrollToTopNewsContent", "inside else if 1");
                    TopNewsFragment.scrollRecyclerViewToTop();
                } else if (tab.getFragment() instanceof NewsFragment) {
                    NewsFragment.scrollRecyclerViewToTop();
                } else if (tab.getFragment() instanceof StateNewsFragment) {
                    StateNewsFragment.scrollRecyclerViewToTop();
                }
            }

            // Recorded even when nothing was scrolled, so the next tap on this tab counts as a
            // repeat.
            DONApplication.lastClickedTabTitle = tab.getTitle();
        } catch (Exception e) {
            // An index outside the tab list, or an empty list, ends here and is only logged.
            Log.e("Exception", "inside catch " + e);
        }
    }
}
