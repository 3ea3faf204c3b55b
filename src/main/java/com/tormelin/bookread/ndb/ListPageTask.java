/*
 * Task that loads a fixed page number picked through ListPageSelectCallback and sends it to the
 * comic handler with code 1362, a plain page swap.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class ListPageTask extends PaymentTask {
    final ListPageSelectCallback parent;
    final int index;

    ListPageTask(ListPageSelectCallback parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void run() {
        parent.activity.prepareAndSendPage(index, 1362);
    }
}
