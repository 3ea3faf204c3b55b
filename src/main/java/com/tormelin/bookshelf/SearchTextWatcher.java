/*
 * After every edit, copies the whole text into activity.searchKeyword, which BookShelfHandler uses
 * as the search term for code 8. The other two callbacks do nothing.
 */
package com.tormelin.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final BookShelfActivity activity;

	SearchTextWatcher(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.searchKeyword = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
