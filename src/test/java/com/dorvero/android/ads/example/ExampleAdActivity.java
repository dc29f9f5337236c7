package com.dorvero.android.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's example host: a screen with an ad spot and a video container (for instream video),
 * listening to the ad view and noting each callback in events.
 */
public class ExampleAdActivity extends Activity implements VmaxAdListener {

    public final List<String> events = new ArrayList<>();
    public VmaxAdView adView;
    public FrameLayout videoContainer;
    public long reward;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        videoContainer = new FrameLayout(this);
        layout.addView(videoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        setContentView(layout);
    }

    /** An ad view declared in a layout (its attributes): it loads, shows and refreshes itself. */
    public VmaxAdView placeFromLayout(AttributeSet attributes) {
        return add(new VmaxAdView(this, attributes));
    }

    /** An ad view made in code: the app loads it with cacheAd() and shows it with showAd(). */
    public VmaxAdView place(String adSpotId, int uxType) {
        return add(new VmaxAdView(this, adSpotId, uxType));
    }

    private VmaxAdView add(VmaxAdView view) {
        adView = view;
        adView.setAdListener(this);
        layout.addView(adView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return adView;
    }

    @Override
    public void onAdReady(VmaxAdView adView) {
        events.add("ready");
    }

    @Override
    public void onAdError(VmaxAdError error) {
        events.add("error " + error.getErrorCode() + " " + error.getErrorDescription());
    }

    @Override
    public void onAdClick() {
        events.add("click");
    }

    @Override
    public void onAdClose() {
        events.add("close");
    }

    @Override
    public void onAdView(int visibility) {
        events.add("view " + visibility);
    }

    @Override
    public void onAdMediaStart() {
        events.add("media start");
    }

    @Override
    public void onAdMediaEnd(boolean completed, long reward) {
        events.add("media end " + completed);
        this.reward += reward;
    }

    @Override
    public void onAdMediaExpand() {
        events.add("expand");
    }

    @Override
    public void onAdMediaCollapse() {
        events.add("collapse");
    }

    @Override
    public void onAdRefresh() {
        events.add("refresh");
    }

    @Override
    public void onAdSkippable() {
        events.add("skippable");
    }
}
