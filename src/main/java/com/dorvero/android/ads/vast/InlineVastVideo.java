package com.dorvero.android.ads.vast;

import android.content.Context;
import android.os.Bundle;

import com.dorvero.android.ads.api.VastAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.mediation.partners.VmaxAdPlayer;

/**
 * A billboard: the VAST video of a banner ad spot, played at once inside the ad view by the
 * in-content player.
 */
public class InlineVastVideo {

    private final VmaxVastInlineVideo video;
    private final VastAdView ad;
    private final VmaxAdPlayer player;

    public InlineVastVideo(Context context, VmaxAdView adView, Bundle bundle, String adSpotId, boolean muted, int closeDelay) {
        bundle.putString("adSpotId", adSpotId);
        bundle.putString("close_delay", String.valueOf(closeDelay));
        ad = AdCache.getInstance().getAds().get(adSpotId);
        video = new VmaxVastInlineVideo(context, bundle, false, adView);
        video.setAdContainer(adView);
        player = (VmaxAdPlayer) adView.findViewById(context.getResources().getIdentifier("vmaxAdPlayer", "id", context.getPackageName()));
        video.preparePlayer();
        video.playInstreamVideo();
    }

    public void handlePauseVideo() {
        video.handlePauseVideo();
    }

    public void handleResumeVideo() {
        video.handleResumeVideo();
    }

    public boolean isInlinevastFullScreen() {
        return video.dialogFragment != null && video.dialogFragment.isVisible();
    }

    public boolean isVideoCompleted() {
        return ad == null || ad.isPlaybackEnded();
    }

    public int getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public int getAdSkipTime() {
        return video.getAdSkipTime();
    }

    public int getDuration() {
        return video.getDuration();
    }

    /** A new billboard replaces this one: the old video stops without reporting anything. */
    public void cleanIfMediaAlreadyPlaying() {
        if (ad != null) {
            ad.removeCallbacks();
        }
        if (player != null) {
            player.stopPlayback();
        }
    }
}
