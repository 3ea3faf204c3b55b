/*
 * Background loop that runs while the view's scroller still has offset to compute, calling
 * postMoveWithDelay while animating and postMoveAndWait otherwise.
 */
package com.tormelin.bookshelf;

class ScrollThread extends Thread {
    final SuspendingView view;

    ScrollThread(SuspendingView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        while (view.scroller.computeScrollOffset()) {
            if (view.animating)
                view.postMoveWithDelay(null);
            else view.postMoveAndWait();
        }
    }
}
