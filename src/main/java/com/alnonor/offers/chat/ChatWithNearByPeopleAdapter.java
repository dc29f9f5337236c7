/*
 * Shows nearby users as a RecyclerView grid. Each non-null ChatBean becomes a card, and each null
 * entry becomes a spinning progress row. Binding a card loads the avatar through Glide with a
 * placeholder chosen by gender, then fills in the name, mood and distance and sets the follow
 * icon. Tapping the follow icon stores the row in selectedPosition and holderItemNew, which
 * update() reads to switch the icon at once, and then setFollow posts the request. Tapping the
 * avatar or the profile area opens HandlerProfileActivity. Tapping the chat area opens
 * ChatActivity and logs two tracking events.
 */
package com.alnonor.offers.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatWithNearByPeopleAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept as the caller's own reference. A null entry stands for a loading row, not
     * a user.
     */
    private List<ChatBean> chats;
    private Context mContext;
    /**
     * View type values returned by getItemViewType: 0 for a user card, 1 for the progress row.
     */
    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;
    /**
     * Position of the last tapped row. The click listeners write it, and update() and setFollow
     * read it.
     */
    int selectedPosition;

    /**
     * Stores the given list itself, not a copy, so later changes to it show once the adapter is
     * notified.
     */
    public ChatWithNearByPeopleAdapter(Context context, ArrayList<ChatBean> items) {

        this.chats = items;
        mContext = context;

    }

    /**
     * Type 1 inflates the progress layout; every other type inflates the user card layout.
     */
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
                    R.layout.chat_with_nearby_people_grid_item_view, parent, false);
            vh = new ItemViewHolder(view);

        }
        return vh;
    }

    /**
     * Only swaps the list reference and calls no notify method.
     */
    public void setData(ArrayList<ChatBean> items) {
        this.chats = items;
    }

    /**
     * Holder of the card tapped last through the follow or profile listeners. update() changes its
     * icon directly.
     */
    ItemViewHolder holderItemNew;
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof ItemViewHolder) {

            final ItemViewHolder holderItem = (ItemViewHolder) holder;
            try {

                // "Female" in any letter case gets the female placeholder and error image. Any
                // other value, or null, gets the male one. For example, "female" gives the female
                // image and "Male" the male one.
                if(chats.get(position).getGender()!=null){
                    if(chats.get(position).getGender().equalsIgnoreCase("Female")){
                        Glide.with(DONApplication.getInstance()).load(chats.get(position).getUserHandleImageURL())
                                .animate(android.R.anim.fade_in)
                                .placeholder(R.drawable.chat_nearby_default_female)
                                .error(R.drawable.chat_nearby_default_female)
                                .into(holderItem.handler_image);
                    }else {
                        Glide.with(DONApplication.getInstance()).load(chats.get(position).getUserHandleImageURL())
                                .animate(android.R.anim.fade_in)
                                .placeholder(R.drawable.chat_nearby_default_male)
                                .error(R.drawable.chat_nearby_default_male)
                                .into(holderItem.handler_image);
                    }
                }else {
                    Glide.with(DONApplication.getInstance()).load(chats.get(position).getUserHandleImageURL())
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.chat_nearby_default_male)
                            .error(R.drawable.chat_nearby_default_male)
                            .into(holderItem.handler_image);
                }


                // The three texts are copied straight from the bean with no formatting.
                holderItem.handler_name.setText(chats.get(position).getUserHandleName());
                holderItem.handler_mood_status.setText(chats.get(position).getMood_status());
                holderItem.handler_distance.setText(chats.get(position).getDistance());

                // The follow icon shows the bean's isBeingFollowed flag at bind time.
                if(chats.get(position).isBeingFollowed()){
                    holderItem.handler_image_follow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chat_nearby_followed));
                }else {
                    holderItem.handler_image_follow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chat_nearby_follow));
                }



            } catch (Exception e) {
                // The catch covers only the data binding, so a bad row still has its listeners
                // attached below.
                e.printStackTrace();
            }

            // Acts only when the row is not yet followed, so tapping the followed icon does
            // nothing. Both fields must be set before update(true), because update() reads them.
            holderItem.handler_image_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedPosition=position;
                        holderItemNew=holderItem;
                        if(!chats.get(selectedPosition).isBeingFollowed()){

                            // Marks the row followed and switches the icon before the request is
                            // sent. setFollow reverts this if the request fails.
                            update(true);
                            setFollow(chats.get(position).getUserHandler_uid());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });

            // Opens the profile with IS_FOLLOW_SHOW set to the opposite of the follow flag. A
            // followed row passes false and an unfollowed row passes true.
            holderItem.layout_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        selectedPosition=position;
                        holderItemNew=holderItem;
                        Intent intent = new Intent(mContext, HandlerProfileActivity.class);
                        intent.putExtra("UID",chats.get(position).getUserHandler_uid());
                        if(chats.get(position).isBeingFollowed()) {
                            intent.putExtra("IS_FOLLOW_SHOW",false);
                        }else {
                            intent.putExtra("IS_FOLLOW_SHOW",true);
                        }
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // The avatar opens the same profile screen, with the same extras as the profile area.
            holderItem.handler_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        selectedPosition=position;
                        holderItemNew=holderItem;
                        Intent intent = new Intent(mContext, HandlerProfileActivity.class);
                        intent.putExtra("UID",chats.get(position).getUserHandler_uid());
                        if(chats.get(position).isBeingFollowed()) {
                            intent.putExtra("IS_FOLLOW_SHOW",false);
                        }else {
                            intent.putExtra("IS_FOLLOW_SHOW",true);
                        }
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // The chat area sets selectedPosition but not holderItemNew. It passes the user's id,
            // name, image, last sender id, unread count and row position to ChatActivity.
            holderItem.layout_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        selectedPosition=position;
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("userHandlerUid",chats.get(position).getUserHandler_uid());
                        intent.putExtra("userHandleName",chats.get(position).getUserHandleName());
                        intent.putExtra("userHandleImageURL",chats.get(position).getUserHandleImageURL());
                        intent.putExtra("lastMsgSenderId",chats.get(position).getLast_msg_sender_id());
                        intent.putExtra("unreadMsgCount",chats.get(position).getUnread_msg_count());
                        intent.putExtra("position",position);
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Runs in its own try, so both tracking events are sent even if starting the
                    // activity threw.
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
     * Sets the follow flag on the row at selectedPosition and redraws that row's icon through
     * holderItemNew, without notifyItemChanged. It needs a prior follow or profile tap; before
     * that holderItemNew is null.
     */
    public void update(boolean isFollow){
        chats.get(selectedPosition).setBeingFollowed(isFollow);
        if(chats.get(selectedPosition).isBeingFollowed()){
            holderItemNew.handler_image_follow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chat_nearby_followed));
        }else {
            holderItemNew.handler_image_follow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chat_nearby_follow));
        }
    }

    /**
     * Posts a follow pairing form-encoded: uid_followed is the tapped user and uid_following is
     * the stored id of the current user.
     */
    public void setFollow(String UID){

        RequestParams params = new RequestParams();
        params.add("uid_followed", UID);
        params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
        // The constructor arguments are false for the SSL certificate fix, port 80 for HTTP and
        // port 443 for HTTPS. The timeout of 30000 ms is 30 seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);

        String url="http://fun.sample.example/ugc//follow";
        // The row was shown followed at the tap; a failed request shows it unfollowed again.
        final int followedPosition = selectedPosition;
        // The request context is null, so the request is not grouped under any Context.
        client.post(null, url, params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // A "200" code needs nothing further, because the icon already shows
                            // followed. A "201" code shows the server's message as a toast. Any
                            // other code, or a missing key caught as JSONException, leaves the row
                            // marked followed.
                            if (response.getString("response_code").equalsIgnoreCase("200")) {
                            } else if (response.getString("response_code").equalsIgnoreCase("201")) {
                                String message = response.getString("message");
                                Toast.makeText(DONApplication.getInstance(),message,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // The three onFailure overloads cover a plain-text error body, a JSON object
                    // body and a JSON array body. Each one clears the flag and calls
                    // notifyItemChanged so that onBindViewHolder redraws the icon.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        chats.get(followedPosition).setBeingFollowed(false);
                        notifyItemChanged(followedPosition);

                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        chats.get(followedPosition).setBeingFollowed(false);
                        notifyItemChanged(followedPosition);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        chats.get(followedPosition).setBeingFollowed(false);
                        notifyItemChanged(followedPosition);
                    }
                });
    }

    /**
     * The count includes the null loading entries.
     */
    @Override
    public int getItemCount() {
        return chats.size();
    }


    /**
     * Example: with the list [bean, bean, null], positions 0 and 1 return 0 (card) and position 2
     * returns 1 (progress row).
     */
    @Override
    public int getItemViewType(int position) {

        return (chats.get(position) != null ?  VIEW_TYPE2 : TYPE_PROG_VIEW);

    }

    /**
     * Looks up the card's child views once per inflated card, so rebinding only sets values on
     * them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        TextView handler_name, handler_mood_status,handler_distance;
        ImageView handler_image,handler_image_follow;
        LinearLayout layout_profile,layout_chat;

        public ItemViewHolder(View view) {
            super(view);

            mView = view;

            handler_image = (ImageView) mView
                    .findViewById(R.id.handler_image);
            handler_image_follow = (ImageView) mView
                    .findViewById(R.id.handler_image_follow);
            handler_name = (TextView) mView
                    .findViewById(R.id.handler_name);
            handler_mood_status = (TextView) mView
                    .findViewById(R.id.handler_mood_status);
            handler_distance = (TextView) mView
                    .findViewById(R.id.handler_distance);
            layout_profile = (LinearLayout) mView.findViewById(R.id.layout_profile);
            layout_chat = (LinearLayout) mView.findViewById(R.id.layout_chat);

        }


    }

    /**
     * Holds the spinner from the progress layout; binding sets it to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
