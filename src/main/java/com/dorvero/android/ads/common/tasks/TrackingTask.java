package com.dorvero.android.ads.common.tasks;

import com.dorvero.android.ads.common.vast.VideoProgressTask;
import com.dorvero.android.ads.vast.VmaxNativeVastView;

/**
 * Progress events of a native ad's video.
 */
public class TrackingTask extends VideoProgressTask {

    public TrackingTask(VmaxNativeVastView player, boolean reportSkip) {
        super(player, reportSkip);
    }
}
