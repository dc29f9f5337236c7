/*
 * Lists feedback options taken from DataParser's static feedbackOptionsList, showing each name and
 * a Glide-loaded logo. Tapping a row stores the option name in FeedbackOptionsActivity's static
 * ScreenName and then opens one of two activities. When the option's isAnswer is "1", it also sets
 * QuestionName and opens FeedbackAnswerActivity with QUESTION_ID; otherwise it opens
 * FeedbackQuestionsActivity with OPTION_ID. An analytics event follows. Both the count and the
 * binding read the static list at call time, so it must be filled before the adapter is notified.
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

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.FeedbackAnswerActivity;
import com.alnonor.offers.activities.FeedbackOptionsActivity;
import com.alnonor.offers.activities.FeedbackQuestionsActivity;
import com.alnonor.offers.utils.DataParser;

public class FeedbackOptionsAdapter extends RecyclerView.Adapter<FeedbackOptionsAdapter.ViewHolder> {
	Context mContext;

	public FeedbackOptionsAdapter(Context context) {
		mContext = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_feedback_options_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder Vholder, final int position) {
		// When the list is null or empty, getItemCount returns 0, so this guard only matters if
		// the list changes between counting and binding.
		if (DataParser.feedbackOptionsList != null && DataParser.feedbackOptionsList.size() > 0) {
			Vholder.textView.setText(DataParser.feedbackOptionsList.get(position).getName());
			String imageUrl = DataParser.feedbackOptionsList.get(position).getLogo_url();
			// Loads through the application instance rather than the activity, shows the launcher
			// icon while loading and on error, and skips the fade animation.
			Glide.with(DONApplication.getInstance()).load(imageUrl).error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).dontAnimate().into(Vholder.imageView);

			// The click re-reads the static list at the bound position, so it acts on whatever
			// item holds that index when tapped.
			Vholder.mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (DataParser.feedbackOptionsList.get(position).isAnswer().equalsIgnoreCase("1")) {
							Intent intent = new Intent(mContext, FeedbackAnswerActivity.class);
							FeedbackOptionsActivity.ScreenName = DataParser.feedbackOptionsList.get(position).getName();
							FeedbackOptionsActivity.QuestionName = DataParser.feedbackOptionsList.get(position).getName();
							intent.putExtra("QUESTION_ID", DataParser.feedbackOptionsList.get(position).getId());
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, FeedbackQuestionsActivity.class);
							FeedbackOptionsActivity.ScreenName = DataParser.feedbackOptionsList.get(position).getName();
							intent.putExtra("OPTION_ID", DataParser.feedbackOptionsList.get(position).getId());
							mContext.startActivity(intent);
						}
						// Tracking has its own try, so an analytics failure is only logged; a
						// navigation failure jumps to the outer catch and skips tracking.
						try{
							DONApplication.getInstance().trackEvent("Feedback", DataParser.feedbackOptionsList.get(position).getName(), "");
						}catch (Exception e){
							e.printStackTrace();
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 when the list is null or empty, and also if reading it throws.
		int count = 0;
		try {
			if (DataParser.feedbackOptionsList != null && DataParser.feedbackOptionsList.size() >0) {
				count = DataParser.feedbackOptionsList.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		public TextView textView;
		public ImageView imageView;

		public ViewHolder(View v) {
			super(v);
			mView = v;
			textView=(TextView)v.findViewById(R.id.textview);
			imageView=(ImageView)v.findViewById(R.id.imageview);
			
		}
	}
}
