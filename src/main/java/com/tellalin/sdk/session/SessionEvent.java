package com.tellalin.sdk.session;

/**
 * How often an event happened on a network during the session.
 */
public class SessionEvent {

    private final String networkId;
    private final String event;
    private final int count;

    SessionEvent(String networkId, String event, int count) {
        this.networkId = networkId;
        this.event = event;
        this.count = count;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getEvent() {
        return event;
    }

    public int getCount() {
        return count;
    }
}
