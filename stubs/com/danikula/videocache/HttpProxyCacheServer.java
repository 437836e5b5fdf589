// Stands in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served): no local proxy, plays the source url.
package com.danikula.videocache;

import android.content.Context;

/**
 * Caching proxy for video urls. This stand-in caches nothing: the player reads the url itself.
 */
public class HttpProxyCacheServer {

    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Url the player should open for the given source url.
     */
    public String getProxyUrl(String url) {
        // Unproxied, unlike AndroidVideoCache's local proxy url.
        return url;
    }
}
