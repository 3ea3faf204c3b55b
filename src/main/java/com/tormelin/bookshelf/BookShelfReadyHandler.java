/*
 * Any message, whatever its what code, sets touchEnabled on the drag helper back to true on this
 * handler's thread.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class BookShelfReadyHandler extends Handler {
    final BookShelfDragHelper dragController;

    BookShelfReadyHandler(BookShelfDragHelper controller) {
        dragController = controller;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        dragController.touchEnabled = true;
    }
}
