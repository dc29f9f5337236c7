/*
 * One feedback question with name, id and parent topId; isAnswer returns the raw string given to
 * the constructor rather than a boolean.
 */
package com.alnonor.offers.beans;

public class FeedbackQuestions {

	String name;
	String id;
	String topId;
	String isAnswer;
	
	public FeedbackQuestions(String name, String id, String topId,String isAnswer) {
		this.name=name;
		this.id=id;
		this.topId=topId;
		this.isAnswer=isAnswer;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getTopId() {
		return topId;
	}
	public String isAnswer() {
		return isAnswer;
	}
	
}
