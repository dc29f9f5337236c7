/*
 * Shows search results of handlers in a RecyclerView, where a null entry in the list stands for a
 * loading row with an indeterminate spinner. The list and the fromChat flag are set once at
 * construction. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills a handler row with the name, the follower count and an avatar
 * loaded by Glide. A tap needs network access. It then opens either a chat screen, passing the
 * handler's uid, name and image URL, or a profile screen through openHandlerProfilePage. Each path
 * also sends analytics events.
 */
package com.alnonor.offers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.beans.FollowDetails;
import com.alnonor.offers.chat.ChatActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FunHandlerSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<FollowDetails> searchedItems;
    Bitmap placeholder;
    /**
     * View type codes returned by getItemViewType: 0 for a handler row and 1 for the loading row.
     */
    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;
    /**
     * Set by the caller: true sends taps to the chat screen, false sends them to the profile
     * screen.
     */
    Boolean fromChat = false;

    public FunHandlerSearchAdapter(Context context, List<FollowDetails> items, Boolean fromChat) {
        this.searchedItems = items;
        mContext = context;
        this.fromChat = fromChat;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Only TYPE_PROG_VIEW gets the spinner layout; every other code falls through to the
        // handler row layout.
        if (viewType == TYPE_PROG_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            vh = new FunHandlerSearchAdapter.ProgressViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fun_handler_search_list_item_view, parent, false);
            vh = new FunHandlerSearchAdapter.ItemViewHolder(v);
        }
        return vh;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Any other holder class is treated as the loading row, so a null list entry must map to a
        // ProgressViewHolder through getItemViewType.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holderItem = (ItemViewHolder) holder;
            ((ItemViewHolder) holder).handler_name.setText(searchedItems.get(position).getUserHandleName());
            ((ItemViewHolder) holder).count.setText(searchedItems.get(position).getTotalNoOfFollowers());
            ((ItemViewHolder) holder).count_name.setText(" " + mContext.getResources().getString(R.string.txt_followers));
            ((ItemViewHolder) holder).mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without network only a toast is shown and no screen is opened.
                    if (Utils.isNetworkAvailable(mContext)) {
                        if (fromChat) {
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("userHandlerUid", searchedItems.get(position).getUserHandler_uid());
                            intent.putExtra("userHandleName", searchedItems.get(position).getUserHandleName());
                            intent.putExtra("userHandleImageURL", searchedItems.get(position).getUserHandleImageURL());
                            mContext.startActivity(intent);

                            // Tracking runs after the screen has been started, and any exception
                            // here is caught and printed, so a tracking failure cannot block the
                            // navigation.
                            try {
                                DONApplication.getInstance().trackEvent("Chat History", "Search", searchedItems.get(position).getUserHandler_uid());
                                DONApplication.getInstance().trackEvent("Chating Window", "Search Results", searchedItems.get(position).getUserHandler_uid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            openHandlerProfilePage(position);

                            try {
                                DONApplication.getInstance().trackEvent("Fun", "Search", searchedItems.get(position).getUserHandleName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            String handlerImageUrl = searchedItems.get(position).getUserHandleImageURL();
            // Glide is bound to the application instance rather than to the row's context. The
            // same drawable serves as the placeholder while loading and as the fallback on error.
            Glide.with(DONApplication.getInstance())
                    .load(handlerImageUrl)
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.ugc_handler)
                    .error(R.drawable.ugc_handler)
                    .into(holderItem.handler_image);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Compares the string form of Preferences.isUserRegistered with the item's uid, ignoring case.
     * The else-if condition is the exact negation of the first test, so one of the two branches
     * always runs. Both branches first call HandlerProfileActivity.finishPage inside a try and
     * then start a new profile screen with the uid under UID. Only the equal case adds
     * IS_FOLLOW_SHOW, set to the opposite of isBeingFollowed, so an item already followed gives
     * false.
     */
    private void openHandlerProfilePage(final int position) {
        if (!("" + Preferences.isUserRegistered(mContext)).equalsIgnoreCase(searchedItems.get(position).getUserHandler_uid())) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", searchedItems.get(position).getUserHandler_uid());
            mContext.startActivity(intent);
        } else if (("" + Preferences.isUserRegistered(mContext)).equalsIgnoreCase(searchedItems.get(position).getUserHandler_uid())) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", searchedItems.get(position).getUserHandler_uid());
            if (searchedItems.get(position).isBeingFollowed()) {
                intent.putExtra("IS_FOLLOW_SHOW", false);
            } else {
                intent.putExtra("IS_FOLLOW_SHOW", true);
            }

            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null loading entries, since they are part of the same list.
        return searchedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; for example, a list [a, b, null] gives the types 0,
        // 0 and 1.
        return searchedItems.get(position) == null ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView handler_name, count, count_name;
        CircleImageView handler_image;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;

            handler_name = (TextView) mView.findViewById(R.id.handler_name);
            count = (TextView) mView.findViewById(R.id.count);
            count_name = (TextView) mView.findViewById(R.id.count_name);
            handler_image = (CircleImageView) mView.findViewById(R.id.handler_image);
        }
    }
}
