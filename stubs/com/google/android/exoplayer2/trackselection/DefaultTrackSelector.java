// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a DefaultTrackSelector. The platform player behind ExoPlayer picks the tracks itself.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
