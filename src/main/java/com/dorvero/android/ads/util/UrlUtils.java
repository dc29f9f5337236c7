package com.dorvero.android.ads.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    /**
     * key=value pairs joined with '&', both sides encoded.
     */
    public static String encodeParameters(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
        }
        return query.toString();
    }
}
