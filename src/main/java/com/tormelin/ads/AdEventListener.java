/*
 * Callback contract for ad playback, from start through progress and ticks to end.
 */
package com.tormelin.ads;

public interface AdEventListener {

    void onStart();

    void onProgress(int position);

    void onTick(long remainTime);

    void onPause();

    void onEnd();
}
