// Stand-in for com.unity3d.ads.properties.ClientProperties (Unity Ads, not served by any registry):
// getApplication returns the running Application, read from the framework's ActivityThread.
package com.unity3d.ads.properties;

import android.app.Application;

public class ClientProperties {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
