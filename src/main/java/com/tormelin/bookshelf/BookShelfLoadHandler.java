/*
 * Performs a book move queued by BookShelfMoveAnimListener after a move animation. The message
 * carries a GridCell whose row is the target index and whose column is the moved book's index,
 * both page-local. moveBook updates the views, then swapBooks receives both indices shifted by the
 * current page. If moveBook throws NullPointerException, it is logged and the layout is refreshed
 * and cleared instead, with animating left as it was.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

class BookShelfLoadHandler extends Handler {
    final BookShelfDragHelper dragController;

    BookShelfLoadHandler(BookShelfDragHelper controller) {
        dragController = controller;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        BookShelfDragHelper.GridCell cell = (BookShelfDragHelper.GridCell) message.obj;
        try {
            dragController.moveBook(cell.row, cell.column);
        } catch (NullPointerException exception) {
            Logger.error(exception);
            dragController.callback.refreshLayout();
            dragController.container.removeAllViews();
            return;
        }
        // convert page-local positions to absolute positions
        int row = cell.row + dragController.currentPage() * dragController.callback.getPageCount();
        int column = cell.column + dragController.currentPage() * dragController.callback.getPageCount();
        dragController.callback.swapBooks(row, column);
        dragController.animating = false;
    }
}
