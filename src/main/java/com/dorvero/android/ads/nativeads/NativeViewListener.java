/*
 * Callback for reporting whether a native ad view attached, with a reason on failure.
 */
package com.dorvero.android.ads.nativeads;

import android.view.ViewGroup;

public interface NativeViewListener {
	public void onAttachSuccess(ViewGroup view);
	public void onAttachFailed(String reason);
}
