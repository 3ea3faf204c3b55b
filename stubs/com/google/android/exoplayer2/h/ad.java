// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a TransferListener, which hears what a source of type S moves.
package com.google.android.exoplayer2.h;

public interface ad<S> {
}
