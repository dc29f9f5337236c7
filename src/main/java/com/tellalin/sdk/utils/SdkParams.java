package com.tellalin.sdk.utils;

import android.content.Context;

import com.tellalin.TellalinAds;
import com.tellalin.app.pokktsdk.util.HashUtils;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.sdk.AdManager;

/**
 * The parameters every request carries, each starting with "&".
 */
public final class SdkParams {

    private SdkParams() {
    }

    private static void append(StringBuilder params, String key, String value, boolean encode) {
        if (encode)
            NetworkUtils.appendEncodedParam(params, key, value);
        else
            NetworkUtils.appendParam(params, key, value);
    }

    private static String deviceParams(Context context, boolean encode) {
        StringBuilder params = new StringBuilder("&os=android");
        append(params, "&os_version=", DeviceInfo.getOsVersion(), encode);
        append(params, "&ad_id=", TellalinStorage.getStore(context).getAdId(), encode);
        append(params, "&sdk_version=", TellalinAds.getSDKVersion(), encode);
        return params.toString();
    }

    /**
     * The app id and the device.
     */
    public static String buildParams(Context context, String appId) {
        return "&appId=" + appId + deviceParams(context, false);
    }

    /**
     * The os id, a timestamp, the token md5(os id + timestamp + security key) that proves the app
     * knows its key, and the device. encode URL-encodes the values.
     */
    public static String buildSecuredParams(Context context, String securityKey, boolean encode) {
        String osId = DeviceInfo.getOsId(context);
        String timestamp = Long.toString(DeviceInfo.getTimestamp());
        StringBuilder params = new StringBuilder();
        append(params, "&os_id=", osId, encode);
        append(params, "&timestamp=", timestamp, encode);
        append(params, "&token=", HashUtils.md5(osId + timestamp + securityKey), encode);
        return params + deviceParams(context, encode);
    }

    /**
     * The secured params and the app's third-party user id.
     */
    public static String getParams(Context context, String securityKey, boolean encode) {
        StringBuilder params = new StringBuilder(buildSecuredParams(context, securityKey, encode));
        append(params, "&third_party_user_id=", AdManager.getInstance().getThirdPartyUserId(), encode);
        return params.toString();
    }
}
