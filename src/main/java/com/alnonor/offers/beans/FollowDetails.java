/*
 * Describes a user handle that can be followed: its name, image, id and follower count as a
 * string, plus a follow flag and count that can be changed after construction.
 */
package com.alnonor.offers.beans;

public class FollowDetails {

	String userHandleName;
	String totalNoOfFollowers;
	String userHandleImageURL;
	String userHandler_uid;
	boolean isBeingFollowed;

	public FollowDetails(String userHandleName, String totalNoOfFollowers, String userHandleImageURL, String userHandler_uid) {
		this.userHandleName = userHandleName;
		this.totalNoOfFollowers = totalNoOfFollowers;
		this.userHandleImageURL = userHandleImageURL;
		// isBeingFollowed keeps its default false with this constructor.
		this.userHandler_uid = userHandler_uid;

	}

	public FollowDetails(String userHandleName, String totalNoOfFollowers, String userHandleImageURL, String userHandler_uid,boolean isBeingFollowed) {
		this.userHandleName = userHandleName;
		this.totalNoOfFollowers = totalNoOfFollowers;
		this.userHandleImageURL = userHandleImageURL;
		this.userHandler_uid = userHandler_uid;
		this.isBeingFollowed = isBeingFollowed;

	}

	/**
	 * Changing the flag does not touch totalNoOfFollowers; the count is updated separately through
	 * setTotalNoOfFollowers.
	 */
	public void setBeingFollowed(boolean isBeingFollowed) {
		this.isBeingFollowed = isBeingFollowed;
	}

	public String getUserHandleName() {
		return userHandleName;
	}

	public String getTotalNoOfFollowers() {
		return totalNoOfFollowers;
	}

	public String getUserHandleImageURL() {
		return userHandleImageURL;
	}

	public String getUserHandler_uid() {
		return userHandler_uid;
	}

	public boolean isBeingFollowed() {
		return isBeingFollowed;
	}
	
	public void setTotalNoOfFollowers(String totalNoOfFollowers) {
		this.totalNoOfFollowers = totalNoOfFollowers;
	}

}
