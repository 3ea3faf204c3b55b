/*
 * When the download menu closes, cancels the dialog and finishes the screen if it is a
 * TROChapterActivity.
 */
package com.tormelin.zone.batchbuy;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnDismissListener {
    final BatchBuyHelper owner;

    MenuDismissListener(BatchBuyHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        d.cancel();

        owner.finishIfTroChapter();
    }
}
