/*
 * Menu click handler that logs an analytics event, starts FileTransferActivity for a result with
 * request code 10030 and then hides the popup menu.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.miniserver.FileTransferActivity;

class WifiTransferClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    WifiTransferClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null activity ends the click before any work.
        if (activity == null)
            return;
        Analytics.trackEventValue(activity, "10004", "书架_菜单_wifi传输");
        Intent intent = new Intent(activity, FileTransferActivity.class);
        activity.startActivityForResult(intent, 10030);
        activity.popupMenu.hide();
    }
}
