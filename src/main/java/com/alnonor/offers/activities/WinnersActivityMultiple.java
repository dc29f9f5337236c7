/*
 * Shows contest winners and lucky-draw winners from two static lists that the caller fills before
 * starting the activity; onCreate reads nothing from its intent. When the lucky-draw list exists
 * but is empty, the older layout shows only the contest winners. Otherwise, including when that
 * list is null, the newer layout shows the contest winners plus a scrolling list of lucky-draw
 * winners. showContestWinners draws overlapping avatars with amount, contest id and participant
 * count from the first contest entry, and showLuckyDrawWinners hands its list to an adapter.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.LuckyDrawWinnersAdapter;
import com.alnonor.offers.beans.ContestWinner;
import com.alnonor.offers.beans.ContestWinnersList;
import com.alnonor.offers.beans.LuckyDrawWinnersList;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WinnersActivityMultiple extends DONActivity {

    RecyclerView recyclerView;
    /**
     * Static, so a value set by the launching code persists across instances until it is
     * reassigned. Only the first entry is displayed.
     */
    public static List<ContestWinnersList> contestWinnersList;
    /**
     * Also static. Whether it is null, empty or filled selects the layout in onCreate and the
     * spacing in showContestWinners.
     */
    public static List<LuckyDrawWinnersList> luckyDrawWinnersList;
    LinearLayout close, bottom_layout;
    RelativeLayout top_layout;
    LinearLayout center_layout;
    TextView contest_id;
    TextView total_participants;
    TextView textview_contest_winners;
    TextView contest_winning_amount;
    LuckyDrawWinnersAdapter luckyDrawWinnersAdapter;
    LinearLayout contest_winners_layout;
    LinearLayout participants_layout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // An empty but non-null lucky-draw list picks the old layout. A null list goes to the
            // new layout, where showLuckyDrawWinners then hides the lucky-draw sections.
            if(luckyDrawWinnersList!=null && luckyDrawWinnersList.size()==0){

                setContentView(R.layout.winners_activity_multiple_old);

                contest_winners_layout = (LinearLayout) findViewById(R.id.contest_winners_layout);
                close = (LinearLayout) findViewById(R.id.close);
                bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
                contest_winning_amount = (TextView) findViewById(R.id.contest_winning_amount);
                contest_id = (TextView) findViewById(R.id.contest_id);
                total_participants = (TextView) findViewById(R.id.total_participants);
                textview_contest_winners = (TextView) findViewById(R.id.textview_contest_winners);
                showContestWinners();

            }else{

                setContentView(R.layout.winners_activity_multiple_new);

                contest_winners_layout = (LinearLayout) findViewById(R.id.contest_winners_layout);
                close = (LinearLayout) findViewById(R.id.close);
                top_layout = (RelativeLayout) findViewById(R.id.top_layout);
                center_layout = (LinearLayout) findViewById(R.id.center_layout);
                bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
                participants_layout = (LinearLayout) findViewById(R.id.participants_layout);
                contest_winning_amount = (TextView) findViewById(R.id.contest_winning_amount);
                contest_id = (TextView) findViewById(R.id.contest_id);
                total_participants = (TextView) findViewById(R.id.total_participants);
                textview_contest_winners = (TextView) findViewById(R.id.textview_contest_winners);

                recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
                // Contest winners are drawn first, then the lucky-draw list is attached.
                showContestWinners();
                showLuckyDrawWinners();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both layout branches bind a view with id close, so the button is wired here once for
        // either layout.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Shows the top and center sections with the adapter-backed RecyclerView when there are
     * lucky-draw winners. Both sections are hidden when the list is null or empty.
     */
    private void showLuckyDrawWinners() {

        if (luckyDrawWinnersList != null && luckyDrawWinnersList.size() > 0) {

            top_layout.setVisibility(View.VISIBLE);
            center_layout.setVisibility(View.VISIBLE);

            luckyDrawWinnersAdapter = new LuckyDrawWinnersAdapter(this, luckyDrawWinnersList);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            recyclerView.setAdapter(luckyDrawWinnersAdapter);

        } else {
            top_layout.setVisibility(View.GONE);
            center_layout.setVisibility(View.GONE);
        }
    }

    private void showContestWinners() {

        if (contestWinnersList != null && contestWinnersList.size() > 0) {

            // Records DONApplication.LAST_CONTEST_ID as the last contest, but only when there are
            // contest winners to show.
            Preferences.setLastContestId(DONApplication.LAST_CONTEST_ID);

            bottom_layout.setVisibility(View.VISIBLE);

            try {

                // With no lucky-draw winners, the bottom section shrinks to its content, and the
                // heading and participants row get fixed pixel margins. The heading gets 20 above
                // and 50 below, and the participants row 50 above and 10 below. Failures here are
                // caught, so the avatars and texts below are still drawn.
                if(luckyDrawWinnersList!=null && luckyDrawWinnersList.size()==0){

                    ViewGroup.LayoutParams params11 = bottom_layout.getLayoutParams();
                    params11.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottom_layout.setLayoutParams(params11);

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(0, 20, 0, 50);
                    textview_contest_winners.setLayoutParams(llp);

                    LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llp1.setMargins(0, 50, 0, 10);
                    participants_layout.setLayoutParams(llp1);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the first contest entry is used, and its winners become a row of avatars.
            List<ContestWinner> aWinnersList = contestWinnersList.get(0).getWinnersList();
            if (aWinnersList != null && aWinnersList.size() > 0) {


                for (int i = 0; i < aWinnersList.size(); i++) {
                    CircleImageView imageView = new CircleImageView(this);
                    // Each avatar is 50dp square. With the -15dp right margin set next, each one
                    // takes 35dp of row width, so five avatars span about 175dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(50), Utils.dpToPx(50));
                    // Negative right margin makes the avatars overlap
                    params.setMargins(0, 0, Utils.dpToPx(-15), 0);
                    imageView.setBorderColor(getResources().getColor(R.color.white));
                    imageView.setBorderWidth(3);
                    imageView.setLayoutParams(params);
                    // An empty image URL shows the default winner drawable directly. Otherwise
                    // Glide loads the URL and uses the same drawable if loading fails.
                    if (aWinnersList.get(i).getImage().isEmpty())
                        imageView.setImageResource(R.drawable.user_winner);
                    else {

                        Glide.with(DONApplication.getInstance())
                                .load(aWinnersList.get(i).getImage())
                                .error(R.drawable.user_winner)
                                .into(imageView);
                    }
                    contest_winners_layout.addView(imageView);


                }
                // The amount comes from the first winner only and is hidden when missing or empty,
                // as are the contest id and participant count below. Each visible value goes on a
                // new line under its label.
                if (aWinnersList.get(0).getWining_amount() != null && !aWinnersList.get(0).getWining_amount().isEmpty()) {
                    contest_winning_amount.setText(String.format(getString(R.string.ruppes_symbol_text),aWinnersList.get(0).getWining_amount()));
                    contest_winning_amount.setVisibility(View.VISIBLE);
                } else {
                    contest_winning_amount.setVisibility(View.GONE);
                }
                if (contestWinnersList.get(0).getContest_id() != null && !contestWinnersList.get(0).getContest_id().isEmpty()) {
                    contest_id.setText(getResources().getString(R.string.contest_id) + "\n#" +contestWinnersList.get(0).getContest_id());
                    contest_id.setVisibility(View.VISIBLE);
                } else {
                    contest_id.setVisibility(View.GONE);
                }
                if (contestWinnersList.get(0).getTotal_participants() != null && !contestWinnersList.get(0).getTotal_participants().isEmpty()) {
                    total_participants.setText(getResources().getString(R.string.participant)+"\n" + contestWinnersList.get(0).getTotal_participants());
                    total_participants.setVisibility(View.VISIBLE);
                } else {
                    total_participants.setVisibility(View.GONE);
                }
            }

        } else {
            bottom_layout.setVisibility(View.GONE);
        }
    }
}
