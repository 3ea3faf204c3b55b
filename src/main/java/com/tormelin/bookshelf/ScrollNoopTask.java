/*
 * A Runnable bound to a BookShelfScrollView whose run does nothing when posted.
 */
package com.tormelin.bookshelf;

class ScrollNoopTask implements Runnable {
    final BookShelfScrollView scrollView;

    ScrollNoopTask(BookShelfScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
    }
}
