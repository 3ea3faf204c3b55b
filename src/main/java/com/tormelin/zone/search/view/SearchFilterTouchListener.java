/*
 * Consumes every touch event on the view it is attached to by returning true from onTouch.
 */
package com.tormelin.zone.search.view;

import android.view.MotionEvent;
import android.view.View;

/*package*/ class SearchFilterTouchListener implements View.OnTouchListener {
    final SearchFilterLayout layout;
    SearchFilterTouchListener(SearchFilterLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
