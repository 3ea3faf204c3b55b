/*
 * Button handler that dismisses a FileBrowser dialog without cancelling it, so its cancel listener
 * is not called.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserDismissExtraListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserDismissExtraListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
