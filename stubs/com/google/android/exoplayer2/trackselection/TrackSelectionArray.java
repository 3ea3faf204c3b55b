// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a TrackSelectionArray (none is reported here).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
