// Stand-in for com.mobvista.msdk.out.Campaign (MobVista ad SDK, not served by any registry): the
// fields of one native ad. Ads are not rebuilt, so no campaign is ever loaded.
package com.mobvista.msdk.out;

public class Campaign {

    private String iconUrl, appName, appDesc, adCall;
    private double rating;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    public double getRating() {
        return rating;
    }
}
