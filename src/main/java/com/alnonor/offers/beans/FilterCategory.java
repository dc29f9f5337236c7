/*
 * A filter category whose selected state is kept as text, "true" or "false", and which can travel
 * in a Parcel.
 */
package com.alnonor.offers.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterCategory implements Parcelable{
	
	String catId;
	String catName;
	String isCatSelected="false";
	
	public FilterCategory(String catId, String catName, String isCatSelected){
		this.catId =catId;
		this.catName = catName;
		this.isCatSelected = isCatSelected;
	}
	
	/**
	 * Reads id, name and selected text in the order writeToParcel writes them.
	 */
	public FilterCategory(Parcel in) {
		catId = in.readString();
		catName = in.readString();
		isCatSelected = in.readString();
	}

	public String getCategoryId() {
		return this.catId;
	}
		
	public String getCatName() {
		return this.catName;
	}

	public boolean isCatSelected() {
		Boolean selected = false;
		// Case-insensitive, so "TRUE" counts as selected and any other text as not; a null value
		// throws NullPointerException here.
		if(isCatSelected.equalsIgnoreCase("true")) selected = true;
		return selected;
	}

	public void setCatSelected(boolean isCatSelected) {
		// Concatenation turns the flag into "true" or "false".
		this.isCatSelected = ""+isCatSelected;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(catId);
		dest.writeString(catName);
		// String.valueOf on a null string writes the text "null", which isCatSelected later reads
		// as false.
		dest.writeString(String.valueOf(isCatSelected));
	
		
		
	}
	
	public static final Parcelable.Creator<FilterCategory> CREATOR = new Parcelable.Creator<FilterCategory>() {
		public FilterCategory createFromParcel(Parcel in) {
			return new FilterCategory(in);
		}

		public FilterCategory[] newArray(int size) {
			return new FilterCategory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}


}
