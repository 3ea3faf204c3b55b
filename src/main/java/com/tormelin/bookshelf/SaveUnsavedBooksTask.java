/*
 * On a background thread, behind a waiting indicator, passes every flagged shelf item that is not
 * a special folder to BookShelfOps.applyItem with the last argument true. It then refreshes the
 * shelf and hides the indicator.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.util.ArrayList;

class SaveUnsavedBooksTask extends AsyncTask {
    final BookShelfActivity activity;

    SaveUnsavedBooksTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return saveUnsavedBooks((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveFinished((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    protected Boolean saveUnsavedBooks(Void... params) {
        ArrayList<BookshelfDb.BookItem> items = activity.bookStore.getBookList();
        // A null book list skips the loop, and the task still reports true.
        if (items != null) {
            int index = 0;
            // The try wraps the whole loop, so one failing item stops processing of the rest and
            // the exception is only printed. The result is still true.
            try {
                for (; index < items.size(); index++) {
                    BookshelfDb.BookItem item = items.get(index);
                    // Items without the flag, and special folders, are left untouched.
                    if (item.flag && !item.isSpecialFolder()) {
                        BookShelfOps.applyItem(item, activity.favoriteStore,
                                activity.dataSource, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Boolean.valueOf(true);
    }

    protected void onSaveFinished(Boolean result) {
        super.onPostExecute(result);
        activity.refreshBookshelf(true);
        activity.hideWaiting();
    }
}
