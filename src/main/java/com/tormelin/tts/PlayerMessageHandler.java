package com.tormelin.tts;

import android.os.Handler;
import android.os.Message;

/** Forwards every message to the synthesizer listener as a completion. */
class PlayerMessageHandler extends Handler
{
    final TtsListenPanel owner;

    PlayerMessageHandler(TtsListenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The message content is ignored: every message is treated as completion with no error.
        owner.synthListener.onCompleted(null);
    }
}
