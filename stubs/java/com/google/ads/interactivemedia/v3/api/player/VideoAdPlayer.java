/*
 * Stand-in for the Google IMA SDK VideoAdPlayer: the app's player as the ad service drives it.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void playAd();

    void loadAd(String url);

    void pauseAd();

    void resumeAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }
}
