// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a CacheDataSource; its EventListener hears onCachedBytesRead(cache size, bytes read from the cache).
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {

    public interface EventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    }
}
