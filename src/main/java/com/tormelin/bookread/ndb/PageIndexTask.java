/*
 * Task that loads the start page of the chapter chosen through PageSelectCallback, looked up in
 * chapterStartPages when it runs, and sends it with code 1362.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class PageIndexTask extends PaymentTask {
    final PageSelectCallback parent;
    final int index;

    PageIndexTask(PageSelectCallback parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void run() {
        parent.activity.prepareAndSendPage(parent.activity.chapterStartPages[index], 1362);
    }
}
