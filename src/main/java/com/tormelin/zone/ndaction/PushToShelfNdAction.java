/*
 * Adds a book to the shelf from a pushtoshelf action whose argument is a query string. It reads
 * bookId, bookName and readOnLineHref, then either shows a toast that the book is already local or
 * runs AddToShelfTask.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.common.ToastUtils;

public class PushToShelfNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "pushtoshelf";
	}

	@Override
	protected int handleWithoutView(ActionUrl actionUrl, NdActionHandler handler, boolean bsWebView) {
		return handleInWebView(null, actionUrl, handler);
	}

	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		if (actionUrl == null) {
			return -1;
		}

		String rawAction = actionUrl.getRawAction();
		String prefix = "ndaction:pushtoshelf(";
		if (rawAction.indexOf(prefix) == 0) {
			rawAction = rawAction.replace(prefix, "");
		}

		int index = rawAction.indexOf(")");
		// The trailing ")" is dropped only when the first ")" is the last character, so a ")"
		// inside the link keeps it.
		if (index == rawAction.length() - 1) {
			rawAction = rawAction.substring(0, rawAction.length() - 1);
		}

		// A fixed dummy http base with "?" lets Uri parse the argument as query parameters.
		String rawUrl = "http://www.baidu.com?" + rawAction;

		Uri uri = Uri.parse(rawUrl);

		String bookId = Uri.decode(uri.getQueryParameter("bookId"));
		String bookName = Uri.decode(uri.getQueryParameter("bookName"));

		String lastKey = "readOnLineHref=";
		// The href is everything after the key, so it may contain & and =. Without the key, index
		// becomes -1 + 15 = 14, which is below 15, so linkUrl stays empty.
		index = rawAction.indexOf(lastKey);
		index += lastKey.length();
		String linkUrl = "";
		if (index >= lastKey.length()) {
			linkUrl = Uri.decode(rawAction.substring(index));
		}

		addToShelf(bookId, bookName, linkUrl);

		return 0;
	}

	private void addToShelf(String bookId, String bookName, String linkUrl) {
		if (BookshelfDb.hasLocalBook(bookId)) {
			ToastUtils.showResShort(R.string.batch_buy_all_has_download);
		} else {
			new AddToShelfTask(this, bookId, bookName, linkUrl).execute();
		}
	}

}
