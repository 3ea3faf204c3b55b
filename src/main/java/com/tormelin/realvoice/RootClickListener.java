/*
 * Closes the category activity when the view it is attached to is clicked, logging first when
 * debug logging is on.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;

class RootClickListener implements View.OnClickListener {

	final VoiceBookCategoryActivity activity;

	RootClickListener(VoiceBookCategoryActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		if (AppConfig.debugLogEnabled)
			Logger.error("VoiceBookCategoryActivity, root setOnClickListener");
		activity.finish();
	}
}
