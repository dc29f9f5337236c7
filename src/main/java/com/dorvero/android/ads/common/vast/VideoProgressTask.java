package com.dorvero.android.ads.common.vast;

import android.os.Handler;
import android.os.Looper;
import android.widget.MediaController;

import com.dorvero.android.ads.api.VastAdView;
import com.dorvero.android.ads.tracking.TrackingSender;

/**
 * Follows a playing VAST video every quarter second and fires its progress events (start, first
 * quartile, midpoint, third quartile) once each. With reportSkip it also tells the ad when the
 * skip delay has passed, for players without a skip timer of their own.
 */
public class VideoProgressTask {

    private static final String[] EVENTS = {"start", "firstQuartile", "midpoint", "thirdQuartile"};

    private final MediaController.MediaPlayerControl player;
    private final boolean reportSkip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VastAdView ad;
    private int skipSeconds;
    private int nextEvent;
    private boolean skipReported;
    private boolean cancelled;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            int duration = player.getDuration();
            int position = player.getCurrentPosition();
            if (duration > 0 && ad.isTracking()) {
                while (nextEvent < EVENTS.length && position > 0 && position >= duration * nextEvent / 4) {
                    new TrackingSender().sendEventUrls(ad.getEventUrls(EVENTS[nextEvent]));
                    nextEvent++;
                }
            }
            if (reportSkip && !skipReported && position >= skipSeconds * 1000) {
                skipReported = true;
                ad.onSkipAvailable();
            }
            handler.postDelayed(this, 250);
        }
    };

    public VideoProgressTask(MediaController.MediaPlayerControl player, boolean reportSkip) {
        this.player = player;
        this.reportSkip = reportSkip;
    }

    public void execute(VastAdView ad, int skipSeconds) {
        this.ad = ad;
        this.skipSeconds = skipSeconds;
        handler.post(check);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        handler.removeCallbacks(check);
        return true;
    }
}
