/*
 * Declares the callbacks that the listen panel calls on the reader that owns it. The interface
 * holds no state and sets no call order; the implementing reader decides what each event does.
 */
package com.tormelin.tts;

/**
 * Events from the listen panel back to the reader that owns it.
 */
public interface ListenController {

    /** The panel moved playback to the given part of the chapter, from 0 to 1. */
    void onFontSizeChanged(float fontSize);

    /** Listening needs the given screen orientation. */
    void onScreenChanged(int orientation);

    /** Playback wants to go on by itself, loading the next text when needed. */
    void onAutoPlayRequested(boolean enable);

    void onCancelNotification();

    void onShowNotification();

    void onShowPrimaryDialog();

    void onShowSecondaryDialog();

    void onListenReset();

    void onPrefetchVoice();

    void onReleaseBookState();
}
