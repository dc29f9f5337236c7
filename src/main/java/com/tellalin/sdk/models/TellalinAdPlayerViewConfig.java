package com.tellalin.sdk.models;

/**
 * Look and behaviour an app may hand to AdManager.setAdPlayerViewConfig; none are read yet.
 */
public class TellalinAdPlayerViewConfig {
}
