package com.tormelin.cartoon.popup;

import android.content.Context;

import com.tormelin.R;

/**
 * Share, and the new-chapter reminder, selected while it is on.
 */
public class MenuPopup extends BasePopup {

	/**
	 * Builds the two-item menu: share as the primary item and the update reminder as the secondary
	 * one, selected per updateTip.
	 */
	public MenuPopup(Context context, String bookId, boolean updateTip) {
		super(context, bookId);
		primaryItem = addItem(R.string.share);
		secondaryItem = addItem(R.string.menu_update);
		secondaryItem.setSelected(updateTip);
		refreshTheme();
	}
}
