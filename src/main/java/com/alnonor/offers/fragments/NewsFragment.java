/*
 * Shows a paged, pull-to-refresh list of news for the user's saved categories and language, or a
 * category and language picker when no category set is saved or the user is not registered.
 * onCreateView decides which view is visible; getNewsData fetches one page over HTTP, and the
 * flags isLoading, hasReachedEndOfRecord and isFromRefreshLayout decide whether a new load may
 * start and whether its rows replace or extend mNewsList. Native ads taken from DONApplication are
 * mapped to list indexes by loadFacebookNativeAds and spliced into mNewsList by placeAdOnPosition,
 * and noOfAdsInContentList takes them back out of the server start offset. The fragment registers
 * with DONApplication for category-change and try-again callbacks in onCreateView and unregisters
 * in onDestroy.
 */
package com.alnonor.offers.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.adapters.EndOfRecyclerItemIndicator;
import com.alnonor.offers.adapters.NewsRecyclerListViewAdapter;
import com.alnonor.offers.beans.Category;
import com.alnonor.offers.beans.NewsDetails;
import com.alnonor.offers.interfaces.ICategoryChange;
import com.alnonor.offers.interfaces.TryAgain;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;
import com.facebook.ads.NativeAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

/**
 * Implements ICategoryChange and TryAgain so DONApplication can call back into it through
 * reloadNews, newsLanguageChanged, notifyInternetConnected and setNeedToReload; reloadCoupon,
 * viewIncreased and refresh have empty bodies here.
 */
public class NewsFragment extends Fragment implements ICategoryChange,TryAgain {
    private LinearLayoutManager mLayoutManager;
    NewsRecyclerListViewAdapter mNewsAdapter;
    ArrayList<NewsDetails> mNewsList;
    /**
     * Static so the static scrollRecyclerViewToTop can reach it, which means it holds the recycler
     * of whichever instance ran onCreateView last.
     */
    private static RecyclerView mNewsRecycler;

    CardView mSelectCatLayout;
    TagFlowLayout language_flowlayout;
    TagFlowLayout category_flowlayout;
    private ProgressBar mCateProgressBar;
    /**
     * Categories of the current language only, in tag order: tag index i in category_flowlayout is
     * category mCategoriesList.get(i), which is how selections are turned back into ids.
     */
    List<Category> mCategoriesList;
    /**
     * Every category from the last successful getCategories response, across all languages, kept
     * so the language selector can refilter mCategoriesList without another request.
     */
    List<Category> mCategoriesListTemp;
    String[] mCategoriesListString;
    /**
     * Built by setUserSelectedCategories as ids each followed by a comma, for example "5,9,", and
     * sent and saved with the trailing comma cut off as "5,9".
     */
    String selectedCategoriesId="";
    LinearLayout mNoInternetView;
    RelativeLayout mNewsLayout;
    TextView mTryAgainBtn;
    /**
     * Static so the static clickSaveButton can tap it from outside; like mNewsRecycler it refers
     * to the last created view.
     */
    static Button buttonSave;

    SwipeRefreshLayout mSwipeRefreshLayout;
    View rootView;
    boolean isCategoryAlreadySelected = false;
    private ProgressBar progressBar;
    TextView textViewNoResultToShow;
    /**
     * Size of mNewsList, ads included, taken at the start of getNewsData before the footer row is
     * added; the success callback uses it to decide whether a last row must be removed and whether
     * to notify a range insert or a full change.
     */
    int newsListSize;
    /**
     * True from the first line of getNewsData until a success or failure callback resets it; the
     * scroll listener, pull-to-refresh and reloadMyNews will not start another load while it is
     * set.
     */
    boolean isLoading = false;
    /**
     * Set when the server answers 201, meaning no more rows; blocks scroll loads until
     * pull-to-refresh or reloadMyNews clears it.
     */
    boolean hasReachedEndOfRecord = false;
    /**
     * Marks a load that restarts from offset 0: no footer row or central spinner is shown, and on
     * success mNewsList and the ad state are cleared before the new rows go in.
     */
    boolean isFromRefreshLayout = false;
    /**
     * Public flag written through setNeedToReload and cleared as the first step of reloadMyNews.
     */
    public boolean needToReload = false;
    /**
     * Two ad layout values: element 0 is the one-based position of the first ad and element 1 the
     * gap between later ads. With the default {2,4} ads land at indexes 1, 5, 9 and so on;
     * onCreateView replaces it with DONApplication.nativeAdsPositionInList.
     */
    int[] adsIntexes = new int[] {2,4};
    /**
     * adsPosition is the next list index loadFacebookNativeAds will give an ad; adsPos is the
     * index in adsPositions of the next ad placeAdOnPosition is waiting to insert.
     */
    int adsPosition = 0,adsPos=0;
    /**
     * Target list index for the i-th ad in shuffled order, filled by loadFacebookNativeAds and
     * read by placeAdOnPosition through adsPos; slots never written stay 0.
     */
    int[] adsPositions = new int[1000];
    /**
     * Count of ad rows spliced into mNewsList, subtracted from the list size to get the server
     * start offset: 24 rows holding 4 ads ask for start 20.
     */
    int noOfAdsInContentList = 0;

    /**
     * List index to ad, the source placeAdOnPosition reads; when it is empty loadFacebookNativeAds
     * computes a fresh first position instead of continuing from adsPosition.
     */
    Map<Integer,NativeAd> adsMap = new HashMap<>();
    /**
     * When true, loadFacebookNativeAds places its first ad after the rows already in mNewsList
     * rather than from the top, and skips its own full adapter refresh.
     */
    boolean isFromScroll=false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up from this root, and it is returned at the end; the fields set
        // below are used by every later callback, so nothing else here may run before
        // onCreateView.
        rootView = inflater.inflate(R.layout.my_news_fragment, container, false);

        // Registration lets DONApplication call reloadNews, newsLanguageChanged and the try-again
        // path on this instance; both are undone in onDestroy.
        DONApplication.getInstance().addTryAgainNotifier(this);
        DONApplication.getInstance().addNotifier(this);

        // Replaces the default ad layout with the application's configured values before any ads
        // are mapped.
        adsIntexes = DONApplication.nativeAdsPositionInList;
        mNewsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textViewNoResultToShow = (TextView) rootView.findViewById(R.id.textViewNoResult);
        mNewsLayout = (RelativeLayout) rootView.findViewById(R.id.news_layout);
        mNewsList = new ArrayList<NewsDetails>();
        // setScrollBottomListener later casts this layout manager to LinearLayoutManager, so it
        // has to be set before that call.
        mNewsRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The adapter is built over mNewsList itself; the class changes that list in place and
        // then sends notify calls to this adapter, never to the animation wrappers.
        mNewsAdapter = new NewsRecyclerListViewAdapter(getActivity(), mNewsList, 1,"");


        mNewsRecycler.setItemAnimator(new FadeInAnimator());
        // The adapter is wrapped twice, first for alpha and then for scale entry animations, and
        // only the outer wrapper is handed to the recycler.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mNewsAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);

        mNewsRecycler.setAdapter(scaleAdapter);


        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        mCategoriesList = new ArrayList<Category>();

        DONApplication.getInstance().addNotifier(this);
        setScrollBottomListener();

        mSelectCatLayout = (CardView) rootView.findViewById(R.id.select_cat_layout);
        language_flowlayout = (TagFlowLayout) rootView.findViewById(R.id.language_flowlayout);
        category_flowlayout = (TagFlowLayout) rootView.findViewById(R.id.category_flowlayout);
        mCateProgressBar = (ProgressBar) rootView.findViewById(R.id.cat_progressBar);
        buttonSave = (Button)rootView.findViewById(R.id.buttonSave);
        mNoInternetView = (LinearLayout)rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn  = (TextView)rootView.findViewById(R.id.try_again_btn);



        // The news list is shown only when a category set is already saved and the user is
        // registered; in every other case the picker is shown and categories are requested.
        isCategoryAlreadySelected = Preferences.isNewsCategoryAlreadySelected(getActivity());
        if (isCategoryAlreadySelected && Preferences.isUserRegistered(getActivity())) {
            mNewsLayout.setVisibility(View.VISIBLE);
            mSelectCatLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Nothing is fetched while offline; the check further down then hides this layout in
            // favour of the no-internet view.
            if (Utils.isNetworkAvailable(getActivity())) {
                loadFacebookNativeAds();
                getNewsData();
            }
        } else {
            mNewsLayout.setVisibility(View.GONE);
            mSelectCatLayout.setVisibility(View.VISIBLE);
            mCateProgressBar.setVisibility(View.VISIBLE);
            // Requests the categories and wires the save button; the picker fills in when the
            // response arrives.
            selectCategoryForCoupons();
            setNewsRecyclerPaddingAndMargin();
        }


        // Runs after the branch above so that, when offline, the no-internet view replaces
        // whichever layout that branch chose.
        if(!Utils.isNetworkAvailable(getActivity())){

            mNoInternetView.setVisibility(View.VISIBLE);
            mNewsLayout.setVisibility(View.GONE);
            mSelectCatLayout.setVisibility(View.GONE);
        }else{
            mNoInternetView.setVisibility(View.GONE);
        }

        // Rereads the saved-category flag on each pull. When online, categories are saved and no
        // load is running, paging and ad counters are reset and getNewsData starts again from
        // offset 0; offline, the spinner is stopped at once. When a load is already running, its
        // own callback is left to stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isCategoryAlreadySelected = Preferences.isNewsCategoryAlreadySelected(getActivity());

                if (Utils.isNetworkAvailable(getActivity())) {
                    if (isCategoryAlreadySelected) {
                        if(!isLoading) {
                            hasReachedEndOfRecord = false;
                            isFromRefreshLayout = true;
                            adsPos = 0;
                            noOfAdsInContentList = 0;
                            getNewsData();
                            // A new scroll listener is installed so load-more starts over together
                            // with the list.
                            setScrollBottomListener();
                        }
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }



            }
        });

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The retry is handed to DONApplication.notifyTryAgain rather than reloading here;
                // this fragment registered through addTryAgainNotifier in onCreateView.
                DONApplication.getInstance().notifyTryAgain();

            }
        });


        String language_code_selected;

        // The language selector is shown only when the supported-language preference holds more
        // than one comma-separated name; the null check comes first so contains is never called on
        // null.
        if(Preferences.getSupportedContentLanguage()!=null && Preferences.getSupportedContentLanguage().contains(",")) {
            language_flowlayout.setVisibility(View.VISIBLE);

            // Labels are added in the fixed order English, Hindi, Tamil, Telugu, Bengali, each
            // with a trailing comma that split drops. Tag positions are matched elsewhere against
            // the preference's own split order, so the two orders are expected to agree.
            final StringBuilder supportedContentLanguage = new StringBuilder(5);

            if (Preferences.getSupportedContentLanguage().contains("English")) {
                supportedContentLanguage.append(getResources().getString(R.string.language_en) + ",");
            }
            if (Preferences.getSupportedContentLanguage().contains("Hindi")) {
                supportedContentLanguage.append(getResources().getString(R.string.language_hi) + ",");
            }
            if (Preferences.getSupportedContentLanguage().contains("Tamil")) {
                supportedContentLanguage.append(getResources().getString(R.string.language_ta) + ",");
            }
            if (Preferences.getSupportedContentLanguage().contains("Telugu")) {
                supportedContentLanguage.append(getResources().getString(R.string.language_te) + ",");
            }
            if (Preferences.getSupportedContentLanguage().contains("Bengali")) {
                supportedContentLanguage.append(getResources().getString(R.string.language_be) + ",");
            }



            final String[] languages = supportedContentLanguage.toString().split(",");

            final LayoutInflater mInflater_language = LayoutInflater.from(getActivity());

            // Each tag is a TextView inflated from R.layout.textview and attached to
            // language_flowlayout only through the returned view.
            final TagAdapter<String> mAdapterLanguage = new TagAdapter<String>(languages) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater_language.inflate(R.layout.textview,
                            language_flowlayout, false);
                    tv.setText(s);
                    return tv;
                }
            };
            language_flowlayout.setAdapter(mAdapterLanguage);


            // Turns the stored two-letter code into the lowercase name used in the preference
            // list; any code other than be, ta or hi, te included, is treated as english.
            if (Preferences.getNewsLanguage().equals("be")) {
                language_code_selected = "bengali";
            } else if (Preferences.getNewsLanguage().equals("ta")) {
                language_code_selected = "tamil";
            } else if (Preferences.getNewsLanguage().equals("hi")) {
                language_code_selected = "hindi";
            } else {
                language_code_selected = "english";
            }



            // Finds that name in the preference list case-insensitively, the last match winning
            // and 0 kept when none matches. With "English,Hindi,Tamil" and code ta the Tamil tag,
            // position 2, is preselected.
            int language_code_selected_position = 0;
            String[] SupportedContentLanguage = Preferences.getSupportedContentLanguage().split(",");
            for (int i = 0; i < SupportedContentLanguage.length; i++) {

                if (SupportedContentLanguage[i].equalsIgnoreCase(language_code_selected)) {
                    language_code_selected_position = i;
                }
            }

            mAdapterLanguage.setSelectedList(new int[]{language_code_selected_position});


            // On each tag change mCategoriesList is refilled from mCategoriesListTemp with only
            // the chosen language's categories, then the category tags are redrawn. The language
            // itself is not saved here; setUserSelectedCategories reads the tag selection when the
            // user saves.
            language_flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    if (mCategoriesList != null) {
                        mCategoriesList.clear();
                        String selectedLanguage = "";
                        // The name is read from the preference list, not from the tag labels, so
                        // the index has to mean the same language in both.
                        String[] languages = Preferences.getSupportedContentLanguage().split(",");
                        // The selection is tested through its string form, so the highest index
                        // from 4 down to 0 wins. contains("") is always true, so an empty
                        // selection falls back to index 0.
                        if (selectPosSet.toString().contains("4")) {
                            selectedLanguage = languages[4];
                        } else if (selectPosSet.toString().contains("3")) {
                            selectedLanguage = languages[3];
                        } else if (selectPosSet.toString().contains("2")) {
                            selectedLanguage = languages[2];
                        } else if (selectPosSet.toString().contains("1")) {
                            selectedLanguage = languages[1];
                        } else if (selectPosSet.toString().contains("0") || selectPosSet.toString().contains("")) {
                            selectedLanguage = languages[0];
                        }

                        // Names are compared case-insensitively and each maps to the two-letter
                        // code stored on each Category: bengali to be, tamil to ta, hindi to hi,
                        // english to en.
                        if (selectedLanguage.equalsIgnoreCase("bengali")) {

                            if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                    if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("be")) {
                                        mCategoriesList.add(mCategoriesListTemp.get(i));
                                    }
                                }
                            }
                        } else if (selectedLanguage.equalsIgnoreCase("tamil")) {
                            if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                    if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("ta")) {
                                        mCategoriesList.add(mCategoriesListTemp.get(i));
                                    }
                                }
                            }
                        } else if (selectedLanguage.equalsIgnoreCase("hindi")) {
                            if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                    if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("hi")) {
                                        mCategoriesList.add(mCategoriesListTemp.get(i));
                                    }
                                }
                            }
                        } else if (selectedLanguage.equalsIgnoreCase("english") || selectedLanguage.equalsIgnoreCase("")) {
                            if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                    if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("en")) {
                                        mCategoriesList.add(mCategoriesListTemp.get(i));
                                    }
                                }
                            }
                        }

                    }
                    // Called even when mCategoriesList is null, because showNewsCategories does
                    // its own null check.
                    showNewsCategories();
                }
            });
        }else {
            language_flowlayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    public void reloadMyNews(){
        needToReload = false;
        // The spinner is shown before any check; the offline branch turns it straight off.
        mSwipeRefreshLayout.setRefreshing(true);
        isCategoryAlreadySelected = Preferences.isNewsCategoryAlreadySelected(getActivity());

        // Same reset-and-reload steps as pull-to-refresh, so a reload requested from outside
        // behaves exactly like a user pull.
        if (Utils.isNetworkAvailable(getActivity())) {
            if (isCategoryAlreadySelected) {
                if(!isLoading) {
                    hasReachedEndOfRecord = false;
                    isFromRefreshLayout = true;
                    adsPos = 0;
                    noOfAdsInContentList = 0;
                    getNewsData();
                    setScrollBottomListener();
                }
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    //Set ScrollListener for load more and loading footer
    void setScrollBottomListener(){
        // Reads back the layout manager set in onCreateView and passes it to a new
        // EndOfRecyclerItemIndicator. setOnScrollListener keeps a single listener, so each call
        // replaces the one before rather than adding to it.
        mLayoutManager = (LinearLayoutManager) mNewsRecycler.getLayoutManager();
        mNewsRecycler.setLayoutManager(mLayoutManager);
        mNewsRecycler.setOnScrollListener(new EndOfRecyclerItemIndicator(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Load-more runs only when online, idle, not at the end and with at least one row;
                // the first page comes from onCreateView, refresh or reloadNews instead. isLoading
                // is set here before getNewsData sets it again, so a second scroll event cannot
                // slip in.
                if (Utils.isNetworkAvailable(getActivity()) && !isLoading && !hasReachedEndOfRecord && mNewsList.size() > 0) {
                    isLoading = true;
                    getNewsData();
                }

            }
        });
    }


    private void selectCategoryForCoupons() {

        try {
            // Asynchronous; the click listener below is wired at once and does not wait for the
            // categories.
            getCategories("https://www.newsapp.example/api/getAllCategoriesV2.php");


            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Saving needs a registered user; otherwise a dialog offers to open
                    // RegistrationActivity and nothing is sent.
                    if(!Preferences.isUserRegistered(getActivity())){
                      loginDialog();
                    }else{
                        try {
                            Set<Integer> selectedCategories = category_flowlayout.getSelectedList();
                            Set<Integer> selectedLanguage = language_flowlayout.getSelectedList();
                            // At least one language tag and one category tag must be selected;
                            // this also keeps setUserSelectedCategories from building an empty id
                            // string.
                            if (selectedLanguage.size() == 0) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.select_atleast_one_language), Toast.LENGTH_SHORT).show();

                            } else if (selectedCategories.size() == 0) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.select_atleast_one_category), Toast.LENGTH_SHORT).show();

                            } else {
                                setUserSelectedCategories();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            // Recorded each time the picker is set up, whether from onCreateView, reloadNews or an
            // empty 201 answer in getNewsData.
            DONApplication.getInstance().trackEvent("News Tab", "My News Tab", "Not Set");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    void loginDialog() {
       try {
           // The whole dialog build sits in a try block, so a failure such as a missing activity
           // is only logged.
           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
           builder.setMessage(R.string.login_warning_msg)
                   .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                               // The positive button opens RegistrationActivity; both buttons
                               // dismiss the dialog themselves.
                               Intent intent = new Intent(getActivity(), RegistrationActivity.class);
                               startActivity(intent);
                               dialog.dismiss();
                           }
                   }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   // User cancelled the dialog
                   dialog.dismiss();
               }
           });

           builder.show();
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    private void setUserSelectedCategories() {
        selectedCategoriesId = "";

        // Tag index i is category i, so the selected set {0,2} over ids 5, 8, 9 builds "5,9,".
        for (int i = 0; i < mCategoriesList.size(); i++) {
            if (category_flowlayout.getSelectedList().contains(i)) {
                selectedCategoriesId = selectedCategoriesId + mCategoriesList.get(i).getCategoryId() + ",";
            }
        }

        RequestParams params = new RequestParams();
        int uid =  Preferences.getUserId(getActivity());
        params.add("uid", "" + uid);
        params.add("category_for", "news");
        // The trailing comma is cut with substring; with no selection the string is empty and this
        // would throw, which the checks in the save listener prevent.
        params.add("categories", "" + selectedCategoriesId.substring(0, selectedCategoriesId.length() - 1));
        // Sends the stored language code, not the tag just chosen; the stored code changes only
        // after a 200 answer below.
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        // Location is sent only when non-empty, the same rule getNewsData and getCategories
        // follow.
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        // loopj constructor arguments: no workaround for missing HTTP responses, port 80 for http
        // and 443 for https; a 10 second timeout is set next.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(10000);
        client.get(null, "https://www.newsapp.example/api/setUserPreferences.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // The answer may arrive after the fragment has left its activity, when getActivity
                // would be null, so nothing is done unless it is still added.
                if (isAdded()) {
                    try {

                        // Answer codes: 201 means not saved and only shows a toast, 200 saves the
                        // flag and ids and switches to the news layout, 205 asks the user to log
                        // in again.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            Toast.makeText(getActivity(), R.string.categories_not_saved, Toast.LENGTH_SHORT).show();
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            // Saving the flag and ids here is what lets onCreateView, reloadNews
                            // and getNewsData show the list from now on.
                            Preferences.setNewsCategorySelected(getActivity(), true);
                            Preferences.setNewsCategories(getActivity(), selectedCategoriesId.substring(0, selectedCategoriesId.length() - 1));
                            mNewsLayout.setVisibility(View.VISIBLE);
                            mSelectCatLayout.setVisibility(View.GONE);


                            progressBar.setVisibility(View.VISIBLE);
                            if (Utils.isNetworkAvailable(getActivity())) {

                                String language_code_selected_api="";
                                if(Preferences.getSupportedContentLanguage()!=null && Preferences.getSupportedContentLanguage().contains(",")) {

                                    // Takes the name of the selected language tag by matching tag
                                    // indexes to the preference list; with several selected the
                                    // last wins, and with none the name stays empty and none of
                                    // the branches below runs.
                                    final String language[] = Preferences.getSupportedContentLanguage().split(",");
                                    for (int i = 0; i < language.length; i++) {
                                        if (language_flowlayout.getSelectedList().contains(i)) {
                                            language_code_selected_api = language[i];
                                        }
                                    }

                                    // Same language reloads in place, a different one restarts the main screen
                                    if (Preferences.getNewsLanguage().equals("en")) {
                                        // Example: stored code en with the English tag reloads in
                                        // place through getContentData, while picking the Hindi
                                        // tag writes hi and then restarts through
                                        // furtherProcessing. No branch covers Telugu, and a stored
                                        // code outside en, hi, ta and be runs no branch.
                                        if (language_code_selected_api.equalsIgnoreCase("english")) {
                                            Preferences.setNewsLanguage("en");
                                            getContentData("English");
                                        } else if (language_code_selected_api.equalsIgnoreCase("hindi")) {
                                            Preferences.setNewsLanguage("hi");
                                            furtherProcessing("Hindi");
                                        } else if (language_code_selected_api.equalsIgnoreCase("tamil")) {
                                            Preferences.setNewsLanguage("ta");
                                            furtherProcessing("Tamil");
                                        } else if (language_code_selected_api.equalsIgnoreCase("bengali")) {
                                            Preferences.setNewsLanguage("be");
                                            furtherProcessing("Bengali");
                                        }

                                    } else if (Preferences.getNewsLanguage().equals("hi")) {
                                        if (language_code_selected_api.equalsIgnoreCase("english")) {
                                            Preferences.setNewsLanguage("en");
                                            furtherProcessing("English");
                                        } else if (language_code_selected_api.equalsIgnoreCase("hindi")) {
                                            Preferences.setNewsLanguage("hi");
                                            getContentData("Hindi");
                                        } else if (language_code_selected_api.equalsIgnoreCase("tamil")) {
                                            Preferences.setNewsLanguage("ta");
                                            furtherProcessing("Tamil");
                                        } else if (language_code_selected_api.equalsIgnoreCase("bengali")) {
                                            Preferences.setNewsLanguage("be");
                                            furtherProcessing("Bengali");
                                        }

                                    } else if (Preferences.getNewsLanguage().equals("ta")) {
                                        if (language_code_selected_api.equalsIgnoreCase("english")) {
                                            Preferences.setNewsLanguage("en");
                                            furtherProcessing("English");
                                        } else if (language_code_selected_api.equalsIgnoreCase("hindi")) {
                                            Preferences.setNewsLanguage("hi");
                                            furtherProcessing("Hindi");
                                        } else if (language_code_selected_api.equalsIgnoreCase("tamil")) {
                                            Preferences.setNewsLanguage("ta");
                                            getContentData("Tamil");
                                        } else if (language_code_selected_api.equalsIgnoreCase("bengali")) {
                                            Preferences.setNewsLanguage("be");
                                            furtherProcessing("Bengali");
                                        }

                                    } else if (Preferences.getNewsLanguage().equals("be")) {
                                        if (language_code_selected_api.equalsIgnoreCase("english")) {
                                            Preferences.setNewsLanguage("en");
                                            furtherProcessing("English");
                                        } else if (language_code_selected_api.equalsIgnoreCase("hindi")) {
                                            Preferences.setNewsLanguage("hi");
                                            furtherProcessing("Hindi");
                                        } else if (language_code_selected_api.equalsIgnoreCase("tamil")) {
                                            Preferences.setNewsLanguage("ta");
                                            furtherProcessing("Tamil");
                                        } else if (language_code_selected_api.equalsIgnoreCase("bengali")) {
                                            Preferences.setNewsLanguage("be");
                                            getContentData("Bengali");
                                        }

                                    }

                                }

                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                            }

                            // Logged after either path, once the new language code has been
                            // stored.
                            DONApplication.getInstance().trackEvent("Set News Preferences", "My News", Utils.getNewsCategoryName());

                            } else if (response.getString("response_code").equalsIgnoreCase("205")) {

                                        // A 205 answer only opens the re-login dialog; the
                                        // categories are not saved.
                                        Utils.showReLoginDialog(getActivity());
                                    }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure nothing is shown to the user and the picker stays open.
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });

    }

    private void getContentData(String language) {

        try {
            // Analytics failure is caught so it cannot stop the reload below.
            DONApplication.getInstance().trackEvent("News Language Selection", "Edit My News", language);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reloads without the refresh flag; since onCreateView and the language filter left the
        // list empty, newsListSize is 0 and the start offset is the ad counter, 0 after setup.
        getNewsData();
        // The Handler is bound to the calling thread's looper and posts the application
        // notifications 500 ms later, after getNewsData has already sent its request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DONApplication.getInstance().notifyDataLoaded();
                DONApplication.getInstance().getMainActivity().showFabButton("","",false,true);
            }
        },500);

    }

    private void furtherProcessing(String language) {
        try {
            DONApplication.getInstance().trackEvent("News Language Selection", "Edit My News", language);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Restarts MainActivity with NEW_TASK and CLEAR_TOP and the goToParticularTab extra so the
        // screens are rebuilt under the language code the caller has just stored.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("goToParticularTab", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    private void setNewsRecyclerPaddingAndMargin() {
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels rounding to nearest: 4 dp at density 2.0 gives 8.5, truncated to
        // 8.
        int mPadding = (int) (4 * scale + 0.5f);
        int margin = (int) (3 * scale + 0.5f);
        if (Build.VERSION.SDK_INT < 21) {
        }
    }

    public void getNewsData() {
        // Set before anything else so scroll and refresh cannot start a second load while this
        // request is being built or in flight.
        isLoading = true;
        try {
            // Snapshot taken before the footer row is added, so the start offset below does not
            // count that row.
            newsListSize = mNewsList.size();
            // A refresh shows the swipe spinner instead, so neither the central spinner nor the
            // footer row is added.
            if(!isFromRefreshLayout){
                if(newsListSize <= 0){
                    progressBar.setVisibility(View.VISIBLE);
                }else {
                    // A null entry is appended as the loading-footer row and is taken off again in
                    // the callbacks.
                    mNewsList.add(null);
                    mNewsAdapter.notifyItemInserted(mNewsList.size() - 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i("News-------------", "getNewsData");
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        if (isFromRefreshLayout) {
            // Example of the paged branch: 24 rows including 4 ads gives start 20; a refresh
            // always asks from 0.
            params.add("start", "" + 0);
        } else {
            params.add("start", "" + (newsListSize - noOfAdsInContentList));
        }
        params.add("count", "" + Preferences.getListItemVisibleCount());
        // The comma-separated id list saved by setUserSelectedCategories after a 200 answer.
        params.add("category_id", Preferences.getNewsCategories(getActivity()));
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        String api = "https://www.newsapp.example/api/getMyNews.php";

        client.setTimeout(10000);
        client.get(null, api, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Nothing is touched once the fragment is no longer added, since getActivity and
                // the views may be gone.
                if (isAdded()) {
                    // URL-decode the response for non-English news
                    if(Preferences.getNewsLanguage().equals("hi") || Preferences.getNewsLanguage().equals("ta") || Preferences.getNewsLanguage().equals("be")){
                        try {
                            // The whole JSON text is URL-decoded and parsed again; if either step
                            // throws, the original response is used. URLDecoder also turns each
                            // '+' into a space.
                            String utfEncode=URLDecoder.decode(response.toString(),"UTF-8");

                            JSONObject obj = new JSONObject(utfEncode);
                            response=obj;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    progressBar.setVisibility(View.GONE);
                    try {
                        // When the request began with a non-empty list the last row is removed;
                        // for a paged load that row is the null footer appended above.
                        if(newsListSize > 0) {
                            mNewsList.remove(mNewsList.size() - 1);
                            mNewsAdapter.notifyItemRemoved(mNewsList.size());
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 201 means no more rows. With rows already shown only the end flag is
                        // set; with none, the saved flag is cleared and the picker comes back.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            hasReachedEndOfRecord = true;
                            if(mNewsList.size()<=0) {
                                mNewsLayout.setVisibility(View.GONE);
                                mSelectCatLayout.setVisibility(View.VISIBLE);
                                // Clearing the flag means the next onCreateView or reloadNews
                                // opens the picker instead of loading news.
                                Preferences.setNewsCategorySelected(getActivity(), false);
                                selectCategoryForCoupons();

                                // The title follows the stored language code, English by default,
                                // and is passed to showFabButton together with the value "1000".
                                String title = getString(R.string.my_news_en);

                                if (Preferences.getNewsLanguage().equals("be")) {
                                    title = getString(R.string.my_news_be);
                                }else if (Preferences.getNewsLanguage().equals("ta")) {
                                    title = getString(R.string.my_news_ta);
                                }else if (Preferences.getNewsLanguage().equals("hi")) {
                                    title = getString(R.string.my_news_hi);
                                }

                                DONApplication.getInstance().getMainActivity().showFabButton("1000",title,false,false);
                                try {
                                    Handler handler = new Handler();
                                    // The toast is posted one second later and wrapped in its own
                                    // try block, since getContext may be null by then.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Toast.makeText(getContext(),"No Result for Selected Categories.",Toast.LENGTH_LONG).show();
                                            }catch (Exception e){e.printStackTrace();
                                            }
                                        }
                                    },1000);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {

                            textViewNoResultToShow.setVisibility(View.GONE);

                            // A refresh replaces the list: rows, ad map and counters are cleared
                            // and ads are mapped again from the top while mNewsList is still
                            // empty, so they land at their configured indexes once the new rows
                            // are added.
                            if(isFromRefreshLayout){
                                mNewsList.clear();
                                adsMap.clear();
                                adsPos = 0;
                                noOfAdsInContentList = 0;
                                isFromScroll = false;
                                loadFacebookNativeAds();
                            }
                            // When ads are enabled but the map is still empty, as when none were
                            // available at an earlier load, ads are mapped again starting after
                            // the rows already shown.
                            if(DONApplication.isFBNativeAdsInListShow) {
                                if(adsMap.size() > 0){}else{
                                    isFromScroll = true;
                                    loadFacebookNativeAds();
                                }
                            }
                            // Recorded before appending so the range notify below starts at the
                            // first new row.
                            int insertStart = mNewsList.size();
                            mNewsList.addAll(DataParser.parseNewsDatas(response,Preferences.getNewsLanguage()));
                            if(DONApplication.isFBNativeAdsInListShow) {
                                // Rebuilds mNewsList with ads at the mapped indexes now reached by
                                // the new rows.
                                placeAdOnPosition(null);
                            }
                            setScrollBottomListener();
                            // A paged load notifies only the appended range; the first page or a
                            // refresh redraws everything.
                            if (newsListSize != 0 && !isFromRefreshLayout) {
                                mNewsAdapter.notifyItemRangeInserted(insertStart, mNewsList.size() - insertStart);
                            } else {
                                mNewsAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // State is reset only here in the added branch, after the rows are in, so a
                    // scroll during parsing cannot start an overlapping load.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    // Called after every handled answer, whatever its code.
                    DONApplication.getInstance().shiftTimerView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    // Drops the null footer row added for a paged load. isLoading is
                    // cleared so scrolling can try again.
                    if (mNewsList.size() > 0 && mNewsList.get(mNewsList.size() - 1) == null) {
                        mNewsList.remove(mNewsList.size() - 1);
                        mNewsAdapter.notifyItemRemoved(mNewsList.size());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    if (mNewsList.size() > 0 && mNewsList.get(mNewsList.size() - 1) == null) {
                        mNewsList.remove(mNewsList.size() - 1);
                        mNewsAdapter.notifyItemRemoved(mNewsList.size());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFromRefreshLayout = false;
                    if (mNewsList.size() > 0 && mNewsList.get(mNewsList.size() - 1) == null) {
                        mNewsList.remove(mNewsList.size() - 1);
                        mNewsAdapter.notifyItemRemoved(mNewsList.size());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    void getCategories(String api) {

        // Cleared at once so a stale list cannot be redrawn while the request is in flight.
        if (mCategoriesList != null) {
            mCategoriesList.clear();
        }
        mCateProgressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(getActivity()));
        params.add("language", Preferences.getNewsLanguage());
        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }
        Log.i("News-------------", "GET_TOP_NEWS_DATA");

        // Unlike the other two requests no timeout is set, so the library default applies.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.get(null, api, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (isAdded()) {
                    try {
                        // 201 only hides the progress bar; 200 parses the data object into
                        // mCategoriesListTemp and filters it by the stored language code.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            mCateProgressBar.setVisibility(View.GONE);
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            JSONObject jObj = response.getJSONObject("data");

                            String language_code = Preferences.getNewsLanguage();
                            // Every language is kept here so the language selector can refilter
                            // without another request.
                            mCategoriesListTemp = DataParser.parseCategoriesBoth(jObj);


                            if (mCategoriesList != null) {
                                mCategoriesList.clear();

                                // Only the codes hi, en, ta and be are handled; any other stored
                                // code, te included, leaves mCategoriesList empty.
                                if (language_code.equals("hi")) {

                                    if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                        for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                            if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("hi")) {
                                                mCategoriesList.add(mCategoriesListTemp.get(i));
                                            }
                                        }
                                    }
                                } else if (language_code.equals("en")) {
                                    if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                        for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                            if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("en")) {
                                                mCategoriesList.add(mCategoriesListTemp.get(i));
                                            }
                                        }
                                    }
                                } else if (language_code.equals("ta")) {
                                    if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                        for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                            if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("ta")) {
                                                mCategoriesList.add(mCategoriesListTemp.get(i));
                                            }
                                        }
                                    }
                                } else if (language_code.equals("be")) {
                                    if (mCategoriesListTemp != null && mCategoriesListTemp.size() > 0) {
                                        for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                            if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("be")) {
                                                mCategoriesList.add(mCategoriesListTemp.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            mCateProgressBar.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after either code, and after a JSON error inside the try, so the tags
                    // always match the current mCategoriesList.
                    showNewsCategories();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The no-internet view replaces the picker only when no categories are held, so
                // earlier categories stay usable after a failed retry.
                if (mCategoriesList == null || mCategoriesList.size() <= 0) {
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mNewsLayout.setVisibility(View.GONE);
                    mSelectCatLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // The text-body overload also hides the category progress bar before the same
                // check.
                mCateProgressBar.setVisibility(View.GONE);
                if (mCategoriesList == null || mCategoriesList.size() <= 0) {
                    mNoInternetView.setVisibility(View.VISIBLE);
                    mNewsLayout.setVisibility(View.GONE);
                    mSelectCatLayout.setVisibility(View.GONE);

                }
            }
        });
    }



    private void showNewsCategories() {
        if (mCategoriesList != null ) {
            // Titles are kept in mCategoriesList order so a tag index maps back to a category.
            mCategoriesListString = new String[mCategoriesList.size()];
            for (int i = 0; i < mCategoriesList.size(); i++) {
                mCategoriesListString[i] = mCategoriesList.get(i).getTitle();
            }

            final LayoutInflater mInflater = LayoutInflater.from(getActivity());

            final TagAdapter<String> mAdapter = new TagAdapter<String>(mCategoriesListString) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.textview,
                            category_flowlayout, false);
                    tv.setText(s);
                    return tv;
                }
            };
            category_flowlayout.setAdapter(mAdapter);


            // The saved ids are wrapped in commas so each id matches whole: saved "3,12" becomes
            // ",3,12,", which contains ",12," but not ",2," or ",1,".
            String categoryId = Preferences.getNewsCategories(getActivity());

            Set<Integer> set = new HashSet<Integer>();
            for (int i = 0; i < mCategoriesList.size(); i++) {
                if (("," + categoryId + ",").contains("," + mCategoriesList.get(i).getCategoryId() + ",")) {
                    set.add(i);
                }
            }
            // Preselects the saved categories; with nothing saved the set is empty and no tag is
            // selected.
            mAdapter.setSelectedList(set);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops DONApplication from calling back into a destroyed fragment.
        DONApplication.getInstance().removeNotifier(this);
        DONApplication.getInstance().removeTryAgainNotifier(this);
    }

    @Override
    public void reloadNews() {

        // Offline, only the no-internet view is shown and the list is kept.
        if(!Utils.isNetworkAvailable(getActivity())){

            mNoInternetView.setVisibility(View.VISIBLE);
            mNewsLayout.setVisibility(View.GONE);
            mSelectCatLayout.setVisibility(View.GONE);
        }else {
            // Clears the rows but not adsMap; only the ad counters are reset below.
            mNewsList.clear();
            mNewsAdapter.notifyDataSetChanged();

            isCategoryAlreadySelected = Preferences.isNewsCategoryAlreadySelected(getActivity());
            if (isCategoryAlreadySelected) {

                mNewsLayout.setVisibility(View.VISIBLE);
                mSelectCatLayout.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                // With the list just cleared, getNewsData sees size 0, shows the central spinner
                // and asks from start 0.
                if (Utils.isNetworkAvailable(getActivity())) {
                    adsPos = 0;
                    noOfAdsInContentList = 0;
                    getNewsData();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Without a saved category set the picker is shown and categories are requested
                // again.
                mNewsLayout.setVisibility(View.GONE);
                mSelectCatLayout.setVisibility(View.VISIBLE);
                mCateProgressBar.setVisibility(View.VISIBLE);
                selectCategoryForCoupons();

            }
            mNoInternetView.setVisibility(View.GONE);
        }
        // notifyDataLoaded is posted 500 ms later whichever branch ran, offline included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DONApplication.getInstance().notifyDataLoaded();
            }
        },500);

    }

    public static void clickSaveButton() {
        // Runs the same registration and selection checks as a user tap on the most recently
        // created save button.
        buttonSave.performClick();
    }


    @Override
    public void reloadCoupon() {

    }

    @Override
    public void viewIncreased(String cid) {

    }

    @Override
    public void notifyInternetConnected() {
        // Regaining the connection goes through the same path as a category change.
        reloadNews();
    }

    @Override
    public void newsLanguageChanged() {
        // Clears the list and ad counters before reloadNews, which clears the list again when
        // online and then reloads or opens the picker.
        mNewsList.clear();
        mNewsAdapter.notifyDataSetChanged();
        adsPos = 0;
        noOfAdsInContentList = 0;

        reloadNews();
    }

    @Override
    public void refresh() {


    }

    @Override
    public void setNeedToReload(boolean flag) {
        // Only stores the flag; reloadMyNews clears it.
        needToReload = flag;
    }

    public static void scrollRecyclerViewToTop() {
        // Static, so it scrolls the recycler of the last created view; -10 is passed as the target
        // position as is.
        mNewsRecycler.smoothScrollToPosition(-10);
    }

    public void loadFacebookNativeAds(){
        Log.i("loadFacebookNativeAds","Loaded");
        try {

            // Works on a copy of the application's ad list so shuffling does not reorder the
            // shared list.
            final List<NativeAd> aNativeAds = new ArrayList<>();

            aNativeAds.addAll(DONApplication.facebookNativeAdsList);

            long seed = System.nanoTime();
            // Shuffled with a time-based seed so the order of ads changes between loads.
            Collections.shuffle(aNativeAds, new Random(seed));

            // Map each ad to its list position: first at adsIntexes[0], then every adsIntexes[1] items
            for (int i=0;i<aNativeAds.size();i++) {

                NativeAd ad = aNativeAds.get(i);

                // Only the first ad of a batch loaded into an empty map starts a new sequence.
                // Example with {2,4}: three ads from the top land at 1, 5, 9; with isFromScroll
                // and 20 rows shown they land at 21, 25, 29.
                if(adsMap.size() < 1) {
                    if (adsIntexes[0] > 0) {
                        if (isFromScroll) {
                            adsMap.put(adsIntexes[0] - 1 + mNewsList.size() , ad);
                            adsPositions[i] = adsIntexes[0] - 1 + mNewsList.size();
                            adsPosition = adsIntexes[0] - 1 + mNewsList.size() + adsIntexes[1];
                        } else {
                            adsMap.put(adsIntexes[0] - 1, ad);
                            adsPositions[i] = adsIntexes[0] - 1;
                            adsPosition = (adsIntexes[0] - 1) + adsIntexes[1];
                        }
                    } else {
                        if (isFromScroll) {
                            adsMap.put(0 + mNewsList.size(), ad);
                            adsPositions[i] = 0 + mNewsList.size();
                            adsPosition = (0 + mNewsList.size()) + adsIntexes[1];
                        } else {
                            adsMap.put(0, ad);
                            adsPositions[i] = 0;
                            adsPosition = 0 + adsIntexes[1];
                        }
                    }

                    } else {
                        // With entries already in the map, ads continue from adsPosition, one gap
                        // apart.
                        adsMap.put(adsPosition, ad);
                        adsPositions[i] = adsPosition;
                        adsPosition += adsIntexes[1];
                    }
            }

            // Splices ads into the rows already present; the full redraw is skipped for the scroll
            // case because getNewsData sends its own notify after adding rows.
            if (DONApplication.isFBNativeAdsInListShow) {
                placeAdOnPosition(null);
                if (!isFromScroll) {
                        mNewsAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    void placeAdOnPosition(List<NativeAd> aNativeAds) {
        try {
            List<NewsDetails> tempList = new ArrayList<>();
            // j is the index the next entry will take in tempList, that is i plus the ads inserted
            // so far, so an ad goes in exactly at its mapped index.
            int j = 0;
            boolean added = false;

            for (int i = 0; i < mNewsList.size(); i++, j++) {
                added = false;
                // The first row has nothing before it in tempList, so only the item itself and the
                // map are checked.
                if (i <= 0) {
                    if (j == adsPositions[adsPos]) {
                        if(!mNewsList.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos]) != null) {
                            tempList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                            adsPos++;
                            added = true;
                            noOfAdsInContentList++;
                        }
                    }
                } else {
                    if (j == adsPositions[adsPos]) {
                        // Skips the slot when the item or the last tempList entry is already
                        // an ad, or when no ad is mapped to that position.
                        if (!tempList.get(tempList.size() - 1).isFacebookNativeAd() && !mNewsList.get(i).isFacebookNativeAd() && adsMap.get(adsPositions[adsPos]) != null) {
                            tempList.add(new NewsDetails(adsMap.get(adsPositions[adsPos]), true));
                            adsPos++;
                            added = true;
                            noOfAdsInContentList++;
                        }
                    }
                }
                // The original row follows any ad inserted before it. Example with positions 1 and
                // 5 over rows A to F: A, ad, B, C, D, ad, E, F.
                tempList.add(mNewsList.get(i));
                if (added) {
                    // j moves forward once more for the ad, keeping it equal to tempList's size.
                    j++;
                }

            }
            // The contents of the same list object are replaced rather than assigning a new list,
            // because the adapter was built over mNewsList.
            mNewsList.clear();
            mNewsList.addAll(tempList);
            // The scroll listener is reinstalled after the list has changed length.
            setScrollBottomListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
