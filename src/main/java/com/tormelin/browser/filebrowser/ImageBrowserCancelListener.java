/*
 * Cancels a FileImageBrowser dialog on a button click; cancel also runs any cancel listener before
 * the dialog closes.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserCancelListener implements android.content.DialogInterface.OnClickListener {

    final FileImageBrowser browser;

    ImageBrowserCancelListener(FileImageBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
