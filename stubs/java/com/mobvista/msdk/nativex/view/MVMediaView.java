// Stand-in for com.mobvista.msdk.nativex.view.MVMediaView (MobVista ad SDK, not served by any
// registry): an empty frame; ads are not rebuilt, so it shows and plays nothing.
package com.mobvista.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mobvista.msdk.out.Campaign;

public class MVMediaView extends FrameLayout {

    public MVMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
    }
}
