package com.tellalin.sdk.userinterface.view.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.tellalin.app.pokktsdk.util.DisplayUtils;

public final class DrawableFactory {

    private DrawableFactory() {
    }

    /**
     * A translucent dark circle behind the player's icon buttons, so they stay visible on any
     * video.
     */
    public static Drawable createButtonBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x99000000);
        return background;
    }

    /**
     * A ProgressDrawable with a 3dp ring.
     */
    public static Drawable createProgressDrawable(Context context) {
        return new ProgressDrawable(DisplayUtils.dpToPx(context, 3));
    }
}
