/*
 * Stand-in for the Google IMA SDK AdsLoader: fetches the VAST tag of a request off the main thread
 * and hands an AdsManager for its first linear ad to the loaded listeners, or an error to the
 * error listeners.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdsLoader {

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread() {
            @Override
            public void run() {
                String mediaUrl = null;
                List<String> impressions = new ArrayList<>();
                try {
                    String vast = fetch(request.adTagUrl);
                    Matcher media = Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]]+?)\\s*(?:]]>)?\\s*</MediaFile>").matcher(vast);
                    if (media.find()) {
                        mediaUrl = media.group(1);
                    }
                    Matcher imp = Pattern.compile("<Impression[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]]+?)\\s*(?:]]>)?\\s*</Impression>").matcher(vast);
                    while (imp.find()) {
                        impressions.add(imp.group(1));
                    }
                } catch (Exception e) {
                    mediaUrl = null;
                }
                final String url = mediaUrl;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url == null) {
                            final AdError error = new AdError(1009, "VAST response has no ad: " + request.adTagUrl);
                            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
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
                            return;
                        }
                        AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(request.adDisplayContainer, url, impressions));
                        for (AdsLoadedListener listener : loadedListeners) {
                            listener.onAdsManagerLoaded(event);
                        }
                    }
                });
            }
        }.start();
    }

    /** Content has ended: nothing is scheduled after it. */
    public void contentComplete() {
        loadedListeners.clear();
    }

    static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
