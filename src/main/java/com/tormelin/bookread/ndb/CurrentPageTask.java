/*
 * Task that reloads the comic activity's current page and sends it with code 1462, so the handler
 * also refits the image scale.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class CurrentPageTask extends PaymentTask {
    final ComicActivity activity;

    CurrentPageTask(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.prepareAndSendPage(activity.currentPage, 1462);
    }
}
