/*
 * Read-only holder for a discussion topic's id, image URL, name and count of unique users; the
 * count is an int while the other fields are strings.
 */
package com.alnonor.offers.beans;

public class DiscussionTopics {

	String id;
	String image_url;
	String topic_name;
	int unique_users;

	
	public DiscussionTopics(String id,String image_url,String topic_name,int unique_users) {
		this.id =id;
		this.image_url = image_url;		
		this.topic_name = topic_name;
		this.unique_users = unique_users;
		
	}

	public String getId() {
		return id;
	}
	
	public String getImage_url() {
		return image_url;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public int getUnique_users() {
		return unique_users;
	}
	
	

}
