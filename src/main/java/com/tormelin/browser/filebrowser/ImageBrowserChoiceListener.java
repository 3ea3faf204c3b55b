/*
 * Single-choice handler: it stores the picked position as the image browser's type index and shows
 * the matching mTypeNames entry in mHintView, which must be non-null.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserChoiceListener implements DialogInterface.OnClickListener {

    final FileImageBrowser browser;

    ImageBrowserChoiceListener(FileImageBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        browser.mTypeIndex = which;
        browser.mHintView.setText(browser.mTypeNames[which]);
        dialog.dismiss();
    }

}
