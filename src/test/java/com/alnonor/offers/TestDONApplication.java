package com.alnonor.offers;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.alnonor.offers.adapters.AppsRecyclerGridViewAdapter;

/**
 * The host's part (Robolectric runs this in place of DONApplication): the device has an Android id,
 * and its advertising-id service cannot be bound, as on a device without it.
 */
public class TestDONApplication extends DONApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0d1e3a4b67");
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Each test starts the app's process anew, without the flags an earlier test's screens left in
        // statics: the languages due after a registration or skip, a contest's or an incent offer's
        // app, a viral story source's page.
        isLanguageDialogShow = false;
        isIncentApp = false;
        isAppForContest = false;
        isViralStoriesHit = false;
        AppsRecyclerGridViewAdapter.isDownloadAppForContest = false;
        super.onCreate();
    }

    /** Robolectric ends each test with this: the screens that the test left open close. */
    @Override
    public void onTerminate() {
        Host.closeAll();
        super.onTerminate();
    }
}
