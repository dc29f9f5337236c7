/*
 * Declares five callbacks, three of which take boolean flags describing the triggering action.
 */
package com.alnonor.offers.interfaces;

public interface ImageInterface {
	void setting(boolean isSelfPost);
	void like(boolean isLike);
	void likeCountClick();
	void comment();
	void share(boolean isClickedFormImage,boolean isFunFeed);
}
