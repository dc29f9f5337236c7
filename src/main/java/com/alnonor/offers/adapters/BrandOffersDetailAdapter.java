/*
 * Builds the pages of the brand offer detail screen as a list adapter: one full item view per
 * offer, plus a trailing loading row for Snapdeal while more results are expected. getView
 * inflates a fresh view for each position and fills the logo, prices, discount, description and
 * banner image. It also wires three handlers: sharing, a scroll gesture that shows or hides the
 * activity toolbar, and a buy bar that opens the offer URL. Both the share text and the buy URL
 * carry affiliate parameters from appendExternalParameter, built from the stored user id and
 * clickId. An unregistered user who taps buy gets a login prompt instead.
 */
package com.alnonor.offers.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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
import com.alnonor.offers.activities.BrandOffersDetailActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.beans.brand_offers.ImageUrls;
import com.alnonor.offers.beans.brand_offers.MainPojo;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BrandOffersDetailAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor, used directly; every offer position below indexes into
     * it.
     */
    List<MainPojo> mOffersList;
    LayoutInflater mInflater;
    private LayoutInflater inflater;

    /**
     * Y of the last ACTION_DOWN seen by any row's scroll listener, compared against on ACTION_UP.
     */
    float initialY;

    private Context mContext;
    /**
     * Reassigned on every item bind, and the touch listener reads this field when an event
     * arrives, so it measures the scroll view of the row bound last.
     */
    private ScrollView mOffersScrollView;
    private boolean mIsFromFlipkartSearch = false;
    boolean isShare = false;
    /**
     * Source name. "Snapdeal" selects the Snapdeal logo, texts, parameter names and loading
     * footer, and every other value is handled as Flipkart.
     */
    String mfrom = "";
    String clickId = "";
    /**
     * Starts true; while it is true and the source is Snapdeal, getCount adds the loading row.
     * Callers clear it through setHasMoreElement.
     */
    boolean hasMoreElement = true;
    private Callback callback;

    public BrandOffersDetailAdapter(Context mContext, ArrayList<MainPojo> data, boolean isShare, String mfrom, String clickId, boolean mIsFromFlipkartSearch) {
        inflater = LayoutInflater.from(mContext);
        this.mOffersList = data;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        this.isShare = isShare;
        this.mfrom = mfrom;
        this.clickId = clickId;
        this.mIsFromFlipkartSearch = mIsFromFlipkartSearch;
    }

    /**
     * Only stored here; the interface asks the holder for a page number.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Extra row for the "loading more" footer
        return (hasMoreElement && mfrom.equals("Snapdeal")) ? mOffersList.size() + 1 : mOffersList.size();
    }

    public void setHasMoreElement(boolean hasMoreElement) {
        this.hasMoreElement = hasMoreElement;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the offer, so callers must look the offer up in
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Snapdeal links get aff_sub and aff_sub2, others get affExtParam1 and affExtParam2, filled
     * with the stored user id and the click id. The text begins with '&' and is appended to the
     * URL with no separator check.
     */
    private String appendExternalParameter() {
        String appendText = "";
        if (mfrom.equals("Snapdeal")) {
            appendText = "&aff_sub=" + Preferences.getUserId(mContext) + "&aff_sub2=" + clickId;
        } else {
            appendText = "&affExtParam1=" + Preferences.getUserId(mContext) + "&affExtParam2=" + clickId;
        }
        return appendText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each offer position inflates a new layout. A position past
        // the list that does not meet the footer condition returns convertView unchanged.
        View vi = convertView;

        // This condition mirrors getCount, so it holds only for the extra last position.
        if ((position >= mOffersList.size()) && hasMoreElement && mfrom.equals("Snapdeal")) {
            vi = inflater.inflate(R.layout.loading_more_content, parent, false);
        } else if (position < mOffersList.size()) {
            vi = inflater.inflate(R.layout.brand_offers_detail_item, parent, false);
            ImageView bannerImg = (ImageView) vi.findViewById(R.id.banner_image);
            LinearLayout share = (LinearLayout) vi.findViewById(R.id.share);
            TextView txtCategory = (TextView) vi.findViewById(R.id.category);
            TextView txtTitle = (TextView) vi.findViewById(R.id.title);
            TextView txtAddress = (TextView) vi.findViewById(R.id.address);
            TextView txtDetails = (TextView) vi.findViewById(R.id.details);
            TextView txtPrice = (TextView) vi.findViewById(R.id.price);
            TextView txtSalesPrice = (TextView) vi.findViewById(R.id.sale_price);
            TextView txtPercentage = (TextView) vi.findViewById(R.id.percentage);
            RelativeLayout bottomBar = (RelativeLayout) vi.findViewById(R.id.bottomBar);
            ImageView detailLogo = (ImageView) vi.findViewById(R.id.detail_logo);

            if (mfrom.equals("Snapdeal")) {
                detailLogo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.snapdeal_logo_offer));
                txtDetails.setText(R.string.snapdeal_details);
            } else {
                detailLogo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.flipkart_logo));
                txtDetails.setText(R.string.flipkart_details);
            }

            // An empty MRP hides all three price views and moves the buy text from the right edge
            // to the center; -1 is RelativeLayout.TRUE and 0 removes the rule.
            if (mOffersList.get(position).getMaximumRetailPrice().equals("")) {
                txtPercentage.setVisibility(View.GONE);
                txtPrice.setVisibility(View.GONE);
                txtSalesPrice.setVisibility(View.GONE);
                TextView txtButNow = (TextView) vi.findViewById(R.id.buy_now_txt);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtButNow.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                txtButNow.setLayoutParams(layoutParams);
            }
            // Example: an MRP of 1000 and a selling price of 750 give 250 / 1000 * 100 = 25, shown
            // as " (25% off)". If either price does not parse, as with an empty MRP, the exception
            // is caught and the visibility set above stays.
            try {
                double mrp = Double.parseDouble(mOffersList.get(position).getMaximumRetailPrice());
                double sellPrice = Double.parseDouble(mOffersList.get(position).getSellingPrice());
                if (sellPrice < mrp) {
                    double disCountPrice = mrp - sellPrice;
                    double perDisCountPrice = (disCountPrice / mrp) * 100;
                    txtPercentage.setText(" (" + Math.round(perDisCountPrice) + "% off)");
                    txtPercentage.setVisibility(View.VISIBLE);
                    txtPrice.setVisibility(View.VISIBLE);
                } else {
                    txtPercentage.setVisibility(View.GONE);
                    txtPrice.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mOffersScrollView = (ScrollView) vi.findViewById(R.id.scrollview);
            View topLayout = vi.findViewById(R.id.top_tint_layout);
            RelativeLayout bottomLayout = (RelativeLayout) vi.findViewById(R.id.bottom_tint_layout);
            View addressLayout = vi.findViewById(R.id.tint_layout);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Utils.openShareDialog(mContext, "Exiting Deal for you from DON!", getOffersShareText(mOffersList.get(position).getUrl()), null, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            txtTitle.setText(mOffersList.get(position).getTitle());
            // The plain text is replaced at once by the rupee-formatted string. The strike-through
            // flag is combined with the title's paint flags and applied to the MRP.
            txtPrice.setText(mOffersList.get(position).getMaximumRetailPrice());
            txtPrice.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), mOffersList.get(position).getMaximumRetailPrice()));
            txtPrice.setPaintFlags(txtTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtSalesPrice.setText(mOffersList.get(position).getSellingPrice());
            txtSalesPrice.setText(String.format(mContext.getString(R.string.ruppes_symbol_text), mOffersList.get(position).getSellingPrice()));
            txtAddress.setText(mOffersList.get(position).getDescription());
            List<ImageUrls> imageUrl = mOffersList.get(position).getImageUrls();
            String url;
            // No images means no URL, and one image means the first URL. Otherwise Flipkart
            // search uses the second and every other source the third, or the last when there
            // are only two.
            if (imageUrl.isEmpty()) {
                url = null;
            } else if (imageUrl.size() == 1) {
                url = imageUrl.get(0).getUrl();
            } else {
                Log.e("mIsFromFlipkartSearch", "mIsFromFlipkartSearch " + mIsFromFlipkartSearch);
                if (mIsFromFlipkartSearch) {
                    url = imageUrl.get(1).getUrl();
                } else {
                    // Example: three URLs give index 2, and two URLs give min(2, 1) = 1.
                    url = imageUrl.get(Math.min(2, imageUrl.size() - 1)).getUrl();
                }
            }

            // The literal text "null" counts as no URL. With a URL, the tint overlays are drawn,
            // the text block is hidden and the image is loaded; without one, the overlays turn
            // transparent and the text block is shown.
            if (url != null && !url.equalsIgnoreCase("null") && !url.isEmpty()) {
                topLayout.setBackgroundResource(R.drawable.top_tint);
                bottomLayout.setBackgroundResource(R.drawable.bottom_tint);
                addressLayout.setVisibility(View.GONE);
                Glide.with(DONApplication.getInstance()).load(url).error(R.drawable.default_image_300_200).into(bannerImg);
            } else {
                topLayout.setBackgroundResource(android.R.color.transparent);
                bottomLayout.setBackgroundResource(android.R.color.transparent);
                addressLayout.setVisibility(View.VISIBLE);
            }

            // Gives the banner one of five background drawables by position, repeating every five
            // rows; position 7 gives 7 % 5 = 2 and so image_3. The drawable sits behind or in
            // place of a loaded image.
            switch (position % 5) {
                case 0:
                    bannerImg.setBackgroundResource(R.drawable.image_1);
                    break;
                case 1:
                    bannerImg.setBackgroundResource(R.drawable.image_2);
                    break;
                case 2:
                    bannerImg.setBackgroundResource(R.drawable.image_3);
                    break;
                case 3:
                    bannerImg.setBackgroundResource(R.drawable.image_4);
                    break;
                case 4:
                    bannerImg.setBackgroundResource(R.drawable.image_5);
                    break;
            }
            // Compares the finger's start and end Y. It returns false, so the ScrollView still
            // handles the touch itself.
            mOffersScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getActionMasked();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            initialY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float finalY = event.getY();
                            int scrollViewHeight = mOffersScrollView.getMeasuredHeight();
                            int scrollViewContentHeight = mOffersScrollView.getChildAt(0).getHeight();
                            // Only toggle the toolbar when the content is actually scrollable
                            if ((scrollViewHeight - scrollViewContentHeight) < 0) {
                                // A finger that ends lower on the screen (larger Y) passes true,
                                // and one that ends higher passes false; an equal Y does nothing.
                                if (initialY < finalY)
                                    BrandOffersDetailActivity.hideAndShowtoolbar(true);
                                if (initialY > finalY)
                                    BrandOffersDetailActivity.hideAndShowtoolbar(false);
                            }
                            break;
                    }
                    return false;
                }
            });

            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (Preferences.isUserRegistered(mContext)) {
                            String url = mOffersList.get(position).getUrl() + appendExternalParameter();
                            if (!url.startsWith("http://") && ! url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Log.e("bottomBar", "bottomBar " + url);
                            // A plain ACTION_VIEW intent, so the system picks the app that opens
                            // the link.
                            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            mContext.startActivity(browserIntent);
                        } else {
                            loginWarningDialog(mContext, mContext.getString(R.string.app_login_warning_msg_cpl));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }
        return vi;
    }
    /**
     * Tapping Login opens RegistrationActivity with isFromContentPage set to true; Cancel only
     * closes the dialog. Any exception while building or showing the dialog is caught.
     */
    void loginWarningDialog(final Context context, String msg) {
        try {
            AlertDialog.Builder alertCallDialog = new AlertDialog.Builder(context);

            alertCallDialog.setMessage(msg);
            alertCallDialog.setPositiveButton(R.string.login,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Intent intent = new Intent(context, RegistrationActivity.class);
                            intent.putExtra("isFromContentPage", true);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertCallDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes every "[]" from the offer URL and adds the affiliate parameters, then a newline, the
     * source's share text and the app short URL.
     */
    private String getOffersShareText(String url) {
        String finalUrl = url.replace("[]", "");
        Log.e("getOffersShareText", "getOffersShareText " + mfrom);
        String text = "";
        if (mfrom.equals("Snapdeal")) {
            text = mContext.getString(R.string.snapdeal_share_text) + Preferences.getDonShortUrl();
        } else {
            text = mContext.getString(R.string.flipkart_share_text) + Preferences.getDonShortUrl();
        }
        return finalUrl + appendExternalParameter() + "\n" + text;
    }

    static class ViewHolder {
        TextView greyText;
        ImageView backgroundImage;
    }

    /**
     * Each new Item takes the next value of the shared static counter, so the first one built gets
     * 0 and the next gets 1.
     */
    static class Item {
        static long id = 0;
        long mId = id++;

        public Item() {
        }

        long getId() {
            return mId;
        }
    }

    public interface Callback {
        public void onPageRequested(int page);
    }
}
