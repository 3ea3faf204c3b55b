/*
 * Posted by the deletion runnable as its completion step, it tells the manager that the downloaded
 * tracks changed and then finishes the caller's dispatcher.
 */
package com.ximalaya.ting.android.download;

class DeleteTracksCallbackRunnable implements Runnable {

        final DeleteTracksRunnable outer;

        DeleteTracksCallbackRunnable(final DeleteTracksRunnable outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            this.outer.owner.notifyDownloadedChanged();
            this.outer.callback.onFinish();
        }
    }
