/*
 * Closes the smiley panel when the soft keyboard appears, if the panel is open; the keyboard being
 * hidden triggers nothing.
 */
package com.tormelin.paragraphmark;

import com.tormelin.bugs.KeyboardVisibilityListener;

class KeyboardListener implements KeyboardVisibilityListener.KeyboardCallback {
    final ParagraphMarkActivity activity;

    KeyboardListener(ParagraphMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
        if (activity.smileyView.isPanelVisible()){
            activity.smileyView.setShow(false);
        }
    }

    @Override
    public void onKeyboardHidden() {

    }
}
