/*
 * Wraps one tracking URL string, set through the constructor or the public field.
 */
package com.dorvero.android.ads.common.model;

public class TrackingUrl {

    public String url;

    public TrackingUrl(String url) {
        this.url = url;
    }

}
