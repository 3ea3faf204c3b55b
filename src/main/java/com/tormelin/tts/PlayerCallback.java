package com.tormelin.tts;

/**
 * Callback for playback start and stop.
 */
public interface PlayerCallback
{
    /**
     * Called when playback begins.
     */
    void onPlayStart();

    /**
     * Called when playback stops.
     */
    void onPlayStop();
}
