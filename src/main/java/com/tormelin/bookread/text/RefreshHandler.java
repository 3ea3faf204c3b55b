/*
 * Handler that runs the activity's exit check for every message, whatever its what code.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final TextViewerActivity activity;
	
	RefreshHandler(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        activity.checkExit();
    }
}
