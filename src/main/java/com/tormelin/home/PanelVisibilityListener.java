package com.tormelin.home;

import com.tormelin.bugs.KeyboardVisibilityListener;

/**
 * Hides the sign float while the keyboard shows, and brings it back when the keyboard hides.
 */
class PanelVisibilityListener implements KeyboardVisibilityListener.KeyboardCallback {
    final Changdu activity;

    PanelVisibilityListener(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
        if (activity.signFloatView != null) {
            activity.signFloatView.pause();
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (activity.signFloatView != null) {
            activity.signFloatView.resume();
        }
    }
}
