// Stand-in for com.mobvista.msdk.out.MvNativeHandler (MobVista ad SDK, not served by any registry):
// ads are not rebuilt, so registering a view for clicks and impressions does nothing.
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;

public class MvNativeHandler {

    public MvNativeHandler(Context context) {
    }

    public void registerView(View view, Campaign campaign) {
    }
}
