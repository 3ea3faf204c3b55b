/*
 * Timer task that posts message 1 to the activity's waiting handler each run, if one exists.
 */
package com.tormelin.zone.novelzone;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
		final ROChapterActivity activity;

		RefreshTimerTask(ROChapterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.waitingHandler != null)
				activity.waitingHandler.sendEmptyMessage(1);
		}

	}
