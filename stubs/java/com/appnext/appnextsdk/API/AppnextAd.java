// Stand-in for com.appnext.appnextsdk.API.AppnextAd (AppNext ad SDK, not served by any registry):
// the fields of one app ad. Ads are not rebuilt, so no ad is ever loaded.
package com.appnext.appnextsdk.API;

import java.io.Serializable;

public class AppnextAd implements Serializable {

    private String county, revenueRate, adTitle, imageURL, storeRating, adPackage;

    public String getCounty() {
        return county;
    }

    public String getRevenueRate() {
        return revenueRate;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getStoreRating() {
        return storeRating;
    }

    public String getAdPackage() {
        return adPackage;
    }
}
