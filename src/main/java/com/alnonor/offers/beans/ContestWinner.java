/*
 * One contest winner's user id, winnings, name, image and mobile number, all kept as strings set
 * once in the constructor and read through getters, with no setters.
 */
package com.alnonor.offers.beans;

public class ContestWinner {

	String uid;
	String wining_amount;
	String name;
	String image;
	String mobile;
	
	public ContestWinner(String uid, String wining_amount, String name, String image, String mobile) {
		this.uid=uid;
		this.wining_amount=wining_amount;
		this.name=name;
		this.image=image;
		this.mobile=mobile;
	}

	public String getUid() {
		return uid;
	}

	public String getWining_amount() {
		return wining_amount;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getMobile() {
		return mobile;
	}
}
