// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a Timeline (none is reported here).
package com.google.android.exoplayer2;

public final class Timeline {
}
