package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeads.NativeAdConstants;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.network.TrackingSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A native ad (the JSON assets of the response or of a mediation partner) and its tracking: once
 * the view it is bound to is half in view, the impression trackers fire (once) and the video,
 * if any, starts; a click fires the click trackers and opens the ad's link.
 */
public class NativeAdHandler {

    private final JSONObject ad;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VmaxAdListener adListener;
    private VmaxMediationSelector mediationSelector;
    private View adView;
    private View clickView;
    private boolean impressionDone;
    private boolean paused;

    private final Runnable impressionCheck = new Runnable() {
        @Override
        public void run() {
            if (paused || impressionDone || adView == null) {
                return;
            }
            if (getVisiblePercentage(adView) >= 50) {
                impressionDone = true;
                new TrackingSender().send(urls(NativeAdConstants.NativeAd_IMPRESSION_TRACKERS));
                if (mediationSelector != null && adView instanceof ViewGroup) {
                    mediationSelector.handleMediationImpression((ViewGroup) adView, clickView, Collections.singletonList(clickView));
                }
                Object mediaView = ad.opt(NativeAdConstants.NativeAd_MEDIA_VIEW);
                if (mediaView instanceof VmaxNativeMediaView) {
                    ((VmaxNativeMediaView) mediaView).startVideo();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public NativeAdHandler(JSONObject ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    public void setAdListener(VmaxAdListener adListener) {
        this.adListener = adListener;
    }

    /** A partner's native ad: its impressions and clicks also go through the partner's adapter. */
    public void setMediationData(Object mediationData, VmaxMediationSelector mediationSelector) {
        this.mediationSelector = mediationSelector;
    }

    public String getText(String key) {
        return ad.optString(key, "");
    }

    public View getMediaView() {
        Object mediaView = ad.opt(NativeAdConstants.NativeAd_MEDIA_VIEW);
        return mediaView instanceof View ? (View) mediaView : null;
    }

    /** Downloads the image named by the asset key into the view. */
    public void loadImage(String key, final ImageView imageView) {
        final String url = ad.optString(key, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.d("vmax", "Native image not loaded: " + url);
                }
            }
        }.start();
    }

    /** The ad view is tracked for its impression; a tap on the click view is the ad's click. */
    public void registerViewForInteraction(View adView, View clickView) {
        this.adView = adView;
        this.clickView = clickView;
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view);
            }
        });
        handler.removeCallbacks(impressionCheck);
        handler.postDelayed(impressionCheck, 100);
    }

    private void handleClick(View view) {
        new TrackingSender().send(urls(NativeAdConstants.NativeAd_CLICK_TRACKERS));
        if (mediationSelector != null) {
            mediationSelector.handleMediationClick(view, Collections.singletonList(view));
        }
        String link = ad.optString(NativeAdConstants.NativeAd_LINK_URL, "");
        if (!TextUtils.isEmpty(link)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.d("vmax", "No browser for " + link);
            }
        }
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    /** The app shows the ad in its own views, laid out in the container. */
    public void bindAdView(VmaxAdView container, VmaxAdView clickView) {
        registerViewForInteraction(container, clickView);
    }

    private List<String> urls(String key) {
        List<String> list = new ArrayList<String>();
        JSONArray array = ad.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(impressionCheck);
    }

    public void resume() {
        paused = false;
        handler.removeCallbacks(impressionCheck);
        handler.post(impressionCheck);
    }

    public void resumeTracking() {
        resume();
    }

    /** How much of the view is on screen, in percent; -1 when it is not shown at all. */
    public static int getVisiblePercentage(View view) {
        Rect rect = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect) || view.getWidth() * view.getHeight() == 0) {
            return -1;
        }
        return (int) (100L * rect.width() * rect.height() / ((long) view.getWidth() * view.getHeight()));
    }
}
