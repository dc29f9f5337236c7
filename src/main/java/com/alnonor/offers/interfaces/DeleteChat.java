/*
 * Declares one no-argument callback, deleteChat, for implementers to supply.
 */
package com.alnonor.offers.interfaces;

public interface DeleteChat {
	void deleteChat();
}
