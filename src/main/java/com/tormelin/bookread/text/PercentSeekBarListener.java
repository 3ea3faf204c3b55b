/*
 * Links the percentage seek bar to the reader. Starting a drag shows the hint and records the
 * current position in the gesture history, and each change updates the percent label. Releasing
 * jumps to the chosen fraction and schedules message 3326, which DelayedSeekHandler turns into a
 * new history entry 300 ms later.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.SeekBar;

class PercentSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TextViewerActivity activity;

    PercentSeekBarListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in tenths of a percent: 457 shows "45.70%", because 457/10f is 45.7 and "0%"
        // is appended.
        activity.percentText.setText((seekBar.getProgress() / 10f) + "0%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (activity.hintView != null) {
            activity.hintView.setVisibility(View.VISIBLE);
        }

        if (activity.textDraw != null && activity.textDraw.getGestureState() != null) {
            NavigationHistory history = activity.textDraw.getGestureState();
            // A position is pushed only when the history is empty or can go forward.
            if (history.isEmpty() || history.canGoForward()) {
                ReadPosition pos = new ReadPosition();
                activity.saveReadingPosition(pos);
                history.push(pos);
                activity.updateRevokeButton();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 457 becomes the fraction 0.457.
        activity.jumpToProgress(seekBar.getProgress() / 1000.0f);

        // 跳转后延时重新记录新位置
        if (activity.textDraw != null && activity.textDraw.getGestureState() != null) {
            activity.seekHandler.sendEmptyMessageDelayed(3326, 300);
        }
    }
}
