/*
 * Turns MusicPlayer events into messages on the listen panel's timer handler: ready posts 2 after
 * calling onPrefetchVoice, resumed posts 3, stopped posts 5 and waiting posts 6.
 */
package com.tormelin.tts;

/** Forwards audio player events to the listen panel's handler. */
class PlayerControlCallback implements MusicPlayer.PlayerCallback
{
    final TtsListenPanel owner;

    PlayerControlCallback(TtsListenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReady()
    {
        if (owner.listenController != null)
        {
            owner.listenController.onPrefetchVoice();
        }
        owner.timerHandler.sendEmptyMessage(2);
    }

    @Override
    public void onResumed()
    {
        // Without a timer handler there is nowhere to post message 3. If a player exists, the
        // panel switches to local mode, refreshes the player, enables auto play and restarts
        // listening directly.
        if (owner.timerHandler == null)
        {
            if (owner.player != null)
            {
                owner.switchToLocalMode();
                owner.refreshPlayer(true);
                owner.player.setAutoPlay(true);
                owner.startListen(false, false);
            }
            return;
        }
        owner.timerHandler.sendEmptyMessage(3);
    }

    @Override
    public void onStopped()
    {
        owner.timerHandler.sendEmptyMessage(5);
    }

    @Override
    public void onWaiting()
    {
        owner.timerHandler.sendEmptyMessage(6);
    }
}
