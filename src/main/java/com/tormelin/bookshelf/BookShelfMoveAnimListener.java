/*
 * Runs when one book's move animation ends during a drag, while holding the bookViews lock. Unless
 * that book is the one being dragged, it posts a GridCell to flipHandler, with the target index as
 * row and the book's index as column, and the handled message performs the move. For the dragged
 * book it only clears animating.
 */
package com.tormelin.bookshelf;

import android.view.animation.Animation;

import com.tormelin.changdulib.util.Logger;

class BookShelfMoveAnimListener implements android.view.animation.Animation.AnimationListener {
    final BookShelfDragHelper controller;
    final int index;
    final int targetIndex;

    BookShelfMoveAnimListener(BookShelfDragHelper helper, int i, int j) {
        controller = helper;
        index = i;
        targetIndex = j;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.error("animation onend");
        synchronized (controller.bookViews) {
            if (controller.dragIndex != index) {
                BookShelfDragHelper.GridCell cell = controller.new GridCell();
                cell.row = targetIndex;
                cell.column = index;
                controller.flipHandler.sendMessage(controller.flipHandler.obtainMessage(0, cell));
            } else {
                controller.animating = false;
            }
            return;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.error("animation onAnimationStart");
    }
}
