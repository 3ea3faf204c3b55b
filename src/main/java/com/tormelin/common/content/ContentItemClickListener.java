/*
 * Keeps one ContentActivity and forwards every row tap to it with the parent, view, position and
 * id unchanged.
 */
package com.tormelin.common.content;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a tap on a list row to ContentActivity.onItemClick.
 */
class ContentItemClickListener implements AdapterView.OnItemClickListener {
	final ContentActivity activity;

	ContentItemClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemClick(parent, view, position, id);
	}
}
