/*
 * Runs when a delayed long-press message arrives with the original MotionEvent as its object, and
 * acts only if pendingLongPress is still set, so clearing that flag first cancels the pickup. When
 * the bookshelf is visible, findFileListTarget picks the target. Otherwise the book view under the
 * touch becomes dragView, and a miss of -1 returns with no drag state changed.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks up the touched book after a long press and starts dragging it.
 */
class BookShelfTouchHandler extends Handler {
    final BookShelfDragHelper dragController;

    BookShelfTouchHandler(BookShelfDragHelper controller) {
        dragController = controller;
    }

    @Override
    public void handleMessage(Message message) {
        if (dragController.pendingLongPress) {
            MotionEvent event = (MotionEvent) message.obj;
            if (dragController.isBookshelfVisible()) {
                if (!dragController.findFileListTarget(event))
                    return;
            } else {
                dragController.dragIndex = dragController.findBookIndexAt(event);
                if (dragController.dragIndex == -1)
                    return;
                dragController.dragView = dragController.bookViews[dragController.dragIndex];
                dragController.dragParent = (View) dragController.dragView.getParent();
            }
            // Resets the per-drag state: move and flip times, starting page, toast flag and hover
            // index all start fresh, and dragOrigin records the view's screen position for the
            // offsets below.
            dragController.dragState = 0;
            dragController.lastMoveTime = System.currentTimeMillis();
            dragController.dragPage = dragController.currentPage();
            dragController.sameNameToastShown = false;
            dragController.lastFlipTime = System.currentTimeMillis();
            dragController.hoverIndex = -1;
            dragController.dragOrigin = dragController.getScreenLocation(dragController.dragView);
            if (dragController.bookViews == null)
                dragController.refreshBookViews();
            dragController.lastTouch = (new float[]{
                event.getX(), event.getY()
            });
            // offset of the touch point inside the dragged view
            dragController.offsetX = (int) (event.getX() - dragController.dragOrigin[0]);
            dragController.offsetY = (int) (event.getY() - dragController.dragOrigin[1]);
            // The view moves into the emptied overlay container and is scaled up. pendingLongPress
            // is cleared last, so a repeated message then does nothing.
            dragController.container.removeAllViews();
            dragController.moveViewToContainer(dragController.dragView);
            dragController.startScaleUp(dragController.dragView, 100);
            dragController.pendingLongPress = false;
        }
    }
}
