package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.dorvero.android.ads.network.NetworkClient;
import com.dorvero.android.ads.common.MediationAdView;
import com.dorvero.android.ads.common.RefreshTimer;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeHelper.ContentStream.VmaxNativeContentStream;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeHelper.Infeed.VmaxNativeInfeed;
import com.dorvero.android.ads.nativeHelper.Tile.VmaxNativeTile;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.NetUtils;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VmaxAdView extends RelativeLayout implements View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener, com.dorvero.android.ads.common.RefreshTimer.AdEventListener, Constants.DebugTags {

	static String accountKey;
	private static final int defaultTimeout = VmaxAdView.baseDelayMs * 20;
	public static int UX_BANNER = 0;
	public static int UX_INTERSTITIAL = 1;
	public static int UX_NATIVE = 3;
	private static boolean autoCache = true;

	private CountDownTimer loadTimeoutTimer;
	private NativeAdHandler adRequestHandler;
	private VmaxNativeMediaView nativeMediaView;
	private boolean adLoaded;
	private AdRequest2 adWebView2;
	private VmaxAdListener adListener;
	private CachedAd adRenderer;
	private boolean isAdHidden;
	private VmaxNativeIcon nativeIcon;
	private RefreshTimer refreshTimer;
	private ProgressBar progressBar;
	private VmaxMediationSelector mediationSelector;
	private View cachedAdView;
	protected Object adData;
	private int originalOrientation;
	private CountDownTimer timeoutTimer;
	private String defaultState = "STATE_DEFAULT";
	private String mediationState = "AD_MEDIATION";
	private String cachedMediationState = "AD_CACHED_MEDIATION";
	public boolean isVMAXNATIVEAD = false;
	public boolean isVMAXICON = false;
	private String adPrefix = "";

	// fill status codes reported to the notification URLs
	public String stsFill = "1";
	public String stsAdTimeOut = "3";
	public String stsNetworkError = "4";
	public String stsInternalServerError = "5";
	public String stsUnknownError = "6";
	public String stsInvalidArguments = "7";
	public String stsAdExpired = "8";
	private String fillNotificationUrl = "fill-notification-url";
	private String noFillNotificationUrl = "nofill-notification-url";
	private String clickUrl = "click-url";
	public boolean isNoFill = false;
	private String adHtml = "";
	private String adSlotId = "";
	private double scaleFactor = 1.0;
	/**
	 * scaleFactor and backoffBase hold the last two back-off steps in minutes. maxBackoff caps
	 * alphaLevel at 13 minutes.
	 */
	private double backoffBase = 1.0;
	private double alphaLevel = 0.0;
	private double blockIncrement = 0.5;
	private double maxBackoff = 13.0;
	private long blockedTimeMs = 0L;
	private long countDownInterval = 1000L;
	private String statusText = "";
	private int uxType = -1;
	private JSONObject adJson = null;
	private boolean isFallbackUsed = false;
	private String currentState = defaultState;
	private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
	private boolean impressionDone = false;
	private boolean adFinished = false;
	private long rewardAmount = 0L;
	private boolean isAutoShow = false;
	private boolean isRefreshPending = false;
	private boolean adStarted = false;
	protected int adPosition = -1;
	private boolean adNeedsReset = false;
	private boolean adReady = true;
	private boolean isPendingShow = false;
	private boolean isXmlLayout = false;
	private boolean refreshDisabled = false;
	String adInfo = "";
	public boolean showCompanionAd = false;
	public boolean isEndCardShown = false;
	public boolean handleCompanionDismissCase = true;
	public boolean handleCompanionStartedCase = true;
	private boolean adFailed = false;
	private boolean isTimerCancelled = false;
	private boolean adSkippable = true;
	private boolean adInView = false;
	private String adSpotId;
	private boolean isInFeed;
	private boolean isCarouselAd;
	private boolean hasPrefetched;
	public Context sContext;
	private boolean isClosed;
	private boolean isCollapsible;
	private boolean cachedFlag;

	public static enum AdFormat2 {
		BANNER, INTERSTITIAL, FRAME, NATIVE, IN_CONTENT_VIDEO
	};

	public static enum AdState{
		STATE_AD_NOT_REQUESTED,
		STATE_AD_REQUESTED,
		STATE_AD_READY,
		STATE_AD_ERROR,
		STATE_AD_STARTED,
		STATE_AD_END,   
		STATE_AD_DISMISSED,
		STATE_AD_EXPAND,
		STATE_AD_COLLAPSED,
		STATE_AD_INTERACTED; 
	}

/**
 * Shows the cached ad, or requests one first when nothing is cached yet
 */
private void showAd2()
{
	try {
		// When adReady is true there is no cached ad to show, so one is requested with auto-show
		// set. The ad is then displayed once it has loaded.
		if(adReady){
			isAutoShow = true;
				if(!impressionDone)
					startRefreshTimer(30);
				cacheAd2();
		}else if(adRenderer != null && !adStarted){
			Log.d("vmax", "showad called :");
			if(currentState.equals(cachedMediationState) && uxType != UX_NATIVE)
			{
				if (mediationSelector != null)
				{
					if(cachedAdView !=null)
					{
						removeAllViews();
						startRefreshTimer();
						resetAdState(true);
						addView(cachedAdView);
					}
					else{
						if(isInterstitialNetwork(mediationSelector.mediation) && getHeaderWrapper().getDisplayFlag() != null)
							showMediationAd(true);
						else 
							showMediationAd(true);
					}
				}
			}
			else if(adRenderer.getAdController() instanceof AdViewController && !adRenderer.isMediation)
			{
				Log.d("vmax", "showMraid AD :"+currentState);
				showMraidAd();
			}
			else if(adRenderer.getAdController() instanceof VastAdView && !adRenderer.isMediation)
			{
				Log.d("vmax", "showVast AD :"+currentState);
				isAdHidden = false;
				if(getHeaderWrapper().getDisplayFlag() != null)
					showVastAd();
				else
					showVastAd();	
			}else
			{	
				if(uxType == UX_NATIVE){
					if(nativeMediaView != null)
					{
						// The media view is loaded only when the header enables it. Otherwise the
						// native ad renders without one.
						boolean renderMediaview = false;
						if(getHeaderWrapper() != null)
							renderMediaview = getHeaderWrapper().isMediaViewEnabled(true);
						if(renderMediaview){
							nativeMediaView.setNativeViewListener(new NativeViewListener() {
								@Override
								public void onAttachSuccess(ViewGroup viewGroup) {
									Log.i("vmax", "VmaxNativeMediaView loaded");
									try {
										if (adJson != null && nativeMediaView != null) {
											adJson.put("mediaView", nativeMediaView);
											adLoaded = true;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// The handler is built after mediaView is put into adJson, so
									// the rendered ad includes it.
									adRequestHandler = new NativeAdHandler(
											adJson, sContext);
									adRequestHandler
											.setAdListener(adListener);
									renderAd();
								}

								@Override
								public void onAttachFailed(String message) {
									Log.i("vmax",
											"Could not load VmaxNativeMediaView");
									// If the media view never loaded, it is dropped and the ad
									// renders without it. A failure after it had loaded is
									// reported as 1010.
									if (!adLoaded) {
										nativeMediaView = null;
										adRequestHandler = new NativeAdHandler(adJson, sContext);
										adRequestHandler
												.setAdListener(adListener);
										renderAd();
									} else
									{
										VmaxAdError error =  (VmaxAdError) VmaxAdError.getErrorList().get("1010");
										error.setErrorDescription("Error in rendering native Ad");
										handleAdError(error);
									}
								}
							});
							nativeMediaView.loadView();
						}else
							renderAd();
					}else
						renderAd();
				}
				else{
					Log.d("vmax", "else showad called :"+currentState);
				Log.d("vmax", "else showad called isAdHidden :"+isAdHidden	);
				
				if(isAdHidden)
				{
					isAdHidden = false;
					if(mediationSelector != null)
					{   
						Log.i("vmax", "showVideoAd "+"Mediation");
						if(isInterstitialNetwork(mediationSelector.mediation) && getHeaderWrapper().getDisplayFlag() != null)
							showMediationAd(true); 
						else
							showMediationAd(true);
					}
				}

				// A request or mediation still in flight records the show call so it can be served
				// later. Only interstitials that were not prefetched get the dummy popup.
				if(adState == AdState.STATE_AD_REQUESTED || currentState == mediationState)
				{
					isPendingShow = true;
					if(uxType == UX_INTERSTITIAL && !hasPrefetched){
						showDummyPopup();
					}
				}
				// Returning here skips the adReady reset below, so this path leaves adReady
				// unchanged.
				return;
				}
				}
			// Lets the next showAd2 call request a fresh ad instead of reusing this one.
			adReady = true;
		}else
		{
			adPosition = -1;
			// The orientation is saved here so handleAdError can restore it. A non-Activity
			// context throws ClassCastException, which is reported as 1012 instead of 1014.
			if(getContext() instanceof MutableContextWrapper)
				originalOrientation = ((Activity)((MutableContextWrapper)getContext()).getBaseContext()).getRequestedOrientation();
			else
				originalOrientation = ((Activity)getContext()).getRequestedOrientation();
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1014");
			error.setErrorDescription("Ad not cached");
			handleAdError(error);
		}
	} catch (Exception e) {
		e.printStackTrace();
		VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1012");
		error.setErrorDescription("Ad not cached properly.");
		handleAdError(error);
	}
	
}

private void renderAd() {
	// The first true flag picks the layout, in this order: isInFeed, isClosed, isCollapsible,
	// cachedFlag. With none set and a null handler, nothing is rendered and no callback fires.
	if (isInFeed) {
		Log.i("vmax", "In-feed");
		VmaxNativeInfeed nativeInfeed = new VmaxNativeInfeed(this,
				adRequestHandler);
		nativeInfeed.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeInfeed.setNativeAd();
	} else if (isClosed) {
		Log.i("vmax", "Content Stream");
		VmaxNativeContentStream nativeCS = new VmaxNativeContentStream(this, adRequestHandler);
		nativeCS.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeCS.setNativeAd();
	} else if (isCollapsible) {
		Log.i("vmax", "Icon");
		nativeIcon = new VmaxNativeIcon(this, adRequestHandler);

		// Falls back to the "imageIcon" element when no icon element name is set.
		if (getNativeIconElementName() != null)
			nativeIcon.setImageElement(getNativeIconElementName());
		else
			nativeIcon.setImageElement("imageIcon");

		nativeIcon.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeIcon.setNativeAd();
	} else if (cachedFlag) {
		Log.i("vmax", "Tile");
		VmaxNativeTile nativeTileView = new VmaxNativeTile(this, adRequestHandler);
		nativeTileView.setNativeViewListener(new NativeViewListener() {
			@Override
			public void onAttachSuccess(ViewGroup response) {
				adState = AdState.STATE_AD_READY;
				removeAllViews();
				addView(response);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAttachFailed(String message) {
				Log.i("vmax", "onAttachFailed : " + message);
				removeAllViews();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
				error.setErrorDescription("Error in rendering native Ad");
				handleAdError(error);
			}
		});
		nativeTileView.setNativeAd();
	} else {

		if (adRequestHandler != null)
			adRequestHandler.bindAdView(this, this);
	}
}


void handleRenderFailure() {
	// Setting adReady lets a later show call request a new ad after a failed render.
	adReady = true;
	adState = AdState.STATE_AD_ERROR;
	VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1010");
	error.setErrorDescription("Error in rendering native Ad");
	handleAdError(error);
}

void handleAdError(VmaxAdError error)
{
	try{

		Log.e("vmax", "didFailedToLoadAd : " + error.getErrorDescription());	
		adState = AdState.STATE_AD_ERROR;
		adSkippable = true;

		if(isNoFill){

			// grow the no-fill back-off in minutes: half steps below one minute, then Fibonacci-like steps
			if(adSlotId.toUpperCase().equals(adHtml.toUpperCase())){
				// Worked sequence of alphaLevel over repeated no-fills: 0.5, 1, 2, 3, 5, 8, 13,
				// then it stays at 13. From 1 onward each step adds the previous two values, held
				// in scaleFactor and backoffBase.
				if(alphaLevel == 0){
					alphaLevel = blockIncrement;
				}else{
					if(alphaLevel < 1){
						alphaLevel = alphaLevel + blockIncrement;
					}else{
						if(alphaLevel < maxBackoff){
							alphaLevel = scaleFactor+backoffBase;
							scaleFactor = backoffBase;
							backoffBase = alphaLevel;
						}else{
							if(alphaLevel == maxBackoff){
								alphaLevel = maxBackoff;
							}
						}
					}
				}
			}

			// Minutes to milliseconds: 0.5 gives 30000 ms and the 13 minute cap gives 780000 ms.
			// When the slot and html checks differ, the previous alphaLevel is reused unchanged.
			blockedTimeMs = (long) ((alphaLevel * 60 * 1000));

			if(alphaLevel != 0){
				if(uxType == UX_BANNER || uxType == UX_NATIVE){
					Log.d("vmax_"+adSpotId, "SDK will Request after "+alphaLevel+" mins");
				}else{
					// Only non-banner, non-native ads carry the block time in the error, so the
					// caller has to wait. Banner and native ads instead mark a refresh as pending
					// and retry by themselves.
					error.setRequestBlockedTime((int) ((alphaLevel * 60 * 1000)));
					Log.d("vmax_"+adSpotId, "Please Request after "+alphaLevel+" mins");
				}

				if(uxType == UX_BANNER || uxType == UX_NATIVE)
					isRefreshPending = true;

				resetRefreshTimer();
			}

			// Any earlier back-off countdown is dropped so that only one retry is ever scheduled.
			if(loadTimeoutTimer != null){
				loadTimeoutTimer.cancel();
				loadTimeoutTimer = null;
			}

			// banner and native ads request again once the block time has passed
			if(blockedTimeMs > 0){
				loadTimeoutTimer = new CountDownTimer(blockedTimeMs, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						countDownInterval = countDownInterval + 1000;
					}
					@Override
					public void onFinish() {
						// The retry only happens for banner or native ads whose refresh is still
						// pending when the countdown ends.
						loadTimeoutTimer = null;
						if((uxType == UX_BANNER || uxType == UX_NATIVE) && isRefreshPending){
							adSkippable = true;
							cacheAd2();
							isRefreshPending = false;
						}
					}
				}.start();
			}
		}

		if (!adFailed && adRenderer != null) {
			adFailed = false;
			// Maps error codes to notification statuses: 1004 to "3", 1005 to "5", 1008 to "4",
			// 1012 to "6", 1013 to "7" and 1014 to "8". Any other code sends no fill report.
			int errorCode = error.getErrorCode();
			if (errorCode == Integer.parseInt("1004"))
				reportFillStatus(adRenderer.headers, stsAdTimeOut, false);
			else if (errorCode == Integer.parseInt("1005"))
				reportFillStatus(adRenderer.headers, stsInternalServerError, false);
			else if (errorCode == Integer.parseInt("1008"))
				reportFillStatus(adRenderer.headers, stsNetworkError, false);
			else if (errorCode == Integer.parseInt("1012"))
				reportFillStatus(adRenderer.headers, stsUnknownError, false);
			else if (errorCode == Integer.parseInt("1013"))
				reportFillStatus(adRenderer.headers, stsInvalidArguments, false);
			else if (errorCode == Integer.parseInt("1014"))
				reportFillStatus(adRenderer.headers, stsAdExpired, false);
		}

		adReady = true;

		if(progressBar != null && progressBar.getParent() != null){
			progressBar.setVisibility(GONE);
			requestLayout();
		}

		if(timeoutTimer != null)
		{
			// The flag is set before onFinish is invoked by hand, so that handler already sees it.
			// cancel then stops the scheduled finish.
			isTimerCancelled = true;
			timeoutTimer.onFinish();
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		// While adFinished is true, onAdError is skipped for this one error. The flag is reset
		// just below.
		if(!adFinished)
		{
			if(adNeedsReset)
			{ 
				adState = AdState.STATE_AD_ERROR;
				Log.d("vmax_"+adSpotId,"Callback onAdError()");
				if(adListener!= null){
					adListener.onAdError(error);
				}
			}
			else
			{
				adState = AdState.STATE_AD_ERROR;
				Log.d("vmax_"+adSpotId,"Callback onAdError()");
				if(adListener!= null)
					adListener.onAdError(error);
			}
			adWebView2 = null;
		}
		adFinished = false;

		// A pending no-fill retry takes the place of the normal refresh timer. Without a refresh
		// timer, the orientation saved when showAd2 failed is restored instead.
		if(!isRefreshPending)
		{
			if((uxType == UX_BANNER || uxType == UX_NATIVE )&& refreshTimer != null && !refreshDisabled)
			{
				// The header refresh rate is used only before the first impression and only when
				// it is positive.
				if(!impressionDone && getHeaderWrapper().getRefreshRate() > 0){
					refreshTimer.setHeaderRefresh(true);
					startRefreshTimer(getHeaderWrapper().getRefreshRate());
				}
				else
					refreshTimer.setHeaderRefresh(false);			
				Log.d("vmax_"+adSpotId, "Refresh timer will start");
				adSkippable = true;
				refreshTimer.start();
			}
			else
			{
				// The context, or the base of a MutableContextWrapper, must be an Activity. Any
				// exception in this method lands in the empty catch and skips the remaining steps,
				// including dismissing the dummy popup.
				if(getContext() instanceof MutableContextWrapper)
					((Activity)((MutableContextWrapper)getContext()).getBaseContext()).setRequestedOrientation(originalOrientation);
				else
					((Activity)getContext()).setRequestedOrientation(originalOrientation);
			}
		}
		dismissDummyPopupImmediat();

	}catch (Exception e) {}	
}

void reportFillStatus(Map<String, String> g2, String status, boolean isMediation) {

	try {
		JSONArray fillList = null;
		boolean isMediationFallback = false;

		if (!isMediation && (g2.containsKey("X-VSERV-MEDIATION") || g2.containsKey("X-VSERV-MEDIATION-FALLBACK"))) {

			String params = "";

			if (!isFallbackUsed)
				params = g2.get("X-VSERV-MEDIATION");
			else
				params = g2.get("X-VSERV-MEDIATION-FALLBACK");
			// isFallbackUsed is never cleared here. The first report reads X-VSERV-MEDIATION and
			// every later one reads X-VSERV-MEDIATION-FALLBACK.
			isFallbackUsed = true;

			JSONObject mediationResponse = new JSONObject(params);

			if (mediationResponse != null && mediationResponse.has("adnetwork_params")) {
				JSONObject adnetworkParams = mediationResponse.optJSONObject("adnetwork_params");

				if (status.equals(stsFill)) {
					fillList = adnetworkParams.optJSONArray(fillNotificationUrl);
				} else {
					fillList = adnetworkParams.optJSONArray(noFillNotificationUrl);
				}
				isMediationFallback = true;
				Log.d("vmax_" + adSpotId, "Meditation case Analytics ");
			} 

		} else if (isMediation && g2.containsKey("X-VSERV-BODY"))
		{
			String response = g2.get("X-VSERV-BODY");
			JSONObject jsonObject = new JSONObject(response);

			if (status.equals(stsFill)) {
				fillList = jsonObject.optJSONArray(fillNotificationUrl);
				isMediationFallback = true;
			} else {
				fillList = jsonObject.optJSONArray(noFillNotificationUrl);
				isMediationFallback = true;
			}
		}

		// With neither header present, no list is looked up and nothing is sent.
		if (isMediationFallback && fillList != null) {

			for (int i = 0; i < fillList.length(); i++) {
				String url = fillList.optString(i);
				// Placeholders are filled with the status code. For example, <NOFILL> on a timeout
				// becomes "3", and <FILL> always becomes "1".
				if (status.equals(stsFill)) {
					if (url.contains("<FILL>"))
						url = url.replace("<FILL>", stsFill);// adding fill status in the url
				} else {
					if (url.contains("<NOFILL>"))
						url = url.replace("<NOFILL>", status);// adding fillstatus in the url
				}

				Log.d("vmax_" + adSpotId, "Analytics URL= " + url);

				if (url != null && !TextUtils.isEmpty(url)) {

					Map<String, String> headers = new HashMap<String, String>();
					headers.put("ua", NetUtils.getUserAgent(sContext));

					// Each URL is sent as its own request; the outcome is only logged. An
					// exception anywhere in the loop stops the remaining URLs silently.
					NetworkClient vmaxClient = new NetworkClient();
					NetworkClient.RequestTask vmaxRequest = vmaxClient.new RequestTask(1, url.trim(), null,
							new NetworkClient.ResponseListener() {
						@Override
						public void onResponse(Object response, Map headers) {

							Log.d("vmax_" + adSpotId,	"Fill status reported successfully");
						}
					}, new NetworkClient.ErrorListener() {
						@Override
						public void onError(Object error) {
							Log.d("vmax_" + adSpotId,
									"Fill status update failed");
						}
					}, headers, 0, sContext);
					vmaxRequest.execute(new String[0]);
				}
			}
		}
	} catch (Exception e) {

	}
}

void onMediaEnd(boolean adCompletionEvent)
{
	adSkippable = true;
	adInView = false;
	// adData is kept when a companion ad follows, because showAd2 shows it next.
	if(adCompletionEvent  && !showCompanionAd)
		adData = null;
	if(adCompletionEvent)
	{
		Log.d("vmax_"+adSpotId,"Callback onAdMediaEnd()");
		adState = AdState.STATE_AD_END;
		if( adListener != null )
		{
			adListener.onAdMediaEnd(adCompletionEvent, rewardAmount);
		}
	}
	if(showCompanionAd && adCompletionEvent ){
		Log.d("vmax_"+adSpotId,"showing companion ad");
		isEndCardShown = true;
		handleCompanionDismissCase = true;
		showAd2();
	}
}

void dismissNativePopup() {
	if (uxType == UX_NATIVE && nativeIcon != null) {
		nativeIcon.setIsPopupVisibleOnScreen(false);
		nativeIcon.dismissExpandView();
	}

}

void showNativeFromMediation() {
	// adRenderer is dereferenced without a null check, so it must be set before this is called.
	// Each flag is cleared before it is acted on, so each effect runs once per setting.
	if (uxType == UX_NATIVE && adRenderer.isMediation) {
		Log.i("vmax", "show ad for NATIVE called from mediation: " + isVMAXICON);
		if (isVMAXICON) {
			isVMAXICON = false;
			adState = AdState.STATE_AD_STARTED;
			try {
				if (timeoutTimer != null) {
					isTimerCancelled = true; 
					timeoutTimer.onFinish();
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
			} catch (Exception e) {
			}
		}
		Log.i("vmax", "show ad for NATIVE called from mediation: " + isVMAXNATIVEAD);
		if (isVMAXNATIVEAD) {
			isVMAXNATIVEAD = false;
			resetAdState(true);
		}

	} else if (adRenderer.getAdController() instanceof MediationAdView
			&& !adRenderer.isMediation && uxType == UX_NATIVE) {

	
		Log.i("vmax", "show ad for NATIVE called from VservAdView : " + isVMAXICON);
		if (isVMAXICON) {
			isVMAXICON = false;
			adState = AdState.STATE_AD_STARTED;
			try {
				if (timeoutTimer != null) {
					isTimerCancelled = true; 
					timeoutTimer.onFinish();
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
			} catch (Exception e) {
			}
		}
		Log.i("vmax", "show ad for NATIVE called from VservAdView: " + isVMAXNATIVEAD);
		if (isVMAXNATIVEAD) {
			isVMAXNATIVEAD = false;
			resetAdState(true);
		}
		
	}
}

	/**
	 * Loads the ad without showing it; it is shown when show is called
	 */
	public void cacheAd(){

		Log.d("vmax_"+adSpotId, "Developer called cacheAd()");
		// Refused calls only log; no listener callback is made.
		if(!isActivityContext())
		{
			Log.e("vmax_"+adSpotId, "Only Activity Context is allowed");
		}
		else if(isXmlLayout)
		{
			Log.e("vmax_"+adSpotId, "cannot call cacheAd() explicitly in case of XML approach");
		}
		else
		{
			// With auto-show off, the loaded ad waits until show is called.
			isAutoShow = false;
			cacheAd2();
		}
	}

	void onAdStarted()
	{
		Log.i("vmax","Inside onAdStarted: ");
		// The flag is cleared first, so onAdMediaStart fires only once even if a companion ad
		// starts later.
		if(handleCompanionStartedCase){
			handleCompanionStartedCase = false;
			adState = AdState.STATE_AD_STARTED;
			Log.d("vmax_"+adSpotId,"Callback onAdMediaStart()");
			if(adListener != null)
				adListener.onAdMediaStart();
			if (nativeMediaView != null )
				notifyNativeStarted();	
		}
	}

}
