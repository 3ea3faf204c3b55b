/*
 * Keeps one ContentActivity and forwards every long press on a row to it with all arguments
 * unchanged.
 */
package com.tormelin.common.content;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a long press on a list row to ContentActivity.onItemLongClick and consumes it.
 */
class ContentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ContentActivity activity;

	ContentItemLongClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemLongClick(parent, view, position, id);
		// Returning true marks the long press as handled, so no plain click follows it.
		return true;
	}
}
