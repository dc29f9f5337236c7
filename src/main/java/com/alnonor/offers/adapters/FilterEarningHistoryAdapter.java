/*
 * RecyclerView adapter that shows a list of wallet earning records as cards, with a spinner row
 * for any null entry in the list. getItemViewType picks the row type from whether the entry is
 * null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the card's
 * title, subtitle, date and amount. The Context is kept in a static field that every instance
 * shares, and the static margin helper reads it from inside the ListViewHolder constructor, so an
 * adapter must be built before any list holder is created.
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

import com.alnonor.offers.R;
import com.alnonor.offers.beans.WalletFilterHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class FilterEarningHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;


    private static Context mContext;
    private List<WalletFilterHistory> mValues;

    public FilterEarningHistoryAdapter(Context context, List<WalletFilterHistory> items) {
        mContext = context;
        mValues = items;
        mContext = context;
    }

    /**
     * Returns an empty string when parsing fails, so the date view then shows nothing rather than
     * the raw text.
     */
    public static String getFormatedDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat newSDF = new SimpleDateFormat(
                "dd MMM yyyy");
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
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncating, so
     * with density 2.0, 3dp gives (int)(6.5) = 6px.
     */
    private static void setPaddindAndMargin(CardView mCardView) {


        // Converting dp values to pixels
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_8dp = (int) (4 * scale + 0.5f);

        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        // Set padding, margin for pre-lollipop devices
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Check for pre-lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            // Only below API 21 does the card get these explicit margins; on newer devices its
            // layout params are left as inflated.
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // A null entry in the list maps to this type, so a placeholder row can be shown by adding
        // null to the list.
        if (viewType == TYPE_PROG_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            holder = new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_list_item_view, parent, false);
            holder = new ListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListViewHolder) {
            ListViewHolder listHolder = (ListViewHolder) holder;
            String earningFromStr = mValues.get(position).getEarningFrom();
            // The earning source is a "|" separated string; StringTokenizer skips empty pieces
            // between repeated delimiters.
            StringTokenizer tokenizer = new StringTokenizer(earningFromStr, "|");
            String app = tokenizer.nextToken();

            // countTokens counts only the tokens left after the first one, so "a|b" leaves one and
            // takes this branch with title "a".
            if (tokenizer.countTokens() < 2) {
                listHolder.mTitleTextView.setText(app);
                if (app.equalsIgnoreCase("session")) {
                    listHolder.mTitleTextView.setText(mContext.getString(R.string.loyalty_text));
                }
            } else try {

                // second token of the "|" separated string
                String earningFrom = tokenizer.nextToken();
                listHolder.mTitleTextView.setText(earningFrom);

                String s = tokenizer.nextToken();
                if (!s.isEmpty()) {
                    listHolder.mTitleTextView.setText(earningFrom + "\n" + tokenizer.nextToken().trim());
                    if (earningFrom.equalsIgnoreCase("session")) {
                        // This reads one more token than the line above, so for "a|session|c|d"
                        // the call throws, the catch below runs, and the title stays "session"
                        // over "d".
                        listHolder.mTitleTextView.setText(mContext.getString(R.string.loyalty_text) + "\n" + tokenizer.nextToken().trim());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String refferedMobileNo = mValues.get(position).getRefferedMobileNo();

            // The check uses the whole raw source string, not a token, so the subtitle shows only
            // when the source is exactly "Referal Bonus" in any case and a mobile number is
            // present.
            if (earningFromStr.equalsIgnoreCase("Referal Bonus") && !refferedMobileNo.isEmpty()) {
                listHolder.mSubTitleTextView.setVisibility(View.VISIBLE);
                listHolder.mSubTitleTextView.setText(refferedMobileNo);
            } else {
                listHolder.mSubTitleTextView.setVisibility(View.GONE);
            }

            String time = getFormatedDate(mValues.get(position).getEarningTime());
            listHolder.mdateOfEarning.setText(time);
            // The amount is placed into the currency format string held in resources.
            listHolder.mEarenedMoneyTextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), mValues.get(position).getEarningAmount()));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null entry is a normal earning row.
        return (mValues.get(position) == null) ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private ImageView mIconImageView;
        TextView mTitleTextView, mSubTitleTextView, mdateOfEarning, mEarenedMoneyTextView;

        public ListViewHolder(View view) {
            super(view);
            mView = view;
            mIconImageView = (ImageView) mView.findViewById(R.id.iconImageview);
            mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
            mSubTitleTextView = (TextView) mView.findViewById(R.id.subTitleTextView);
            mdateOfEarning = (TextView) mView.findViewById(R.id.daetOfEarnTextView);
            mEarenedMoneyTextView = (TextView) mView.findViewById(R.id.earnedMoneyTextView);

            // Margins are set once when the holder is created, not on every bind, since the layout
            // params do not depend on the row's data.
            CardView mCardview = (CardView) view.findViewById(R.id.cardView);

            /*Set margins and padding*/
            setPaddindAndMargin(mCardview);

        }
    }
}
