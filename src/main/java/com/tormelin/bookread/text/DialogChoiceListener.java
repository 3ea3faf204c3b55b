/*
 * Handles a pick in a choice dialog: the picked index is kept in pendingCount, index 0 turns the
 * shared autoRollMode on and any other index turns it off, and both branches reload neighbour
 * chapters.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.setting.ReadSettings;

class DialogChoiceListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    DialogChoiceListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.pendingCount = which;
        if (activity.pendingCount == 0) {
            ReadSettings.getInstance().autoRollMode = true;
            activity.loadNeighborChapters(true);
        } else {
            ReadSettings.getInstance().autoRollMode = false;
            activity.loadNeighborChapters(true);
        }
        // autoRolling is set whichever item was picked, and the scroller is deactivated before
        // applySettings runs last with the new state.
        activity.autoRolling = true;
        if (activity.autoScroller != null) {
            activity.autoScroller.setActive(false);
        }
        activity.applySettings();
    }
}
