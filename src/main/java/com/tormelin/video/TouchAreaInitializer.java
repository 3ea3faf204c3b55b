/*
 * Sets the player view's touch rectangle to the middle third of the screen in each direction.
 */
package com.tormelin.video;

import android.util.DisplayMetrics;

class TouchAreaInitializer implements Runnable {

    final CustomExoPlayerView view;

    TouchAreaInitializer(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A top of 0 is taken as unset, so the rectangle is filled once and later runs keep it.
        if (view.touchRect.top == 0) {
            DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // On a 1080 x 1920 screen this gives left 360, right 720, top 640 and bottom 1280.
            int wAdjust = width / 3;
            int hAdjust = height / 3;
            view.touchRect.top = hAdjust;
            view.touchRect.bottom = hAdjust * 2;
            view.touchRect.left = wAdjust;
            view.touchRect.right = wAdjust * 2;
        }
    }
}
