/*
 * After each edit, every smiley span is checked against the text it was made for.
 */
package com.tormelin.chat.smiley;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Drops the image of a smiley whose code was partly deleted, so the rest shows as plain text.
 */
class InputTextWatcher implements TextWatcher {
	final SmileyView smileyView;

	InputTextWatcher(SmileyView smileyView) {
		this.smileyView = smileyView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (SmileyImageSpan span : s.getSpans(0, s.length(), SmileyImageSpan.class)) {
			CharSequence covered = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span));
			// A code five characters long with one character deleted now covers four, so the
			// comparison fails and only the image goes; the remaining characters stay.
			if (!covered.toString().equals(span.getSource())) {
				s.removeSpan(span);
			}
		}
	}
}
