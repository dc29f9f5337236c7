/*
 * Adapts a parsed AdResponse to the AdCampaign interface. Most getters forward to the response set
 * through setResponse, while gratification state, playback status, tracking ids, extra actions,
 * partner data and cards are kept on the campaign itself. The response starts null, so setResponse
 * must run before any forwarding getter, or that getter throws NullPointerException. Getters about
 * the video read the first entry of the response's media file list.
 */
package com.tellalin.sdk.models.adcampaign;

import android.content.Context;

import com.tellalin.response.AdResponse;
import com.tellalin.response.hotspot.AdHotspot;
import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.app.pokktsdk.util.MediaFileUtils;
import com.tellalin.sdk.analytics.partners.ComScoreInfo;
import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.models.VideoAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResponseCampaign extends AdCampaign implements Serializable {
    private static final long serialVersionUID = 10L;
    private AdResponse response = null;
    private boolean gratified = false;
    private Map<String, String> moatAdIds = null;
    private List<VideoAction> videoExtraActions = null;
    private ComScoreInfo comScoreInfo = null;
    private String videoPlaybackStatus = "";
    private NielsenData nielsenInfo = null;
    /**
     * Exposed through getCards; getCard and getCardTracker search this list by position.
     */
    private List<AdCard> cards = new ArrayList<>();
    private String offerTitle = "";

    public ResponseCampaign(int type) {
        super();
        this.type = type;
    }

    public AdResponse getResponse() {
        return response;
    }

    public void setResponse(AdResponse response) {
        this.response = response;
    }

    public void setComScoreInfo(ComScoreInfo comScoreInfo) {
        this.comScoreInfo = comScoreInfo;
    }

    public void setNielsenInfo(NielsenData nielsenInfo) {
        this.nielsenInfo = nielsenInfo;
    }

    public void setVideoExtraActions(List<VideoAction> actions) {
        this.videoExtraActions = actions;
    }

    public List<AdCard> getCards() {
        return cards;
    }

    @Override
    public boolean is360() {
        return response.is360();
    }

    @Override
    public boolean isVPAIDAd() {
        return false;
    }

    @Override
    public int getBannerRefreshRate() {
        return 0;
    }

    @Override
    public String getCampaignFormUrl() {
        // Reads the URL of the first media file, so an empty media list throws
        // IndexOutOfBoundsException.
        return ((AdResponse.MediaFile) response.getMediaFiles().get(0)).getUrl();
    }

    @Override
    public AdCard getCard(int position) {
        // A linear scan returns the first card whose position matches, for example 2 for an end
        // card, and null when none does.
        for (AdCard adCard : cards) {
            if (adCard.getPosition() == position) {
                return adCard;
            }
        }
        return null;
    }

    @Override
    public ComScoreInfo getComScoreInfo() {
        return comScoreInfo;
    }

    @Override
    public String getGratificationMessage() {
        return response.getGratificationMessage();
    }

    @Override
    public int getGratificationTime() {
        // The response holds the time as text; non-numeric text throws NumberFormatException.
        return Integer.parseInt(response.getGratificationTime());
    }

    @Override
    public String getViewabilityAction() {
        // Trims surrounding whitespace from the response's value before returning it.
        return response.getViewabilityAction().trim();
    }

    /**
     * Both interstitial creative getters return empty strings here rather than null.
     */
    @Override
    public String getInterstitialCreative() {
        return "";
    }

    @Override
    public String getInterstitialCreative(Context context) {
        return "";
    }

    @Override
    public Map<String, List<String>> getTrackers() {
        return response.getTrackers();
    }

    @Override
    public Map<String, String> getMoatAdIds() {
        return moatAdIds;
    }

    @Override
    public List<VideoAction> getVideoExtraActions() {
        return videoExtraActions;
    }

    @Override
    public double getVideoWidth() {
        // Converts the first media file's width to a double; the height getter below does the same
        // with the height.
        return Double.valueOf(((AdResponse.MediaFile) response.getMediaFiles().get(0)).getWidth());
    }

    @Override
    public double getVideoHeight() {
        return Double.valueOf(((AdResponse.MediaFile) response.getMediaFiles().get(0)).getHeight());
    }

    @Override
    public String getVideoPlaybackStatus() {
        return videoPlaybackStatus;
    }

    @Override
    public void setVideoPlaybackStatus(String videoPlaybackStatus) {
        this.videoPlaybackStatus = videoPlaybackStatus;
    }

    @Override
    public String getVideoUrl(Context context, String adUnitId, String adNetworkId) throws TellalinException {
        // Resolves the first media file's URL through MediaFileUtils for the given ad unit and
        // network id.
        return MediaFileUtils.getMediaUrl(context, ((AdResponse.MediaFile) response.getMediaFiles().get(0)).getUrl(), adUnitId, false, adNetworkId);
    }

    @Override
    public NielsenData getNielsenInfo() {
        return nielsenInfo;
    }

    @Override
    public int getSkip() {
        // Integer division by 1000 drops the remainder: 5500 gives 5 and 999 gives 0, and zero
        // stays 0.
        int skip = response.getSkip().intValue();
        return skip != 0 ? skip / 1000 : skip;
    }

    @Override
    public float getVc() {
        // Narrows the response's value to float, which can lose precision.
        return (float) response.getVc();
    }

    @Override
    public boolean isGratified() {
        return gratified;
    }

    @Override
    public void setGratified(boolean gratified) {
        this.gratified = gratified;
    }

    @Override
    public void setMoatAdIds(Map<String, String> ids) {
        this.moatAdIds = ids;
    }

    @Override
    public void setSkip(int skip) {

    }

    @Override
    public Map<String, List<String>> getCardTracker(int position) {
        AdCard adCard = getCard(position);
        // Returns null when no card has the position, otherwise that card's own tracker map.
        return adCard == null ? null : adCard.getTrackers();
    }

    @Override
    public List<AdHotspot> getHotspotList() {
        // Hotspots come straight from the response; the list is returned as is.
        return response.getHotspots();
    }

    @Override
    public String getVideoClickUrl() {
        return response.getVideoClickUrl();
    }

    @Override
    public float getOverlayDimensionRatio() {
        return (float) response.getOverlayDimensionRatio();
    }

    @Override
    public String getOverlayUrl() {
        return response.getOverlayUrl();
    }

    @Override
    public String getInterstitialBaseUrl() {
        // Returns null, whereas StoredResponseCampaign reads this value from its response.
        return null;
    }

    @Override
    public String getMoatPartnerId() {
        return response.getMoatPartnerId();
    }

    @Override
    public String getOfferId() {
        return response.getOfferId();
    }

    @Override
    public String getOfferTitle() {
        return offerTitle;
    }
}
