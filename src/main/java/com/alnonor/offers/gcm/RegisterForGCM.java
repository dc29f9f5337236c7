package com.alnonor.offers.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class RegisterForGCM {
    Context mContext;
    /**
     * The request code passed to the Play Services error dialog. The result comes back to the
     * activity's onActivityResult with this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public RegisterForGCM(Context mContext) {
        this.mContext = mContext;
    }

    public void sendRegistrationRequest() {

        // Registration starts only when Play Services is available. Otherwise nothing is started.
        if (checkPlayServices()) {
            Intent intent = new Intent(mContext, RegistrationIntentService.class);
            mContext.startService(intent);
        }

    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            // mContext must be an Activity here. Any other Context throws ClassCastException, but
            // only when Play Services is unavailable.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && !((Activity) mContext).isFinishing()) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) mContext, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
