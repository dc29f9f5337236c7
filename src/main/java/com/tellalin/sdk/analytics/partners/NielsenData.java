package com.tellalin.sdk.analytics.partners;

/**
 * The Nielsen tag a campaign carries; it is sent as it is by SendNielsenTagTask.
 */
public class NielsenData extends com.tellalin.sdk.analytics.nielsen.NielsenData {

    private static final long serialVersionUID = 1L;

    public NielsenData() {
    }

    public NielsenData(String url, String clientId, String campaign, String creative, String placement, String asid) {
        super(url, clientId, campaign, creative, placement, asid);
    }
}
