package com.alnonor.offers.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.R;

import java.util.ArrayList;

/**
 * One row per played quiz: category, opponent, result, both scores ("own - opponent") and the
 * play time.
 */
public class QuizStatisticsAdapter extends RecyclerView.Adapter<QuizStatisticsAdapter.StatisticsViewHolder> {

    private Context mContext;
    private ArrayList<Statistics> listDatas;

    public QuizStatisticsAdapter(Context context, ArrayList<Statistics> items) {
        mContext = context;
        listDatas = items;
    }

    static class StatisticsViewHolder extends RecyclerView.ViewHolder {
        final ImageView category_image, opponent_image;
        final TextView txt_category_name, txt_opponent_name, txt_result, txt_score, txt_play_time;

        StatisticsViewHolder(View view) {
            super(view);
            category_image = (ImageView) view.findViewById(R.id.category_image);
            opponent_image = (ImageView) view.findViewById(R.id.opponent_image);
            txt_category_name = (TextView) view.findViewById(R.id.txt_category_name);
            txt_opponent_name = (TextView) view.findViewById(R.id.txt_opponent_name);
            txt_result = (TextView) view.findViewById(R.id.txt_result);
            txt_score = (TextView) view.findViewById(R.id.txt_score);
            txt_play_time = (TextView) view.findViewById(R.id.txt_play_time);
        }
    }

    @Override
    public StatisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_statistics_row_item, parent, false);
        return new StatisticsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatisticsViewHolder holder, int position) {
        Statistics statistics = listDatas.get(position);
        Glide.with(mContext).load(statistics.getImage()).into(holder.category_image);
        Glide.with(mContext).load(statistics.getHandler_image()).into(holder.opponent_image);
        holder.txt_category_name.setText(statistics.getName());
        holder.txt_opponent_name.setText(statistics.getHandler_name());
        holder.txt_result.setText(statistics.getResult());
        holder.txt_score.setText(statistics.getSelf_points() + " - " + statistics.getPoints());
        holder.txt_play_time.setText(statistics.getPlay_time());
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }
}
