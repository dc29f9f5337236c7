/*
 * Lists lucky-draw results in a RecyclerView, one row per draw. getItemViewType reports VIEW_TYPE2
 * for every position, so onCreateViewHolder inflates the winners row and onBindViewHolder takes
 * its ItemViewHolder branch. Each bind clears the row's horizontal strip and rebuilds it: one
 * overlapping circular avatar per winner, then a ringed badge showing the draw's winner count. The
 * bind also fills in the prize amount. Tapping a row starts WinnersByDateActivity with the draw's
 * date and amount as extras.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import com.alnonor.offers.beans.LuckyDrawWinnersList;
import com.alnonor.offers.beans.LuckyWinner;
import com.alnonor.offers.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LuckyDrawWinnersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied, so changes the caller makes to this list show up on the
     * next bind or count.
     */
    private List<LuckyDrawWinnersList> mLuckyDrawWinnersList;
    /**
     * View-type codes read by onCreateViewHolder: 1 selects the progress-bar layout and any other
     * value selects the winners row.
     */
    private static final int TYPE_PROG_VIEW = 1;
    private static final int VIEW_TYPE2 = 0;
    /**
     * Static, so every adapter instance shares the context from whichever constructor ran last;
     * the bind code uses it to build views and resolve colours.
     */
    private static Context mContext;

    public LuckyDrawWinnersAdapter(Context context, List<LuckyDrawWinnersList> items) {
        mLuckyDrawWinnersList = items;
        mContext = context;
    }

    /**
     * Parses an input like yyyy-MM-dd and rewrites it as day, short month name, year, with the
     * month name in the default locale. If parsing fails it prints the stack trace and returns the
     * empty string that dateTxt starts with.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // The progress layout is used only when the requested view type equals TYPE_PROG_VIEW (1).
        if (viewType == TYPE_PROG_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lucky_winners_list_item_view, parent, false);

            vh = new ItemViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Holders are recycled, so the strip still holds the previous row's avatars and badge.
            // Without this clear, the views from each bind would pile up.
            holder.contest_winners_layout.removeAllViews();
            List<LuckyWinner> aWinnersList = mLuckyDrawWinnersList.get(position).getWinnersList();
            for (int i = 0; i < aWinnersList.size(); i++) {
                CircleImageView imageView = new CircleImageView(mContext);

                // Each avatar is 50dp square. The -15dp right margin pulls the next child 15dp to
                // the left, so the avatars overlap like a stack.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Utils.dpToPx(50), Utils.dpToPx(50));
                params.setMargins(0, 0, Utils.dpToPx(-15), 0);

                // A white 3-pixel border separates the overlapping avatars visually.
                imageView.setBorderColor(mContext.getResources().getColor(R.color.white));
                imageView.setBorderWidth(3);
                imageView.setLayoutParams(params);

                // An empty image string shows the local default avatar directly. Otherwise Glide
                // loads the URL and falls back to the same drawable on error.
                if (aWinnersList.get(i).getImage().isEmpty()) {
                    ((CircleImageView) imageView).setImageResource(R.drawable.user_winner);
                } else {
                    Glide.with(DONApplication.getInstance())
                            .load(aWinnersList.get(i).getImage())
                            .error(R.drawable.user_winner)
                            .into(imageView);
                }

                holder.contest_winners_layout.addView(imageView);
            }

            // The badge goes after the avatars: a 50dp ring with a +15dp right margin, which
            // spaces whatever follows. It holds a 47dp blue circle, and the circle centres the
            // count text.
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundResource(R.drawable.ring);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Utils.dpToPx(50), Utils.dpToPx(50));
            params.setMargins(0, 0, Utils.dpToPx(15), 0);

            layout.setGravity(Gravity.CENTER);

            RelativeLayout countLayout = new RelativeLayout(mContext);
            countLayout.setBackgroundResource(R.drawable.ring_blue_winners_count);

            RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(
                    Utils.dpToPx(47), Utils.dpToPx(47));

            countLayout.setLayoutParams(countParams);
            countLayout.setGravity(Gravity.CENTER);

            TextView textview_winners_count = new TextView(mContext);
            // The count text is white at 20sp so it reads on the blue circle.
            textview_winners_count.setText(mLuckyDrawWinnersList.get(position).getWinner_amount_count());
            textview_winners_count.setTextColor(mContext.getResources().getColor(R.color.white));
            textview_winners_count.setTextSize(20);
            countLayout.addView(textview_winners_count);

            layout.addView(countLayout);

            layout.setLayoutParams(params);
            holder.contest_winners_layout.addView(layout);

            // The draw amount is passed through the string resource as a format pattern, so that
            // resource must hold a matching placeholder.
            holder.contest_winning_amount.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),
                    mLuckyDrawWinnersList.get(position).getAmount()));

            // A new listener is set on every bind and replaces the one from the row's previous
            // use. It captures this bind's position and looks the draw up again when tapped.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent mIntent = new Intent(context, WinnersByDateActivity.class);

                    // The extras travel under the plain string keys TITLE, DATE and AMOUNT, so any
                    // reader must use these exact spellings.
                    mIntent.putExtra("TITLE",
                            context.getResources().getString(R.string.winners));
                    mIntent.putExtra("DATE",
                            mLuckyDrawWinnersList.get(position).getDate());
                    mIntent.putExtra("AMOUNT",
                            mLuckyDrawWinnersList.get(position).getAmount());
                    context.startActivity(mIntent);
                }
            });
        } else {
            // Reached only for a ProgressViewHolder; it sets the spinner to indeterminate.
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


    /**
     * Holds the spinner found in the progress layout.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Caches the row's root view, amount label and avatar strip so each bind avoids repeated
     * findViewById calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        LinearLayout contest_winners_layout;
        TextView contest_winning_amount;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;

            contest_winning_amount = (TextView) mView.findViewById(R.id.contest_winning_amount);
            contest_winners_layout = (LinearLayout) mView.findViewById(R.id.contest_winners_layout);
        }
    }
}
