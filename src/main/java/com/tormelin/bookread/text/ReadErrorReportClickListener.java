/*
 * Opens the error report screen with the activity's book id, book name, chapter index and current
 * capture title.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ReadErrorReportClickListener implements View.OnClickListener {

	final TextViewerActivity activity;

	ReadErrorReportClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ReadErrorReportActivity.start(activity, activity.bookId,
				activity.getBookName(), activity.chapterIndex,
				activity.getCurrentCaptureTitle());
	}
}
