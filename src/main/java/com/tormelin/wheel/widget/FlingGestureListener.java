/*
 * Turns a fling into a Scroller fling on the shared ScrollController and starts its message loop.
 * Drag scrolling is handled by the controller's own touch handling instead.
 */
package com.tormelin.wheel.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势处理 
 * */
class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ScrollController scrollController;
    
    FlingGestureListener(ScrollController scroller )
    {
    	scrollController = scroller;
    }
   
    @Override
    public boolean onScroll ( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
    {
		// 滚动在 handleTouchEvent() 中处理
        return true;
    }
    
    @Override
   	public boolean onFling ( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
   	{
		// The fling starts at Y 0, and ScrollHandler takes each delta against scrollOffset, so it
		// must be reset first. The negated velocity keeps the signs the same as a drag: a downward
		// fling gives negative Y values and therefore positive deltas.
		scrollController.scrollOffset = 0;
        scrollController.scroller.fling( 0, scrollController.scrollOffset , 0,
                ( int ) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE );
        // What 0 marks a fling, so ScrollHandler calls onFlingEnd when it finishes.
        scrollController.sendMessage( 0 );
        return true;
   	}
}
