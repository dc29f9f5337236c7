/*
 * Declares four callbacks; only viewIncreased takes an argument, a category string.
 */
package com.alnonor.offers.interfaces;

public interface ICategoryChange {
	void refresh();
	void reloadCoupon();
	void reloadNews();
	void viewIncreased(String category);
}
