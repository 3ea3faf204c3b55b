/*
 * Hides both jump panels, then turns to the next page when the clicked view is jumpi_end and to
 * the previous page for any other view.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;

class JumpClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    JumpClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideJumpEndPanel();
        activity.hideJumpHeadPanel();
        if (v.getId() == R.id.jumpi_end) {
            activity.turnToNextPage(false, false, 0, true, false);
        } else {// R.id.jumpi_head
            activity.turnToPreviousPage(true, true, true, false);
        }
    }
}
