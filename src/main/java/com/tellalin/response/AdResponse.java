package com.tellalin.response;

import com.tellalin.response.hotspot.AdHotspot;
import com.tellalin.sdk.parser.AdCampaignBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An ad in the alternate campaign format (camelCase keys): its media files, trackers and player
 * settings. skip is in milliseconds.
 */
public class AdResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String offerId;
    private final Integer skip;
    private final boolean is360;
    private final List<MediaFile> mediaFiles = new ArrayList<>();
    private final String gratificationMessage;
    private final String gratificationTime;
    private final String viewabilityAction;
    private final Map<String, List<String>> trackers;
    private final double vc;
    private final List<AdHotspot> hotspots = new ArrayList<>();
    private final String videoClickUrl;
    private final double overlayDimensionRatio;
    private final String overlayUrl;
    private final String moatPartnerId;
    private final String interstitialBaseUrl;
    private final String interstitialCreative;

    public AdResponse(JSONObject json) throws JSONException {
        offerId = json.getString("offerId");
        skip = json.optInt("skip", 0);
        is360 = json.optBoolean("is360", false);
        JSONArray files = json.getJSONArray("mediaFiles");
        for (int i = 0; i < files.length(); i++)
            mediaFiles.add(new MediaFile(files.getJSONObject(i)));
        gratificationMessage = json.optString("gratificationMessage", "");
        gratificationTime = json.optString("gratificationTime", "0");
        viewabilityAction = json.optString("viewabilityAction", "0");
        trackers = AdCampaignBuilder.parseTrackers(json.optJSONObject("trackers"));
        vc = json.optDouble("vc", 0);
        videoClickUrl = json.optString("videoClickUrl", "");
        overlayDimensionRatio = json.optDouble("overlayDimensionRatio", 0);
        overlayUrl = json.optString("overlayUrl", "");
        moatPartnerId = json.optString("moatPartnerId", "");
        interstitialBaseUrl = json.optString("interstitialBaseUrl", "");
        interstitialCreative = json.optString("interstitialCreative", "");
    }

    public String getOfferId() {
        return offerId;
    }

    public Integer getSkip() {
        return skip;
    }

    public boolean is360() {
        return is360;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public String getGratificationMessage() {
        return gratificationMessage;
    }

    public String getGratificationTime() {
        return gratificationTime;
    }

    public String getViewabilityAction() {
        return viewabilityAction;
    }

    public Map<String, List<String>> getTrackers() {
        return trackers;
    }

    public double getVc() {
        return vc;
    }

    public List<AdHotspot> getHotspots() {
        return hotspots;
    }

    public String getVideoClickUrl() {
        return videoClickUrl;
    }

    public double getOverlayDimensionRatio() {
        return overlayDimensionRatio;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public String getMoatPartnerId() {
        return moatPartnerId;
    }

    public String getInterstitialBaseUrl() {
        return interstitialBaseUrl;
    }

    /**
     * The interstitial creative as a whole HTML page: with a base URL for its relative links if
     * withBaseUrl, scaled to the device width if fitToScreen, and with the creative settings as
     * the script variable tellalinSettings.
     */
    public String buildCreative(Boolean withBaseUrl, Boolean fitToScreen, String creativeSettings) {
        StringBuilder html = new StringBuilder("<html><head>");
        if (withBaseUrl && !interstitialBaseUrl.isEmpty())
            html.append("<base href=\"").append(interstitialBaseUrl).append("\"/>");
        if (fitToScreen)
            html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>");
        html.append("<script>var tellalinSettings = ").append(creativeSettings).append(";</script></head><body>")
                .append(interstitialCreative).append("</body></html>");
        return html.toString();
    }

    public static class MediaFile implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String url;
        private final int width;
        private final int height;

        MediaFile(JSONObject json) throws JSONException {
            url = json.getString("url");
            width = json.optInt("width", 0);
            height = json.optInt("height", 0);
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
