// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a CacheDataSinkFactory, which would write into the cache.
package com.google.android.exoplayer2.h.a;

public final class c {
    final l cache;
    final long maxCacheFileSize;

    public c(l cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }
}
