/*
 * Editor action listener for the percent field that hides the keyboard on a done, next, go or null
 * action.
 */
package com.tormelin.bookread.text;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.util.AppUtil;

class JumpEditorActionListener implements TextView.OnEditorActionListener {

	final JumpPercentClickListener parent;
	
	JumpEditorActionListener(JumpPercentClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {

			AppUtil.hideKeyboard(parent.activity.gotoEditText);
			// Returning true marks the action as handled; other actions return false and get the
			// default handling.
			result = true;
		}
		return result;
	}
	
}
