/*
 * Runs after a shortcut request and shows the create_short_cut toast only if ShortcutHelper now
 * reports the book's shortcut; otherwise it does nothing.
 */
package com.tormelin.util;

import android.content.Context;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.util.shortcut.ShortcutHelper;

final class ShortcutCreateTask implements Runnable {
	
	private final Context context;
	
	private final String bookId;
	
	ShortcutCreateTask(Context context, String bookId) {
		this.context = context;
		this.bookId = bookId;
	}

	@Override
	public void run() {
		if (ShortcutHelper.hasShortcut(context, bookId)) {
			Toast.makeText(context, R.string.create_short_cut, Toast.LENGTH_SHORT).show();
		}
	}

}
