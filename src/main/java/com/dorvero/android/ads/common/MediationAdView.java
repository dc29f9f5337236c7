package com.dorvero.android.ads.common;

/**
 * Marks an ad spot whose ad comes from a mediation partner rather than from the ad server.
 */
public class MediationAdView {
}
