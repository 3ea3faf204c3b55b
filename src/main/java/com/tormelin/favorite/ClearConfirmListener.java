/*
 * Handles the clear-all confirmation raised from the history long-press menu: the first button
 * only closes the dialog, and the second closes it and clears all history.
 */
package com.tormelin.favorite;

import com.tormelin.dialog.ConfirmDialog;

class ClearConfirmListener implements ConfirmDialog.Listener {

    final FavoriteFragment owner;
    final ConfirmDialog dialog;

    ClearConfirmListener(FavoriteFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {
        dialog.dismiss();
    }

    @Override
    public void doButton2() {
        dialog.dismiss();
        owner.clearAll();
    }
}
