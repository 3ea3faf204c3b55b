/*
 * Dismisses the operation list, then dispatches the choice either to opening the record or to the
 * single-record or clear-all delete confirmation.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.items.FavoriteItem;

class OperationClickListener implements DialogInterface.OnClickListener {

    final FavoriteFragment owner;
    final FavoriteItem favorite;

    OperationClickListener(FavoriteFragment owner, FavoriteItem favorite) {
        this.owner = owner;
        this.favorite = favorite;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is shifted by one before matching, so the first entry (which 0) reaches case 1 and
        // the second reaches case 2.
        switch(which + 1) {
            case 0:  // open
                owner.openFavorite(favorite);
                break;
            case 1:  // delete
                owner.handleAction(FavoriteFragment.ACTION_DELETE_ONE, favorite);
                break;
            case 2: // delete all
                owner.handleAction(FavoriteFragment.ACTION_DELETE_ALL, favorite);
                break;
        }
    }
}
