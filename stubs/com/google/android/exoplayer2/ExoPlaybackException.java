// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): an ExoPlaybackException, whose cause is what went wrong; getSourceException() the cause when it came
// from reading the source.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    /**
     * A cause that is not an IOException gives null here; ExoPlayer throws IllegalStateException
     * instead.
     */
    public IOException getSourceException() {
        return getCause() instanceof IOException ? (IOException) getCause() : null;
    }
}
