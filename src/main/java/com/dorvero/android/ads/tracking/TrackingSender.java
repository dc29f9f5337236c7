package com.dorvero.android.ads.tracking;

import java.util.List;

/**
 * Tracker firing for the video players, by kind of URL (sendEventUrls: VAST events, sendClickUrls: clicks,
 * sendErrorUrls: errors).
 */
public class TrackingSender extends com.dorvero.android.ads.network.TrackingSender {

    public void fireUrls(List<String> urls) {
        send(urls);
    }

    public void fireClickUrls(List<String> urls) {
        send(urls);
    }

    public void fireErrorUrls(List<String> urls) {
        send(urls);
    }

    public void fireImpressionUrls(List<String> urls) {
        send(urls);
    }

    public void sendEventUrls(List<String> urls) {
        send(urls);
    }

    public void sendClickUrls(List<String> urls) {
        send(urls);
    }

    public void sendErrorUrls(List<String> urls) {
        send(urls);
    }
}
