/*
 * Creates a shortcut named from the book's file name via BookShelfOps.toDisplayName, and shows a
 * short toast only when ShortcutUtils reports that creation succeeded.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.util.ShortcutUtils;

final class ShortcutBookRunnable implements Runnable {

	final Context context;

	final BookItem book;

	ShortcutBookRunnable(Context context, BookItem book) {
		this.context = context;
		this.book = book;
	}

	public void run() {
		String name = BookShelfOps.toDisplayName(this.book.fileName);
		if (ShortcutUtils.ShortcutCreator.create(this.context, name)) {
			Toast.makeText(this.context, R.string.create_short_cut,
					Toast.LENGTH_SHORT).show();
		}
	}
}
