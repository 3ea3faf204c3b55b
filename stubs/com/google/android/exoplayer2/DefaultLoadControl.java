// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a DefaultLoadControl. The platform player behind ExoPlayer buffers by itself.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
