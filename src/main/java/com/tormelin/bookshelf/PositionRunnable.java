/*
 * Runnable that moves a SuspendingView to the x and y captured at construction.
 */
package com.tormelin.bookshelf;

class PositionRunnable implements Runnable {
    final SuspendingView view;
    final int posX;
    final int posY;

    PositionRunnable(SuspendingView view, int x, int y) {
        this.view = view;
        posX = x;
        posY = y;
    }

    @Override
    public void run() {
        view.moveTo(posX, posY);
    }
}
