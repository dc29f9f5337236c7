/*
 * Implements AdCard as a mutable value holder whose text setters translate or filter their input
 * before storing it. Position and content-type text become small int codes, and empty URLs and
 * labels are ignored. resolveUrl hands the stored URL to MediaFileUtils together with the
 * network's name.
 */
package com.tellalin.sdk.models.adcampaign;

import android.content.Context;

import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.app.pokktsdk.util.MediaFileUtils;
import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.models.CardMedia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultAdCard extends AdCard implements Serializable {
    private static final long serialVersionUID = 10L;

    private long delay = 0;
    private CardMedia media;
    private String url = "";
    private String label = "";
    private String clickUrl = "";
    /**
     * Defaults hold until a setter runs: display time 100, position 0 (neither start nor end card)
     * and content type 0 (neither image nor html).
     */
    private int displayTime = 100;
    private int position = 0;
    private int contentType = 0;
    private Map<String, List<String>> trackers = new HashMap<>();

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public String resolveUrl(Context context, String resourceId, AdNetworkInfo adNetwork) throws TellalinException {
        // Resolves the stored URL, not a parameter; adNetwork must be non-null because its name is
        // passed along.
        return MediaFileUtils.getMediaUrl(context, url, resourceId, false, adNetwork.getName());
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public void setMedia(CardMedia media) {
        this.media = media;
    }

    @Override
    public void setUrl(String url) {
        // Null or empty input keeps the previous URL; other input is stored trimmed, so " a.mp4 "
        // becomes "a.mp4".
        if (StringUtils.isNotEmpty(url)) {
            this.url = url.trim();
        }
    }

    @Override
    public void setTrackers(Map<String, List<String>> trackers) {
        this.trackers = trackers;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    @Override
    public void setPosition(String position) {
        if (StringUtils.isNotEmpty(position)) {
            // Matching ignores case, so "ENDCARD" sets 2 and "startcard" sets 1; any other text
            // leaves the position unchanged.
            if ("startCard".equalsIgnoreCase(position)) {
                this.position = 1;
            } else if ("endCard".equalsIgnoreCase(position)) {
                this.position = 2;
            }
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setContentType(String contentType) {
        if (StringUtils.isNotEmpty(contentType)) {
            // Matching ignores case, so "IMAGE" maps to 1 and "html" to 2; other text keeps the
            // current code.
            if ("image".equalsIgnoreCase(contentType)) {
                this.contentType = 1;
            } else if ("html".equalsIgnoreCase(contentType)) {
                this.contentType = 2;
            }
        }
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public void setLabel(String label) {
        if (StringUtils.isNotEmpty(label)) {
            this.label = label;
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setClickUrl(String clickUrl) {
        // Stored as given, null included, unlike setUrl and setLabel.
        this.clickUrl = clickUrl;
    }

    @Override
    public CardMedia getMedia() {
        return media;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public int getDisplayTime() {
        return displayTime;
    }

    @Override
    public Map<String, List<String>> getTrackers() {
        // Returns the map held by the card itself, so changes made through it are seen by every
        // caller.
        return trackers;
    }
}
