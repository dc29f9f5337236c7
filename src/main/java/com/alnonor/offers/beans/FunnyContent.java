/*
 * Holds one content item with its author's details and counters, or stands in for a Facebook
 * native ad in the same list. Three constructors fill different subsets. The full one sets the
 * post, author and counter fields. A six-argument one sets only the author profile and follow
 * state. The ad one sets only the ad and its flag, leaving every post field null or zero. Setters
 * exist only for the counters and the like and follow flags, so those are the fields expected to
 * change after creation.
 */
package com.alnonor.offers.beans;

import com.facebook.ads.NativeAd;

public class FunnyContent {
    /**
     * Comment and share counts are int, but like, view and follower counts are held as String, so
     * callers must parse those before doing arithmetic.
     */
    int comment_count;
    String userHandleImageURL;
    String like_count;
    String totalNoOfFollowers;
    String title;
    String mood_status;
    String tags;
    int share_count;
    String catId;
    String userHandleName;
    String content_type;
    String userHandler_uid;
    String id;
    String time;
    String content_data;
    String time_difference;
    boolean isGif;

    public String getThumbnail() {
        return thumbnail;
    }

    String thumbnail;
    boolean isLiked;
    boolean isBeingFollowed;
    String view_count;
    NativeAd nativeAd;
    /**
     * Defaults to false, so items built through either non-ad constructor read as regular content;
     * only the NativeAd constructor can set it true.
     */
    boolean isFacebookNativeAd = false;
    String nativeAdId;

    /**
     * Arguments mostly follow field declaration order, but thumbnail is passed last, after
     * view_count, even though its field is declared before isLiked. After this constructor
     * nativeAd is null and isFacebookNativeAd is false.
     */
    public FunnyContent(int comment_count, String userHandleImageURL, String like_count, String totalNoOfFollowers, String title, String mood_status, String tags, int share_count, String catId, String userHandleName, String content_type, String userHandler_uid, String id, String time, String content_data, String time_difference, boolean isGif, boolean isLiked, boolean isBeingFollowed, String view_count, String thumbnail) {
        this.comment_count = comment_count;
        this.userHandleImageURL = userHandleImageURL;
        this.like_count = like_count;
        this.totalNoOfFollowers = totalNoOfFollowers;
        this.title = title;
        this.mood_status = mood_status;
        this.tags = tags;
        this.share_count = share_count;
        this.catId = catId;
        this.userHandleName = userHandleName;
        this.content_type = content_type;
        this.userHandler_uid = userHandler_uid;
        this.id = id;
        this.time = time;
        this.content_data = content_data;
        this.time_difference = time_difference;
        this.isGif = isGif;
        this.isLiked = isLiked;
        this.isBeingFollowed = isBeingFollowed;
        this.view_count = view_count;
        this.thumbnail = thumbnail;
    }

    /**
     * Builds an author-only entry: post fields such as id, title, content_data and thumbnail stay
     * null, and comment_count and share_count stay 0, so their getters return defaults.
     */
    public FunnyContent(String userHandleImageURL, String totalNoOfFollowers, String mood_status, String userHandleName, String userHandler_uid, boolean isBeingFollowed) {
        this.userHandleImageURL = userHandleImageURL;
        this.totalNoOfFollowers = totalNoOfFollowers;
        this.mood_status = mood_status;
        this.userHandleName = userHandleName;
        this.userHandler_uid = userHandler_uid;
        this.isBeingFollowed = isBeingFollowed;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    /**
     * The liked flag and like_count are separate fields; setting one leaves the other unchanged,
     * so a caller toggling a like must update both.
     */
    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setBeingFollowed(boolean beingFollowed) {
        isBeingFollowed = beingFollowed;
    }

    public String getUserHandleImageURL() {
        return userHandleImageURL;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getTotalNoOfFollowers() {
        return totalNoOfFollowers;
    }

    public void setTotalNoOfFollowers(String totalNoOfFollowers) {
        this.totalNoOfFollowers = totalNoOfFollowers;
    }

    public String getTitle() {
        return title;
    }

    public String getMood_status() {
        return mood_status;
    }

    public String getTags() {
        return tags;
    }

    public int getShare_count() {
        return share_count;
    }

    public String getCatId() {
        return catId;
    }

    public String getUserHandleName() {
        return userHandleName;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getUserHandler_uid() {
        return userHandler_uid;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getContent_data() {
        return content_data;
    }

    public boolean isGif() {
        return isGif;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isBeingFollowed() {
        return isBeingFollowed;
    }

    public String getView_count() {
        return view_count;
    }

    /**
     * Ad placeholder: every content and author field keeps its default, so a reader of a mixed
     * list should check isFacebookNativeAd before using the post getters.
     */
    public FunnyContent(NativeAd nativeAd, boolean isFacebookNativeAd) {
        this.isFacebookNativeAd = isFacebookNativeAd;
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
    }

    public String getTime_difference() {
        return time_difference;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }
}
