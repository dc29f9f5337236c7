package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.dorvero.android.ads.common.MediationAdView;
import com.dorvero.android.ads.common.RefreshTimer;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.ViewStateHelper;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.model.AdUrlResolver;
import com.dorvero.android.ads.common.vast.model.TrackingEvent;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.network.TrackingSender;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxVastAd;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;

// This file is one section of VmaxAdView. It covers ad display for banner and
// interstitial layouts, the dummy popup, the load and cache timers, and the
// points-capping preferences. Members declared in other sections and used here:
//   private String defaultState
//   private String adPrefix
//   private boolean isInFeed
//   private boolean isClosed
//   private void loadHtmlWhenNotCached()
//   private static void initFirebaseAuth(Context context, SharedPreferences preferences, String key1, String key2, String key3, String key4)
//   static void checkPendingConversions(Context context, String key)
//   private void registerScrollObserver(ViewGroup parent)
//   private void injectCssRules(WebView view, String... cssRules)
//   private void resetAdState(boolean reset)
//   private boolean isLargeScreen(Context context)
//   private HeaderWrapper getHeaderWrapper()
//   private void showAd2()
//   void onAdStarted()
//   public int getAdScale()
//   void restoreOrientation()
//   private void handleAdError(VmaxAdError error)
public class VmaxAdView extends RelativeLayout implements View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener,
		RefreshTimer.AdEventListener, Constants.DebugTags {
	private VmaxNativeMediaView nativeMediaView;
	private String mediationState = "AD_MEDIATION";
	private String cachedMediationState = "AD_CACHED_MEDIATION";

	private RefreshTimer refreshTimer;
	protected Object adData;
	private CachedAd adRenderer;

	private boolean isAdHidden;
	public Context sContext;
	static String accountKey;
	private CountDownTimer loadTimeoutTimer;
	protected int adPosition = -1;
	static private int baseDelayMs = 1000; // one second
	private static final int defaultTimeout = 20 * baseDelayMs;// 20 seconds
	public static int UX_BANNER = 0;
	public static int UX_INTERSTITIAL = 1;
	public static int TEST_via_ADVID = 1;
	public static int TEST_via_ID_FROM_NETWORKS = 2;
	private static String lastUpdationDateKey = "last_Updation_date";
	private static String dailyPointsEarnedKey = "daily_points_earned";
	private static String dailyMaxPointsKey = "daily_max_points";
	private static String dailyMaxPointsAdspotListKey = "daily_max_points_adspot_list";// list of the ad spots sharing the daily max points
	private static String pointsCappingPreferenceKey = "points_capping_preference";
	private static String rewardedInterstitialPreferenceKey = "rewarded_Interstitial_Preference";
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private CountDownTimer timeoutTimer;
	private NativeAdHandler adRequestHandler;

	private boolean adLoaded;

	private ImageView logoView;
	private VmaxMediationSelector mediationSelector;
	private VmaxAdListener adListener;

	public enum AdState {
		STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_ERROR, STATE_AD_STARTED, STATE_AD_END, STATE_AD_DISMISSED, STATE_AD_EXPAND, STATE_AD_COLLAPSED, STATE_AD_INTERACTED
	}

	private String adHtml = "";
	private String overrideAdUrl;
	public static String mAdvertisingId;
	private double scaleFactor = 1.0;
	private double backoffBase = 1.0;
	private double alphaLevel = 0.0;
	private long blockedTimeMs = 0L;
	private long countDownInterval = 1000L;

	private String adNetworkName = "";
	private VmaxVastAd vastAd = null;

	// 0 for banner ; 1 for interstitial;
	private int uxType = -1;

	private AdRequest2 adWebView2;

	private AdRequest2 adWebView;
	private String keyword = null;

	private JSONArray companionTrackers = null;
	public boolean isClickTracked = true;
	private String[] testDeviceIds = null;
	private int loadRetryCount = 0;
	private boolean isTestMode = false;

	private String currentState = defaultState;
	private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
	public String webViewColor = "#000000";
	public String bannerBgColor = "#00000000";
	private ViewStateHelper webViewClient;
	private boolean impressionDone = false;
	private ProgressBar progressBar;
	private boolean isOrientationLocked = false;
	private int originalOrientation;
	private boolean dummyPopupEnabled = true;
	private PopupWindow dummyPopup;
	private long adStartTime = 0L;
	private long rewardAmount = 0l;
	private int timeOut = defaultTimeout;
	private boolean adFilled = false;
	private boolean adNeedsReset = false;
	private boolean isPendingShow = false;
	private boolean refreshDisabled = false;
	String adDisplayName = "";
	public boolean showCompanionAd = false;
	private boolean isTimerCancelled = false;
	private long countdownDuration = 0l;
	private boolean adSkippable = true;
	private String adSpotId;
	private boolean isCarouselAd;
	private boolean inlineDisplay;

	private void showMraidAd() {
		try {
			if (adWebView2 != null) {
				// A filled ad loads its HTML instead of being shown now.
				if (adFilled) {
					loadHtmlWhenNotCached();
				} else {

					Log.d("vmax_" + adSpotId, "inside showMraidAd");
					if (showCompanionAd) {
						Log.d("vmax_" + adSpotId, "Firing COMPANION Event: Companion CreativeView ");
						VastAdView vastAdView1;
						if (AdCache.getInstance().getAds() != null) {
							vastAdView1 = (VastAdView) AdCache.getInstance().getAds().get(adSpotId);
						} else {
							vastAdView1 = null;
						}
						if (vastAdView1 != null) {
							if (vastAdView1.getTrackingEvents().size() > 0) {
								String url = null;
								// Only the first two tracking events are checked for creativeView,
								// and the first match wins.
								if (((TrackingEvent) vastAdView1.getTrackingEvents().get(0)).id.equalsIgnoreCase("creativeView")) {
									url = ((TrackingEvent) vastAdView1.getTrackingEvents().get(0)).url;
								} else if (vastAdView1.getTrackingEvents().size() > 1) {
									if (((TrackingEvent) vastAdView1.getTrackingEvents().get(1)).id.equalsIgnoreCase("creativeView")) {
										url = ((TrackingEvent) vastAdView1.getTrackingEvents().get(1)).url;
									}
								}

								if (url != null && !TextUtils.isEmpty(url)) {
									TrackingSender sender = new TrackingSender();
									try {
										ArrayList<String> urls = new ArrayList<String>();
										urls.add(url);
										// A failure to fire the tracker is ignored, so rendering
										// still goes ahead.
										sender.fireTrackers(urls);
									} catch (Exception e) {
									}
								}
							}

						}
					}

					finishRendering();
					showAdContainer();
				}
			}
		} catch (Exception ex) {
			// Any failure while showing sets the error state and reports error 1012 with the
			// exception message.
			adState = AdState.STATE_AD_ERROR;
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1012");
			error.setErrorDescription("VmaxAdView failed." + ex.getMessage());
			handleAdError(error);
		}
	}

	private void showAdContainer() {
		try {
			// The pending view becomes the shown one, and adWebView2 is cleared, so showMraidAd's
			// null guard stops a second show of the same ad.
			adWebView = adWebView2;
			adWebView2 = null;

			if (uxType == UX_INTERSTITIAL) {

				showInterstitialAd();

			} else {
				showBannerAd();
			}
			if (!adNeedsReset) {
				resetAdState(true);
			} else {
				resetAdState(false);
			}

			adWebView.clearCache(true);

			adWebView.setOnTouchListener(this);

		} catch (Exception ex) {
			adState = AdState.STATE_AD_ERROR;
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1012");
			error.setErrorDescription("VmaxAdView failed." + ex.getMessage());
			handleAdError(error);
		}
	}

	private void showBannerAd() {

		float expectedValue = 50;
		RelativeLayout.LayoutParams params = null;
		try {
			Log.d("vmax", "showAd BANNER TYPE");
			this.removeAllViews();
			int width = 0;
			int height = 0;
			// The size comes from the response headers; zero falls back to the defaults below.
			if (VmaxAdView.this.getHeaderWrapper() != null) {
				height = VmaxAdView.this.getHeaderWrapper().getHeight();
			}

			if (VmaxAdView.this.getHeaderWrapper() != null) {
				width = VmaxAdView.this.getHeaderWrapper().getWidth();
			}
			// Inline banners default to 300*250, large screens to 728*90, others to 320*50
			if (width == 0) {
				if (uxType == UX_BANNER && inlineDisplay) {
					width = 300;
				} else {
					if (isLargeScreen(this.sContext)) {
						width = 728;
					} else {
						width = 320;
					}
				}
			}
			if (height == 0) {
				if (uxType == UX_BANNER && inlineDisplay) {
					height = 250;
				} else {
					if (isLargeScreen(this.sContext)) {
						height = 90;
					} else {
						height = 50;
					}
				}
			}
			// The defaults above are in dp and become pixels only here.
			width = Utility.convertDpToPixel(width);
			height = Utility.convertDpToPixel(height);
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			adWebView.setBackgroundColor(Color.parseColor(bannerBgColor));

			if (uxType == UX_BANNER && inlineDisplay) {
				// Scale snaps to 50, 100 or 150 percent. Values under 50 become 50, over 150
				// become 150, and other values go to the nearer end. For example, 80 becomes 50
				// (30 vs 70 away) and 120 becomes 150.
				if (getAdScale() != 0) {
					float value = getAdScale();
					if (value < 50) {
						expectedValue = 50;
					} else if (value > 150) {
						expectedValue = 150;
					} else if (value == 100) {
						expectedValue = value;
					} else {
						float differerence_50 = 50 - value;
						float differerence_150 = 150 - value;
						if (Math.abs(differerence_50) < Math.abs(differerence_150)) {
							expectedValue = 50;
						} else {
							expectedValue = 150;
						}
					}

					// When the page is zoomed the fixed size is dropped and the view wraps its
					// content. A zoom of 150 is sent as document.body.style.zoom=1.5.
					params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// evaluateJavascript exists from API 19; older WebViews run the same script as
					// a javascript: URL.
					if (Utility.isKitkatandAbove()) {
						adWebView.evaluateJavascript("document.body.style.zoom=" + (expectedValue / 100), null);
					} else {
						adWebView.loadUrl("javascript:document.body.style.zoom=" + (expectedValue / 100));
					}

				}
			}

			if (inlineDisplay) {
				// An inline banner is attached only when the header does not mark the slot hidden.
				if (!getHeaderWrapper().isAdSlotHidden(false)) {
					this.addView(adWebView, params);
				}
			} else {
				this.addView(adWebView, params);
			}

			webViewClient.setLoading(false);
			if (refreshTimer != null && !refreshDisabled) {
				// Refresh is enabled only before the first impression and with a positive
				// interval. Otherwise it is disabled, but start is still called.
				if (!impressionDone && getHeaderWrapper().getRefreshInterval() > 0) {
					refreshTimer.setRefreshEnabled(true);
					startRefreshTimer(getHeaderWrapper().getRefreshInterval());
				} else {
					refreshTimer.setRefreshEnabled(false);
				}
				Log.d("vmax_" + adSpotId, "Refresh timer will start");
				adSkippable = true;

				refreshTimer.start();
			}

		} catch (Exception ex) {

			// A failure while sizing still attaches the view and sets up refresh the same way.
			this.addView(adWebView, params);
			webViewClient.setLoading(false);
			if (refreshTimer != null && !refreshDisabled) {
				if (!impressionDone && getHeaderWrapper().getRefreshInterval() > 0) {
					refreshTimer.setRefreshEnabled(true);
					startRefreshTimer(getHeaderWrapper().getRefreshInterval());
				} else {
					refreshTimer.setRefreshEnabled(false);
				}
				Log.d("vmax_" + adSpotId, "Refresh timer will start");
				adSkippable = true;
				refreshTimer.start();
			}

		}
	}

	private void showInterstitialAd() {
		// A showing dummy popup is dismissed; the state is set to started only when no popup is
		// showing.
		if (dummyPopup != null && dummyPopup.isShowing()) {
			dismissDummyPopup();
		} else {
			adState = AdState.STATE_AD_STARTED;
		}

		adWebView.setBackgroundColor(Color.parseColor(webViewColor));

		((AdViewController) this.adRenderer.getAdView()).render(adWebView, isOrientationLocked, webViewColor, getHeaderWrapper().isAdSlotHidden(false));
		webViewClient.setLoading(false);

	}

	private void onAdReady2() {
		// A ready ad resets the backoff, scale, alpha, blocked time and interval to their starting
		// values.
		backoffBase = 1.0;
		scaleFactor = 1.0;
		alphaLevel = 0.0;
		blockedTimeMs = 0L;
		countDownInterval = 1000L;
		adState = AdState.STATE_AD_READY;
		try {
			if (timeoutTimer != null) {
				// The flag must be set before onFinish is called here, so the manual call skips
				// onAdTimeout; cancel then stops the scheduled finish from firing later.
				isTimerCancelled = true;
				timeoutTimer.onFinish();
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (adData instanceof AdUrlResolver) {
			overrideAdUrl = null;
			adState = AdState.STATE_AD_READY;
			Log.d("vmax_" + adSpotId, "Callback onAdReady()");
			if (adListener != null) {
				adListener.onAdReady(this);
			}
		} else {
			// For non-resolver ad data with a companion ad shown, onAdReady is not fired and
			// overrideAdUrl is kept.
			if (!showCompanionAd) {
				overrideAdUrl = null;
				Log.d("vmax_" + adSpotId, "Callback onAdReady()");
				if (adListener != null) {
					adListener.onAdReady(this);
				}
			}
		}

		// A show requested before the ad was ready runs now. The flag is cleared first so showAd2
		// does not run it twice.
		if (isPendingShow) {
			isPendingShow = false;
			showAd2();
		}
	}

	private boolean isTestDevice() {
		// TEST_via_ADVID returns true only when a listed id equals the advertising id, and it
		// still leaves isTestMode false. TEST_via_ID_FROM_NETWORKS always returns true and sets
		// isTestMode.
		if (testDeviceIds != null && !testDeviceIds.equals("") && loadRetryCount == TEST_via_ADVID) {
			for (String testDeviceId : testDeviceIds) {
				if (testDeviceId.equals(VmaxAdView.mAdvertisingId)) {
					isTestMode = false;
					return true;
				}
			}
		} else if (loadRetryCount == TEST_via_ID_FROM_NETWORKS) {
			Log.i("vmax", "Test mode is enabled. Make sure to remove or comment setTestDevices(..,..)function before going Live.");
			isTestMode = true;
			return true;
		}
		isTestMode = false;
		return false;
	}

	private void showDummyPopup() {
		try {

			Log.i("vmax", "showDummyPopup");
			// A set adPosition restores originalOrientation before the popup shows and marks
			// orientation as locked; showInterstitialAd passes that flag to render. The context,
			// or the base of a MutableContextWrapper, must be an Activity.
			if (adPosition != -1) {
				if (getContext() instanceof MutableContextWrapper) {
					Activity contextActivity = (Activity) (((MutableContextWrapper) getContext()).getBaseContext());
					contextActivity.setRequestedOrientation(originalOrientation);
				} else {
					((Activity) getContext()).setRequestedOrientation(originalOrientation);
				}
				Log.i("vmax", "showDummyPopup mRequestedOrientation");
				isOrientationLocked = true;
			} else {
				isOrientationLocked = false;
			}

			LayoutInflater inflater = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// Layout and id are looked up by name at run time in the host app's package.
			final RelativeLayout popupLayout = (RelativeLayout) inflater.inflate(getResources().getIdentifier("vmax_billboard_layout", "layout", getContext().getPackageName()), null);
			logoView = (ImageView) popupLayout.findViewById(sContext.getResources().getIdentifier("iv_cancel_button", "id", sContext.getPackageName()));
			this.logoView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.i("vmax", "mBillBoardCloseBtn onClick");
					VmaxAdView.this.onAdTimeout();
				}
			});

			final WebView webView = new WebView(getContext());
			webView.setBackgroundColor(getResources().getColor(android.R.color.black));
			// Added on a later pass at index 0, so the WebView sits beneath the layout's other
			// children, including the close button.
			popupLayout.post(new Runnable() {
				@Override
				public void run() {
					popupLayout.addView(webView, 0);
				}
			});
			// The popup is focusable so it receives key events, including the back key listener
			// added in startAdTimer.
			dummyPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			dummyPopup.setFocusable(true);
			dummyPopup.setOutsideTouchable(true);
			dummyPopup.getContentView().setFocusableInTouchMode(true);
			Activity act = null;
			if (getContext() instanceof MutableContextWrapper) {
				Activity contextActivity = (Activity) (((MutableContextWrapper) getContext()).getBaseContext());
				act = contextActivity;
			} else {

				act = (Activity) getContext();
			}
			// Showing is posted to the content view so it runs after the activity window is
			// attached. It is skipped if the ad has errored, the popup is already up, or the popup
			// is disabled by then.
			act.findViewById(android.R.id.content).post(new Runnable() {
				public void run() {

					if (!(adState == AdState.STATE_AD_ERROR)) {
						if (!dummyPopup.isShowing() && dummyPopupEnabled) {
							try {
								dummyPopup.showAtLocation(popupLayout, Gravity.CENTER, 0, 0);
							} catch (Exception ex) {
							}
						}

					}
				}
			});

		} catch (Exception ex) {
		}
	}

	private void onAdTimeout() {
		Log.i("vmax", "Cancel Ad on timeout");
		// Every path that reaches handleAdError here dismisses the popup and reports error 1004.
		if (adRenderer != null) {
			adRenderer.release();
			if (adRenderer.getAdView() instanceof AdViewController) {
				if (dummyPopup != null) {
					dummyPopup.dismiss();
				}
				dismissDummyPopup();
				((AdViewController) adRenderer.getAdView()).reset();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
				error.setErrorDescription("Timed out");
				handleAdError(error);
			} else if (adRenderer.getAdView() instanceof MediationAdView) {
				if (mediationSelector != null) {
					mediationSelector.destroyView();
					mediationSelector = null;
					if (dummyPopup != null) {
						dummyPopup.dismiss();
					}
					dismissDummyPopup();
					VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
					error.setErrorDescription("Timed out");
					handleAdError(error);
				}
			} else {
				if (dummyPopup != null) {
					dummyPopup.dismiss();
				}
				dismissDummyPopup();
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
				error.setErrorDescription("Timed out");
				handleAdError(error);
			}

		} else {
			if (dummyPopup != null) {
				dummyPopup.dismiss();
			}
			dismissDummyPopup();
			VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1004");
			error.setErrorDescription("Timed out");
			handleAdError(error);
		}
	}

	private void startCacheTimer() {
		// Runs timeOut ms with a tick every second; the 20000 ms default gives 20 ticks. The
		// finish is ignored once isTimerCancelled is set.
		timeoutTimer = new CountDownTimer(timeOut, baseDelayMs) {
			public void onTick(long millisUntilFinished) {
				Log.i("vmax", "Cache Ad Fetching...");
			}

			public void onFinish() {
				if (!isTimerCancelled) {
					onAdTimeout();
				}

			}
		}.start();
	}

	private void startLoadingTimer() {
		timeoutTimer = new CountDownTimer(timeOut, baseDelayMs) {
			public void onTick(long millisUntilFinished) {
				Log.i("vmax", "Loading Ad...");

			}

			public void onFinish() {
				Log.i("vmax", "Cache Ad Time out ");
				if (!isTimerCancelled) {
					onAdTimeout();
				}
			}
		}.start();
	}

	private void startAdTimer() {
		timeoutTimer = new CountDownTimer(timeOut, baseDelayMs) {
			public void onTick(long millisUntilFinished) {
				Log.i("vmax", "Ad Fetching...");

			}

			public void onFinish() {
				Log.i("vmax", "Ad Time out ");
				if (!isTimerCancelled) {
					// This timer never times the ad out by itself: at the end it shows the close
					// button and arms the back key, and either one calls onAdTimeout. logoView is
					// set in showDummyPopup, which must run first.
					logoView.setVisibility(View.VISIBLE);
					if (dummyPopup != null) {
						Log.i("vmax", "enable back key of dummy popoup");
						dummyPopup.getContentView().setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
									Log.i("vmax", "enable back key of dummy popoup skip");
									onAdTimeout();
								}
								// Returning false leaves the back key event unconsumed, so other
								// handlers still receive it.
								return false;
							}
						});
					}
				}
			}
		}.start();
	}

	private void dismissDummyPopup() {
		Log.i("vmax", "Inside dismissDummyPopup");
		try {
			// In the mediation state the popup is dismissed at once. Otherwise it is dismissed
			// 2000 ms later, and dummyPopupEnabled is checked when the delayed task runs, not when
			// it is posted.
			if (currentState == mediationState) {
				if (dummyPopup != null && dummyPopup.isShowing()) {
					if (dummyPopupEnabled) {
						dummyPopup.dismiss();
					}
				} else {
					if (dummyPopup != null) {
						if (dummyPopupEnabled) {
							dummyPopup.dismiss();
						}
					}
				}
			} else {
				if (dummyPopup != null && dummyPopup.isShowing()) {
					postDelayed(new Runnable() {
						@Override
						public void run() {

							if (dummyPopupEnabled) {
								dummyPopup.dismiss();
							}
						}
					}, 2000);

				} else {

					if (dummyPopup != null) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (dummyPopupEnabled) {
									dummyPopup.dismiss();
								}
							}
						}, 2000);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	private void finishRendering() {
		// Only an AdViewController renderer is told to stop loading.
		if (adRenderer != null && adRenderer.getAdView() != null) {
			if (adRenderer.getAdView() instanceof AdViewController) {
				((AdViewController) adRenderer.getAdView()).stopLoading();
			}
		}
	}

	private void showLoadingBar() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(progressBar, params);
	}

	private boolean isAdBlocked() {
		boolean blockAd = false;
		try {
			SharedPreferences prefs;
			// Multi-process mode from API 11 re-reads values written by other processes. A missing
			// key means the ad is not blocked.
			if (Build.VERSION.SDK_INT >= 11) {
				prefs = sContext.getSharedPreferences("vmax_BlockAd", Context.MODE_MULTI_PROCESS);
			} else {
				prefs = sContext.getSharedPreferences("vmax_BlockAd", Context.MODE_PRIVATE);

			}
			if (prefs.contains("blockAdKey")) {
				blockAd = prefs.getBoolean("blockAdKey", false);
			}

		} catch (Exception ex) {

		}

		return blockAd;
	}

	private boolean isSdkEnabled() {
		return VmaxSdk.getInstance().isEnabled();
	}

	private boolean checkClickTracking() {

		try {
			// Only a click flag of "1" keeps click tracking on. A missing flag turns it off, and
			// an earlier false is never set back to true here. Any exception turns it on.
			if (this.getHeaderWrapper().getClickFlag() != null) {
				if (!this.getHeaderWrapper().getClickFlag().toString().equals("1")) {
					this.isClickTracked = false;
				}
			} else {
				this.isClickTracked = false;
			}
		} catch (Exception e) {
			this.isClickTracked = true;
		}
		return this.isClickTracked;

	}

	private void pauseRefreshTimer() {
		if (loadTimeoutTimer != null) {
			loadTimeoutTimer.cancel();
			loadTimeoutTimer = null;

			// Runs only while the load timer exists. For example, a blocked time of 5000 ms and an
			// interval of 1000 ms leave a countdown of 4000 ms.
			countdownDuration = blockedTimeMs - countDownInterval;
		}
	}

	private SharedPreferences saveAdEventToPrefs(String event) {
		SharedPreferences prefs = null;
		try {
			if (Utility.isFirebaseAppPresent()) {
				if (Build.VERSION.SDK_INT >= 11) {
					prefs = sContext.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_MULTI_PROCESS);
				} else {
					prefs = sContext.getSharedPreferences(rewardedInterstitialPreferenceKey, Context.MODE_PRIVATE);

				}
				SharedPreferences.Editor editor = prefs.edit();
				Date d = new Date();
				String eventDateTime = dateFormat.format(d);

				// Stored under the event name as
				// accountKey,adSpotId,event,rewardAmount,date,adStartTime, with the date in
				// MM/dd/yyyy. A later save of the same event overwrites it.
				editor.putString(event, accountKey + "," + adSpotId + "," + event + "," + rewardAmount + "," + eventDateTime + "," + adStartTime);
				editor.commit();

			} else {
				// Without Firebase, nothing is saved, error 1006 is reported and null is returned.
				// Any exception also returns null.
				adState = AdState.STATE_AD_ERROR;
				VmaxAdError error = (VmaxAdError) VmaxAdError.getErrorList().get("1006");
				error.setErrorDescription("Firebase dependency not present");
				handleAdError(error);
			}
		} catch (Exception e) {
			prefs = null;
		}
		return prefs;
	}

	private void startRefreshTimer(int refreshInterval) {
		// The timer is created lazily with this view as its listener and made active before its
		// interval is set.
		if (refreshTimer == null) {
			refreshTimer = new RefreshTimer(this);

		}
		refreshTimer.setActive(true);
		refreshTimer.setInterval(refreshInterval);

	}

	private void updatePointsCapping(long rewardAmount) {
		boolean result = true;
		try {
			SharedPreferences prefs;
			if (Build.VERSION.SDK_INT >= 11 && sContext != null) {
				prefs = sContext.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_MULTI_PROCESS);
			} else {
				prefs = sContext.getSharedPreferences(pointsCappingPreferenceKey, Context.MODE_PRIVATE);

			}

			if (prefs.contains(dailyMaxPointsAdspotListKey)) {
				// The list is stored comma-terminated, as "a,b,". Split drops the trailing empty
				// entry, and a spot is appended only when it is not already listed.
				ArrayList<String> list = new ArrayList<String>(Arrays.asList(prefs.getString(dailyMaxPointsAdspotListKey, "").split(",")));
				if (adSpotId != null && !list.contains(adSpotId)) {
					String text = prefs.getString(dailyMaxPointsAdspotListKey, "") + adSpotId + ",";
					prefs.edit().putString(dailyMaxPointsAdspotListKey, text).commit();
				}
			} else {
				prefs.edit().putString(dailyMaxPointsAdspotListKey, adSpotId + ",").commit();
			}

			prefs.edit().putLong(dailyMaxPointsKey, adStartTime).commit();
			Date d = new Date();
			String updationDay = new SimpleDateFormat("yyyyMMdd").format(d);

			String lastUpdationDate = null;
			if (prefs.contains(lastUpdationDateKey)) {
				lastUpdationDate = prefs.getString(lastUpdationDateKey, updationDay);
			}
			long dailyPoints = 0l;
			if (prefs.contains(dailyPointsEarnedKey)) {
				dailyPoints = prefs.getLong(dailyPointsEarnedKey, 0);
			}
			// A new day resets the earned points; a stored date that is not older blocks the update.
			if (lastUpdationDate == null || !lastUpdationDate.equals(updationDay)) {
				// yyyyMMdd strings compare in calendar order as integers. A stored day equal to or
				// later than today, once it differs, blocks the update; a missing or earlier day
				// starts the count again at zero.
				if (lastUpdationDate != null && Integer.parseInt(lastUpdationDate) >= Integer.parseInt(updationDay)) {
					result = false;
				} else {
					dailyPoints = 0l;
				}
			}
			if (result) {
				prefs.edit().putString(lastUpdationDateKey, updationDay).commit();
				// adStartTime is the daily maximum stored above, and the earned total is capped at
				// it. With a maximum of 100, 80 already earned and a reward of 30, the sum is 110,
				// so 100 is stored.
				if (rewardAmount + dailyPoints > adStartTime) {
					prefs.edit().putLong(dailyPointsEarnedKey, adStartTime).commit();
				} else {
					prefs.edit().putLong(dailyPointsEarnedKey, rewardAmount + dailyPoints).commit();
				}

			} else {
				Log.d("vmax", "points cannot be updated");
			}
		} catch (Exception e) {

		}

	}

}
