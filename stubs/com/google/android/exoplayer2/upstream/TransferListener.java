// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a TransferListener, which hears what a source of type S moves.
package com.google.android.exoplayer2.upstream;

/**
 * Declares none of ExoPlayer's transfer callbacks.
 */
public interface TransferListener<S> {
}
