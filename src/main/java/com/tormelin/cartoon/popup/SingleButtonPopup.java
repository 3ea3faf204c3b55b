package com.tormelin.cartoon.popup;

import android.content.Context;

import com.tormelin.R;

/**
 * Share only, for books that take no new-chapter reminder.
 */
public class SingleButtonPopup extends BasePopup {

	/**
	 * enabled: whether the share item can be used.
	 */
	public SingleButtonPopup(Context context, String bookId, boolean enabled) {
		// Builds a one-item menu with share as primaryItem; secondaryItem stays null, so
		// onSecondaryClick is never called from here.
		super(context, bookId);
		primaryItem = addItem(R.string.share);
		primaryItem.setEnabled(enabled);
		refreshTheme();
	}
}
