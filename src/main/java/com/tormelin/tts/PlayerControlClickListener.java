/*
 * Drives the rewind, play/pause and forward buttons of the listen panel. A click acts only when
 * AppUtil.hasDelegateFlags(id, 1500) returns true. It then moves owner.player, refreshes the
 * progress UI, reports the new position fraction to the listen controller, and schedules
 * timer-handler messages. The play/pause button branches on the player's play state: 0 or 2
 * resume, and 1 pauses.
 */
package com.tormelin.tts;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

/** Handles clicks on player control buttons (previous, stop, next). */
class PlayerControlClickListener implements View.OnClickListener
{
    final TtsListenPanel owner;

    PlayerControlClickListener(TtsListenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (AppUtil.hasDelegateFlags(v.getId(), 1500))
        {
            switch (v.getId())
            {
                case R.id.img_to_pre:
                {
                    owner.player.rewind();
                    owner.updateProgress();
                    if (owner.listenController != null)
                    {
                        // The position is sent as a fraction of the duration, so 30000 of 120000
                        // gives 0.25. The division is in float, so a zero duration yields Infinity
                        // or NaN rather than throwing.
                        owner.listenController.onFontSizeChanged(owner.player.getCurrentPosition()
                            * 1.0f / owner.player.getDuration());
                    }
                    owner.postDelayedRefresh();
                }
                    break;
                case R.id.img_stop:
                {
                    switch (owner.player.getPlayState())
                    {
                        // States 0 and 2 share the resume path.
                        case 0:
                        case 2:
                        {
                            if (owner.player.isDownloading())
                            {
                                // While downloading, resuming is refused when the bar is within
                                // 4000 of the player's progress, e.g. bar 56000 against progress
                                // 60000. This break leaves only the inner switch, so nothing below
                                // runs.
                                if (owner.realProgressBar.getProgress() >= owner.player.getProgress() - 4000)
                                {
                                    break;
                                }
                            }
                            // Passes true for state 0 and false for state 2.
                            owner
                                .setPlayerPlaying(owner.player.getPlayState() != 2);

                            // A positive page index is re-applied through setPageIndexDelayed
                            // after the flipped flag is cleared.
                            if (owner.activity.getPageIndex() > 0)
                            {
                                owner.activity.setPageFlipped(false);
                                owner.activity.setPageIndexDelayed(owner.activity.getPageIndex());
                            }

                            owner.stopButton
                                .setImageResource(R.drawable.dn_day_real_voice_play);

                            // start Sync
                            if (owner.player.isDownloading())
                            {
                                // Message 1 is scheduled only while downloading. Messages 0 and 2
                                // follow after one second, and 4 after ten seconds.
                                owner.timerHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                            owner.timerHandler.sendEmptyMessageDelayed(0, 1000);
                            owner.timerHandler.sendEmptyMessageDelayed(2, 1000);
                            owner.timerHandler.sendEmptyMessageDelayed(4, 10000);
                            owner.onPlayStop();
                        }
                            break;
                        case 1:
                            // Pausing cancels messages 0 and 4, and message 1 only when the player
                            // is not downloading. Message 2 stays queued.
                            owner.pausePlayer();

                            if (owner.activity.getPageIndex() > 0)
                            {
                                owner.activity.setPageFlipped(true);
                                owner.activity.sendRefreshMessage();
                            }

                            owner.stopButton
                                .setImageResource(R.drawable.dn_day_real_voice_pause);

                            if (!owner.player.isDownloading())
                            {
                                owner.timerHandler.removeMessages(1);
                            }
                            owner.timerHandler.removeMessages(0);
                            owner.timerHandler.removeMessages(4);
                            owner.onPlayStop();
                            break;
                    }
                }
                    break;
                case R.id.img_to_next:
                {
                    // While downloading near the bar's edge, forward does not call fastForward. It
                    // pauses if playing, marks the player suspended and seeks within the bar
                    // instead.
                    if (owner.player.isDownloading())
                    {
                        if (owner.realProgressBar.getProgress() >= owner.player.getProgress() - 4000)
                        {
                            if (owner.player.getPlayState() == 1)
                            {
                                owner.pausePlayer();
                            }

                            int progress = owner.realProgressBar.getProgress();
                            int max = owner.realProgressBar.getMax();

                            owner.player.setSuspended(true);
                            // Steps 10000 when that stays below max, otherwise half the remaining
                            // distance. Progress 50000 with max 55000 gives 52500.
                            if (progress + 10 * 1000 < max)
                            {
                                owner.player.setSeekPosition(progress + 10 * 1000);
                                owner.realProgressBar.setProgress(progress + 10 * 1000);
                            }
                            else
                            {
                                owner.player.setSeekPosition(progress + (max - progress) / 2);
                                owner.realProgressBar
                                    .setProgress(progress + (max - progress) / 2);
                            }

                            if (owner.listenController != null)
                            {
                                owner.listenController
                                    .onFontSizeChanged(owner.realProgressBar.getProgress()
                                        * 1.0f / owner.realProgressBar.getMax());
                            }

                            // Message 7 follows after 500 ms, and this break skips the ordinary
                            // fast-forward below.
                            owner.timerHandler.sendEmptyMessageDelayed(7, 500);
                            break;
                        }
                    }

                    // A player left suspended is released, its seek position reset to 0 and the
                    // play icon restored before fastForward runs.
                    if (owner.player.isSuspended())
                    {
                        owner.player.setSuspended(false);
                        owner.player.setSeekPosition(0);

                        owner.stopButton
                            .setImageResource(R.drawable.dn_day_real_voice_play);
                    }

                    owner.player.fastForward();
                    owner.updateProgress();
                    if (owner.listenController != null)
                    {
                        owner.listenController.onFontSizeChanged(owner.player.getCurrentPosition()
                            * 1.0f / owner.player.getDuration());
                    }
                    owner.postDelayedRefresh();
                }
                    break;
            }
        }
    }
}
