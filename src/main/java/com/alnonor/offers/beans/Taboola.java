/*
 * Holds one recommended item with seven String fields set in the constructor. Getters exist only
 * for the image URL, name, origin and hit URL. Description, type and branding can be reached only
 * through the package-private fields.
 */
package com.alnonor.offers.beans;

public class Taboola {
    String imageUrl;
    String description;
    String type;
    String name;
    String branding;
    String origin;
    String hitUrl;

    public Taboola(String imageUrl, String description, String type, String name, String branding, String origin, String hitUrl) {
        this.imageUrl = imageUrl;
        this.description = description;
        this.type = type;
        this.name = name;
        this.branding = branding;
        this.origin = origin;
        this.hitUrl = hitUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOrigin() {
        return origin;
    }

    public String getHitUrl() {
        return hitUrl;
    }
}
