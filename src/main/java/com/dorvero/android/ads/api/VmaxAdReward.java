package com.dorvero.android.ads.api;

/**
 * A reward configured for the app's rewarded ad spots; while any exists, ads need the account key.
 */
public class VmaxAdReward {
}
