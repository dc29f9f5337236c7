package com.dorvero.android.ads.network.header;

import android.content.pm.ActivityInfo;

import com.dorvero.android.ads.util.Constants;

import java.util.Collections;
import java.util.Map;

/**
 * Typed view of the X-VSERV-* headers of an ad response. Absent or malformed values read as the
 * given default, 0 or null, so a wrapper over no headers behaves as an empty response.
 */
public class HeaderWrapper implements Constants.ResponseHeaderKeys {

    static final String CLICK_TRACKING = "X-VSERV-CLICK-TRACKING";
    static final String SLOT_HIDDEN = "X-VSERV-SLOT-HIDDEN";
    static final String RESIZABLE = "X-VSERV-RESIZABLE";
    static final String MEDIA_VIEW = "X-VSERV-MEDIA-VIEW";
    static final String POINTS = "X-VSERV-POINTS";
    static final String INTENT = "X-VSERV-INTENT";
    static final String DISPLAY = "X-VSERV-DISPLAY";

    private final Map<String, String> headers;

    public HeaderWrapper(Map<String, String> headers) {
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }

    private String get(String key) {
        String value = headers.get(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    private boolean getFlag(String key, boolean defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value.equals("1") || value.equalsIgnoreCase("true");
    }

    /** Ux type the ad spot is configured for; -1 when not given (native ads leave it out). */
    public int getUxType() {
        return get(vmax_ZONE_TYPE) == null ? -1 : getInt(vmax_ZONE_TYPE);
    }

    public int getAdUxType() {
        return getInt(vmax_INVENTORY_TYPE);
    }

    /** Seconds; 0 when the server sets none. */
    public int getRefreshRate() {
        return getInt(vmax_AD_REFRESH_RATE);
    }

    public int getRefreshInterval() {
        return getInt(vmax_AD_REFRESH_RATE);
    }

    public int getWidth() {
        return getInt(vmax_IMAGE_WIDTH);
    }

    public int getHeight() {
        return getInt(vmax_IMAGE_HEIGHT);
    }

    /** Seconds before a video can be closed or the ad skipped. */
    public int getCloseDelay() {
        return getInt(vmax_AD_DELAY);
    }

    public int getSkipSeconds() {
        return getInt(vmax_AD_DELAY);
    }

    public int getSkipDelay() {
        return getInt(vmax_AD_DELAY);
    }

    public int getScreenOrientation(int requestedOrientation) {
        String orientation = get(vmax_AD_ORIENTATION);
        if (Constants.OrientationTypes.ORIENTATION_LANDSCAPE.equalsIgnoreCase(orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (Constants.OrientationTypes.ORIENTATION_PORTRAIT.equalsIgnoreCase(orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return requestedOrientation;
    }

    /** Mediation JSON of the response: the partner to load instead of an own ad. */
    public Object getAdResponse() {
        return get(vmax_MEDIATION);
    }

    public Object getMediationNetwork() {
        return get(vmax_MEDIATION);
    }

    public Object getMediationAdapter() {
        return get(vmax_MEDIATION);
    }

    public Object getMediationData() {
        return get(vmax_MEDIATION);
    }

    public String getClickHeader() {
        return get(vmax_MEDIATION);
    }

    public Object getFallbackMediationNetwork() {
        return get(vmax_MEDIATION_FALLBACK);
    }

    public Object getFallbackMediationAdapter() {
        return get(vmax_MEDIATION_FALLBACK);
    }

    public Object getFallbackMediationData() {
        return get(vmax_MEDIATION_FALLBACK);
    }

    public Object getMediationResponse() {
        return get(vmax_MEDIATION_FALLBACK);
    }

    public Object getNextHeader() {
        return get(vmax_MEDIATION_FALLBACK);
    }

    public Object getBidResponse() {
        return get(vmax_MARKUP);
    }

    /** Reward config JSON: daily-max-point, reward_url, completed-view-reward-point, conversion-reward-point. */
    public Object getRewardConfig() {
        return get(vmax_REWARDED);
    }

    public Object getRewardDetails() {
        return get(vmax_REWARDED);
    }

    public Object getVideoReward() {
        return get(vmax_REWARDED);
    }

    public Object getPointsInfo() {
        return get(POINTS);
    }

    public Object getHeaderJson() {
        return get(vmax_CUSTOM_EVENT);
    }

    /** Script the banner runs once it is fully in view. */
    public String getImpressionScript() {
        return get(vmax_IMPRESSION);
    }

    /** The response headers, which carry the click trackers (X-VSERV-MEDIATION, X-VSERV-BODY). */
    public Map<String, String> getClickTrackers() {
        return headers;
    }

    public Object getClickFlag() {
        return get(CLICK_TRACKING);
    }

    public Object getIntentElement() {
        return get(INTENT);
    }

    public Object getDisplayFlag() {
        return get(DISPLAY);
    }

    /** Whether the ad's content (HTML or video) is only loaded when it is shown. */
    public boolean isAdPresent(boolean defaultValue) {
        return getFlag(vmax_DISABLE_MEDIACACHE, defaultValue);
    }

    public boolean isDeferredLoad(boolean defaultValue) {
        return getFlag(vmax_DISABLE_MEDIACACHE, defaultValue);
    }

    public boolean isAdSlotHidden(boolean defaultValue) {
        return getFlag(SLOT_HIDDEN, defaultValue);
    }

    public boolean isResizable(boolean defaultValue) {
        return getFlag(RESIZABLE, defaultValue);
    }

    public boolean isMediaViewEnabled(boolean defaultValue) {
        return getFlag(MEDIA_VIEW, defaultValue);
    }
}
