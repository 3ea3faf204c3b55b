/*
 * Single-choice handler: it stores the picked position as the search size index and shows the
 * matching searchSizeNames entry. sizeText must be non-null here.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserItemChoiceListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;

    FileBrowserItemChoiceListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        browser.searchSizeIndex = which;
        browser.sizeText.setText(browser.searchSizeNames[which]);
        dialog.dismiss();
    }

}
