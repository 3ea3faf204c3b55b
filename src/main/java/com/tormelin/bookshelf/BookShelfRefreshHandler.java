/*
 * Any message, whatever its what code, makes the drag helper end the current drag through endDrag
 * on this handler's thread.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class BookShelfRefreshHandler extends Handler {
    final BookShelfDragHelper dragController;

    BookShelfRefreshHandler(BookShelfDragHelper controller) {
        dragController = controller;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        dragController.endDrag();
    }
}
