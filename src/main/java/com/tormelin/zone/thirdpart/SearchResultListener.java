/*
 * Applies a finished task's result to the panel's shared keyword list and then refreshes the
 * views. The result type chooses the change: types 0, 4, 5 and 6 replace the list with the result
 * words, 1 moves the words to the front, 2 removes them, and 3 empties the list. Afterwards it
 * either shows the local word panel or rebuilds the keyword table, then notifies the adapter and
 * hides the loading state.
 */
package com.tormelin.zone.thirdpart;

import android.view.View;

import java.util.Arrays;

class SearchResultListener implements SearchTaskFactory.SearchCallback {
	final SearchPanel owner;

	SearchResultListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(SearchTaskFactory.SearchResult result) {
		// When the result or the keyword list is null nothing happens, and the loading state is
		// not hidden either. Any other type value leaves the list unchanged but still refreshes
		// the views.
		if (result != null && owner.keywords != null) {
			String[] words = result.getWords();
			switch (result.getType()) {
			case 0:
				owner.keywords.clear();
				if (words != null && words.length > 0) {
					owner.keywords.addAll(Arrays.asList(words));
				}
				break;
			case 1:
				// move the words to the top, only while the local mode is shown
				if (words != null && words.length > 0
						&& owner.searchMode == 0) {
					// Walking backwards keeps the result order at the front. Words [a, b] with
					// list [x, b] give [b, x] and then [a, b, x]. The remove drops the first
					// existing copy so that copy is not listed twice.
					for (int i = words.length - 1; i >= 0; i--) {
						final String word = words[i];
						owner.keywords.remove(word);
						owner.keywords.add(0, word);
					}
				}
				break;
			case 2:
				if (words != null && words.length > 0) {
					for (int i = words.length - 1; i >= 0; i--) {
						final String word = words[i];
						owner.keywords.remove(word);
					}
				}
				break;
			case 3:
				owner.keywords.clear();
				break;
			case 4:
				owner.keywords.clear();
				if (words != null && words.length > 0) {
					owner.keywords.addAll(Arrays.asList(words));
				}
				break;
			case 5:
				owner.keywords.clear();
				if (words != null && words.length > 0) {
					owner.keywords.addAll(Arrays.asList(words));
				}
				break;
			case 6:
				owner.keywords.clear();
				if (words != null && words.length > 0) {
					owner.keywords.addAll(Arrays.asList(words));
				}
				break;
			}
			if (owner.visible) {
				// 如果当前是输入状态
				owner.localWordsPanel.setVisibility(View.VISIBLE);
				if (owner.listener != null) {
					owner.listener.onVisibilityChanged(true);
				}
			} else {
				owner.refreshKeywordTable();
			}
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
			owner.hideLoading();
		}
	}
}
