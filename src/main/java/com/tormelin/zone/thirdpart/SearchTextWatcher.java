/*
 * Reacts to each change of the search input. A trailing dot fills the shared keyword list from the
 * suffix resource array right away and sets loaded, which HintClickListener reads to append
 * instead of search. Any other text clears loaded and acts by mode. In mode 1, non-empty text only
 * marks the panel visible, while empty text restarts the hot word task. In mode 0, every change
 * restarts the history task.
 */
package com.tormelin.zone.thirdpart;

import android.text.Editable;
import android.text.TextWatcher;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

class SearchTextWatcher implements TextWatcher {
	final SearchPanel owner;

	SearchTextWatcher(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// a trailing dot offers the address suffixes
		if (s.length() > 0
				&& ".".equals(s.subSequence(s.length() - 1, s.length())
						.toString())) {
			owner.keywords.clear();
			owner.showLoading();
			String[] posts = ApplicationInit.appContext.getResources()
					.getStringArray(R.array.postfix_url);
			HotWordCache.addAllWords(owner.keywords, posts);
			owner.refreshKeywordTable();
			owner.hideLoading();
			owner.loaded = true;
		} else {
			if (owner.searchMode == 1) {
				if (s.length() > 0) {
					final String keyword = s.toString();
					owner.visible = true;
				} else {
					if (owner.hotWordTask != null) {
						owner.hotWordTask.cancel(true);
						owner.hotWordTask = null;
					}
					owner.showLoading();
					owner.hotWordTask = owner.taskFactory
							.createHotWordTask(owner.taskCallback);
					owner.hotWordTask.execute();
					owner.visible = false;
				}
				owner.loaded = false;
			} else {
				// Each keystroke in mode 0 detaches and cancels the previous history task before
				// starting another.
				if (owner.historyTask != null) {
					owner.historyTask.clearListener();
					owner.historyTask.cancel(true);
					owner.historyTask = null;
				}
				owner.showLoading();
				owner.historyTask = owner.taskFactory
						.createHistoryTask(owner.taskCallback);
				owner.historyTask.execute();
				owner.loaded = false;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing to do
	}

	@Override
	public void afterTextChanged(Editable s) {
		// nothing to do
	}

}
