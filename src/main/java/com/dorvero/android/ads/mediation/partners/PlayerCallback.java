/*
 * Declares five argument-less playback event hooks that each return nothing.
 */
package com.dorvero.android.ads.mediation.partners;

public interface PlayerCallback {

    void onPlay();

    void onResume();

    void onPause();

    void onCompleted();

    void onError();

}
