/*
 * Holds one ad network's configuration as a Serializable record, so it can travel as an Intent
 * extra. Identity rests on the name alone. Custom key-value data is kept as raw JSON until first
 * asked for. isAdTypeSupported combines the ad format with the incent flags to decide whether a
 * rewarded or non-rewarded AdConfig may use this network.
 */
package com.tellalin.sdk.adnetworks;

import android.support.annotation.Keep;

import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.parser.JsonMapParser;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * This is a Serializable POJO that represents method of integration and ad-network ID for a given ad-network name.
 *
 */
@Keep
public class AdNetworkInfo implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    private String name = "";

    private String className = "";

    private String jsonData = "";

    private String integrationType = "";

    private String networkId = "";

    private Map<String, String> customData = Collections.emptyMap();

    private long cachingTimeOut = 0;

    /**
     * Both flags default to 1, so every slot type is allowed until one is set to 0.
     */
    private int isIncent = 1;
    private int isNonIncent = 1;
    private int adFormat = 0;
    private int responseFormat = 0;

    private String requestUrl = "";

    /**
     * DefaultAdNetwork treats type 1 as the Tellalin network and only then flushes events and tracks
     * downloads. The default 2 does neither.
     */
    private int networkType = 2;

    private String comScorePartnerId = "";

    public AdNetworkInfo() {
    }

    public AdNetworkInfo(String name, String className, String integrationType, String networkId, String jsonData) {
        this.name = name;
        this.className = className;
        this.jsonData = jsonData;
        this.integrationType = integrationType;
        this.networkId = networkId;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public long getCachingTimeOut() {
        return cachingTimeOut;
    }

    public String getClassName() {
        return className;
    }

    public String getComScorePartnerId() {
        return comScorePartnerId;
    }

    public Map<String, String> getCustomData() {
        // Parsing is lazy: the map is built from jsonData on the first call. While the result
        // stays empty, jsonData is parsed again on each call.
        if (customData.isEmpty())
            customData = JsonMapParser.parse(jsonData);
        return customData;
    }

    public String getIntegrationType() {
        return integrationType;
    }

    public String getName() {
        return name;
    }

    public String getNetworkId() {
        return networkId;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getResponseFormat() {
        return responseFormat;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdNetworkInfo that = (AdNetworkInfo) o;

        return name.equals(that.name);

    }

    public boolean isAdTypeSupported(AdConfig adConfig) {
        // Branding and banner formats skip the incent check entirely.
        if (adFormat == AdFormat.BRANDING.getValue() || adFormat == AdFormat.BANNER.getValue()) return true;
        // A rewarded slot needs isIncent non-zero and a non-rewarded slot needs isNonIncent
        // non-zero. For example, with isRewarded true and isIncent 0, this returns false.
        return (!adConfig.isRewarded || isIncent != 0) && (adConfig.isRewarded || isNonIncent != 0);
    }

    public void setAdFormat(int adFormat) {
        this.adFormat = adFormat;
    }

    public void setCachingTimeOut(long cachingTimeOut) {
        this.cachingTimeOut = cachingTimeOut;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setComScorePartnerId(String comScorePartnerId) {
        this.comScorePartnerId = comScorePartnerId;
    }

    public void setIsIncent(int isIncent) {
        this.isIncent = isIncent;
    }

    public void setIsNonIncent(int isNonIncent) {
        this.isNonIncent = isNonIncent;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setRequestUrl(String requestUrl) {
        // Values that StringUtils.isNotEmpty rejects leave the current URL unchanged, so the empty
        // default can only be replaced, never cleared.
        if(StringUtils.isNotEmpty(requestUrl)) { 
			this.requestUrl = requestUrl;
		}
    }

    public void setResponseFormat(int responseFormat) {

        this.responseFormat = responseFormat;
    }
}
