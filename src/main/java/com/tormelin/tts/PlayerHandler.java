/*
 * Timer-driven handler that updates TtsListenPanel's playback UI while its player is a
 * MusicPlayer. Some cases repost themselves to poll: 0 every second for progress, 1 every two
 * seconds for secondary progress until playback reaches the end, and 4 every thirty seconds for
 * page turning. Cases 5 and 6 set the stop button image and stop or restart the polls. With any
 * other player type, every pending message from 0 to 7 is dropped, which ends the polling. A null
 * player leaves the message unhandled, and nothing is reposted.
 */
package com.tormelin.tts;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;
import com.tormelin.player.media.PlayerBase;

class PlayerHandler extends Handler {
    final TtsListenPanel host;

    PlayerHandler(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message message) {
        if (!host.isPlayerNull()) {
            if (host.player instanceof MusicPlayer) {
                // Removing the same code first keeps at most one pending message per code, so a
                // repost never doubles an earlier one.
                host.timerHandler.removeMessages(message.what);
                switch (message.what) {
                case 0: {
                    host.updateProgress();
                    host.timerHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                }
                case 1: {
                    // Once a nonzero progress equals the duration, the secondary bar is cleared
                    // and polling stops. Otherwise the bar is updated and polled again.
                    if (host.realProgressBar != null
                            && host.player.getProgress() != 0
                            && host.player.getProgress() == host.player
                                    .getDuration()) {
                        host.realProgressBar.setSecondaryProgress(0);
                    } else {
                        host.updateSecondaryProgress();
                        host.timerHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
                }
                case 2: {
                    host.updateMaxProgress();
                    break;
                }
                case 3: {
                    // Switches to local mode, rebuilds the player and starts listening again with
                    // auto play turned on.
                    host.switchToLocalMode();
                    host.refreshPlayer(true);
                    host.player.setAutoPlay(true);
                    host.startListen(false, false);
                    break;
                }
                case 4: {
                    // 朗读进度超过当前页时自动翻页
                    if (host.textDraw != null && host.player != null) {
                        if (host.player instanceof MusicPlayer
                                && host.player
                                        .getPlayState() == PlayerBase.STATE_PLAYING) {
                            // Turns the page when the audio position runs more than 0.05 ahead of
                            // the text's read progress, and never while scrolling. For example,
                            // read progress 0.40 with position 46000 of 100000 gives 0.46 > 0.45,
                            // so the page turns.
                            float max = host.textDraw.getReadProgress();
                            if (!host.textDraw.isScrolling()
                                    && (max + 0.05) < (1.0f
                                            * host.player.getCurrentPosition() / host.player
                                            .getDuration())) {
                                host.textDraw.setPaging(false);
                                // Page-turn mode 0 uses handleAutoPageTurn; any other mode uses
                                // requestTurn(false).
                                if (ReadSettings.getInstance().getTurnPageMode() == 0) {
                                    host.textDraw.handleAutoPageTurn();
                                } else {
                                    host.textDraw.requestTurn(false);
                                }
                            }
                        }
                    }
                    // Reposted whether or not a page turned or the player is playing.
                    host.timerHandler.sendEmptyMessageDelayed(4, 30000);
                    break;
                }
                case 5: {
                    host.stopButton
                            .setImageResource(R.drawable.dn_day_real_voice_pause);
                    // Case 5 stops the progress and page polls.
                    host.timerHandler.removeMessages(0);
                    host.timerHandler.removeMessages(4);
                    host.onPlayStop();
                    break;
                }
                case 6: {
                    host.stopButton
                            .setImageResource(R.drawable.dn_day_real_voice_play);
                    // Case 6 restarts the page poll after 10 s and the progress poll after 2 s.
                    host.timerHandler.sendEmptyMessageDelayed(4, 10000);
                    host.timerHandler.sendEmptyMessageDelayed(0, 2000);
                    host.onPlayStop();
                    break;
                }
                case 7: {
                    // Shows the waiting indicator only if it is not already shown.
                    // SeekTouchListener sends this code 500 ms after a seek past the buffer.
                    if (!host.activity.isWaiting()) {
                        host.activity.showWaiting(true, 0);
                    }
                    break;
                }
                default:
                    break;
                }
            } else {
                host.timerHandler.removeMessages(0);
                host.timerHandler.removeMessages(1);
                host.timerHandler.removeMessages(2);
                host.timerHandler.removeMessages(3);
                host.timerHandler.removeMessages(4);
                host.timerHandler.removeMessages(5);
                host.timerHandler.removeMessages(6);
                host.timerHandler.removeMessages(7);
            }
        }
    }
}
