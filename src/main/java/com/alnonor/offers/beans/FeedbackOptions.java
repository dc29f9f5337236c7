/*
 * One feedback option with name, id and logo URL; isAnswer returns the stored string as is, not a
 * boolean, so callers compare its text.
 */
package com.alnonor.offers.beans;

public class FeedbackOptions {

	String name;
	String id;
	String logo_url;
	String isAnswer;
	
	public FeedbackOptions(String name, String id, String logo_url,String isAnswer) {
		this.name=name;
		this.id=id;
		this.logo_url=logo_url;
		this.isAnswer=isAnswer;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getLogo_url() {
		return logo_url;
	}
	
	public String isAnswer() {
		return isAnswer;
	}
	
}
