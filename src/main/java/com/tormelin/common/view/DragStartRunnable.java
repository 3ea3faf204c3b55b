/*
 * Starts a drag on a DragGridView when allowed: it marks the grid as dragging, vibrates for 50 ms,
 * hides the pressed item and shows its bitmap at the touch-down point.
 */
package com.tormelin.common.view;

import android.os.Build;
import android.view.View;

class DragStartRunnable implements Runnable {
    final DragGridView grid;

    DragStartRunnable(DragGridView dragGridView) {
        grid = dragGridView;
    }

    @Override
    public void run() {
        // Needs an API level above 10 and canDrag, and position 2 is never dragged.
        if (Build.VERSION.SDK_INT > 10 && grid.dragPosition != 2 && grid.canDrag) {
            grid.isDragging = true;// 设置可以拖拽
            grid.vibrator.vibrate(50);
            if (grid.startDragItemView != null) {
                grid.startDragItemView.setVisibility(View.INVISIBLE);
            }
            grid.showDragImage(grid.dragBitmap, grid.downX, grid.downY);
        }
    }
}
