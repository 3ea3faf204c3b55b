// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a LeastRecentlyUsedCacheEvictor of the given size.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Evicts nothing and only holds maxBytes.
 */
public final class LeastRecentlyUsedCacheEvictor {
    final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
