/*
 * Holds one spam type as an id, an image and a name, all Strings set once in the constructor and
 * read through getters.
 */
package com.alnonor.offers.beans;

public class SpamTypes {
    String spamTypeId;
    String image;
     String spamType;

    public SpamTypes(String spamTypeId, String image, String spamType) {
        this.spamTypeId = spamTypeId;
        this.image = image;
        this.spamType = spamType;
    }

    public String getSpamTypeId() {
        return spamTypeId;
    }

    public String getImage() {
        return image;
    }

    public String getSpamType() {
        return spamType;
    }
}
