/*
 * Holds one deal, with its sale and regular price, landing link, deal id, category, text and
 * image, or stands in for a Facebook native ad in the same list. All values, prices included, are
 * kept as String, and there are no setters.
 */
package com.alnonor.offers.beans;

import com.facebook.ads.NativeAd;

public class LittleDetails {
    /**
     * salePrice and price are separate strings; nothing here parses or compares them.
     */
    String salePrice;
    String landingURL;
    String dealId;
    String category;
    String title;
    String price;
    String description;
    String subtitle;
    String imageURL;
    String id;
    NativeAd nativeAd;
    boolean isFacebookNativeAd = false;

    /**
     * Sets the nine deal fields. After this constructor nativeAd and id are null and
     * isFacebookNativeAd is false, so a deal row always reads as non-ad.
     */
    public LittleDetails(String salePrice, String landingURL, String dealId, String category, String title, String price, String description, String subtitle, String imageURL) {
        this.salePrice = salePrice;
        this.landingURL = landingURL;
        this.dealId = dealId;
        this.category = category;
        this.title = title;
        this.price = price;
        this.description = description;
        this.subtitle = subtitle;
        this.imageURL = imageURL;
        this.isFacebookNativeAd = isFacebookNativeAd;
        this.nativeAd = nativeAd;
        this.id = id;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getLandingURL() {
        return landingURL;
    }

    public String getDealId() {
        return dealId;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * Ad constructor: every deal field stays null, so readers should check isFacebookNativeAd
     * before using the deal getters.
     */
    public LittleDetails(NativeAd nativeAd, boolean isFacebookNativeAd) {
        this.isFacebookNativeAd = isFacebookNativeAd;
        this.nativeAd = nativeAd;
    }

    public String getId() {
        return id;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
    }

}
