// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): an AdaptiveTrackSelection; its Factory would pick tracks by the bandwidth.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    public static final class Factory {
        /**
         * The meter is ignored here, unlike ExoPlayer.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
