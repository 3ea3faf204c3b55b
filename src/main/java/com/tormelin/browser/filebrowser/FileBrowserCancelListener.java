/*
 * Dialog button handler for FileBrowser that cancels rather than dismisses, so a cancel listener
 * set on the dialog also runs.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserCancelListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserCancelListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
