/*
 * Click handler that asks the owning view's activity to toggle the book's collected state.
 */
package com.tormelin.zone.style;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final BookDetailView owner;

    ActionClickListener(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.toggleCollect();
    }
}
