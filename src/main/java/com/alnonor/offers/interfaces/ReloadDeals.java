/*
 * Declares two no-argument, no-result callbacks, RefreshDeals and RefreshDealsByEnableLocation.
 */
package com.alnonor.offers.interfaces;

public interface ReloadDeals {
    void RefreshDeals();
    void RefreshDealsByEnableLocation();
}
