/*
 * A TextView that starts out with the UbuntuBold.ttf font loaded from the app's assets. Each of
 * the three constructors calls the matching super constructor and then sets that typeface, so the
 * font applies whether the view is built in code or inflated from XML with or without a style.
 * Each new instance loads the asset again.
 */
package com.alnonor.offers.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomizedQuizBoldTextView extends TextView {
    Context mContext;

    public CustomizedQuizBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        {
            Typeface ttf  = Typeface.createFromAsset(context.getAssets(), "UbuntuBold.ttf");
            super.setTypeface(ttf);
        }
    }

    public CustomizedQuizBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            Typeface ttf  = Typeface.createFromAsset(context.getAssets(), "UbuntuBold.ttf");
            super.setTypeface(ttf);
        }
    }

    public CustomizedQuizBoldTextView(Context context) {
        super(context);
        {
            Typeface ttf  = Typeface.createFromAsset(context.getAssets(), "UbuntuBold.ttf");
            super.setTypeface(ttf);
        }
    }
}
