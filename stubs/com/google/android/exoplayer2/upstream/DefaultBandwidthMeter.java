// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a DefaultBandwidthMeter. Bandwidth is not measured here.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
