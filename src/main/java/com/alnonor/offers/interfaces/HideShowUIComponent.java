/*
 * Declares six no-result callbacks, one taking a Boolean visibility flag, for implementers to
 * supply.
 */
package com.alnonor.offers.interfaces;

public interface  HideShowUIComponent {
	void hideShowUgcFabButton(Boolean isShow);
	void initiateHashTagUpload();
	void showHashTagOption();
	void hideShowFunFeedFilterLayout();
	void hideFunFeedFilterLayout();
	void shiftTimer();
}
