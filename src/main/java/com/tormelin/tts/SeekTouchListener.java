/*
 * Handles a seek bar whose progress is in milliseconds, for TtsListenPanel. On release during a
 * download, a target at or beyond 4 s before the player's reported progress suspends playback at
 * that position. Any other release seeks directly and undoes an earlier suspension. While the bar
 * is dragged, the time label follows it.
 */
package com.tormelin.tts;

import android.widget.SeekBar;

import com.tormelin.R;

class SeekTouchListener implements SeekBar.OnSeekBarChangeListener {
    final TtsListenPanel host;

    SeekTouchListener(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = seekBar.getProgress();
        // For example, with getProgress at 60000, releasing at 56000 or later takes the suspend
        // path while downloading.
        if (host.player.isDownloading()
                && position >= host.player.getProgress() - 4000) {
            if (host.listenController != null) {
                host.listenController
                        .onFontSizeChanged((float) seekBar.getProgress()
                                / (float) (seekBar.getMax()));
            }
            host.player.setSuspended(true);
            host.player.setSeekPosition(position);
            host.pausePlayer();
            host.stopButton.setImageResource(R.drawable.dn_day_real_voice_pause);
            // The progress and page polls are removed so the UI stays still. Message 7 then shows
            // the waiting indicator after 500 ms.
            host.timerHandler.removeMessages(4);
            host.timerHandler.removeMessages(0);
            host.timerHandler.sendEmptyMessageDelayed(7, 500);
        } else {
            // Undoes an earlier suspension: clears the seek position, sets the
            // dn_day_real_voice_play image and restarts both polls after 1 s.
            if (host.player.isSuspended()) {
                host.player.setSuspended(false);
                host.player.setSeekPosition(0);
                host.stopButton.setImageResource(R.drawable.dn_day_real_voice_play);
                host.timerHandler.sendEmptyMessageDelayed(4, 1000);
                host.timerHandler.sendEmptyMessageDelayed(0, 1000);
            }

            int seek;
            // Keeps the seek at least a second before the bar's maximum. For example, with max
            // 200000, position 199500 becomes 198500.
            if (position + 1000 > seekBar.getMax()) {
                seek = position - 1000;
            } else {
                seek = position;
            }
            host.player.seekTo(seek);

            if (host.listenController != null) {
                host.listenController
                        .onFontSizeChanged((float) seekBar.getProgress()
                                / (float) (seekBar.getMax()));
            }

            host.postDelayedRefresh();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (host.currentTimeLabel != null) {
            // Milliseconds are divided down to seconds, so 65432 is passed to formatTime as 65.
            host.currentTimeLabel.setText(host.formatTime(progress / 1000));
        }
    }
}
