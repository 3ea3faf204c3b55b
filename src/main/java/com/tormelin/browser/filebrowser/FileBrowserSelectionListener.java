/*
 * Hands the chosen dialog position to the file adapter's applyChoice when that adapter exists,
 * then dismisses. With no adapter, the click only closes the dialog.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserSelectionListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserSelectionListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (browser.fileAdapter != null) {
            browser.fileAdapter.applyChoice(which);
        }
        dialog.dismiss();
    }

}
