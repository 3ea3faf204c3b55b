/*
 * Receives a broadcast and passes the intent's KEY_BOOK_ID string extra to the activity
 * presenter's onTextChanged. getStringExtra yields null when that extra is missing, and the value
 * is passed on unchecked.
 */
package com.tormelin.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.mvp.reader.ReaderContract;

class BookIdReceiver extends BroadcastReceiver {
	final NewComicActivity activity;

	BookIdReceiver(NewComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String bookId = intent.getStringExtra("KEY_BOOK_ID");
		ReaderContract.ReaderPresenter presenter = activity.getPresenter();
		presenter.onTextChanged(bookId);
	}
}
