/*
 * Task that asks the comic activity's rotate layout to lay itself out again on its next pass.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class ImageLayoutTask extends PaymentTask {
    final ComicActivity activity;

    ImageLayoutTask(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.rotateLayout.requestLayout();
    }
}
