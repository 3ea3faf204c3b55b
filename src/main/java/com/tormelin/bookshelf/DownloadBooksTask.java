/*
 * Downloads every book the user picked from the recommendations into the app's storage folder on a
 * background thread, behind a waiting indicator. Each book gets an .ndl file name not already
 * taken, is fetched and packed by WebBookCache, and that file is marked new in the shelf database.
 * Afterwards the selection is cleared, the shelf ad view is hidden, the tab group is shown and the
 * shelf is refreshed.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

class DownloadBooksTask extends AsyncTask {
    final BookShelfActivity activity;

    DownloadBooksTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return downloadBooks((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadFinished((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    protected Boolean downloadBooks(Void... params) {
        // If the writable root equals the external app directory, the external directory is used;
        // any other non-empty root is replaced by the internal one. An empty root is kept as it
        // is.
        String dir = StoragePaths.getWritableRoot();
        if (!TextUtils.isEmpty(dir)) {
            if (dir.equals(StoragePaths.getExternalAppDir())) {
                dir = StoragePaths.getExternalAppDir();
            } else {
                dir = StoragePaths.getInternalAppDir();
            }
        }
        for (int i = 0; i < activity.recommendedBooks.size(); i++) {
            ProtocolData.Response_8002_Book book = activity.recommendedBooks.get(i);
            File file = new File(dir, activity.recommendedBooks.get(i).bookName + ".ndl");
            int suffix = 0;
            // append a number until the file name is free
            while (file.exists()) {
                suffix++;
                file = new File(dir, activity.recommendedBooks.get(i).bookName + suffix + ".ndl");
                book.bookName = book.bookName + suffix;
            }
            // The book id goes in as a string and readOnlineHref as the source; every other
            // argument is a fixed value.
            WebBookCache.downloadAndPackBook(false, book.bookName, String.valueOf(book.bookId), 5,
                    book.readOnlineHref, -1, 0, false, null);
            // Marks the free path found above, not any path the download itself may choose.
            BookshelfDb.markNew(file);
        }

        return Boolean.valueOf(true);
    }

    protected void onDownloadFinished(Boolean result) {
        super.onPostExecute(result);
        // The selection is cleared only after the loop has finished with it, on the UI thread.
        activity.recommendedBooks.clear();
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabGroupVisibility(activity, View.VISIBLE);
        activity.hideWaiting();
        activity.refreshBookshelf(true);
    }
}
