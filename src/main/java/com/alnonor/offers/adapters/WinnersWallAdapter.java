/*
 * Lists past contests as cards, each showing a contest id, an optional formatted date and a row of
 * round avatars for that contest's winners. onCreateViewHolder inflates
 * winners_wall_list_item_view for the item type, and that holder adjusts its card margins through
 * setPaddindAndMargin. onBindViewHolder rebuilds the avatar row from ContestHistory.getWinnersList
 * and wires a click that opens WinnersDetailActivity with the row position and the contest object.
 * The context lives in a static field read by the static helper, and the caller's list is held by
 * reference, so the count and rows follow whatever that list contains.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.WinnersDetailActivity;
import com.alnonor.offers.beans.ContestHistory;
import com.alnonor.offers.beans.WinnersDetails;
import com.alnonor.offers.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WinnersWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;
    /**
     * Static so that setPaddindAndMargin can read the density. Each constructor call replaces it,
     * and it must be set before an ItemViewHolder is built.
     */
    private static Context mContext;
    private List<ContestHistory> mContestHistoryList;

    public WinnersWallAdapter(Context context, List<ContestHistory> items) {
        mContestHistoryList = items;
        this.mContext = context;
    }

    /**
     * Parses a "yyyy-MM-dd hh:mm:ss" string and rewrites it as day, abbreviated month name and
     * four-digit year. A ParseException is logged and yields an empty string, which leaves the
     * date view blank.
     */
    public static String getFormatedDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
        String dateTxt = "";
        Date aDate = null;
        try {
            aDate = sdf.parse(date);
            dateTxt = newSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTxt;
    }

    /**
     * Uses the same dp rounding as the winners list: at density 2.0, 3dp gives (int)(6.0+0.5)=6
     * and 2dp gives 4. Only below API 21 does the card get RelativeLayout params, with no side
     * margins, 3dp above and 2dp below.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(0, padding_3dp, 0, padding_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_PROG_VIEW) {
            //inflate your layout and pass it to view holder
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(v);
        } else {
            //inflate your layout and pass it to view holder
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.winners_wall_list_item_view, parent, false);
            vh = new ItemViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Holders are recycled, so avatars added for an earlier contest are removed first.
            // Without this, the row would keep growing on every rebind.
            holder.containerLL.removeAllViews();
            List<WinnersDetails> aWinnersList = mContestHistoryList.get(position).getWinnersList();
            for (int i = 0; i < aWinnersList.size(); i++) {
                CircleImageView imageView = new CircleImageView(mContext);
                // Each avatar is a 70dp square with a 10dp gap on its right, so the row's width
                // grows with the number of winners.
                LinearLayout.LayoutParams aLayoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(70), Utils.dpToPx(70));
                aLayoutParams.setMargins(0, 0, Utils.dpToPx(10), 0);
                imageView.setLayoutParams(aLayoutParams);
                // An empty image URL shows the default user drawable without a Glide request.
                // Otherwise that drawable serves only as the error fallback.
                if (aWinnersList.get(i).getWinnersImage().isEmpty()) {
                    imageView.setImageResource(R.drawable.user);
                } else {
                    Glide.with(DONApplication.getInstance()).load(aWinnersList.get(i).getWinnersImage()).error(R.drawable.user).into(imageView);
                }
                holder.containerLL.addView(imageView);
            }
            holder.textViewContestId.setText(String.format(mContext.getString(R.string.contest_id_text), mContestHistoryList.get(position).getId()));
            // When the contest has no date, the date view is hidden with GONE, so a recycled card
            // never keeps the previous contest's date.
            if (mContestHistoryList.get(position).getContest_date() != null && !mContestHistoryList.get(position).getContest_date().isEmpty()) {
                holder.dateOfContest.setText(getFormatedDate(mContestHistoryList.get(position).getContest_date()));
                holder.dateOfContest.setVisibility(View.VISIBLE);
            } else {
                holder.dateOfContest.setVisibility(View.GONE);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, WinnersDetailActivity.class);
                    intent.putExtra("position", position);
                    // The contest is passed as a Parcelable extra, so ContestHistory must
                    // implement Parcelable or this cast fails when the card is tapped.
                    intent.putExtra("contest", (Parcelable) mContestHistoryList.get(position));
                    context.startActivity(intent);


                }
            });

        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return mContestHistoryList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Returns the contest-card type for every position, so onCreateViewHolder inflates
        // winners_wall_list_item_view for each row.
        return VIEW_TYPE2;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView dateOfContest;
        TextView textViewContestId;
        LinearLayout containerLL;
        public final View mView;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            dateOfContest = (TextView) mView.findViewById(R.id.dateOfContest);
            textViewContestId = (TextView) mView.findViewById(R.id.textViewContestId);
            containerLL = (LinearLayout) mView.findViewById(R.id.contailerLL);
            CardView mCardView = (CardView) view.findViewById(R.id.cardView);
            setPaddindAndMargin(mCardView);
        }
    }


}
