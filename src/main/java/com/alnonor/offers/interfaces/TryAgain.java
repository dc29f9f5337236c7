/*
 * Declares three callbacks, the last taking a boolean reload flag.
 */
package com.alnonor.offers.interfaces;

public interface TryAgain {
	void notifyInternetConnected();
	void newsLanguageChanged();
	void setNeedToReload(boolean need);
}
