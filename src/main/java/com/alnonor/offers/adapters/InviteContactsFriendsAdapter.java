package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.ContactVO;
import com.alnonor.offers.preferences.Preferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Pattern;

public class InviteContactsFriendsAdapter extends RecyclerView.Adapter<InviteContactsFriendsAdapter.ViewHolder> {
    Bitmap placeholderLogo;
    Context mContext;
    private List<ContactVO> itemsList;
    /**
     * Page name passed by the caller, used only as the analytics action in the tap handler.
     */
    String mPage = "";
    String firstLetter = "";

    public InviteContactsFriendsAdapter(Context context, List<ContactVO> itemsList, String page) {
        mContext = context;
        this.itemsList = itemsList;
        mPage = page;
    }

    @Override
    public InviteContactsFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.virtical_recycler_view_invite_friend_item, parent, false);
        InviteContactsFriendsAdapter.ViewHolder viewHolder = new InviteContactsFriendsAdapter.ViewHolder(v);
        return viewHolder;
    }

    private void openWhatsApp(String smsNumber) {
        Log.e("openWhatsApp", "openWhatsApp smsNumber1 " + smsNumber);

        try {
            // Removes leading zeros but keeps a lone final zero; for example, "09876543210"
            // becomes "9876543210" and "000" becomes "0".
            String toNumber = smsNumber.replaceFirst("^0+(?!$)", "");

            // Numbers without the country code must be 10 digits long
            if (toNumber.length() <= 10 || !toNumber.contains("+91")) {
                // For example, "9876543210" has ten digits and becomes "+919876543210".
                // "+919876543210" skips this block because it is longer than ten and already has
                // the prefix. "919876543210" enters the block but is not ten digits long, so only
                // the Invalid number toast appears.
                if (toNumber.length() == 10) {
                    toNumber = "+91" + toNumber;
                } else {
                    Toast.makeText(mContext, "Invalid number", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String referralCode = Preferences.getReferralCode();
            String msg = "Join DON and Earn everyday!  Get paid to Catch up on Latest News, Viral Stories and Deals. Start with ";
            msg = msg + String.format(mContext.getResources().getString(R.string.ruppes_symbol_text), Preferences.getReferredUserBonus())
                    + " bonus by registering with referral code ''" + referralCode + "'' , install any new app via DON, register and use it.\n" + "Click: " + "https://app.example/invite";

            // A non-empty stored invitation text replaces the default message entirely. The HTML
            // currency entity is swapped for the string resource first, because the later "&" to
            // "and" replacement would otherwise break the entity. Replacing "&" also keeps the
            // text from splitting the query of the URI built below. A fixed first line is then
            // prepended.
            if (!Preferences.getInvitationText().isEmpty()) {
                msg = Preferences.getInvitationText().replace("&#x20B9;", mContext.getString(R.string.ruppes_symbol)).replace("&", "and");
                msg = "Mast App hai...install kar lo\n\n" + msg;
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + msg.toString() + "&phone=" + toNumber));
            mContext.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and only that case
     * returns false; any other exception reaches the caller's try.
     */
    private boolean isWhatsappInstalled(String uri) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onBindViewHolder(final InviteContactsFriendsAdapter.ViewHolder holder, final int position) {
        if (itemsList != null && itemsList.size() > 0) {
            try {
                // Names pass through Html.fromHtml, so entities and tags in a name are rendered
                // rather than shown as typed.
                holder.textView.setText(Html.fromHtml(itemsList.get(position).getContactName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only the first character is tested. An ASCII letter becomes the badge and the
                // number line is shown; anything else, such as a digit or "+", gives a "+" badge
                // and hides the number. An empty name makes substring throw, and the catch leaves
                // the badge and number as the recycled view had them.
                if (Pattern.matches(".*[a-zA-Z]+.*", itemsList.get(position).getContactName().substring(0, 1))) {
                    firstLetter = itemsList.get(position).getContactName().substring(0, 1);
                    holder.mobile_no.setText(Html.fromHtml(itemsList.get(position).getContactNumber()));
                    holder.mobile_no.setVisibility(View.VISIBLE);
                } else {
                    firstLetter = "+";
                    holder.mobile_no.setVisibility(View.GONE);
                }

                holder.name_first_letter.setText(Html.fromHtml(firstLetter));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cycles through nine backgrounds by position; for example, position 10 gives 10 % 9 =
            // 1, which selects circle_2.
            switch (position % 9) {
                case 0: {
                    holder.imageView.setImageResource(R.drawable.circle_1);
                }
                break;
                case 1: {
                    holder.imageView.setImageResource(R.drawable.circle_2);
                }
                break;
                case 2: {
                    holder.imageView.setImageResource(R.drawable.circle_3);
                }
                break;
                case 3: {
                    holder.imageView.setImageResource(R.drawable.circle_4);
                }
                break;
                case 4: {
                    holder.imageView.setImageResource(R.drawable.circle_5);
                }
                break;
                case 5: {
                    holder.imageView.setImageResource(R.drawable.circle_6);
                }
                break;
                case 6: {
                    holder.imageView.setImageResource(R.drawable.circle_7);
                }
                break;
                case 7: {
                    holder.imageView.setImageResource(R.drawable.circle_8);
                }
                break;
                case 8: {
                    holder.imageView.setImageResource(R.drawable.circle_9);
                }
                break;
                case 9: {
                    holder.imageView.setImageResource(R.drawable.circle_6);
                }
                break;
            }

            ((ViewHolder) holder).mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The analytics event is sent only after WhatsApp was found and
                        // openWhatsApp has returned.
                        if (isWhatsappInstalled("com.whatsapp")) {
                            openWhatsApp(PhoneNumberUtils.stripSeparators(itemsList.get(position).getContactNumber()));
                            DONApplication.getInstance().trackEvent("Invite via contact list", mPage, firstLetter);
                        } else {
                            Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list. An exception while reading the size is printed
        // and also gives zero.
        int count = 0;
        try {
            if (itemsList != null && itemsList.size() > 0) {
                count = itemsList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView textView, mobile_no, name_first_letter;
        public CircleImageView imageView;
        public LinearLayout parent;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            textView = (TextView) v.findViewById(R.id.textview);
            mobile_no = (TextView) v.findViewById(R.id.mobile_no);
            imageView = (CircleImageView) v.findViewById(R.id.imageview);
            parent = (LinearLayout) v.findViewById(R.id.parent);
            name_first_letter = (TextView) v.findViewById(R.id.name_first_letter);
        }
    }
}
