/*
 * Plain dismiss handler for FileBrowser dialogs: it closes the dialog and leaves any cancel
 * listener unrun.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserDismissListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserDismissListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
