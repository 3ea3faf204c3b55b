/*
 * An InputFilter that swaps inserted text holding the smiley prefix for the spannable Smileyhelper
 * builds from it.
 */
package com.tormelin.chat;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.tormelin.chat.smiley.SmileyItem;
import com.tormelin.chat.smiley.Smileyhelper;

/**
 * Shows smiley codes that are typed or pasted into a chat box as their images.
 */
public class ChatInputFilter implements InputFilter {

	final Context context;

	public ChatInputFilter(Context context) {
		this.context = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence inserted = source.subSequence(start, end);
		// text that already carries spans, or has no code, goes in as it is
		if (inserted instanceof Spanned || inserted.toString().indexOf(SmileyItem.getPrefix()) < 0) {
			// Null tells the framework to keep the inserted text unchanged.
			return null;
		}
		// The returned text replaces the whole inserted range from start to end, not only the
		// codes in it.
		return Smileyhelper.getInstance().buildSmileySpannable(inserted.toString());
	}
}
