/*
 * On IME_NULL or IME_ACTION_DONE it hides the keyboard. It returns true for every action, marking
 * each one handled.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.util.AppUtil;

class SearchEditorListener implements TextView.OnEditorActionListener {
	final BookShelfActivity activity;

	SearchEditorListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(final TextView view, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			AppUtil.hideKeyboard(view);

		}
		return true;
	} 
}
