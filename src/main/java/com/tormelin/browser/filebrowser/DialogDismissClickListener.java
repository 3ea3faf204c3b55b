/*
 * Cancel-button handler for FileImageBrowser's size dialog; it only closes the dialog and leaves
 * mSizeIndex as it was.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {

    final FileImageBrowser mBrowser;

    DialogDismissClickListener(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
