/*
 * Shows a RecyclerView of redeem-history entries, with null entries rendered as loading-spinner
 * rows. Each item row builds its title from the first one or two '|'-separated parts of the redeem
 * type, maps the status code to an icon, reformats the redeem time to a day-month-year date and
 * formats the amount with the currency string. A pending status also makes the icon show a toast
 * when tapped. The Context is kept in a static field shared by all instances, which the static
 * card-margin helper called from ItemViewHolder reads.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.R;
import com.alnonor.offers.beans.MyWalletDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class RedeemHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int VIEW_TYPE2 = 0;
    private final static int TYPE_PROG_VIEW = 1;
    /**
     * Static, shared across instances and overwritten by each constructor; used by
     * setPaddindAndMargin and the pending-status toast.
     */
    private static Context mContext;
    private List<MyWalletDetails.RedeemHistoryDetails> listRedeemHistory;

    public RedeemHistoryAdapter(Context context, List<MyWalletDetails.RedeemHistoryDetails> items) {
        listRedeemHistory = items;
        mContext = context;
    }

    /**
     * Reformats a 12-hour "yyyy-MM-dd hh:mm:ss" timestamp to "dd MMM yyyy" in the default locale,
     * returning an empty string when parsing fails.
     */
    public static String getFormatedDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
        String dateTxt = "";
        try {
            Date aDate = sdf.parse(date);
            dateTxt = newSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTxt;
    }

    /**
     * Below API 21 it sets density-scaled margins of 3dp, 3dp, 3dp and 2dp on the card, rounding
     * half up (at density 1.5, 3dp gives (int) 5.0 = 5 px); from API 21 on it leaves the card
     * unchanged.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int i = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(Build.VERSION.SDK_INT<21) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_PROG_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            holder = new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.redeem_list_item_view, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            String redeemTypeStr = listRedeemHistory.get(position).getRedeemType();
            // StringTokenizer skips empty tokens, so "A||B" yields two tokens, the same as "A|B".
            StringTokenizer redeemType = new StringTokenizer(redeemTypeStr,"|");
            // With two or more tokens, only the first two are shown on two lines ("A|B|C" gives
            // "A\nB"); with one token it is shown alone; with none, for example an empty string,
            // nextToken throws NoSuchElementException.
            if(redeemType.countTokens()>=2)
            itemHolder.mTitleTextView.setText(redeemType.nextToken().toString().trim() + "\n" + redeemType.nextToken().toString().trim());
            else itemHolder.mTitleTextView.setText(redeemType.nextToken().toString().trim());

            // The listener and placeholder image are reset first because holders are recycled, so
            // a status code matching no branch keeps the placeholder and has no tap action.
            itemHolder.mStatusImageview.setOnClickListener(null);
            itemHolder.mStatusImageview.setImageResource(R.drawable.ph_image);
            // The status is compared as a string: "1" shows success, "2" or "3" shows pending with
            // a tap toast, "4" shows failed, and "5" shows a refund drawable.
            if (listRedeemHistory.get(position).getRedeemStatus().equalsIgnoreCase("1")) {
                itemHolder.mStatusImageview.setImageResource(R.drawable.success);
            } else if (listRedeemHistory.get(position).getRedeemStatus().equalsIgnoreCase("2") || listRedeemHistory.get(position).getRedeemStatus().equalsIgnoreCase("3")) {
                itemHolder.mStatusImageview.setImageResource(R.drawable.pending);
                itemHolder.mStatusImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.pending), Toast.LENGTH_SHORT).show();

                    }
                });
            } else if (listRedeemHistory.get(position).getRedeemStatus().equalsIgnoreCase("4")) {
                itemHolder.mStatusImageview.setImageResource(R.drawable.failed);

            }   else if (listRedeemHistory.get(position).getRedeemStatus().equalsIgnoreCase("5")) {
                itemHolder.mStatusImageview.setImageResource(R.drawable.paytm_refund);

            }

            // If the redeem time cannot be parsed, the date view shows an empty string.
            itemHolder.mdateOfEarning.setText(getFormatedDate(listRedeemHistory.get(position).getRedeemTime()));
            // The amount string is passed unchanged as the argument of the ruppes_symbol_text
            // format resource.
            itemHolder.mEarenedMoneyTextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),listRedeemHistory.get(position).getRedeemAmount()));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Includes null placeholder entries, which are shown as progress rows.
        return listRedeemHistory.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to the spinner view type and all others to the item type.
        return listRedeemHistory.get(position) == null ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    /**
     * Looks up the item row's views once per holder; the constructor depends on the static
     * mContext through setPaddindAndMargin.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView mTitleTextView, rechargeStatusTextView, mdateOfEarning, mEarenedMoneyTextView;
        public ImageView mIconImageView;
        public ImageView mStatusImageview;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;

            mIconImageView = (ImageView) mView.findViewById(R.id.iconImageview);
            mStatusImageview = (ImageView) mView.findViewById(R.id.statusImageview);
            mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
            rechargeStatusTextView = (TextView) mView.findViewById(R.id.rechargeStatusTextView);
            mdateOfEarning = (TextView) mView.findViewById(R.id.daetOfEarnTextView);
            mEarenedMoneyTextView = (TextView) mView.findViewById(R.id.earnedMoneyTextView);

            // Adjusts the margins of the row's root card, found by R.id.cardView.
            setPaddindAndMargin((CardView)view.findViewById(R.id.cardView));
        }
    }

    /**
     * Holder for the spinner row that stands in for null list entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
