/*
 * Touch hook on the advert wrapper that pauses the advert slide timer while a finger is down and
 * rearms it on release.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;

class AdTouchListener implements BookShelfAdvertWrapper.OnTouchListener {
    @Override
    public void onIntercept(MotionEvent event) {
        int action = event.getAction();
        // With one advert or none there is nothing to slide, so the timer is left alone.
        if (activity.advertItems.size() <= 1) return;

        if (action == MotionEvent.ACTION_DOWN) {
            activity.slideHandler.removeCallbacks(activity.payHelper);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Removing first keeps a single pending payHelper, so repeated releases don't stack;
            // the next slide runs 3000 ms after release.
            activity.slideHandler.removeCallbacks(activity.payHelper);
            activity.slideHandler.postDelayed(activity.payHelper, 3000);
        }
    }


    final BookShelfActivity activity;

    AdTouchListener(BookShelfActivity activity) {
        this.activity = activity;
    }
}
