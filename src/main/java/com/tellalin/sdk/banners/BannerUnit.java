package com.tellalin.sdk.banners;

/**
 * The banner slot handed to AdNetwork.loadBannerAd. The default network renders nothing itself
 * (BannerAdsHelper does), so it carries no values yet.
 */
public class BannerUnit {
}
