/*
 * Handles the confirm button of a bookmark-naming dialog. It reads the typed name, asks the
 * activity to add a bookmark at the captured book position, and reports the outcome to an optional
 * LayerListener.
 */
package com.tormelin;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.changdulib.parser.ndb.LayerListener;

class BookmarkDialogClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final LayerListener callback;
    final int chapterIndex;
    final EditText editText;
    final long offset;
    final float percent;
    final String bookId;

    BookmarkDialogClickListener(BaseActivity activity, EditText editText, String bookId, long offset, float percent, int chapterIndex, LayerListener callback) {
        this.activity = activity;
        this.editText = editText;
        this.bookId = bookId;
        this.offset = offset;
        this.percent = percent;
        this.chapterIndex = chapterIndex;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int state) {
        String mkName = this.editText.getText().toString().trim();
        // A blank or whitespace-only name does nothing: no bookmark is added and the callback is
        // not called.
        if (mkName.length() != 0) {
            // The incoming button code is overwritten with addBookmark's return value. A result of
            // 1 is reported through onAdded(1), -1 through onRemoved, and any other value reaches
            // no callback.
            state = this.activity.addBookmark(this.bookId, mkName, this.offset, this.percent, this.chapterIndex);
            if (this.callback != null) {
                if (state == 1) {
                    this.callback.onAdded(Integer.valueOf(1));
                } else if (state == -1) {
                    this.callback.onRemoved();
                }
            }
        }
    }
}
