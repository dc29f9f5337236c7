package com.tellalin.sdk.analytics;

/**
 * Analytics properties an app may hand to AdManager.setAnalyticsDetails; none are read yet.
 */
public class AnalyticsDetails {
}
