/*
 * Defines the serializable campaign model that ad playback reads through getters: video and click
 * URLs, skip and gratification settings, trackers, cards and analytics-partner data. Concrete
 * subclasses either forward most getters to a wrapped AdResponse or return fields filled in by
 * setters, and AdCampaignFactory picks the subclass from a numeric type code.
 */
package com.tellalin.sdk.models.adcampaign;

import android.content.Context;
import android.support.annotation.Keep;

import com.tellalin.response.hotspot.AdHotspot;
import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.sdk.analytics.partners.ComScoreInfo;
import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.models.VideoAction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public abstract class AdCampaign implements Serializable {

    /**
     * Changing this value makes previously serialized campaigns fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public String imageUrl = "";
    /**
     * Each subclass constructor sets this to the code it was created with; AdCampaignFactory uses
     * 0, 1 and 2.
     */
    public int type = 0;
    public int width = 0, height = 0;
    private float overlayDimensionRatio;
    private String overlayUrl;

    public abstract boolean isVPAIDAd();

    /**
     * Positions match AdCard.getPosition values; ResponseCampaign returns null when no card
     * matches, StoredResponseCampaign always returns null, and StandardCampaign returns a new
     * DefaultAdCard on a miss.
     */
    public abstract AdCard getCard(int position);

    public abstract String getVideoUrl(Context context, String adUnitId, String adNetworkId) throws TellalinException;

    public abstract String getGratificationMessage();

    public abstract int getGratificationTime();

    public abstract boolean isGratified();

    public abstract void setGratified(boolean gratified);

    public abstract List<AdHotspot> getHotspotList();

    public abstract double getVideoWidth();

    public abstract double getVideoHeight();

    public abstract void setVideoPlaybackStatus(String status);

    public abstract String getVideoPlaybackStatus();

    public abstract List<VideoAction> getVideoExtraActions();

    public abstract Map<String, List<String>> getTrackers();

    public abstract Map<String, String> getMoatAdIds();

    public abstract void setMoatAdIds(Map<String, String> ids);

    public abstract String getMoatPartnerId();

    public abstract String getOfferId();

    public abstract int getBannerRefreshRate();

    /**
     * ResponseCampaign integer-divides the response's value by 1000, while StandardCampaign
     * returns the number stored by setSkip or parsed by setSkipText.
     */
    public abstract int getSkip();

    public abstract void setSkip(int skip);

    public abstract String getVideoClickUrl();

    public abstract float getVc();

    public abstract ComScoreInfo getComScoreInfo();

    public abstract NielsenData getNielsenInfo();

    public abstract boolean is360();

    public abstract String getInterstitialCreative();

    public abstract String getInterstitialCreative(Context context);

    public abstract String getInterstitialBaseUrl();

    public abstract Map<String, List<String>> getCardTracker(int position);

    public abstract String getCampaignFormUrl();

    public abstract String getViewabilityAction();

    public abstract float getOverlayDimensionRatio();

    public abstract String getOverlayUrl();

    public abstract String getOfferTitle();

}
