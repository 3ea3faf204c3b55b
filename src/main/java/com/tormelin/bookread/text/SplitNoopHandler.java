/*
 * Handler that discards every message it receives without acting on the service.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class SplitNoopHandler extends Handler{

	final SmartSplitChapter service;
	
	SplitNoopHandler(SmartSplitChapter service){
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
    }

}
