package com.dorvero.android.ads.api;

import com.dorvero.android.ads.network.header.HeaderWrapper;

import java.util.Map;

/**
 * One response of the ad server: its headers and body, and the request headers a VAST tag found
 * in it is fetched with.
 */
public class AdResponse {

    final Map<String, String> headers;
    final String body;
    final Map<String, String> vastParams;
    private HeaderWrapper headerWrapper;

    AdResponse(Map<String, String> headers, String body, Map<String, String> vastParams) {
        this.headers = headers;
        this.body = body;
        this.vastParams = vastParams;
    }

    public HeaderWrapper getHeaderWrapper() {
        if (headerWrapper == null) {
            headerWrapper = new HeaderWrapper(headers);
        }
        return headerWrapper;
    }
}
