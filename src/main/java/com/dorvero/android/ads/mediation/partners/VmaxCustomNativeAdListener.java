/*
 * Native-ad listener: loaded objects arrive as an array, and failures as an id and a message.
 */
package com.dorvero.android.ads.mediation.partners;

public interface VmaxCustomNativeAdListener {
	public void onAdLoaded(Object[] objList);
	
	public void onAdFailed(String errorId, String errorMessage);
}
