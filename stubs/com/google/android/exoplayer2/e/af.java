// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a TrackGroupArray (none is reported here).
package com.google.android.exoplayer2.e;

public final class af {
}
