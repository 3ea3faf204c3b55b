/*
 * Auto-scroll step for a DragGridView during a drag. It compares the finger's y with the two
 * scroll borders. While the finger stays past a border, it reposts scrollRunnable every 25 ms, and
 * inside the borders it removes it. It then moves the dragged item under the finger and scrolls so
 * that item's top shifts by the offset.
 */
package com.tormelin.common.view;

import android.view.View;

class DragAutoScrollRunnable implements Runnable {
    final DragGridView grid;

    DragAutoScrollRunnable(DragGridView dragGridView) {
        grid = dragGridView;
    }

    @Override
    public void run() {
        int offSet = 0;
        if (grid.moveY > grid.downScrollBorder) {
            offSet = -30;
            grid.handler.postDelayed(grid.scrollRunnable, 25);
        } else if (grid.moveY < grid.upScrollBorder) {
            offSet = 30;
            grid.handler.postDelayed(grid.scrollRunnable, 25);
        } else {
            offSet = 0;
            grid.handler.removeCallbacks(grid.scrollRunnable);
        }
        grid.changeItemPosition(grid.moveX, grid.moveY);
        // The child index is the adapter position minus the first visible position, so this is
        // null while the dragged item is off screen.
        View view = grid.getChildAt(grid.dragPosition - grid.getFirstVisiblePosition());
        if (view != null) {
            try {
                // Example: past the lower border with the item's top at 100, the item is placed at
                // 70, which brings lower rows into view.
                grid.smoothScrollToPositionFromTop(grid.dragPosition,
                        view.getTop() + offSet);// 为了流畅更改数据位置
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

    }
}
