/*
 * Callbacks that a partner adapter fires back to mediation; the controller reports failures
 * through onAdFailed with codes such as "1001" and "1010".
 */
package com.dorvero.android.ads.mediation.partners;

import android.view.View;

public interface VmaxCustomAdListener {
	
	public void onAdLoaded(View view);

	public void onAdFailed(String errorId, String errorMessage);

	public void onAdMediaStart();

	public void onVideoAdEnd(boolean adComplete);

	public void onAdClicked();

	public void onAdDismissed();

	public void onAdLoaded();

	public void onAdExpand();

	public void onAdCollapsed();
	
	public void onAdShown();
	
	public void logMediationImpression();	
	
}
