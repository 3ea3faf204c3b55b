/*
 * Applies a choice from the sort dialog by passing its index to the adapter's sortBy, skipped
 * while no adapter exists, then closes the dialog.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class SortOptionDialogListener implements DialogInterface.OnClickListener {

    final FileImageBrowser mBrowser;

    SortOptionDialogListener(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mBrowser.mAdapter != null) {
            mBrowser.mAdapter.sortBy(which);
        }
        dialog.dismiss();
    }
}
