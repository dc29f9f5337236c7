package com.tellalin.sdk;

import android.support.annotation.Keep;

import com.tellalin.sdk.adnetworks.AdFormat;

import java.io.Serializable;

/**
 * Configurations for requesting ad
 */
@Keep
public class AdConfig implements Serializable, Cloneable {

    /**
     * Only screenName, isRewarded and adFormat take part in equals and hashCode; sWidth and
     * sHeight are carried along but never compared.
     */
    private static final long serialVersionUID = 1L;
    public String screenName;
    public boolean isRewarded;
    public AdFormat adFormat;
    public int sWidth, sHeight;

    /**
     * Set configurations required for caching an ad
     *
     * @param screenName Screen the ad belongs to
     * @param isRewarded True if rewarded, false if normal ad to display
     * @param adFormat   The type of ad
     * @return AdConfig, use this for cacheAd
     */
    public static AdConfig createWith(String screenName, boolean isRewarded, AdFormat adFormat) {
        AdConfig config = new AdConfig();
        config.screenName = screenName;
        config.isRewarded = isRewarded;
        config.adFormat = adFormat;
        return config;
    }

    /**
     * @return Returns a copy of this configuration
     * @throws CloneNotSupportedException
     */
    @Override
    public AdConfig clone() throws CloneNotSupportedException {
        // The copy is shallow: screenName and adFormat refer to the same objects as this instance.
        AdConfig config = (AdConfig) super.clone();
        config.adFormat = this.adFormat;
        config.screenName = this.screenName;
        config.isRewarded = this.isRewarded;
        config.sWidth = this.sWidth;
        config.sHeight = this.sHeight;
        return config;
    }

    /**
     * @return Returns a copy of this configuration
     */
    public AdConfig cloneConfig() {
        // Same fields as clone(), but with no checked exception for callers to handle.
        AdConfig config = new AdConfig();
        config.adFormat = this.adFormat;
        config.screenName = this.screenName;
        config.isRewarded = this.isRewarded;
        config.sWidth = this.sWidth;
        config.sHeight = this.sHeight;
        return config;
    }

    /**
     * Check if the given AdConfig instance is equal with current
     *
     * @param obj AdConfig to be verified with
     * @return equality as boolean
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AdConfig that = (AdConfig) obj;
        // screenName must be non-null here and in hashCode, or a NullPointerException is thrown.
        // adFormat is compared by reference.
        return ((screenName.equals(that.screenName)) && (isRewarded == that.isRewarded) && (adFormat == that.adFormat));
    }

    /**
     * @return Hashcode as int
     */
    @Override
    public int hashCode() {
        int result = screenName.hashCode();
        // For example, a rewarded config gives 31 * (screenName.hashCode() + 1 +
        // adFormat.hashCode()). A non-rewarded one adds 0 instead of 1.
        result = 31 * (result + (isRewarded ? 1 : 0) + adFormat.hashCode());
        return result;
    }

    /**
     * @return formatted string for log
     */
    public String toStringForLog() {
        // This yields " rewarded ad, ..." or "nonrewarded ad, ..." with no space after "non".
        return (isRewarded ? " " : "non") + "rewarded ad, ad-format: " + adFormat + ", screen-name: " + screenName;
    }
}
