/*
 * Displays one past contest, with its id, date, question, answer and a row for each winner, inside
 * a scroll view whose toolbar slides away while scrolling down. The contest arrives in one of two
 * ways: as a parcelable intent extra, or, when the screen is opened from a notification, from a
 * network request keyed by a contest id. Both paths end in setValues, which fills the views from
 * mContestHistory. The scroll listener shares the goingTop and goingDown flags so that each change
 * of direction starts a single toolbar animation.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.ContestHistory;
import com.alnonor.offers.beans.WinnersDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WinnersDetailActivity extends DONActivity {
    TextView textViewQuestion, textViewAnswer;
    TextView dateOfContest;
    TextView textViewContestId;
    LinearLayout containerLL;
    /**
     * The contest on screen: read from the "contest" extra in onCreate, or replaced by the first
     * parsed entry of a successful "200" response; setValues only reads it.
     */
    ContestHistory mContestHistory;
    boolean isFromNotification = false;
    private LinearLayout progressBar;
    Toolbar toolbar;
    private NestedScrollView scrollView;

    /**
     * Exactly one flag is true after the first qualifying scroll, so repeated scroll events in the
     * same direction don't restart the same animation.
     */
    private Boolean goingTop = false, goingDown = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winners_details_activity);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        // If the extra is missing or unreadable, mContestHistory stays null and setValues fills
        // nothing.
        try {
            mContestHistory = getIntent().getParcelableExtra("contest");
        } catch (Exception e) {
            e.printStackTrace();
        }
        textViewQuestion = (TextView) findViewById(R.id.textViewQuestion);
        textViewAnswer = (TextView) findViewById(R.id.textViewAnswer);
        textViewContestId = (TextView) findViewById(R.id.textViewContestId);
        dateOfContest = (TextView) findViewById(R.id.daetOfContest);
        containerLL = (LinearLayout) findViewById(R.id.containerLL);
        progressBar = (LinearLayout) findViewById(R.id.progressBar);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        scrollView = (NestedScrollView)findViewById(R.id.scroll_view);
        // Show the toolbar when scrolling up, hide it when scrolling down
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                                 @Override
                                                public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {

                                                     // Moving up means the offset shrinks, e.g. scrollY
                                                     // 280 after oldScrollY 300; translationY 0 returns
                                                     // the toolbar to its laid-out position.
                                                     if(!goingTop && scrollY < oldScrollY) {
                                                         toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
                                                         goingTop = true;
                                                       goingDown = false;
                                                     }

                                                     // The scrollY > 10 guard keeps the toolbar shown
                                                     // near the top, so a move from 5 to 8 doesn't hide
                                                     // it; translating by minus its height places it
                                                     // fully above the screen.
                                                     if(!goingDown && scrollY > oldScrollY && scrollY > 10) {
                                                        toolbar.animate()
                                                               .translationY(-toolbar.getHeight())
                                                               .setInterpolator(new AccelerateInterpolator(2));
                                                        goingTop = false;
                                                        goingDown = true;
                                                     }

                                            }

        });

        // Winner rows are only appended later, so clearing here leaves the container holding just
        // the rows of the contest being shown.
        containerLL.removeAllViews();
        // When opened from a notification there may be no "contest" extra; getId then throws on
        // null, and the catch keeps onCreate going.
        try {
            DONApplication.getInstance().trackEvent("Contest Time", "View Details", "Contest ID-" + mContestHistory.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow the toolbar lookup above, because init installs that toolbar as the action
        // bar.
        init(getString(R.string.winners_wall));
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        // The notification path fills the views asynchronously once the response arrives; the
        // other path fills them at once from the extra.
        if (isFromNotification) {
            String contestId = getIntent().getStringExtra("contest_id");
            getContestWinnerHistory(contestId);
        } else
            setValues();
    }

    public void init(String title)
{
    // setSupportActionBar has to run first, or getSupportActionBar returns no bar to configure.
    setSupportActionBar(toolbar);
    ActionBar bar = getSupportActionBar();
    bar.setHomeAsUpIndicator(R.drawable.ic_back);
    bar.setDisplayHomeAsUpEnabled(true);
    // The title is colored by wrapping it in a font tag whose color is the resource's integer
    // value, rendered through Html.fromHtml.
    getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));
}

    private void setValues() {
        // With no contest, the header views keep their layout defaults and no rows are added.
        if (mContestHistory != null) {
            textViewContestId.setText(String.format(getString(R.string.contest_id_text), mContestHistory.getId()));
            // A null or empty date hides the date view instead of showing blank text.
            if (mContestHistory.getContest_date() != null && !mContestHistory.getContest_date().isEmpty()) {
                dateOfContest.setText(getFormatedDate(mContestHistory.getContest_date()));
            } else {
                dateOfContest.setVisibility(View.GONE);
            }

            textViewQuestion.setText(mContestHistory.getQuestion());
            textViewAnswer.setText(mContestHistory.getAnswer());
            List<WinnersDetails> aWinnersList = mContestHistory.getWinnersList();

            // One inflated row per winner, in list order; an empty list adds no rows.
            for (int position = 0; position < aWinnersList.size(); position++) {
                View child = getLayoutInflater().inflate(R.layout.winners_detail_item_view, null);
                TextView textViewWinningAmount = (TextView) child.findViewById(R.id.textViewWinningAmount);
                TextView textViewWinnerName = (TextView) child.findViewById(R.id.textViewWinnerName);
                CircleImageView imageView = (CircleImageView) child.findViewById(R.id.imageViewUser1);
                // An empty image string gets the placeholder directly; otherwise Glide loads the
                // image with the application context and falls back to the same placeholder on
                // error.
                if(aWinnersList.get(position).getWinnersImage().isEmpty()) {
                    imageView.setImageResource(R.drawable.user);
                }else {
                    Glide.with(DONApplication.getInstance())
                            .load(aWinnersList.get(position).getWinnersImage()).error(R.drawable.user)
                            .into(imageView);
                }
                String name = aWinnersList.get(position).getWinnersName();
                // A name that is null, empty or the literal text "null" (any case) is replaced by
                // the winner's mobile number.
                if (name == null || name.equalsIgnoreCase("null") || name.isEmpty()) {
                    name = aWinnersList.get(position).getMobile();
                }
                textViewWinningAmount.setText(String.format(getString(R.string.ruppes_symbol_text), aWinnersList.get(position).getWining_amount()));
                textViewWinnerName.setText(name);
                containerLL.addView(child);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled; the transition is set right after finish so the closing
        // slide mirrors the opening one in onCreate.
        switch (item.getItemId()) {
                case android.R.id.home: {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            }
        }
            // Every item, home included, still goes to the superclass handler.
            return super.onOptionsItemSelected(item);
        }

    /**
     * Parses a "yyyy-MM-dd hh:mm:ss" string and reformats it as day, short month name and year; on
     * a ParseException the empty string is returned and the date view shows nothing.
     */
    public String getFormatedDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
        String dateTxt = "";
        try {
            Date aDate = null;
            aDate = sdf.parse(date);
            dateTxt = newSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTxt;
    }


    /**
     * Shows the progress layout, then sends a GET with the user id, contest id, news language and,
     * when set, location; the response handlers hide the progress, fill the views or close the
     * screen.
     */
    public void getContestWinnerHistory(String contestId) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // Concatenating with "" turns the stored user id into the string that params.add
            // needs.
            params.add("uid", "" + Preferences.getUserId(this));
            params.add("contest_id", contestId);
            params.add("language", Preferences.getNewsLanguage());
            String location = Preferences.getLocation();
            // Location is sent only when a non-empty value is stored.
            if (!location.isEmpty()) {
                params.add("location", location);
            }
            // The AsyncHttpClient constructor arguments are fixNoHttpResponseException off, HTTP
            // port 80 and HTTPS port 443.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.get(null, "https://www.winners.example/api/getWinnersByContest.php", params, new JsonHttpResponseHandler() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Code "201" opens ContestTimeActivity and closes this screen; "200"
                        // parses the body and fills the views; any other code leaves the views
                        // empty with the progress hidden.
                        if (response.getString("response_code").equalsIgnoreCase("201")) {
                            startActivity(new Intent(WinnersDetailActivity.this, ContestTimeActivity.class));
                            finish();
                        } else if (response.getString("response_code").equalsIgnoreCase("200")) {
                            ArrayList<ContestHistory> list = new ArrayList<>();
                            list.addAll(DataParser.parseContestHistoryById(response));
                            // Only the first parsed contest is shown.
                            mContestHistory = list.get(0);
                            setValues();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Any failure closes the screen, whether the error body parsed as JSON here or
                // arrived as plain text in the overload below.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
