/*
 * Lists quiz categories, each with its image and name. A tap opens ChooseOpponentActivity with the
 * category's image URL, name and id as extras. Like the opponent adapter, it keeps the context in
 * a static field shared by every instance and inflates one row layout for every item.
 */
package com.alnonor.offers.quiz;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

public class QuizCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Because this field is static, the latest constructor call sets the context that all
     * instances use to start the next screen.
     */
    private static Context mContext;
    private ArrayList<QuizCategory> listDatas;
    private final static int TYPE_APP_VIEW = 0;
    private final static int TYPE_PROG_VIEW = 1;
    public static CardView mCardView;

    public QuizCategoryAdapter(Context context, ArrayList<QuizCategory> origWebList) {
        listDatas = origWebList;
        mContext = context;
    }

    /**
     * Uses the same dp-to-pixel rounding as the opponent rows: density 3.0 gives 3dp → (int)9.5 =
     * 9 px and 2dp → 6 px. Margins are set only below Lollipop.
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

    public static class MyGridViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView category_image;
        public final TextView txt_category_name;

        /**
         * Any exception from the margin step is printed, so holder creation still finishes.
         */
        public MyGridViewHolder(View view) {
            super(view);
            mView = view;
            category_image = (ImageView) view.findViewById(R.id.category_image);
            txt_category_name = (TextView) view.findViewById(R.id.txt_category_name);
            try {
                setPaddindAndMargin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_category_item_view, parent, false);
        return new MyGridViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {

        if (rawHolder instanceof MyGridViewHolder) {
            final MyGridViewHolder holder = (MyGridViewHolder) rawHolder;
            // The image loads through the application context with a fade-in. Unlike the opponent
            // rows, there is no error drawable, so a failed load leaves the image view as it was.
            Glide.with(DONApplication.getInstance()).load(listDatas.get(position).getCategoryImageUrl())
                    .animate(android.R.anim.fade_in)
                    .into(holder.category_image);
            holder.txt_category_name.setText(listDatas.get(position).getCategoryName());
            // The list is read at the captured position when the click happens, not when the row
            // is bound.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras are keyed by ChooseOpponentActivity's own constants and started
                    // from the shared static context.
                    Intent intent = new Intent(mContext, ChooseOpponentActivity.class);
                    intent.putExtra(ChooseOpponentActivity.CATEGORY_IMAGE_URL, listDatas.get(position).getCategoryImageUrl());
                    intent.putExtra(ChooseOpponentActivity.CATEGORY_NAME, listDatas.get(position).getCategoryName());
                    intent.putExtra(ChooseOpponentActivity.CATEGORY_ID, listDatas.get(position).getCategoryId());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to the progress type, even though onCreateViewHolder inflates the same
        // row for both types.
        return (listDatas.get(position) == null ? TYPE_PROG_VIEW : TYPE_APP_VIEW);
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }
}
