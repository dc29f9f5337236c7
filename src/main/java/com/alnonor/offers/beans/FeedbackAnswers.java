/*
 * Pairs a name with an id; the constructor's id argument is stored as topId.
 */
package com.alnonor.offers.beans;

public class FeedbackAnswers {

	String name;
	String topId;

	public FeedbackAnswers(String name, String id) {
		this.name = name;
		this.topId = id;
	}

	public String getName() {
		return name;
	}

	public String getTopId() {
		return topId;
	}
}
