/*
 * Holds a campaign whose values are pushed in through setters and returned unchanged by the
 * AdCampaign getters; no response object is wrapped. The text setters setSkipText and setVcText
 * parse their input, log any failure and keep the previous value, so a malformed value does not
 * throw out of the setter. Cards live in a list exposed by getCards, which getCard and
 * getCardTracker search by position. getVideoUrl resolves campaignFormUrl through MediaFileUtils,
 * so the form URL also serves as the video source.
 */
package com.tellalin.sdk.models.adcampaign;

import android.content.Context;

import com.tellalin.response.hotspot.AdHotspot;
import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.app.pokktsdk.util.MediaFileUtils;
import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.analytics.partners.ComScoreInfo;
import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.VideoAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardCampaign extends AdCampaign implements Serializable {
    private static final long serialVersionUID = 4L;
    private String offerId = "";
    private String campaignFormUrl = "";
    private String secondaryUrl = "";
    private String videoClickUrl = "";
    /**
     * Holds the value stored directly by setSkip or parsed by setSkipText; it starts at 0.
     */
    private int skip = 0;
    private float vc = 0;
    private boolean gratified = false;
    private String moatPartnerId = "";
    /**
     * Collections and partner objects start non-null, so getters return empty defaults until they
     * are replaced; the setters store whatever they are given, null included.
     */
    private Map<String, String> moatAdIds = new HashMap<>();
    private String interstitialCreative = "";
    private int gratificationTime = 0;
    private String gratificationMessage = "";
    private String interstitialBaseUrl = "";
    private Map<String, List<String>> trackers = new HashMap<>();
    private List<VideoAction> videoExtraActions = new ArrayList<>();
    private boolean vpaidAd = false;
    private ComScoreInfo comScoreInfo = new ComScoreInfo();
    /**
     * Kept as text; the default "0" is returned until setViewabilityAction replaces it.
     */
    private String viewabilityAction = "0";

    public void setVideoPlaybackStatus(String videoPlaybackStatus) {
        this.videoPlaybackStatus = videoPlaybackStatus;
    }

    private String videoPlaybackStatus = "";
    private NielsenData nielsenInfo = new NielsenData();
    private List<AdCard> cards = new ArrayList<>();

    private boolean enabled = false;
    /**
     * getBannerRefreshRate returns 60 * 1000 = 60000 until setBannerRefreshRate is called.
     */
    private int bannerRefreshRate = 60 * 1000;
    private String offerTitle = "";

    public StandardCampaign(int type) {
        super();
        this.type = type;
    }

    // Parses "hh:mm:ss"; only values with zero hours and minutes are accepted
    private int parseSkipTime(String skipTime) {
        // "00:00:15" returns 15, and "00:01:05" logs and returns 0. "1:05" has only two parts, so
        // it returns 0 without logging. "00:aa:05" throws NumberFormatException, which setSkipText
        // catches.
        int time = 0;
        String str = skipTime.trim();
        String[] st = str.split(":");
        if (st.length == 3) {
            int hour = Integer.parseInt(st[0].trim());
            int minute = Integer.parseInt(st[1].trim());
            int seconds = Integer.parseInt(st[2].trim());
            if (hour == 0 && minute == 0) {
                return seconds;
            }
            Logger.d("Skip time is coming in minutes and hours .. fix it .. " + str);
        }
        return time;
    }

    public List<AdCard> getCards() {
        return cards;
    }

    /**
     * This is the direct float setter; setVcText below parses the same value from text.
     */
    public void setVc(float vc) {
        this.vc = vc;
    }

    public void setGratificationTime(int time) {
        this.gratificationTime = time;
    }

    public void setComScoreInfo(ComScoreInfo scoreInfo) {
        this.comScoreInfo = scoreInfo;
    }

    public void setNielsenInfo(NielsenData nielsenInfo) {
        this.nielsenInfo = nielsenInfo;
    }

    public void setVideoExtraActions(List<VideoAction> actions) {
        this.videoExtraActions = actions;
    }

    public void setTrackers(Map<String, List<String>> trackers) {
        this.trackers = trackers;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setBannerRefreshRate(int refreshRate) {
        this.bannerRefreshRate = refreshRate;
    }

    public void setCampaignFormUrl(String campaignFormUrl) {
        this.campaignFormUrl = campaignFormUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public void setSkipText(String skipText) {
        try {
            if (skipText != null) {
                // Null text leaves skip untouched, while empty text resets it to 0.
                if (StringUtils.isNotEmpty(skipText)) {
                    // Any colon routes the text to parseSkipTime. Plain text such as "7" parses to
                    // 7, while "7.5" throws, is logged by the catch below and leaves skip
                    // unchanged.
                    if (skipText.contains(":")) {
                        this.skip = parseSkipTime(skipText);
                    } else {
                        this.skip = Integer.parseInt(skipText);
                    }
                } else {
                    this.skip = 0;
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    public void setVcText(String vc) {
        try {
            if (vc != null) {
                // "0.25" stores 0.25f; null is ignored, and unparsable text is logged with vc left
                // unchanged.
                this.vc = Float.parseFloat(vc);
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    public void setVideoClickUrl(String videoClickUrl) {
        this.videoClickUrl = videoClickUrl;
    }

    public void setMoatPartnerId(String s) {
        this.moatPartnerId = s;
    }

    @Override
    public int getBannerRefreshRate() {
        return bannerRefreshRate;
    }

    @Override
    public String getCampaignFormUrl() {
        return campaignFormUrl;
    }

    @Override
    public AdCard getCard(int position) {
        // Returns the first card whose position matches. On a miss it returns a fresh
        // DefaultAdCard with position 0 and an empty URL, so callers always get a non-null card;
        // that card is not added to cards.
        for (AdCard adCard : cards) {
            if (adCard.getPosition() == position) {
                return adCard;
            }
        }
        return new DefaultAdCard();
    }

    @Override
    public Map<String, List<String>> getCardTracker(int position) {
        // Runs the same search as getCard, but a miss returns null instead of an empty tracker
        // map.
        for (AdCard adCard : cards) {
            if (adCard.getPosition() == position) {
                return adCard.getTrackers();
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
        return gratificationMessage;
    }

    @Override
    public int getGratificationTime() {
        return gratificationTime;
    }

    @Override
    public List<AdHotspot> getHotspotList() {
        // This class keeps no hotspots, so null is returned.
        return null;
    }

    @Override
    public String getInterstitialBaseUrl() {
        return interstitialBaseUrl;
    }

    @Override
    public String getInterstitialCreative() {
        return interstitialCreative;
    }

    @Override
    public String getInterstitialCreative(Context context) {
        // The Context overload returns null, whereas the no-argument one returns the stored
        // creative text.
        return null;
    }

    @Override
    public Map<String, String> getMoatAdIds() {
        return moatAdIds;
    }

    @Override
    public String getMoatPartnerId() {
        return moatPartnerId;
    }

    @Override
    public NielsenData getNielsenInfo() {
        return nielsenInfo;
    }

    @Override
    public String getOfferId() {
        return offerId;
    }

    @Override
    public String getOfferTitle() {
        return offerTitle;
    }

    @Override
    public int getSkip() {
        return skip;
    }

    @Override
    public Map<String, List<String>> getTrackers() {
        // Returns the stored map itself, so callers share it with this campaign.
        return this.trackers;
    }

    @Override
    public float getVc() {
        return vc;
    }

    @Override
    public String getVideoClickUrl() {
        return videoClickUrl;
    }

    @Override
    public List<VideoAction> getVideoExtraActions() {
        return videoExtraActions;
    }

    @Override
    public double getVideoWidth() {
        // Video dimensions are not stored here, so both dimension getters return 0.
        return 0;
    }

    @Override
    public double getVideoHeight() {
        return 0;
    }

    @Override
    public String getVideoPlaybackStatus() {
        return this.videoPlaybackStatus;
    }

    @Override
    public String getVideoUrl(Context context, String adUnitId, String adNetworkId) throws TellalinException {
        // Resolves the video URL from campaignFormUrl, the same value getCampaignFormUrl returns,
        // passing the ad unit and network id through.
        return MediaFileUtils.getMediaUrl(context, campaignFormUrl, adUnitId, false, adNetworkId);
    }

    @Override
    public String getViewabilityAction() {
        return this.viewabilityAction;
    }

    public void setInterstitialCreative(String interstitialCreative) {
        this.interstitialCreative = interstitialCreative;
    }

    public void setGratificationMessage(String message) {
        this.gratificationMessage = message;
    }

    @Override
    public boolean is360() {
        return false;
    }

    @Override
    public boolean isGratified() {
        return this.gratified;
    }

    @Override
    public boolean isVPAIDAd() {
        return vpaidAd;
    }

    @Override
    public float getOverlayDimensionRatio() {
        return 0;
    }

    @Override
    public String getOverlayUrl() {
        return null;
    }

    public void setInterstitialBaseUrl(String interstitialBaseUrl) {
        this.interstitialBaseUrl = interstitialBaseUrl;
    }

    public void setViewabilityAction(String viewabilityAction) {
        this.viewabilityAction = viewabilityAction;
    }

    public void setOfferTitle(String offerTitle) {
        // Null or empty titles keep the current one, which starts as an empty string.
        if (StringUtils.isNotEmpty(offerTitle)) {
            this.offerTitle = offerTitle;
        }
    }

    @Override
    public void setGratified(boolean gratified) {
        this.gratified = gratified;
    }

    @Override
    public void setMoatAdIds(Map<String, String> ids) {
        this.moatAdIds = ids;
    }

    /**
     * Sets skip directly, without the parsing done by setSkipText; getSkip returns the value
     * unchanged.
     */
    @Override
    public void setSkip(int skip) {
        this.skip = skip;
    }
}
