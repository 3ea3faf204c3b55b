/*
 * Callback for keyboard visibility: hiding the keyboard sets the activity's refresh flag, and
 * showing it does nothing.
 */
package com.tormelin.bookread.text;

import com.tormelin.bugs.KeyboardVisibilityListener;

class TextViewerBackListener implements KeyboardVisibilityListener.KeyboardCallback {
	final TextViewerActivity activity;

	TextViewerBackListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onKeyboardShown() {
       
    }
    @Override
    public void onKeyboardHidden() {
        this.activity.refreshFlag = true;
    }
}
