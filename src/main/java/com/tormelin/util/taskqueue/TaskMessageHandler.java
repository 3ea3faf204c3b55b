/*
 * Receives download messages on the looper it is given, the main looper in DownloadTaskManager,
 * and hands the four known codes to dispatchMessage; any other code is ignored.
 */
package com.tormelin.util.taskqueue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskMessageHandler extends Handler {
	final DownloadTaskManager manager;

	TaskMessageHandler(DownloadTaskManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10002:
			manager.dispatchMessage(10002, msg);
			break;
		case 10001:
			manager.dispatchMessage(10001, msg);
			break;
		case 10000:
			manager.dispatchMessage(10000, msg);
			break;
		case 10003:
			manager.dispatchMessage(10003, msg);
			break;
		default:
			break;
		}
	}

}
