/*
 * Dialog button handler for FileBrowser that only dismisses the dialog, so no cancel listener
 * runs.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserDismissAltListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserDismissAltListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
