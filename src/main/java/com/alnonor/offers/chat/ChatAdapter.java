/*
 * Turns a list of ChatBean entries into RecyclerView rows of three kinds: a progress row for null
 * entries, sent-message rows when the sender id matches the user id stored in Preferences, and
 * received rows otherwise. Binding URL-decodes the message text. A date header appears only when a
 * row's date differs from the previous one, and the handler avatar appears only on the last of
 * consecutive received messages. Selection is kept in two places that must stay in step: each
 * bean's selected flag, and ChatActivity.chatId, a static map from row position to chat id whose
 * size shows or hides ChatActivity.chat_delete. deleteChat posts the selected ids and, once the
 * server confirms, removes those rows and clears the selection.
 */
package com.alnonor.offers.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.interfaces.DeleteChat;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeleteChat {
    /**
     * Row view types returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder; a null list entry maps to the progress row.
     */
    private static final int ROW_TYPE_LOAD_EARLIER_MESSAGES = 0;
    private static final int ROW_TYPE_SENDER = 1;
    private static final int ROW_TYPE_RECEIVER = 2;
    /**
     * Static, so creating a new adapter replaces the context that every instance uses for colors,
     * strings and toasts.
     */
    private static Context mContext;
    /**
     * The caller's list itself, stored without copying, so removals made in deleteChat are seen by
     * whoever owns the list.
     */
    private ArrayList<ChatBean> chatList;
    private String userHandlerUid;
    private String uid = "";
    /**
     * Loaded by Glide into the circular avatar on received rows.
     */
    private String userHandleImageURL;

    public ChatAdapter(Context context, ArrayList<ChatBean> chatList, String userHandlerUid, String userHandleImageURL) {
        this.chatList = chatList;
        mContext = context;
        this.userHandlerUid = userHandlerUid;
        uid = String.valueOf(Preferences.getUserId(DONApplication.getInstance()));
        this.userHandleImageURL = userHandleImageURL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than the three constants, but getItemViewType only ever
        // returns those three.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
                holder = new ProgressViewHolder(view);
                break;
            case ROW_TYPE_SENDER:
                holder = new SenderMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sender_chat_item_view, parent, false));
                break;
            case ROW_TYPE_RECEIVER:
                holder = new ReceiverMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.receiver_chat_item_view, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives the progress row. Otherwise the sender id is compared with the user
        // id, which is read from Preferences on each call. Example: with user id 42, sender_id
        // "42" gives ROW_TYPE_SENDER and "17" gives ROW_TYPE_RECEIVER.
        return chatList.get(position) == null ? ROW_TYPE_LOAD_EARLIER_MESSAGES : (chatList.get(position).getSender_id().equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance())))) ? ROW_TYPE_SENDER : ROW_TYPE_RECEIVER;
    }

    // The handler image is shown only on the last message of a run of received messages.
    private void displayReceiverHandlerImage(final ReceiverMsgViewHolder holderItem, final int position) {
        try {
            // If a following entry exists and was not sent by the current user, this row is not
            // the last of its received run, so the avatar is hidden. Example: rows 3 and 4
            // received and row 5 sent means row 3 hides its avatar and row 4 shows it.
            if ((position + 1 < chatList.size()) && (!chatList.get(position + 1).getSender_id().equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance()))))) {
                holderItem.receiver_handler_image.setVisibility(View.GONE);
            } else {
                holderItem.receiver_handler_image.setVisibility(View.VISIBLE);
                // The same drawable serves as placeholder while loading and as fallback when the
                // URL fails to load.
                Glide.with(DONApplication.getInstance()).load(userHandleImageURL).
                        animate(android.R.anim.fade_in).
                        placeholder(R.drawable.ugc_handler).
                        error(R.drawable.ugc_handler).
                        into(holderItem.receiver_handler_image);

                // If the previous row is also a received message, it may have been bound earlier
                // as the last of its run with its avatar visible, so it is re-bound to hide it.
                // Posting defers notifyItemChanged until after the current bind pass, because
                // RecyclerView rejects change notifications made while it is laying out.
                if ((position - 1 >= 0) && (!chatList.get(position - 1).getSender_id().equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance()))))) {
                    ChatActivity.chatRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatAdapter.this.notifyItemChanged(position - 1);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleReceiverDateLayout(final ReceiverMsgViewHolder receiverMsgViewHolder, final int position) {
        try {
            // Position 0 always shows its date. Later rows show it only when their date differs,
            // ignoring case, from the previous entry's. Example: dates A, A, B put headers on rows
            // 0 and 2. The two else branches are complementary, so every row sets the header's
            // visibility and a recycled header cannot carry over.
            if (position == 0) {
                receiverMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);
                receiverMsgViewHolder.date.setText(chatList.get(position).getChat_date());
            } else if (((position - 1) >= 0) && (chatList.get(position - 1).getChat_date().equalsIgnoreCase((chatList.get(position).getChat_date())))) {
                receiverMsgViewHolder.dateLayout.setVisibility(View.GONE);
            } else if (((position - 1) >= 0) && (!chatList.get(position - 1).getChat_date().equalsIgnoreCase((chatList.get(position).getChat_date())))) {
                receiverMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);
                receiverMsgViewHolder.date.setText(chatList.get(position).getChat_date());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleSenderDateLayout(final SenderMsgViewHolder senderMsgViewHolder, final int position) {
        try {
            try {
                // Same date-header rule as handleReceiverDateLayout, applied to sent rows.
                if (position == 0) {
                    senderMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);
                    senderMsgViewHolder.date.setText(chatList.get(position).getChat_date());
                } else if (((position - 1) >= 0) && (chatList.get(position - 1).getChat_date().equalsIgnoreCase((chatList.get(position).getChat_date())))) {
                    senderMsgViewHolder.dateLayout.setVisibility(View.GONE);
                } else if (((position - 1) >= 0) && (!chatList.get(position - 1).getChat_date().equalsIgnoreCase((chatList.get(position).getChat_date())))) {
                    senderMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);
                    senderMsgViewHolder.date.setText(chatList.get(position).getChat_date());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the list entry and matches the holder that
        // onCreateViewHolder built for this type, which the casts below depend on.
        switch (getItemViewType(position)) {
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.progressBar.setIndeterminate(true);
                ((ViewGroup.MarginLayoutParams) progressViewHolder.progressBar.getLayoutParams()).topMargin = 50;
                progressViewHolder.progressBar.requestLayout();
                break;

            case ROW_TYPE_SENDER:
                final SenderMsgViewHolder senderMsgViewHolder = (SenderMsgViewHolder) holder;
                try {
                    handleSenderDateLayout(senderMsgViewHolder, position);
                    // Messages are stored URL-encoded, so decoding turns + into a space and %XX
                    // sequences into UTF-8 characters. Example: "Hi%20there" becomes "Hi there".
                    senderMsgViewHolder.chatText.setText(URLDecoder.decode(chatList.get(position).getChat_message().toString(), "UTF-8"));
                    senderMsgViewHolder.senderChatTime.setText(chatList.get(position).getChat_time());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The highlight is restored from the bean on every bind because recycled views may
                // still show another row's selection. A blue tint with 0.35 alpha marks a selected
                // row.
                if (chatList.get(position).isSelected()) {
                    senderMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_blue));
                    senderMsgViewHolder.chatLayout.setAlpha(0.35f);
                } else {
                    senderMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_new));
                    senderMsgViewHolder.chatLayout.setAlpha(1.0f);
                }

                // A long press always selects and never toggles. It records position to chat id in
                // ChatActivity.chatId, and this is how selection mode starts, since plain clicks
                // do nothing while the map is empty.
                senderMsgViewHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public boolean onLongClick(View v) {
                        chatList.get(position).setSelected(true);
                        senderMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_blue));
                        // The key is the position captured at bind time, which deleteChat later
                        // uses to find the bean to remove.
                        ChatActivity.chatId.put(position, chatList.get(position).getChat_id());
                        senderMsgViewHolder.chatLayout.setAlpha(0.35f);
                        // After the put the map always has at least one entry, so this branch
                        // always shows the delete action.
                        if (ChatActivity.chatId.size() > 0)
                            ChatActivity.chat_delete.setVisible(true);
                        else
                            ChatActivity.chat_delete.setVisible(false);
                        return true;
                    }
                });

                // Clicks toggle selection only while some row is already selected. With an empty
                // map, a click changes nothing except keeping the delete action hidden.
                senderMsgViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        if (ChatActivity.chatId.size() > 0) {
                            if (chatList.get(position).isSelected()) {
                                chatList.get(position).setSelected(false);
                                senderMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_new));
                                // Removing the last key empties the map, which hides the delete
                                // action below and returns plain clicks to doing nothing.
                                ChatActivity.chatId.remove(Integer.valueOf(position));
                                senderMsgViewHolder.chatLayout.setAlpha(1.0f);
                            } else {
                                chatList.get(position).setSelected(true);
                                senderMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_blue));
                                ChatActivity.chatId.put(position, chatList.get(position).getChat_id());
                                senderMsgViewHolder.chatLayout.setAlpha(0.35f);
                            }
                        }
                        if (ChatActivity.chatId.size() > 0)
                            ChatActivity.chat_delete.setVisible(true);
                        else
                            ChatActivity.chat_delete.setVisible(false);
                    }
                });
                break;

            // Received rows get the same selection handling as sent rows, plus the avatar logic.
            case ROW_TYPE_RECEIVER:
                final ReceiverMsgViewHolder receiverMsgViewHolder = (ReceiverMsgViewHolder) holder;

                // Every exception here is only logged. If decoding fails, setText is skipped and
                // the recycled view keeps its old text.
                try {
                    handleReceiverDateLayout(receiverMsgViewHolder, position);
                    receiverMsgViewHolder.chatText.setText(URLDecoder.decode(chatList.get(position).getChat_message().toString(), "UTF-8"));
                    // Runs after the text is set and may post a re-bind of the previous row.
                    displayReceiverHandlerImage(receiverMsgViewHolder, position);
                    receiverMsgViewHolder.receiverChatTime.setText(chatList.get(position).getChat_time());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (chatList.get(position).isSelected()) {
                    receiverMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_blue));
                    receiverMsgViewHolder.chatLayout.setAlpha(0.35f);
                } else {
                    receiverMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_new));
                    receiverMsgViewHolder.chatLayout.setAlpha(1.0f);
                }

                receiverMsgViewHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public boolean onLongClick(View v) {
                        // Mirrors the sent-row long press. Both row kinds share
                        // ChatActivity.chatId, so a mixed selection is deleted in one request.
                        chatList.get(position).setSelected(true);
                        receiverMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_blue));
                        ChatActivity.chatId.put(position, chatList.get(position).getChat_id());
                        receiverMsgViewHolder.chatLayout.setAlpha(0.35f);
                        if (ChatActivity.chatId.size() > 0)
                            ChatActivity.chat_delete.setVisible(true);
                        else
                            ChatActivity.chat_delete.setVisible(false);
                        return true;
                    }
                });

                receiverMsgViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // The same toggle rule as sent rows: a click only changes selection once
                        // at least one row is selected.
                        if (ChatActivity.chatId.size() > 0) {
                            if (chatList.get(position).isSelected()) {
                                chatList.get(position).setSelected(false);
                                receiverMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_new));
                                ChatActivity.chatId.remove(Integer.valueOf(position));
                                receiverMsgViewHolder.chatLayout.setAlpha(1.0f);
                            } else {
                                chatList.get(position).setSelected(true);
                                receiverMsgViewHolder.chatLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_blue));
                                ChatActivity.chatId.put(position, chatList.get(position).getChat_id());
                                receiverMsgViewHolder.chatLayout.setAlpha(0.35f);
                            }
                        }
                        if (ChatActivity.chatId.size() > 0)
                            ChatActivity.chat_delete.setVisible(true);
                        else
                            ChatActivity.chat_delete.setVisible(false);
                    }
                });
                break;
        }
    }

    /**
     * Joins the chat ids in ChatActivity.chatId into a comma-separated list and posts it with the
     * user id. The list and selection change only in the success callback, after the server
     * confirms.
     */
    public void deleteChat() {
        String chatIds = "";
        for (Map.Entry<Integer, String> hm : ChatActivity.chatId.entrySet()) {
            // The ids follow the map's iteration order. Example: entries 3 to "a1" and 7 to "b2"
            // build "a1,b2," before trimming.
            chatIds += hm.getValue() + ",";
        }
        // Drops the trailing comma. With an empty selection chatIds stays empty and is still
        // posted.
        if (!chatIds.isEmpty()) {
            chatIds = chatIds.substring(0, chatIds.length() - 1);
        }

        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("chat_id", chatIds);

        // The arguments set the HTTP and HTTPS ports, and the timeout is 30000 ms.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.setTimeout(30000);
        String API_URL = "http://fun.api.example/ugc//chat/delete";
        client.post(null, API_URL, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success is judged by the body's response_code string, not the HTTP status.
                    // An HTTP 200 carrying any other code only shows the server's message and
                    // keeps the selection.
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        // The toast count comes from the map size, so the toast must be shown
                        // before the map is cleared below. Example: three selected rows format the
                        // multiple-message string with "3".
                        if (ChatActivity.chatId.size() == 1) {
                            String msg = mContext.getResources().getString(R.string.delete_screen_single_message_deleted);
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        } else {
                            String msg = String.format(mContext.getResources().getString(R.string.delete_screen_multiple_message_deleted), ChatActivity.chatId.size() + "");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                        try {
                            // Beans are collected first and then removed together, because
                            // removing by index one at a time would shift later positions onto the
                            // wrong rows.
                            List<ChatBean> toRemove = new ArrayList<ChatBean>();
                            for (Map.Entry<Integer, String> hm : ChatActivity.chatId.entrySet()) {
                                toRemove.add(chatList.get(hm.getKey()));
                            }
                            chatList.removeAll(toRemove);
                            // A full refresh is needed because positions shift. The map must be
                            // cleared afterwards because its keys are old positions that no longer
                            // match rows.
                            ChatAdapter.this.notifyDataSetChanged();
                            ChatActivity.chatId.clear();
                            ChatActivity.chat_delete.setVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // All three failure overloads, which cover text, JSON object and JSON array bodies,
            // show the same retry toast. The selection is kept, so the user can try deleting
            // again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Holder for the null-entry row, which is a spinner looked up as progressBar1.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up the row's views once so binding avoids repeated findViewById calls. mView is the
     * row root that receives the click and long-press listeners.
     */
    public static class SenderMsgViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView chatText;
        RelativeLayout chatLayout;
        TextView senderChatTime;
        RelativeLayout dateLayout;
        TextView date;

        public SenderMsgViewHolder(View view) {
            super(view);
            mView = view;
            chatText = (TextView) mView.findViewById(R.id.chatText);
            chatLayout = (RelativeLayout) mView.findViewById(R.id.chatLayout);
            senderChatTime = (TextView) mView.findViewById(R.id.senderChatTime);
            dateLayout = (RelativeLayout) mView.findViewById(R.id.dateLayout);
            date = (TextView) mView.findViewById(R.id.date);
        }
    }

    /**
     * Holder for a received message. It carries the circular avatar that
     * displayReceiverHandlerImage shows or hides, and its chatLayout is a LinearLayout where the
     * sent row uses a RelativeLayout.
     */
    public static class ReceiverMsgViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        TextView chatText;
        LinearLayout chatLayout;
        LinearLayout allowBlockLayout;
        TextView block_btn;
        TextView add_btn;
        CircleImageView receiver_handler_image;
        TextView receiverChatTime;
        RelativeLayout dateLayout;
        TextView date;

        public ReceiverMsgViewHolder(View view) {
            super(view);
            mView = view;
            chatText = (TextView) mView.findViewById(R.id.chatText);
            chatLayout = (LinearLayout) mView.findViewById(R.id.chatLayout);
            allowBlockLayout = (LinearLayout) mView.findViewById(R.id.allowBlockLayout);
            block_btn = (TextView) mView.findViewById(R.id.block_btn);
            add_btn = (TextView) mView.findViewById(R.id.add_btn);
            receiver_handler_image = (CircleImageView) mView.findViewById(R.id.receiver_handler_image);
            receiverChatTime = (TextView) mView.findViewById(R.id.receiverChatTime);
            dateLayout = (RelativeLayout) mView.findViewById(R.id.dateLayout);
            date = (TextView) mView.findViewById(R.id.date);
        }
    }
}
