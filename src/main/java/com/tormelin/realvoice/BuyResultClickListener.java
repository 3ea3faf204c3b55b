/*
 * Closes the category screen with RESULT_OK and a true content_2_buy extra, so the caller that
 * started it for a result receives that flag.
 */
package com.tormelin.realvoice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class BuyResultClickListener implements View.OnClickListener {

	final VoiceBookCategoryActivity activity;

	BuyResultClickListener(VoiceBookCategoryActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("content_2_buy", true);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
