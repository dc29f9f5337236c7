/*
 * Category record with id, title and image URL, plus an optional categoryLanguage and a mutable
 * selection flag that starts false.
 */
package com.alnonor.offers.beans;

public class Category {

    String categoryId, title,imageUrl,categoryLanguage ;
    boolean isSelected=false;

    /**
     * Leaves categoryLanguage null; use the four-argument form when a language is known.
     */
    public Category(String categoryId, String title, String imageUrl) {
        this.categoryId = categoryId;
        this.title = title;
        this.imageUrl=imageUrl;
    }

    public Category(String categoryId, String title, String imageUrl, String categoryLanguage) {
        this.categoryId = categoryId;
        this.title = title;
        this.imageUrl=imageUrl;
        this.categoryLanguage=categoryLanguage;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryLanguage() {
        return categoryLanguage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only mutable state; ids and texts are fixed after construction.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
