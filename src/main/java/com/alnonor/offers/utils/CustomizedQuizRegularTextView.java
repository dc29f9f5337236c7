/*
 * A TextView that starts out with the UbuntuRegular.ttf font loaded from the app's assets. Each of
 * the three constructors calls the matching super constructor and then sets that typeface, so the
 * font applies whether the view is built in code or inflated from XML with or without a style.
 * Every instance loads the asset anew.
 */
package com.alnonor.offers.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomizedQuizRegularTextView extends TextView {
    Context mContext;

    public CustomizedQuizRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        {
            Typeface ttf  = Typeface.createFromAsset(context.getAssets(), "UbuntuRegular.ttf");
            super.setTypeface(ttf);
        }
    }

    public CustomizedQuizRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            Typeface ttf  = Typeface.createFromAsset(context.getAssets(), "UbuntuRegular.ttf");
            super.setTypeface(ttf);
        }
    }

    public CustomizedQuizRegularTextView(Context context) {
        super(context);
        {
            Typeface ttf  = Typeface.createFromAsset(context.getAssets(), "UbuntuRegular.ttf");
            super.setTypeface(ttf);
        }
    }
}
