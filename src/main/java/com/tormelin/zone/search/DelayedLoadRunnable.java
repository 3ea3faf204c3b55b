/*
 * Runnable whose run method calls searchFromIntent on the held activity, so the search happens
 * wherever the runnable is executed.
 */
package com.tormelin.zone.search;

class DelayedLoadRunnable implements Runnable {

    final SearchActivity activity;

    DelayedLoadRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchFromIntent();
    }
}
