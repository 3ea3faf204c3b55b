// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a DefaultExtractorsFactory. The platform player behind ExoPlayer reads the container itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
