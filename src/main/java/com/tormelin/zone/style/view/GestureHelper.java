/*
 * Turns raw touch events on a NestedScrollingChild view into vertical nested pre-scroll
 * dispatches, so the view's nested-scrolling parent can take part of each vertical drag. It keeps
 * the last Y and the total distance the view has been shifted during the gesture, and adds that
 * distance back to each incoming event. A gesture needs an ACTION_DOWN to set lastY; UP and CANCEL
 * reset the state and stop nested scrolling.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;

public class GestureHelper {
   /**
    * Filled by dispatchNestedPreScroll: index 1 holds the vertical distance the parent consumed,
    * or how far the view moved on screen.
    */
   private int[] consumed = new int[2];
    private int[] scrollOffset = new int[2];
    /**
     * Sum of scrollOffset[1] over the current gesture, added to every event's Y so that positions
     * stay in the frame where the gesture started.
     */
    private int nestedOffset = 0;

    /**
     * -1 means no tracked position, and the next MOVE only records Y.
     */
    private int lastY = -1;

    private int touchMode;

    private static final int INVALID_POINTER = -1;

    private final int touchSlop;

    public GestureHelper(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public void handleTouchEvent(View defaultView, MotionEvent event) {
        View view = defaultView;
        NestedScrollingChild nestedChildView = null;
        if (view instanceof NestedScrollingChild) {
            nestedChildView = (NestedScrollingChild) view;
        }

        // Views that are not NestedScrollingChild are ignored entirely.
        if (nestedChildView == null) {
            return;
        }

        final int action = MotionEventCompat.getActionMasked(event);

        // Applies the offset before Y is read. For example, after a 20 px shift nestedOffset is
        // 20, and an event at y=100 is read as 120.
        event.offsetLocation(0, nestedOffset);
        final int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果是ACTION_DOWN，还原值初始状态
                lastY = y;
                nestedOffset = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                nestedOffset = 0;
                // 终止嵌套滑动
                nestedChildView.stopNestedScroll();

                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY != -1) {
                    // Positive when the finger moves up; lastY=300 and y=280 give dy=20.
                    int dy = lastY - y;
                    if (AppConfig.debugLogEnabled) {
                        Logger.logError("======xxxxxxxxxxxlastY:" + lastY + "y:" + y
                                + "，nestScrollOffset:" + nestedOffset);
                    }
                    view.getScrollY();

                    //开启嵌套滑动
                    if (nestedChildView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                            && nestedChildView.dispatchNestedPreScroll(0, dy, consumed, scrollOffset)) {
                        // dy becomes what the parent left over; dy=20 with consumed[1]=15 gives 5.
                        dy -= consumed[1];
                        // The event is shifted back by the view's own movement, so whatever
                        // receives it next sees coordinates that match the view's new position.
                        event.offsetLocation(0, -scrollOffset[1]);
                        nestedOffset += scrollOffset[1];
                        lastY = y - scrollOffset[1];
                        // lastY ends as the shifted event Y, which already includes the correction
                        // above.
                        lastY = (int) event.getY();
                        if (AppConfig.debugLogEnabled) {
                            Logger.logError("nestScrollOffset:" + nestedOffset
                                    + ",event.getY():" + event.getY() + ",lastY:"+lastY
                                    +",y="+y+",consumed[1]:"+consumed[1]+",scrollOffset[1]:"+scrollOffset[1]);
                        }
                    } else {
                        lastY = y;
                    }
                    nestedChildView.stopNestedScroll();
                } else {
                    // A MOVE with no earlier DOWN only starts tracking here, so that first move
                    // dispatches nothing.
                    lastY = y;
                }
                break;
        }
    }
}
