/*
 * Stand-in for the Google IMA SDK AdsManager: plays one linear ad in the display container's
 * player, fires its impression URLs when it starts and turns player callbacks into ad events,
 * which (as from the IMA SDK) arrive later on the main thread.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {

    private final AdDisplayContainer container;
    private final String mediaUrl;
    private final List<String> impressions;
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    AdsManager(AdDisplayContainer container, String mediaUrl, List<String> impressions) {
        this.container = container;
        this.mediaUrl = mediaUrl;
        this.impressions = impressions;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init() {
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        VideoAdPlayer player = container.player;
        player.addCallback(this);
        player.loadAd(mediaUrl);
        player.playAd();
    }

    public void pause() {
        container.player.pauseAd();
    }

    public void resume() {
        container.player.resumeAd();
    }

    public void destroy() {
        if (container.player != null) {
            container.player.removeCallback(this);
            container.player.stopAd();
        }
    }

    @Override
    public void onPlay() {
        if (!started) {
            started = true;
            new Thread() {
                @Override
                public void run() {
                    for (String url : impressions) {
                        try {
                            AdsLoader.fetch(url);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }.start();
            fire(AdEvent.AdEventType.STARTED);
        }
    }

    @Override
    public void onPause() {
        fire(AdEvent.AdEventType.PAUSED);
    }

    @Override
    public void onResume() {
        fire(AdEvent.AdEventType.RESUMED);
    }

    @Override
    public void onEnded() {
        fire(AdEvent.AdEventType.COMPLETED);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void onError() {
        final AdError error = new AdError(405, "Ad media could not be played: " + mediaUrl);
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
            listener.onAdError(new AdErrorEvent() {
                @Override
                public AdError getError() {
                    return error;
                }

                @Override
                public Object getUserRequestContext() {
                    return null;
                }
            });
        }
    }

    private void fire(final AdEvent.AdEventType type) {
        final AdEvent event = new AdEvent() {
            @Override
            public AdEventType getType() {
                return type;
            }
        };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
                    listener.onAdEvent(event);
                }
            }
        });
    }
}
