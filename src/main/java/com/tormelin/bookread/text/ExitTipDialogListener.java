/*
 * Handles the two buttons of an exit tip dialog, and both end in exitReader. Before exiting, the
 * first button works out a book id and name, either from the key=value pairs of primevalUrl or
 * from the book's folder name. It then starts BookIdLookupThread to find and remove that book's
 * files in the background.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.NdAction;

class ExitTipDialogListener implements ConfirmDialog.Listener {
    final TextViewerActivity activity;

    ExitTipDialogListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doButton1() {
        String str_bookid = "";
        String str_bookname = "";
        if (!TextUtils.isEmpty(activity.primevalUrl)) {
            String _url = activity.primevalUrl;
            NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(_url);
            if (actionUrl != null) {
                _url = actionUrl.getUrl();
            }
            // Splits on & and matches keys case-insensitively while keeping the value's case;
            // "bookid=12&Name=abc" gives id "12" and name "abc", and a repeated key keeps the
            // later value.
            String[] als = _url.split("&");
            for (int i = 0; i < als.length; i++) {
                if (als[i].toLowerCase().startsWith("bookid=")) {
                    str_bookid = als[i].substring(7);
                }
                if (als[i].toLowerCase().startsWith("name=")) {
                    str_bookname = als[i].substring(5);
                }
            }
            // Without an id in the URL, the activity's bookId is used.
            if (TextUtils.isEmpty(str_bookid)) {
                str_bookid = activity.bookId;
            }
        }
        // With neither value found, the name falls back to the parent folder of absolutePath:
        // "/a/books/Title/1.txt" gives "Title". A path without "/" throws, and the exception is
        // only printed.
        if (TextUtils.isEmpty(str_bookid) && TextUtils.isEmpty(str_bookname) && !TextUtils.isEmpty(activity.absolutePath)) {
            try {
                str_bookname = activity.absolutePath.substring(0, activity.absolutePath.lastIndexOf("/"));
                str_bookname = str_bookname.substring(str_bookname.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(str_bookid) || !TextUtils.isEmpty(str_bookname)) {
            new BookIdLookupThread(this, str_bookid, str_bookname).start();
        } else {
            Log.e("DIALOG_ID_EXIT_TIP", "fBookID = null");
        }

        // exitReader runs at once, without waiting for the lookup thread.
        activity.exitReader();
    }

    @Override
    public void doButton2() {
        activity.exitReader();
    }
}
