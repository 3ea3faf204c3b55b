/*
 * Treats a fling as handled when it moves mainly rightward, judged either by distance or by
 * velocity.
 */
package com.tormelin.home;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HomeFlingListener extends GestureDetector.SimpleOnGestureListener
{
	final Changdu homeActivity;
	
	HomeFlingListener(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float distanceX = e2.getX() - e1.getX();
		float distanceY = e2.getY() - e1.getY();
		// && binds tighter than ||. So dx 120 with dy -40 passes, and dx -50 also passes when vx
		// is 800 and vy is 100.
		if (distanceX > 0 && (distanceX > Math.abs(distanceY))
				|| velocityX > 0 && (velocityX > Math.abs(velocityY))) {
			return true;
		} else {
			return false;
		}
	}
}
