/*
 * Holds a lazily created shared instance that owns one map of string keys to ad views, which
 * callers set and read as a whole.
 */
package com.dorvero.android.ads.common.cache;

import com.dorvero.android.ads.api.VastAdView;

import java.util.HashMap;

/**
 * 
 *This holds the cache of ads
 */
public class AdCache {
	
	private HashMap<String,VastAdView> ads;
	
	private static AdCache instance;
	
	private AdCache(){
		
	}
	
	public static synchronized AdCache getInstance(){
		if(instance==null){
			instance=new AdCache();
		}
		return instance;	
			
	}

	public void setAds(HashMap<String,VastAdView> ads){
		this.ads=ads;
	}

	public HashMap<String,VastAdView> getAds(){
		return this.ads;
	}
	
	public static void release(){
		if(instance!=null){
			// Clearing empties the map for anyone still holding it from getAds, not just for this
			// cache.
			if(instance.ads!=null){
				instance.ads.clear();
			}
			instance=null;
		}
		
	}

}
