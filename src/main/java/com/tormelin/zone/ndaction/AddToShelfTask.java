/*
 * Adds a book to the bookshelf database off the main thread, then on the main thread shows a toast
 * and refreshes any open bookshelf screen. doInBackground only delegates to saveToShelf, and
 * onPostExecute to showShelfResult, so those two hooks carry the work.
 */
package com.tormelin.zone.ndaction;

import android.os.AsyncTask;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.ResourceUtil2;

class AddToShelfTask extends AsyncTask<Void, Void, Void> {
  final PushToShelfNdAction owner;
  final String bookId;
  final String bookName;
  final String bookCover;

  AddToShelfTask(PushToShelfNdAction owner, String bookId, String bookName, String bookCover) {
    this.owner = owner;
    this.bookId = bookId;
    this.bookName = bookName;
    this.bookCover = bookCover;
  }

  @Override
  protected Void doInBackground(Void... params) {
    return saveToShelf(params);
  }

  @Override
  protected void onPostExecute(Void v) {
    showShelfResult(v);
  }

  protected Void saveToShelf(Void... params) {
    // The params are ignored. The task's own fields supply the book, and the result is always
    // null.
    BookshelfDb.addCommentBook(bookId, bookName, bookCover);
    return null; 
  }

  protected void showShelfResult(Void v) {
    // The toast is skipped when the owning action no longer has an activity.
    if (owner.getActivity() != null) {
      String text = ResourceUtil2.getString(R.string.already_add_shelf);
      ToastUtils.showShort(text);
    }
    
    if (BookShelfActivity.instance != null) {
    	 BookShelfActivity.instance.refreshBookshelf(false);
    }
  }
}
