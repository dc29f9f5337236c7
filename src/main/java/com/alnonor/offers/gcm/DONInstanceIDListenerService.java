package com.alnonor.offers.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class DONInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "ShopperInstanceIDListenerService";

    /**
     * Called when the InstanceID token is refreshed; starts the registration service again.
     */
    @Override
    public void onTokenRefresh() {
        // A refreshed token must be registered again, so the registration service is restarted
        // each time.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
