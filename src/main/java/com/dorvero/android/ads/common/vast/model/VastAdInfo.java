package com.dorvero.android.ads.common.vast.model;

import android.content.Context;
import android.text.TextUtils;

/**
 * A parsed VAST ad as the players see it: the URL of the video to play.
 */
public abstract class VastAdInfo {

    public abstract String getAdUrl(Context context);

    /** null when the ad has no playable media file. */
    public String getVideoUrl(Context context) {
        String url = getAdUrl(context);
        return TextUtils.isEmpty(url) ? null : url;
    }
}
