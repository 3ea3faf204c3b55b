/*
 * Confirms deleting one history record: the first button only dismisses the dialog, while the
 * second dismisses it and passes the record given at construction to the fragment's
 * deleteFavorite, which also reloads the list.
 */
package com.tormelin.favorite;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.FavoriteItem;

class DeleteConfirmListener implements ConfirmDialog.Listener {

    final FavoriteFragment owner;
    final ConfirmDialog dialog;
    final FavoriteItem favorite;

    DeleteConfirmListener(FavoriteFragment owner, ConfirmDialog dialog, FavoriteItem favorite) {
        this.owner = owner;
        this.dialog = dialog;
        this.favorite = favorite;
    }

    @Override
    public void doButton1() {
        dialog.dismiss();
    }

    @Override
    public void doButton2() {
        dialog.dismiss();
        owner.deleteFavorite(favorite);
    }
}
