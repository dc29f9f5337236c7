/*
 * Holds a user profile summary together with that user's list of FunnyContent items, or stands in
 * for a Facebook native ad. The profile constructor sets every profile field and the list; the ad
 * constructor sets only the ad and its flag. There are no setters, so each instance is filled once
 * at construction.
 */
package com.alnonor.offers.beans;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FunnyContentUser {
    String timestamp;
    String mood_status;
    String userHandleName;
    String uploadedPostsCount;
    String userHandleImageURL;
    String ugc_flag_status;
    String FollowingCount;
    String FollowersCount;
    /**
     * Starts as an empty list, which only the ad constructor keeps; the profile constructor
     * replaces it with the caller's list, stored by reference without a null check.
     */
    List<FunnyContent> FunnyContentList = new ArrayList<>();
    NativeAd nativeAd;
    boolean isFacebookNativeAd = false;
    String nativeAdId;

    public FunnyContentUser(NativeAd nativeAd, boolean isFacebookNativeAd) {
        this.isFacebookNativeAd = isFacebookNativeAd;
        this.nativeAd = nativeAd;
    }

    /**
     * Counts arrive as String. FollowingCount and FollowersCount are assigned without this.
     * because their capitalized names differ from the lower-case parameters.
     */
    public FunnyContentUser(String timestamp, String mood_status, String userHandleName, String uploadedPostsCount, String userHandleImageURL, String ugc_flag_status, String followingCount, String followersCount, List<FunnyContent> funnyContentList) {
        this.timestamp = timestamp;
        this.mood_status = mood_status;
        this.userHandleName = userHandleName;
        this.uploadedPostsCount = uploadedPostsCount;
        this.userHandleImageURL = userHandleImageURL;
        this.ugc_flag_status = ugc_flag_status;
        FollowingCount = followingCount;
        FollowersCount = followersCount;
        FunnyContentList = funnyContentList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMood_status() {
        return mood_status;
    }

    public String getUserHandleName() {
        return userHandleName;
    }

    public String getUploadedPostsCount() {
        return uploadedPostsCount;
    }

    public String getUserHandleImageURL() {
        return userHandleImageURL;
    }

    public String getUgc_flag_status() {
        return ugc_flag_status;
    }

    public String getFollowingCount() {
        return FollowingCount;
    }

    public String getFollowersCount() {
        return FollowersCount;
    }

    public List<FunnyContent> getFunnyContentList() {
        return FunnyContentList;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isFacebookNativeAd() {
        return isFacebookNativeAd;
    }

}
