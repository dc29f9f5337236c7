/*
 * Describes one selectable row: an int image value, a description, an optional bonus-money text
 * and a view type. A checked flag is changed only through setIsChecked.
 */
package com.alnonor.offers.beans;

public class SelectCategoryDetails {

    /**
     * Starts false on every new instance.
     */
    boolean isChecked = false;

    int appImage;
    String selectedCategories;
    private String appDesc,appBonusMoney;
    int viewType;

    /**
     * Leaves appBonusMoney null and viewType 0.
     */
    public SelectCategoryDetails(int appImage, String appDesc) {
        this.appImage = appImage;
        this.appDesc=appDesc;
    }

    /**
     * Leaves viewType 0, so getViewType returns the same value as for the two-argument form.
     */
    public SelectCategoryDetails(int appImage, String appDesc, String appBonusMoney) {
        this.appImage = appImage;
        this.appDesc=appDesc;
        this.appBonusMoney=appBonusMoney;
    }

    public SelectCategoryDetails(int appImage, String appDesc, String appBonusMoney, int viewType) {
        this.appImage = appImage;
        this.appDesc=appDesc;
        this.appBonusMoney=appBonusMoney;
        this.viewType=viewType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getViewType() {
        return viewType;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppBonusMoney() {
        return appBonusMoney;
    }

    public int getAppImage() {
        return appImage;
    }
}
