/*
 * Creates a shortcut for the current book through BookShelfOps.createShortcut and then hides the
 * menu. It picks the book source in the order bookId, webBookId, absolutePath.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.bookshelf.BookShelfOps;

import java.io.File;

class ShortcutClickListener implements View.OnClickListener {
	
    final TextViewerActivity activity;

	ShortcutClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
	    Analytics.trackEventValue(activity, "20035", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u521b\u5efa\u5feb\u6377");
	    File tempFile = null;
        // Only the first non-empty identifier is tried. If bookId is set but its path lookup
        // returns empty, webBookId and absolutePath are not consulted and no shortcut is made.
        if (!TextUtils.isEmpty(activity.bookId)) {
            String path = null;
            path = activity.findBookPathByName(activity.bookId, "");
            if (!TextUtils.isEmpty(path)) {
                tempFile = new File(path);
                BookShelfOps.createShortcut((Context) activity, tempFile);
                activity.firstChapterFlag = false;
            }
        } else if (!TextUtils.isEmpty(activity.webBookId)) {
            String path = null;
            path = activity.findBookPathByName(activity.webBookId, "");
            if (!TextUtils.isEmpty(path)) {
                tempFile = new File(path);
                BookShelfOps.createShortcut((Context) activity, tempFile);
                activity.firstChapterFlag = false;
            }
        } else if (!TextUtils.isEmpty(activity.absolutePath)) {
            tempFile = new File(activity.absolutePath);
            BookShelfOps.createShortcut((Context) activity, tempFile);
            activity.firstChapterFlag = false;
        }
        // The menu is hidden in every case, including when no shortcut was created.
        activity.hideMenuWithAnimation();
	}
}
