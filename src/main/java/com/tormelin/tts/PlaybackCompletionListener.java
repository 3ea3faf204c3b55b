/*
 * Decides what a media-player completion means. If the audio file exists and the player does not
 * need buffering, it ends the listen session through the panel's controller. Otherwise it pauses,
 * saves, and schedules timer-handler messages to try again.
 */
package com.tormelin.tts;

import android.media.MediaPlayer;

import java.io.File;

/** Handles the completion event of the media player. */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    final TtsListenPanel owner;

    PlaybackCompletionListener(TtsListenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer media)
    {
        // Cancels pending messages 0 and 4 first, so earlier timers do not fire alongside the ones
        // posted below.
        owner.timerHandler.removeMessages(0);
        owner.timerHandler.removeMessages(4);
        if (owner.player.getCurrentPosition() >= 0)
        {
            File audioFile = new File(owner.filePath);
            if ((!owner.player.needsBuffering()) && (audioFile != null) && (audioFile.exists()))
            {
                // With no listen controller, a finished file changes nothing here.
                if (owner.listenController != null)
                {
                    owner.listenController.onAutoPlayRequested(true);

                    if (owner.textDraw != null)
                    {
                        owner.textDraw.setPlayBookMode(false);
                    }

                    owner.listenController.onCancelNotification();
                    owner.listenController.onListenReset();
                    owner.player.setPlayState(3);

                    owner.hidePanel(true);
                    owner.updateTimerButtons(true);
                }
            }
            else
            {
                owner.player.pauseAndSave();

                // Message 4 follows after 20 seconds and message 0 after 2 seconds.
                owner.timerHandler.sendEmptyMessageDelayed(4, 20000);
                owner.timerHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }
}
