/*
 * Stand-in for the Google IMA SDK AdEvent: the event types the app reacts to.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    enum AdEventType {
        LOADED, STARTED, PAUSED, RESUMED, CLICKED, SKIPPED, COMPLETED, ALL_ADS_COMPLETED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
