// Stand-in for the media player library under its short names (com.google.android.exoplayer2): an AdaptiveTrackSelection; a_3 is its factory, which would pick tracks by the bandwidth.
package com.google.android.exoplayer2.g;

import com.google.android.exoplayer2.h.n;

public final class a_2 {

    public static final class a_3 {
        public a_3(n bandwidthMeter) {
        }
    }
}
