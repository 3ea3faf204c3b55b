/*
 * Writes online books into the bookshelf database off the main thread, then asks a visible
 * BookShelfActivity to refresh.
 */
package com.tormelin.home;

import android.app.Activity;
import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

class BookListTask extends AsyncTask<Void, Void, Boolean> {
    final BookListCallback owner;
    final ArrayList<ProtocolData.Response_8002_Book> books;

    BookListTask(BookListCallback own, ArrayList<ProtocolData.Response_8002_Book> bl) {
        super();
        owner = own;
        books = bl;
    }

    @Override
    protected Boolean doInBackground(Void... b) {
        // The count is taken before the insert, so a non-empty list yields true even when
        // addOnlineBooks throws; the exception is only printed.
        int n = books.size();

        try {
            BookshelfDb.addOnlineBooks(books);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return n > 0;
    }

    @Override
    protected void onPostExecute(Boolean res) {
        // Runs on the main thread. The refresh happens only when the host's current child activity
        // is a BookShelfActivity.
        super.onPostExecute(res);
        if (res) {
            Activity activity = owner.activity.getCurrentActivity();
            if (activity instanceof BookShelfActivity) {
                ((BookShelfActivity) activity).refreshBookshelf(true);
            }
        }
    }
}
