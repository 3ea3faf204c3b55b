/*
 * Confirm handler that deletes the selected items through the adapter for the current mode. Mode 1
 * uses fileAdapter and mode 0 uses smartAdapter. Any other mode deletes nothing, and the dialog
 * closes either way.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserConfirmListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserConfirmListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (browser.currentMode == 1) {
            browser.fileAdapter.deleteSelected();
        } else if (browser.currentMode == 0) {
            browser.smartAdapter.deleteSelected();
        }
        dialog.dismiss();
    }

}
