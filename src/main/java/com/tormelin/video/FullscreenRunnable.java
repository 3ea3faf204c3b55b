/*
 * Switches the player between fullscreen and normal mode. Window flags change only when the view's
 * context is an Activity, and the view's mode flag, size button, margin, controller and time color
 * are updated in every case.
 */
package com.tormelin.video;

import android.app.Activity;
import android.view.WindowManager;

class FullscreenRunnable implements Runnable {

    final boolean fullscreen;

    final CustomExoPlayerView view;

    FullscreenRunnable(CustomExoPlayerView view, boolean fullscreen) {
        this.view = view;
        this.fullscreen = fullscreen;
    }

    @Override
    public void run() {
        // A view hosted by a non-Activity context skips the window flags but still changes its own
        // layout.
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            if (fullscreen) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // The mode field is assigned before the follow-up calls, so any of them that read
        // view.fullScreen see the new mode.
        view.fullScreen = fullscreen;
        view.changeSizeView.setSelected(view.fullScreen);

        view.adjustBottomMargin();

        // Fullscreen hides the controller and schedules a layout update; normal mode shows the
        // controller.
        if (view.fullScreen) {
            view.hideController();
            view.postLayoutUpdate();
        } else {
            view.showController();
        }

        view.setControllerBackground(view.fullScreen);
        view.updateTimeColor();
    }
}
