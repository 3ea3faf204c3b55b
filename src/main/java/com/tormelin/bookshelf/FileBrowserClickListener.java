/*
 * On click, opens the FileBrowser activity only when AppUtil.hasDelegateFlags accepts the clicked
 * view's hash code with 2000; otherwise the click does nothing.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.AppUtil;

class FileBrowserClickListener implements View.OnClickListener {
	final BookShelfActivity activity;

	FileBrowserClickListener(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.hasDelegateFlags(v.hashCode(),2000)) {
			Intent fileBrowser = new Intent(activity, FileBrowser.class); 
			activity.startActivity(fileBrowser);
		}
	}
}
