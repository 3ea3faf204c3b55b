/*
 * Builds the activity's chapter pages off the calling thread, then posts MSG_CHAPTER_LIST to the
 * activity's handler so setupChapterList runs on that handler's thread.
 */
package com.tormelin.webbook;

import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.util.LogUtil;

class WebBookChapterThread extends Thread {

	final WebBookChapterActivity activity;
	
    WebBookChapterThread(WebBookChapterActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void run() {
		try{
			// A failure to prepare a Looper is only logged, and page building still runs.
			Looper.prepare();
		}catch(Exception ex){
			LogUtil.error(ex);
		}
		activity.buildChapterPages();
		
		if (activity.handler != null) {
			Message msg = new Message();
			msg.what = WebBookChapterActivity.MSG_CHAPTER_LIST;
			activity.handler.sendMessage(msg);
		}
	}
}
