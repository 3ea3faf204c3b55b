// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a CacheDataSource; a_2 is its listener, which hears a(cache size, bytes read from the cache).
package com.google.android.exoplayer2.h.a;

public final class d {

    public interface a_2 {
        void a(long cacheSizeBytes, long cachedBytesRead);
    }
}
