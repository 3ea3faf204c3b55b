/*
 * An EditText that handles the delete key itself when the caret sits just after a smiley span.
 */
package com.tormelin.chat;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.tormelin.chat.smiley.SmileyImageSpan;

/**
 * An input box holding smiley images: backspace right after a smiley removes the whole smiley.
 */
public class SpanEditText extends EditText {

	public SpanEditText(Context context) {
		super(context);
	}

	public SpanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpanEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies only with no selection; a selected range is deleted by the default handling.
		if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == getSelectionEnd()) {
			Editable text = getText();
			int cursor = getSelectionStart();
			// Spans touching the caret are fetched, and only one ending exactly there is removed.
			// With a span over 3..8 and the caret at 8, characters 3 to 8 go at once.
			for (SmileyImageSpan span : text.getSpans(cursor, cursor, SmileyImageSpan.class)) {
				if (text.getSpanEnd(span) == cursor) {
					int start = text.getSpanStart(span);
					text.removeSpan(span);
					text.delete(start, cursor);
					// Returning true consumes the key, so the default delete does not also remove
					// a character.
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
