/*
 * Editor action handler for the rename field. IME_NULL or IME_ACTION_DONE hides the keyboard and
 * confirms the rename. Every action returns true, so the editor's default handling never runs.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tormelin.util.AppUtil;

class SearchEditorActionListener implements OnEditorActionListener {

	final BookShelfEditPanel owner;

	SearchEditorActionListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			AppUtil.hideKeyboard(v);
			owner.confirmRename();
		}
		return true;
	}
}
