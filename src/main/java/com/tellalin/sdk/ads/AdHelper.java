package com.tellalin.sdk.ads;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.Callbacks;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs cache, availability and show for a slot over the ad networks that support it, in the
 * server's order, and remembers which network shows the slot's ad until it ends.
 */
public final class AdHelper {

    private final Map<AdConfig, AdNetwork> showingNetworks = new HashMap<>();

    private static List<AdNetwork> supportingNetworks(AdConfig config, List<AdNetwork> adNetworks) {
        List<AdNetwork> networks = new ArrayList<>();
        for (AdNetwork network : adNetworks) {
            if (network.isInitialised() && network.supportsAdConfig(config))
                networks.add(network);
        }
        return networks;
    }

    private static void countEvent(AdNetwork network, String event) {
        SessionManager.countEvent(network.getAdNetworkInfo().getNetworkId(), event);
    }

    /**
     * The first network that fails hands over to the next; the last error is reported.
     */
    public void cacheAd(AdConfig config, List<AdNetwork> adNetworks) {
        cacheWithNetwork(config, supportingNetworks(config, adNetworks), 0,
                "no ad network supports " + config.toStringForLog());
    }

    private void cacheWithNetwork(final AdConfig config, final List<AdNetwork> networks, final int index, String error) {
        if (index >= networks.size()) {
            AdManager.getInstance().adCachingFailed(config, error, null);
            return;
        }
        final AdNetwork network = networks.get(index);
        countEvent(network, "cache_request");
        network.cacheAd(config, new Callbacks.WithSuccessAndFailure<Double, String>() {
            @Override
            public void onSuccess(Double downloadTime) {
                countEvent(network, "cached");
                AdManager.getInstance().adCachingCompleted(config, network.getAdVC(config),
                        network.getAdNetworkInfo().getNetworkId(), network.getAdNetworkInfo());
            }

            @Override
            public void onFailure(String message) {
                cacheWithNetwork(config, networks, index + 1, message);
            }
        });
    }

    /**
     * An ad is available when a network holds a campaign for the slot with its media on disk.
     */
    public void checkAdAvailability(AdConfig config, List<AdNetwork> adNetworks) {
        for (AdNetwork network : supportingNetworks(config, adNetworks)) {
            if (network.verifyCampaignForAdConfig(config, true)) {
                AdManager.getInstance().adAvailabilityStatus(config, true, network.getAdNetworkInfo());
                return;
            }
        }
        AdManager.getInstance().adAvailabilityStatus(config, false, null);
    }

    /**
     * Shows through the first network with a cached ad, otherwise through the first that supports
     * the slot (it fetches the ad first).
     */
    public void showAd(final AdConfig config, List<AdNetwork> adNetworks) {
        List<AdNetwork> networks = supportingNetworks(config, adNetworks);
        if (networks.isEmpty()) {
            AdManager.getInstance().adFailedToShow(config, "no ad network supports " + config.toStringForLog());
            return;
        }
        AdNetwork network = networks.get(0);
        for (AdNetwork candidate : networks) {
            if (candidate.verifyCampaignForAdConfig(config, true)) {
                network = candidate;
                break;
            }
        }
        showingNetworks.put(config, network);
        countEvent(network, "show");
        network.showAd(config, new Callbacks.WithOnlyFailure<String>() {
            @Override
            public void onFailure(String message) {
                AdManager.getInstance().adFailedToShow(config, message);
            }
        });
    }

    /**
     * Tells the network that showed the slot's ad that it has ended.
     */
    public void finishAd(AdConfig config) {
        AdNetwork network = showingNetworks.get(config);
        if (network != null)
            network.adClosed(config);
    }

    public void clearAd(AdConfig config) {
        showingNetworks.remove(config);
    }
}
