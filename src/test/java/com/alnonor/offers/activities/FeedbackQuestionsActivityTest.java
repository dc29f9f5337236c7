package com.alnonor.offers.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alnonor.offers.R;
import com.alnonor.offers.beans.FeedbackQuestions;
import com.alnonor.offers.utils.DataParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A feedback topic lists only its own questions. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackQuestionsActivityTest {

    @Test
    public void showsTheQuestionsOfTheChosenTopic() {
        DataParser.feedbackQuestionsList = new ArrayList<>();
        DataParser.feedbackQuestionsList.add(new FeedbackQuestions("Where is my reward?", "11", "1", "1"));
        DataParser.feedbackQuestionsList.add(new FeedbackQuestions("How are winners chosen?", "21", "2", "1"));
        DataParser.feedbackQuestionsList.add(new FeedbackQuestions("When are winners announced?", "22", "2", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackQuestionsActivity.class).putExtra("OPTION_ID", "2");

        FeedbackQuestionsActivity activity = Robolectric.buildActivity(FeedbackQuestionsActivity.class, intent).setup().get();

        assertEquals(2, FeedbackQuestionsActivity.mFeedbackQuestionslist.size());
        assertEquals("21", FeedbackQuestionsActivity.mFeedbackQuestionslist.get(0).getId());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
