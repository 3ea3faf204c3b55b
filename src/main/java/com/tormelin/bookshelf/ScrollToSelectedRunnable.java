/*
 * Scrolls the cover strip so the selected cover starts at the left, using the selected child's
 * left minus the first child's; for example, lefts 0 and 240 give scrollX 240.
 */
package com.tormelin.bookshelf;

class ScrollToSelectedRunnable implements Runnable {
    final BookShelfEditPanel owner;

    ScrollToSelectedRunnable(BookShelfEditPanel panel) {
        owner = panel;
    }

    @Override
    public void run() {
        owner.coverScroll.scrollTo(
                owner.coverContainer.getChildAt(owner.selectedIndex).getLeft()
                        - owner.coverContainer.getChildAt(0).getLeft(), 0);
    }
}
