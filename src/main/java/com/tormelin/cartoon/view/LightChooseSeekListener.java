/*
 * Applies brightness from the LightChooseView seek bar to the current Activity's window and saves
 * it through BrightnessHelper. Starting a drag turns automatic brightness off, both in the saved
 * setting and in the auto button's selected state.
 */
package com.tormelin.cartoon.view;

import android.app.Activity;
import android.widget.SeekBar;

import com.tormelin.cartoon.env.BrightnessHelper;

class LightChooseSeekListener implements SeekBar.OnSeekBarChangeListener {
    final LightChooseView view;

    LightChooseSeekListener(LightChooseView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are applied and saved. A programmatic setProgress
        // (fromUser false) changes nothing here. Without an Activity context, nothing happens.
        if (fromUser && (view.getContext() instanceof Activity)) {
            BrightnessHelper.setActivityBrightness((Activity) view.getContext(), progress);
            BrightnessHelper.saveBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // This runs before any progress change of the drag, so manual values never mix with auto
        // mode.
        BrightnessHelper.saveAutoBrightness(false);
        view.autoButton.setSelected(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
