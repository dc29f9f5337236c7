/*
 * Shows categories in a grid where the user picks which ones to follow, starting from the news or
 * coupon choices saved in Preferences. Each bind marks an item as chosen if its id is in
 * mUserCategories, and each tap toggles that id in the list along with the item's selected flag,
 * check icon and tint overlay. getSelectedCategories joins the current choices into one
 * comma-separated string. mContext and mCardView are static, so every instance and every
 * ViewHolder shares them through setPaddindAndMargin.
 */
package com.alnonor.offers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.beans.Category;
import com.alnonor.offers.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryRecyclerGridviewAdapter extends RecyclerView.Adapter<SelectCategoryRecyclerGridviewAdapter.ViewHolder> {

    private List<Category> mValues;
    /**
     * Static fields shared by all instances: the constructor sets mContext, and each new
     * ViewHolder sets mCardView just before setPaddindAndMargin reads it.
     */
    private static Context mContext;
    public static CardView mCardView;
    String selectedCategories = "";
    boolean isNews = false;
    /**
     * A new list holding the saved ids, so taps change only this adapter's copy and not what
     * Preferences returned.
     */
    List<String> mUserCategories;

    public SelectCategoryRecyclerGridviewAdapter(Context context, List<Category> items, boolean isNews) {
        mValues = items;
        mContext = context;
        this.isNews  = isNews;
        mUserCategories = new ArrayList<>();
        // isNews decides which saved category list sets the starting selection.
        if (isNews) {
            mUserCategories.addAll(Preferences.getUserNewsCategoriesList(mContext));
        } else {
            mUserCategories.addAll(Preferences.getUserCouponsCategoriesList(mContext));
        }
    }

    /**
     * Static, so it works only on the last card stored in mCardView. It uses the same dp-to-pixel
     * rounding as elsewhere, for example 3dp at density 2.0 gives 6 px. The margins are only set
     * below API 21.
     */
    private static void setPaddindAndMargin() {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int margin_4dp = (int) (4 * scale + 0.5f);
        int margin_3dp = (int) (3 * scale + 0.5f);
        int margin_2dp = (int) (2 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT < 21) {
            params.setMargins(margin_3dp, margin_3dp, margin_3dp, margin_2dp);
            mCardView.setLayoutParams(params);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_category_itemview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textViewcategoryName.setText(mValues.get(position).getTitle());
        holder.mView.setTag(position);
        // The selection is worked out again from mUserCategories on every bind, so recycled views
        // show the current state instead of leftover state.
        if (mUserCategories.contains(mValues.get(position).getCategoryId())) {
            holder.imageViewChecked.setImageResource(R.drawable.ic_bookmark_check_black_24dp);
            holder.tintBG.setVisibility(View.VISIBLE);
            mValues.get(position).setSelected(true);
            selectedCategories = selectedCategories.concat(mValues.get(position).getCategoryId() + ",");
        } else {
            holder.imageViewChecked.setImageResource(R.drawable.ic_bookmark_check_white_24dp);
            holder.tintBG.setVisibility(View.GONE);
            mValues.get(position).setSelected(false);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The tint is resized to the image's current measured size so it covers the image
                // exactly; before layout both sizes are 0.
                int h = holder.imageViewCatgryImage.getHeight();
                int w = holder.imageViewCatgryImage.getWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                holder.tintBG.setLayoutParams(layoutParams);
                // The contains check comes before add, so taps alone never put the same id in the
                // list twice. remove(Object) drops the first equal string.
                if (mUserCategories.contains(mValues.get(position).getCategoryId())) {
                    holder.imageViewChecked.setImageResource(R.drawable.ic_bookmark_check_white_24dp);
                    mValues.get(position).setSelected(false);
                    holder.tintBG.setVisibility(View.GONE);

                    String id =mValues.get(position).getCategoryId();
                    mUserCategories.remove(id);
                } else {
                    holder.imageViewChecked.setImageResource(R.drawable.ic_bookmark_check_black_24dp);
                    holder.tintBG.setVisibility(View.VISIBLE);
                    mValues.get(position).setSelected(true);

                    String id =mValues.get(position).getCategoryId();
                    mUserCategories.add(id);
                }

            }
        });

        // The category image loads through Glide with the application context and falls back to
        // the default image on error.
        Glide.with(DONApplication.getInstance()).load(mValues.get(position).getImageUrl()).error(R.drawable.default_image_150_150).into(holder.imageViewCatgryImage);
    }

    /**
     * Every id is followed by a comma, including the last: ["3", "7"] gives "3,7,", and an empty
     * selection gives "".
     */
    public String getSelectedCategories(){
        String catList = "";
        for(String srt:mUserCategories){
            catList = catList+srt+",";
        }
        return catList;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Static nested class, yet its constructor writes the adapter's static mCardView before
     * calling the static margin helper, and that order is required.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView imageViewCatgryImage;
        public final ImageView imageViewChecked;
        public final TextView textViewcategoryName;
        public final View tintBG;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imageViewCatgryImage = (ImageView) view.findViewById(R.id.imageViewCatgryImage);
            imageViewChecked = (ImageView) view.findViewById(R.id.imageViewChecked);
            textViewcategoryName = (TextView) view.findViewById(R.id.textViewcategoryName);
            mCardView = (CardView) view.findViewById(R.id.cardView);
            tintBG = view.findViewById(R.id.tintBG);
            setPaddindAndMargin();
        }

        @Override
        public String toString() {
            return super.toString() + textViewcategoryName.getText();
        }
    }
}
