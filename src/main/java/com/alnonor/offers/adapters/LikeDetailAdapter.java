/*
 * Shows the users in a like details list as cards with a name, avatar, follower count and a follow
 * or unfollow button; a null entry stands for a loading spinner row. onBindViewHolder fills each
 * card from its FollowDetails and wires two actions: tapping the card opens
 * HandlerProfileActivity, and tapping the button posts a follow or unfollow request. The button's
 * label decides which request is sent, and a successful response updates the entry's followed flag
 * and follower count before notifyItemChanged rebinds the row, so the label and the model must
 * stay in step. Both actions check the network first and show a toast when it is unavailable.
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

/**
 * LikeDetailAdapter shows the users of the like details list with a follow option
 */
public class LikeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The items to display in your RecyclerView
    private List<FollowDetails> LikeDetailList;
    private static final int FACEBOOK_AD_VIEW = 2;
    private static final int TYPE_PROG_VIEW = 1;
    private static final int VIEW_TYPE2 = 0;
    private Context mContext;
    Bitmap placeholder;

    public LikeDetailAdapter(Context context, List<FollowDetails> items) {
        LikeDetailList = items;
        mContext = context;

    }

    /**
     * Takes the density from the card's own context, so this static helper needs no adapter field:
     * at density 2.0, 3 dp becomes (int)(6.0 + 0.5) = 6 px and 2 dp becomes 4 px. Only below
     * Lollipop are margins set, replacing the card's inflated params with MATCH_PARENT width and
     * WRAP_CONTENT height.
     */
    private static void setPaddindAndMargin(CardView mCardView) {
        // calculate margin
        int dp4 = (int) ((4 * mCardView.getContext().getResources().getDisplayMetrics().density) + 0.5f);
        int dp3 = (int) ((3 * mCardView.getContext().getResources().getDisplayMetrics().density) + 0.5f);
        int dp2 = (int) ((2 * mCardView.getContext().getResources().getDisplayMetrics().density) + 0.5f);
        // margin for the CardView on pre-Lollipop devices
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rlp.setMargins(dp3, dp3, dp3, dp2);
            mCardView.setLayoutParams(rlp);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only two layouts exist here: the spinner for TYPE_PROG_VIEW and the user card for every
        // other view type.
        if (viewType == TYPE_PROG_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            holder = new LikeDetailAdapter.ProgressViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.like_detail_list_item_view, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LikeDetailAdapter.ItemViewHolder) {
            final LikeDetailAdapter.ItemViewHolder holderItem = (LikeDetailAdapter.ItemViewHolder) holder;

            // The follower count shows the stored string unchanged, and the localized followers
            // label goes into a separate view with a leading space.
            holderItem.handler_name.setText(LikeDetailList.get(position).getUserHandleName());
            holderItem.count.setText(LikeDetailList.get(position).getTotalNoOfFollowers());
            holderItem.count_name.setText(" " + mContext.getResources().getString(R.string.txt_followers));

            // The current user id is converted to a string so it can be compared as text with the
            // row's uid. A row whose uid matches hides its button, so no follow action is offered
            // on the user's own entry.
            if (LikeDetailList.get(position).getUserHandler_uid().equals("" + Preferences.getUserId(mContext))) {
                holderItem.button.setVisibility(View.GONE);
            } else {
                holderItem.button.setVisibility(View.VISIBLE);
            }

            // The entry's followed flag is honoured only for registered users. Unregistered users
            // always see the follow label, and any tap from them leads to the login prompt below.
            if (Preferences.isUserRegistered(mContext) && LikeDetailList.get(position).isBeingFollowed()) {
                holderItem.button.setText(mContext.getResources().getString(R.string.fun_unfollow));
            } else {
                holderItem.button.setText(mContext.getResources().getString(R.string.fun_plus_follow));
            }

            // Each bind replaces this listener, which captures the bind position. With no network
            // it shows a toast instead of opening the profile.
            holderItem.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        openHandlerProfilePage(position);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holderItem.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        if (Preferences.isUserRegistered(mContext)) {
                            // The request is chosen from the button's current label text: an
                            // unfollow label sends an unfollow, a follow label sends a follow, and
                            // any other text does nothing. The unfollow test runs first.
                            // Unregistered users get the login dialog instead, with the follow
                            // string as its category.
                            if (holderItem.button.getText().toString().contains(mContext.getResources().getString(R.string.fun_unfollow))) {

                                // uid_followed is the row's user and uid_following is the current
                                // user's id, read through the application instance.
                                RequestParams params = new RequestParams();
                                params.add("uid_followed", LikeDetailList.get(position).getUserHandler_uid());
                                params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
                                // A new client is built for each tap, with the no-response fix
                                // flag off and the standard HTTP and HTTPS ports. The 30000 ms
                                // timeout allows the request 30 seconds.
                                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                                client.setTimeout(30000);
                                client.post(null, "https://api.example/ugc//unfollow", params, new JsonHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        super.onSuccess(statusCode, headers, response);
                                        try {
                                            // Success requires the body's response_code string to
                                            // equal "200", ignoring case. A missing key throws a
                                            // JSONException, which is printed and leaves the entry
                                            // unchanged; any other code also changes nothing.
                                            if (response.getString("response_code").equalsIgnoreCase("200")) {
                                                LikeDetailList.get(position).setBeingFollowed(false);
                                                // The label is written directly only if the holder
                                                // still shows the same position, since it may have
                                                // been recycled for another row while the request
                                                // was in flight. The label is then picked from the
                                                // entry's flag that was just set.
                                                if (holderItem.getAdapterPosition() == position) {
                                                    if (LikeDetailList.get(position).isBeingFollowed()) {
                                                        holderItem.button.setText(mContext.getResources().getString(R.string.fun_unfollow));
                                                    } else {
                                                        holderItem.button.setText(mContext.getResources().getString(R.string.fun_plus_follow));
                                                    }
                                                }
                                                try {
                                                    // Lowers the stored count as text, so "12" becomes
                                                    // "11", then rebinds the row. If the count does not
                                                    // parse as an integer, the exception is printed, the
                                                    // count stays as it was and notifyItemChanged is
                                                    // skipped.
                                                    LikeDetailList.get(position).setTotalNoOfFollowers(""
                                                            + (Integer.parseInt(LikeDetailList.get(position).getTotalNoOfFollowers().trim()) - 1));
                                                    notifyItemChanged(position);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Every failure callback only defers to the superclass, so the
                                    // label, flag and count stay as they were and the user sees no
                                    // message.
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
                                });

                            } else if (holderItem.button.getText().toString().contains(mContext.getResources().getString(R.string.fun_plus_follow))) {

                                RequestParams params = new RequestParams();
                                params.add("uid_followed", LikeDetailList.get(position).getUserHandler_uid());
                                params.add("uid_following", String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
                                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                                client.setTimeout(30000);
                                client.post(null, "https://api.example/ugc//follow", params, new JsonHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        super.onSuccess(statusCode, headers, response);
                                        try {
                                            if (response.getString("response_code").equalsIgnoreCase("200")) {
                                                // Mirrors the unfollow path: the entry is marked
                                                // followed, the label is refreshed if the holder
                                                // still shows this position, and the count is raised
                                                // by one, so "12" becomes "13" before the row is
                                                // rebound.
                                                LikeDetailList.get(position).setBeingFollowed(true);
                                                if (holderItem.getAdapterPosition() == position) {
                                                    if (LikeDetailList.get(position).isBeingFollowed()) {
                                                        holderItem.button.setText(mContext.getResources().getString(R.string.fun_unfollow));
                                                    } else {
                                                        holderItem.button.setText(mContext.getResources().getString(R.string.fun_plus_follow));
                                                    }
                                                }
                                                try {
                                                    LikeDetailList.get(position).setTotalNoOfFollowers(""
                                                            + (Integer.parseInt(LikeDetailList.get(position).getTotalNoOfFollowers().trim()) + 1));
                                                    notifyItemChanged(position);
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
                                });
                            }


                        } else {
                            showLoginWarningForFollow(mContext.getResources().getString(R.string.txt_follow));
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });


            String handlerImageUrl = LikeDetailList.get(position).getUserHandleImageURL();
            // The avatar loads through Glide into the circular image, and the ugc_handler drawable
            // shows while loading and when the URL fails.
            Glide.with(DONApplication.getInstance()).load(handlerImageUrl).animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.ugc_handler)
                    .error(R.drawable.ugc_handler)
                    .into(holderItem.handler_image);

        } else {

            ProgressViewHolder holderProg = (ProgressViewHolder) holder;
            // Spinner entries are null, so nothing is read from the list for this row.
            holderProg.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Builds a dialog whose message is the login warning formatted with category. The login button
     * starts RegistrationActivity from the adapter's context, and both buttons dismiss the dialog.
     * Any exception while building or showing it is printed and swallowed, so the tap then has no
     * visible effect.
     */
    private void showLoginWarningForFollow(String category) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(String.format(mContext.getResources().getString(R.string.edit_preference_login_warning), category))
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.startActivity(new Intent(mContext, RegistrationActivity.class));
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //handler profile
    private void openHandlerProfilePage(int position) {
        // Compares the registration flag, as the text "true" or "false", with the row's uid. The
        // two tests are complementary and both branches act alike: any open HandlerProfileActivity
        // is closed through its static finishPage, with failures printed and ignored, and a new
        // one is started with the row's uid and list position as extras.
        if (!("" + Preferences.isUserRegistered(mContext)).equalsIgnoreCase(LikeDetailList.get(position).getUserHandler_uid())) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", LikeDetailList.get(position).getUserHandler_uid());
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        } else if (("" + Preferences.isUserRegistered(mContext)).equalsIgnoreCase(LikeDetailList.get(position).getUserHandler_uid())) {
            try {
                HandlerProfileActivity.finishPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, HandlerProfileActivity.class);
            intent.putExtra("UID", LikeDetailList.get(position).getUserHandler_uid());
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        // Null spinner entries count as rows, so the list index and the adapter position stay
        // equal.
        return LikeDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only two view types are produced: a null entry gives TYPE_PROG_VIEW and every other
        // entry gives VIEW_TYPE2.
        return (LikeDetailList.get(position) == null ? TYPE_PROG_VIEW : VIEW_TYPE2);
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * ItemViewHolder to set data and managing views
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        /**
         * button is a TextView that serves as the follow control; the click handler reads its
         * label text to decide between follow and unfollow.
         */
        TextView handler_name, count, count_name, button;
        CircleImageView handler_image;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            handler_name = (TextView) mView.findViewById(R.id.handler_name);
            count = (TextView) mView.findViewById(R.id.count);
            count_name = (TextView) mView.findViewById(R.id.count_name);
            button = (TextView) mView.findViewById(R.id.button);
            handler_image = (CircleImageView) mView.findViewById(R.id.handler_image);
            setPaddindAndMargin((CardView) view.findViewById(R.id.cardView));
        }
    }
}
