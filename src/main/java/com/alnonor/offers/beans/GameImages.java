/*
 * Holds one image tile with its own image URL and a cover image URL, plus an open flag. The flag
 * is the only field that can change after construction, through setOpen.
 */
package com.alnonor.offers.beans;

public class GameImages {
    String imageId;
    String imageUrl;
    String coverImageUrl;
    boolean isOpen = false;

    public GameImages(String imageId, String imageUrl, String coverImageUrl, boolean isOpen) {
        this.imageId = imageId;
        this.imageUrl = imageUrl;
        this.coverImageUrl = coverImageUrl;
        this.isOpen = isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
