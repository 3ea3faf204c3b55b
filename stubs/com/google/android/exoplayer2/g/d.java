// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a DefaultTrackSelector. The platform player behind f_2 picks the tracks itself.
package com.google.android.exoplayer2.g;

public final class d {
    public d(a_2.a_3 trackSelectionFactory) {
    }
}
