/*
 * Declares a scroll callback and one that takes a Boolean visibility flag.
 */
package com.alnonor.offers.interfaces;

public interface ScrollToTop {
	void scrollToTopMostItem();
    void hideShowFunNewFeedCountLayout(Boolean isVisible);
}
