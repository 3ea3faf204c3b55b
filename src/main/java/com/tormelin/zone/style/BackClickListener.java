/*
 * Back-button click handler that resets the comment input before running the activity's back
 * navigation; it does nothing when no activity is attached.
 */
package com.tormelin.zone.style;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BookDetailView owner;

    BackClickListener(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity != null) {
            owner.activity.resetCommentInput();
            owner.activity.onBackPressed();
        }
    }
}
