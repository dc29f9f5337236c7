/*
 * Holds one joke's id, title and content, or stands in for a Facebook native ad in the same list.
 * Each constructor fills only its own group of fields, and there are no setters.
 */
package com.alnonor.offers.beans;

import com.facebook.ads.NativeAd;

public class JokesDetails {
    String id;
    String jokeId;
    String jokeTitle;
    String jokeContent;
    NativeAd nativeAd;
    boolean isFacebookNativeAd = false;

    public String getJokeId() {
        return jokeId;
    }

    public String getJokeTitle() {
        return jokeTitle;
    }

    public String getJokeContent() {
        return jokeContent;
    }

    public JokesDetails(String jokeId, String jokeTitle, String jokeContent) {
        this.jokeId = jokeId;
        this.jokeTitle = jokeTitle;
        this.jokeContent = jokeContent;
    }

    /**
     * Ad constructor: jokeId, jokeTitle and jokeContent stay null, so readers should test
     * isFacebookNativeAd before using them.
     */
    public JokesDetails(NativeAd nativeAd, boolean isFacebookNativeAd) {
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
