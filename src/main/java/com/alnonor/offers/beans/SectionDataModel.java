package com.alnonor.offers.beans;

import java.util.ArrayList;

/**
 * One titled section of the carousel and its items.
 */
public class SectionDataModel {

    String headerTitle;
    ArrayList<SingleItemModel> allItemsInSection;

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<SingleItemModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SingleItemModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
