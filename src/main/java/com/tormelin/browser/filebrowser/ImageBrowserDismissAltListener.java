/*
 * Button handler for FileImageBrowser dialogs that only dismisses, so no cancel listener runs.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserDismissAltListener implements DialogInterface.OnClickListener {

    final FileImageBrowser browser;

    ImageBrowserDismissAltListener(FileImageBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
