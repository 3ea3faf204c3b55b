/*
 * Sends clicks on the add-book button to the owning helper's onAddBookClick, but only when
 * AppUtil.hasDelegateFlags accepts the view's hash code with the value 1000.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.util.AppUtil;

class AddButtonClickListener implements View.OnClickListener {
    final ShelfMarkerHelper owner;

    AddButtonClickListener(ShelfMarkerHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
            owner.onAddBookClick();
        }

    }
}
