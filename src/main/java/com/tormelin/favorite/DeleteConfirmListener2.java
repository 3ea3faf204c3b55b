/*
 * Handles the delete-confirmation dialog for one bookmark. Button 1 only dismisses the dialog;
 * button 2 dismisses it and then passes the captured item to the fragment's onBookmarkDeleted.
 */
package com.tormelin.favorite;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.BookMarkItem;

class DeleteConfirmListener2 implements ConfirmDialog.Listener {
    final BaseBookMarkFragment fragment;
    final ConfirmDialog dialog;
    final BookMarkItem item;

    DeleteConfirmListener2(BaseBookMarkFragment this0, ConfirmDialog confirmdialog, BookMarkItem bookmarkitem) {
        this.fragment = this0;
        dialog = confirmdialog;
        item = bookmarkitem;
    }

    @Override
    public void doButton1()
    {
        dialog.dismiss();
    }

    @Override
    public void doButton2()
    {
        dialog.dismiss();
        fragment.onBookmarkDeleted(item);
    }
}
