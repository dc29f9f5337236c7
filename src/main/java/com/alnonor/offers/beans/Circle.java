/*
 * Immutable pairing of circleNaame and an int circleId, both set once by the constructor with no
 * setters.
 */
package com.alnonor.offers.beans;

public class Circle{
    String circleNaame;
    int circleId;

    public Circle(String circleNaame, int circleId) {
        this.circleNaame = circleNaame;
        this.circleId = circleId;
    }

    public String getCircleNaame() {
        return circleNaame;
    }

    public int getCircleId() {
        return circleId;
    }
}
