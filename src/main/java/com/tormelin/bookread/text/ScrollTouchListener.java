/*
 * Lets a view inside the reward scroll view keep a touch gesture. On press it asks the ScrollView
 * not to intercept touches, and on release it allows interception again.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tormelin.R;

class ScrollTouchListener implements View.OnTouchListener {
    final ReWardActivity activity;

    ScrollTouchListener(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ((ScrollView) activity.mainView.findViewById(R.id.panel_reward_scroll))
                        .requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                ((ScrollView) activity.mainView.findViewById(R.id.panel_reward_scroll))
                        .requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
}
