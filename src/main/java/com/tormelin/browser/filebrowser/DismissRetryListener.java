/*
 * Dialog button handler for FileBrowser that closes the dialog first and then calls toggleItem
 * with the browser's current selectedCount.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class DismissRetryListener implements DialogInterface.OnClickListener {

    final FileBrowser mBrowser;

    DismissRetryListener(FileBrowser b) {
        this.mBrowser = b;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mBrowser.toggleItem(mBrowser.selectedCount);
    }
}
