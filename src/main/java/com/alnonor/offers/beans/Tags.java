/*
 * Wraps one tag name, which is null until setName is called.
 */
package com.alnonor.offers.beans;

public class Tags {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
