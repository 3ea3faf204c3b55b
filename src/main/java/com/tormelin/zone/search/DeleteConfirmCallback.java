/*
 * Receives button presses from the dialog built by SearchResultAdapter.createDeleteDialog. The
 * first button does nothing. The second deletes the book, passing the checkbox row's selected
 * state as the cloud-file flag.
 */
package com.tormelin.zone.search;

import android.widget.LinearLayout;

import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.dialog.ViewDialog;

class DeleteConfirmCallback implements ViewDialog.Listener {
    final SearchResultAdapter adapter;

    final BookItem bookItem;

    final LinearLayout layout;

    DeleteConfirmCallback(SearchResultAdapter adapter, BookItem bookItem, LinearLayout layout) {
        this.bookItem = bookItem;
        this.layout = layout;
        this.adapter = adapter;
    }

    @Override
    public void doButton1(int btnIndex) {
    }

    @Override
    public void doButton2(int btnIndex) {
        adapter.deleteBook(bookItem, layout.isSelected());
    }
}
