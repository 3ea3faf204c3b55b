/*
 * Lets a single view's long press reuse the grid's long-click handling, reporting the activity's
 * settingGrid as the parent.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** 将长按转给设置表格的长按监听, 位置取自 view 的 tag */
class ViewTagLongClickListener implements View.OnLongClickListener {
    final TextViewerActivity activity;

    ViewTagLongClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }
    
    public boolean onLongClick(View view) {
        // The tag must be an Integer or the cast throws. A view without a tag is treated as
        // position 0, and the id passed on is always 0.
        int position = view.getTag() != null ? ((Integer) view.getTag()).intValue() : 0;
        return activity.itemLongClickListener2.onItemLongClick(activity.settingGrid, view, position, 0);
    }
}
