/*
 * Focus listener that hides the soft keyboard for a view once that view loses focus; gaining focus
 * changes nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class HastenFocusHideKeyboardListener implements View.OnFocusChangeListener {
	final HastenActivity activity;

	HastenFocusHideKeyboardListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			AppUtil.hideKeyboard(v);
		}
	}

}
