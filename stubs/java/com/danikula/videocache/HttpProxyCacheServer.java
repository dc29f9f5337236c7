// Stand-in for com.danikula.videocache.HttpProxyCacheServer (not served by any registry). It runs
// no local proxy and caches nothing: getProxyUrl hands back the original URL, so the player streams
// straight from it.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
