package com.prilavia.standin;

/**
 * Stand-in for the local caching proxy that the app puts in front of remote audio and video (the
 * library is not served here): it keeps no cache, so each proxied URL is the remote URL itself
 * and the players stream it directly.
 */
public final class VideoCacheProxy {

    /** The URL a player should open for the given remote media URL. */
    public String getProxyUrl(String url) {
        return url;
    }
}
