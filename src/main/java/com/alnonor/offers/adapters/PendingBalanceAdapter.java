/*
 * Lists referred users and their pending referral bonus in a RecyclerView, with any null entry in
 * the list shown as a loading-spinner row instead of a user row. Row 0 also shows the current
 * user's own bonus cards and headings, using flags and amounts read from the static
 * PendingBalanceFragment.pendingBalanceBean, while every other row hides them. Tapping a user's
 * pending icon opens a dialog that can open a WhatsApp chat with that user's number. Tapping a
 * bonus status icon opens a dialog that leads to MainActivity's app tab. The Context is kept in a
 * static field that each constructor overwrites, and the static card-margin helper reads it, so an
 * adapter must be constructed before any ListViewHolder is created.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.beans.ReferredUserDetails;
import com.alnonor.offers.fragments.PendingBalanceFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PendingBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a real user row, returned by getItemViewType for non-null entries.
     */
    private final static int VIEW_TYPE2 = 0;
    /**
     * View type for a spinner row, returned by getItemViewType when the list entry at that
     * position is null.
     */
    private final static int TYPE_PROG_VIEW = 1;
    /**
     * Static, so every instance shares the Context passed to the most recent constructor;
     * setPaddindAndMargin and both dialogs depend on it.
     */
    private static Context mContext;
    /**
     * The caller's list is stored by reference, not copied, and may contain null entries that
     * render as progress rows.
     */
    private List<ReferredUserDetails> mValues;

    public PendingBalanceAdapter(Context context, List<ReferredUserDetails> items) {
        mContext = context;
        this.mValues = items;
        this.mContext = context;
    }

    /**
     * Parses a 12-hour "yyyy-MM-dd hh:mm:ss" timestamp and returns only its day, abbreviated month
     * (in the default locale) and year; on a ParseException it prints the trace and returns an
     * empty string.
     */
    public static String getFormatedDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat newSDF = new SimpleDateFormat("dd MMM yyyy");
        String dateTxt = "";
        try {
            Date aDate = sdf.parse(date);
            dateTxt = newSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTxt;
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and rounding half up, so at
     * density 2.0, 3dp becomes (int) 6.5 = 6 px and 2dp becomes 4 px.
     */
    private static void setPaddindAndMargin(CardView mCardView){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int i = (int) (4*scale + 0.5f);
        int padding_3dp = (int) (3*scale + 0.5f);
        int padding_2dp = (int) (2*scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only below API 21 is the card given new params (full width, wrap-content height, 3dp
        // margins on left, top and right and 2dp at the bottom); on API 21 and above it keeps its
        // inflated layout params.
        if(Build.VERSION.SDK_INT < 21){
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_balance_list_item_view, parent, false);
            holder = new ListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ListViewHolder) {
            final ListViewHolder listHolder = ((ListViewHolder) holder);
            if(position == 0){
                // Reads the static bean from PendingBalanceFragment, which must already be set
                // before row 0 is bound.
                if (PendingBalanceFragment.pendingBalanceBean.isRemaining_welcome_bonus()) { // Bonus
                    // The amount is turned into a string with "" + value and passed as the single
                    // argument of the ruppes_symbol_text format resource.
                    listHolder.welcome_bonus_MoneyTextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), "" + PendingBalanceFragment.pendingBalanceBean.getExtra_Welcome_Bonus()));
                    listHolder.cardViewWelcomeBonus.setVisibility(View.VISIBLE);
                }
                else{
                    listHolder.cardViewWelcomeBonus.setVisibility(View.GONE);
                }

                if (PendingBalanceFragment.pendingBalanceBean.isContest_participation_bonus_on_hold()) {
                    listHolder.contest_participation_bonus_TextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),""+PendingBalanceFragment.pendingBalanceBean.getContest_Bonus()));
                    listHolder.cardViewContest_participation.setVisibility(View.VISIBLE);
                }
                else{
                    listHolder.cardViewContest_participation.setVisibility(View.GONE);
                }

                if (PendingBalanceFragment.pendingBalanceBean.isLoyality_balance_on_hold()) {
                    listHolder.TodayUsage_MoneyTextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text),
                            "" + PendingBalanceFragment.pendingBalanceBean.getDaily_Bonus()));

                    listHolder.cardViewTodayUsage.setVisibility(View.VISIBLE);
                } else {
                    listHolder.cardViewTodayUsage.setVisibility(View.GONE);
                }

                // The "your bonus" heading is hidden only when all three bonus flags are false; if
                // any one card is visible, the heading shows.
                if (!PendingBalanceFragment.pendingBalanceBean.isLoyality_balance_on_hold() && !PendingBalanceFragment.pendingBalanceBean.isRemaining_welcome_bonus() && !PendingBalanceFragment.pendingBalanceBean.isContest_participation_bonus_on_hold()) {
                    ((ListViewHolder) holder).your_bonus_heading.setVisibility(View.GONE);
                }
                else{
                    ((ListViewHolder) holder).your_bonus_heading.setVisibility(View.VISIBLE);
                }
                ((ListViewHolder) holder).referral_bonus_heading.setVisibility(View.VISIBLE);

                // A name counts as missing when it is null, empty, or the text "null" in any
                // letter case, and the title view is then hidden.
                if(mValues.get(position).getName() != null && !mValues.get(position).getName().equalsIgnoreCase("") && !mValues.get(position).getName().equalsIgnoreCase("null")) {
                    listHolder.mTitleTextView.setText(mValues.get(position).getName());
                    listHolder.mTitleTextView.setVisibility(View.VISIBLE);
                }else{
                    listHolder.mTitleTextView.setVisibility(View.GONE);
                }

                // A new listener is set on each bind and replaces the previous one, so recycled
                // holders never keep a stale handler.
                listHolder.statusImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMessagePendingDialog();
                    }
                });

                listHolder.contest_participation_Imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMessagePendingDialog();
                    }
                });

                final String mobileNumber = mValues.get(position).getMobile();
                listHolder.mSubTitleTextView.setText(mobileNumber);

                // The earned amount is the bean's referral bonus, not a per-user value, so every
                // row shows the same figure.
                listHolder.mEarenedMoneyTextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), String.valueOf(PendingBalanceFragment.pendingBalanceBean.getReferral_Bonus())));
                listHolder.pending_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is used to look up the mobile number
                        // again when the icon is clicked.
                        showPendingDialog(mValues.get(position).getMobile());
                    }
                });
            }
            else{
                // Resets the header and bonus cards that row 0 may have made visible on this
                // recycled holder.
                listHolder.your_bonus_heading.setVisibility(View.GONE);
                listHolder.referral_bonus_heading.setVisibility(View.GONE);
                listHolder.cardViewWelcomeBonus.setVisibility(View.GONE);
                listHolder.cardViewTodayUsage.setVisibility(View.GONE);
                listHolder.cardViewContest_participation.setVisibility(View.GONE);

                if(mValues.get(position).getName() != null && !mValues.get(position).getName().equalsIgnoreCase("") && !mValues.get(position).getName().equalsIgnoreCase("null")) {
                    listHolder.mTitleTextView.setText(mValues.get(position).getName());
                    listHolder.mTitleTextView.setVisibility(View.VISIBLE);
                }else{
                    listHolder.mTitleTextView.setVisibility(View.GONE);
                }

                final String mobileNumber = mValues.get(position).getMobile();
                listHolder.mSubTitleTextView.setText(mobileNumber);

                // Like row 0, this row shows the shared referral bonus from the bean.
                listHolder.mEarenedMoneyTextView.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), String.valueOf(PendingBalanceFragment.pendingBalanceBean.getReferral_Bonus())));
                listHolder.pending_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPendingDialog(mValues.get(position).getMobile());
                    }
                });
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, which appear as progress rows.
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives the spinner type; any other entry gives the user-row type.
        return mValues.get(position) == null ? TYPE_PROG_VIEW : VIEW_TYPE2;
    }

    /**
     * OK finishes the current activity and starts MainActivity with "select_app_tab" and
     * CLEAR_TOP, or switches the tab directly if that activity is already MainActivity. Any failure
     * is only logged.
     */
    void showMessagePendingDialog() {
        // Errors while building or showing the dialog are caught and only printed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mContext.getResources().getString(R.string.install_new_app_grab_amount_msg));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    try {
                        // getDONActivity is read on each use rather than kept in a variable, so
                        // all three calls depend on it returning the same activity.
                        if (!(DONApplication.getInstance().getDONActivity() instanceof MainActivity)) {
                            // The current activity is finished first but is still used as the
                            // Intent's context and to start MainActivity.
                            DONApplication.getInstance().getDONActivity().finish();
                            Intent intent = new Intent(DONApplication.getInstance().getDONActivity(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("select_app_tab", true);
                            DONApplication.getInstance().getDONActivity().startActivity(intent);

                        } else {
                            // Already in MainActivity, so the static selectAppTab switches tabs
                            // without starting a new activity.
                            MainActivity.selectAppTab();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a message with a single "Remind now" button. On tap it checks that the com.whatsapp
     * package is installed, strips separators from the number, and hands it to openWhatsApp;
     * otherwise it shows a "WhatsApp not Installed" toast. Any exception is only printed.
     */
    void showPendingDialog(final String mobileNumber) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mContext.getResources().getString(R.string.your_friend_not_completed_process_yet));
            builder.setPositiveButton("Remind now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        final String appName = "com.whatsapp";
                        final boolean isAppInstalled = isWhatsappInstalled(appName);
                        if (isAppInstalled) {
                            // PhoneNumberUtils.stripSeparators removes characters that are not
                            // dialable, such as spaces, dashes and brackets, leaving digits and
                            // '+'.
                            String whatsappNumber = PhoneNumberUtils.stripSeparators(mobileNumber);
                            openWhatsApp(whatsappNumber);
                        } else {
                            Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openWhatsApp(String smsNumber) {
        Log.e("openWhatsApp", "openWhatsApp smsNumber1 " + smsNumber);
        try {
            // Strip leading zeros and prefix ten-digit numbers with the +91 country code
            String toNumber = smsNumber.replaceFirst("^0+(?!$)", "");
            // The lookahead (?!$) keeps the last character, so "0000" becomes "0". An 11-character
            // "0" plus ten digits drops to ten digits and gets the +91 prefix. A number already
            // holding "+91" and longer than ten characters passes unchanged. Twelve digits with no
            // "+91", or any length other than ten, shows "Invalid number" and returns without
            // opening anything.
            if (toNumber.length() <= 10 || !toNumber.contains("+91")) {
                if (toNumber.length() == 10) {
                    toNumber = "+91" + toNumber;
                } else {
                    Toast.makeText(mContext, "Invalid number", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?&phone=" + toNumber));
            mContext.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is a package name; getPackageInfo throws NameNotFoundException when that
     * package is not installed, which becomes false.
     */
    private boolean isWhatsappInstalled(String uri) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Holds the views of one user row, looked up once when the holder is built. The constructor
     * calls the static setPaddindAndMargin, so the static mContext must already be set.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        /**
         * Package-private so that onBindViewHolder in the outer class can set these views
         * directly.
         */
        TextView mTitleTextView, mSubTitleTextView, mEarenedMoneyTextView,your_bonus_heading,referral_bonus_heading;
        TextView welcome_bonus_MoneyTextView, TodayUsage_MoneyTextView, contest_participation_bonus_TextView;
        CardView cardViewWelcomeBonus, cardViewTodayUsage, cardViewContest_participation;
        ImageView pending_image, statusImageview, contest_participation_Imageview;

        public ListViewHolder(View view) {
            super(view);
            mView = view;
            mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
            mSubTitleTextView = (TextView) mView.findViewById(R.id.subTitleTextView);
            mEarenedMoneyTextView = (TextView) mView.findViewById(R.id.earnedMoneyTextView);
            your_bonus_heading = (TextView) mView.findViewById(R.id.your_bonus_heading);
            referral_bonus_heading= (TextView) mView.findViewById(R.id.referral_bonus_heading);
            welcome_bonus_MoneyTextView = (TextView) mView.findViewById(R.id.welcome_bonus_MoneyTextView);
            TodayUsage_MoneyTextView = (TextView) mView.findViewById(R.id.TodayUsage_MoneyTextView);
            contest_participation_bonus_TextView = (TextView) mView.findViewById(R.id.contest_participation_bonus_TextView);
            cardViewWelcomeBonus = (CardView) mView.findViewById(R.id.cardViewWelcomeBonus);
            cardViewTodayUsage = (CardView) mView.findViewById(R.id.cardViewTodayUsage);
            cardViewContest_participation = (CardView) mView.findViewById(R.id.cardViewContest_participation);
            pending_image = (ImageView) mView.findViewById(R.id.pending_image);
            statusImageview = (ImageView) mView.findViewById(R.id.statusImageview);
            contest_participation_Imageview = (ImageView) mView.findViewById(R.id.contest_participation_Imageview);
            // Adjusts the row's outer card, which is found by R.id.cardView, separately from the
            // three bonus cards.
            setPaddindAndMargin((CardView)view.findViewById(R.id.cardView));
        }
    }

    /**
     * Holder for a spinner row, created for null entries in the list.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
