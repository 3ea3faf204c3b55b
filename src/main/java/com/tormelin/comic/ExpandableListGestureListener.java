/*
 * Gesture callbacks for the comic list view. A confirmed single tap in the centre region fires the
 * list's tap listener. Any scroll fires its scroll listener before the default handling runs.
 */
package com.tormelin.comic;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ExpandableListGestureListener extends GestureDetector.SimpleOnGestureListener {

    ExpandableListGestureListener(ComicExpandableListView listView) {
        super();
        this.listView = listView;
    }

    final ComicExpandableListView listView;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (listView.isInCenter((int) ev.getX(), (int) ev.getY())) {
            listView.clickListener.onTap();
        }
        // Returns false in both cases, leaving the tap unconsumed.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        listView.scrollListener.onPageReady();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
