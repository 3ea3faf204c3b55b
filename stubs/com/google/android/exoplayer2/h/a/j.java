// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a LeastRecentlyUsedCacheEvictor of the given size.
package com.google.android.exoplayer2.h.a;

public final class j {
    final long maxBytes;

    public j(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
