package com.tellalin.sdk.banners;

import android.os.Handler;
import android.os.Looper;

import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.Callbacks;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.presenter.MraidPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a banner campaign from the first network that serves banners, shows its HTML creative in
 * the container and, with auto-refresh on, loads a new one after the campaign's refresh rate.
 */
public final class BannerAdsHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TellalinBannerView, Slot> slots = new HashMap<>();
    private boolean autoRefresh = true;

    private static final class Slot {
        AdConfig config;
        AdNetwork network;
        Runnable refresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void loadBanner(final String screenName, final TellalinBannerView view, List<AdNetwork> adNetworks) {
        final AdConfig config = AdConfig.createWith(screenName, false, AdFormat.BANNER);
        cancelRefresh(view);
        for (final AdNetwork network : adNetworks) {
            if (!network.supportsAdConfig(config)) continue;
            network.loadBannerAd(config, new BannerUnit(), new Callbacks.WithSuccessAndFailure<AdCampaign, String>() {
                @Override
                public void onSuccess(AdCampaign campaign) {
                    if (!StringUtils.isNotEmpty(campaign.getInterstitialCreative())) {
                        AdManager.getInstance().bannerLoadFailed(screenName, "banner campaign has no creative!");
                        return;
                    }
                    MraidPresenter presenter = new MraidPresenter(view.getContext(), true);
                    presenter.loadHtml(campaign.getInterstitialCreative(), campaign.getInterstitialBaseUrl());
                    view.removeAllViews();
                    view.addView(presenter.getView());
                    Slot slot = new Slot();
                    slot.config = config;
                    slot.network = network;
                    slots.put(view, slot);
                    AdManager.getInstance().bannerLoaded(screenName);
                    scheduleRefresh(slot, screenName, view, campaign.getBannerRefreshRate());
                }

                @Override
                public void onFailure(String message) {
                    AdManager.getInstance().bannerLoadFailed(screenName, message);
                }
            });
            return;
        }
        AdManager.getInstance().bannerLoadFailed(screenName, "no ad network serves banners!");
    }

    private void scheduleRefresh(Slot slot, final String screenName, final TellalinBannerView view, int refreshRate) {
        if (!autoRefresh || refreshRate <= 0) return;
        slot.refresh = new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().loadBanner(screenName, view);
            }
        };
        handler.postDelayed(slot.refresh, refreshRate);
    }

    private void cancelRefresh(TellalinBannerView view) {
        Slot slot = slots.get(view);
        if (slot != null && slot.refresh != null)
            handler.removeCallbacks(slot.refresh);
    }

    public void destroyContainer(TellalinBannerView view) {
        cancelRefresh(view);
        Slot slot = slots.remove(view);
        if (slot != null)
            slot.network.destroyBannerAd(slot.config);
        view.removeAllViews();
    }
}
