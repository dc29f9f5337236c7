/*
 * Shows a list of chat conversations, one row each, with the avatar, name, last message, time and
 * an unread badge. A null entry in the list is a loading slot. getItemViewType gives it
 * TYPE_PROG_VIEW, onCreateViewHolder inflates a progress-bar row for it, and onBindViewHolder only
 * sets that bar to indeterminate. Tapping a conversation row opens ChatActivity for a result with
 * request code 100, passing that row's details, and then sends two tracking events. The list is
 * held by reference, and setData only swaps the reference, so the caller decides when the view is
 * refreshed.
 */
package com.alnonor.offers.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ChatHistoryAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; null entries stand for loading rows.
     */
    private List<ChatBean> chats;
    private Context mContext;
    /**
     * View type codes from getItemViewType; onCreateViewHolder builds a conversation row for any
     * value other than TYPE_PROG_VIEW.
     */
    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;

    public ChatHistoryAdapter(Context context, ArrayList<ChatBean> items) {

        this.chats = items;
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_PROG_VIEW) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.chat_history_item_view, parent, false);
            vh = new ItemViewHolder(view);

        }
        return vh;
    }

    public void setData(ArrayList<ChatBean> items) {
        this.chats = items;
    }

    /**
     * Every bind sets the text, colour and badge visibility again, because RecyclerView reuses
     * holders and would otherwise show the state of the row bound before.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof ItemViewHolder) {

            final ItemViewHolder holderItem = (ItemViewHolder) holder;
            try {


                // The same drawable serves as placeholder and error image, so a missing URL and a
                // failed load both show the default avatar.
                Glide.with(DONApplication.getInstance()).load(chats.get(position).getUserHandleImageURL())
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.ugc_handler)
                        .error(R.drawable.ugc_handler)
                        .into(holderItem.handler_image);

                holderItem.handler_name.setText(chats.get(position).getUserHandleName());

                try {



                    // The stored message is URL-decoded as UTF-8 and then read as HTML. For
                    // example, "Hi+%3Cb%3Eall%3C%2Fb%3E" decodes to "Hi <b>all</b>" and shows
                    // "all" in bold. If decoding throws, the time and badge steps below are
                    // skipped for this row.
                    holderItem.last_message_text.setText(Html.fromHtml(URLDecoder.decode(chats.get(position).getChat_message().toString(), "UTF-8")));
                    holderItem.lastMsgTime.setText(chats.get(position).getChat_time_slot());
                    // The highlight and badge appear only when the unread count is positive and
                    // someone other than the current user sent the last message. The own id is
                    // turned into a String before comparing. For example, count 3, sender "42" and
                    // own id 7 give a coloured time and badge "3".
                    if(chats.get(position).getUnread_msg_count()>0 && !chats.get(position).getLast_msg_sender_id().equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance())))){
                        holderItem.lastMsgTime.setTextColor(mContext.getResources().getColor(R.color.tab_indicator_color_new));
                        holderItem.unreadMsgCount.setVisibility(View.VISIBLE);
                        // The badge is capped at two characters: 12 shows "9+", 9 shows "9".
                        if(chats.get(position).getUnread_msg_count()>9){
                            holderItem.unreadMsgCount.setText("9+");
                        }else {
                            holderItem.unreadMsgCount.setText(""+chats.get(position).getUnread_msg_count());
                        }
                    }else {
                        // Otherwise the time turns a fixed grey and the badge is set to GONE, so
                        // it takes no layout space.
                        holderItem.lastMsgTime.setTextColor(Color.parseColor("#b9b9b9"));
                        holderItem.unreadMsgCount.setVisibility(View.GONE);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is made again on every bind and captures the bound position. The
            // "position" extra and request code 100 let the host Activity tell which row the
            // result belongs to, and the cast requires mContext to be an Activity.
            holderItem.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("userHandlerUid", chats.get(position).getUserHandler_uid());
                    intent.putExtra("userHandleName", chats.get(position).getUserHandleName());
                    intent.putExtra("userHandleImageURL", chats.get(position).getUserHandleImageURL());
                    intent.putExtra("lastMsgSenderId",chats.get(position).getLast_msg_sender_id());
                    intent.putExtra("unreadMsgCount",chats.get(position).getUnread_msg_count());
                    intent.putExtra("position",position);
                    ((Activity) mContext).startActivityForResult(intent, 100);

                    // A tracking failure is caught, so it cannot undo or block the navigation
                    // already started.
                    try {
                        DONApplication.getInstance().trackEvent("Chat History", ChatHistoryActivity.gaTrackingPage,chats.get(position).getUserHandler_uid());
                        DONApplication.getInstance().trackEvent("Chating Window", "Chats", chats.get(position).getUserHandler_uid());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

        } else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The count includes loading (null) entries.
     */
    @Override
    public int getItemCount() {
        return chats.size();
    }


    @Override
    public int getItemViewType(int position) {

        return (chats.get(position) != null ?  VIEW_TYPE2 : TYPE_PROG_VIEW);

    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding does no
     * findViewById calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        TextView handler_name, last_message_text,lastMsgTime,unreadMsgCount;
        CircleImageView handler_image;

        LinearLayout lastMsgLayout;

        public ItemViewHolder(View view) {
            super(view);

            mView = view;

            handler_name = (TextView) mView
                    .findViewById(R.id.handler_name);
            last_message_text = (TextView) mView
                    .findViewById(R.id.last_message_text);
            handler_image = (CircleImageView) mView
                    .findViewById(R.id.handler_image);
            lastMsgTime = (TextView) mView.findViewById(R.id.lastMsgTime);
            unreadMsgCount = (TextView) mView.findViewById(R.id.unreadMsgCount);

        }


    }

    /**
     * Holds the spinner shown for a null (loading) entry.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        }
    }

}
