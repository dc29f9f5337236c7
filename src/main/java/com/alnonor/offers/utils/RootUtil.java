package com.alnonor.offers.utils;

import android.os.Build;

import java.io.File;

/**
 * Root detection. The result is sent as device_type with reward, recharge and PayTM requests so
 * that the server can refuse them on rooted devices.
 */
public class RootUtil {

    private static final String DEVICE_TYPE_ROOTED = "rooted";
    private static final String DEVICE_TYPE_NON_ROOTED = "non_rooted";

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public static String getDeviceType() {
        return isDeviceRooted() ? DEVICE_TYPE_ROOTED : DEVICE_TYPE_NON_ROOTED;
    }

    /**
     * Rooted when the build is signed with test keys or an su binary (or Superuser.apk) is
     * present on one of the usual paths.
     */
    static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
