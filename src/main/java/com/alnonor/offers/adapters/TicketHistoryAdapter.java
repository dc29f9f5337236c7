/*
 * Lists ticket history entries in cards, with null entries rendered as an indeterminate progress
 * row. getItemViewType maps null to the progress type, and onCreateViewHolder inflates the
 * matching layout for it. Each ticket row shows the ticket id, the date reformatted from
 * yyyy-MM-dd to dd MMM yyyy, and the reward source. The play flag colours the ticket id: "1" means
 * already played and a tap shows a toast, while "0" means unplayed and a tap opens the game choice
 * popup for that ticket id.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.R;
import com.alnonor.offers.beans.brand_offers.TicketHistoryDetails;
import com.alnonor.offers.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TicketHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;
    private Context mContext;
    private List<TicketHistoryDetails> listTicketHistory;

    public TicketHistoryAdapter(Context context, List<TicketHistoryDetails> items) {
        this.listTicketHistory = items;
        mContext = context;
    }

    /**
     * Parses only the leading yyyy-MM-dd part, so trailing text such as a time is ignored. The
     * month name follows the default locale. If parsing fails, the stack trace is printed and an
     * empty string is returned.
     */
    public static String getFormatedDate(String stringDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
        String dateTxt = "";
        try {
            Date aDate = sdf.parse(stringDate);

            dateTxt = newSDF.format(aDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTxt;
    }

    /**
     * Takes density from the card's own context and uses full width, unlike the wrap-content cards
     * elsewhere. At density 2.0, 3 dp becomes (int) 6.5 = 6 pixels and 2 dp becomes (int) 4.5 = 4
     * pixels. Nothing changes on Lollipop and later.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        final float scale = mCardView.getContext().getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(params);// This is your card view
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
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ticket_list_item_view, parent, false);
            vh = new ItemViewHolder(itemView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.textview_ticket_number.setText(listTicketHistory.get(position).getTicket_id());
            itemViewHolder.textview_date.setText(getFormatedDate(listTicketHistory.get(position).getDate()));
            itemViewHolder.textview_reason.setText(listTicketHistory.get(position).getReward_source());
            // Only the flags "1" and "0" set colours; any other value leaves the text view's
            // current colours as they are.
            if (listTicketHistory.get(position).getPlayFlag().equalsIgnoreCase("1")) {
                itemViewHolder.textview_ticket_number.setBackgroundColor(mContext.getResources().getColor(R.color.ticket_played_color));
                itemViewHolder.textview_ticket_number.setTextColor(mContext.getResources().getColor(R.color.ticket_white_color));
            } else if (listTicketHistory.get(position).getPlayFlag().equalsIgnoreCase("0")) {
                itemViewHolder.textview_ticket_number.setBackgroundColor(mContext.getResources().getColor(R.color.ticket_play_color));
                itemViewHolder.textview_ticket_number.setTextColor(mContext.getResources().getColor(R.color.ticket_white_color));
            }

            // The flag is read again at click time using the bind-time position. The same flag
            // values choose between the toast and the game popup, and any other value makes the
            // tap do nothing.
            itemViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listTicketHistory.get(position).getPlayFlag().equalsIgnoreCase("1")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.already_played), Toast.LENGTH_LONG).show();
                    } else if (listTicketHistory.get(position).getPlayFlag().equalsIgnoreCase("0")) {
                        String ticketGameId = listTicketHistory.get(position).getTicket_id();
                        Utils.showChoiceBetweenGamesPopup(mContext, ticketGameId);
                    }
                }
            });
        } else {
            // Every holder that is not a ticket row was created from the progress layout, which
            // pairs with a null entry at this position.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            progressViewHolder.progressBar.setIndeterminate(true);

        }


    }

    @Override
    public int getItemCount() {
        return listTicketHistory.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder, usually appended while more entries load, is the only thing that
        // yields the progress row type.
        return (listTicketHistory.get(position) == null) ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    /**
     * Finds the three text views and the card once per inflated row, then applies the pre-Lollipop
     * margins.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView textview_ticket_number;
        TextView textview_date;
        TextView textview_reason;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            textview_ticket_number = (TextView) mView.findViewById(R.id.textview_ticket_number);
            textview_date = (TextView) mView.findViewById(R.id.textview_date);
            textview_reason = (TextView) mView.findViewById(R.id.textview_reason);
            CardView card = (CardView) view.findViewById(R.id.cardView);

            setPaddindAndMargin(card);
        }
    }

    /**
     * Holds the spinner for the loading row; binding switches it to indeterminate mode.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
