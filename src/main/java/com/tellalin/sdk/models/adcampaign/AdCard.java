/*
 * Declares the serializable card model a campaign holds for a position in the ad, with its media,
 * URL, click URL, label, delay, display time, content type and trackers. StandardCampaign falls
 * back to DefaultAdCard when no card matches.
 */
package com.tellalin.sdk.models.adcampaign;

import android.content.Context;

import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.models.CardMedia;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class AdCard implements Serializable {
    private static final long serialVersionUID = 8L;

    public abstract long getDelay();

    /**
     * Resolves the card's URL for a given ad unit and network; may throw TellalinException.
     */
    public abstract String resolveUrl(Context context, String adUnitId, AdNetworkInfo adNetwork) throws TellalinException;

    /**
     * Position has both an int setter and a String setter; DefaultAdCard maps the text forms to
     * the int codes that campaigns compare in getCard.
     */
    public abstract void setPosition(int position);

    public abstract void setDelay(long delay);

    public abstract void setMedia(CardMedia media);

    public abstract void setUrl(String url);

    public abstract void setTrackers(Map<String, List<String>> trackers);

    public abstract String getUrl();

    public abstract void setDisplayTime(int displayTime);

    public abstract void setPosition(String position);

    public abstract int getPosition();

    /**
     * This setter takes text, but getContentType reports an int code, so implementations translate
     * the text.
     */
    public abstract void setContentType(String type);

    public abstract int getContentType();

    public abstract void setLabel(String label);

    public abstract String getLabel();

    public abstract void setClickUrl(String clickUrl);

    public abstract CardMedia getMedia();

    public abstract String getClickUrl();

    public abstract int getDisplayTime();

    public abstract Map<String, List<String>> getTrackers();
}
