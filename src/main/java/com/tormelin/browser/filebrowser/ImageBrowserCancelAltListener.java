/*
 * Dialog button handler for FileImageBrowser that cancels the dialog, so a cancel listener set on
 * it runs too.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserCancelAltListener implements DialogInterface.OnClickListener {

    final FileImageBrowser browser;

    ImageBrowserCancelAltListener(FileImageBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
