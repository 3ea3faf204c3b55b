/*
 * Refreshes cover images for a list of shelf items on a background thread. If any cover changed,
 * it redraws the pager and list adapters on the UI thread.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.util.List;

class AddBooksTask extends AsyncTask {
    final BookShelfActivity activity;
    final List items;

    AddBooksTask(BookShelfActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        boolean hasChanged = false;
        for (BookshelfDb.BookItem book : (List<BookshelfDb.BookItem>) items) {
            // Directories get their cover regenerated and plain books get it refreshed. The |=
            // keeps the result true once any item reports a change, while every item is still
            // processed.
            if (book.isDirectory()) {
                hasChanged |= CoverCache.getInstance().regenerateCover(activity,
                        book);
            } else {
                hasChanged |= CoverCache.getInstance().refreshCover(activity,
                        book);
            }
        }
        return hasChanged;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // 封面已变化
        if (result != null && Boolean.valueOf(result.toString())) {
            // Either adapter may be absent, so each is null-checked separately.
            if (activity.pagerAdapter != null) {
                activity.pagerAdapter.refresh();
            }

            if (activity.listAdapter != null) {
                activity.listAdapter.notifyDataSetChanged();
            }
        }
    }
}
