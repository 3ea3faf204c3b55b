/*
 * Puts the panel into search mode 1 and selects the service tab. With an empty input it restarts
 * the hot word task. Otherwise it hides the local word panel, clears the input and tells any
 * listener the panel is no longer visible.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;

class ModeClickListener implements View.OnClickListener {
	final SearchPanel owner;

	ModeClickListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.searchMode = 1;
		if (TextUtils.isEmpty(owner.searchInput.getEditableText()
				.toString())) {
			if (owner.hotWordTask != null) {
				owner.hotWordTask.cancel(true);
				owner.hotWordTask = null;
			}
			owner.showLoading();
			owner.hotWordTask = owner.taskFactory
					.createHotWordTask(owner.taskCallback);
			owner.hotWordTask.execute();
		} else {
			owner.localWordsPanel.setVisibility(View.GONE);
			owner.searchInput.setText("");
			if (owner.listener != null) {
				owner.listener.onVisibilityChanged(false);
			}
		}
		owner.selectServiceTab();
	}
}
