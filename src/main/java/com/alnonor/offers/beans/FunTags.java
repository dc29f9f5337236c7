/*
 * Holds one tag name, set and read through a plain mutable property.
 */
package com.alnonor.offers.beans;

public class FunTags {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
