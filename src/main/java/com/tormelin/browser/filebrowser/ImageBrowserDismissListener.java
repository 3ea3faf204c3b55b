/*
 * Dismisses a FileImageBrowser dialog on click, with no cancel callback, unlike the cancel
 * handlers.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserDismissListener implements android.content.DialogInterface.OnClickListener {

    final FileImageBrowser browser;

    ImageBrowserDismissListener(FileImageBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
