/*
 * Menu click handler that, when the hasDelegateFlags check passes, logs an analytics event, hides
 * the popup menu and opens FileBrowser.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.AppUtil;

class LocalFileClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    LocalFileClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the check fails, the whole click is ignored, including the menu hide.
        if (AppUtil.hasDelegateFlags(v.hashCode(), 2000)) {
            Analytics.trackEventValue(activity, "10002", "书架_菜单_本地文件");
            activity.popupMenu.hide();
            Intent intent2 = new Intent(activity, FileBrowser.class);
            activity.startActivity(intent2);
        }
    }
}
