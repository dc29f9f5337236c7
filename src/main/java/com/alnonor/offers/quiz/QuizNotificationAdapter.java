/*
 * Binds the shared list of QuizNotification objects to RecyclerView rows. Each row shows opponent
 * and category images loaded with Glide, the message rendered as HTML, the invite time, and a
 * background colour chosen by read status. Tapping a row opens QuizPlayActivity with the
 * notification's category, opponent and id, then finishes the notification screen through its
 * static activity field. The list is held by reference, so rows appended by
 * QuizNotificationActivity appear once it calls notifyDataSetChanged.
 */
package com.alnonor.offers.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;

import java.util.ArrayList;

public class QuizNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_APP_VIEW = 0;
    private static final int TYPE_PROG_VIEW = 1;

    private ArrayList<QuizNotification> listDatas;
    private static Context mContext;
    public static CardView mCardView;

    public QuizNotificationAdapter(Context c, ArrayList<QuizNotification> items) {
        listDatas = items;
        this.mContext = c;
    }

    /**
     * A null entry reports the progress type, but onCreateViewHolder inflates the notification
     * layout for every type.
     */
    @Override
    public int getItemViewType(int position) {
        return (listDatas.get(position) == null) ? TYPE_PROG_VIEW : TYPE_APP_VIEW;
    }
    /**
     * Converts dp to pixels rounded to the nearest pixel; for example, density 1.5 turns 3dp into
     * (int)(4.5 + 0.5) = 5px. The margins are applied only below API 21.
     */
    private static void setPaddindAndMargin() {
        float d = mContext.getResources().getDisplayMetrics().density;
        int padding4dp = (int)(4 * d + 0.5f);
        int padding3dp = (int)(3 * d + 0.5f);
        int padding2dp = (int)(2 * d + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT<21) {
            params.setMargins(padding3dp, padding3dp, padding3dp, padding2dp);
            mCardView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quiz_notification_item_view, parent, false);

        return new MyGridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, final int position) {

        if (mHolder instanceof MyGridViewHolder) {

            final MyGridViewHolder holder =(MyGridViewHolder) mHolder;

            try {
                // "0" means unread; every other value falls back to the read colour.
                if(listDatas.get(position).getRead_status().equalsIgnoreCase("0")) {
                    holder.layout_notification.setBackgroundColor(mContext.getResources().getColor(R.color.quiz_notification_unread_color));
                }else if(listDatas.get(position).getRead_status().equalsIgnoreCase("1")){
                    holder.layout_notification.setBackgroundColor(mContext.getResources().getColor(R.color.quiz_notification_read_color));
                }else{
                    holder.layout_notification.setBackgroundColor(mContext.getResources().getColor(R.color.quiz_notification_read_color));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // The opponent image falls back to a default drawable if loading fails, while the
            // category image has no fallback. Both loads are tied to the application instance
            // rather than to the row's context.
            Glide.with(DONApplication.getInstance())
                    .load(listDatas.get(position).getUser_image())
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.quiz_opponent_default)
                    .into(holder.opponent_image);

            Glide.with(DONApplication.getInstance())
                    .load(listDatas.get(position).getCategory_image())
                    .animate(android.R.anim.fade_in)
                    .into(holder.category_image);

            holder.txt_message.setText(Html.fromHtml(listDatas.get(position).getMessage()));
            holder.txt_time.setText(listDatas.get(position).getInvite_time()+" ago");

            // The item is looked up with the captured position when the row is tapped, not at bind
            // time, so the click uses whatever the shared list holds at that index then.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(mContext, QuizPlayActivity.class);
                    i.putExtra("CATEGORY_ID", listDatas.get(position).getCategory_id());
                    i.putExtra("CATEGORY_NAME", listDatas.get(position).getCategory_name());
                    i.putExtra("CATEGORY_IMAGE_URL", listDatas.get(position).getCategory_image());
                    i.putExtra("SELECTED_OPPONENT_ID", listDatas.get(position).getUser_uid());
                    i.putExtra("IS_FROM_NOTIFICATION",true);
                    i.putExtra("QUIZ_NOTIFICATION_ID", listDatas.get(position).getNotification_id());
                    mContext.startActivity(i);

                    // Closes the notification screen after starting the game, so pressing back
                    // does not return to it; this relies on QuizNotificationActivity having set
                    // its static activity field.
                    QuizNotificationActivity.activity.finish();

                    try {
                        DONApplication.getInstance().trackEvent("Quiz", "Notification","list Item Clicked");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    /**
     * Looks up the row's views once. The margin helper runs here for each created holder, and any
     * exception it throws is printed so the holder is still built.
     */
    public static class MyGridViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final LinearLayout layout_notification;
        public final ImageView opponent_image;
        public final ImageView category_image;
        public final TextView txt_message;
        public final TextView txt_time;

        public MyGridViewHolder(View view) {
            super(view);
            mView = view;

            layout_notification = (LinearLayout) view.findViewById(R.id.layout_notification);
            opponent_image = (ImageView) view.findViewById(R.id.opponent_image);
            category_image = (ImageView) view.findViewById(R.id.category_image);
            txt_message = (TextView) view.findViewById(R.id.txt_message);
            txt_time = (TextView) view.findViewById(R.id.txt_time);


            try {
                setPaddindAndMargin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
