/*
 * Shows a vertical list of winners, each as a card with an avatar, a trimmed name and a
 * currency-formatted amount, and treats null entries in the list as loading rows. getItemViewType
 * maps a null entry to TYPE_PROG_VIEW, onCreateViewHolder inflates a progress bar or a winner card
 * for that type, and onBindViewHolder fills whichever holder it receives. The context is kept in a
 * static field so that the static setPaddindAndMargin helper, run from each ItemViewHolder
 * constructor, can read the display density.
 */
package com.alnonor.offers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.WinnerListDetails;

import java.util.List;

public class WinnersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FACEBOOK_AD_VIEW = 2;

    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;

    private List<WinnerListDetails> winnersList;
    /**
     * Static and overwritten by each new adapter. setPaddindAndMargin reads it, so an adapter must
     * be constructed before any ItemViewHolder is created.
     */
    private static Context mContext;

    public WinnersAdapter(Context context, List<WinnerListDetails> items) {
        winnersList = items;
        this.mContext = context;
    }

    /**
     * Converts dp to pixels with rounding: at density 1.5, 3dp gives (int)(4.5+0.5)=5 and 2dp
     * gives (int)(3.0+0.5)=3. Only below API 21 does it replace the card's layout params, with
     * full width, wrapped height, 3dp margins and 2dp at the bottom. On newer versions the
     * inflated params stay as they are.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.winners_single_list_item, parent, false);
            vh = new ItemViewHolder(v);
        }

        return vh;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holderItem = (ItemViewHolder) viewHolder;

            String userImageUrl = winnersList.get(position).getImage();

            Glide.with(DONApplication.getInstance()).load(userImageUrl).animate(android.R.anim.fade_in).placeholder(R.drawable.ugc_handler).error(R.drawable.ugc_handler).into(holderItem.user_image);
            holderItem.user_name.setText(winnersList.get(position).getName().trim());
            // The string resource ruppes_symbol_text is used as a format pattern, with the
            // winner's amount as its single argument.
            holderItem.textViewWinningAmount.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), winnersList.get(position).getAmount()));


        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return winnersList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at a position marks a loading row, and every non-null entry is a winner
        // row.
        return winnersList.get(position) == null ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView user_name;
        TextView textViewWinningAmount;
        ImageView user_image;
        public final View mView;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            user_name = (TextView) mView.findViewById(R.id.user_name);
            textViewWinningAmount = (TextView) mView.findViewById(R.id.textViewWinningAmount);
            user_image = (ImageView) mView.findViewById(R.id.user_image);
            CardView mCardView = (CardView) view.findViewById(R.id.cardView);
            setPaddindAndMargin(mCardView);
        }
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
