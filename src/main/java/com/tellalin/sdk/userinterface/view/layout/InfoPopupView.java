package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.tellalin.app.pokktsdk.util.DisplayUtils;

/**
 * The "about this ad" note the info button of the player opens.
 */
public class InfoPopupView extends TextView {

    public InfoPopupView(Context context) {
        super(context);
        int padding = DisplayUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#cc000000"));
        setTextColor(Color.WHITE);
        setText("Ads by Tellalin");
    }
}
