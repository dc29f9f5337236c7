/*
 * Backs a ListView of deal cards built from a list of LittleDetails beans, plus an optional
 * trailing loading row. getCount and getView both read the hasMoreElement flag: while it is true
 * there is one extra slot, and that last position shows the loading layout. Each card shows the
 * title, category, prices, discount and an image. It also wires a share action, and a buy action
 * that opens the landing page in LittleWebviewActivity, or a login dialog for unregistered users.
 * A touch listener on each card's scroll view asks LittleDealsDetailActivity to show or hide its
 * toolbar.
 */
package com.alnonor.offers.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.LittleDealsDetailActivity;
import com.alnonor.offers.activities.LittleWebviewActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.beans.LittleDetails;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;

import java.util.List;

public class LittleDetailAdapter extends BaseAdapter {
    private Callback callback;

    List<LittleDetails> mLittleList;
    /**
     * Starts true, so a new adapter reports one row more than the list holds until
     * setHasMoreElement(false) is called.
     */
    boolean hasMoreElement = true;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * mCouponScrollView is reassigned on every getView call to the scroll view of the row just
     * inflated.
     */
    private ScrollView mCouponScrollView, mDealScrollView;
    LayoutInflater mInflater;
    ProgressDialog progressDialog;
    boolean isFromSearchPage = false;
    boolean isShare = false;

    /**
     * Y position of the last ACTION_DOWN on a card's scroll view, compared with the ACTION_UP
     * position to tell the swipe direction; one value is shared by all rows.
     */
    float initialY;
    int selectedAnsPosition = -1;
    boolean isCorrectAnswer = false;
    String answer = "";

    public LittleDetailAdapter(Context context, List<LittleDetails> coupons, boolean isFromSearch, boolean isShare) {
        inflater = LayoutInflater.from(context);
        // The list is held by reference, so changes made to it by the owner show up after the
        // adapter is told the data changed.
        mLittleList = coupons;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        isFromSearchPage = isFromSearch;
        this.isShare = isShare;
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Example: 10 deals with more to load gives 11 rows, the eleventh being the loading row;
        // with hasMoreElement false it gives 10.
        return hasMoreElement ? mLittleList.size() + 1 : mLittleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the LittleDetails bean; callers that need
        // the deal must index mLittleList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // getItemId returns the position, so an id names a slot in the list rather than a
        // particular deal.
        return true;
    }

    public void setHasMoreElement(boolean hasMoreElement) {
        // The owner sets this to false once no further pages exist, which removes the loading row
        // from both getCount and getView.
        this.hasMoreElement = hasMoreElement;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        // The second test covers the case where no more pages exist; then getCount equals the list
        // size and every position is a deal card. A new row is inflated on every call and
        // convertView is not reused.
        if (position < mLittleList.size() || !hasMoreElement) {
            view = inflater.inflate(R.layout.little_detail_item, parent, false);

            final ImageView bannerImg = (ImageView) view.findViewById(R.id.banner_image);
            LinearLayout share = (LinearLayout) view.findViewById(R.id.share);
            TextView txtCategory = (TextView) view.findViewById(R.id.category);
            TextView txtTitle = (TextView) view.findViewById(R.id.title);
            TextView txtAddress = (TextView) view.findViewById(R.id.address);

            TextView txtDetails = (TextView) view.findViewById(R.id.details);
            txtDetails.setText(R.string.little_details);

            TextView txtPrice = (TextView) view.findViewById(R.id.price);
            TextView txtSalesPrice = (TextView) view.findViewById(R.id.sale_price);
            TextView txtPercentage = (TextView) view.findViewById(R.id.percentage);

            RelativeLayout bottomBar = (RelativeLayout) view.findViewById(R.id.bottomBar);

            // The discount is shown only when the sale price is below the list price. Example:
            // price 500 and sale 400 give a saving of 100, 100 / 500 * 100 = 20, and the text "
            // (20% off)". If either string fails to parse, the exception is printed and both views
            // keep their layout visibility.
            try {
                double actualPrice = Double.parseDouble(mLittleList.get(position).getPrice());
                double salePrice = Double.parseDouble(mLittleList.get(position).getSalePrice());
                if (salePrice < actualPrice) {
                    double savedAmount = actualPrice - salePrice;
                    double percentageSave = (savedAmount / actualPrice) * 100;
                    txtPercentage.setText(" (" + Math.round(percentageSave) + "% off)");
                    txtPercentage.setVisibility(View.VISIBLE);
                    txtPrice.setVisibility(View.VISIBLE);
                } else {
                    txtPercentage.setVisibility(View.GONE);
                    txtPrice.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView buyNowText = (TextView) view.findViewById(R.id.buy_now_txt);

            mCouponScrollView = (ScrollView) view.findViewById(R.id.scrollview);

            View topTintLayout = view.findViewById(R.id.top_tint_layout);
            RelativeLayout bottomTintLayout = (RelativeLayout) view.findViewById(R.id.bottom_tint_layout);
            View tintLayout = view.findViewById(R.id.tint_layout);

            // Capitalizes the first letter of each space-separated word, so "home decor" becomes
            // "Home Decor". Two spaces in a row yield an empty word, its index 0 throws, and the
            // catch then shows the category unchanged.
            try{
                String source = mLittleList.get(position).getCategory();
                StringBuffer res = new StringBuffer();

                String[] strArr = source.split(" ");
                for (String str : strArr) {
                    char[] stringArray = str.trim().toCharArray();
                    stringArray[0] = Character.toUpperCase(stringArray[0]);
                    str = new String(stringArray);
                    res.append(str).append(" ");
                }
                txtCategory.setText(res.toString().trim());

            } catch (Exception e){
                e.printStackTrace();
                txtCategory.setText(mLittleList.get(position).getCategory());
            }

            // position is captured for each row, so the listener shares this row's deal even after
            // other rows are bound.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Utils.openShareDialog(mContext, "Exiting Deal for you from DON!", getLittleShareText(mLittleList.get(position).getLandingURL()), null, false);
                        DONApplication.getInstance().trackEvent("Little Deals Tab", "Share", mLittleList.get(position).getTitle() + ", " + mLittleList.get(position).getDealId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtTitle.setText(mLittleList.get(position).getTitle());
            txtPrice.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), mLittleList.get(position).getPrice()));
            // Strikes through the original price, using the title view's paint flags with the
            // strike-through flag added.
            txtPrice.setPaintFlags(txtTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtSalesPrice.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), mLittleList.get(position).getSalePrice()));
            txtAddress.setText("Offers available at : " + mLittleList.get(position).getSubtitle());

            String imageUrl = mLittleList.get(position).getImageURL();
            // A literal "null" string counts as no image, the same as null or empty. With an
            // image, gradient tints are drawn over it and the plain tint is hidden; without one,
            // the gradients are made transparent and the full tint covers a bundled picture.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && !imageUrl.isEmpty()) {
                topTintLayout.setBackgroundResource(R.drawable.top_tint);
                bottomTintLayout.setBackgroundResource(R.drawable.bottom_tint);
                tintLayout.setVisibility(View.GONE);

                Glide.with(DONApplication.getInstance())
                        .load(imageUrl)
                        .error(R.drawable.default_image_300_200)
                        .into(bannerImg);
            } else {
                topTintLayout.setBackgroundResource(android.R.color.transparent);
                bottomTintLayout.setBackgroundResource(android.R.color.transparent);
                tintLayout.setVisibility(View.VISIBLE);
                // Rotates through five bundled pictures by position; for example, position 7 gives
                // 7 % 5 = 2 and image_3.
                switch (position % 5) {
                    case 0:
                        bannerImg.setImageResource(R.drawable.image_1);
                        break;
                    case 1:
                        bannerImg.setImageResource(R.drawable.image_2);
                        break;
                    case 2:
                        bannerImg.setImageResource(R.drawable.image_3);
                        break;
                    case 3:
                        bannerImg.setImageResource(R.drawable.image_4);
                        break;
                    case 4:
                        bannerImg.setImageResource(R.drawable.image_5);
                        break;
                }
            }

            // Returning false leaves each event to the ScrollView, so it still scrolls while the
            // swipe direction is read.
            mCouponScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            initialY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:

                            float finalY = event.getY();


                            int heightOfScrollView = mCouponScrollView.getMeasuredHeight();
                            int heightOfView = mCouponScrollView.getChildAt(0).getHeight();
                            // diff below zero means the content is taller than the viewport, so
                            // the card can scroll; content that fits never toggles the toolbar.
                            int diff = heightOfScrollView - heightOfView;

                            if (diff < 0) {
                                // A downward swipe (Y grew) passes true to hideAndShowtoolbar and
                                // an upward swipe passes false; equal positions change nothing.
                                if (initialY < finalY) {
                                    LittleDealsDetailActivity.hideAndShowtoolbar(true);
                                }
                                if (initialY > finalY) {
                                    LittleDealsDetailActivity.hideAndShowtoolbar(false);
                                }
                            }
                            break;
                    }

                    return false;
                }
            });

            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Buying requires registration. The click is tracked first, then
                        // "&utm_source=don" is appended to the landing URL before it opens in
                        // LittleWebviewActivity.
                        boolean isRegistered = Preferences.isUserRegistered(mContext);
                        if (isRegistered) {
                            DONApplication.getInstance().trackEvent("Little Deals Tab", "Buy Now Click", mLittleList.get(position).getTitle() + ", " +  mLittleList.get(position).getDealId());
                            Intent intent = new Intent(mContext, LittleWebviewActivity.class);
                            intent.putExtra("redirectUrl", mLittleList.get(position).getLandingURL()+"&utm_source=don");
                            mContext.startActivity(intent);
                        } else {
                            loginWarningDialog(mContext, mContext.getString(R.string.app_login_warning_msg_cpl));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Loading row for the extra slot; it needs no data binding.
            view = inflater.inflate(R.layout.loading_more_content, parent, false);
        }
        return view;
    }

    /**
     * Shows a login button that opens RegistrationActivity with isFromContentPage true, and a
     * cancel button; both dismiss the dialog. Any exception while building or showing it is
     * printed and swallowed.
     */
    void loginWarningDialog(final Context context, String message) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage(message);
            alert
                    .setPositiveButton(R.string.login,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, RegistrationActivity.class);
                                    intent.putExtra("isFromContentPage", true);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////get share text////
    private String getLittleShareText(String cake) {
        // Joins the given URL with the same tracking suffix the buy action uses, then a newline,
        // the share text resource and the short URL from Preferences.
        return cake + "&utm_source=don\n" + mContext.getString(R.string.deal_share_text) + Preferences.getDonShortUrl();
    }

    /**
     * Simple container class for item views
     */
    static class ViewHolder {
        TextView greyText;
        ImageView backgroundImage;
    }

    /**
     * Item with an auto-incremented unique id
     */
    static class Item {
        /**
         * Counter shared by all Item instances; each constructor takes the current value and then
         * increments it, so ids run 0, 1, 2 in creation order within the process.
         */
        static long id = 0;

        long mId;

        public Item() {
            this.mId = id++;
        }

        long getId() {
            return mId;
        }
    }

    /**
     * Interface allowing to load more elements
     */
    public interface Callback {
        /**
         * Receives the number of the page the owner should load next; the adapter stores the
         * implementation through setCallback.
         */
        void onPageRequested(int page);
    }
}
