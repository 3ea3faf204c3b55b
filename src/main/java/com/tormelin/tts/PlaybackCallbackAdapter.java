/*
 * Routes PlayerBase command codes from the player callback to TtsListenPanel. Only codes whose low
 * byte is EVENT_STARTED are handled, chosen by their high-byte subtype. onFinished resets the
 * timer count, refreshes the UI and calls onPlayStart.
 */
package com.tormelin.tts;

import com.tormelin.player.media.PlayerBase;

class PlaybackCallbackAdapter implements SpeechPlayer.SpeechCallback {
    final TtsListenPanel host;

    PlaybackCallbackAdapter(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void onSpeechProgress(int progress) {
        switch (PlayerBase.CommandCodes.getType(progress)) {
        case PlayerBase.CommandCodes.EVENT_STARTED:
            // EVENT_SEEK is 258, which is type 2 with subtype 1, so it lands in case 1. That case
            // clears the waiting state only when speechMode is 2.
            switch (PlayerBase.CommandCodes.getSubType(progress)) {
            case 1:
                if (host.speechMode == 2) {
                    host.textDraw.setWaiting(false);
                    if (host.activity != null && host.activity.isWaiting())
                        host.activity.hideWaiting();
                }
                return;
            case 2:
                host.onReaderStateChanged();
                return;
            case 3:
                host.releaseListen();
                return;
            default:
                return;
            }
        default:
            break;
        }
    };

    @Override
    public void onFinished() {
        host.timerCount = 0;
        host.refreshUi();
        host.onPlayStart();
    }
}
