/*
 * Handles a choice in a bookmark's operation menu. It dismisses the dialog, shifts the chosen
 * index by one, and either opens the bookmark or shows operation dialog 0 or 1 on the owning
 * fragment.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.items.BookMarkItem;

class BookMarkMenuClickListener implements DialogInterface.OnClickListener{
    final BaseBookMarkFragment owner;
    final BookMarkItem bookMark;

    BookMarkMenuClickListener(BaseBookMarkFragment owner, BookMarkItem bookMark){
        this.owner = owner;
        this.bookMark = bookMark;
    }

    @Override
    public void onClick(DialogInterface jDialogInterface, int selectIndex) {
        jDialogInterface.dismiss();
        // Example: index 0 becomes 1 and shows operation dialog 0; index 1 becomes 2 and shows
        // dialog 1; index 2 and above do nothing.
        switch (selectIndex + 1) {
            case 0:
                owner.onBookmarkSelected(bookMark);
                break;
            case 1:
                owner.showOperationDialog(0, bookMark);
                break;
            case 2:
                owner.showOperationDialog(1, bookMark);
                break;
        }
    }
}
