/*
 * Handles the delete-all confirmation opened from BookmarkFragment's menu: the first button only
 * dismisses the dialog, while the second dismisses it and hands the fragment an item built from
 * its args bundle's bookName and bookID for removal and reload.
 */
package com.tormelin.favorite;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.BookMarkItem;

class ConfirmDeleteListener implements ConfirmDialog.Listener {
    final BookmarkFragment owner;
    final ConfirmDialog dialog;

    ConfirmDeleteListener(BookmarkFragment owner, ConfirmDialog dialog) {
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
        BookMarkItem item = new BookMarkItem();
        item.setBookName(owner.args.getString("bookName"));
        item.setBookId(owner.args.getString("bookID"));
        owner.onBookmarkChanged(item);
    }
}
