/*
 * Task whose run step asks the owning comic activity to set up its rotate layout.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class ComicUpdateTask extends PaymentTask {
    final ComicActivity activity;

    ComicUpdateTask(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.setupRotateLayout();
    }
}
