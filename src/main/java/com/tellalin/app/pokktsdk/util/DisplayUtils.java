package com.tellalin.app.pokktsdk.util;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * For example, 32dp gives 64px on a density of 2.0.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
