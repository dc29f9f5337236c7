/*
 * Declares five callbacks that pass follow flags, list positions, status strings or user ids, plus
 * a post-count update, between the screens that implement them.
 */
package com.alnonor.offers.interfaces;

public interface FollowUnfollowCountUpdate {
    void setFollowUnfollowStatusForLikePage(Boolean isFollow, int position);
    void refreshhandlerProfilePage(String followUnfollowStatus, String otherUserId);
    void updateFollowUnfollowCount(Boolean isFollowIncreased, Boolean isFollowUpdated);
    void updatePostCount();
    void updateFollowUnfollowStatus(Boolean isFollow);
}
