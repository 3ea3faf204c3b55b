// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a DefaultBandwidthMeter. Bandwidth is not measured here.
package com.google.android.exoplayer2.h;

public class n {
}
