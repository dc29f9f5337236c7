package com.alnonor.offers.beans;

/**
 * One carousel item: a name and an image url.
 */
public class SingleItemModel {

    String name, url;

    public SingleItemModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
