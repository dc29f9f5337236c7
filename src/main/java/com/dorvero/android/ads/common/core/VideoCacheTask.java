package com.dorvero.android.ads.common.core;

import com.dorvero.android.ads.common.vast.VideoProgressTask;
import com.dorvero.android.ads.mediation.partners.VmaxAdPlayer;

/**
 * Progress events of the inline (in-content) VAST player.
 */
public class VideoCacheTask extends VideoProgressTask {

    public VideoCacheTask(VmaxAdPlayer player, boolean reportSkip) {
        super(player, reportSkip);
    }
}
