package com.alnonor.offers.gcm;

/**
 * Class : QuickstartPreferences
 * Purpose : This stores the constant value or keys
 */

public class QuickstartPreferences {

    /**
     * These are shared key names. Users should refer to these constants rather than repeat the
     * strings.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
