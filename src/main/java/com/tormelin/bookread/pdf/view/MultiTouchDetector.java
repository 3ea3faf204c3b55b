/*
 * Tracks a two-finger pinch across MotionEvents and reports it to a MultiTouchListener as begin,
 * scale and end callbacks. A second finger going down starts tracking; while a finger sits within
 * the edge slop of the screen border the gesture waits in an edge-checking state, with focus on
 * the finger that is inside, or -1 if neither is. Once in progress, each move recomputes spans and
 * focus from the retained previous event and the current one, and the getters derive span and
 * scale factor lazily from that state. Pooled MotionEvent copies are held in prevEvent and
 * currEvent and recycled on reset.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultiTouchDetector {
    /**
     * Bits of the action that hold the pointer index for POINTER_DOWN and POINTER_UP; shifting
     * right by POINTER_INDEX_SHIFT yields the index.
     */
    public static final int POINTER_INDEX_MASK = 65280;
    public static final int POINTER_INDEX_SHIFT = 8;
    /**
     * Minimum ratio of current to previous summed pointer pressure for a move to be reported
     * through onScale.
     */
    private static final float SPAN_RATIO_THRESHOLD = 0.67f;
    /**
     * Set while a second finger is down but a finger is near the screen edge; the gesture has not
     * begun, so onScaleEnd is not sent for it.
     */
    private boolean checkEdges;
    private boolean inProgress;
    /**
     * Baseline for span and time deltas; it is replaced only when a move passes the pressure check
     * and onScale returns true, so a listener returning false keeps measuring from an older event.
     */
    private MotionEvent prevEvent;
    private MotionEvent currEvent;
    private float focusX;
    private float focusY;
    private float prevSpanX;
    private float prevSpanY;
    private float currSpanX;
    private float currSpanY;
    private float currSpan;
    private float prevSpan;
    private float scaleFactor;
    private float currPressure;
    private float prevPressure;
    private long timeDelta;
    private final Context context;
    private final MultiTouchListener listener;
    private final float edgeSlop;
    /**
     * Right and bottom limits of the usable area, screen size minus edge slop, refreshed at each
     * second-finger down.
     */
    private float maxX;
    private float maxY;

    public interface MultiTouchListener {
        boolean onScale(MultiTouchDetector multiTouchDetector);

        boolean onScaleBegin(MultiTouchDetector multiTouchDetector);

        void onScaleEnd(MultiTouchDetector multiTouchDetector);
    }

    public MultiTouchDetector(Context context, MultiTouchListener listener) {
        ViewConfiguration config = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        this.edgeSlop = config.getScaledEdgeSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Not yet scaling: only POINTER_DOWN, MOVE while edge-checking, and POINTER_UP change
        // state; every event is reported as consumed.
        if (!this.inProgress) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                default:
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
                    // For a 480 px wide screen with a 24 px slop, maxX is 456, so a finger at raw
                    // x 10 or 470 counts as outside.
                    this.maxX = ((float) metrics.widthPixels) - this.edgeSlop;
                    this.maxY = ((float) metrics.heightPixels) - this.edgeSlop;
                    // reset recycles any leftover copies before the new baseline is taken and
                    // clears both flags.
                    reset();
                    this.prevEvent = MotionEvent.obtain(event);
                    this.timeDelta = 0;
                    // updateState reads pointer indices 0 and 1 of both prevEvent and the new
                    // event, so it must follow the obtain above.
                    updateState(event);
                    float edgeSlop = this.edgeSlop;
                    float maxX = this.maxX;
                    float maxY = this.maxY;
                    // Raw screen coordinates are compared with the screen-based limits; getRawX
                    // covers only pointer 0, so pointer 1 is derived with getPointerRawX.
                    float x0 = event.getRawX();
                    float y0 = event.getRawY();
                    float x1 = getPointerRawX(event, 1);
                    float y1 = getPointerRawY(event, 1);
                    boolean p0Outside = x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY;
                    boolean p1Outside = x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY;
                    // One finger outside: focus follows the other and scaling waits. Both inside:
                    // onScaleBegin decides whether the gesture is in progress. Both outside: focus
                    // is set to -1.
                    if (!p0Outside || !p1Outside) {
                        if (p0Outside) {
                            this.focusX = event.getX(1);
                            this.focusY = event.getY(1);
                            this.checkEdges = true;
                            return true;
                        } else if (p1Outside) {
                            this.focusX = event.getX(0);
                            this.focusY = event.getY(0);
                            this.checkEdges = true;
                            return true;
                        } else {
                            this.inProgress = this.listener.onScaleBegin(this);
                            return true;
                        }
                    } else {
                        this.focusX = -1.0f;
                        this.focusY = -1.0f;
                        this.checkEdges = true;
                        return true;
                    }
                case MotionEvent.ACTION_MOVE:
                    // Each move re-tests both fingers; once both are inside, edge checking ends
                    // and onScaleBegin is called, while prevEvent is still the event from the
                    // finger-down.
                    if (this.checkEdges && event.getPointerCount() >= 2) {
                        float edgeSlop2 = this.edgeSlop;
                        float maxX2 = this.maxX;
                        float maxY2 = this.maxY;
                        float x02 = event.getRawX();
                        float y02 = event.getRawY();
                        float x12 = getPointerRawX(event, 1);
                        float y12 = getPointerRawY(event, 1);
                        boolean p0Outside2 = x02 < edgeSlop2 || y02 < edgeSlop2 || x02 > maxX2 || y02 > maxY2;
                        boolean p1Outside2 = x12 < edgeSlop2 || y12 < edgeSlop2 || x12 > maxX2 || y12 > maxY2;
                        if (!p0Outside2 || !p1Outside2) {
                            if (p0Outside2) {
                                this.focusX = event.getX(1);
                                this.focusY = event.getY(1);
                                return true;
                            } else if (p1Outside2) {
                                this.focusX = event.getX(0);
                                this.focusY = event.getY(0);
                                return true;
                            } else {
                                this.checkEdges = false;
                                this.inProgress = this.listener.onScaleBegin(this);
                                return true;
                            }
                        } else {
                            this.focusX = -1.0f;
                            this.focusY = -1.0f;
                            return true;
                        }
                    } else {
                        return true;
                    }
                case MotionEvent.ACTION_POINTER_UP:
                    if (this.checkEdges) {
                        // The index of the lifted pointer comes from the masked bits; focus moves
                        // to the finger that stays, so lifting index 0 puts focus on index 1.
                        int skipIndex = (65280 & action) >> 8;
                        this.focusX = event.getX(skipIndex == 0 ? 1 : 0);
                        this.focusY = event.getY(skipIndex == 0 ? 1 : 0);
                        return true;
                    }
                    return true;
            }
        } else {
            // In progress: moves update spans, while a cancel or a lifted finger ends the gesture;
            // other actions are ignored.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    updateState(event);
                    // Example: previous pressures summing to 1.0 and current ones to 0.6 give 0.6,
                    // below 0.67, so onScale is skipped for that move.
                    if (this.currPressure / this.prevPressure > SPAN_RATIO_THRESHOLD && this.listener.onScale(this)) {
                        this.prevEvent.recycle();
                        this.prevEvent = MotionEvent.obtain(event);
                        return true;
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // onScaleEnd is sent only when onScaleBegin was reached, which is when
                    // checkEdges was cleared; reset then drops both event copies.
                    if (!this.checkEdges) {
                        this.listener.onScaleEnd(this);
                    }
                    reset();
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    // This POINTER_UP event still holds both pointers, so spans can be refreshed
                    // from it before the gesture is torn down.
                    updateState(event);
                    int skipIndex2 = (65280 & action) >> 8;
                    this.focusX = event.getX(skipIndex2 == 0 ? 1 : 0);
                    this.focusY = event.getY(skipIndex2 == 0 ? 1 : 0);
                    if (!this.checkEdges) {
                        this.listener.onScaleEnd(this);
                    }
                    reset();
                    return true;
                default:
                    return true;
            }
        }
    }

    /**
     * Adds pointer 0's raw-minus-view offset to pointer i's view coordinate: raw x 300 with view x
     * 100 gives offset 200, so pointer 1 at view x 50 maps to raw 250. Every pointer is taken to
     * share that offset.
     */
    private static float getPointerRawX(MotionEvent event, int pointerIndex) {
        float offsetX = event.getRawX() - event.getX();
        return offsetX + event.getX(pointerIndex);
    }

    private static float getPointerRawY(MotionEvent event, int pointerIndex) {
        float offsetY = event.getRawY() - event.getY();
        return offsetY + event.getY(pointerIndex);
    }

    /**
     * Default listener that begins every gesture, reports no move as handled and ignores the end;
     * since onScale returns false, prevEvent stays at the starting event unless onScale is
     * overridden.
     */
    public static class SimpleMultiTouchListener implements MultiTouchListener {
        @Override // com.tormelin.bookread.pdf.view.MultiTouchDetector.MultiTouchListener
        public boolean onScaleBegin(MultiTouchDetector detector) {
            return true;
        }

        @Override // com.tormelin.bookread.pdf.view.MultiTouchDetector.MultiTouchListener
        public boolean onScale(MultiTouchDetector detector) {
            return false;
        }

        @Override // com.tormelin.bookread.pdf.view.MultiTouchDetector.MultiTouchListener
        public void onScaleEnd(MultiTouchDetector detector) {
        }
    }

    /**
     * Copies the event as currEvent, marks cached span and scale values unset with -1, and
     * recomputes per-axis spans for both events, the midpoint focus, the time since prevEvent, and
     * summed pressures. Both events must hold at least two pointers.
     */
    private void updateState(MotionEvent event) {
        if (this.currEvent != null) {
            this.currEvent.recycle();
        }
        this.currEvent = MotionEvent.obtain(event);
        this.currSpan = -1.0f;
        this.prevSpan = -1.0f;
        this.scaleFactor = -1.0f;
        MotionEvent prev = this.prevEvent;
        float px0 = prev.getX(0);
        float py0 = prev.getY(0);
        float px1 = prev.getX(1);
        float py1 = prev.getY(1);
        float cx0 = event.getX(0);
        float cy0 = event.getY(0);
        float cx1 = event.getX(1);
        float cy1 = event.getY(1);
        float csx = cx1 - cx0;
        float csy = cy1 - cy0;
        this.prevSpanX = px1 - px0;
        this.prevSpanY = py1 - py0;
        this.currSpanX = csx;
        this.currSpanY = csy;
        // Focus is the midpoint of pointers 0 and 1: x values 100 and 300 give span 200 and focus
        // 200.
        this.focusX = cx0 + (0.5f * csx);
        this.focusY = cy0 + (0.5f * csy);
        this.timeDelta = event.getEventTime() - prev.getEventTime();
        this.currPressure = event.getPressure(0) + event.getPressure(1);
        this.prevPressure = prev.getPressure(0) + prev.getPressure(1);
    }

    private void reset() {
        if (this.prevEvent != null) {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }
        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        this.checkEdges = false;
        this.inProgress = false;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    /**
     * Computed once per updateState; -1 is the unset marker, which a square root never returns.
     * Pointers 30 apart in x and 40 in y give 50.
     */
    public float getCurrentSpan() {
        if (this.currSpan == -1.0f) {
            float cX = this.currSpanX;
            float cY = this.currSpanY;
            this.currSpan = FloatMath.sqrt((cX * cX) + (cY * cY));
        }
        return this.currSpan;
    }

    public float getPreviousSpan() {
        if (this.prevSpan == -1.0f) {
            float pX = this.prevSpanX;
            float pY = this.prevSpanY;
            this.prevSpan = FloatMath.sqrt((pX * pX) + (pY * pY));
        }
        return this.prevSpan;
    }

    /**
     * Current span over previous span: growing from 100 to 150 returns 1.5, above 1 for spreading
     * fingers and below 1 for pinching.
     */
    public float getScaleFactor() {
        if (this.scaleFactor == -1.0f) {
            this.scaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return this.scaleFactor;
    }

    public long getTimeDelta() {
        return this.timeDelta;
    }

    /**
     * currEvent is null after reset, so this holds only while a gesture is being tracked.
     */
    public long getEventTime() {
        return this.currEvent.getEventTime();
    }
}
