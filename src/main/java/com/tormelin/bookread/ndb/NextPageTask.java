/*
 * Task that loads the page after the comic activity's current one and sends it with code 1362.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class NextPageTask extends PaymentTask {
    final ComicActivity activity;

    NextPageTask(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.prepareAndSendPage(activity.currentPage + 1, 1362);
    }
}
