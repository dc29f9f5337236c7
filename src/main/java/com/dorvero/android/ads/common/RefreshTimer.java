package com.dorvero.android.ads.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to the next ad refresh of a banner or native ad spot. The period is the app's
 * refresh rate, or the server's when header refresh is on; pause keeps the time left for resume.
 */
public class RefreshTimer {

    public interface AdEventListener {
        void onCallRefresh();
    }

    private final AdEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int refreshRate;
    private int headerInterval;
    private boolean headerRefresh;
    private boolean active = true;
    private long dueAt;
    private long remaining;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            dueAt = 0;
            remaining = 0;
            listener.onCallRefresh();
        }
    };

    public RefreshTimer(AdEventListener listener) {
        this.listener = listener;
    }

    /** The app's rate in seconds; 0 turns refresh off. */
    public void setRefreshRate(int seconds) {
        refreshRate = seconds;
    }

    /** The server's rate in seconds. */
    public void setInterval(int seconds) {
        headerInterval = seconds;
    }

    public void setHeaderRefresh(boolean headerRefresh) {
        this.headerRefresh = headerRefresh;
    }

    public void setRefreshEnabled(boolean headerRefresh) {
        this.headerRefresh = headerRefresh;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void start() {
        handler.removeCallbacks(refresh);
        remaining = 0;
        int seconds = headerRefresh ? headerInterval : refreshRate;
        if (active && seconds > 0) {
            schedule(seconds * 1000L);
        }
    }

    public void pause() {
        if (dueAt > 0) {
            remaining = Math.max(0, dueAt - SystemClock.uptimeMillis());
            handler.removeCallbacks(refresh);
            dueAt = 0;
        }
    }

    public void resume() {
        if (dueAt == 0 && remaining > 0) {
            schedule(remaining);
            remaining = 0;
        }
    }

    public void reset() {
        handler.removeCallbacks(refresh);
        dueAt = 0;
        remaining = 0;
    }

    private void schedule(long delayMs) {
        dueAt = SystemClock.uptimeMillis() + delayMs;
        handler.postDelayed(refresh, delayMs);
    }
}
