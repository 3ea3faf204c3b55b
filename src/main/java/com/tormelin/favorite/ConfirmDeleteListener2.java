/*
 * Confirmation listener bound to one bookmark. The first button only dismisses the dialog; the
 * second dismisses it and then hands the stored bookmark to the owner's onBookmarkChanged.
 */
package com.tormelin.favorite;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.BookMarkItem;

class ConfirmDeleteListener2 implements ConfirmDialog.Listener{
    final BaseBookMarkFragment owner;
    final ConfirmDialog dialogRef;
    final BookMarkItem bookMark;

    ConfirmDeleteListener2(BaseBookMarkFragment owner, ConfirmDialog dialog, BookMarkItem bookMark){
        this.owner = owner;
        dialogRef = dialog;
        this.bookMark = bookMark;
    }

    @Override
    public void doButton1() {
        dialogRef.dismiss();
    }

    @Override
    public void doButton2() {
        dialogRef.dismiss();
        owner.onBookmarkChanged(bookMark);
    }
}
