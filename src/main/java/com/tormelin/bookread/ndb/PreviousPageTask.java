/*
 * Task that loads the page before the comic activity's current one and sends it with code 1362.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class PreviousPageTask extends PaymentTask {
    final ComicActivity activity;

    PreviousPageTask(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.prepareAndSendPage(activity.currentPage - 1, 1362);
    }
}
