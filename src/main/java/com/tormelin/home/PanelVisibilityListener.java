package com.tormelin.home;

import com.tormelin.bugs.KeyboardVisibilityListener;

/**
 * Forwards keyboard show and hide events to the guide controller when one exists.
 */
class PanelVisibilityListener implements KeyboardVisibilityListener.KeyboardCallback {
    final Changdu activity;

    PanelVisibilityListener(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
        if (activity.guideController != null) {
            activity.guideController.onKeyboardShown();
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (activity.guideController != null) {
            activity.guideController.onKeyboardHidden();
        }
    }
}
