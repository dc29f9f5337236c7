package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.common.AdTarget;
import com.dorvero.android.ads.common.ResponseHandler;
import com.dorvero.android.ads.common.model.Ad;
import com.dorvero.android.ads.common.model.AdEntry;
import com.dorvero.android.ads.common.model.AdGroup;
import com.dorvero.android.ads.common.model.AdUrlResolver;
import com.dorvero.android.ads.common.model.Linear;
import com.dorvero.android.ads.common.model.MediaFile;
import com.dorvero.android.ads.common.vast.model.TrackingEvent;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.tracking.TrackingSender;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.vast.VastBillBoardActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A VAST ad: parses the VAST markup (media files, impressions, tracking events, clicks, errors,
 * one companion), and relays what its player reports to the VmaxAdView that requested it. The
 * players call it by several names.
 */
public class VastAdView implements AdTarget {

    private VmaxAdView adView;
    private Map<String, String> headers = new HashMap<String, String>();
    private AdUrlResolver adUrlResolver;
    private final List<String> impressionUrls = new ArrayList<String>();
    private final Map<String, List<String>> eventUrls = new HashMap<String, List<String>>();
    private final List<String> clickUrls = new ArrayList<String>();
    private final List<String> errorUrls = new ArrayList<String>();
    private String clickThroughUrl;
    private String staticCompanion;
    private String htmlCompanion;
    private String companionClickThrough;
    private final List<String> companionClickUrls = new ArrayList<String>();
    private final List<TrackingEvent> companionEvents = new ArrayList<TrackingEvent>();
    private Activity activity;
    private boolean tracking = true;
    private boolean callbacksRemoved;
    private boolean impressionRecorded;
    private boolean finished;
    private boolean dismissed;
    private boolean failed;
    private boolean completed;
    private boolean ended;

    public void load(String markup, Map<String, String> headers, ResponseHandler handler, VmaxAdView adView) {
        this.adView = adView;
        setHeaders(headers);
        loadMarkup(markup);
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers = headers;
        }
    }

    /** Parses VAST 2/3 inline markup; an unreadable document leaves the ad without media. */
    @Override
    public void loadMarkup(String markup) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document vast = factory.newDocumentBuilder().parse(new ByteArrayInputStream(markup.trim().getBytes("UTF-8")));
            Element root = vast.getDocumentElement();
            Linear linear = new Linear();
            linear.mediaFiles = new ArrayList<MediaFile>();
            for (Element file : elements(root, "MediaFile")) {
                MediaFile mediaFile = new MediaFile();
                mediaFile.url = text(file);
                mediaFile.mimeType = file.getAttribute("type");
                mediaFile.bitrate = TextUtils.isEmpty(file.getAttribute("bitrate")) ? null : file.getAttribute("bitrate");
                linear.mediaFiles.add(mediaFile);
            }
            Element duration = first(root, "Duration");
            linear.duration = duration == null ? null : text(duration);
            for (Element impression : elements(root, "Impression")) {
                add(impressionUrls, text(impression));
            }
            for (Element error : elements(root, "Error")) {
                add(errorUrls, text(error));
            }
            for (Element creative : elements(root, "Linear")) {
                for (Element tracking : elements(creative, "Tracking")) {
                    String event = tracking.getAttribute("event");
                    if (!eventUrls.containsKey(event)) {
                        eventUrls.put(event, new ArrayList<String>());
                    }
                    add(eventUrls.get(event), text(tracking));
                }
                Element clickThrough = first(creative, "ClickThrough");
                clickThroughUrl = clickThrough == null ? null : text(clickThrough);
                for (Element click : elements(creative, "ClickTracking")) {
                    add(clickUrls, text(click));
                }
            }
            Element companion = first(root, "Companion");
            if (companion != null) {
                Element html = first(companion, "IFrameResource");
                html = html != null ? html : first(companion, "HTMLResource");
                htmlCompanion = html == null ? null : text(html);
                Element image = first(companion, "StaticResource");
                staticCompanion = image == null ? null : text(image);
                Element click = first(companion, "CompanionClickThrough");
                companionClickThrough = click == null ? null : text(click);
                for (Element clickTracking : elements(companion, "CompanionClickTracking")) {
                    add(companionClickUrls, text(clickTracking));
                }
                for (Element tracking : elements(companion, "Tracking")) {
                    TrackingEvent event = new TrackingEvent();
                    event.id = event.event = tracking.getAttribute("event");
                    event.url = text(tracking);
                    companionEvents.add(event);
                }
            }
            Ad ad = new Ad();
            Element adElement = first(root, "Ad");
            ad.id = adElement == null ? null : adElement.getAttribute("id");
            ad.linear = linear;
            AdEntry entry = new AdEntry();
            entry.pod = new AdGroup();
            entry.pod.ads = new ArrayList<Ad>();
            entry.pod.ads.add(ad);
            adUrlResolver = new AdUrlResolver();
            adUrlResolver.version = root.getAttribute("version");
            adUrlResolver.ads = new ArrayList<AdEntry>();
            adUrlResolver.ads.add(entry);
        } catch (Exception e) {
            Log.e("vmax", "VAST markup could not be parsed: " + e);
            adUrlResolver = null;
        }
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element first(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static String text(Element element) {
        return element.getTextContent().trim();
    }

    private static void add(List<String> list, String url) {
        if (!TextUtils.isEmpty(url)) {
            list.add(url);
        }
    }

    public AdUrlResolver getAdUrlResolver() {
        return adUrlResolver;
    }

    public Object getAdResponse() {
        return adUrlResolver;
    }

    public boolean isRewardedAd() {
        return headers.containsKey(Constants.ResponseHeaderKeys.vmax_REWARDED);
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getEventUrls(String event) {
        List<String> urls = eventUrls.get(event);
        return urls == null ? new ArrayList<String>() : new ArrayList<String>(urls);
    }

    public List<String> getTrackingUrls(String event) {
        return getEventUrls(event);
    }

    public String getClickThroughUrl() {
        return clickThroughUrl != null ? clickThroughUrl : companionClickThrough;
    }

    public CharSequence getRawClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public List<String> getClickTrackingUrls() {
        return clickUrls;
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public String getHtmlCompanionUrl() {
        return htmlCompanion;
    }

    public String getStaticCompanionResource() {
        return staticCompanion;
    }

    /** The companion's page: its HTML resource, else its image. */
    public String getCompanionUrl() {
        return htmlCompanion != null ? htmlCompanion : staticCompanion;
    }

    public String getCompanionAd() {
        return getCompanionUrl();
    }

    public String getCompanionData() {
        return getCompanionUrl();
    }

    public String getResourceUrl() {
        return htmlCompanion;
    }

    public List<String> getClickTrackers() {
        return companionClickUrls;
    }

    public List<TrackingEvent> getTrackingEvents() {
        return companionEvents;
    }

    public List<TrackingEvent> getCompanionTrackingEvents() {
        return companionEvents;
    }

    /** Whether the progress tasks still report quartile events. */
    public boolean isTracking() {
        return tracking;
    }

    public void stopTracking() {
        tracking = false;
    }

    private void fire(String event) {
        new TrackingSender().sendEventUrls(getEventUrls(event));
    }

    private boolean canReport() {
        return adView != null && !callbacksRemoved;
    }

    /** The video started playing: the impression (once) and the media-start callback. */
    public void onAdLoaded() {
        if (!impressionRecorded) {
            impressionRecorded = true;
            List<String> urls = new ArrayList<String>(impressionUrls);
            urls.addAll(getEventUrls("creativeView"));
            new TrackingSender().fireImpressionUrls(urls);
        }
        onStarted();
    }

    public void onStarted() {
        if (canReport()) {
            adView.onAdStarted();
        }
    }

    public void onImpressionRecorded() {
        impressionRecorded = true;
    }

    /** 1: the ad went out of view (paused), 2: it came into view (playing). */
    public void updateAdState(int state) {
        if (canReport()) {
            adView.onAdView(state);
        }
    }

    public void setState(int state) {
        updateAdState(state);
    }

    public void onSkipAvailable() {
        if (canReport()) {
            adView.handleAdSkippable();
        }
    }

    /** The close button was used before the end: the VAST skip event. */
    public void fireSkipEvent() {
        if (!completed) {
            fire("skip");
        }
    }

    public void onAdFinished(boolean completed) {
        if (!finished && canReport()) {
            finished = true;
            adView.onMediaEnd(completed);
        }
    }

    public void setVideoCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isPlaybackEnded() {
        return ended || completed;
    }

    public void onAdDismissed() {
        if (!dismissed && canReport()) {
            dismissed = true;
            adView.dismissAd();
        }
    }

    /** The player activity closes itself on the app's request: it only leaves the ad view. */
    public void closeBillboardActivity() {
        if (adView != null) {
            adView.clearBillBoardActivity();
        }
    }

    public void onAdFailed() {
        reportPlaybackError("Error in video");
    }

    /** The video could not be played: reported once, however many steps of the player notice it. */
    public void reportPlaybackError(String message) {
        if (!failed && canReport()) {
            failed = true;
            VmaxAdError error = VmaxAdError.getErrorList().get("1010");
            error.setErrorDescription(message);
            adView.onAdError(error);
        }
    }

    public void trackClick() {
        if (canReport()) {
            adView.onAdClicked();
        }
    }

    public void onAdClicked() {
        trackClick();
    }

    public void onClickThroughOpened() {
        trackClick();
    }

    public void handleClickThrough(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
        Context starter = activity != null ? activity : context;
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }

    public void onExpanded() {
        fire("fullscreen");
        if (canReport()) {
            adView.handleAdMediaExpand();
        }
    }

    public void onMinimized() {
        fire("exitFullscreen");
        if (canReport()) {
            adView.handleAdMediaCollapse();
        }
    }

    public void onVideoCollapsed() {
        onMinimized();
    }

    /** The video is ready: its companion is fetched so it can follow the video. */
    public void onVideoReady() {
        if (canReport()) {
            adView.showCompanionAd = true;
            adView.renderCompanionAd();
        }
    }

    /** The player activity opened: the ad view can reach it (metrics, dismissal). */
    public void onPlayerActivityOpened(VastBillBoardActivity activity) {
        if (adView != null) {
            adView.setVastBillBoardContext(activity);
        }
    }

    /** The player activity is set up: click-throughs start from it. */
    public void setPlayerActivity(VastBillBoardActivity activity) {
        this.activity = activity;
    }

    public void removeCallbacks() {
        callbacksRemoved = true;
    }

    public void releaseReferences() {
        activity = null;
        adView = null;
    }
}
