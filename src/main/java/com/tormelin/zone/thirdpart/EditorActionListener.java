/*
 * Maps keyboard editor actions of the search input. The search action clicks the search button
 * when one exists, and the next, go, done and unspecified actions are reported as consumed, so no
 * default action runs for them.
 */
package com.tormelin.zone.thirdpart;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final SearchPanel owner;

	EditorActionListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			if (owner.searchButton != null) {
				owner.searchButton.performClick();
				consumed = true;
			}
			break;
		case EditorInfo.IME_ACTION_NEXT:
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_DONE:
		case EditorInfo.IME_ACTION_UNSPECIFIED:
			consumed = true;
			break;
		}
		// Any other action, or search when there is no button, returns false and is left to the
		// default handling.
		return consumed;
	}
}
