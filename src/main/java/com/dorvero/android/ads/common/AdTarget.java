package com.dorvero.android.ads.common;

import java.util.Map;

/**
 * An ad that is built from markup and the response headers that came with it.
 */
public interface AdTarget {

    void loadMarkup(String markup);

    void setHeaders(Map<String, String> headers);
}
