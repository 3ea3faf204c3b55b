/*
 * Single-choice handler: it stores the picked position as the browser's search type and shows the
 * matching searchTypeNames entry when the label exists.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserChoiceListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserChoiceListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        browser.searchTypeIndex = which;
        if (browser.typeText != null) {
            // which indexes searchTypeNames directly, so the dialog items must keep that array's
            // order.
            browser.typeText.setText(browser.searchTypeNames[which]);
        }
        dialog.dismiss();
    }

}
