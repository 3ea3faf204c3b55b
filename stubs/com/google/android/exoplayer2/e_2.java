// Stand-in for the media player library under its short names (com.google.android.exoplayer2): an ExoPlaybackException, whose cause is what went wrong; a() the cause when it came from
// reading the source.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class e_2 extends Exception {

    public e_2(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public IOException a() {
        return getCause() instanceof IOException ? (IOException) getCause() : null;
    }
}
