/*
 * Hides the chapter hint on click, but only when the activity reports it as shown.
 */
package com.tormelin.realvoice;

import android.view.View;

class FooterClickListener implements View.OnClickListener {

	final VoiceBookCategoryActivity activity;

	FooterClickListener(VoiceBookCategoryActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isChapterHintShown())
			activity.hideChapterHint();
	}
}
