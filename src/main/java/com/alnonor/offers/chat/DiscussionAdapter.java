/*
 * Binds a discussion thread's messages to a RecyclerView and posts the current user's agree,
 * disagree and delete actions to a chat API. Each list entry becomes one of three row kinds: a
 * null entry becomes a loading spinner, a message whose sender id equals the stored user id
 * becomes a sender row, and any other message becomes a receiver row with avatar, handler name and
 * reply button. Agree and disagree taps change the bean's counts and flags at once and fire a
 * request without waiting for its answer. Deleting reads the selected positions from
 * ChatActivity.chatId, posts their ids, and on success removes those beans, clears the selection
 * and hides the delete menu item.
 */
package com.alnonor.offers.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.HandlerProfileActivity;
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

public class DiscussionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeleteChat {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three must stay distinct.
     */
    private static final int ROW_TYPE_LOAD_EARLIER_MESSAGES = 0;
    private static final int ROW_TYPE_SENDER = 1;
    private static final int ROW_TYPE_RECEIVER = 2;
    /**
     * Static, so every adapter instance shares the context set by the most recent constructor
     * call; it supplies colours, strings and toasts, and starts the profile activity.
     */
    private static Context mContext;
    /**
     * The caller's list itself, not a copy, so rows removed in deleteChat and counts changed by
     * taps are seen by whoever passed it in; a null element stands for the loading row.
     */
    private ArrayList<ChatBean> chatList;

    private String uid = "";
    private String topicId = "";
    private String receiverId = "";

    /**
     * Reads the user id once here for the agree and disagree requests, while getItemViewType and
     * deleteChat read it from Preferences again on every call.
     */
    public DiscussionAdapter(Context context, ArrayList<ChatBean> items, String topic_id) {
        this.chatList = items;
        mContext = context;
        uid = String.valueOf(Preferences.getUserId(DONApplication.getInstance()));
        topicId = topic_id;
        receiverId = "";

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {

            // Each case inflates its own layout, and the holder class must match the one the bind
            // step casts to for that view type; an unknown type would return a null holder.
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
                holder = new ProgressViewHolder(view);
                break;

            case ROW_TYPE_SENDER:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.sender_discussion_item_view, parent, false);
                holder = new SenderMsgViewHolder(view1);
                break;

            case ROW_TYPE_RECEIVER:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.receiver_discussion_item_view, parent, false);
                holder = new ReceiverMsgViewHolder(view2);
                break;
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Counts null loader entries too, so the spinner row takes up a real position.
        return this.chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks for null first so the loader entry never has its sender id read; for example with
        // user id 42 a message whose sender id is "42" gives ROW_TYPE_SENDER and one with "17"
        // gives ROW_TYPE_RECEIVER, compared as exact strings.
        return chatList.get(position) == null ? ROW_TYPE_LOAD_EARLIER_MESSAGES : chatList.get(position).getSender_id().equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance()))) ? ROW_TYPE_SENDER : ROW_TYPE_RECEIVER;
    }

    /**
     * Shows the sender's avatar on a receiver row, loading the image from its URL with a
     * placeholder and error drawable so a missing or failing URL still shows the default handler
     * picture.
     */
    private void displayReceiverHandlerImage(ReceiverMsgViewHolder holderItem, final int position) {

        // Any exception, including one from a null or missing sender id, is printed and the avatar
        // keeps whatever visibility the recycled view already had.
        try {

            /*Handler Image URL*/
            String userHandleImageURL = chatList.get(position).getUserHandleImageURL();

            /*Show the image only for messages not sent by the current user*/
            if (position < chatList.size() && !chatList.get(position).getSender_id().equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance())))) {

                // Visibility has to be set on every bind because holders are reused, and a reused
                // holder may have been hidden by the else branch.
                holderItem.receiver_handler_image.setVisibility(View.VISIBLE);

                /*Download the image File*/
                Glide.with(DONApplication.getInstance()).load(userHandleImageURL)
                        .animate(android.R.anim.fade_in).placeholder(R.drawable.ugc_handler)
                        .error(R.drawable.ugc_handler).into(holderItem.receiver_handler_image);

                // When the row above is also from someone other than the current user, that row is
                // rebound too; a null loader entry above makes the sender id read throw, which the
                // catch swallows.
                if (position - 1 >= 0 && !chatList.get(position - 1).getSender_id().equals(String.valueOf(Preferences.getUserId(DONApplication.getInstance())))) {

                    // Posting to the list's view defers the notification until after the current
                    // bind, because RecyclerView rejects data-change notifications while it is
                    // computing a layout.
                    ChatActivity.chatRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position - 1);
                        }
                    });
                }

            } else {
                // Hidden rather than invisible so the avatar takes no space when it is not drawn.
                holderItem.receiver_handler_image.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a receiver row shows the date header: always at position 0, otherwise only
     * when this message's date differs, ignoring case, from the previous entry's date.
     */
    private void handleReceiverDateLayout(ReceiverMsgViewHolder receiverMsgViewHolder, int position) {

        try {

            /*If position is zero then show the date*/
            if (position == 0) {
                // The first row has no predecessor to compare with, so it always shows its date.
                receiverMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);

                receiverMsgViewHolder.date.setText(chatList.get(position).getChat_date());

            } else if (position - 1 >= 0 && chatList.get(position - 1).getChat_date().equalsIgnoreCase(chatList.get(position).getChat_date())) {

                // Same date as the row above, for example both "12 Mar", so the header is hidden
                // and messages of one day sit under a single header.
                receiverMsgViewHolder.dateLayout.setVisibility(View.GONE);

            } else if (position - 1 >= 0 && !chatList.get(position - 1).getChat_date().equalsIgnoreCase(chatList.get(position).getChat_date())) {

                // The date changed from the previous row, for example "12 Mar" then "13 Mar", so
                // this row starts a new day group.
                receiverMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);
                receiverMsgViewHolder.date.setText(chatList.get(position).getChat_date());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same header rule as the receiver version, applied to sender rows; a sender row below a
     * receiver row compares dates with it, so headers follow the whole list, not just one side.
     */
    private void handleSenderDateLayout(SenderMsgViewHolder senderMsgViewHolder, int position) {
        try {

            // Both try blocks print and swallow the exception, so a failure leaves the header as
            // the recycled view last had it.
            try {
                /*If position is zero then show the date*/
                if (position == 0) {
                    senderMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);

                    senderMsgViewHolder.date.setText(chatList.get(position).getChat_date());

                } else if (position - 1 >= 0 && chatList.get(position - 1).getChat_date().equalsIgnoreCase(chatList.get(position).getChat_date())) {

                    senderMsgViewHolder.dateLayout.setVisibility(View.GONE);

                } else if (position - 1 >= 0 && !chatList.get(position - 1).getChat_date().equalsIgnoreCase(chatList.get(position).getChat_date())) {

                    senderMsgViewHolder.dateLayout.setVisibility(View.VISIBLE);
                    senderMsgViewHolder.date.setText(chatList.get(position).getChat_date());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds by view type; the click listeners capture the bind-time position and read the bean
     * from chatList at that index when tapped.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {

            /*When holder is Loader*/
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                // The loader row only needs its spinner set indeterminate and pushed down from the
                // top edge.
                ProgressViewHolder loadMoreViewHolder = (ProgressViewHolder) holder;

                /*Show Progress Bar*/
                loadMoreViewHolder.progressBar.setIndeterminate(true);
                ((ViewGroup.MarginLayoutParams) loadMoreViewHolder.progressBar.getLayoutParams()).topMargin = 50;
                // Changing a margin on the existing layout params does not re-measure by itself,
                // so the layout must be requested for the 50-pixel top margin to apply.
                loadMoreViewHolder.progressBar.requestLayout();

                break;

            /*When holder is Sender*/
            case ROW_TYPE_SENDER:

                // Sender rows carry no avatar, name or reply button, only text, time, date header
                // and the two vote controls.
                final SenderMsgViewHolder senderMsgViewHolder = (SenderMsgViewHolder) holder;
                try {

                    /*Empty Receiver ID*/
                    receiverId = "";

                    /*Handle Sender Date*/
                    handleSenderDateLayout(senderMsgViewHolder, position);

                    /*Set Text*/
                    try {
                        // The stored message is URL-decoded as UTF-8 and then rendered as HTML, so
                        // "Hi%20%3Cb%3Eall%3C%2Fb%3E" becomes "Hi <b>all</b>" and shows "all" in
                        // bold; a bad escape is printed and leaves the old text in place.
                        senderMsgViewHolder.chatText.setText(Html.fromHtml(URLDecoder.decode(chatList.get(position).getChat_message().toString(), "UTF-8")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /*Set Time*/
                    senderMsgViewHolder.senderChatTime.setText(chatList.get(position).getChat_time());

                    /*Set Agree Disagree Count*/
                    senderMsgViewHolder.txt_agree_count.setText(chatList.get(position).getIsAgreeCount());
                    senderMsgViewHolder.txt_disagree_count.setText(chatList.get(position).getIsDisagreeCount());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                /*Set Agree Disagree */
                try {

                    // Colours and icons are set in both branches every time because a recycled
                    // holder may still show the other state from its previous message.
                    if (chatList.get(position).isAgreedFlag()) {

                        /*Set Selected Color*/
                        senderMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_selected_color));
                        /*Set Selected Image*/
                        senderMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_selected);

                    } else {

                        /*Set Default Color*/
                        senderMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_default_color));
                        /*Set Default Image*/
                        senderMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_default);
                    }

                    if (chatList.get(position).isDisagreedFlag()) {

                        /*Set Selected Color*/
                        senderMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_selected_color));
                        /*Set Selected Image*/
                        senderMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_selected);

                    } else {

                        /*Set Default Color*/
                        senderMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_default_color));
                        /*Set Default Image*/
                        senderMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_default);
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                /*On Click of Agree*/
                senderMsgViewHolder.layout_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // Agreeing is only allowed once; a second tap only shows a toast, and
                            // no request is sent.
                            if (!chatList.get(position).isAgreedFlag()) {


                                /*Set Agree Per User Per Discussion*/
                                try {
                                    // The request is sent before the local count is parsed, so a
                                    // non-numeric count still posts the action while the row stays
                                    // unchanged.
                                    String chat_id = chatList.get(position).getChat_id();
                                    String type = "agree";
                                    setAgreeDisagree(type, chat_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Counts are kept as strings and parsed here; "4" becomes 5, so
                                // the check below passes for any stored count of zero or more.
                                int totalAgree = Integer.parseInt(chatList.get(position).getIsAgreeCount()) + 1;
                                if (totalAgree > 0) {
                                    chatList.get(position).setIsAgreeCount("" + totalAgree);
                                    chatList.get(position).setAgreedFlag(true);
                                    /*set total agree*/
                                    senderMsgViewHolder.txt_agree_count.setText(chatList.get(position).getIsAgreeCount());
                                    /*set Color*/
                                    senderMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_selected_color));
                                    /*Set Agree  Image*/
                                    senderMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_selected);
                                }


                                /*If Disagreed Flag is True then decrease disagree count*/
                                if (chatList.get(position).isDisagreedFlag()) {
                                    // Agree and disagree exclude each other: switching from
                                    // disagree to agree also takes one off the disagree count, for
                                    // example "2" becomes 1, and clears that flag.
                                    int totalDisagree = Integer.parseInt(chatList.get(position).getIsDisagreeCount()) - 1;
                                    // A result of -1 means the stored count was already 0, so the
                                    // count and the disagreed flag are then left unchanged.
                                    if (totalDisagree > -1) {
                                        chatList.get(position).setIsDisagreeCount("" + totalDisagree);
                                        chatList.get(position).setDisagreedFlag(false);

                                        /*set total disagreed*/
                                        senderMsgViewHolder.txt_disagree_count.setText(chatList.get(position).getIsDisagreeCount());
                                        /*set color*/
                                        senderMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_default_color));
                                        /*Set Disagree Image*/
                                        senderMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_default);
                                    }
                                }

                            } else {
                                // The toast uses the shared static context, so it appears on
                                // whichever screen built the latest adapter.
                                Toast.makeText(mContext, "Already Agreed", Toast.LENGTH_LONG).show();
                            }


                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

                /*On Click of Disagree Button*/
                senderMsgViewHolder.layout_disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Mirror of the agree handler: disagreeing once sends the action and
                            // adds one to the disagree count, for example "0" becomes 1.
                            if (!chatList.get(position).isDisagreedFlag()) {

                                /*Set Disagree Per User Per Discussion*/
                                try {
                                    String chat_id = chatList.get(position).getChat_id();
                                    String type = "disagree";
                                    setAgreeDisagree(type, chat_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                int totalDisagree = Integer.parseInt(chatList.get(position).getIsDisagreeCount()) + 1;
                                if (totalDisagree > 0) {
                                    chatList.get(position).setIsDisagreeCount("" + totalDisagree);
                                    chatList.get(position).setDisagreedFlag(true);
                                    /*set total disagree*/
                                    senderMsgViewHolder.txt_disagree_count.setText(chatList.get(position).getIsDisagreeCount());
                                    /*set Color*/
                                    senderMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_selected_color));
                                    /*Set Disagree  Image*/
                                    senderMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_selected);
                                }

                            /*Remove Agreed Count if Agreed Flag is True and User is Disagreeing*/
                                if (chatList.get(position).isAgreedFlag()) {

                                    // If the user had agreed, switching to disagree takes one off
                                    // the agree count, for example "5" becomes 4, so a user is
                                    // never counted on both sides.
                                    int totalAgree = Integer.parseInt(chatList.get(position).getIsAgreeCount()) - 1;

                                    // Only applied when the result stays at zero or above; a
                                    // stored agree count of 0 keeps the agreed flag set.
                                    if (totalAgree > -1) {
                                        chatList.get(position).setIsAgreeCount("" + totalAgree);
                                        chatList.get(position).setAgreedFlag(false);
                                        /*set total agree*/
                                        senderMsgViewHolder.txt_agree_count.setText(chatList.get(position).getIsAgreeCount());
                                        /*Change Color*/
                                        senderMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_default_color));
                                        /*Set Agree Image*/
                                        senderMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_default);
                                    }
                                }

                            } else {
                                Toast.makeText(mContext, "Already Disagreed", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Without this break the sender holder would fall into the receiver case and fail
                // on the cast.
                break;

            /*When Holder is receiver*/
            case ROW_TYPE_RECEIVER:
                // Receiver rows add the avatar, handler name and reply button to what sender rows
                // show, and tapping the avatar opens that handler's profile.
                final ReceiverMsgViewHolder receiverMsgViewHolder = (ReceiverMsgViewHolder) holder;

                // Steps run in order inside one try, so an exception in an earlier step, such as a
                // null time, skips the name and count steps below for this bind.
                try {

                    /*Check date to be shown for Receiver*/
                    handleReceiverDateLayout(receiverMsgViewHolder, position);

                    /*Set Text*/
                    try {
                        // Same decode-then-HTML rendering as sender rows; only an unsupported
                        // encoding is caught here, and other failures fall to the outer catch.
                        receiverMsgViewHolder.chatText.setText(Html.fromHtml(URLDecoder.decode(chatList.get(position).getChat_message().toString(), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    /*Download Image*/
                    displayReceiverHandlerImage(receiverMsgViewHolder, position);

                    /*Set Time*/
                    receiverMsgViewHolder.receiverChatTime.setText(chatList.get(position).getChat_time());
                    /*Set Handler Name*/
                    receiverMsgViewHolder.txt_user_handler_name.setText(chatList.get(position).getUserHandleName());

                    /*Set Count*/
                    receiverMsgViewHolder.txt_agree_count.setText(chatList.get(position).getIsAgreeCount());
                    receiverMsgViewHolder.txt_disagree_count.setText(chatList.get(position).getIsDisagreeCount());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                /*Set Reply Show KeyBoard*/
                receiverMsgViewHolder.layout_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Stores the replied-to user id in a static on DiscussionActivity
                            // before opening the keyboard, so whatever that activity sends next
                            // can read who is being answered.
                            DiscussionActivity.replied_to_uid = chatList.get(position).getUserHandler_uid();
                            DiscussionActivity.showKeyboard(chatList.get(position).getUserHandleName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                /*Set Agree Disagree */
                try {

                    // Vote state is redrawn from the bean's flags on every bind so a reused holder
                    // does not show another message's selection.
                    if (chatList.get(position).isAgreedFlag()) {

                        /*Set Selected Color*/
                        receiverMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_selected_color));
                        /*Set Selected Image*/
                        receiverMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_selected);

                    } else {

                        /*Set Default Color*/
                        receiverMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_default_color));
                        /*Set Default Image*/
                        receiverMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_default);
                    }

                    if (chatList.get(position).isDisagreedFlag()) {

                        /*Set Selected Color*/
                        receiverMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_selected_color));
                        /*Set Selected Image*/
                        receiverMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_selected);

                    } else {

                        /*Set Default Color*/
                        receiverMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_default_color));
                        /*Set Default Image*/
                        receiverMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_default);
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                /*Start Profile Handler Activity*/
                receiverMsgViewHolder.receiver_handler_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The existing profile screen is closed first through the static call,
                            // so opening profiles from several avatars does not stack one profile
                            // screen on another.
                            HandlerProfileActivity.finishPage();

                            // The target handler's uid travels in the "UID" extra, read at
                            // bind-time position when the avatar is tapped.
                            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
                            intent.putExtra("UID", chatList.get(position).getUserHandler_uid());
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                /*Agree Button Click Listener*/
                receiverMsgViewHolder.layout_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Same vote rules as on sender rows: one agree per message, an earlier
                            // disagree is undone, and a repeat tap only shows a toast.
                            if (!chatList.get(position).isAgreedFlag()) {

                                /*Set Agree Per User Per Discussion*/
                                try {
                                    String chat_id = chatList.get(position).getChat_id();
                                    String type = "agree";
                                    setAgreeDisagree(type, chat_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // For example a stored agree count of "7" becomes 8, stored back
                                // as the string "8" and shown right away, before the server has
                                // answered.
                                int totalAgree = Integer.parseInt(chatList.get(position).getIsAgreeCount()) + 1;
                                if (totalAgree > 0) {
                                    chatList.get(position).setIsAgreeCount("" + totalAgree);
                                    chatList.get(position).setAgreedFlag(true);
                                    /*set total agree*/
                                    receiverMsgViewHolder.txt_agree_count.setText(chatList.get(position).getIsAgreeCount());
                                    /*set Color*/
                                    receiverMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_selected_color));
                                    /*Set Agree  Image*/
                                    receiverMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_selected);
                                }

                                /*If Disagreed Flag is True then decrease disagree count*/
                                if (chatList.get(position).isDisagreedFlag()) {

                                    int totalDisagree = Integer.parseInt(chatList.get(position).getIsDisagreeCount()) - 1;
                                    if (totalDisagree > -1) {
                                        chatList.get(position).setIsDisagreeCount("" + totalDisagree);
                                        chatList.get(position).setDisagreedFlag(false);

                                        /*set total disagreed*/
                                        receiverMsgViewHolder.txt_disagree_count.setText(chatList.get(position).getIsDisagreeCount());
                                        /*set color*/
                                        receiverMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_default_color));
                                        /*Set Disagree Image*/
                                        receiverMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_default);
                                    }
                                }

                            } else {
                                Toast.makeText(mContext, "Already Agreed", Toast.LENGTH_LONG).show();
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

                /*Disagree Button Click Listener*/
                receiverMsgViewHolder.layout_disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Disagreeing on a receiver row follows the sender-row rules: the
                            // request goes first, then the local counts and flags move over.
                            if (!chatList.get(position).isDisagreedFlag()) {

                                /*Set Disagree Per User Per Discussion*/
                                try {
                                    String chat_id = chatList.get(position).getChat_id();
                                    String type = "disagree";
                                    setAgreeDisagree(type, chat_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A stored disagree count of "3" becomes 4 and the flag is set;
                                // parsing failure is caught below, leaving the row unchanged.
                                int totalDisagree = Integer.parseInt(chatList.get(position).getIsDisagreeCount()) + 1;
                                if (totalDisagree > 0) {
                                    chatList.get(position).setIsDisagreeCount("" + totalDisagree);
                                    chatList.get(position).setDisagreedFlag(true);
                                    /*set total disagree*/
                                    receiverMsgViewHolder.txt_disagree_count.setText(chatList.get(position).getIsDisagreeCount());
                                    /*set Color*/
                                    receiverMsgViewHolder.txt_disagree_count.setTextColor(mContext.getResources().getColor(R.color.disagree_selected_color));
                                    /*Set Disagree  Image*/
                                    receiverMsgViewHolder.img_disagree.setImageResource(R.drawable.debate_disagree_selected);
                                }

                                /*Remove Agreed Count if Agreed Flag is True and User is Disagreeing*/
                                if (chatList.get(position).isAgreedFlag()) {

                                    int totalAgree = Integer.parseInt(chatList.get(position).getIsAgreeCount()) - 1;

                                    if (totalAgree > -1) {
                                        chatList.get(position).setIsAgreeCount("" + totalAgree);
                                        chatList.get(position).setAgreedFlag(false);
                                        /*set total agree*/
                                        receiverMsgViewHolder.txt_agree_count.setText(chatList.get(position).getIsAgreeCount());
                                        /*Change Color*/
                                        receiverMsgViewHolder.txt_agree_count.setTextColor(mContext.getResources().getColor(R.color.agree_default_color));
                                        /*Set Agree Image*/
                                        receiverMsgViewHolder.img_agree.setImageResource(R.drawable.debate_agree_default);
                                    }
                                }


                            } else {
                                Toast.makeText(mContext, "Already Disagreed", Toast.LENGTH_LONG).show();
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Any view type other than the three codes matches no case and binds nothing.
                break;
        }
    }

    /*
    * Agree or Disagree the Selected Discussion Message*/
    private void setAgreeDisagree(String type, String chat_id) {

        // A null or empty message id means there is nothing to act on, so no request is made and
        // the caller's local count change still happens.
        if (chat_id != null && !chat_id.isEmpty()) {

            // The server gets the action kind ("agree" or "disagree"), the message id, the user id
            // captured at construction, and the topic id.
            RequestParams params = new RequestParams();
            params.add("type", type);
            params.add("msg_id", chat_id);
            params.add("uid", uid);
            params.add("topic_id", topicId);

            // Standard HTTP port 80 and HTTPS port 443; the false flag leaves off the library's
            // workaround for missing-response errors.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // Timeout in milliseconds, so 30000 gives each request 30 seconds.
            client.setTimeout(30000);

            // A null context means this request is not grouped under any context, so it cannot be
            // cancelled by context; the result never rolls back the counts already shown.
            client.post(null, "http://chat-api.example/ugc//discussion/action", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {

                        response.getString("response_code").equalsIgnoreCase("200");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // All three failure overloads only call the library's default handling, so a
                // failed vote leaves the local count as the user saw it.
                @Override
                public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable
                        throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable,
                            errorResponse);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                }

            });

        }
    }

    /*
    * Delete the Messages*/
    @Override
    public void deleteChat() {

        // Builds a comma-separated id list from the selected entries in ChatActivity.chatId, a map
        // from list position to message id.
        String chatId = "";

        /*Get Deleted IDS*/
        for (Map.Entry<Integer, String> map : ChatActivity.chatId.entrySet()) {
            // Each id is followed by a comma, so ids "a" and "b" give "a,b," before the trim
            // below.
            chatId = chatId + map.getValue() + ",";
        }

        /*Drop the trailing comma*/
        if (!chatId.isEmpty()) {
            // Removes the last comma, turning "a,b," into "a,b"; the empty check keeps substring
            // from getting -1 when nothing is selected.
            chatId = chatId.substring(0, chatId.length() - 1);
        }

        // The delete request reads the user id fresh from Preferences rather than the uid field
        // captured at construction.
        RequestParams params = new RequestParams();
        params.add("uid", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        params.add("chat_id", chatId);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.setTimeout(30000);

        /*Delete URL*/
        String API_URL = "http://chat-api.example/ugc//chat/delete";

        // loopj delivers these callbacks on the looper of the thread that built the handler, so
        // when deleteChat runs on the main thread the toasts and list updates below run there too.
        client.post(null, API_URL, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        String message = "";

                        try {

                            // Only a response_code of "200" counts as success; any other code
                            // shows the server's "message" text and leaves list and selection
                            // untouched.
                            if (response.getString("response_code").equalsIgnoreCase("200")) {


                                // Chooses singular or plural wording from the selection size, read
                                // before the selection is cleared so it still equals the number
                                // deleted.
                                if (ChatActivity.chatId.size() == 1) {

                                    message = mContext.getResources().getString(R.string.delete_screen_single_message_deleted);

                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                                } else {

                                    // The plural string is formatted with the count as text, so
                                    // deleting three messages puts "3" into the message.
                                    message = String.format(mContext.getResources().getString(R.string.delete_screen_multiple_message_deleted), "" + ChatActivity.chatId.size());

                                    /*Show message*/
                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                                }

                                try {

                                    // Beans are collected first and removed together afterwards,
                                    // because removing by index one at a time would shift later
                                    // positions and remove the wrong messages.
                                    List<ChatBean> checkedArrayList = new ArrayList<>();

                                    for (Map.Entry<Integer, String> map : ChatActivity.chatId.entrySet()) {
                                        // Each key must still be a valid index into chatList; an
                                        // out-of-range key throws here, the catch below prints it,
                                        // and nothing is removed or cleared.
                                        checkedArrayList.add(chatList.get(map.getKey()));
                                    }
                                    // removeAll drops every element equal to a collected bean, so
                                    // a duplicate of a selected bean elsewhere in the list goes as
                                    // well.
                                    chatList.removeAll(checkedArrayList);

                                    // The removed positions may be scattered, so the whole list is
                                    // redrawn rather than notifying single removals.
                                    notifyDataSetChanged();
                                    // The selection is cleared only after removal, because the
                                    // loop above needs its keys; clearing first would remove
                                    // nothing.
                                    ChatActivity.chatId.clear();

                                    /*Hide Delete Button*/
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


                    @Override
                    public void onFailure(int statusCode, Header[] headers, String
                            responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);

                        // Every failure overload shows the same retry toast and keeps the
                        // selection, so the user can try the delete again.
                        Toast.makeText(mContext, "Please try again!", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable
                            throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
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
     * Holds the spinner for the loader row that a null list entry stands for.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The layout must contain a ProgressBar with this id, or the bind step fails when it
            // reads the spinner's layout params.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Caches the sender row's views once per inflated layout so binding does no lookups; field
     * names match the ids in the sender layout.
     */
    public static class SenderMsgViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        TextView chatText;
        RelativeLayout chatLayout;
        TextView senderChatTime;
        RelativeLayout dateLayout;
        TextView date;
        LinearLayout layout_agree;
        LinearLayout layout_disagree;
        TextView txt_agree_count;
        TextView txt_disagree_count;
        ImageView img_agree;
        ImageView img_disagree;

        /**
         * Each lookup casts to the widget type the bind code uses, so changing a view's type in
         * the layout means changing it here too.
         */
        public SenderMsgViewHolder(View view) {
            super(view);
            this.mView = view;

            chatText = (TextView) mView.findViewById(R.id.chatText);
            chatLayout = (RelativeLayout) mView.findViewById(R.id.chatLayout);
            senderChatTime = (TextView) mView.findViewById(R.id.senderChatTime);
            dateLayout = (RelativeLayout) mView.findViewById(R.id.dateLayout);
            date = (TextView) mView.findViewById(R.id.date);
            layout_agree = (LinearLayout) mView.findViewById(R.id.layout_agree);
            layout_disagree = (LinearLayout) mView.findViewById(R.id.layout_disagree);
            txt_agree_count = (TextView) mView.findViewById(R.id.txt_agree_count);
            txt_disagree_count = (TextView) mView.findViewById(R.id.txt_disagree_count);
            img_agree = (ImageView) mView.findViewById(R.id.img_agree);
            img_disagree = (ImageView) mView.findViewById(R.id.img_disagree);

        }
    }

    /**
     * Caches the receiver row's views, adding the avatar, handler name and reply button that
     * sender rows lack.
     */
    public static class ReceiverMsgViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        TextView chatText;
        LinearLayout chatLayout;
        CircleImageView receiver_handler_image;
        TextView receiverChatTime;
        RelativeLayout dateLayout;
        TextView date;
        TextView txt_user_handler_name;
        LinearLayout layout_reply;
        LinearLayout layout_agree;
        LinearLayout layout_disagree;
        TextView txt_agree_count;
        TextView txt_disagree_count;
        ImageView img_agree;
        ImageView img_disagree;
        ImageView img_extend;

        /**
         * Same caching as the sender holder; the avatar is a CircleImageView because the image
         * loader writes straight into it.
         */
        public ReceiverMsgViewHolder(View view) {
            super(view);
            this.mView = view;

            chatText = (TextView) mView.findViewById(R.id.chatText);
            chatLayout = (LinearLayout) mView.findViewById(R.id.chatLayout);
            receiver_handler_image = (CircleImageView) mView.findViewById(R.id.receiver_handler_image);
            receiverChatTime = (TextView) mView.findViewById(R.id.receiverChatTime);
            dateLayout = (RelativeLayout) mView.findViewById(R.id.dateLayout);
            date = (TextView) mView.findViewById(R.id.date);
            txt_user_handler_name = (TextView) mView.findViewById(R.id.txt_user_handler_name);
            layout_reply = (LinearLayout) mView.findViewById(R.id.layout_reply);
            layout_agree = (LinearLayout) mView.findViewById(R.id.layout_agree);
            layout_disagree = (LinearLayout) mView.findViewById(R.id.layout_disagree);
            txt_agree_count = (TextView) mView.findViewById(R.id.txt_agree_count);
            txt_disagree_count = (TextView) mView.findViewById(R.id.txt_disagree_count);
            img_agree = (ImageView) mView.findViewById(R.id.img_agree);
            img_disagree = (ImageView) mView.findViewById(R.id.img_disagree);
        }
    }
}
