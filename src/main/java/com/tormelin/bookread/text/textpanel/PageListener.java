/*
 * Two callbacks a caller invokes to signal start and stop.
 */
package com.tormelin.bookread.text.textpanel;

public interface PageListener {
    void onStart();

    void onStop();
}
