/*
 * Shows a list of opponents and, on a tap, decides how the quiz is entered before asking the
 * server to invite that opponent. The decision reads stored preferences: whether play is by
 * ticket, the ticket id, the quiz amount and the user's win count. It leads either straight to
 * inviteFriend or to a popup offering free or paid entry. inviteFriend sends the user id, the
 * opponent id and ChooseOpponentActivity's static category id. A "200" response code opens
 * QuizPlayActivity with the category details.
 */
package com.alnonor.offers.quiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpponentUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Because this field is static, each new adapter replaces the context used by every instance,
     * including the dialogs and toasts of earlier adapters.
     */
    private static Context mContext;
    /**
     * The caller's list is kept by reference, not copied here, so later changes to it show after
     * the adapter is notified.
     */
    private ArrayList<OpponentUserDetails> listDatas;
    /**
     * These are the codes returned by getItemViewType; onCreateViewHolder inflates the same row
     * for both.
     */
    private final static int TYPE_APP_VIEW = 0;
    private final static int TYPE_PROG_VIEW = 1;
    public static CardView mCardView;

    public OpponentUsersAdapter(Context context, ArrayList<OpponentUserDetails> origWebList) {
        listDatas = origWebList;
        mContext = context;
    }

    /**
     * Converts dp to pixels by screen density, adding 0.5 so the cast rounds. For example, density
     * 2.0 gives 3dp → (int)6.5 = 6 px and 2dp → 4 px. Margins are applied to the static mCardView
     * only below Lollipop.
     */
    private static void setPaddindAndMargin() {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int padding_4dp = (int) (4 * scale + 0.5f);
        int padding_3dp = (int) (3 * scale + 0.5f);
        int padding_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
            mCardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Caches a row's image and text views. The constructor also runs the margin step, and any
     * exception there is printed so the row still builds.
     */
    public static class MyGridViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CircleImageView user_image;
        public final TextView txt_user_name;
        public final TextView txt_opponent_level;

        public MyGridViewHolder(View view) {
            super(view);
            mView = view;
            user_image = (CircleImageView) view.findViewById(R.id.user_image);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            txt_opponent_level = (TextView) view.findViewById(R.id.txt_opponent_level);
            try {
                setPaddindAndMargin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout is used for every item; viewType is not read.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_opponent_user, parent, false);
        return new MyGridViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {

        if (rawHolder instanceof MyGridViewHolder) {
            final MyGridViewHolder holder = (MyGridViewHolder) rawHolder;
            // The image loads through the application context, with a default drawable on error
            // and a fade-in.
            Glide.with(DONApplication.getInstance()).load(listDatas.get(position).getHandler_image())
                    .error(R.drawable.quiz_opponent_default)
                    .animate(android.R.anim.fade_in)
                    .into(holder.user_image);
            holder.txt_user_name.setText(listDatas.get(position).getHandler_name());
            // The level gets a prefix, so level "5" shows as "Lvl 5".
            holder.txt_opponent_level.setText("Lvl " + listDatas.get(position).getLevel());
            // On click, ticket play with a non-empty ticket id branches on the amount. A paid
            // amount with a win count above 0 shows the free-entry popup; a zero win count or a
            // free amount invites directly. Ticket play with an empty id, and all non-ticket play,
            // go to nextScreen. Example: ticket play, some ticket id, amount "10", win count "0" →
            // inviteFriend right away.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Preferences.isQuizByTicket()) {
                        //if ticket available
                        if (!Preferences.getTicketIdAvailableForQuiz().equalsIgnoreCase("")) {
                            //if quiz amount is not 0 free
                            if (!Preferences.getQuizAmount().equalsIgnoreCase("0")) {
                                //if user has a winning streak
                                if (Integer.parseInt(Preferences.getQuizUserContinousWinCount()) > 0) {
                                    lastQuizStatusPopup(true, position);
                                } else {
                                    //no winning streak, play with the ticket
                                    inviteFriend(listDatas.get(position).getUser_id());
                                }
                            } else {
                                //quiz amount is free
                                inviteFriend(listDatas.get(position).getUser_id());
                            }
                        } else {
                            nextScreen(position);
                        }
                    } else {
                        nextScreen(position);
                    }
                }
            });
        }

    }

    /**
     * For a paid amount, a win count above 0 shows the free-entry popup (true) and 0 shows the fee
     * popup (false). For amount "0" it invites directly and logs Play Free. Choose Opponent with
     * the opponent id is logged in every case, right after the popup opens and before the user
     * answers it.
     */
    private void nextScreen(final int position) {
        //if quiz amount is not 0 free
        if (!Preferences.getQuizAmount().equalsIgnoreCase("0")) {
            //if last time won
            if (Integer.parseInt(Preferences.getQuizUserContinousWinCount()) > 0) {
                lastQuizStatusPopup(true, position);
            } else {
                //last time lost
                lastQuizStatusPopup(false, position);
            }
        } else {
            //quiz amount is free
            inviteFriend(listDatas.get(position).getUser_id());
            try {
                DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Free");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            DONApplication.getInstance().trackEvent("Quiz", "Choose Opponent", "" + listDatas.get(position).getUser_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog on mContext with no title and a transparent background; touching outside
     * does not close it. A last-match win gives a red border, a free icon, the free message and
     * only the free button. A loss gives a blue border, the fee message and only the fee button.
     * Any exception while building is printed, and then no dialog shows.
     */
    public void lastQuizStatusPopup(final boolean isWinLastMatch, final int position) {
        try {
            final Dialog dialog;
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.last_quiz_status_popup);
            dialog.setTitle(null);
            dialog.setCanceledOnTouchOutside(false);
            final ImageView image_icon = (ImageView) dialog.findViewById(R.id.image_icon);
            ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);
            TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);
            LinearLayout layout_main = (LinearLayout) dialog.findViewById(R.id.layout_main);
            LinearLayout layout_continue_fee = (LinearLayout) dialog.findViewById(R.id.layout_continue_fee);
            LinearLayout layout_continue_free = (LinearLayout) dialog.findViewById(R.id.layout_continue_free);

            image_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (isWinLastMatch) {
                layout_main.setBackgroundResource(R.drawable.quiz_white_background_red_border);
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_free_icon)
                        .into(image_icon);
                String message = mContext.getResources().getString(R.string.quiz_free_entry);
                txt_message.setText(message);
                layout_continue_free.setVisibility(View.VISIBLE);
                layout_continue_fee.setVisibility(View.GONE);
            } else {
                layout_main.setBackgroundResource(R.drawable.quiz_white_background_blue_border);
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_fee_icon_blue)
                        .into(image_icon);
                String quizFees = Preferences.getQuizAmount();
                // The stored quiz amount is placed into the fee message template.
                String message = String.format(mContext.getString(R.string.quiz_fee_entry), quizFees);
                // Initialize a new SpannableString
                Spannable spanText = new SpannableString(message);
                // Characters 20 and 21 of the formatted message are coloured and bolded (the end
                // index 22 is exclusive). These positions are fixed, not found from the amount's
                // place, so they follow the template's wording. A message shorter than 22
                // characters makes setSpan throw, and the outer catch then stops the dialog from
                // showing.
                spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.quiz_dark_green_color)), 20, 22, 0);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 20, 22, 0);
                txt_message.setText(spanText);
                layout_continue_fee.setVisibility(View.VISIBLE);
                layout_continue_free.setVisibility(View.GONE);
            }
            layout_continue_fee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first. Then balance and amount are compared as floats:
                    // balance "25.5" against amount "10" invites the opponent and logs Play
                    // Charges, while balance "5" shows a toast naming the amount. Non-numeric text
                    // throws NumberFormatException, which is printed, and nothing is shown.
                    dialog.dismiss();
                    try {
                        if (Float.parseFloat(Preferences.getWalletBalance(mContext)) >= Float.parseFloat("" + Preferences.getQuizAmount())) {
                            inviteFriend(listDatas.get(position).getUser_id());
                            try {
                                DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Charges");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.quiz_play_limit_error_msg), "" + Preferences.getQuizAmount()), Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    } catch (Resources.NotFoundException nfe) {
                        nfe.printStackTrace();
                    }
                }
            });
            layout_continue_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Free entry skips the balance check: it dismisses the dialog, invites the
                    // opponent and logs Play Free.
                    dialog.dismiss();
                    inviteFriend(listDatas.get(position).getUser_id());
                    try {
                        DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Free");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is reported as the progress type; any other entry is the normal row type.
        return (listDatas.get(position) == null ? TYPE_PROG_VIEW : TYPE_APP_VIEW);
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    void inviteFriend(final String selectedOpponentId) {

        // The user id is prefixed with "" so it is sent as text. The category id comes from a
        // static field on ChooseOpponentActivity, so that field must be set before any invite is
        // sent.
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(mContext));
        params.add("uid2", selectedOpponentId);
        params.add("category_id", ChooseOpponentActivity.categoryId);

        AsyncHttpClient client = new AsyncHttpClient();
        // 1000 * 30 gives a 30,000 ms (30 s) timeout.
        client.setTimeout(1000 * 30);
        // The GET runs asynchronously, so a handler below runs only after the request completes.
        client.get(null, "http://quiz-api.example/quiz/invite", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only a response_code of exactly "200", compared as a string, opens play. Any
                    // other code does nothing visible.
                    if (response.getString("response_code").equals("200")) {
                        String message = response.getString("message");
                        Intent intent = new Intent(mContext, QuizPlayActivity.class);
                        intent.putExtra("CATEGORY_ID", ChooseOpponentActivity.categoryId);
                        intent.putExtra("CATEGORY_NAME", ChooseOpponentActivity.categoryName);
                        intent.putExtra("CATEGORY_IMAGE_URL", ChooseOpponentActivity.categoryImageUrl);
                        intent.putExtra("SELECTED_OPPONENT_ID", selectedOpponentId);
                        // The category extras are read from ChooseOpponentActivity's static fields
                        // at response time, not at tap time. IS_FROM_NOTIFICATION is always true
                        // here.
                        intent.putExtra("IS_FROM_NOTIFICATION", true);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(mContext, R.string.please_try_again, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, R.string.please_try_again, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, R.string.please_try_again, Toast.LENGTH_LONG).show();
            }
        });

    }

}
