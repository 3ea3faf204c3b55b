/*
 * Forwards a click to the activity's item click listener as a tap on settingGrid, with the view's
 * Integer tag as position, or 0 when untagged.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ListItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = v.getTag() != null ? (Integer) v.getTag() : 0;
        activity.itemClickListener.onItemClick(activity.settingGrid, v, position, 0);
    }
}
