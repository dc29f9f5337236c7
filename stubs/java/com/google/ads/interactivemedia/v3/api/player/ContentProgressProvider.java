/*
 * Stand-in for the Google IMA SDK ContentProgressProvider.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
