/*
 * Shows discussion topics as carousel cards, reading them directly from the static
 * UgcFragment.discussionTopicsList instead of holding its own list. getItemCount reports that
 * list's current size, or 0 when it is null or empty. onBindViewHolder fills each card with the
 * topic image, name and active-user count. Tapping a card opens DiscussionActivity for that topic
 * if the user is registered; otherwise it shows a dialog that offers RegistrationActivity. Because
 * the data lives in another class, whoever replaces that list must also notify this adapter.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.chat.DiscussionActivity;
import com.alnonor.offers.fragments.UgcFragment;
import com.alnonor.offers.preferences.Preferences;

public class DiscussionTopicsAdapterNew extends RecyclerView.Adapter<DiscussionTopicsAdapterNew.ViewHolder> {

    /**
     * Used to inflate rows, check registration and start DiscussionActivity; the login dialog uses
     * the application's current activity instead.
     */
    Context mContext;

    public DiscussionTopicsAdapterNew(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.discussion_topics_carousel_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Repeats getItemCount's null and empty guard, so a bind after the list is cleared leaves
        // the recycled card unchanged instead of throwing.
        if (UgcFragment.discussionTopicsList != null && UgcFragment.discussionTopicsList.size() > 0) {
            // The image and title sit in their own try, so a failure there still lets the
            // user-count badge and the click listener be set below.
            try {
                Glide.with(DONApplication.getInstance())
                        .load(UgcFragment.discussionTopicsList.get(position).getImage_url())

                        .animate(android.R.anim.fade_in)
                        .error(R.drawable.default_handler_icon)
                        .placeholder(R.drawable.default_handler_icon)
                        .into(holder.discussion_imageview);

                holder.textViewTitle.setText(UgcFragment.discussionTopicsList.get(position).getTopic_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The badge is shown only for a count above zero. On any error it is hidden, so a
                // recycled card does not keep an earlier topic's count.
                if (UgcFragment.discussionTopicsList.get(position).getUnique_users() > 0) {
                    holder.layout_active_uesr.setVisibility(View.VISIBLE);
                    holder.txt_active_user_count.setText(UgcFragment.discussionTopicsList.get(position).getUnique_users() + "");
                } else {
                    holder.layout_active_uesr.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.layout_active_uesr.setVisibility(View.GONE);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Registration is checked at click time, not at bind time, so a user who
                    // registers later can tap the same card without a rebind. The topic id and
                    // name are also read from the list at click time, using the bound position.
                    if (Preferences.isUserRegistered(mContext)) {

                        final Intent intent = new Intent(mContext, DiscussionActivity.class);
                        intent.putExtra(DiscussionActivity.TOPIC_ID, UgcFragment.discussionTopicsList.get(position).getId());
                        intent.putExtra(DiscussionActivity.TOPIC_NAME, UgcFragment.discussionTopicsList.get(position).getTopic_name());
                        mContext.startActivity(intent);
                        try {
                            DONApplication.getInstance().trackEvent("Chating Window", "Feed", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Passes the conversation label to the dialog, where it fills the
                        // placeholder in the login-warning string.
                        showLoginWarningForUGC(mContext.getResources().getString(R.string.start_conversation));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The catch covers failures while reading the static list; any such failure reports 0
        // items.
        try {
            if (UgcFragment.discussionTopicsList != null && UgcFragment.discussionTopicsList.size() > 0) {
                return UgcFragment.discussionTopicsList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }


    private void showLoginWarningForUGC(String category) {
        try {
            // Builds the dialog on the activity held by DONApplication rather than on mContext. If
            // that activity is null or building the dialog fails, the exception is logged and no
            // dialog appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(DONApplication.getInstance().getDONActivity());
            builder.setMessage(
                    String.format(DONApplication.getInstance().getDONActivity().getResources()
                            .getString(R.string.edit_preference_login_warning), category))
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            DONApplication.getInstance().getDONActivity().startActivity(new Intent(DONApplication.getInstance().getDONActivity(), RegistrationActivity.class));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            Log.e("showLoginWarningForUGC", "showLoginWarningForUGC inside catch " + e);
            e.printStackTrace();
        }
    }

    /**
     * Holds the card views, looked up once per inflated row. mView is the card root that receives
     * the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public ImageView discussion_imageview;
        public TextView textViewTitle;
        public TextView txt_active_user_count;
        public LinearLayout layout_active_uesr;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            discussion_imageview = (ImageView) v.findViewById(R.id.discussion_imageview);
            textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
            txt_active_user_count = (TextView) v.findViewById(R.id.txt_active_user_count);
            layout_active_uesr = (LinearLayout) v.findViewById(R.id.layout_active_uesr);
        }
    }
}
