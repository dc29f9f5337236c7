/*
 * Loads an ad network adapter by class name and forwards ad lifecycle calls to it through
 * reflection. loadAd parses the mediation JSON into adapter parameters and impression URLs,
 * instantiates the named class (retrying with a rewritten package prefix), then calls the
 * adapter's loadAd. Once adClass and adInstance are set, each other public method looks up a
 * same-named declared method and invokes it, printing any failure instead of throwing. Before a
 * successful loadAd, those methods do nothing.
 */
package com.dorvero.android.ads.mediation;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.mediation.partners.VmaxCustomAdListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VmaxMediationSelector{
	
	
	public Context context;
	/**
	 * Passed unchanged to the adapter's loadAd as its third argument.
	 */
	private Map<String,Object>extras;
	/**
	 * Filled by loadAd with impression URLs keyed "0", "1" and so on in array order.
	 */
	public Map<String,Object> mediationImpUrls;
	public	boolean LOGS_ENABLED = false;
	public boolean isPopUp = false, isIncent = false;
	
	
	
	/**
	 * Holds every adnetwork_params entry, including the impression array; while null, loadAd skips
	 * class loading.
	 */
	private Map<String, Object> adParams;	
	public String mediation;
	private String adNetworkClass;
	/**
	 * Set only by loadAd; every forwarding method requires both this and adInstance to be non-null
	 * before reflecting.
	 */
	private Class adClass = null;
	private Object adInstance = null;
	
	/**
	 *Creates a selector for the given mediation JSON
	 * @param Context, placement, extras, mediation
	 */
	public VmaxMediationSelector(Context context,String placement,Map<String,Object> extras, String mediation){
		// Only stores state; no parsing or class loading happens until loadAd.
		this.context = context;
		this.extras=extras;
		this.mediation = mediation;
					
		}
	
	/**
	 * Invokes the adapter's no-argument onInvalidate; getDeclaredMethod finds only methods
	 * declared on the adapter class itself, not inherited ones.
	 */
	public void destroyView(){
		if(LOGS_ENABLED){
			Log.i("vmax", "destroyView:: ");
		}
		if (adClass != null && adInstance != null) {
			if(LOGS_ENABLED){
				Log.i("vmax", "destroyView1:: ");
			}
			Method method = null;
		
			Class args[] = new Class[]{};
			try{
				method = adClass.getDeclaredMethod("onInvalidate", args);
				// A null argument array is accepted by invoke for a method that takes no
				// parameters.
				method.invoke(adInstance,null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Forwards the clicked view and the clickable views to handleClick(View, List); the adapter's
	 * parameter types must match these classes exactly.
	 */
	public void handleMediationClick(View view, List<View> views) {
		if(LOGS_ENABLED){
			Log.i("vmax", "handle click called");
		}
		if (adInstance != null && adClass != null) {
			Method method = null;
			Object[] params = new Object[] { view, views };
			Class args[] = new Class[] { View.class, List.class };
			try {
				if(LOGS_ENABLED){
					Log.i("vmax", "handle click called initiate");
				}
				method = adClass.getDeclaredMethod("handleClick", args);
				method.invoke(adInstance, params);
				
				if(LOGS_ENABLED){
					Log.i("vmax", "handle click called initiated");
					}
			} catch (InvocationTargetException ex) {
				if(LOGS_ENABLED){
					Log.i("vmax", "Exception InvocationTargetException "+ex.getCause().getMessage());
				}
				ex.getCause().printStackTrace();
			} catch (Exception e) {
				if(LOGS_ENABLED){
				}
				e.printStackTrace();
			}
		}
	}

	
		/**
		 * Forwards the container, click view and touchable views to the adapter's
		 * handleImpression(ViewGroup, View, List).
		 */
		public void handleMediationImpression(ViewGroup viewGroup, View clickView, List<View> mTouchableViews) {
			if (adInstance != null && adClass != null) {
				Method method = null;
				Object[] params = new Object[] { viewGroup, clickView, mTouchableViews };
				Class args[] = new Class[] { ViewGroup.class, View.class, List.class };
				try {
					method = adClass.getDeclaredMethod("handleImpression", args);
					method.invoke(adInstance, params);
				} catch (InvocationTargetException ex) {
					if(LOGS_ENABLED){
						Log.i("vmax", "Exception InvocationTargetException "+ex.getCause().getMessage());
					}
					ex.getCause().printStackTrace();
				} catch (Exception e) {
					if(LOGS_ENABLED){
					}
					e.printStackTrace();
				}
			}
	}

	
	/**
	 * Forwards to the adapter's no-argument hideAd; a missing method only prints a stack trace.
	 */
	public void hideAd() {
		if(LOGS_ENABLED){
			Log.i("vmax", "hideAd:: ");
		}
		if (adClass != null && adInstance != null) {
			Method method = null;
			if(LOGS_ENABLED){
				Log.i("vmax", "hideAd:: ");
			}
			Class args[] = new Class[] {};
			try {
				method = adClass.getDeclaredMethod("hideAd", args);
				method.invoke(adInstance,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
		/**
		 * Parses, instantiates and invokes in that order; each stage acts only on the state the
		 * earlier stages left behind.
		 */
		public void loadAd(final VmaxCustomAdListener adListener){
			
			
			if(mediation!=null){
			if(LOGS_ENABLED){
				Log.i("vmax", "VmaxMediationSelector mediation :: "+mediation);
			}
				Map<String, Object> paramsMap= new HashMap<String, Object>();
				// A fresh impression map on each load, so URLs from an earlier mediation string do
				// not carry over.
				mediationImpUrls = new HashMap<String, Object>();
				
				
				try {
					JSONObject adsObject = new JSONObject(mediation);
					
					if(adsObject!= null && adsObject.has("adnetwork_class")){
						adNetworkClass = adsObject.getString("adnetwork_class");
						
						// When adnetwork_class is present, the ad counts as a pop-up if the name
						// contains any of four fixed fragments; any other name clears the flag.
						if(adNetworkClass!=null && (adNetworkClass.indexOf("ChartboostInterstitial")!= -1 || adNetworkClass.indexOf("Bee7")!= -1 || adNetworkClass.indexOf("NativeXOfferwall")!= -1 || adNetworkClass.indexOf("SupersonicOfferwall")!= -1)){
							isPopUp = true;
							if(LOGS_ENABLED){
								Log.i("vmax", "VmaxMediationSelector mediation isPopUp:: "+isPopUp);
							}
						}else{
							isPopUp = false;
							if(LOGS_ENABLED){
								Log.i("vmax", "VmaxMediationSelector mediation isPopUp:: "+isPopUp);
							}
						}
					}
					if(adsObject!= null && adsObject.has("adnetwork_params")){
						JSONObject adNetworkParams =  adsObject.getJSONObject("adnetwork_params");
						Iterator<?> keys = adNetworkParams.keys();
						
						while( keys.hasNext() ) {
							// Each key's raw JSON value goes into the params map, so the
							// impression entry arrives there as a JSONArray as well.
							String key = (String)keys.next().toString();
							paramsMap.put(key, adNetworkParams.get(key));
							
							if(key!=null && key.equals("impression")){
								JSONArray impArray = adNetworkParams.getJSONArray(key);
								for(int i=0;i<impArray.length();i++){
									
									if(LOGS_ENABLED){
										Log.i("vmax", "impression url "+i+":: "+impArray.getString(i));
									}
									// Keys are the array index as text; a two-URL array gives "0"
									// and "1".
									mediationImpUrls.put(""+i, impArray.getString(i));
								}
							}
						}
					}
					adParams= paramsMap;
				}catch (final Exception e) {
					if(LOGS_ENABLED){
						Log.i("vmax", "json Exception"+e);
					}
					if(adListener!=null){
						try{
							// Reports the failure with 1011, the parsing error code in the error
							// table.
							adListener.onAdFailed("1011", "VmaxMediationSelector json Exception"+e.getMessage());
					 	}catch(Exception e1)  {
						 if(LOGS_ENABLED){
							Log.i("vmax", "Exception e1 "+e);
						 }
						e1.printStackTrace();
					 }
						
					}		
					e.printStackTrace();
				}
				
			}
			if(adParams!=null){
				try {
					if(LOGS_ENABLED){
						Log.i("vmax", "className:: "+adNetworkClass);
					}
					// newInstance needs an accessible no-argument constructor; any exception here,
					// including a class that is not found, triggers the second attempt.
					adClass = Class.forName(adNetworkClass);
					adInstance = adClass.newInstance();
				}catch (Exception e) {
					try {
						// Second attempt with the package prefix swapped, e.g. com.vserv.X becomes
						// com.dorvero.X; every occurrence is replaced.
						adNetworkClass = adNetworkClass.replace("com.vserv", "com.dorvero");
						if(LOGS_ENABLED){
							Log.i("vmax", "className2:: "+adNetworkClass);
						}
						adClass = Class.forName(adNetworkClass);
						adInstance = adClass.newInstance();
						
					} catch (Exception e1) {
						if(adListener!=null){	
							// Only a failure of the second attempt reaches the listener, and it is
							// reported with the unknown-error code 1012.
							adListener.onAdFailed("1012", "VmaxMediationSelector Unknown Error"+e1.getMessage());
						}
						if(LOGS_ENABLED){
							Log.i("vmax", "Exception e1 "+e);
						}
						e1.printStackTrace();
					}
				}
			}
	
			final VmaxCustomAdListener listener = adListener;
	        
			if (adInstance != null && adClass != null) {
				Method method = null;
				// The adapter receives the context, the listener, the constructor's extras and the
				// parsed params, so it must declare loadAd(Context, VmaxCustomAdListener, Map,
				// Map).
				Object[] params = new Object[] { context,listener,extras,adParams };
				Class args[] = new Class[] { Context.class,VmaxCustomAdListener.class, Map.class,Map.class };
				try {
					method = adClass.getDeclaredMethod("loadAd", args);
					method.invoke(adInstance, params);
				} catch (InvocationTargetException ex) {
					if(LOGS_ENABLED){
						Log.i("vmax", "Exception InvocationTargetException "+ex.getCause().getMessage());
					}
					ex.getCause().printStackTrace();
				} catch (Exception e) {
					if(LOGS_ENABLED){
					}
					e.printStackTrace();
				}
			}
		}
		
	

	/**
	 * Forwards to the adapter's no-argument onBackPressed, if the adapter declares one.
	 */
	public	void onBackPressed() {
		if(LOGS_ENABLED){
			Log.i("vmax", "onBackPressed:: ");
		}
		if (adClass != null && adInstance != null) {
			Method method = null;
			if(LOGS_ENABLED){
				Log.i("vmax", "onBackPressed1:: ");
			}
			Class args[] = new Class[] {};
			try {
				method = adClass.getDeclaredMethod("onBackPressed",args);
				method.invoke(adInstance,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	 /**
	  * Forwards to the adapter's no-argument onConfigurationChanged; no configuration object is
	  * passed along.
	  */
	 public void onConfigurationChanged() {
		 if(LOGS_ENABLED){
				Log.i("vmax", "onConfigurationChanged:: ");
		 }
		 if (adClass != null && adInstance != null) {
			 Method method = null;
			 if(LOGS_ENABLED){
					Log.i("vmax", "onConfigurationChanged1:: ");
			 }
			 Class args[] = new Class[] {};
			 try {
				 method = adClass.getDeclaredMethod("onConfigurationChanged", args);
				 method.invoke(adInstance,null);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }


	
	/**
	 * Forwards to the adapter's no-argument onDestroy; this selector's state is left unchanged, so
	 * later calls still reach the same instance.
	 */
	public void onDestroy() {
		 if(LOGS_ENABLED){
			 Log.i("vmax", "onDestroy:: ");
		 }
		 if (adClass != null && adInstance != null) {
			 Method method = null;
			 if(LOGS_ENABLED){
				 Log.i("vmax", "onDestroy1:: ");
			 }
			 Class args[] = new Class[] {};
			 try {
				 method = adClass.getDeclaredMethod("onDestroy",args);
				 method.invoke(adInstance,null);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }
	

	
	
	/**
	 * Forwards to the adapter's no-argument onPause.
	 */
	public void onPause() {
		if(LOGS_ENABLED){
			Log.i("vmax", "onPause:: ");
		}
		if (adClass != null && adInstance != null) {
			Method method = null;
			if(LOGS_ENABLED){
				Log.i("vmax", "onPause1:: ");
				// Logs the adapter's runtime class and instance to show which adapter receives the
				// pause.
				Log.i("vmax", "class name: "+adClass.toString()+", object name : "+adInstance.toString());
			}
			Class args[] = new Class[] {};
			try {
				method = adClass.getDeclaredMethod("onPause",args);
				method.invoke(adInstance,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Forwards to the adapter's no-argument onResume.
	 */
	public void onResume() {
		if(LOGS_ENABLED){
			Log.i("vmax", "onResume in vserv mediation:: ");
		}
		if (adClass != null && adInstance != null) {
			Method method = null;
			if(LOGS_ENABLED){
				Log.i("vmax", "onResume1:: ");
			}
			Class args[] = new Class[] {};
			try {
				method = adClass.getDeclaredMethod("onResume",args);
				method.invoke(adInstance,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	public void setVideoPlayerDetails(ViewGroup contentView, boolean isWebViewAd) {
		if(LOGS_ENABLED){
			Log.i("vmax", "setVideoPlayerDetails:: ");
		}
		if (adClass != null && adInstance != null) {
			Method method = null;
			if(LOGS_ENABLED){
				Log.i("vmax", "setVideoPlayerDetails:: ");
			}
			Object[] params = new Object[] { contentView, isWebViewAd };
			// The boolean is autoboxed and looked up as Boolean.class, so the adapter must declare
			// a Boolean parameter, not a primitive boolean, for the lookup to succeed.
			Class args[] = new Class[] { ViewGroup.class, Boolean.class };
			try {
				method = adClass.getDeclaredMethod("setVideoPlayerDetails", args);
				method.invoke(adInstance, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	
	/**
	 * Forwards to the adapter's no-argument showAd without logging; a failure, including a missing
	 * method, only prints a stack trace.
	 */
	public void showAd() {
		if (adClass != null && adInstance != null) {
			Method method = null;
			Class args[] = new Class[] {};
			try {
				method = adClass.getDeclaredMethod("showAd", args);
				method.invoke(adInstance,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
