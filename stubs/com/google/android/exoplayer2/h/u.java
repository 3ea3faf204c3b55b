// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a FileDataSourceFactory.
package com.google.android.exoplayer2.h;

public final class u implements i.a_2 {

    @Override
    public i c() {
        return new t();
    }
}
