// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a CacheDataSinkFactory, which would write into the cache.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Makes no sinks, unlike ExoPlayer's DataSink factory.
 */
public final class CacheDataSinkFactory {
    final SimpleCache cache;
    final long maxCacheFileSize;

    public CacheDataSinkFactory(SimpleCache cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }
}
