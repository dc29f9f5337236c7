/*
 * Lists feedback questions from FeedbackQuestionsActivity's static mFeedbackQuestionslist, one
 * name per row. Tapping a question whose isAnswer is "1" stores its name in
 * FeedbackOptionsActivity.QuestionName and opens FeedbackAnswerActivity with the question id as
 * QUESTION_ID. It then logs an analytics event with the screen name left by the options screen.
 * Any other question only shows a "Please try later!" toast. The list is read at call time, so it
 * must be filled before the adapter is notified.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.FeedbackAnswerActivity;
import com.alnonor.offers.activities.FeedbackOptionsActivity;
import com.alnonor.offers.activities.FeedbackQuestionsActivity;

public class FeedbackQuestionsAdapter extends RecyclerView.Adapter<FeedbackQuestionsAdapter.ViewHolder> {
    Context mContext;
    public FeedbackQuestionsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_feedback_questions_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder Vholder, final int position) {
        // No null check is needed here, because a null list makes getItemCount return 0 and no row
        // is bound.
        Vholder.textView.setText( FeedbackQuestionsActivity.mFeedbackQuestionslist.get(position).getName());

        Vholder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // isAnswer is a string flag, and only "1" leads to the answer screen.
                    if( FeedbackQuestionsActivity.mFeedbackQuestionslist.get(position).isAnswer().equalsIgnoreCase("1")) {
                        Intent intent=new Intent(mContext,FeedbackAnswerActivity.class);
                        FeedbackOptionsActivity.QuestionName= FeedbackQuestionsActivity.mFeedbackQuestionslist.get(position).getName();
                        intent.putExtra("QUESTION_ID", FeedbackQuestionsActivity.mFeedbackQuestionslist.get(position).getId());
                        mContext.startActivity(intent);

                        try{
                            // ScreenName is the option name stored earlier by
                            // FeedbackOptionsAdapter, and the question name becomes the event
                            // label.
                            DONApplication.getInstance().trackEvent("Feedback", FeedbackOptionsActivity.ScreenName, FeedbackQuestionsActivity.mFeedbackQuestionslist.get(position).getName());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(mContext,"Please try later!",Toast.LENGTH_LONG).show();
                    }

                }catch(Exception ex){

                    ex.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list throws inside the try and is caught, so the count stays 0.
        int count = 0;
        try {
            count = FeedbackQuestionsActivity.mFeedbackQuestionslist.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView textView;
        public ImageView imageview;


        public ViewHolder(View v) {
            super(v);
            mView = v;
            textView = (TextView) v.findViewById(R.id.textview);
            imageview = (ImageView) v.findViewById(R.id.imageview);

        }
    }
}
