package com.tormelin.bookread.ndb.ui;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

/**
 * Follows one touch gesture of the comic reader: a horizontal slide past a small threshold becomes
 * a slide towards the left content (View.FOCUS_LEFT, the finger moving right) or the right content
 * (View.FOCUS_RIGHT).
 */
public class GestureTracker {
    private static final float SLIDE_DP = 24;
    private static float downX, downY;
    private static boolean sliding;
    private static int direction;

    private GestureTracker() {
    }

    public static void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (ev.getPointerCount() == 1 && Math.abs(dx) > Math.abs(dy)
                        && Math.abs(dx) > SLIDE_DP * Resources.getSystem().getDisplayMetrics().density) {
                    sliding = true;
                    direction = dx > 0 ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
                }
                break;
            default:
                break;
        }
    }

    public static boolean isSliding() {
        return sliding;
    }

    public static boolean isDirection(int focusDirection) {
        return sliding && direction == focusDirection;
    }

    public static void reset() {
        sliding = false;
        direction = 0;
    }

    /** Distance between the first two pointers, or 0 with one pointer. */
    public static float touchDistance(MotionEvent ev) {
        if (ev.getPointerCount() < 2) {
            return 0;
        }
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
