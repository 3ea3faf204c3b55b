/*
 * Recognises a rightward swipe across the screen and hands it to a Callback. The host must pass
 * every touch event to onTouch, which feeds the GestureDetector and tracks whether the finger ever
 * moved left. onFling then accepts the gesture only if tracking held and the fling is long, fast
 * and mostly horizontal. onTouch returns true for the event on which the callback consumed the
 * fling.
 */
package com.tormelin.util;

import android.app.Activity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {



	public interface Callback {
		public boolean handleSwipe();
	}

	public interface SwipeHandler extends Callback {
	}
	
	public SwipeGestureListener(Activity activity, Callback swipeHandler) {
		gestureDetector = new GestureDetector(activity, this);
        this.swipeHandler = swipeHandler;
		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        // One fifth of the display width; on a 1080-pixel screen a fling must cover more than 216
        // pixels to the right.
        edgeWidth = mDisplay.getWidth()/5;
	}

	private Callback swipeHandler;
	private GestureDetector gestureDetector;
	private boolean flingConsumed;
	private boolean swipeTracking;
	private float lastX;
	private int edgeWidth;
	/**
	 * Static, so setSuppressFling blocks tracking in every instance until an up or cancel event
	 * clears it.
	 */
	private static boolean sSuppressFling;
	
	public static void setSuppressFling() {
		sSuppressFling = true;
	}
	
	public boolean onTouch(MotionEvent event) {
		try {
			// Runs first so that onFling, called from here on the up event, can set flingConsumed
			// before it is checked below.
			gestureDetector.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	int action = event.getAction()&MotionEvent.ACTION_MASK;
    	if (action == MotionEvent.ACTION_DOWN) {
    		flingConsumed = false;
    		swipeTracking = true;
    	} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
    		sSuppressFling = false;
    	} else {
    		if (event.getX() < lastX || sSuppressFling)
    			swipeTracking = false;
    	}
    	lastX = event.getX();
    	if (flingConsumed) {
    		flingConsumed = false;
    		return true;
    	}
    	return false;
    }

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a 300-pixel rightward fling with 100 pixels of vertical drift passes the angle
		// test, since 100 is under half of 300.
		if (swipeTracking && e2.getX() - e1.getX() > edgeWidth && Math.abs(velocityX) > 150
				&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())
				* 0.5) {
			if (swipeHandler != null)
				flingConsumed = swipeHandler.handleSwipe();
			swipeTracking = false;
		} else {
			swipeTracking = false;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


}
