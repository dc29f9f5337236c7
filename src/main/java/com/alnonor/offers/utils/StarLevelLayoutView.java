package com.alnonor.offers.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of MAX_STARS stars showing a whole-number rating: the first rating stars are filled.
 */
public class StarLevelLayoutView extends LinearLayout {

    private static final int MAX_STARS = 5;

    public StarLevelLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Ratings below 0 show no filled star, above MAX_STARS all filled.
     */
    public void setRating(int rating) {
        removeAllViews();
        for (int i = 0; i < MAX_STARS; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(i < rating ? android.R.drawable.star_on : android.R.drawable.star_off);
            addView(star);
        }
    }
}
