/*
 * Wraps an AdResponse, but only getInterstitialBaseUrl, getInterstitialCreative(Context),
 * getOfferId and getTrackers read it. Those four throw NullPointerException unless setResponse has
 * run first. Besides the response, only the gratified, VPAID and ready flags have setters that
 * store anything. Most remaining getters return a fixed null, 0 or false, and the setters for
 * tracking ids, skip and playback status do nothing.
 */
package com.tellalin.sdk.models.adcampaign;

import android.content.Context;

import com.tellalin.response.AdResponse;
import com.tellalin.response.hotspot.AdHotspot;
import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.analytics.partners.ComScoreInfo;
import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.models.VideoAction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StoredResponseCampaign extends AdCampaign implements Serializable {

    private static final long serialVersionUID = 11L;
    private AdResponse response = null;
    private float vc = 0;
    private boolean gratified = false;
    private String videoUrl = "";
    private boolean vpaidAd = false;
    private boolean ready = false;
    private String offerTitle = "";

    public StoredResponseCampaign(int type) {
        super();
        this.type = type;
    }

    public void setResponse(AdResponse response) {
        this.response = response;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setVpaidAd(boolean vpaidAd) {
        this.vpaidAd = vpaidAd;
    }

    @Override
    public int getBannerRefreshRate() {
        return 0;
    }

    @Override
    public String getCampaignFormUrl() {
        return null;
    }

    @Override
    public AdCard getCard(int position) {
        // This class keeps no cards, so every position yields null, and getCardTracker below does
        // likewise.
        return null;
    }

    @Override
    public Map<String, List<String>> getCardTracker(int position) {
        return null;
    }

    @Override
    public ComScoreInfo getComScoreInfo() {
        return null;
    }

    @Override
    public String getGratificationMessage() {
        return null;
    }

    @Override
    public int getGratificationTime() {
        return 0;
    }

    @Override
    public List<AdHotspot> getHotspotList() {
        return null;
    }

    @Override
    public String getInterstitialBaseUrl() {
        // The base URL comes from the response, unlike ResponseCampaign, which returns null here.
        return response.getInterstitialBaseUrl();
    }

    @Override
    public String getInterstitialCreative() {
        // The no-argument creative getter returns null; only the Context overload builds a
        // creative.
        return null;
    }

    @Override
    public String getInterstitialCreative(Context context) {
        // Builds the creative by passing two true flags and this context's creative settings from
        // TellalinStorage to the response's buildCreative.
        return response.buildCreative((Boolean.valueOf(true)), Boolean.valueOf(true), TellalinStorage.getStore(context).getCreativeSettings());
    }

    @Override
    public Map<String, String> getMoatAdIds() {
        return null;
    }

    @Override
    public String getMoatPartnerId() {
        return null;
    }

    @Override
    public NielsenData getNielsenInfo() {
        return null;
    }

    @Override
    public String getOfferId() {
        return response.getOfferId();
    }

    @Override
    public String getOfferTitle() {
        return offerTitle;
    }

    @Override
    public float getOverlayDimensionRatio() {
        return 0;
    }

    @Override
    public String getOverlayUrl() {
        return null;
    }

    @Override
    public int getSkip() {
        // Skip is fixed at 0, and setSkip below ignores its argument.
        return 0;
    }

    @Override
    public Map<String, List<String>> getTrackers() {
        // The tracker map comes straight from the response.
        return response.getTrackers();
    }

    @Override
    public float getVc() {
        // Returns the vc field, which starts at 0.
        return vc;
    }

    @Override
    public String getVideoClickUrl() {
        return null;
    }

    @Override
    public List<VideoAction> getVideoExtraActions() {
        return null;
    }

    @Override
    public double getVideoWidth() {
        return 0;
    }

    @Override
    public double getVideoHeight() {
        return 0;
    }

    @Override
    public String getVideoPlaybackStatus() {
        return null;
    }

    @Override
    public String getVideoUrl(Context context, String adUnitId, String adNetworkId) throws TellalinException {
        // Returns null even though the signature allows TellalinException, so callers must handle
        // a null URL.
        return null;
    }

    @Override
    public String getViewabilityAction() {
        return null;
    }

    @Override
    public boolean is360() {
        return false;
    }

    @Override
    public boolean isGratified() {
        return gratified;
    }

    @Override
    public boolean isVPAIDAd() {
        return vpaidAd;
    }

    @Override
    public void setGratified(boolean gratified) {
        this.gratified = gratified;
    }

    /**
     * Ignores the ids, so getMoatAdIds keeps returning null.
     */
    @Override
    public void setMoatAdIds(Map<String, String> ids) {

    }

    @Override
    public void setSkip(int skip) {

    }

    /**
     * Ignores the status; getVideoPlaybackStatus returns null regardless.
     */
    @Override
    public void setVideoPlaybackStatus(String videoPlaybackStatus) {

    }
}
