/*
 * Holds one live TV channel entry, or one of three other row kinds in the same list: a Facebook
 * native ad, a Mobvista campaign video ad, or a header. Four constructors each set a different
 * subset of fields, and readers tell the row kinds apart with the boolean flags, which all default
 * to false.
 */
package com.alnonor.offers.beans;

import com.facebook.ads.NativeAd;
import com.mobvista.msdk.out.Campaign;

public class LiveTVContent {
    String contentId;
    String contentName;
    String contentUrl;
    String imageUrl;
    String priority;
    String status;
    NativeAd nativeAd;
    Campaign mvNativeVideoAd;
    boolean isFacebookNativeAd = false;
    boolean isMVNativeVideoAd = false;
    boolean isHeader = false;

    public LiveTVContent(NativeAd nativeAd, boolean isFacebookNativeAd) {
        this.nativeAd = nativeAd;
        this.isFacebookNativeAd = isFacebookNativeAd;
    }

    /**
     * Overloads the NativeAd constructor by parameter type. Passing a Campaign selects this one,
     * sets isMVNativeVideoAd and leaves isFacebookNativeAd false. A bare null first argument is
     * ambiguous between the two and does not compile.
     */
    public LiveTVContent(Campaign nativeAd, boolean isMVNativeVideoAd) {
        this.mvNativeVideoAd = nativeAd;
        this.isMVNativeVideoAd = isMVNativeVideoAd;
    }

    /**
     * The content constructor also takes isFacebookNativeAd, so a content row can carry the ad
     * flag. Priority and status are kept as String, and both ad objects stay null.
     */
    public LiveTVContent(String contentId, String contentName, String contentUrl, String imageUrl, String priority, String status, boolean isFacebookNativeAd) {
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
        this.priority = priority;
        this.status = status;
        this.isFacebookNativeAd = isFacebookNativeAd;
    }

    /**
     * Header row: only isHeader and the Facebook ad flag are set; every content field and both ad
     * objects stay null.
     */
    public LiveTVContent(boolean isHeader, boolean isFacebookNativeAd) {
        this.isHeader = isHeader;
        this.isFacebookNativeAd = isFacebookNativeAd;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPriority() {
        return priority;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isMVNativeVideoAd() {
        return isMVNativeVideoAd;
    }

    public Campaign getMvNativeVideoAd() {
        return mvNativeVideoAd;
    }
}
