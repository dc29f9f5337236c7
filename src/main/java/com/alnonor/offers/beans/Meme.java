/*
 * Holds one meme item with its title, content, like and dislike counts and GIF playback state, or
 * stands in for a Facebook native ad in the same list. The playing flag is the only field with a
 * setter, so it is the state expected to change as items start and stop playing.
 */
package com.alnonor.offers.beans;

import com.facebook.ads.NativeAd;

public class Meme {
    String id;
    String title;
    String content;
    String likes;
    String dislikes;
    boolean isGif;
    /**
     * Changed only through setGifPlaying, which does not look at isGif.
     */
    boolean isPlaying;
    NativeAd nativeAd;
    boolean isFacebookNativeAd = false;
    String nativeAdId;

    public String getLikes() {
        return likes;
    }

    public String getDislikes() {
        return dislikes;
    }

    public boolean isGif() {
        return isGif;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public Meme(String id, String title, String content, String likes, String dislikes, boolean isGif, boolean isPlaying) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.likes = likes;
        this.dislikes = dislikes;
        this.isGif = isGif;
        this.isPlaying = isPlaying;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Ad constructor: id, title, content, likes and dislikes stay null, and both GIF flags stay
     * false.
     */
    public Meme(NativeAd nativeAd, boolean isFacebookNativeAd) {
        this.isFacebookNativeAd = isFacebookNativeAd;
        this.nativeAd = nativeAd;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
    }

    public void setGifPlaying(boolean gifPlaying) {
        isPlaying = gifPlaying;
    }
}
