// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a TrackSelectionArray (none is reported here).
package com.google.android.exoplayer2.g;

public final class i {
}
