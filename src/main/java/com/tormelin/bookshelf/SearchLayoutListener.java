/*
 * When the header starts scrolling, the keyboard for the search text is hidden; when it stops, the
 * text loses focus if it still has it.
 */
package com.tormelin.bookshelf;

import android.widget.EditText;

import com.tormelin.common.view.BookShelfLayout;
import com.tormelin.util.AppUtil;

class SearchLayoutListener implements BookShelfLayout.HeaderScrollCallback {
	final BookShelfActivity activity;
	final EditText text;

	SearchLayoutListener(BookShelfActivity activity, EditText text)
	{
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onScrollStart() {
		AppUtil.hideKeyboard(text);
	}

	@Override
	public void onScrollEnd() {
		if (text.hasFocus()) {
			text.clearFocus();
			return;
		}
	}
}
