package com.dorvero.android.ads.common.vast.model;

/**
 * One VAST tracking event: its name (in id and event) and the URL to hit.
 */
public class TrackingEvent {
    public String id;
    public String event;
    public String url;
}
