/*
 * Lets a registered user choose the news categories they follow and, where several content
 * languages are supported, a language, then saves the choice to the server and to preferences. On
 * start it fetches all categories over HTTP, keeps the full list in mCategoriesListTemp and the
 * current language's subset in mCategoriesList, and showNewsCategories turns that subset into tag
 * chips with the stored category ids preselected. Picking a language chip refilters the subset
 * from the cached full list without a new request. Save checks login and selection, sends the
 * chosen ids, then stores them, may switch the news language and restart MainActivity, and
 * finishes with RESULT_OK. A server reply asking for re-login opens a dialog that logs out and
 * routes to registration.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.Category;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditSelectedNewsCategoryActivity extends DONActivity {

    RelativeLayout mCatLayout;
    CardView mSelectCatLayout;
    LinearLayout mNoInternetView;
    TextView mTryAgainBtn;
    /**
     * mCategoriesListTemp holds every parsed category across languages; mCategoriesList is the
     * filtered subset whose indices are the chip positions in category_flowlayout, so the save
     * step maps selected positions back through it.
     */
    List<Category> mCategoriesList, mCategoriesListTemp;
    private Toolbar toolbar;
    /**
     * Request code for the registration screen launched from the re-login dialog; onActivityResult
     * finishes this screen unless that screen returns RESULT_OK.
     */
    static int EDIT_PREFERENCE_REQUEST = 101;
    private ProgressBar mCateProgressBar;
    /**
     * Static, so it is shared across instances of this activity; each onCreate reassigns it, and
     * getCategories reveals it once categories load.
     */
    static Button buttonSave;
    /**
     * Titles of mCategoriesList in the same order, used as the chip labels.
     */
    String[] mCategoriesListString;
    TagFlowLayout category_flowlayout;
    TagFlowLayout language_flowlayout;
    /**
     * Built in setUserSelectedCategories as ids each followed by a comma, and read again in the
     * success handler to store them, so it must not change while a save is in flight.
     */
    String selectedCategoriesId = "";
    /**
     * Chooses the parse path in getCategories; onCreate sets it to true.
     */
    private boolean isNews;
    /**
     * Holds the re-login dialog; it starts as an empty Dialog, so the isShowing check in
     * showReLoginDialog passes the first time.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_selected_news_category);
        // When the system recreates this screen from saved state, it finishes and relaunches
        // MainActivity with the task cleared; the setup below still runs for this instance before
        // it closes.
        if (savedInstanceState != null) {
            finish();
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        dialog = new Dialog(this);
        mSelectCatLayout = (CardView) findViewById(R.id.select_cat_layout);
        mCateProgressBar = (ProgressBar) findViewById(R.id.cat_progressBar);
        language_flowlayout = (TagFlowLayout) findViewById(R.id.language_flowlayout);
        category_flowlayout = (TagFlowLayout) findViewById(R.id.category_flowlayout);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        mNoInternetView = (LinearLayout) findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) findViewById(R.id.try_again_btn);
        mCatLayout = (RelativeLayout) findViewById(R.id.categoryRL);
        mCategoriesList = new ArrayList<>();

        isNews = true;

        init(getResources().getString(R.string.news_category_title));

        buttonSave.setText(R.string.save);

        // Starts the first category fetch and wires the retry and save buttons before the language
        // chips are built.
        selectCategoryForCoupons();
        setPaddindAndMargin();
        // The language row appears only when the supported-language preference holds more than one
        // entry, detected by a comma; otherwise it is hidden and save skips the language check.
        if (Preferences.getSupportedContentLanguage() != null && Preferences.getSupportedContentLanguage().contains(",")) {
            language_flowlayout.setVisibility(View.VISIBLE);
            // Chip labels are collected in the fixed order English, Hindi, Tamil, Telugu, Bengali,
            // each only if the preference names it, and the trailing comma is dropped by split.
            // Later code reads chip positions against the preference split by commas, so the
            // positions line up only when the preference lists languages in this same order.
            StringBuilder stringBuilder = new StringBuilder(5);
            if (Preferences.getSupportedContentLanguage().contains("English")) {
                stringBuilder.append(getResources().getString(R.string.language_en) + ",");
            }
            if (Preferences.getSupportedContentLanguage().contains("Hindi")) {
                stringBuilder.append(getResources().getString(R.string.language_hi) + ",");
            }
            if (Preferences.getSupportedContentLanguage().contains("Tamil")) {
                stringBuilder.append(getResources().getString(R.string.language_ta) + ",");
            }

            if (Preferences.getSupportedContentLanguage().contains("Telugu")) {
                stringBuilder.append(getResources().getString(R.string.language_te) + ",");
            }

            if (Preferences.getSupportedContentLanguage().contains("Bengali")) {
                stringBuilder.append(getResources().getString(R.string.language_be) + ",");
            }

            final String[] languages = stringBuilder.toString().split(",");

            final LayoutInflater mInflater_language = LayoutInflater.from(EditSelectedNewsCategoryActivity.this);
            final TagAdapter<String> mAdapterLanguage = new TagAdapter<String>(languages) {

                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) mInflater_language.inflate(R.layout.textview, language_flowlayout, false);
                    tv.setText(o);
                    return tv;
                }

            };
            language_flowlayout.setAdapter(mAdapterLanguage);

            // Map the stored language code to the name used in the supported languages list
            String selectedLanguage = "";

            // Codes other than be, ta and hi, including en, fall back to english.
            if (Preferences.getNewsLanguage().equals("be")) {
                selectedLanguage = "bengali";
            } else if (Preferences.getNewsLanguage().equals("ta")) {
                selectedLanguage = "tamil";
            } else if (Preferences.getNewsLanguage().equals("hi")) {
                selectedLanguage = "hindi";
            } else {
                selectedLanguage = "english";
            }

            // Example: with the preference "English,Hindi" and the stored code "hi", the name
            // "hindi" matches index 1, so the Hindi chip starts selected; if nothing matches, the
            // first chip is selected.
            int selectedLanguagePosition = 0;
            String[] SupportedContentLanguage = Preferences.getSupportedContentLanguage().split(",");
            for (int i = 0; i < SupportedContentLanguage.length; i++) {
                if (SupportedContentLanguage[i].equalsIgnoreCase(selectedLanguage)) {
                    selectedLanguagePosition = i;

                }
            }

            mAdapterLanguage.setSelectedList(new int[]{selectedLanguagePosition});

            // On each language chip change, the visible categories are rebuilt from the cached
            // full list without a network call; if the first fetch has not finished,
            // mCategoriesListTemp is null and the list ends up empty.
            language_flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {

                    if (mCategoriesList != null) {
                        mCategoriesList.clear();

                        String selectedLanguage = "";

                        String[] languages = Preferences.getSupportedContentLanguage().split(",");
                        // The selected set is matched through its text form, e.g. "[2]", testing
                        // the highest index first. Only positions 0 to 4 are told apart; any other
                        // set, including an empty "[]", reaches the last branch because
                        // contains("") is always true, and takes languages[0].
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

                        // Each language name maps to the two-letter code carried by the
                        // categories; a name with no branch here leaves the list empty.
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

                    // Redraws the chips from the new subset and reapplies preselection from the
                    // stored category ids.
                    showNewsCategories();
                }
            });
        } else {
            language_flowlayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the category chips from mCategoriesList: it makes a new adapter on each call, puts
     * the labels in list order and preselects each item whose id appears in the comma-separated
     * ids saved in preferences. Chip position i refers to mCategoriesList.get(i), which
     * setUserSelectedCategories relies on when it maps selections back to ids.
     */
    private void showNewsCategories() {
        if (mCategoriesList != null) {
            mSelectCatLayout.setVisibility(View.VISIBLE);
            mCategoriesListString = new String[mCategoriesList.size()];
            for (int i = 0; i < mCategoriesList.size(); i++) {
                mCategoriesListString[i] = mCategoriesList.get(i).getTitle();
            }

            final LayoutInflater mInflater = LayoutInflater.from(EditSelectedNewsCategoryActivity.this);
            final TagAdapter<String> mAdapter = new TagAdapter<String>(mCategoriesListString) {

                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.textview, category_flowlayout, false);
                    tv.setText(o);
                    return tv;
                }

            };
            category_flowlayout.setAdapter(mAdapter);

            String categoriesId = Preferences.getNewsCategories(this);

            Set<Integer> set = new HashSet<Integer>();

            for (int i = 0; i < mCategoriesList.size(); i++) {
                // Each stored comma-separated id is matched whole, so a category with id "2" is
                // not preselected when the stored value is "12,30".
                if (("," + categoriesId + ",").contains("," + mCategoriesList.get(i).getCategoryId() + ",")) {
                    set.add(i);
                }
            }
            mAdapter.setSelectedList(set);

        }
    }

    /**
     * Converts 4 dp and 3 dp to pixels with the screen density, rounding by adding 0.5 before
     * truncating; at density 1.5 that gives (int)6.5 = 6 and (int)5.0 = 5.
     */
    private void setPaddindAndMargin() {
        final float scale = getResources().getDisplayMetrics().density;
        int padding_5dp = (int) (4 * scale + 0.5f);
        int margin_5dp = (int) (3 * scale + 0.5f);
    }

    /**
     * Installs the layout's toolbar as the action bar with a back arrow and the given title. The
     * title is wrapped in an HTML font tag carrying the grey colour resource's int value and
     * rendered through Html.fromHtml.
     */
    public void init(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color)
                + ">" + title + "</font>"));
    }

    /**
     * The toolbar back arrow closes this screen without saving; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Starts the first fetch and wires two buttons: retry repeats the fetch, and save validates
     * before saving.
     */
    @SuppressLint("NewApi")
    private void selectCategoryForCoupons() {
        getCategoriesData();

        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCategoriesData();

            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check whether user is logged in or not. If not then show dialog and don't proceed further
                if (!Preferences.isUserRegistered(EditSelectedNewsCategoryActivity.this)) {
                    loginDialog();
                } else {
                    // Validation runs in order: a visible language row with nothing chosen is
                    // reported first, then an empty category selection. Only when both pass is the
                    // save request sent, which guarantees setUserSelectedCategories sees at least
                    // one selected id.
                    try {
                        Set<Integer> selectedCategories = category_flowlayout.getSelectedList();
                        Set<Integer> selectedLanguage = language_flowlayout.getSelectedList();

                        if (language_flowlayout.getVisibility() == View.VISIBLE && selectedLanguage.size() == 0) {
                            Toast.makeText(EditSelectedNewsCategoryActivity.this, EditSelectedNewsCategoryActivity.this.getString(R.string.select_atleast_one_language), Toast.LENGTH_SHORT).show();
                        } else if (selectedCategories.size() == 0) {
                            Toast.makeText(EditSelectedNewsCategoryActivity.this, EditSelectedNewsCategoryActivity.this.getString(R.string.select_atleast_one_category), Toast.LENGTH_SHORT).show();
                        } else {
                            setUserSelectedCategories();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Fetches only when a network is available; otherwise it swaps the category area for the
     * no-internet view, whose try-again link calls this method again.
     */
    void getCategoriesData() {
        if (Utils.isNetworkAvailable(this)) {
            getCategories();
            mNoInternetView.setVisibility(View.GONE);
            mCatLayout.setVisibility(View.VISIBLE);
        } else {
            mNoInternetView.setVisibility(View.VISIBLE);
            mCatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests every category for the user, the current news language and, if set, the stored
     * location, then on success fills mCategoriesList and redraws the chips. The progress bar is
     * shown here and hidden by the success paths and by the string-failure path.
     */
    void getCategories() {
        mCateProgressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(EditSelectedNewsCategoryActivity.this));
        params.add("language", Preferences.getNewsLanguage());

        // An empty location leaves the parameter out instead of sending an empty value.
        String location = Preferences.getLocation();
        if(!location.isEmpty())
            params.add("location", location);

        // The first argument turns off the library's no-response workaround; 80 and 443 are the
        // HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        String urlStr = "https://www.newsapp.example/api/getAllCategoriesV2.php";
            client.get(null, urlStr, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // A "201" code only hides the progress bar; the list is left as it was and
                        // is still redrawn below.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            mCateProgressBar.setVisibility(View.GONE);

                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            // The news branch parses categories for all languages into
                            // mCategoriesListTemp, which is kept so the language chips can
                            // refilter later. It copies into mCategoriesList only those whose code
                            // equals the stored news language; a stored code other than hi, en, ta
                            // or be leaves it empty.
                            if (isNews) {
                                JSONObject jObj = response.getJSONObject("data");
                              final String newsLanguage = Preferences.getNewsLanguage();

                                mCategoriesListTemp = DataParser.parseCategoriesBoth(jObj);
                                if (mCategoriesList != null) {

                                    mCategoriesList.clear();

                                    if (newsLanguage.equals("hi")) {
                                        if(mCategoriesListTemp!=null && mCategoriesListTemp.size()>0) {
                                            for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                                if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("hi")) {
                                                    mCategoriesList.add(mCategoriesListTemp.get(i));
                                                }
                                            }
                                        }

                                    } else if (newsLanguage.equals("en")) {
                                        if(mCategoriesListTemp!=null && mCategoriesListTemp.size()>0) {
                                            for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                                if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("en")) {
                                                    mCategoriesList.add(mCategoriesListTemp.get(i));
                                                }
                                            }
                                        }
                                    } else if (newsLanguage.equals("ta")) {
                                        if(mCategoriesListTemp!=null && mCategoriesListTemp.size()>0) {
                                            for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                                if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("ta")) {
                                                    mCategoriesList.add(mCategoriesListTemp.get(i));
                                                }
                                            }
                                        }
                                    } else if (newsLanguage.equals("be")) {
                                        if(mCategoriesListTemp!=null && mCategoriesListTemp.size()>0) {
                                            for (int i = 0; i < mCategoriesListTemp.size(); i++) {
                                                if (mCategoriesListTemp.get(i).getCategoryLanguage().equalsIgnoreCase("be")) {
                                                    mCategoriesList.add(mCategoriesListTemp.get(i));
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                JSONObject jObj = response.getJSONObject("data");
                                JSONArray jsonArray = jObj.getJSONArray("coupons");
                                mCategoriesList = DataParser.parseCategories(jsonArray);
                            }
                            mCateProgressBar.setVisibility(View.GONE);

                            // Reveals the save button once categories are loaded.
                            buttonSave.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every JSON success, including a "201" reply or a parse error, and
                    // redraws from whatever mCategoriesList holds.
                    showNewsCategories();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    try {
                        // The no-internet view replaces the list only when nothing has been loaded
                        // yet, so a failed retry leaves a list already on screen in place.
                        if (mCategoriesList == null || mCategoriesList.size() <= 0) {
                            if (mNoInternetView != null && mCatLayout != null) {
                                mNoInternetView.setVisibility(View.VISIBLE);
                                mCatLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    mCateProgressBar.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Sends the chosen category ids and, on a "200" reply, stores them, switches the news language
     * if a different chip was chosen, records an analytics event and closes with RESULT_OK. A
     * local ProgressDialog shadows the dialog field, so the handlers below dismiss this progress
     * dialog, not the re-login one.
     */
    private void setUserSelectedCategories() {
        final ProgressDialog dialog = ProgressDialog.show(EditSelectedNewsCategoryActivity.this, "", "Please wait...", true);
        // Cancelable, so back can hide it while the request keeps running.
        dialog.setCancelable(true);

        selectedCategoriesId = "";
        // Example: with chips 0 and 2 selected over ids 4, 9 and 12, this builds "4,12,", and
        // cutting the last character before sending leaves "4,12". That cut needs at least one
        // selection, which the save handler enforces.
        for (int i = 0; i < mCategoriesList.size(); i++) {
            if (category_flowlayout.getSelectedList().contains(i))
                selectedCategoriesId += mCategoriesList.get(i).getCategoryId() + ",";
        }

        RequestParams params = new RequestParams();
        int uid = Preferences.getUserId(EditSelectedNewsCategoryActivity.this);
        params.add("uid", "" + uid);

        params.add("category_for", "news");
        params.add("categories", selectedCategoriesId.substring(0, selectedCategoriesId.length() - 1));
        // The language sent is the one stored before any switch made after this save succeeds.
        params.add("language", Preferences.getNewsLanguage());

        String location = Preferences.getLocation();
        if(!location.isEmpty())
            params.add("location", location);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Ten-second timeout, in milliseconds.
        client.setTimeout(10000);
        String urlStr = "https://www.newsapp.example/api/setUserPreferences.php";
        client.get(null, urlStr, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    if (response.getString("response_code").equalsIgnoreCase("201")) {
                        Toast
                                .makeText(EditSelectedNewsCategoryActivity.this, R.string.categories_not_saved, Toast.LENGTH_SHORT)
                                .show();

                    } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                        Preferences.setNewsCategorySelected(EditSelectedNewsCategoryActivity.this, true);
                        // The stored ids become the preselection source for showNewsCategories.
                        Preferences.setNewsCategories(EditSelectedNewsCategoryActivity.this,
                                selectedCategoriesId.substring(0, selectedCategoriesId.length() - 1));

                        if (Utils.isNetworkAvailable(EditSelectedNewsCategoryActivity.this)) {

                            // A language switch is considered only when several content languages
                            // are supported. The selected chip position indexes the preference
                            // split by commas, and if several positions are selected, the highest
                            // one wins.
                            if (Preferences.getSupportedContentLanguage() != null && Preferences.getSupportedContentLanguage().contains(",")) {
                                String selectedLanguage = "";

                                String[] languages = Preferences.getSupportedContentLanguage().split(",");
                                for (int i = 0; i < languages.length; i++) {
                                    if (language_flowlayout.getSelectedList().contains(i)) {
                                        selectedLanguage = languages[i];
                                    }
                                }

                                // A switch happens only when the chosen language differs from the
                                // stored code; each case stores the new code and restarts
                                // MainActivity. Choosing the same language, or one with no branch
                                // here, changes nothing.
                                if (Preferences.getNewsLanguage().equals("en")) {
                                    if (selectedLanguage.equalsIgnoreCase("hindi")) {
                                        Preferences.setNewsLanguage("hi");
                                        furtherProcessing("Hindi");
                                    } else if (selectedLanguage.equalsIgnoreCase("tamil")) {
                                        Preferences.setNewsLanguage("ta");
                                        furtherProcessing("Tamil");
                                    } else if (selectedLanguage.equalsIgnoreCase("bengali")) {
                                        Preferences.setNewsLanguage("be");
                                        furtherProcessing("Bengali");
                                    }
                                } else if (Preferences.getNewsLanguage().equals("hi")) {
                                    if (selectedLanguage.equalsIgnoreCase("english")) {
                                        Preferences.setNewsLanguage("en");
                                        furtherProcessing("English");
                                    } else if (selectedLanguage.equalsIgnoreCase("tamil")) {
                                        Preferences.setNewsLanguage("ta");
                                        furtherProcessing("Tamil");
                                    } else if (selectedLanguage.equalsIgnoreCase("bengali")) {
                                        Preferences.setNewsLanguage("be");
                                        furtherProcessing("Bengali");
                                    }
                                } else if (Preferences.getNewsLanguage().equals("ta")) {
                                    if (selectedLanguage.equalsIgnoreCase("english")) {
                                        Preferences.setNewsLanguage("en");
                                        furtherProcessing("English");
                                    } else if (selectedLanguage.equalsIgnoreCase("hindi")) {
                                        Preferences.setNewsLanguage("hi");
                                        furtherProcessing("Hindi");
                                    } else if (selectedLanguage.equalsIgnoreCase("bengali")) {
                                        Preferences.setNewsLanguage("be");
                                        furtherProcessing("Bengali");
                                    }
                                } else if (Preferences.getNewsLanguage().equals("be")) {
                                    if (selectedLanguage.equalsIgnoreCase("english")) {
                                        Preferences.setNewsLanguage("en");
                                        furtherProcessing("English");
                                    } else if (selectedLanguage.equalsIgnoreCase("hindi")) {
                                        Preferences.setNewsLanguage("hi");
                                        furtherProcessing("Hindi");
                                    } else if (selectedLanguage.equalsIgnoreCase("tamil")) {
                                        Preferences.setNewsLanguage("ta");
                                        furtherProcessing("Tamil");
                                    }
                                }
                            }
                        } else
                            Toast.makeText(EditSelectedNewsCategoryActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                        // Runs whether or not the language changed or the network check failed;
                        // after it, the result is set and the screen finishes.
                        DONApplication.getInstance().trackEvent("Set News Preferences", "My News", Utils.getNewsCategoryName());

                        setResult(RESULT_OK);
                        finish();

                    } else if (response.getString("response_code").equalsIgnoreCase("205")) {
                        // A "205" reply opens the re-login dialog instead of finishing; any other
                        // code leaves the screen open with only the progress dialog dismissed.
                        showReLoginDialog();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // String failures only dismiss the progress dialog, with no message; the JSON
                // failure overload below also shows a not-saved toast.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
                Toast.makeText(EditSelectedNewsCategoryActivity.this, R.string.categories_not_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the registration screen started from the re-login dialog returns, any result other
        // than RESULT_OK closes this screen; RESULT_OK keeps it open so the user can save again.
        if (requestCode == EDIT_PREFERENCE_REQUEST) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Logs the language change, swallowing analytics errors so that navigation still happens, then
     * starts MainActivity with activities above it cleared and passes the goToParticularTab extra.
     */
    private void furtherProcessing(String newsLanguage) {

        try {
            DONApplication.getInstance().trackEvent("News Language Selection", "Edit My News", newsLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent nextIntent = new Intent(EditSelectedNewsCategoryActivity.this, MainActivity.class);
        nextIntent.putExtra("goToParticularTab", true);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
    }

    /**
     * The isShowing guard keeps repeated replies from stacking dialogs. It first logs the user out
     * through the main activity, only logging any failure, then shows a non-cancelable dialog
     * whose single visible button opens registration for a result.
     */
    public void showReLoginDialog() {
        try {
            if (!dialog.isShowing()) {
                try {
                    DONApplication.getInstance().getMainActivity().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.download_app_to_get_loyality_bonus_further);
                TextView temp = (TextView) dialog.findViewById(R.id.textView);
                temp.setText(R.string.relogin_msg);
                dialog.setTitle(null);

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                ((TextView) dialog.findViewById(R.id.textViewOk)).setText(R.string.login);
                ((TextView) dialog.findViewById(R.id.textViewCancel)).setText(R.string.cancel);
                // The cancel button is hidden, so login is the only visible choice.
                dialog.findViewById(R.id.textViewCancel).setVisibility(View.GONE);

                dialog.findViewById(R.id.textViewOk).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(EditSelectedNewsCategoryActivity.this, RegistrationActivity.class);
                        intent.putExtra("fromWallet", true);
                        // Uses EDIT_PREFERENCE_REQUEST so that onActivityResult can close this
                        // screen if registration does not finish with RESULT_OK.
                        startActivityForResult(intent, EDIT_PREFERENCE_REQUEST);
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when an unregistered user presses save; login opens registration without waiting for a
     * result, so coming back here does not retry the save.
     */
    void loginDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.login_warning_msg)
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(EditSelectedNewsCategoryActivity.this, RegistrationActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
