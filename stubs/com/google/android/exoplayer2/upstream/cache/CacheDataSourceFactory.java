// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a CacheDataSourceFactory. The media cache is not rebuilt: its sources read from the upstream
// factory's, so nothing is read from the cache and the listener hears nothing.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory upstreamFactory;

    /**
     * Only upstreamFactory is kept, while ExoPlayer reads and writes the cache with the other
     * arguments.
     */
    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory, DataSource.Factory cacheReadDataSourceFactory, CacheDataSinkFactory cacheWriteDataSinkFactory, int flags,
            CacheDataSource.EventListener eventListener) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return upstreamFactory.createDataSource();
    }
}
