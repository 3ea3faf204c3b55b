/*
 * On each global layout pass, reschedules purchaseCallback 100 ms later on the root layout;
 * removing the pending one first means a burst of passes runs it once.
 */
package com.tormelin.bookread.ndb;

import android.view.ViewTreeObserver;

class LayoutRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ComicActivity activity;

    LayoutRefreshListener(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.rootLayout != null) {
            activity.rootLayout.removeCallbacks(activity.purchaseCallback);
            activity.rootLayout.postDelayed(activity.purchaseCallback, 100L);
        }
    }
}
