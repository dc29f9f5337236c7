/*
 * Abstract contract for a mediation partner ad: loadAd takes a context, a listener and two maps,
 * plus showAd and onInvalidate.
 */
package com.dorvero.android.ads.mediation.partners;

import android.content.Context;

import java.util.Map;

public abstract class VmaxCustomAd {

	public abstract void loadAd(Context context, VmaxCustomAdListener adListener, Map<String,Object> reflectionObjectMap,Map<String,Object> viewObjMap);
	public abstract void showAd();
	public abstract void onInvalidate();
}
