/*
 * Shows the result of a contest from a list of winners passed in the launching intent. onCreate
 * reads the list and fills the shared header (contest id, day, participant count) from its first
 * entry. It then picks one of two layouts: a personal congratulation screen when the only winner
 * is the signed-in user, or a grid that createWinnersView builds three winners per row, filling
 * each item with setValues. getWinnersList can instead fetch the list from the server and build
 * the same grid from the response.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.WinnersDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WinnersActivity extends DONActivity {

    /**
     * Holds the winners on screen. onCreate replaces it with the intent extra and getWinnersList
     * with the parsed server response, and setValues reads it by index.
     */
    ArrayList<WinnersDetails> winnersDetailsArrayList;

    CircleImageView imageViewUser1;
    TextView winnerName, winner_earned_textview, textViewSubmit;
    LinearLayout containerLL;
    RelativeLayout winners_layout, single_winner_layout;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winners_activity);
        winnersDetailsArrayList = new ArrayList<WinnersDetails>();

        // Takes the list from the "winners_list" extra. The header code below reads entry 0, so
        // the list must hold at least one winner.
        winnersDetailsArrayList = getIntent().getParcelableArrayListExtra("winners_list");

        single_winner_layout = (RelativeLayout) findViewById(R.id.single_winner_layout);
        winners_layout = (RelativeLayout) findViewById(R.id.winners_layout);
        containerLL = (LinearLayout) findViewById(R.id.containerLL);
        winnerName = (TextView) findViewById(R.id.winner_name);
        winner_earned_textview = (TextView) findViewById(R.id.winner_earned_textview);
        textViewSubmit = (TextView) findViewById(R.id.textViewSubmit);
        imageViewUser1 = (CircleImageView) findViewById(R.id.imageViewUser1);

        LinearLayout noOfParticipantsLL = (LinearLayout) findViewById(R.id.noOfParticipantsLL);
        TextView contestId = (TextView) findViewById(R.id.contestId);
        contestId.setText("#" + winnersDetailsArrayList.get(0).getContestId());

        TextView textView = (TextView) findViewById(R.id.winnersHeading);

        String contestDay = String.format(getString(R.string.and_the_winners_are), winnersDetailsArrayList.get(0).getContestDay());
        textView.setText(contestDay);

        String totalParticpants = winnersDetailsArrayList.get(0).getTotalParticipants();

        // The participant count arrives as a string and is parsed here, so a non-numeric value
        // throws NumberFormatException. A count below 500, such as 120, hides the row; 500 or
        // more, such as 1500, shows it with the raw text.
        if (Integer.parseInt(totalParticpants) < 500) {
            noOfParticipantsLL.setVisibility(View.GONE);
        } else {
            noOfParticipantsLL.setVisibility(View.VISIBLE);
            TextView noOfParticipants = (TextView) findViewById(R.id.noOfParticipants);
            noOfParticipants.setText(totalParticpants);
        }
        // Both close buttons, close here and close1 below, just finish the activity, so either
        // layout can be dismissed.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.close);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout close = (LinearLayout) findViewById(R.id.close1);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Clears any children already in the container before the grid is built.
        containerLL.removeAllViews();

        // The personal screen is chosen only when exactly one winner exists and that winner's uid
        // string matches the stored user id, ignoring case. Two winners, or one winner who is
        // someone else, fall through to the grid.
        if (winnersDetailsArrayList.size() == 1 && winnersDetailsArrayList.get(0).getWinnersUid().equalsIgnoreCase(String.valueOf(Preferences.getUserId(this)))) {
            single_winner_layout.setVisibility(View.VISIBLE);
            winners_layout.setVisibility(View.GONE);

            String username = winnersDetailsArrayList.get(0).getWinnersName();
            // With no usable name (null, the literal text "null", or empty), the mobile number is
            // masked as its first character, then "**", then everything from index 6, so
            // "1234567890" becomes "1**7890". A mobile shorter than six characters makes substring
            // throw.
            if (username == null || username.equalsIgnoreCase("null") || username.isEmpty()) {
                username = winnersDetailsArrayList.get(0).getMobile();
                username = username.substring(0, 1) + "**" + username.substring(6, username.length());
            }
            String amount = winnersDetailsArrayList.get(0).getWining_amount();
            String profilePic = winnersDetailsArrayList.get(0).getWinnersImage();
            winnerName.setText(username);
            // The formatted string is parsed as HTML, so markup in the resource text renders as
            // styling.
            winner_earned_textview.setText(Html.fromHtml(String.format(getString(R.string.you_have_earned_am), amount)));

            // Glide loads the picture asynchronously and falls back to the default user drawable
            // if loading fails.
            Glide.with(DONApplication.getInstance())
                    .load(profilePic)
                    .error(R.drawable.user)
                    .into(imageViewUser1);

            textViewSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Offers the rate-the-app prompt only if the user has not rated yet, then
                    // closes the screen either way.
                    if (!Preferences.isRatedThisAppAlready()) {
                        Utils.rateOurApp(WinnersActivity.this, false);
                    }
                    WinnersActivity.this.finish();
                }
            });
        } else {
            single_winner_layout.setVisibility(View.GONE);
            winners_layout.setVisibility(View.VISIBLE);
            createWinnersView();
        }
    }

    /**
     * Appends rows to containerLL without clearing it first. Each pass of the loop fills one
     * horizontal row with up to three inflated winner items.
     */
    private void createWinnersView() {
        int lastEle = winnersDetailsArrayList.size();

        // Lays out the winners three per row
        for (int index = 0; index < winnersDetailsArrayList.size(); index++) {

            LinearLayout parentLL = new LinearLayout(this);
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentLL.setLayoutParams(llParam);
            parentLL.setOrientation(LinearLayout.HORIZONTAL);
            parentLL.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            // The loop advances index twice inside the body and once in its header, so each pass
            // consumes three positions. With 5 winners, pass one fills 0, 1 and 2. Pass two fills
            // 3 and 4 and skips 5, and the header step to 6 ends the loop, leaving a shorter last
            // row centered by the gravity above.
            if (index < lastEle) {
                View childView = getLayoutInflater().inflate(R.layout.winner_item_view, null);
                setValues(childView, index);
                parentLL.addView(childView);
            }
            index++;
            if (index < lastEle) {
                View childView = getLayoutInflater().inflate(R.layout.winner_item_view, null);
                setValues(childView, index);
                parentLL.addView(childView);
            }
            index++;
            if (index < lastEle) {
                View childView = getLayoutInflater().inflate(R.layout.winner_item_view, null);
                setValues(childView, index);
                parentLL.addView(childView);
            }
            containerLL.addView(parentLL);
        }
    }

    /**
     * Fills one inflated winner item from the entry at index. It sets the amount formatted with
     * the currency resource, then the name or masked mobile number using the same rule as the
     * personal screen. It loads the profile picture with Glide, using the default drawable on
     * error.
     */
    private void setValues(View childView, int index) {
        TextView textViewWinningAmount = (TextView) childView.findViewById(R.id.textViewWinningAmount);
        TextView textViewWinnerName = (TextView) childView.findViewById(R.id.textViewWinnerName);
        CircleImageView imageViewUserProfilePic = (CircleImageView) childView.findViewById(R.id.imageViewUser1);

        String winningAmount = String.format(getString(R.string.ruppes_symbol_text), winnersDetailsArrayList.get(index).getWining_amount());
        textViewWinningAmount.setText(winningAmount);

        String username = winnersDetailsArrayList.get(index).getWinnersName();
        if (username == null || username.equalsIgnoreCase("null") || username.isEmpty()) {
            username = winnersDetailsArrayList.get(index).getMobile();
            username = username.substring(0, 1) + "**" + username.substring(6, username.length());
        }
        textViewWinnerName.setText(username);

        String profilePic = winnersDetailsArrayList.get(index).getWinnersImage();
        Glide.with(DONApplication.getInstance())
                .load(profilePic)
                .error(R.drawable.user)
                .into(imageViewUserProfilePic);
    }

    /**
     * Fetches winners from the announcement endpoint, sending the user id, the news language and,
     * only when non-empty, the stored location. The request is asynchronous, and its callback
     * replaces winnersDetailsArrayList and appends a new grid to containerLL.
     */
    public void getWinnersList() {

        RequestParams params = new RequestParams();
        int uid = Preferences.getUserId(DONApplication.getInstance());
        params.add("uid", "" + uid);
        params.add("language", Preferences.getNewsLanguage());

        String location = Preferences.getLocation();
        if (!location.isEmpty()) {
            params.add("location", location);
        }

        // The client uses ports 80 and 443 and gives up after a 10 second timeout.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(10000);
        client.get(null, "https://www.contest-app.example/api/contest_winner_annoucement.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Any parsing or view-building exception is caught and printed, leaving
                    // whatever was already on screen.
                    winnersDetailsArrayList = DataParser.parseWinnersAnnouncement(response);
                    createWinnersView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only runs the base handler, so the screen keeps its current
                // content.
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });
    }
}
