package com.alnonor.offers.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.FeedbackQuestionsAdapter;
import com.alnonor.offers.beans.FeedbackQuestions;
import com.alnonor.offers.utils.DataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of the feedback topic chosen in FeedbackOptionsActivity: the "OPTION_ID" extra
 * picks, from the questions DataParser parsed there, those whose topId matches. They are kept in
 * the static list that FeedbackQuestionsAdapter reads.
 */
public class FeedbackQuestionsActivity extends DONActivity {

    public static List<FeedbackQuestions> mFeedbackQuestionslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_questions);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + FeedbackOptionsActivity.ScreenName + "</font>"));

        String optionId = getIntent().getStringExtra("OPTION_ID");
        mFeedbackQuestionslist = new ArrayList<>();
        if (DataParser.feedbackQuestionsList != null) {
            for (FeedbackQuestions question : DataParser.feedbackQuestionsList) {
                if (question.getTopId().equals(optionId)) {
                    mFeedbackQuestionslist.add(question);
                }
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FeedbackQuestionsAdapter(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
