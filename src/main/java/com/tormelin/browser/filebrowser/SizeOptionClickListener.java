/*
 * Applies a choice from the size dialog: the chosen index becomes mSizeIndex and also picks the
 * label from mSizeNames, so it must be a valid index there.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class SizeOptionClickListener implements DialogInterface.OnClickListener {

    final FileImageBrowser mBrowser;

    SizeOptionClickListener(FileImageBrowser browser) {
        this.mBrowser = browser;
    }

    public void onClick(DialogInterface dialog, int which) {
        mBrowser.mSizeIndex = which;
        mBrowser.mSizeLabel.setText(mBrowser.mSizeNames[which]);
        dialog.dismiss();
    }
}
