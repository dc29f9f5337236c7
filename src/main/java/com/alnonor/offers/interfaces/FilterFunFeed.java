/*
 * Declares one callback, filterFunFeed, that receives a filter type string.
 */
package com.alnonor.offers.interfaces;

public interface FilterFunFeed {
    void filterFunFeed(String filterType);
}
