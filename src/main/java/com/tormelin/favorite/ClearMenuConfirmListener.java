/*
 * Handles the clear-all confirmation raised from the options menu item: the first button only
 * dismisses, and the second dismisses and then has the owner fragment clear all history.
 */
package com.tormelin.favorite;

import com.tormelin.dialog.ConfirmDialog;

class ClearMenuConfirmListener implements ConfirmDialog.Listener {

    final FavoriteFragment owner;
    final ConfirmDialog dialog;

    ClearMenuConfirmListener(FavoriteFragment owner, ConfirmDialog dialog) {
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
