/*
 * Dialog button handler that only closes the dialog; FileImageBrowser keeps one instance as
 * mDialogListener.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final FileImageBrowser mBrowser;

    DialogDismissListener(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
