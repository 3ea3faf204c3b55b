/*
 * Puts the panel into search mode 0 and selects the history tab. With an empty input it reloads
 * the history list through a fresh task; otherwise it only clears the input.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final SearchPanel owner;

	ClearClickListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		owner.searchMode = 0;
		if (TextUtils.isEmpty(owner.searchInput.getEditableText()
				.toString())) {
			// Any running history task has its listener cleared and is cancelled before the new
			// one replaces it, so the panel holds at most one history task.
			if (owner.historyTask != null) {
				owner.historyTask.clearListener();
				owner.historyTask.cancel(true);
				owner.historyTask = null;
			}
			owner.showLoading();
			owner.historyTask = owner.taskFactory
					.createHistoryTask(owner.taskCallback);
			owner.historyTask.execute();
		} else {
			owner.searchInput.setText("");
		}
		owner.selectHistoryTab();
	}
}
