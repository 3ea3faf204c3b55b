package com.tormelin.realvoice;

import android.view.View;

class TagClickListener implements View.OnClickListener {

	final VoiceBookCategoryActivity activity;

	TagClickListener(VoiceBookCategoryActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		// Relies on each clickable view carrying its VoiceItem as its tag.
		VoiceItem chapter = (VoiceItem) v.getTag();
		activity.controller.play(chapter);
	}
}
