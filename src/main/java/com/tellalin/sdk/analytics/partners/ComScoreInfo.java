package com.tellalin.sdk.analytics.partners;

import java.io.Serializable;

/**
 * comScore measurement data of a campaign; campaigns carry it, nothing reads it yet.
 */
public class ComScoreInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
