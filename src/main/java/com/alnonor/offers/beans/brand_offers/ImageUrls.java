package com.alnonor.offers.beans.brand_offers;

/**
 * One product image: its resolution type (e.g. "200x200" or "imageLink") and url.
 */
public class ImageUrls {

    private String resolutionType;

    private String url;

    public ImageUrls(String resolutionType, String url) {
        this.resolutionType = resolutionType;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
