package com.tellalin.sdk.session;

import android.content.Context;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.net.SendSessionDetailsTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The ad session: an id (sent in trackers as [TELLALIN_SESSION_ID]), reported to the usage tracker
 * when it starts, and the network events counted during it until AdEventTracker.flushEvents takes
 * them.
 */
public final class SessionManager {

    private static boolean initialized = false;
    private static UUID sessionId;
    private static final Map<String, SessionEvent> events = new LinkedHashMap<>();

    private SessionManager() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initialize(Context context) {
        events.clear();
        initialized = true;
    }

    public static synchronized UUID getSessionId() {
        return sessionId;
    }

    public static void startSession(Context context) {
        synchronized (SessionManager.class) {
            sessionId = UUID.randomUUID();
        }
        try {
            JSONObject stat = new JSONObject();
            stat.put("session_id", getSessionId().toString());
            stat.put("start_time", System.currentTimeMillis());
            stat.put("sdk_version", TellalinAds.getSDKVersion());
            stat.put("third_party_user_id", AdManager.getInstance().getThirdPartyUserId());
            new SendSessionDetailsTask(context, stat, null).send();
        } catch (Exception e) {
            Logger.printStackTrace("failed to report the session start!", e);
        }
    }

    public static synchronized void countEvent(String networkId, String event) {
        addEvent(networkId, event, 1);
    }

    private static void addEvent(String networkId, String event, int count) {
        String key = networkId + "|" + event;
        SessionEvent counted = events.get(key);
        events.put(key, new SessionEvent(networkId, event, count + (counted != null ? counted.getCount() : 0)));
    }

    /**
     * The counted events; counting starts again from zero.
     */
    public static synchronized List<SessionEvent> takeEvents() {
        List<SessionEvent> taken = new ArrayList<>(events.values());
        events.clear();
        return taken;
    }

    /**
     * Counts events again, e.g. ones that could not be sent.
     */
    public static synchronized void addEvents(List<SessionEvent> unsent) {
        for (SessionEvent event : unsent)
            addEvent(event.getNetworkId(), event.getEvent(), event.getCount());
    }
}
