/*
 * Loads feedback options from a remote endpoint and shows them in a two-column grid, optionally
 * above a rating card. onCreate sets up the toolbar, reads the isRatingShow extra, hides the
 * heading and grid, and then starts getFeedback. The asynchronous handler reveals the heading and
 * grid only when parsing leaves a non-empty DataParser.feedbackOptionsList. Every failure path
 * dismisses the progress dialog, hides the heading and grid and shows a retry toast. The rating
 * the user picks is kept in the static selectedRating, so it outlives this activity instance.
 */
package com.alnonor.offers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.FeedbackOptionsAdapter;
import com.alnonor.offers.utils.DataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class FeedbackOptionsActivity extends DONActivity implements RatingBar.OnRatingBarChangeListener{
    public static String ScreenName="";
    public static String QuestionName="";
    /**
     * Static, so it is shared by all instances and keeps the last rating after the activity
     * finishes; it starts at 0.0 and here only onRatingChanged writes it.
     */
    public static float selectedRating=0.0f;
    CardView layout_rating_bar;
    TextView headingTxt;
    RatingBar ratingBar;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    FeedbackOptionsAdapter  feedbackAdapter;
    /**
     * Read from the intent in onCreate; it only decides whether the rating card is shown once
     * options arrive.
     */
    private boolean isRatingShow=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_options);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title text is wrapped in an HTML font tag so it takes the grey action-bar colour
        // resource, and Html.fromHtml turns that markup into styled text.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + getResources().getString(R.string.feedback_options) + "</font>"));

        Intent intent = getIntent();
        if (intent != null)
        {
            // Defaults to false when the extra is absent, so the rating card stays hidden unless
            // the caller asks for it.
            isRatingShow=intent.getBooleanExtra("isRatingShow",false);
        }
        layout_rating_bar=(CardView)findViewById(R.id.layout_rating_bar);
        ((RatingBar)findViewById(R.id.ratingBar1)).setOnRatingBarChangeListener(this);
        headingTxt=(TextView)findViewById(R.id.heading);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        // Heading and grid stay hidden until a non-empty option list has been parsed, so a slow,
        // empty or failed load never shows an empty grid.
        headingTxt.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        recyclerViewLayoutManager = new GridLayoutManager(FeedbackOptionsActivity.this, 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // Started last, after every view its callbacks touch (headingTxt, recyclerView,
        // layout_rating_bar) has been looked up.
        getFeedback();
    }
    @Override
    public void onRatingChanged(RatingBar ratingBar, final float rating,boolean fromTouch) {
        // fromTouch is ignored, so changes made from code are stored just like those made by
        // touch.
        selectedRating=rating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getFeedback() {
        // Indeterminate and cancelable: backing out of it only hides the dialog, while the request
        // still completes and its callbacks still update the views.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.fetching), true);
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        String API = "https://www.feedback-service.example/api/getFeedbackQnA.php";
        // The first argument leaves the library's NoHttpResponseException workaround off; 80 and
        // 443 are the HTTP and HTTPS ports it uses.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // With a null context the request is not grouped under this activity for cancelling by
        // context; the empty params add no query string.
        client.get(null, API, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Dismissing inside its own try lets the response still be handled if
                    // dismissing throws.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // status_code is compared as text, so "200" passes; a missing key throws
                    // JSONException, which is only printed below, leaving the heading and grid
                    // hidden with no toast.
                    if (response.getString("status_code").equalsIgnoreCase("200")) {
                      // Success is judged afterwards by the static DataParser.feedbackOptionsList,
                      // not by anything this call returns.
                      DataParser.parseFeedback(response);
                        if (DataParser.feedbackOptionsList!=null&&DataParser.feedbackOptionsList.size()>0)
                        {
                            try {
                                if (isRatingShow)
                                {
                                    layout_rating_bar.setVisibility(View.VISIBLE);
                                }else
                                {
                                    layout_rating_bar.setVisibility(View.GONE);
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            headingTxt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The adapter receives only the activity, no list.
                            feedbackAdapter=new FeedbackOptionsAdapter(FeedbackOptionsActivity.this);
                            recyclerView.setAdapter(feedbackAdapter);
                        }else
                        {
                            headingTxt.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(FeedbackOptionsActivity.this, "Please try later!", Toast.LENGTH_LONG).show();
                        }
                    }else
                    {
                        headingTxt.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(FeedbackOptionsActivity.this, "Please try later!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Reached when reading status_code fails; the dialog is already dismissed and
                    // the views stay as onCreate left them.
                    e.printStackTrace();
                }
            }

            // The library calls whichever onFailure overload matches how the error body parsed: a
            // JSON object here, a raw string in the next, a JSON array in the last. All three do
            // the same cleanup, so no failure leaves the dialog open.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(FeedbackOptionsActivity.this, "Please try later!", Toast.LENGTH_LONG).show();
                headingTxt.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(FeedbackOptionsActivity.this, "Please try later!", Toast.LENGTH_LONG).show();
                headingTxt.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(FeedbackOptionsActivity.this, "Please try later!", Toast.LENGTH_LONG).show();
                headingTxt.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
