/*
 * Flips a view's selected state on each click, so the view acts as the checkbox whose state
 * BatchDialogListener reads.
 */
package com.tormelin.comic.batchbuy;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
    final ComicBatChActivity activity;

    CheckToggleListener(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
