package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    public static boolean isBrowserAvailable(Context context) {
        return isIntentActivityAvailable(context, "http://www.example.com");
    }

    public static boolean isIntentActivityAvailable(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
