package com.alnonor.offers;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

/**
 * The host's part (Robolectric runs this in place of DONApplication): the device has an Android id,
 * and its advertising-id service cannot be bound, as on a device without it.
 */
public class TestDONApplication extends DONApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0d1e3a4b67");
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // each test starts the app's process anew: the languages that a registration or skip left due are not
        isLanguageDialogShow = false;
        super.onCreate();
    }
}
