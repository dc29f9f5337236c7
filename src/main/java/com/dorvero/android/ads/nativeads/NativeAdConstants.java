/*
 * Defines a fixed set of public string constants that name the fields of a native ad: text, links,
 * trackers, images and views. The class holds only static final values, with no methods or state,
 * so any code that reads these strings matches on the exact string value. Several values differ in
 * spelling from their constant names, and the per-image entries near the end follow a suffix
 * pattern built on the image base names.
 */
package com.dorvero.android.ads.nativeads;

public class NativeAdConstants {
    /**
     * The values are case-sensitive and are not always the constant name in camel case, so compare
     * the string value and not the constant name.
     */
    public static final String NativeAd_VIDEO = "video";
    public static final String NativeAd_CLICK_TRACKERS = "clickTrackers";
    public static final String NativeAd_LIKES = "likes";
    public static final String NativeAd_PRICE = "price";
    /**
     * The value is "linkFallback", without the "URL" that appears in the constant name.
     */
    public static final String NativeAd_LINK_FALLBACKURL = "linkFallback";
    public static final String NativeAd_AD_CHOICCE_URL = "adChoiceUrl";
    public static final String NativeAd_IMAGE_ADCHOICEICON = "imageAdChoiceIcon";
    public static final String NativeAd_IMAGE_MAIN = "imageMain";
    public static final String NativeAd_CTA_TEXT = "ctaText";
    public static final String NativeAd_ADCHOICE_ACTION_URL = "adchoiceActionURL";
    public static final String NativeAd_DOWNLOADS = "downloads";
    public static final String NativeAd_IMAGE_TILE = "imageTile";
    public static final String NativeAd_ADCHOICE_VIEW = "adChoiceView";
    public static final String NativeAd_IMAGE_MEDIUM = "imageMedium";
    public static final String NativeAd_DESC = "desc";
    public static final String NativeAd_PHONE = "phone";
    public static final String NativeAd_DESC2 = "desc2";
    public static final String NativeAd_SPONSORED = "sponsored";
    public static final String NativeAd_SALE_PRICE = "salePrice";
    public static final String NativeAd_RATING = "rating";
    public static final String NativeAd_OBJECTIVE = "objective";
    public static final String NativeAd_LINK_URL = "linkUrl";
    /**
     * The value is the short form "impTrackers", not "impressionTrackers".
     */
    public static final String NativeAd_IMPRESSION_TRACKERS = "impTrackers";
    public static final String NativeAd_DISPLAY_URL = "displayUrl";
    public static final String NativeAd_ADDRESS = "address";
    public static final String NativeAd_TITLE = "title";
    public static final String NativeAd_TYPE = "type";
    /**
     * The icon, banner and media-view entries sit apart from the first group but follow the same
     * plain naming.
     */
    public static final String NativeAd_IMAGE_ICON="imageIcon";
    public static final String NativeAd_IMAGE_BANNER="imageBanner";
    public static final String NativeAd_MEDIA_VIEW="mediaView";
    /**
     * Each of the six image kinds below gets three derived strings: the image's base value plus
     * "_imageView", "_width" or "_height". For example, "imageIcon" gives "imageIcon_width"; a new
     * image kind needs all three to keep the pattern.
     */
    public static final String NativeAd_IMAGE_ICON_IMAGEVIEW="imageIcon_imageView";
    public static final String NativeAd_IMAGE_ICON_WIDTH="imageIcon_width";
    public static final String NativeAd_IMAGE_ICON_HEIGHT="imageIcon_height";
    public static final String NativeAd_IMAGE_BANNER_IMAGEVIEW="imageBanner_imageView";
    public static final String NativeAd_IMAGE_BANNER_WIDTH="imageBanner_width";
    public static final String NativeAd_IMAGE_BANNER_HEIGHT="imageBanner_height";
    public static final String NativeAd_IMAGE_MEDIUM_IMAGEVIEW="imageMedium_imageView";
    public static final String NativeAd_IMAGE_MEDIUM_WIDTH="imageMedium_width";
    public static final String NativeAd_IMAGE_MEDIUM_HEIGHT="imageMedium_height";
    public static final String NativeAd_IMAGE_TILE_IMAGEVIEW="imageTile_imageView";
    public static final String NativeAd_IMAGE_TILE_WIDTH="imageTile_width";
    public static final String NativeAd_IMAGE_TILE_HEIGHT="imageTile_height";
    public static final String NativeAd_IMAGE_MAIN_IMAGEVIEW="imageMain_imageView";
    public static final String NativeAd_IMAGE_MAIN_WIDTH="imageMain_width";
    public static final String NativeAd_IMAGE_MAIN_HEIGHT="imageMain_height";
    public static final String NativeAd_IMAGE_ADCHOICEICON_IMAGEVIEW="imageAdChoiceIcon_imageView";
    public static final String NativeAd_IMAGE_ADCHOICEICON_WIDTH="imageAdChoiceIcon_width";
    public static final String NativeAd_IMAGE_ADCHOICEICON_HEIGHT="imageAdChoiceIcon_height";
}
