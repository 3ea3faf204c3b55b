/*
 * Background thread that posts one empty message to the activity's jumpHandler, so the chapter
 * jump runs on that handler's thread.
 */
package com.tormelin.bookread.ndb;

class HandlerKickThread extends Thread {
    final NdbType1Activity activity;

    HandlerKickThread(NdbType1Activity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.jumpHandler.sendEmptyMessage(0);
    }
}
