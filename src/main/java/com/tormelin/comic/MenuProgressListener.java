/*
 * Bottom-menu listener for the comic reader that forwards the prev and next clicks and seek-bar
 * changes to the activity's presenter. While the user drags, each change sets brightness from the
 * fraction progress/max and remembers the last value. Releasing the bar applies that value once
 * more and clears the flag.
 */
package com.tormelin.comic;

import android.widget.SeekBar;

import com.tormelin.cartoon.view.CartoonBottomMenu;

class MenuProgressListener implements CartoonBottomMenu.ProgressListener {

    final NewComicActivity activity;

    boolean isSeeking;

    int seekProgress;

    MenuProgressListener(NewComicActivity activity) {
        this.activity = activity;
        isSeeking = false;
        seekProgress = 0;
    }

    @Override
    public void onPrevClick() {
        activity.getPresenter().onResume();
    }

    @Override
    public void onNextClick() {
        activity.getPresenter().onBack();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user-driven changes are tracked, so programmatic progress updates never change
            // brightness.
            isSeeking = fromUser;
            seekProgress = progress;
            // Example: progress 30 on a bar with max 100 gives brightness 0.3. The float cast
            // keeps integer division from yielding 0.
            activity.getPresenter().setBrightness((float) progress / seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isSeeking) {
            isSeeking = false;
            activity.getPresenter().setBrightness((float) seekProgress / seekBar.getMax());
        }
    }
}
