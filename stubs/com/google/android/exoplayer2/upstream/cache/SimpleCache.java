// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a SimpleCache in a folder. The media cache is not rebuilt: see CacheDataSourceFactory.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Touches no folder, unlike ExoPlayer's SimpleCache.
 */
public final class SimpleCache {
    final File cacheDir;
    final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
