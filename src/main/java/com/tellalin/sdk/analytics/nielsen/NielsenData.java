package com.tellalin.sdk.analytics.nielsen;

import java.io.Serializable;

/**
 * The values of a Nielsen view tag (see SendNielsenTagTask); all empty when the campaign has no
 * tag.
 */
public class NielsenData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url = "";
    private String clientId = "";
    private String campaign = "";
    private String creative = "";
    private String placement = "";
    private String asid = "";

    public NielsenData() {
    }

    public NielsenData(String url, String clientId, String campaign, String creative, String placement, String asid) {
        this.url = url;
        this.clientId = clientId;
        this.campaign = campaign;
        this.creative = creative;
        this.placement = placement;
        this.asid = asid;
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getCreative() {
        return creative;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAsid() {
        return asid;
    }
}
