/*
 * Holds a VAST markup string behind a getter and setter.
 */
package com.dorvero.android.ads.vast;

public class VmaxVastAd {
    /**
     * Store vast content in this variable
     */
    private String vastMarkup;

    public void VmaxVastAD() {}

    public String getVastMarkup() {
        return vastMarkup;
    }

    public void setVastMarkup(final String vastMarkup) {
        this.vastMarkup = vastMarkup;
    }
}
