/*
 * Drives a Google IMA video ad inside a host view group and passes its lifecycle on to a
 * VmaxCustomAdListener. The constructor wraps a VmaxAdPlayer in VMAXVideoPlayerWithAdPlayback and
 * creates the IMA AdsLoader. setVideoPlayerDetails attaches the player view and progress bar, play
 * requests the ad for mDefaultAdTagUrl, and onAdsManagerLoaded stores and initialises the
 * AdsManager. Once IMA reports LOADED, isAdLoaded lets showAds start playback; calling showAds
 * before that is reported through onAdError as a failure. Ad events then drive listener callbacks,
 * removal of the player view and pausing of content, while pause, resume and destroy follow the
 * host's lifecycle.
 */
package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.dorvero.android.ads.api.VmaxAdView;

/**
 * Registers itself with IMA for errors, ad events and loaded managers, and with the playback
 * wrapper for the end of content.
 */
public class VMAXVideoPlayerController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener,
		AdsLoader.AdsLoadedListener,
		com.dorvero.android.ads.mediation.partners.VMAXVideoPlayerWithAdPlayback
				.OnContentCompleteListener {

	/**
	 * Kept so that setVideoPlayerDetails can point an already built request at a new container.
	 */
	AdsRequest					adsRequest;
	private boolean				contentStarted;
	private AdsLoader			adsLoader;
	private Context				context;
	private ImaSdkFactory		imaSdkFactory;
	/**
	 * Tag URL that play requests; it is passed to IMA unchecked, so it must be set before play.
	 */
	public String				mDefaultAdTagUrl		= null;
	private ViewGroup			adContainer;
	private AdDisplayContainer	adDisplayContainer;

	private VmaxAdPlayer		vmaxAdPlayer			= null;
	private VMAXVideoPlayerWithAdPlayback playerWithAdPlayback;
	private AdsManager			adsManager;
	VmaxAdView					vmaxAdView;
	/**
	 * Set only by the LOADED event; showAds starts playback only when this is true.
	 */
	private boolean				isAdLoaded				= false;
	private int					adPlaybackTimeout;
	private ProgressBar			progressBar;
	/**
	 * When true, play skips IMA entirely and reports failure "1010".
	 */
	public boolean				isVmaxVastAD;
	private VmaxCustomAdListener	customAdListener;

	public VMAXVideoPlayerController(Context context, final ViewGroup adContainer,
			VmaxCustomAdListener listener, VmaxAdView vmaxAdView) {
		// A failure here is reported through the listener argument because customAdListener may
		// not have been assigned yet.
		try {
			Log.i("vmax", "VMAXVideoPlayerController");
			this.context = context;
			this.vmaxAdView = vmaxAdView;

			this.adContainer = adContainer;
			vmaxAdPlayer = new VmaxAdPlayer(context);
			playerWithAdPlayback = new VMAXVideoPlayerWithAdPlayback(vmaxAdPlayer, adContainer);
			playerWithAdPlayback.init();
			// With this registered, the end of content reaches onContentComplete, which tells the
			// AdsLoader.
			playerWithAdPlayback.setOnContentCompleteListener(this);

			if (!isVmaxVastAD) {
				Log.i("vmax", "VMAXVideoPlayerController 1");
				this.customAdListener = listener;
				imaSdkFactory = ImaSdkFactory.getInstance();
				adsLoader = imaSdkFactory.createAdsLoader(context);
				adsLoader.addAdErrorListener(this);
				adsLoader.addAdsLoadedListener(this);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			listener.onAdFailed("1001", "GoogleIMA initialization exception");
		}

	}

	private void requestAds() {
		Log.i("vmax", "requestAds");
		requestAdsWithTag(mDefaultAdTagUrl);
	}

	/**
	 * Builds a fresh display container that points IMA at the wrapper's VideoAdPlayer and UI
	 * container, plus a request that carries the content progress provider. The result arrives
	 * later at onAdsManagerLoaded or onAdError. Any exception here is reported as "1001".
	 */
	private void requestAdsWithTag(String adTagUrl) {
		try {
			Log.i("vmax", "requestAds adTagUrl: " + adTagUrl);

			adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
			adDisplayContainer.setPlayer(playerWithAdPlayback.getVideoAdPlayer());
			adDisplayContainer.setAdContainer(playerWithAdPlayback.getAdUiContainer());

			adsRequest = imaSdkFactory.createAdsRequest();
			adsRequest.setAdTagUrl(adTagUrl);
			adsRequest.setAdDisplayContainer(adDisplayContainer);
			adsRequest.setContentProgressProvider(playerWithAdPlayback.getContentProgressProvider());

			adsLoader.requestAds(adsRequest);
			Log.i("vmax", "Ad requested ");
		}
		catch (Exception e) {
			e.printStackTrace();
			customAdListener.onAdFailed("1001", "GoogleIMA initialization exception");
		}

	}

	/**
	 * Returns null when no network is active, which isConnectedFast treats as slow.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * Check if there is fast connectivity
	 */
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// For example, a connected mobile network with subtype EDGE gives false, and one with
		// subtype LTE gives true.
		return (info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype()));
	}

	/**
	 * Check if the connection is fast
	 */
	public static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Releases the AdsManager, so that later pause and resume calls skip it, and hides the
	 * progress bar. The AdsLoader and the player view are left as they are.
	 */
	public void destroy() {
		Log.i("vmax", " vmaxPlayerController destroy ");

		if (adsManager != null) {
			adsManager.destroy();
			adsManager = null;
		}
		if (progressBar != null) {
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onAdError(AdErrorEvent event) {
		try {
			Log.e("vmax", "Ad Error:::" + event.getError().getErrorCode());
			adContainer.removeView(vmaxAdPlayer);
			if (customAdListener != null) {

				customAdListener.onAdFailed("1001", event.getError().getMessage());
			}
			if (progressBar != null) {
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e) {
		}

	}

	@Override
	public void onAdEvent(AdEvent event) {
		Log.i("vmax", "onAdEvent: " + event.getType());
		switch (event.getType()) {
		// Marks the ad ready so that showAds can start it, then notifies the listener.
		case LOADED:
			isAdLoaded = true;
			if (customAdListener != null) {
				customAdListener.onAdLoaded();
			}
			break;
		// Dropping the manager here makes later pause, resume and destroy calls skip it.
		case ALL_ADS_COMPLETED:
			if (adsManager != null) {
				adsManager.destroy();
				adsManager = null;
			}
			break;
		case CLICKED:
			if (customAdListener != null) {

				customAdListener.onAdClicked();
			}
			break;
		// A finished ad removes the player view and reports both a complete video end and a
		// dismissal.
		case COMPLETED:
			if (vmaxAdView != null) {
				vmaxAdView.onAdView(1);
			}
			adContainer.removeView(vmaxAdPlayer);
			if (customAdListener != null) {
				customAdListener.onVideoAdEnd(true);
			}
			if (customAdListener != null) {
				customAdListener.onAdDismissed();
			}
			break;
		// IMA asks to stop content before the ad, so the wrapper saves the content position and
		// stops playback.
		case CONTENT_PAUSE_REQUESTED:
			if (playerWithAdPlayback != null) {
				playerWithAdPlayback.pauseContentForAdPlayback();
			}
			break;
		case CONTENT_RESUME_REQUESTED:
			Log.d("vmax", "IMA CONTENT_RESUME_REQUESTED");
			break;
		// PAUSED, SKIPPED and COMPLETED pass 1 to the ad view, while RESUMED and STARTED pass 2.
		case PAUSED:
			if (vmaxAdView != null) {
				vmaxAdView.onAdView(1);
			}

			break;
		case RESUMED:
			if (vmaxAdView != null) {
				vmaxAdView.onAdView(2);
			}

			break;
		// A skip reports only a dismissal, with no onVideoAdEnd.
		case SKIPPED:
			if (vmaxAdView != null) {
				vmaxAdView.onAdView(1);
			}
			adContainer.removeView(vmaxAdPlayer);
			if (customAdListener != null) {

				customAdListener.onAdDismissed();
			}
			break;
		// Playback has begun, so the progress bar that showAds made visible is hidden again.
		case STARTED:
			if (customAdListener != null) {

				customAdListener.onAdMediaStart();
			}
			if (vmaxAdView != null) {
				vmaxAdView.onAdView(2);
			}

			contentStarted = true;

			if (progressBar != null) {
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
		Log.i("vmax", "onAdsManagerLoaded");
		// Ads were successfully loaded, so get the AdsManager instance. AdsManager has
		// events for ad playback and errors.
		adsManager = event.getAdsManager();

		// Attach event and error event listeners.
		adsManager.addAdErrorListener(this);
		adsManager.addAdEventListener(this);
		adsManager.init();

	}

	@Override
	public void onContentComplete() {
		Log.i("vmax", "onContentComplete: ");
		if (adsLoader != null) {
			adsLoader.contentComplete();
		}
	}

	/**
	 * Saves the content position every time, but pauses the manager only while the wrapper reports
	 * an ad on screen.
	 */
	public void pause() {
		Log.i("vmax", " vmaxPlayerController pause ");
		if (playerWithAdPlayback != null) {
			playerWithAdPlayback.savePosition();
		}

		if (adsManager != null && playerWithAdPlayback.getIsAdDisplayed()) {
			adsManager.pause();
		}
	}

	/**
	 * On the IMA path this only requests the ad; showAds must be called after LOADED to start it.
	 */
	public void play() {
		if (!isVmaxVastAD) {
			Log.i("vmax", "play google ima ad: ");
			requestAds();
		}
		else {
			Log.i("vmax", "play content after vmax vast ad completion: ");
			adContainer.removeView(vmaxAdPlayer);
			if (customAdListener != null) {
				customAdListener.onAdFailed("1010", "Error in video rendition");
			}
		}

	}

	/**
	 * Seeks back to the saved content position, then resumes the manager only while an ad is
	 * displayed.
	 */
	public void resume() {
		Log.i("vmax", "vmaxPlayerController resume ");
		if (playerWithAdPlayback != null) {
			playerWithAdPlayback.restorePosition();
		}
		if (adsManager != null && playerWithAdPlayback.getIsAdDisplayed()) {
			adsManager.resume();
		}
	}

	/**
	 * The container is stored in three places: the player view is added to it, an existing display
	 * container and request are pointed at it, and the wrapper keeps it. If no request exists yet,
	 * requestAdsWithTag picks the container up from the wrapper later.
	 */
	public void setVideoPlayerDetails(final ViewGroup adContainer, boolean isFullScreen,
			ProgressBar progressBar) {
		this.adContainer = adContainer;
		this.progressBar = progressBar;

		FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		frameLayout.gravity = Gravity.CENTER;
		if (this.adContainer != null && playerWithAdPlayback != null) {
			this.adContainer.addView(vmaxAdPlayer, frameLayout);

			if (adDisplayContainer != null && adsRequest != null) {
				adDisplayContainer.setAdContainer(this.adContainer);
				adsRequest.setAdDisplayContainer(adDisplayContainer);
			}
			playerWithAdPlayback.setmAdUiContainer(this.adContainer);
		}
	}

	/**
	 * Shows the progress bar and starts the manager only after LOADED; otherwise it builds a PLAY
	 * error carrying "Ad not loaded" and sends it through onAdError.
	 */
	public void showAds() {
		Log.i("vmax", "showAds::isAdLoaded" + isAdLoaded);
		if (isAdLoaded) {
			progressBar.setVisibility(View.VISIBLE);
			Log.i("vmax", "showAds::mAdsManager: " + adsManager);
			adsManager.start();
			// The stored timeout is 8000 on a fast connection and 10000 otherwise.
			if (isConnectedFast(context)) {
				adPlaybackTimeout = 8000;
			}
			else {
				adPlaybackTimeout = 10000;
			}

		}
		else {
			contentStarted = false;
			onAdError(new AdErrorEvent() {
				@Override
				public AdError getError() {
					return new AdError(AdError.AdErrorType.PLAY, AdError.AdErrorCode.UNKNOWN_ERROR,
							"Ad not loaded");
				}

				@Override
				public Object getUserRequestContext() {
					return null;
				}
			});
		}

	}
}
