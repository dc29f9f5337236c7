/*
 * Carries the user's filter choice in one of two shapes: a single brand and category name with
 * their selected flags, or the full lists of categories and brands.
 */
package com.alnonor.offers.beans;

import java.util.ArrayList;

public class FilterDetails {
	
	String brandNaame = "";
	String catName = "";
	boolean isCatSelected = false;
	boolean isBrandSelected = false;
	public ArrayList<FilterCategory> mFilterCatList;
	public ArrayList<Brand> mFilterBrandList;

	public FilterDetails(String brandNaame, String catName, boolean isCatSelected, boolean isBrandSelected){
		this.brandNaame = brandNaame;
		this.catName = catName;
		this.isCatSelected = isCatSelected;
		// Both lists stay null with this constructor.
		this.isBrandSelected = isBrandSelected;
	}
	
	public FilterDetails(ArrayList<FilterCategory> mFilterCatList, ArrayList<Brand> mFilterBrandList){
		this.mFilterCatList = mFilterCatList;
		// The names keep their "" defaults and both flags stay false with this constructor.
		this.mFilterBrandList = mFilterBrandList;
	}
		
	public String getBrandNaame() {
		return brandNaame;
	}

	public void setBrandNaame(String brandNaame) {
		this.brandNaame = brandNaame;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public boolean isCatSelected() {
		return isCatSelected;
	}

	public void setCatSelected(boolean isCatSelected) {
		this.isCatSelected = isCatSelected;
	}

	public boolean isBrandSelected() {
		return isBrandSelected;
	}

	public void setBrandSelected(boolean isBrandSelected) {
		this.isBrandSelected = isBrandSelected;
	}

	public ArrayList<FilterCategory> getmFilterCatList() {
		// Returns the same list object as the public field, so changes through either are shared;
		// the list is null when the name-based constructor was used.
		return mFilterCatList;
	}

	public ArrayList<Brand> getmFilterBrandList() {
		return mFilterBrandList;
	}
	

}
