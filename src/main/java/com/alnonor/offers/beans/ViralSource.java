/*
 * Holds one entry with two strings, source and sourceShow, and an image URL, all fixed at
 * construction.
 */
package com.alnonor.offers.beans;

public class ViralSource {

    String source;
    String sourceShow;
    String imageUrl;

    public ViralSource(String source, String sourceShow,String imageUrl) {
        this.source = source;
        this.sourceShow = sourceShow;
        this.imageUrl=imageUrl;
    }

    public String getSource() {
        return source;
    }

    public String getSourceShow() {
        return sourceShow;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
