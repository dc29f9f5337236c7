package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * An example partner adapter, as a partner network would write one: its banner is a view that
 * reports its clicks; the server names it in X-VSERV-MEDIATION.
 */
public class ExampleBanner extends VmaxCustomAd {

    private VmaxCustomAdListener listener;

    @Override
    public void loadAd(Context context, VmaxCustomAdListener adListener, Map<String, Object> localExtras, Map<String, Object> serverParams) {
        listener = adListener;
        TextView banner = new TextView(context);
        banner.setText("Partner banner for " + serverParams.keySet());
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        adListener.onAdLoaded(banner);
    }

    @Override
    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onInvalidate() {
        listener = null;
    }
}
