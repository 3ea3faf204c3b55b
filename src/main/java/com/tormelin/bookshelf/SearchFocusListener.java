/*
 * Each header pull, of any distance, clears focus from the search text if it holds focus; the
 * footer callback does nothing.
 */
package com.tormelin.bookshelf;

import android.widget.EditText;

import com.tormelin.common.view.BookShelfBaseLayout;

class SearchFocusListener implements BookShelfBaseLayout.RefreshListener {
	final BookShelfActivity activity;
	final EditText text;

	SearchFocusListener(BookShelfActivity activity, EditText text)
	{
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void pullHeader(int offset) {
		if (text.hasFocus()) {
			text.clearFocus();
			return;
		}
	}

	@Override
	public void addFooterView() {
	}
}
