/*
 * Completes a jump from setPosition by polling every 100 ms until the adapter has groups, then
 * scrolling to the stored chapter and page.
 */
package com.tormelin.page.flip;

class GroupRetryRunnable implements Runnable {
    final ListPageController owner;

    GroupRetryRunnable(ListPageController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.adapter.getGroupCount() <= 0) {
            // There is no retry limit; it reposts itself until groups appear.
            owner.listView.postDelayed(owner.retryJump, 100);
        } else {
            int count = owner.listView.getExpandableListAdapter().getChildrenCount(owner
                    .currentIndex);
            owner.scrollToPosition(owner.currentIndex, owner.pageIndex, count);
        }
    }
}
