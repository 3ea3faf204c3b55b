/*
 * Handles long presses on the add-book button by returning true with no other action, so the press
 * is reported as consumed.
 */
package com.tormelin.bookshelf;

import android.view.View;

class AddButtonLongClickListener implements View.OnLongClickListener {
    final ShelfMarkerHelper owner;

    AddButtonLongClickListener(ShelfMarkerHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
