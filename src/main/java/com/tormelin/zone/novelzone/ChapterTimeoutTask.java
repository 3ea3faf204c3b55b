/*
 * Timer task that, when it fires, sends message 1 to the activity's load result handler, which
 * treats it as a failed load.
 */
package com.tormelin.zone.novelzone;

import java.util.TimerTask;

class ChapterTimeoutTask extends TimerTask {

	final ROChapterActivity activity;

	ChapterTimeoutTask(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadResultHandler != null) {
			activity.loadResultHandler.sendEmptyMessage(1); // 下载超时
		}
	}

}
