/*
 * Shows a list of user handles, each with a follower count, a follow/unfollow button and a profile
 * image, plus an indeterminate progress row for each null entry. Tapping the name or image opens
 * that handle's profile screen. For a registered user, the button posts a follow or unfollow
 * request. A server "200" reply flips the entry's isBeingFollowed flag, changes its stored
 * follower count by one, rebinds the row and, when the viewer owns the listed profile, updates the
 * app-wide counters. Unregistered users get a login prompt instead. The label shown on the button
 * is what decides which request is sent.
 */
package com.alnonor.offers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.beans.FollowDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns 1 for null entries and 0 otherwise; the value 2 is never returned by
     * the code shown.
     */
    private static final int VIEW_TYPE2 = 0;
    private static final int TYPE_PROG_VIEW = 1;
    private static final int FACEBOOK_AD_VIEW = 2;

    private Context mContext;
    Bitmap placeholder;

    boolean isFollowing;
    /**
     * The id of the profile this list belongs to. It is compared with the current user id to
     * decide whether the app-wide follower counts need updating after a follow change.
     */
    String UID = "";


    /**
     * Null elements stand for loading rows. Entries are updated in place by the follow callbacks.
     */
    private List<FollowDetails> followList;

    /**
     * Constructor
     */
    public FollowAdapter(Context context, List<FollowDetails> items, boolean isFollowing, String UID) {
        this.followList = items;
        mContext = context;
        this.isFollowing = isFollowing;
        this.UID = UID;
    }


    private static void setPaddindAndMargin(CardView mCardView) {

        // Converting dp values to pixels
        final float scale = mCardView.getContext().getResources().getDisplayMetrics().density;
        int padding_8dp = (int) (4 * scale + 0.5f);

        // padding 3 dp to px
        int padding_3dp = (int) (3 * scale + 0.5f);
        // padding 2 dp to px
        int padding_2dp = (int) (2 * scale + 0.5f);

        // Set padding, margin for pre-lollipop devices
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Check for pre-lollipop devices
        if (Build.VERSION.SDK_INT < 21) {

            // Only pre-API-21 devices get explicit margins, and the card's layout params are
            // replaced with LinearLayout params.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_item_view, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * Binds the follow item or the progress item at the given position
     */
    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holderItem = (ItemViewHolder) holder;

            holderItem.handler_name.setText(followList.get(position).getUserHandleName());
            // The follower count is kept as a string on the entry and shown as is; the follow
            // callbacks parse it to add or subtract one.
            holderItem.count.setText(followList.get(position).getTotalNoOfFollowers());
            holderItem.count_name.setText(" " + mContext.getResources().getString(R.string.txt_followers));

            // The user id is turned into a string and compared with the entry's uid, so the button
            // is hidden only on the viewer's own handle.
            if (followList.get(position).getUserHandler_uid().equals("" + Preferences.getUserId(mContext))) {
                holderItem.button.setVisibility(View.GONE);
            } else {
                holderItem.button.setVisibility(View.VISIBLE);
            }

            // Shows "unfollow" only for registered users who already follow this handle.
            // Unregistered users always see the follow label, and tapping it leads to the login
            // prompt.
            if (Preferences.isUserRegistered(mContext) && followList.get(position).isBeingFollowed()) {
                holderItem.button.setText(mContext.getResources().getString(R.string.fun_unfollow));
            } else {
                holderItem.button.setText(mContext.getResources().getString(R.string.fun_plus_follow));
            }

            /* On Click Listener For TextView */
            holderItem.handler_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Check for Internet Connection
                    if (Utils.isNetworkAvailable(mContext)) {
                        // The position is captured at bind time. The name and the image both lead
                        // to the same profile screen, but only when the network is reachable.
                        openHandlerProfilePage(position);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holderItem.handler_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Check for Internet Connection
                    if (Utils.isNetworkAvailable(mContext)) {
                        openHandlerProfilePage(position);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /*On Click Listener For Following Button*/
            holderItem.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Check for Internet Connection
                    if (Utils.isNetworkAvailable(mContext)) {

                        /** if User is Registered */
                        if (Preferences.isUserRegistered(mContext)) {
                            // The button's current label selects the request: the unfollow text is
                            // checked first, so a label containing both strings sends an unfollow.
                            // A label matching neither string sends nothing.
                            if (holderItem.button.getText().toString().contains(mContext.getResources().getString(R.string.fun_unfollow))) {
                                RequestParams params = new RequestParams();
                                // Both requests send the same pair: the handle being followed and
                                // the current user's id.
                                params.add("uid_followed", followList.get(position).getUserHandler_uid());
                                params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
                                // The loopj client is built without a fixed-no-SSL setting, on
                                // HTTP port 80 and HTTPS port 443, with a 30-second timeout. A new
                                // client is created on every tap.
                                final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                                client.setTimeout(30000);
                                client.post(null, "http://fun.app.example/ugc//unfollow", params,
                                        new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                super.onSuccess(statusCode, headers, response);
                                                try {
                                                    // The response code is compared as a string, so a
                                                    // numeric 200 in the JSON would also match through
                                                    // getString. A missing key throws JSONException,
                                                    // which is only printed.
                                                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                                                        // The model flag is updated first, so a later rebind
                                                        // shows the right label even if this holder now
                                                        // shows another row.
                                                        followList.get(position).setBeingFollowed(false);
                                                        // The holder's label is touched only if it is still
                                                        // bound to the captured position, because recycled
                                                        // holders may now show a different entry.
                                                        if (holderItem.getAdapterPosition() == position) {
                                                            if (followList.get(position).isBeingFollowed()) {
                                                                holderItem.button.setText(mContext.getResources().getString(R.string.fun_unfollow));
                                                            } else {
                                                                holderItem.button.setText(mContext.getResources().getString(R.string.fun_plus_follow));
                                                            }
                                                        }
                                                        try {
                                                            // The stored count is trimmed, parsed, decremented
                                                            // and stored back as a string. A non-numeric count
                                                            // throws, which skips the rebind and the app-wide
                                                            // update but leaves the follow flag already changed.
                                                            followList.get(position).setTotalNoOfFollowers((Integer.parseInt(followList.get(position).getTotalNoOfFollowers().trim()) - 1) + "");
                                                            notifyItemChanged(position);
                                                            // App-wide counts are adjusted only when the viewer
                                                            // is looking at their own list; the first argument
                                                            // is false for an unfollow.
                                                            if (String.valueOf(Preferences.getUserId(DONApplication.getInstance())).equals(UID)) {
                                                                DONApplication.getInstance().updateFollowersFollowingCount(false, true);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // The failure overrides only call super, so on any
                                            // network or HTTP error the flag, count and label stay
                                            // unchanged.
                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                super.onFailure(statusCode, headers, responseString, throwable);
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                            }
                                        }
                                );
                            } else if (holderItem.button.getText().toString().contains(mContext.getResources().getString(R.string.txt_follow))) {
                                // Mirrors the unfollow path, sending the same parameters to the
                                // follow endpoint.
                                RequestParams params = new RequestParams();
                                params.add("uid_followed", followList.get(position).getUserHandler_uid());
                                params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
                                final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                                client.setTimeout(30000);
                                client.post(null, "http://fun.app.example/ugc//follow", params,
                                        new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                super.onSuccess(statusCode, headers, response);
                                                try {
                                                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                                                        // On success the entry becomes followed, so the
                                                        // button switches to the unfollow label if the
                                                        // holder still shows this position.
                                                        followList.get(position).setBeingFollowed(true);
                                                        if (holderItem.getAdapterPosition() == position) {
                                                            if (followList.get(position).isBeingFollowed()) {
                                                                holderItem.button.setText(mContext.getResources().getString(R.string.fun_unfollow));
                                                            } else {
                                                                holderItem.button.setText(mContext.getResources().getString(R.string.fun_plus_follow));
                                                            }
                                                        }
                                                        try {
                                                            // The count goes up by one. A count that cannot be
                                                            // parsed leaves it as it was and skips
                                                            // notifyItemChanged.
                                                            followList.get(position).setTotalNoOfFollowers((Integer.parseInt(followList.get(position).getTotalNoOfFollowers().trim()) + 1) + "");
                                                            notifyItemChanged(position);
                                                            if (String.valueOf(Preferences.getUserId(DONApplication.getInstance())).equals(UID)) {
                                                                // The first argument is true here, the reverse of
                                                                // the unfollow path, and again only when the viewer
                                                                // owns this list.
                                                                DONApplication.getInstance().updateFollowersFollowingCount(true, true);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                super.onFailure(statusCode, headers, responseString, throwable);
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                            }
                                        }
                                );
                            }
                        } else {
                            // The follow label is passed in as the category inserted into the
                            // login warning text.
                            final String feedType = mContext.getResources().getString(R.string.txt_follow);
                            showLoginWarningForFollow(feedType);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            String handlerImageUrl = followList.get(position).getUserHandleImageURL();
            // Glide is given the application instance, so the load is not tied to the hosting
            // screen. The ugc_handler drawable is shown while loading and when the URL fails or is
            // null.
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
     * show dialog asking the user to log in
     */
    private void showLoginWarningForFollow(String category) {
        // Any exception from building or showing the dialog, for example from a context that
        // cannot host a dialog, is printed and the prompt is skipped.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The warning resource is a format pattern, and the category string fills its
            // placeholder.
            builder.setMessage(String.format(mContext.getResources().getString(R.string.edit_preference_login_warning), category))
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Login leads to RegistrationActivity, started with the adapter's
                            // context.
                            mContext.startActivity(new Intent(mContext, RegistrationActivity.class));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openHandlerProfilePage(int position) {
        // Both branches cover a handle that does or does not match the list owner (ignoring case),
        // and both do the same thing. They close any open profile screen through its static
        // finishPage, then start a new one for the tapped uid.
        if (!UID.equalsIgnoreCase(followList.get(position).getUserHandler_uid())) {
            try {
                // Failures while closing the previous profile screen are printed and ignored, so
                // the new screen still opens.
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Open HandlerProfileActivity
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", followList.get(position).getUserHandler_uid());
            // IS_FOLLOW_SHOW is the inverse of isBeingFollowed: true tells the profile screen that
            // the viewer does not follow this handle yet.
            if (followList.get(position).isBeingFollowed()) {
                intent.putExtra("IS_FOLLOW_SHOW", false);
            } else {
                intent.putExtra("IS_FOLLOW_SHOW", true);
            }
            mContext.startActivity(intent);
        } else if (UID.equalsIgnoreCase(followList.get(position).getUserHandler_uid())) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Open HandlerProfileActivity
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", followList.get(position).getUserHandler_uid());
            if (followList.get(position).isBeingFollowed()) {
                intent.putExtra("IS_FOLLOW_SHOW", false);
            } else {
                intent.putExtra("IS_FOLLOW_SHOW", true);
            }
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        // Counts handle entries and null progress entries together.
        return followList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element becomes a progress row; onBindViewHolder casts any non-item holder to
        // ProgressViewHolder.
        return (followList.get(position) == null) ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView handler_name;
        TextView count;
        TextView count_name;
        TextView button;
        CircleImageView handler_image;
        public final View mView;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            handler_name = (TextView) mView.findViewById(R.id.handler_name);
            count = (TextView) mView.findViewById(R.id.count);
            count_name = (TextView) mView.findViewById(R.id.count_name);
            button = (TextView) mView.findViewById(R.id.button);
            handler_image = (CircleImageView) mView.findViewById(R.id.handler_image);
            // The card's margins are set here once, when the holder is created, not on every bind.
            CardView mCardview = (CardView) view.findViewById(R.id.cardView);

            /*Set margins and padding*/
            setPaddindAndMargin(mCardview);
        }
    }

}
