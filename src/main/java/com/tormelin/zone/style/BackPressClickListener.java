/*
 * On click, calls resetCommentInput and then onBackPressed on the owner's activity. Any Throwable
 * is swallowed and only printed when AppConfig.debugLogEnabled is set.
 */
package com.tormelin.zone.style;

import android.view.View;

import com.tormelin.AppConfig;

class BackPressClickListener implements View.OnClickListener {
	final BookDetailView owner;

	BackPressClickListener(BookDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			owner.activity.resetCommentInput();
			owner.activity.onBackPressed();
		} catch (Throwable throwable) {
			if (AppConfig.debugLogEnabled) {
				throwable.printStackTrace();
			}
		}
	}
}
