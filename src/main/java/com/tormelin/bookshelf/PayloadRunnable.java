/*
 * Runnable that calls moveToFromTask on a SuspendingView with the x, y and payload captured at
 * construction.
 */
package com.tormelin.bookshelf;

class PayloadRunnable implements Runnable {
    final SuspendingView view;
    final int posX;
    final int posY;
    final Object payload;

    PayloadRunnable(SuspendingView view, int x, int y, Object payload) {
        this.view = view;
        posX = x;
        posY = y;
        this.payload = payload;
    }

    @Override
    public void run() {
        view.moveToFromTask(posX, posY, payload);
    }
}
