/*
 * Click handler that passes the edit panel's owning activity and its current book to
 * BookShelfOps.performAction.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final BookShelfEditPanel owner;

    ActionClickListener(BookShelfEditPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        BookShelfOps.performAction(owner.activity, owner.currentBook);
    }
}
