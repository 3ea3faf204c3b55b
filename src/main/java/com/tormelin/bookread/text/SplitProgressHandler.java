/*
 * Handler that reads each message's what as a progress value and passes it to the service's
 * updateProgress.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class SplitProgressHandler extends Handler{

	final SmartSplitChapter service;
	
	SplitProgressHandler(SmartSplitChapter service){
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int state = msg.what;
		service.updateProgress(state);
    }

}
