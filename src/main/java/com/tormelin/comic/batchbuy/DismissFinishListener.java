/*
 * Finishes the batch-buy activity, reached through the owning ChapterListCallback, whenever its
 * purchase popup is dismissed.
 */
package com.tormelin.comic.batchbuy;

import android.widget.PopupWindow;

class DismissFinishListener implements PopupWindow.OnDismissListener {
    final ChapterListCallback owner;

    DismissFinishListener(ChapterListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.activity.finish();
    }
}
