// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a CacheDataSourceFactory. The media cache is not rebuilt: its sources read from the upstream
// factory's, so nothing is read from the cache and the listener hears nothing.
package com.google.android.exoplayer2.h.a;

import com.google.android.exoplayer2.h.i;

public final class e implements i.a_2 {

    private final i.a_2 upstreamFactory;

    public e(l cache, i.a_2 upstreamFactory, i.a_2 cacheReadDataSourceFactory, c cacheWriteDataSinkFactory, int flags,
            d.a_2 eventListener) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public i c() {
        return upstreamFactory.c();
    }
}
