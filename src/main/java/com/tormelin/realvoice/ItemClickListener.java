/*
 * Turns a tap on a chapter list row into a download request, passing that row's VoiceItem to the
 * activity's controller.
 */
package com.tormelin.realvoice;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final VoiceBookCategoryActivity activity;

	ItemClickListener(VoiceBookCategoryActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int i, long id) {
		VoiceItem chapter = (VoiceItem) adapterView.getItemAtPosition(i);
		activity.controller.download(chapter);
	}
}
