package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.util.Log;

/**
 * Finds the book file by id or name off the UI thread and removes it and its records if one is
 * found. Any failure is only printed.
 */
class BookIdLookupThread extends Thread {
    final ExitTipDialogListener owner;
    final String bookId;
    final String bookName;

    BookIdLookupThread(ExitTipDialogListener owner, String bookId, String bookName) {
        super();
        this.owner = owner;
        this.bookId = bookId;
        this.bookName = bookName;
    }

    @Override
    public void run() {
        try {
            String ndlFilePath = owner.activity.findBookPathByName(bookId, bookName);
            if (!TextUtils.isEmpty(ndlFilePath)) {
                owner.activity.removeBookFiles(ndlFilePath);
            } else {
                Log.e("DIALOG_ID_EXIT_TIP", "ndlFilePath = null," + bookId + "-" + bookName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
