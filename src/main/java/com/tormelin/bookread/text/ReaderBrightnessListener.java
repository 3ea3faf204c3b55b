/*
 * Coordinates the brightness panel with the reader. Showing it hides the menu with animation and
 * marks the brightness panel as shown on textDraw, and hiding it clears that mark. Brightness,
 * progress and touch events are ignored.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.BrightnessRegulator;

class ReaderBrightnessListener implements BrightnessRegulator.BrightnessPanelListener {
    final TextViewerActivity activity;

    ReaderBrightnessListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelShow(View view) {
        activity.hideMenuWithAnimation();

        // textDraw may be null, so both flag updates are guarded.
        if (activity.textDraw != null) {
            activity.textDraw.setBrightShow(true);
        }
    }

    @Override
    public void onPanelHide(View view) {
        if (activity.textDraw != null) {
            activity.textDraw.setBrightShow(false);
        }
    }

    @Override
    public void onBrightnessChanged() {}

    @Override
    public void onProgressChanged(View brightnessPanel, int progress) {}

    @Override
    public void onPanelTouch(View brightnessPanel) {}
}
