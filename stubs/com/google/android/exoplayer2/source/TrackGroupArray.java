// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a TrackGroupArray (none is reported here).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
