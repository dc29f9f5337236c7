/*
 * Shows a wall of past lucky draws in a RecyclerView. Each row has a row of winner avatars and the
 * draw date, reformatted for display. Every position is reported as VIEW_TYPE2, so rows are built
 * from the wall item layout and bound through ItemViewHolder. Each bind clears the row's avatar
 * container and refills it. It hides the date label when the date is null or empty. Tapping a row
 * opens WinnersByDateActivity with a title and the draw date. Creating a holder also resets the
 * row's CardView margins on devices older than Lollipop.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.alnonor.offers.activities.WinnersByDateActivity;
import com.alnonor.offers.beans.LuckyDrawWinnersDetails;
import com.alnonor.offers.beans.LuckyDrawWinnersHistory;
import com.alnonor.offers.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LuckyDrawWinnersWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, held by reference; getItemCount and every bind read it directly.
     */
    private List<LuckyDrawWinnersHistory> mLuckyDrawWinnersList;
    private static final int TYPE_PROG_VIEW = 1;
    private static final int VIEW_TYPE2 = 0;
    /**
     * Shared by all instances and set by the latest constructor. setPaddindAndMargin also reads
     * it, so it must be set before any holder is created, which the constructor guarantees.
     */
    private static Context mContext;

    public LuckyDrawWinnersWallAdapter(Context context, List<LuckyDrawWinnersHistory> items) {
        mLuckyDrawWinnersList = items;
        mContext = context;
    }

    /**
     * Turns a yyyy-MM-dd date into day, short month name and year using the default locale. On a
     * parse failure it prints the stack trace and returns an empty string.
     */
    public static String getFormatedDate(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
        Date aDate = null;
        String dateTxt = "";
        try {
            aDate = sdf.parse(date);
            dateTxt = newSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTxt;
    }

    /**
     * Converts dp to pixels with density times dp plus 0.5, truncated to an int. For example, at
     * density 1.5, 3dp gives 5px and 2dp gives 3px.
     */
    private static void setPaddindAndMargin(CardView mCardView) {

        final float scale = mContext.getResources().getDisplayMetrics().density;

        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Only below API 21 is the card given fresh MATCH_PARENT by WRAP_CONTENT params with 3dp
        // top and 2dp bottom margins. On newer releases the layout's own params stay untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            params.setMargins(0, padding_3dp, 0, padding_2dp);

            mCardView.setLayoutParams(params);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == TYPE_PROG_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lucky_winners_wall_list_item_view, parent, false);

            vh = new ItemViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The container is cleared first because a recycled holder still carries the avatars
            // of the row it showed before.
            holder.containerLL.removeAllViews();

            List<LuckyDrawWinnersDetails> aWinnersList = mLuckyDrawWinnersList.get(position).getWinnersList();
            for (int i = 0; i < aWinnersList.size(); i++) {
                CircleImageView imageView = new CircleImageView(mContext);

                // Avatars here are 70dp square with a 10dp gap on the right, so unlike the other
                // winners adapter they sit side by side without overlap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Utils.dpToPx(70), Utils.dpToPx(70));
                params.setMargins(0, 0, Utils.dpToPx(10), 0);
                imageView.setLayoutParams(params);

                // An empty image string shows the default user drawable at once. A non-empty one
                // is loaded by Glide, which falls back to the same drawable on error.
                if (aWinnersList.get(i).getImage().isEmpty()) {
                    ((CircleImageView) imageView).setImageResource(R.drawable.user);
                } else {
                    Glide.with(DONApplication.getInstance())
                            .load(aWinnersList.get(i).getImage())
                            .error(R.drawable.user)
                            .into(imageView);
                }

                holder.containerLL.addView(imageView);
            }

            // Visibility is set on every branch because a recycled label may still be hidden or
            // shown from its last row. Null and empty dates both collapse the label with GONE. A
            // date that fails to parse leaves the label visible with empty text.
            if (mLuckyDrawWinnersList.get(position).getDate() != null) {
                if (!mLuckyDrawWinnersList.get(position).getDate().isEmpty()) {
                    holder.dateOfContest.setVisibility(View.VISIBLE);
                    holder.dateOfContest.setText(getFormatedDate(mLuckyDrawWinnersList.get(position).getDate()));
                } else {
                    holder.dateOfContest.setVisibility(View.GONE);
                }
            } else {
                holder.dateOfContest.setVisibility(View.GONE);
            }

            // Each bind replaces the click listener, and it reads this bind's position when
            // tapped. Only TITLE and DATE are sent here, with no AMOUNT extra.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent mIntent = new Intent(context, WinnersByDateActivity.class);

                    mIntent.putExtra("TITLE",
                            context.getResources().getString(R.string.winners));
                    mIntent.putExtra("DATE",
                            mLuckyDrawWinnersList.get(position).getDate());
                    context.startActivity(mIntent);
                }
            });
        } else {
            // Any holder that is not an ItemViewHolder is assumed to be a ProgressViewHolder, and
            // its spinner is set to indeterminate.
            ProgressViewHolder progressHolder =
                    (ProgressViewHolder) viewHolder;
            progressHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mLuckyDrawWinnersList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE2;
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Caches the root view, date label and avatar container, and applies the pre-Lollipop card
     * margins once when the holder is created.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        LinearLayout containerLL;
        TextView dateOfContest;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;

            dateOfContest = (TextView) mView.findViewById(R.id.dateOfContest);
            // The id contailerLL is spelled as it appears in the layout resource.
            containerLL = (LinearLayout) mView.findViewById(R.id.contailerLL);
            CardView mCardView = (CardView) view.findViewById(R.id.cardView);

            setPaddindAndMargin(mCardView);
        }
    }
}
