/*
 * On DONE, GO or SEARCH it hides the keyboard if the input method is active, clears
 * searchPanelShown, and sends code 8 with the text to deleteHandler. It returns true only for
 * those three actions, so other actions are reported as unhandled.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class SearchSubmitListener implements TextView.OnEditorActionListener {

	final BookShelfActivity activity;
	final EditText text;

	SearchSubmitListener(BookShelfActivity activity, EditText text)
	{
		this.activity = activity;
		this.text = text;
	}

	@Override
	public boolean onEditorAction(TextView arg0, int msgIndex, KeyEvent arg2) {
		boolean handled = false;
		if (msgIndex == EditorInfo.IME_ACTION_DONE
				|| msgIndex == EditorInfo.IME_ACTION_GO
				|| msgIndex == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager selectedMethod = (InputMethodManager) arg0
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (selectedMethod.isActive())
				selectedMethod.hideSoftInputFromWindow(
						arg0.getApplicationWindowToken(), 0);

			activity.searchPanelShown = false;
			// Reads the EditText given at construction, not the view passed to this callback.
			activity.deleteHandler.sendMessage(activity.deleteHandler.obtainMessage(
					8, text.getText().toString()));
			handled = true;
		}
		return handled;
	}
}
