/*
 * Holds one entry of a brand offers list, which is either a product offer or a Facebook native ad
 * wrapped so it can sit in the same list. A product offer has a title, description, content id,
 * image links, link, availability and two prices, all kept as strings. The isFacebookNativeAd flag
 * tells the two kinds apart. Each constructor fills only the fields of its own kind and leaves the
 * rest at their defaults.
 */
package com.alnonor.offers.beans.brand_offers;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class MainPojo {

    private String title;

    private String description;

    private String contentId;

    /**
     * Starts as an empty list, so an ad entry returns an empty list rather than null. The offer
     * constructor replaces it with whatever list it is given.
     */
    private List<ImageUrls> imageUrls = new ArrayList<>();

    private String url;

    private String availability;
    private String maximumRetailPrice;
    private String sellingPrice;

    /**
     * False for every offer entry. Only the ad constructor or setFacebookNativeAd turns it on, and
     * getNativeAd returns a value only for entries where it is true.
     */
    boolean isFacebookNativeAd = false;
    NativeAd nativeAd;

    public void setFacebookNativeAd(boolean facebookNativeAd) {
        isFacebookNativeAd = facebookNativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public MainPojo(NativeAd nativeAd, boolean isFacebookNativeAd) {
        this.isFacebookNativeAd = isFacebookNativeAd;
        this.nativeAd = nativeAd;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Builds an offer entry and leaves nativeAd null. The maximumRetailPRise parameter is stored
     * as maximumRetailPrice.
     */
    public MainPojo(String contentId, String title, String description, List<ImageUrls> imageUrls, String url, String availability, String maximumRetailPRise, String sellingPrice) {
        this.contentId = contentId;
        this.title = title;
        this.description = description;
        this.imageUrls = imageUrls;
        this.url = url;
        this.availability = availability;
        this.maximumRetailPrice = maximumRetailPRise;
        this.sellingPrice = sellingPrice;

    }

    public String getMaximumRetailPrice() {
        return maximumRetailPrice;
    }

    public void setMaximumRetailPrice(String maximumRetailPrice) {
        this.maximumRetailPrice = maximumRetailPrice;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ImageUrls> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<ImageUrls> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The text leaves out the content id and both prices.
        return "ClassPojo [title = " + title + ", description = " + description + ", imageUrls = " + imageUrls + ", url = " + url + ", availability = " + availability + "]";
    }
}
