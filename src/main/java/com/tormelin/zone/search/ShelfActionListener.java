/*
 * Handles clicks on a shelf row's delete confirm view. It takes the holder from the view's tag and
 * the book from the holder's hiddenTagView. When BookShelfActivity.isNdlFile is true the book is
 * deleted at once with the cloud flag set; otherwise the confirmation dialog is shown. The
 * optional item listener is told of the removal right away, before any dialog answer.
 */
package com.tormelin.zone.search;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb.BookItem;

class ShelfActionListener implements OnClickListener {
    final SearchResultAdapter adapter;

    ShelfActionListener(SearchResultAdapter context) {
        adapter = context;
    }

    @Override
    public void onClick(View v) {
        SearchResultAdapter.BookShelfViewHolder holder = (SearchResultAdapter.BookShelfViewHolder) v.getTag();
        BookItem toDelete = (BookItem) holder.hiddenTagView.getTag();
        boolean ndl = BookShelfActivity.isNdlFile(toDelete.path);
        if (ndl)
            adapter.deleteBook(toDelete, ndl);
        else {
            Dialog dialog = adapter.createDeleteDialog(toDelete);
            dialog.show();
        }

        if (adapter.itemListener != null)
            adapter.itemListener.onItemRemoved(holder);
    }
}
