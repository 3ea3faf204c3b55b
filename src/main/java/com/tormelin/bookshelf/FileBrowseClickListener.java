/*
 * When clicked, closes the shelf menu and opens FileBrowser from the menu's context. This happens
 * only if AppUtil.hasDelegateFlags accepts the view's hash code with 2000; otherwise the click
 * does nothing.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.AppUtil;

class FileBrowseClickListener implements android.view.View.OnClickListener {

	final com.tormelin.bookshelf.BookShelfMenu.MenuBinder dialogHolder;

	FileBrowseClickListener(BookShelfMenu.MenuBinder menubinder) {
		dialogHolder = menubinder;
	}

	@Override
	public void onClick(View view) {
		if (AppUtil.hasDelegateFlags(view.hashCode(), 2000)) {
			dialogHolder.menu.dismiss();
			Intent intent = new Intent(dialogHolder.menu.context,
					FileBrowser.class);
			dialogHolder.menu.context.startActivity(intent);
		}
	}
}
